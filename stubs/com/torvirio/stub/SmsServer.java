// A small working stand-in of the SMS provider's HTTP API for this app, since the provider can't be
// had here. It serves, on loopback only, what the SDK in com.torvirio.platform calls, and keeps its
// state (balance, sent messages, senders) in memory for as long as it runs:
//   GET  /balance               -> {"balance": n}
//   GET  /message               -> [message, ...]
//   GET  /message/view?id=n     -> message (404 if unknown)
//   POST /message/send          form senderId, mobileNumber (comma list), message (optional)
//                               -> the new message; costs one credit per number (402 if too few)
//   GET  /sender                -> [sender, ...]
//   GET  /sender/view/?id=n     -> sender (404 if unknown)
//   POST /sender/create         Json body {"name": "..."} -> the new sender
// message: {"id", "senderId", "mobileNumber", "message", "cost"}; sender: {"id", "name"}.
// A request without an "Authorization: Bearer <token>" header is answered 401.
// Run: java -cp <class path> com.torvirio.stub.SmsServer [port] (default 8089), and point the SDK
// at it with -Dtorvirio.baseUri=http://127.0.0.1:<port>; tests call start(port) and stop().
package com.torvirio.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SmsServer {

    public static final int INITIAL_BALANCE = 1000;

    private static final ObjectMapper JSON = new ObjectMapper();

    private static HttpServer server;

    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> senders = new ArrayList<>();
    private int balance = INITIAL_BALANCE;

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("SMS stand-in listening on http://127.0.0.1:" + port);
    }

    /** Starts a server with fresh state on the loopback port (0: any free one); returns the port. */
    public static synchronized int start(int port) {
        stop();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        SmsServer state = new SmsServer();
        server.createContext("/", state::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                send(exchange, 401, error("missing bearer token"));
                return;
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String route = method + " " + (path.length() > 1 && path.endsWith("/")
                    ? path.substring(0, path.length() - 1) : path);
            switch (route) {
                case "GET /balance":
                    send(exchange, 200, Map.of("balance", balance));
                    break;
                case "GET /message":
                    send(exchange, 200, messages);
                    break;
                case "GET /message/view":
                    sendItem(exchange, messages, query.get("id"));
                    break;
                case "POST /message/send":
                    sendMessage(exchange, parseForm(readBody(exchange)));
                    break;
                case "GET /sender":
                    send(exchange, 200, senders);
                    break;
                case "GET /sender/view":
                    sendItem(exchange, senders, query.get("id"));
                    break;
                case "POST /sender/create":
                    createSender(exchange, readBody(exchange));
                    break;
                default:
                    send(exchange, 404, error("no such endpoint: " + method + " " + path));
            }
        } finally {
            exchange.close();
        }
    }

    private void sendMessage(HttpExchange exchange, Map<String, String> form) throws IOException {
        String senderId = form.get("senderId");
        String mobileNumber = form.get("mobileNumber");
        if (isBlank(senderId) || isBlank(mobileNumber)) {
            send(exchange, 400, error("senderId and mobileNumber are required"));
            return;
        }
        int cost = 0;
        for (String number : mobileNumber.split(",")) {
            if (!number.trim().isEmpty()) {
                cost++;
            }
        }
        if (cost == 0) {
            send(exchange, 400, error("mobileNumber holds no number"));
            return;
        }
        if (cost > balance) {
            send(exchange, 402, error("balance too low"));
            return;
        }
        balance -= cost;
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", messages.size() + 1);
        message.put("senderId", senderId);
        message.put("mobileNumber", mobileNumber);
        message.put("message", form.getOrDefault("message", ""));
        message.put("cost", cost);
        messages.add(message);
        send(exchange, 200, message);
    }

    private void createSender(HttpExchange exchange, String body) throws IOException {
        Object name;
        try {
            name = JSON.readValue(body, Map.class).get("name");
        } catch (IOException e) {
            send(exchange, 400, error("body is not a Json object"));
            return;
        }
        if (!(name instanceof String) || isBlank((String) name)) {
            send(exchange, 400, error("name is required"));
            return;
        }
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("id", senders.size() + 1);
        sender.put("name", ((String) name).trim());
        senders.add(sender);
        send(exchange, 200, sender);
    }

    // Ids are positions in the list plus one: nothing is ever deleted.
    private static void sendItem(HttpExchange exchange, List<Map<String, Object>> items, String id)
            throws IOException {
        int index;
        try {
            index = Integer.parseInt(id == null ? "" : id.trim()) - 1;
        } catch (NumberFormatException e) {
            send(exchange, 400, error("id must be a number"));
            return;
        }
        if (index < 0 || index >= items.size()) {
            send(exchange, 404, error("no item with id " + id));
            return;
        }
        send(exchange, 200, items.get(index));
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, Object> error(String text) {
        return Map.of("error", text);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static void send(HttpExchange exchange, int status, Object value) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(value);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
