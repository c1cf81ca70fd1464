/*
 * Stands in for the help-more config server, which can't be had here: a small HTTP server on this
 * machine that serves, at /badge, the badge's show config it currently holds (set with
 * publish, as an operator would), or 404 while it holds none.
 */
package stubserver.weather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class HelpMoreServer {

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String config;

    public HelpMoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/badge", exchange -> {
            requests.incrementAndGet();
            String body = config;
            WeatherServer.send(exchange, body == null ? 404 : 200, body == null ? "{}" : body);
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/badge";
    }

    public void stop() {
        server.stop(0);
    }

    public int requestCount() {
        return requests.get();
    }

    /** Serves this show config from now on: state 1 shows the badge, startShowDate is epoch ms. */
    public void publish(int version, int state, long startShowDate, int daysAfterInstall, int daysToShowNext) {
        config = String.format(Locale.US, "{\"version\":%d,\"state\":%d,\"startshowdate\":%d,\"daysafterinstall\":%d,\"daystoshownext\":%d}",
                version, state, startShowDate, daysAfterInstall, daysToShowNext);
    }
}
