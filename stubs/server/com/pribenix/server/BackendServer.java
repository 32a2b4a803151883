/*
 * Backend stand-in (test sources, not part of the app): a small HTTP server on 127.0.0.1 that answers
 * the app's calls from state kept in memory ({@link State}, seeded from stubs/server/seed.json).
 * <ul>
 * <li>POST {@code /<any prefix>/WebService.asmx/<Name>} with the form field {@code request_content}
 * (JSON): the operation Name, registered by the area classes (UserArea, AppArea, CourseArea, OrderArea,
 * StudyArea, LiveArea, ShopArea, TeacherArea); an unknown name is a 404.</li>
 * <li>POST {@code .../cosFile/upload} and {@code .../app/upload/video}: multipart uploads, stored.</li>
 * <li>GET {@code /files/NAME}: stored uploads and images; GET {@code /pages/NAME.html}: the seed's pages.</li>
 * </ul>
 * Replies use the envelope the app reads: {@code code} ("0" success), {@code msg}, {@code data}.
 */
package com.pribenix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The Java system property that points the app at a backend. */
    public static final String PROPERTY = "pribenix.server";

    /** What a refusal carries as data, so that the operation's reply class still parses. */
    enum Shape { OBJECT, LIST, STRING, NONE }

    interface Operation {
        JsonObject handle(Call call);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final State state;
    private final Map<String, Operation> operations = new HashMap<>();
    private final Map<String, Shape> shapes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl = "";

    /** A stand-in on the default seed (see {@link State#findSeed()}). */
    public BackendServer() {
        this(State.load(State.findSeed()));
    }

    public BackendServer(State state) {
        this.state = state;
        Uploads.register(this);
        UserArea.register(this);
        AppArea.register(this);
        CourseArea.register(this);
        OrderArea.register(this);
        StudyArea.register(this);
        LiveArea.register(this);
        ShopArea.register(this);
        TeacherArea.register(this);
    }

    /** Registers an operation under its name after {@code WebService.asmx/}. */
    void register(String name, Shape shape, Operation operation) {
        if (operations.put(name, operation) != null) throw new IllegalStateException("registered twice: " + name);
        shapes.put(name, shape);
    }

    /** Starts on a free port; returns the base URL {@code http://127.0.0.1:PORT/}. */
    public String start() {
        return start(0);
    }

    public synchronized String start(int port) {
        if (http != null) return baseUrl;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return baseUrl;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public State state() {
        return state;
    }

    /** The SMS code last sent to the phone and not yet used in a login, or null. */
    public String smsCodeFor(String phone) {
        return state.smsCode(phone);
    }

    /** Marks a course order paid (no app endpoint does: the payment services answer on their own side). */
    public void payOrder(String orderId) {
        synchronized (state) {
            OrderArea.pay(state, orderId);
        }
    }

    /** The operation names this stand-in answers. */
    public Set<String> operationNames() {
        return Collections.unmodifiableSet(new TreeSet<>(operations.keySet()));
    }

    /** Starts a stand-in on the default seed and points the app at it (system property pribenix.server). */
    public static BackendServer startForTests() {
        BackendServer server = new BackendServer();
        System.setProperty(PROPERTY, server.start());
        return server;
    }

    /** Runs the stand-in by hand: {@code [port]} (default 8080); prints its URL and the SMS codes it sends. */
    public static void main(String[] args) {
        BackendServer server = new BackendServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on " + url + " (" + server.operationNames().size() + " operations)");
    }

    // ---- HTTP ---------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                serveGet(exchange, path);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            int at = path.indexOf("WebService.asmx/");
            JsonObject reply;
            if (at >= 0) {
                String name = path.substring(at + "WebService.asmx/".length()).replaceAll("/+$", "");
                Operation operation = operations.get(name);
                if (operation == null) {
                    System.out.println("[backend] unknown operation " + name);
                    send(exchange, 404, "text/plain", ("no operation " + name).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> form = type.startsWith("multipart/")
                        ? Uploads.textParts(body, type) : formFields(new String(body, StandardCharsets.UTF_8));
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) formFields(query).forEach(form::putIfAbsent);
                reply = call(name, operation, requestContent(form.get("request_content")));
                if (shapes.get(name) == Shape.NONE && "1".equals(Json.s(reply, "code"))) {
                    send(exchange, 400, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.endsWith("/cosFile/upload")) {
                synchronized (state) {
                    reply = Uploads.image(this, body, type);
                }
            } else if (path.endsWith("/app/upload/video")) {
                synchronized (state) {
                    reply = Uploads.video(this, body, type);
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one operation on the state; a refusal becomes code "1" with its message. */
    JsonObject call(String name, Operation operation, JsonObject request) {
        synchronized (state) {
            JsonObject reply;
            try {
                reply = operation.handle(new Call(name, request, state, baseUrl));
            } catch (Call.Refused refused) {
                reply = new JsonObject();
                reply.addProperty("code", "1");
                reply.addProperty("msg", refused.getMessage());
                switch (shapes.get(name)) {
                    case OBJECT: reply.add("data", new JsonObject()); break;
                    case LIST: reply.add("data", new JsonArray()); break;
                    case STRING: reply.add("data", new JsonPrimitive("")); break;
                    default: break;
                }
            }
            System.out.println("[backend] " + name + " -> " + (reply.has("code") ? Json.s(reply, "code") : "(bare)")
                    + (Json.s(reply, "msg").isEmpty() ? "" : " " + Json.s(reply, "msg")));
            return reply;
        }
    }

    private static JsonObject requestContent(String json) {
        if (json == null || json.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> formFields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private void serveGet(HttpExchange exchange, String path) throws IOException {
        // The privacy page at the address the app names for it.
        if (path.equals("/yinsi.html")) path = "/pages/privacy_student.html";
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            byte[] bytes = state.file(name);
            if (bytes != null) {
                send(exchange, 200, state.fileType(name), bytes);
                return;
            }
        } else if (path.startsWith("/pages/") && path.endsWith(".html")) {
            String name = path.substring("/pages/".length(), path.length() - ".html".length());
            if (state.pages.has(name)) {
                String html = "<html><head><meta charset=\"utf-8\"></head><body>" + Json.s(state.pages, name)
                        + "</body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
