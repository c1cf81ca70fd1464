// Stand-in for the quinoa SDK's servers, which can't be had: the config server (GET /config serves
// the config document it holds), the error server (POST /errors, JSON, needs X-API-Key), the event
// upload server (POST /events, gzipped event files) and the notification event server
// (POST /notification-events, JSON). It listens on this machine and keeps what it receives.
package stubserver.quinoa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class QuinoaServer {
    /** One request as received; the body of an event upload is kept unzipped. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Received(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private volatile String config = "{}";

    private QuinoaServer(HttpServer server) {
        this.server = server;
        server.createContext("/config", exchange -> {
            record(exchange, readBody(exchange));
            respond(exchange, "GET".equals(exchange.getRequestMethod()) ? 200 : 405, config);
        });
        server.createContext("/errors", exchange -> {
            String body = readBody(exchange);
            if (!"POST".equals(exchange.getRequestMethod()) || exchange.getRequestHeaders().getFirst("X-API-Key") == null) {
                respond(exchange, 401, "{}");
                return;
            }
            record(exchange, body);
            respond(exchange, 201, "{}");
        });
        server.createContext("/events", exchange -> {
            byte[] gzipped = readBytes(exchange.getRequestBody());
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
                record(exchange, new String(readBytes(in), StandardCharsets.UTF_8));
                respond(exchange, 200, "{}");
            } catch (IOException e) {
                respond(exchange, 400, "{}");
            }
        });
        server.createContext("/notification-events", exchange -> {
            record(exchange, readBody(exchange));
            respond(exchange, "POST".equals(exchange.getRequestMethod()) ? 200 : 405, "{}");
        });
    }

    public static QuinoaServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        QuinoaServer quinoaServer = new QuinoaServer(server);
        server.start();
        return quinoaServer;
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The config document GET /config answers with. */
    public void setConfig(String json) {
        config = json;
    }

    public List<Received> received(String path) {
        List<Received> result = new CopyOnWriteArrayList<>();
        for (Received request : received) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    private void record(HttpExchange exchange, String body) {
        received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), body));
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readBytes(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
