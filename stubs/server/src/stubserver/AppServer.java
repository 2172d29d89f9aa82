// Stand-in for the app's own server, which cannot be had: in memory, on loopback.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's own server (its GraphQL API, the "mapi" REST paths and the Qiniu upload
 * host): a small in-memory server on loopback. Handlers are added per path with handle(); a key
 * "POST /x" takes only POSTs under /x, a key "/x" any method; the longest match wins.
 */
public class AppServer {

    public final Store store = new Store();
    /** Files stored by the Qiniu-style upload, by key. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Global business settings: agreement links, ad sites, the latest app version. */
    public final GlobalInfoHandler global = new GlobalInfoHandler(this);
    private final HttpServer http;
    private final Map<String, HttpHandler> routes = new TreeMap<>();

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        handle("/graphql/graphql", new GraphQlHandler(this));
        handle("/graphql/mapi/", new RestHandler(this));
        handle("/graphql/mapi/global/", global);
        handle("/agreement/", global);
        QiniuHandler qiniu = new QiniuHandler(this);
        handle("POST /", qiniu);
        handle("/files/", qiniu);
        handle("GET /", new WebPagesHandler());
    }

    /** Starts on the given port (0: a free one) of the loopback address. */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** For example http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void handle(String key, HttpHandler handler) {
        routes.put(key, handler);
    }

    /** The last SMS code issued to the phone and not yet used, or null. */
    public String smsCode(String phone) {
        return store.smsCode(phone);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        HttpHandler best = null;
        int bestLen = -1;
        synchronized (this) {
            for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
                String key = e.getKey();
                int sp = key.indexOf(' ');
                if (sp > 0 && !key.substring(0, sp).equals(ex.getRequestMethod())) continue;
                String prefix = key.substring(sp + 1);
                if (path.startsWith(prefix) && prefix.length() > bestLen) {
                    best = e.getValue();
                    bestLen = prefix.length();
                }
            }
        }
        try {
            if (best == null) {
                send(ex, 404, "text/plain", "not found");
            } else {
                best.handle(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server until the process ends: java stubserver.AppServer [port] */
    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }
}
