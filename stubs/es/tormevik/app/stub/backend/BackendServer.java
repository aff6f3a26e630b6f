package es.tormevik.app.stub.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST backend (the real one can't be had here): a small HTTP server on
 * 127.0.0.1 built on the JDK's com.sun.net.httpserver. It parses form-urlencoded and multipart
 * bodies, routes "POST /api/<path>" to the handlers that the areas register, and answers JSON;
 * "GET /uploads/<folder>/<name>" answers the bytes kept there.
 * State lives in a {@link Store} computed from the requests; catalogue data comes from a seed
 * JSON file. Run: java ... BackendServer <seed.json> <port> (port 0 = any free port).
 */
public class BackendServer {

    /**
     * The areas whose handlers this server serves. One class per area registers its own paths;
     * a new area is added to this list.
     */
    public static List<Area> areas() {
        return Arrays.<Area>asList(new UserArea(), new ManagerArea(), new UtilArea(), new SettingsArea(), new HelpArea(), new ExploreArea(), new ChatArea(), new ExperienceArea(), new MediaArea(), new BookingArea());
    }

    /**
     * One group of endpoints. register() adds its paths with {@link #post} (or {@link #get}).
     */
    public interface Area {
        void register(BackendServer server);
    }

    /**
     * Answers one request. The returned object is sent with status 200 (a "status":"200" field is
     * added when absent); a {@link Fail} gives its code; Request.raw() sends bytes instead.
     */
    public interface Handler {
        JsonObject handle(Request request) throws Exception;
    }

    /**
     * Thrown by a handler to answer with an HTTP error code, e.g. 403, 404, 406.
     */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * A sent file part of a multipart body.
     */
    public static class Upload {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    /**
     * One parsed request: its text fields (form, multipart or query), its file parts, the
     * X-API-KEY token and the user whose live session that token is (null without a token).
     */
    public static class Request {
        public String method;
        public String path;
        public String token;
        public Store.User user;
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        byte[] rawBody;
        String rawType;

        /**
         * The field's value, or "" when it was not sent.
         */
        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }

        /**
         * The session user; answers 403 when the request carries no live session token.
         */
        public Store.User needUser() {
            if (user == null) {
                throw new Fail(403, "no session");
            }
            return user;
        }

        /**
         * Makes the reply these bytes instead of the handler's JSON.
         */
        public void raw(byte[] body, String contentType) {
            rawBody = body;
            rawType = contentType;
        }
    }

    public final Store store;
    public final int port;
    public HttpServer server;
    public ExecutorService executor;
    public final Map<String, Handler> routes = new HashMap<String, Handler>();

    public BackendServer(Store store, int port) {
        this.store = store;
        this.port = port;
        for (Area area : areas()) {
            area.register(this);
        }
    }

    public BackendServer(String seedPath, int port) throws IOException {
        this(new Store(seedPath), port);
    }

    public Store store() {
        return store;
    }

    /**
     * Routes "POST /api/" + path to the handler.
     */
    public void post(String path, Handler handler) {
        routes.put("POST " + path, handler);
    }

    public void get(String path, Handler handler) {
        routes.put("GET " + path, handler);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * The base URL for -Dqta.api.url, e.g. http://127.0.0.1:4567/
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public final void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reply;
        Request request = new Request();
        try {
            request.method = exchange.getRequestMethod();
            // Double slashes and the trailing blanks of some declared paths are dropped.
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").trim();
            request.path = path.startsWith("/api/") ? path.substring(5) : path;
            parseQuery(exchange.getRequestURI().getRawQuery(), request.fields);
            parseBody(exchange, request);
            request.token = exchange.getRequestHeaders().getFirst("X-API-KEY");
            if (request.token != null && !request.token.isEmpty()) {
                request.user = store.session(request.token);
                if (request.user == null) {
                    throw new Fail(403, "unknown or closed session");
                }
            }
            Handler handler = path.startsWith("/api/") ? routes.get(request.method + " " + request.path) : null;
            if (path.startsWith("/uploads/") && request.method.equals("GET")) {
                handler = this::upload;
            }
            if (handler == null) {
                throw new Fail(404, "no such endpoint: " + request.method + " " + path);
            }
            // One request at a time touches the store, so a handler's reads and writes stay together.
            synchronized (store) {
                reply = handler.handle(request);
            }
            if (reply == null) {
                reply = new JsonObject();
            }
            if (!reply.has("status")) {
                reply.addProperty("status", "200");
            }
        } catch (Fail fail) {
            code = fail.code;
            reply = error(code, fail.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = error(code, String.valueOf(e));
        }
        byte[] body;
        String type;
        if (code == 200 && request.rawBody != null) {
            body = request.rawBody;
            type = request.rawType;
        } else {
            // Like a PHP backend's json_encode, non-ASCII characters go as JSON unicode escapes: the
            // app reads a body one byte per char (AppUtils.readInputToString).
            body = asciiJson(reply.toString()).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * GET /uploads/...: the bytes the store keeps at that path (Store.saveFile), typed by the file
     * name's extension; 404 for a path it does not keep.
     */
    public JsonObject upload(Request r) {
        byte[] bytes = store.file(r.path.substring(1));
        if (bytes == null) {
            throw new Fail(404, "no such file: " + r.path);
        }
        String type = URLConnection.guessContentTypeFromName(r.path);
        r.raw(bytes, type == null ? "application/octet-stream" : type);
        return null;
    }

    /**
     * The JSON text with every non-ASCII character written as a JSON unicode escape (they can only
     * stand inside strings).
     */
    public static String asciiJson(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    public static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", String.valueOf(code));
        reply.addProperty("message", message);
        return reply;
    }

    public static void parseBody(HttpExchange exchange, Request request) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.ISO_8859_1), request.fields);
        } else if (lower.startsWith("multipart/")) {
            int at = lower.indexOf("boundary=");
            if (at < 0) {
                throw new Fail(400, "multipart body without boundary");
            }
            String boundary = type.substring(at + 9).split(";")[0].trim();
            if (boundary.startsWith("\"")) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            parseMultipart(body, boundary, request);
        }
    }

    public static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Splits the body at "--boundary" lines; each part has its headers, a blank line and its
     * content. Parts with a filename become uploads, the others text fields.
     */
    public static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // The line break before the delimiter belongs to the delimiter.
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int skip = 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                skip = 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, Math.min(headerEnd + skip, end), end);
                addPart(headers, content, request);
            }
            at = next;
        }
    }

    public static void addPart(String headers, byte[] content, Request request) {
        String name = null;
        String fileName = null;
        String contentType = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = param(line, "name");
                fileName = param(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            Upload upload = new Upload();
            upload.name = name;
            upload.fileName = fileName;
            upload.contentType = contentType;
            upload.bytes = content;
            request.files.put(name, upload);
        } else {
            request.fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /**
     * The value of ' key="value"' in a header line, or null.
     */
    public static String param(String line, String key) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String value = p.substring(key.length() + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    public static int skipLineEnd(byte[] body, int at) {
        if (at < body.length && body[at] == '\r') {
            at++;
        }
        if (at < body.length && body[at] == '\n') {
            at++;
        }
        return at;
    }

    public static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Starts the server with the given seed file and port and prints its URL; stops on Ctrl-C.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer <seed.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        final BackendServer backend = new BackendServer(args[0], port);
        backend.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                backend.stop();
            }
        });
        System.out.println(backend.url());
    }
}
