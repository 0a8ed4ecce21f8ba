// Stand-in for the ajx debug server, which cannot be had here: a WebSocket server on a loopback
// port that sends each text message back to its sender.
package com.autonavi.minimap.ajx3.debug;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AjxDebugServer extends WebSocketServer {
    private final CountDownLatch mStarted = new CountDownLatch(1);

    public AjxDebugServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        conn.send(message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    /** Starts the server and waits until it listens; with port 0, getPort() then gives its port. */
    public void startAndWait() throws InterruptedException {
        start();
        mStarted.await(10, TimeUnit.SECONDS);
    }
}
