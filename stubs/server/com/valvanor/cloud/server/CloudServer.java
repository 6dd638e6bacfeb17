// Stand-in for the Cloud backend: a small HTTP server on loopback for StartApp and the tests.
package com.valvanor.cloud.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds its state in memory, seeded from data.json beside it. Every reply carries "code":200 and
 * "result":true unless it is an error; a call without a live token gets code 401 with the message
 * the client checks for an expired session. Paths arrive with doubled slashes and are collapsed.
 */
public class CloudServer {

    /** One endpoint: computes the reply from the request and the state (an object, or a bare array where the client reads one). */
    interface Route {
        JsonElement handle(Request request) throws IOException;
    }

    /** What a route sees of a request. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public JsonObject json;
        /** The raw body, as text (multipart uploads). */
        public String body;
        /** The raw body, as bytes. */
        public byte[] bytes;
        public String token;
        public String language;
        /** The signed-in user's record, or null. */
        public JsonObject user;
        /** The park and organisation the token was issued for (the user's own at sign-in). */
        public String parkId;
        public String orgId;
    }

    private static final Gson GSON = new Gson();
    /**
     * The path the server answers under. The app joins some paths to the base with their own "/"
     * ("//getCustomService.json"); without a segment before them the JDK server reads such a target
     * as a host with no path and finds no handler.
     */
    private static final String CONTEXT = "/cloud";

    public final JsonObject state;
    /** token -> user name */
    public final Map<String, String> tokens = new HashMap<>();
    /** token -> {parkId, orgId} it was issued for */
    public final Map<String, String[]> grants = new HashMap<>();
    /** path -> bytes served raw on GET (uploads, downloads) */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private HttpServer http;
    public Request lastRequest;
    /** Sign-in, SMS gateway and captcha, user info. */
    public final AccountRoutes account;
    /** What the web pages and the JS bridge call. */
    public final WebRoutes web;
    /** Parks and companies: lists, often-used parks, defaults, token refresh. */
    public final ParkRoutes parks;
    /** Company list, the office app center's app list and its package files. */
    public final AppCenterRoutes appCenter;
    /** The user's own record and personal space. */
    public final MineRoutes mine;
    /** The message centre and push. */
    public final MessageRoutes messages;
    /** The main screens' page data and what their blocks load. */
    public final MainRoutes main;
    /** Activity labels, joining activities, points and orders. */
    public final ActivityRoutes activities;
    /** Services: search, favourites, recently used, search history, the user's own services; permission groups. */
    public final ServiceRoutes services;

    public CloudServer() {
        try (InputStream in = CloudServer.class.getResourceAsStream("data.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        account = new AccountRoutes(this);
        web = new WebRoutes(this);
        parks = new ParkRoutes(this);
        appCenter = new AppCenterRoutes(this);
        mine = new MineRoutes(this);
        messages = new MessageRoutes(this);
        main = new MainRoutes(this);
        activities = new ActivityRoutes(this);
        services = new ServiceRoutes(this);
    }

    /** Starts on a free loopback port. */
    public static CloudServer start() throws IOException {
        CloudServer server = new CloudServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    /** The base the app's setting takes, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT + "/";
    }

    public void stop() {
        http.stop(0);
    }

    void route(String method, String path, boolean needsNoToken, Route route) {
        routes.put(method + " " + path, route);
        open.put(method + " " + path, needsNoToken);
    }

    /** Issues a token for a user and their own park and organisation, as a login does. */
    public String issueToken(String userName) {
        JsonObject user = findUser(userName);
        return issueToken(userName, str(user, "parkId"), str(user, "orgId"));
    }

    /** Issues a token bound to a park and organisation, as a park or company switch does. */
    public String issueToken(String userName, String parkId, String orgId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userName);
        grants.put(token, new String[] {parkId, orgId});
        return token;
    }

    public JsonObject findUser(String userName) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (userName != null && (userName.equals(str(u, "userName")) || userName.equals(str(u, "phonenumber")))) {
                return u;
            }
        }
        return null;
    }

    /** The record in a top-level list of the state whose key holds the value, or null. */
    JsonObject find(String list, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in user's list under a per-user key of the state (user name -> ids); empty when none. */
    JsonArray userList(String key, Request request) {
        JsonElement list = state.getAsJsonObject(key).get(str(request.user, "userName"));
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("result", true);
        reply.addProperty("msg", "操作成功");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("result", false);
        reply.addProperty("msg", msg);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        // the raw request target, doubled slashes collapsed, under the context path
        request.path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/{2,}", "/").replaceFirst("^" + CONTEXT, "");
        request.token = exchange.getRequestHeaders().getFirst("Authorization");
        request.language = exchange.getRequestHeaders().getFirst("Accept-Language");
        parse(exchange.getRequestURI().getRawQuery(), request.query);
        request.bytes = read(exchange.getRequestBody());
        String body = new String(request.bytes, StandardCharsets.UTF_8);
        request.body = body;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            request.json = JsonParser.parseString(body).getAsJsonObject();
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, request.form);
        }
        String userName = request.token == null ? null : tokens.get(request.token);
        request.user = findUser(userName);
        if (request.user != null) {
            request.parkId = grants.get(request.token)[0];
            request.orgId = grants.get(request.token)[1];
        }
        lastRequest = request;
        String key = request.method + " " + request.path;
        byte[] file = "GET".equals(request.method) ? files.get(request.path) : null;
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Route route = routes.get(key);
        JsonElement reply;
        int status = 200;
        if (route == null) {
            status = 404;
            reply = error(404, "no such endpoint: " + key);
        } else if (!open.get(key) && request.user == null) {
            reply = error(401, "登录状态已过期，请重新登录");
        } else {
            reply = route.handle(request);
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
