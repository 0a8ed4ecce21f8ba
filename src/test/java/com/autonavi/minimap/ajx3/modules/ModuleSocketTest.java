/*
 * Tests ModuleSocket against a loopback echo WebSocket server on a free port, with the debug
 * service bound through Robolectric's shadow application. Callback arguments are queued from
 * socket threads and read with a ten-second timeout, so events are checked in the order they
 * arrive. The tests cover opening, echoing and closing sockets, input errors, and how the module's
 * binding is released when the service itself ends.
 */
package com.autonavi.minimap.ajx3.modules;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.autonavi.minimap.ajx3.Ajx3DebugService;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.debug.AjxDebugServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test plays the ajx engine (it creates the module and hands it a JS callback) and Android's
 * binding (it registers the service's binder for the module's bind intent).
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleSocketTest {
    /**
     * Filled on WebSocket threads and drained on the test thread, so a blocking queue is needed.
     */
    private final LinkedBlockingQueue<List<Object>> events = new LinkedBlockingQueue<>();
    /**
     * Each call records all its arguments as one list, for example ["message", "hello"].
     */
    private final JsFunctionCallback callback = args -> events.add(Arrays.asList(args));
    private AjxDebugServer server;
    private String url;
    private Application app;
    private Ajx3DebugService service;
    private ModuleSocket module;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getPort gives back once the server is
        // listening.
        server = new AjxDebugServer(0);
        server.startAndWait();
        url = "ws://127.0.0.1:" + server.getPort();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(Ajx3DebugService.class);
        // Maps the service intent to this service's binder, so binding hands the module the same
        // instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, Ajx3DebugService.class),
                new ComponentName(app, Ajx3DebugService.class), service.onBind(null));
        // The context returns the test application, which the module uses as its native context.
        module = new ModuleSocket(() -> app);
    }

    @After
    public void tearDown() throws Exception {
        // the receiver lives in LocalBroadcastManager's process-wide instance: end the module
        module.onModuleDestroy();
        // Waits up to 1000 milliseconds for the server to stop.
        server.stop(1000);
    }

    private List<Object> next() throws InterruptedException {
        // A null result after ten seconds means the expected callback never arrived.
        List<Object> event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", event);
        return event;
    }

    private void createAndOpen(String id) throws InterruptedException {
        module.create(id, url, callback);
        // Runs the work queued on the main looper, such as delivering the service connection,
        // before the open event is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("open"), next());
    }

    @Test
    public void createSendAndCloseSockets() throws Exception {
        createAndOpen("a");
        createAndOpen("b");
        module.sendMessage("a", "hello");
        assertEquals(Arrays.asList("message", "hello"), next());
        module.sendMessage("b", "world");
        assertEquals(Arrays.asList("message", "world"), next());

        // Closing a while b is still open keeps one client and the binding; closing the last
        // socket unbinds exactly once.
        module.close("a");
        assertEquals("close", next().get(0));
        assertEquals(1, service.getSocketClientCount());
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        module.close("b");
        assertEquals("close", next().get(0));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void createWithEmptyIdOrUrlOrBadUrlReportsError() throws Exception {
        // An empty id or url fails at once with a fixed message and binds nothing.
        module.create("", url, callback);
        assertEquals(Arrays.asList("error", "Id is null!"), next());
        module.create("a", "", callback);
        assertEquals(Arrays.asList("error", "Url is null!"), next());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // A malformed url fails only after binding, when the service's URI parsing reports the
        // error.
        module.create("a", "not a url", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error", next().get(0));
    }

    @Test
    public void serviceEndReleasesModuleAndNextCreateBindsAgain() throws Exception {
        createAndOpen("a");
        // Ending the service closes a and empties the map; once the looper delivers the local
        // broadcast, the module unbinds.
        service.onDestroy();
        assertEquals("close", next().get(0));
        assertEquals(0, service.getSocketClientCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // A later create binds again, and ending the module releases that binding.
        createAndOpen("b");
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        module.onModuleDestroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
