// Stands in for the WA server and WeChat's sign-in server: a loopback HTTP server (com.sun.net.httpserver)
// at the address of manifest meta-data com.wa.sdk.BASE_URL, with the game's own endpoints (AppRoutes, YoukuRoutes).
// Endpoints are registered by path; every request is recorded.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class LoopbackServer {
    public static final int PORT = 18089;

    private static final String SHARED = "stub.LoopbackServer.server";
    private static LoopbackServer instance;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Request> received = new ArrayList<>();

    public interface Route {
        String serve(Request req) throws Exception;
    }

    public static final class Request {
        public final String method, path;
        public final Map<String, String> params;
        public final byte[] body;
        public int status = 200;
        public String contentType = "application/json;charset=utf-8";
        private final HttpExchange exchange;

        Request(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(body, StandardCharsets.UTF_8);
            Map<String, String> params;
            try {
                params = parse(query != null && form.isEmpty() ? query : form);
            } catch (IllegalArgumentException notAForm) { // a raw body (a crash log) is kept as it came
                params = new LinkedHashMap<>();
            }
            this.params = params;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        private static Map<String, String> parse(String s) {
            Map<String, String> map = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return map;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return map;
        }
    }

    private LoopbackServer() {
    }

    public static synchronized LoopbackServer start() {
        if (instance == null) {
            instance = new LoopbackServer();
            CoreRoutes.register(instance);
            WeChatRoutes.register(instance);
            PayRoutes.register(instance);
            UserRoutes.register(instance);
            CnRoutes.register(instance);
            AppRoutes.register(instance);
            YoukuRoutes.register(instance);
        }
        // One HttpServer per JVM, kept in the system properties so that every class loader
        // (Robolectric sandboxes, plain tests) shares it; it serves the latest instance started.
        Properties shared = System.getProperties();
        synchronized (shared) {
            HttpServer server = (HttpServer) shared.get(SHARED);
            if (server == null) {
                server = bind();
                server.start();
                shared.put(SHARED, server);
            }
            Object owner = shared.get(SHARED + ".owner");
            if (owner != instance) {
                if (owner != null) server.removeContext("/");
                server.createContext("/", instance::exchange);
                shared.put(SHARED + ".owner", instance);
            }
        }
        return instance;
    }

    /** waits while another process (an other test run) holds the port */
    private static HttpServer bind() {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (tries >= 600) throw new IllegalStateException(e);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void handle(String path, Route route) {
        routes.put(path, route);
    }

    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    public void reset() {
        synchronized (received) {
            received.clear();
        }
    }

    private void exchange(HttpExchange ex) throws java.io.IOException {
        byte[] reply;
        int status;
        String type;
        try {
            Request req = new Request(ex, readAll(ex.getRequestBody()));
            synchronized (received) {
                received.add(req);
            }
            Route route = routes.get(req.path);
            if (route == null) {
                status = 404;
                type = "text/plain";
                reply = "Not Found".getBytes(StandardCharsets.UTF_8);
            } else {
                reply = route.serve(req).getBytes(StandardCharsets.UTF_8);
                status = req.status;
                type = req.contentType;
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain";
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("LoopbackServer on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }
}
