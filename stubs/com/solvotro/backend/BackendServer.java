// Stands in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that does
// the work in memory. Its paths are the ones UrlStrategy / AgreementManager build from AppConfig.host.
// Replies use the envelope both network stacks read: {"code": 0 = ok, "msg": ..., "data": ...}.
package com.solvotro.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** Answers one request (raw HTTP). */
    public interface Endpoint {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** Answers one request with a JSON reply, usually built by {@link #ok} or {@link #fail}. */
    public interface Api {
        JSONObject call(Request request) throws Exception;
    }

    /** Routes by exact path; a path ending in "/" serves every path below it. */
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    /** Accounts by user id (boId): the user data the app saves at login (token, boId, ...). */
    static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    private static final Map<String, StoredFile> FILES = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static volatile String signSalt = "";
    private static volatile String servicePhone;
    private static volatile JSONObject latestVersion;
    private static volatile String latestApkKey;

    static {
        api("/api/user/sign", BackendServer::checkSign);
        api("/api/app/version", BackendServer::versionInfo);
        api("/api/app/telephone", request -> {
            JSONObject data = new JSONObject();
            if (servicePhone != null) data.put("Telephone", servicePhone);
            return ok(data);
        });
        api("/api/file/upload", BackendServer::uploadOne);
        api("/api/file/uploads", BackendServer::uploadMany);
        route("/files/", BackendServer::serveFile);
        LoginEndpoints.register();
    }

    private BackendServer() {
    }

    // ---- life cycle and settings ----

    public static synchronized String start() throws IOException {
        return start(0);
    }

    /** Binds 127.0.0.1 on the port (0 = a free one) and returns the base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", BackendServer::dispatch);
            MapEndpoints.register();
            server.start();
        }
        return baseUrl();
    }

    /** Stops the server and forgets everything it holds. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        USERS.clear();
        FILES.clear();
        signSalt = "";
        servicePhone = null;
        latestVersion = null;
        latestApkKey = null;
    }

    public static synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The salt the app appends in its sign: md5Hex(token + timestamp + userId + salt). */
    public static void setSignSalt(String salt) {
        signSalt = salt == null ? "" : salt;
    }

    public static void setServicePhone(String phone) {
        servicePhone = phone;
    }

    /** The newest app version; the APK is served back at the reply's appUrl, its SHA-1 is appKey. */
    public static void setLatestVersion(String verId, String verDesc, boolean force, byte[] apk) throws Exception {
        JSONObject version = new JSONObject();
        version.put("verId", verId);
        version.put("verDesc", verDesc == null ? "" : verDesc);
        version.put("isForce", force);
        version.put("appKey", sha1Hex(apk));
        latestApkKey = storeFile("app-" + verId + ".apk", "application/vnd.android.package-archive", apk);
        latestVersion = version;
    }

    /** Gives the user a fresh token (creating the account if new) and returns the user data. */
    public static JSONObject signIn(String userId) {
        JSONObject user = USERS.computeIfAbsent(userId, id -> {
            JSONObject created = new JSONObject();
            created.put("boId", id);
            return created;
        });
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        return user;
    }

    public static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    public static void api(String path, Api api) {
        route(path, exchange -> send(exchange, 200, "application/json;charset=UTF-8",
                api.call(new Request(exchange)).toJSONString().getBytes(StandardCharsets.UTF_8)));
    }

    public static JSONObject ok(Object data) {
        JSONObject reply = fail(0, "ok");
        reply.put("data", data);
        return reply;
    }

    public static JSONObject fail(int code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    /** Keeps the bytes and returns their key; they are served back at {@link #fileUrl}. */
    public static String storeFile(String name, String type, byte[] bytes) {
        String ext = name == null ? "" : name.replaceAll("^.*?(\\.[A-Za-z0-9]{1,8})?$", "$1");
        String key = UUID.randomUUID().toString().replace("-", "") + ext;
        FILES.put(key, new StoredFile(type, bytes));
        return key;
    }

    public static String fileUrl(String key) {
        return baseUrl() + "/files/" + key;
    }

    private static String sha1Hex(byte[] bytes) throws Exception {
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes)));
    }

    public static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    // ---- endpoints ----

    /** Sign refresh: the sign must match the token issued to userId; -2 tells the app to log out. */
    private static JSONObject checkSign(Request request) throws Exception {
        JSONObject body = request.json();
        String userId = body.getString("userId");
        String sign = body.getString("sign");
        JSONObject user = userId == null ? null : USERS.get(userId);
        if (user == null || sign == null
                || !sign.equals(md5Hex(user.getString("token") + body.getString("timestamp") + userId + signSalt))) {
            return fail(-2, "登录已失效，请重新登录");
        }
        return ok(user);
    }

    /** Version check: isUpd is 1 when the newest version is above the caller's verId. */
    private static JSONObject versionInfo(Request request) {
        String current = request.json().getString("verId");
        JSONObject data = new JSONObject();
        JSONObject latest = latestVersion;
        if (latest == null) {
            data.put("verId", current);
            data.put("isUpd", 0);
            return ok(data);
        }
        data.putAll(latest);
        data.put("appUrl", fileUrl(latestApkKey));
        data.put("isUpd", compareVersions(latest.getString("verId"), current) > 0 ? 1 : 0);
        return ok(data);
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\D+");
        String[] y = String.valueOf(b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }

    /** Single upload: the first file part; reply as UploadController.parseUploadResponse reads it. */
    private static JSONObject uploadOne(Request request) throws Exception {
        for (Part part : request.parts()) {
            if (part.filename == null) continue;
            JSONObject data = describe(part);
            JSONObject attrs = new JSONObject();
            attrs.put("fileSize", part.bytes.length);
            data.put("attrs", attrs);
            return ok(data);
        }
        return fail(1, "没有文件");
    }

    /** Batch upload: every file part; reply as UploadController.parseBatchResponse reads it. */
    private static JSONObject uploadMany(Request request) throws Exception {
        JSONArray list = new JSONArray();
        for (Part part : request.parts()) {
            if (part.filename == null) continue;
            JSONObject item = describe(part);
            item.put("fileName", part.filename);
            item.put("fsize", part.bytes.length);
            item.put("fileSize", part.bytes.length);
            item.put("code", "0");
            list.add(item);
        }
        return list.isEmpty() ? fail(1, "没有文件") : ok(list);
    }

    private static JSONObject describe(Part part) throws Exception {
        String key = storeFile(part.filename, part.type, part.bytes);
        JSONObject data = new JSONObject();
        data.put("fileUrl", fileUrl(key));
        data.put("previewUrl", fileUrl(key));
        data.put("key", key);
        data.put("hash", sha1Hex(part.bytes));
        return data;
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StoredFile file = FILES.get(path.substring(path.lastIndexOf('/') + 1));
        if (file == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, file.type, file.bytes);
        }
    }

    // ---- plumbing ----

    private static void dispatch(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = ROUTES.get(path);
            if (endpoint == null) endpoint = ROUTES.get(path.substring(0, path.lastIndexOf('/') + 1));
            if (endpoint == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                endpoint.handle(exchange);
            }
        } catch (Exception e) {
            try {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    static JSONObject fields(String text) {
        JSONObject map = new JSONObject(true);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** One request: its query fields, JSON/form body or multipart parts. */
    public static final class Request {
        public final HttpExchange exchange;
        public final byte[] body;
        public final JSONObject query;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.body = exchange.getRequestBody().readAllBytes();
            String raw = exchange.getRequestURI().getRawQuery();
            this.query = fields(raw == null ? "" : raw);
        }

        public String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** The body as a JSON object (a form body gives its fields; anything else an empty object). */
        public JSONObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (header("Content-Type").startsWith("application/x-www-form-urlencoded")) {
                return fields(text);
            }
            return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
        }

        /** The parts of a multipart/form-data body. */
        public List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(header("Content-Type"));
            if (!m.find()) return parts;
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = {'\r', '\n', '\r', '\n'};
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                parts.add(new Part(new String(body, start, headEnd - start, StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, headEnd + 4, next - 2)));
                at = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] target, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
                for (int j = 0; j < target.length; j++) {
                    if (data[i + j] != target[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    /** One multipart part; filename is null for a plain field. */
    public static final class Part {
        public final String filename;
        public final String type;
        public final byte[] bytes;

        Part(String head, byte[] bytes) {
            this.filename = find(head, "(?i)filename=\"([^\"]*)\"");
            String type = find(head, "(?i)content-type:\\s*(\\S+)");
            if (type == null) type = filename == null ? null : URLConnection.guessContentTypeFromName(filename);
            this.type = type == null ? "application/octet-stream" : type;
            this.bytes = bytes;
        }

        private static String find(String text, String regex) {
            Matcher m = Pattern.compile(regex).matcher(text);
            return m.find() ? m.group(1) : null;
        }
    }

    private static final class StoredFile {
        final String type;
        final byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }
}
