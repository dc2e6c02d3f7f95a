package com.zennomex.zennomex;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A tiny local site for tests, until they move to the server stand-in: it listens on the port of
 * the "site.host" setting (127.0.0.1 only), answers every request with the set status and body,
 * and keeps each path's last request line and params (query and form).
 */
public class TinySite {
    public static final Map<String, String> lines = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, String>> params = new ConcurrentHashMap<>();
    private static volatile int status = 200;
    private static volatile String body = "{\"code\":0,\"data\":{}}";
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = URI.create(System.getProperty("site.host")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lines.put(uri.getPath(), exchange.getRequestMethod() + " " + uri.getRawQuery());
            params.put(uri.getPath(), decode(uri.getRawQuery() + "&" + form));
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Sets the answer and forgets the requests seen so far. */
    public static void answer(int newStatus, String newBody) {
        status = newStatus;
        body = newBody;
        lines.clear();
        params.clear();
    }

    private static Map<String, String> decode(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
