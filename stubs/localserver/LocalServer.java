package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside HTTP servers that the app fetches from (the broker's web services):
 * one small server on 127.0.0.1 answering from its own data. Built-in routes:
 * <ul>
 * <li>{@code /witness?funcNo=501596&uid2=NAME}: the witness card of the agent NAME from
 * {@link #witnesses}, {@code {"results":[{kfbh,username,zybh,tips,mobile}]}}; unknown name or
 * other funcNo: {@code {"error_no":"-1","results":[]}}</li>
 * <li>{@code /time}: the server date, {@code {"results":[{"date":"yyyy-MM-dd HH:mm:ss"}]}}</li>
 * <li>{@code /getip.jsp}: the caller's address, {@code {"cip":"127.0.0.1"}}; {@link #IP_LOOKUP_URL_PROPERTY}
 * points the app's IP lookup here</li>
 * <li>{@code /files/NAME}: bytes stored with {@link #putFile} (the PPT zip, the PDF...), else 404</li>
 * </ul>
 * More routes: {@code LocalServer.get().route("/path", request -> LocalServer.Response.json(...))}.
 * The port is ephemeral unless the system property {@code localserver.port} sets it.
 */
public final class LocalServer {

    /** System property that EUExMacAndIp reads for its IP-lookup URL. */
    public static final String IP_LOOKUP_URL_PROPERTY = "oa.ipLookupUrl";

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        public final String remoteAddress;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseQuery(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            body = readAll(exchange.getRequestBody());
            remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body read as a form ({@code a=1&b=2}). */
        public Map<String, String> form() {
            return parseQuery(bodyText());
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Extra response headers, such as Set-Cookie. */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    private static LocalServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Response> files = new ConcurrentHashMap<>();
    /** Witness cards by agent name: kfbh, username, zybh, tips, mobile. */
    public final Map<String, JSONObject> witnesses = new ConcurrentHashMap<>();

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.start();
        route("/witness", this::witness);
        route("/time", request -> Response.json(new JSONObject().put("results", new JSONArray()
                .put(new JSONObject().put("date",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))))));
        route("/getip.jsp", request -> Response.json(new JSONObject().put("cip", request.remoteAddress)));
        try {
            witnesses.put("agent01", new JSONObject().put("kfbh", "KF0001").put("username", "agent01")
                    .put("zybh", "S0000000000001").put("tips", "请核对见证人员信息").put("mobile", "95500"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server once and points the app's IP lookup at it. */
    public static synchronized LocalServer get() {
        if (instance == null) {
            try {
                instance = new LocalServer(Integer.getInteger("localserver.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(IP_LOOKUP_URL_PROPERTY, instance.url("/getip.jsp"));
        }
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** Registers (or replaces) the route for an exact path. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves {@code body} at {@code /files/name}; returns its URL. */
    public String putFile(String name, String contentType, byte[] body) {
        files.put(name, Response.bytes(contentType, body));
        return url("/files/" + name);
    }

    private Response witness(Request request) throws JSONException {
        JSONObject card = "501596".equals(request.query.get("funcNo"))
                ? witnesses.get(String.valueOf(request.query.get("uid2"))) : null;
        if (card == null) {
            return Response.json(new JSONObject().put("error_no", "-1").put("results", new JSONArray()));
        }
        return Response.json(new JSONObject().put("error_no", "0").put("results", new JSONArray().put(card)));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Route route = routes.get(request.path);
            if (route != null) {
                response = route.handle(request);
            } else if (request.path.startsWith("/files/")) {
                response = files.get(request.path.substring("/files/".length()));
                if (response == null) {
                    response = Response.status(404);
                }
            } else {
                response = Response.status(404);
            }
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach(exchange.getResponseHeaders()::add);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
