/*
 * Stand-in for two outside servers, for runs and tests on this machine (JDK only):
 * - ip-api's lookup: GET /json?key=K answers the caller's address as "query", with its location
 *   from locations.tsv beside this file; 403 without a key, 404 for an address not in the table.
 * - the app's own server: POST /install stores the body and answers a new user_id and
 *   installation_id; POST /update (form fields) stores the fields on that install, 404 if unknown.
 * Run from the project folder: java stubs/server/StandInServer.java [port]  (127.0.0.1, default 8089)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance owns one HttpServer. With no executor set, requests are handled one at a time on
 * its dispatcher thread. installs is concurrent because tests read it from their own thread.
 */
public class StandInServer {
    /** Columns of locations.tsv, after the address in the first one. */
    private static final String[] KEYS = {"countryCode", "regionName", "city", "zip", "lat", "lon",
            "timezone", "isp", "org", "as"};

    /** Installs by installation_id: "body" holds the install post, then each update's fields. */
    public final Map<String, Map<String, String>> installs = new ConcurrentHashMap<>();
    /**
     * Address to table row; it is filled in the constructor before the server starts and only read
     * afterwards.
     */
    private final Map<String, String[]> locations = new HashMap<>();
    /**
     * Numbers installs from 1, which gives the matching pairs user-1/install-1, user-2/install-2
     * and so on.
     */
    private final AtomicInteger lastId = new AtomicInteger();
    private final HttpServer http;

    public StandInServer(int port, Path table) throws IOException {
        // Skips blank lines and "#" lines. Each row needs the address plus ten columns in KEYS
        // order, or lookup runs past its end. For a repeated address the later line wins.
        for (String line : Files.readAllLines(table)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] row = line.split("\t");
                locations.put(row[0], row);
            }
        }
        // Binds to loopback only; a port of 0 picks a free one, and a backlog of 0 uses the system
        // default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/json", this::lookup);
        http.createContext("/install", this::install);
        http.createContext("/update", this::update);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void lookup(HttpExchange exchange) throws IOException {
        // getRawQuery is null for a bare /json, which parse turns into an empty map, so the key is
        // null and the answer is 403.
        String key = parse(exchange.getRequestURI().getRawQuery()).get("key");
        if (key == null || key.isEmpty()) {
            send(exchange, 403, "{\"status\":\"fail\",\"message\":\"invalid key\"}");
            return;
        }
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        String[] row = locations.get(ip);
        if (row == null) {
            send(exchange, 404, "{\"status\":\"fail\",\"message\":\"unknown address\"}");
            return;
        }
        StringBuilder json = new StringBuilder("{\"status\":\"success\",\"query\":" + quote(ip));
        for (int i = 0; i < KEYS.length; i++) {
            // i + 1 skips the address in column 0.
            json.append(',').append(quote(KEYS[i])).append(':').append(quote(row[i + 1]));
        }
        send(exchange, 200, json.append('}').toString());
    }

    private void install(HttpExchange exchange) throws IOException {
        // incrementAndGet gives 1 for the first install, so ids never start at 0.
        int id = lastId.incrementAndGet();
        Map<String, String> install = new ConcurrentHashMap<>();
        // Kept as raw text and never parsed, so any body is accepted and tests look inside it with
        // contains.
        install.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // Stored before the reply is sent, so a client holding the id can post an update at once.
        installs.put("install-" + id, install);
        send(exchange, 200, "{\"user_id\":\"user-" + id + "\",\"installation_id\":\"install-" + id + "\"}");
    }

    private void update(HttpExchange exchange) throws IOException {
        Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // A form without installation_id looks up "", which matches no install and gets 404.
        Map<String, String> install = installs.get(fields.getOrDefault("installation_id", ""));
        if (install == null) {
            send(exchange, 404, "");
            return;
        }
        // Adds the fields beside "body" and overwrites earlier values of the same name; a form
        // field called body would replace the stored post.
        install.putAll(fields);
        send(exchange, 200, "");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        // A null form gives an empty map. An empty string still splits into one empty pair, which
        // stores "" mapped to "".
        for (String pair : form == null ? new String[0] : form.split("&")) {
            // The limit of 2 keeps any further "=" inside the value, and a pair without "=" gets
            // "" as its value.
            String[] kv = pair.split("=", 2);
            // URLDecoder turns "+" into a space and decodes %XX escapes as UTF-8.
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static String quote(String value) {
        // Backslashes are escaped before quotes; in the other order, the backslash added for each
        // quote would be doubled.
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        // Logs one line per request, for example "POST /install -> 200".
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // HttpServer reads a length of 0 as a chunked body, so an empty reply is sent with -1,
        // which means no body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        // An optional first argument sets the port and must be a number, or parseInt throws. The
        // table path is relative to the working folder.
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Path.of("stubs/server/locations.tsv"));
        // main returns here, but the server's dispatcher thread keeps the JVM running until the
        // process is ended.
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + "/");
    }
}
