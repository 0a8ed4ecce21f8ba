/*
 * Exposes socket create, close and send calls to JS as the "socket" module and forwards them to a
 * bound debug service. The first create stores its arguments and binds the service, and the
 * connection callback then creates the socket. Until that connection arrives, send and close do
 * nothing because the service field is still null. A local broadcast receiver, registered along
 * with the bind, drops the receiver and the binding when the debug server reports it is destroyed.
 */
package com.autonavi.minimap.ajx3.modules;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.autonavi.minimap.ajx3.Ajx3DebugService;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * Ajx JS Socket Module
 */
@AjxModule(ModuleSocket.MODULE_NAME)
public class ModuleSocket extends AbstractModule {
    public static final String MODULE_NAME = "socket";
    private static final String ACTION_AJX_DEBUG_SERVER_DESTROY = "com.autonavi.minimap.action.AJX_DEBUG_SERVER_DESTROY";
    /**
     * These hold a pending create request between create and onServiceConnected, and they are not
     * cleared after the request is replayed.
     */
    private String mSocketId = null;
    private String mSocketUrl = null;
    private JsFunctionCallback mJsCallback;
    private AjxDebugDestroyReceiver mAjxDebugDestroyReceiver;
    private Ajx3DebugService mAjx3DebugService;
    /**
     * This is set when bindService is requested, not when the connection arrives, so unbind is
     * issued for any bind made even if it never connected.
     */
    private boolean mBound;

    private ServiceConnection ajx3Conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast relies on the binder coming from the service bound in bindAjx3DebugService.
            Ajx3DebugService.DebugMenuServiceBinder serviceBinder = (Ajx3DebugService.DebugMenuServiceBinder) binder;
            mAjx3DebugService = serviceBinder.getService();
            if (mAjx3DebugService != null) {
                // This replays the create request that triggered the bind, using the arguments
                // stored in create.
                mAjx3DebugService.createSocket(mSocketId, mSocketUrl, mJsCallback);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mAjx3DebugService = null;
        }
    };

    public ModuleSocket(IAjxContext context) {
        super(context);
    }

    /**
     * Js Socket create.
     *
     * @param socketId Socket id. 和socket通信的id
     * @param url      socket server. socket服务器地址
     * @param callback Socket 回调
     */
    @AjxMethod("create")
    public void create(String socketId, String url, JsFunctionCallback callback) {
        // A null or empty id or url is reported through the callback as an error before any
        // binding starts.
        if (TextUtils.isEmpty(socketId)) {
            callback.callback("error", "Id is null!");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callback.callback("error", "Url is null!");
            return;
        }

        // When connected, the socket is created at once; otherwise the request is stored and
        // created later by the connection callback.
        if (mAjx3DebugService != null) {
            mAjx3DebugService.createSocket(socketId, url, callback);
        } else {
            mSocketUrl = url;
            mSocketId = socketId;
            mJsCallback = callback;
            bindAjx3DebugService();
            registerAjxDebugDestroy();
        }
    }

    /**
     * Js Socket close server.关闭ID指定的socket
     *
     * @param id socket id.
     */
    @AjxMethod("close")
    public void close(String id) {
        if (mAjx3DebugService != null) {
            mAjx3DebugService.closeSocket(id);
            // When no socket clients remain, the binding is released and the next create binds
            // again.
            if (mAjx3DebugService.getSocketClientCount() <= 0) {
                unbindAjx3DebugService();
                mAjx3DebugService = null;
            }
        }
    }

    /**
     * Js Socket send message.
     *
     * @param id      socket id.
     * @param message Socket msg. Socket消息内容
     */
    @AjxMethod("send")
    public void sendMessage(String id, String message) {
        // A message sent before the service connects is dropped without any error.
        if (mAjx3DebugService != null) {
            mAjx3DebugService.sendMessage(id, message);
        }
    }

    /**
     * bind AjxDebug service
     */
    public void bindAjx3DebugService() {
        if (mAjx3DebugService == null) {
            Intent ajx3DebugService = new Intent(getNativeContext(),
                    Ajx3DebugService.class);
            getNativeContext().bindService(ajx3DebugService, ajx3Conn, Context.BIND_AUTO_CREATE);
            mBound = true;
        }
    }

    /**
     * unbind AjxDebug service
     */
    public void unbindAjx3DebugService() {
        // Unbinds any bind made, also one that has not yet connected or whose service disconnected.
        if (mBound) {
            getNativeContext().unbindService(ajx3Conn);
            mBound = false;
            // The service is cleared so that create and send stop using a service this module no
            // longer holds.
            mAjx3DebugService = null;
        }
    }

    @Override
    public void onModuleDestroy() {
        super.onModuleDestroy();
        // The binding is released before the receiver, and both calls do nothing if nothing is
        // held.
        unbindAjx3DebugService();
        unregisterAjxDebugDestroy();
    }

    /**
     * 注册调试服务销毁广播
     */
    private void registerAjxDebugDestroy() {
        if (mAjxDebugDestroyReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_AJX_DEBUG_SERVER_DESTROY);
            mAjxDebugDestroyReceiver = new AjxDebugDestroyReceiver();
            LocalBroadcastManager.getInstance(getNativeContext()).registerReceiver(mAjxDebugDestroyReceiver,
                    intentFilter);
        }
    }

    public void unregisterAjxDebugDestroy() {
        if (mAjxDebugDestroyReceiver != null) {
            LocalBroadcastManager.getInstance(getNativeContext()).unregisterReceiver(mAjxDebugDestroyReceiver);
            // This unbind is reached only while a service is connected, but a pending bind that
            // never connected is still released by onModuleDestroy through mBound.
            if (mAjx3DebugService != null) {
                unbindAjx3DebugService();
            }
            mAjxDebugDestroyReceiver = null;
        }
    }

    class AjxDebugDestroyReceiver extends BroadcastReceiver {

        private AjxDebugDestroyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || (intent != null && intent.getAction() == null)) {
                return;
            }

            if (intent.getAction().equals(ACTION_AJX_DEBUG_SERVER_DESTROY)) {
                // The receiver unregisters itself and drops the binding, so a later create binds
                // again and registers a new receiver.
                unregisterAjxDebugDestroy();
            }
        }
    }

}
