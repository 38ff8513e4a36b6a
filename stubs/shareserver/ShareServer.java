// A small working replacement for the app's share server, which can't be had here: the JDK's HttpServer
// on loopback. POST /share with a share's JSON keeps the share and answers with a short link to it;
// GET /s/<key> sends the visitor on to the shared URL.
package shareserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareServer {
    private final HttpServer server;
    private final Map<String, String> sharedUrls = new ConcurrentHashMap<>();
    private final AtomicInteger lastKey = new AtomicInteger();

    public ShareServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/share", this::share);
        server.createContext("/s/", this::open);
        server.start();
    }

    /** The address that the app's "share_server_url" setting names. */
    public String getUrl() {
        return base() + "/share";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void share(HttpExchange exchange) throws IOException {
        try {
            JSONObject share = new JSONObject(read(exchange.getRequestBody()));
            String key = Integer.toString(lastKey.incrementAndGet(), 36);
            sharedUrls.put(key, share.getString("url"));
            JSONObject answer = new JSONObject().put("url", base() + "/s/" + key).put("summary", share.optString("summary"))
                    .put("shareKey", key).put("type", share.optString("type")).put("shareUrl", share.getString("url"));
            send(exchange, 200, answer.toString());
        } catch (Exception e) {
            send(exchange, 400, "{}");
        }
    }

    private void open(HttpExchange exchange) throws IOException {
        String url = sharedUrls.get(exchange.getRequestURI().getPath().substring("/s/".length()));
        if (url == null) {
            send(exchange, 404, "");
            return;
        }
        exchange.getResponseHeaders().set("Location", url);
        send(exchange, 302, "");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
