/*
 * Bound service that keeps WebSocket debug connections keyed by a caller-chosen id. Callers get
 * the service object through DebugMenuServiceBinder and then call createSocket, sendMessage and
 * closeSocket with the same id. onDestroy closes every remaining client and then announces the end
 * with a local broadcast.
 */
package com.autonavi.minimap.ajx3;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ajx调试服务: one WebSocket client per socket id, each reporting to its JS callback as
 * ("open"), ("message", text), ("close", reason) and ("error", message).
 */
public class Ajx3DebugService extends Service {
    private static final String ACTION_AJX_DEBUG_SERVER_DESTROY = "com.autonavi.minimap.action.AJX_DEBUG_SERVER_DESTROY";
    private final DebugMenuServiceBinder mBinder = new DebugMenuServiceBinder();
    private final Map<String, WebSocketClient> mSocketClients = new ConcurrentHashMap<String, WebSocketClient>();

    public class DebugMenuServiceBinder extends Binder {
        public Ajx3DebugService getService() {
            return Ajx3DebugService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * A malformed url produces one error callback and creates no client. A valid url is stored
     * under its id before connect, so the other methods can find it while it connects. Reusing an
     * id replaces the earlier client in the map without closing that client.
     */
    public void createSocket(String id, String url, final JsFunctionCallback callback) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            callback.callback("error", e.getMessage());
            return;
        }
        // connect returns without waiting, so these callbacks run later on the client's own
        // thread.
        WebSocketClient client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                callback.callback("open");
            }

            @Override
            public void onMessage(String message) {
                callback.callback("message", message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                callback.callback("close", reason);
            }

            @Override
            public void onError(Exception ex) {
                callback.callback("error", ex.getMessage());
            }
        };
        mSocketClients.put(id, client);
        client.connect();
    }

    /**
     * A message sent to an unknown id, or to a socket that is not open yet, is dropped without any
     * callback.
     */
    public void sendMessage(String id, String message) {
        WebSocketClient client = mSocketClients.get(id);
        if (client != null && client.isOpen()) {
            client.send(message);
        }
    }

    /**
     * The id is removed before close, so it is free at once; the close callback still reaches JS.
     */
    public void closeSocket(String id) {
        WebSocketClient client = mSocketClients.remove(id);
        if (client != null) {
            client.close();
        }
    }

    public int getSocketClientCount() {
        return mSocketClients.size();
    }

    @Override
    public void onDestroy() {
        // Clients are closed before the map is cleared, so each one still reports close to its
        // callback.
        for (WebSocketClient client : mSocketClients.values()) {
            client.close();
        }
        mSocketClients.clear();
        // Sent after the sockets are closed, so listeners react to a service that has no clients
        // left.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_AJX_DEBUG_SERVER_DESTROY));
        super.onDestroy();
    }
}
