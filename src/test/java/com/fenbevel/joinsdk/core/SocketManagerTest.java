/*
 * Runs the SDK's SocketManager against a Node stub server started as a child process on a free
 * port for each test. A reader thread copies the server's output into serverLog, and the manager's
 * callback puts each event into events, where await picks out the one a test wants. The manager is
 * a shared singleton, so every test ends by disconnecting it and clearing its callback, and each
 * test must call init before connect. The last test restarts the stub over TLS with a self-signed
 * certificate to show the connection is refused.
 */
package com.fenbevel.joinsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.EngineIOException;

/**
 * SocketManager as the SDK runs it, against the stub socket server of stubs/socket-server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    /**
     * Sent as-is when connecting; the stub echoes it in its log.
     */
    private static final String TOKEN = "eyJhbGciOiJIUzI1NiJ9.eyJyb29tIjoicjEifQ.c2ln";

    /**
     * Lines the stub prints, stdout and stderr together, in order.
     */
    private final BlockingQueue<String> serverLog = new LinkedBlockingQueue<>();
    /**
     * Each callback as an array of event name and event data.
     */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    /**
     * The same instance in every test, so state left by one test would reach the next without the
     * cleanup in stopServer.
     */
    private final SocketManager manager = SocketManager.getInstance();
    private Process server;
    private String url;

    @Before
    public void startServer() throws Exception {
        startServer(new ProcessBuilder(), "http");
        manager.setCallBack((eventName, data) -> events.add(new Object[]{eventName, data}));
    }

    /**
     * Binds the stub to a fresh port and fails unless its first line, within 10 seconds, starts
     * with "listening"; a timeout yields null and the test fails there.
     */
    private void startServer(ProcessBuilder builder, String scheme) throws Exception {
        int port = freePort();
        url = scheme + "://127.0.0.1:" + port;
        server = builder.command("node", "stubs/socket-server/server.js", String.valueOf(port))
                .redirectErrorStream(true).start();
        // The output is drained on its own thread until the process ends.
        new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) serverLog.add(line);
            } catch (Exception ignored) {
            }
        }).start();
        assertTrue(serverLog.poll(10, TimeUnit.SECONDS).startsWith("listening"));
    }

    @After
    public void stopServer() throws Exception {
        // Disconnecting and clearing the callback keep one test's socket and events out of the
        // next.
        manager.disconnect();
        manager.clearCallBack();
        server.destroy();
        server.waitFor();
    }

    /**
     * Port 0 lets the system pick an unused port; the socket closes at once so the stub, or
     * nothing at all, can take it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Waits for the named event, passing over others, and answers its data. */
    private Object[] await(String eventName) throws InterruptedException {
        for (Object[] event; (event = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            // The data is the array of arguments the socket event carried.
            if (eventName.equals(event[0])) return (Object[]) event[1];
        }
        throw new AssertionError("no " + eventName);
    }

    private void connect() throws InterruptedException {
        manager.init(url, TOKEN);
        manager.connect();
        await("connect");
    }

    @Test
    public void connectsWithTheToken() throws Exception {
        connect();
        assertTrue(manager.isConnected());
        // The stub's first line after "listening" records the token it was given.
        assertEquals("connect " + TOKEN, serverLog.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void sentEventsAreAcknowledgedUnderTheirName() throws Exception {
        connect();
        manager.send(new JSONObject().put("roomId", "r1"), SocketManager.EVENT_JOIN);
        // The ack echoes the sent data and reports a size of 1 after joining and 0 after leaving.
        JSONObject ack = (JSONObject) await(SocketManager.EVENT_JOIN)[0];
        assertEquals("r1", ack.getJSONObject("data").getString("roomId"));
        assertEquals(1, ack.getInt("size"));

        manager.send(new JSONObject().put("roomId", "r1"), SocketManager.EVENT_LEAVE);
        assertEquals(0, ((JSONObject) await(SocketManager.EVENT_LEAVE)[0]).getInt("size"));
    }

    @Test
    public void anotherParticipantsEventsReachTheCallbackUntilItIsCleared() throws Exception {
        connect();
        manager.send(new JSONObject().put("roomId", "r1"), SocketManager.EVENT_JOIN);
        await(SocketManager.EVENT_JOIN);

        // A second client with its own token joins the same room, so its join, mute and close
        // reach the manager as room events.
        IO.Options options = new IO.Options();
        options.query = "accessToken=other";
        Socket other = IO.socket(url, options).connect();
        other.emit(SocketManager.EVENT_JOIN, new JSONObject().put("roomId", "r1").put("name", "bob"));
        assertEquals("bob", ((JSONObject) await(SocketManager.EVENT_PARTICIPANT_ADDED)[0]).getString("name"));
        other.emit(SocketManager.EVENT_MUTE, new JSONObject().put("audio", true));
        assertTrue(((JSONObject) await(SocketManager.EVENT_MUTE)[0]).getBoolean("audio"));
        other.close();
        assertNotNull(await(SocketManager.EVENT_SOCKET_DISCONNECTED)[0]);

        // After this, the third client's join must bring no event; the sleep gives any such event
        // time to arrive.
        manager.clearCallBack();
        Socket third = IO.socket(url, options).connect();
        third.emit(SocketManager.EVENT_JOIN, new JSONObject().put("roomId", "r1"));
        Thread.sleep(500);
        third.close();
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void disconnectReleasesTheSocket() throws Exception {
        connect();
        manager.disconnect();
        assertFalse(manager.isConnected());
    }

    @Test
    public void serverGoingAwayGivesDisconnectWithTheReason() throws Exception {
        connect();
        server.destroy();
        // Killing the stub makes the socket report a disconnect whose reason starts with
        // "transport".
        assertTrue(((String) await(Socket.EVENT_DISCONNECT)[0]).startsWith("transport"));
        assertFalse(manager.isConnected());
    }

    @Test
    public void unreachableServerGivesConnectError() throws Exception {
        // Nothing listens on a fresh free port, so the engine reports a connect error.
        manager.init("http://127.0.0.1:" + freePort(), TOKEN);
        manager.connect();
        assertTrue(await("connect_error")[0] instanceof EngineIOException);
        assertFalse(manager.isConnected());
    }

    @Test
    public void serverWhoseCertificateIsNotTrustedGivesConnectError() throws Exception {
        File keyStore = new File("target/self-signed.p12");
        // Removed first because keytool refuses to add a key pair under an alias the store already
        // has.
        keyStore.delete();
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", "secret").inheritIO().start().waitFor());
        // The plain stub is stopped and a TLS one started, reading the key store and password from
        // its environment.
        server.destroy();
        ProcessBuilder builder = new ProcessBuilder();
        builder.environment().put("TLS_PFX", keyStore.getPath());
        builder.environment().put("TLS_PASS", "secret");
        startServer(builder, "https");

        manager.init(url, TOKEN);
        manager.connect();
        // The client doesn't trust the self-signed certificate, so the handshake fails and becomes
        // the cause of the connect error.
        assertTrue(((Exception) await("connect_error")[0]).getCause() instanceof SSLHandshakeException);
        assertFalse(manager.isConnected());
    }
}
