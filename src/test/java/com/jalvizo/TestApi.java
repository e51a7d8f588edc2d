/*
 * Runs a JDK HttpServer on a free local port and publishes its address in the jalvizo.api system
 * property, so the code under test posts there. Its handler thread fills the queues, which tests
 * drain with take or nextResponse. stop must run after each use to free the port and clear the
 * property.
 */
package com.jalvizo;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A survey API on 127.0.0.1 for the tests, which the jalvizo.api setting points at. It keeps each
 * body it is sent and answers /api/widget with widgetStatus and widgetBody, /api/responses with {}.
 */
public class TestApi {

    public final BlockingQueue<String> widgetRequests = new LinkedBlockingQueue<>();

    public final BlockingQueue<String> responses = new LinkedBlockingQueue<>();

    /**
     * Volatile because the server thread writes it and the test thread reads it.
     */
    public volatile Headers widgetHeaders;

    public volatile int widgetStatus = 200;

    public volatile String widgetBody = "{}";

    private final HttpServer server;

    public TestApi() throws IOException {
        // Port 0 lets the system choose a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean widget = exchange.getRequestURI().getPath().equals("/api/widget");
            if (widget) {
                widgetHeaders = exchange.getRequestHeaders();
            }
            (widget ? widgetRequests : responses).add(body);
            byte[] reply = (widget ? widgetBody : "{}").getBytes(StandardCharsets.UTF_8);
            // The length is the byte count, so the reply is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(widget ? widgetStatus : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("jalvizo.api", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public JSONObject nextResponse() throws Exception {
        // Waits up to five seconds, then fails the test if nothing was posted.
        String body = responses.poll(5, TimeUnit.SECONDS);
        assertNotNull("no response was posted", body);
        return new JSONObject(body);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("jalvizo.api");
    }
}
