/*
 * Runs an HTTP server on a free loopback port and records every request's path and body. Each path
 * gets the JSON set through answer, {} by default, or HTTP 500 for ERROR. The constructor points
 * the ad.server property at the server, and close clears the property and stops it, so a test
 * creates one before the code under test sends anything and closes it after. await drives the
 * Robolectric main looper while pool threads finish, because replies are delivered by posts to
 * that looper.
 */
package com.qq.e;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A loopback stand-in for the ad server; the code under test is pointed at it through "ad.server". */
public class AdServer implements AutoCloseable {
    /** An answer that makes the server reply HTTP 500. */
    public static final String ERROR = "!";
    private final HttpServer http;
    /**
     * Replies keyed by path without the leading slash, for example AdEvent. The map is concurrent
     * because the server thread reads it while the test writes.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so hits can iterate while the server thread appends.
     */
    private final List<String[]> hits = new CopyOnWriteArrayList<>();

    public AdServer() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // Drops the leading slash, so /AdEvent is recorded as AdEvent and / as the empty path.
            String path = ex.getRequestURI().getPath().substring(1);
            // The body is read and recorded before replying, including for ERROR answers.
            hits.add(new String[] {path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            String answer = answers.getOrDefault(path, "{}");
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count rather than the character count, so non-ASCII answers
            // are not cut short.
            ex.sendResponseHeaders(ERROR.equals(answer) ? 500 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        System.setProperty("ad.server", url(""));
    }

    public String url(String path) {
        // Built from the bound address and the port the system chose.
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/" + path;
    }

    public void answer(String path, String json) {
        answers.put(path, json);
    }

    /** The bodies of the requests for this path so far. */
    public List<String> hits(String path) {
        // Returns a fresh list in arrival order; a path with no hits gives an empty list.
        List<String> bodies = new ArrayList<>();
        for (String[] hit : hits) {
            if (hit[0].equals(path)) {
                bodies.add(hit[1]);
            }
        }
        return bodies;
    }

    @Override
    public void close() {
        // After this, ClickReporter.server falls back to its default.
        System.clearProperty("ad.server");
        http.stop(0);
    }

    /** Runs the main looper's due work until the condition holds (work from other threads lands there). */
    public static void await(String what, BooleanSupplier condition) {
        // At most 2000 rounds with a 5 ms sleep each, about 10 s plus looper work, before the test
        // fails.
        for (int i = 0; i < 2000; i++) {
            // Runs the tasks already due on the main looper, such as delivered request callbacks,
            // without advancing the clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
