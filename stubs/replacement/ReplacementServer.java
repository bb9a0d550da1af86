// The replacement server, standing in for the app's own servers, which are not part of this tree: plain
// HTTP on 127.0.0.1 (a given port, or a free one with 0). It loads the JSON data file that the run gives,
// keeps every request that it is sent (see Store), and hands each request to the handler registered for
// the longest matching path prefix (see Routes, the one place where handlers are registered).
// By hand: java -cp <classes and dependencies> replacement.ReplacementServer [--port N] [--data FILE]
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class ReplacementServer {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Answers one family of requests. */
    public interface Handler {
        Reply handle(Request request, Store store) throws Exception;
    }

    /** One request as it came in: method, path, query parameters, headers (lower case) and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, UTF_8);
        }
    }

    /** One answer: HTTP status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", JSON.toJSONString(value).getBytes(UTF_8));
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final TreeMap<String, Handler> routes = new TreeMap<String, Handler>();

    private ReplacementServer(int port, File dataFile) throws IOException {
        store = new Store(dataFile);
        Routes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "replacement-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1 at port (0: a free one) with the data file (null: none). */
    public static ReplacementServer start(int port, File dataFile) throws IOException {
        return new ReplacementServer(port, dataFile);
    }

    /** Registers a handler for every path that starts with prefix. */
    public void route(String prefix, Handler handler) {
        synchronized (routes) {
            routes.put(prefix, handler);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value for the app's base URL settings (e.g. mtop.baseUrl). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private Handler find(String path) {
        synchronized (routes) {
            for (Map.Entry<String, Handler> entry = routes.floorEntry(path); entry != null;
                 entry = routes.lowerEntry(entry.getKey())) {
                if (path.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                if (!header.getValue().isEmpty()) {
                    headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parseQuery(exchange.getRequestURI().getRawQuery()), Collections.unmodifiableMap(headers),
                    readAll(exchange.getRequestBody()));
            store.received(request);
            Handler handler = find(request.path);
            if (handler == null) {
                JSONObject error = new JSONObject();
                error.put("ret", "NOT_FOUND");
                error.put("msg", "no handler for " + request.path);
                reply = Reply.json(404, error);
            } else {
                reply = handler.handle(request, store);
            }
        } catch (Exception e) {
            JSONObject error = new JSONObject();
            error.put("ret", "SYSTEM_ERROR");
            error.put("msg", String.valueOf(e));
            reply = Reply.json(500, error);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(reply.body);
        } finally {
            out.close();
        }
    }

    static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return Collections.unmodifiableMap(query);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        File data = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                data = new File(args[i + 1]);
            } else {
                throw new IllegalArgumentException("usage: ReplacementServer [--port N] [--data FILE]");
            }
        }
        ReplacementServer server = start(port, data);
        System.out.println("replacement server on " + server.getBaseUrl()
                + " (start the app with -D" + "mtop.baseUrl=" + server.getBaseUrl() + ")");
        Thread.currentThread().join();
    }
}
