/*
 * Stands in for the weather service (WEATHER_LIVE) and its geo-IP lookup, which can't be had here:
 * a small HTTP server on this machine that the tests start and point the library's URLs at.
 * - /myip places the caller's IPv4 address by a table of address ranges (addAddressRange).
 * - /api/location finds places of a small gazetteer by name (q) or nearest to coordinates (ltd, lng).
 * - /api/weather computes the weather of a place for the next hours and days: the sun's height from
 *   latitude, longitude and time, a seasonal and daily temperature curve, and clouds, wind and rain
 *   from a hash of place and hour, so that a place and hour always get the same weather.
 * Both /api calls want the key the server was started with (api_key).
 */
package stubserver.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherServer {

    /** id, city, state, country, latitude, longitude, time-zone offset in seconds */
    private static final Object[][] PLACES = {
            {"paris", "Paris", "Ile-de-France", "France", 48.8566, 2.3522, 3600},
            {"london", "London", "England", "United Kingdom", 51.5074, -0.1278, 0},
            {"new-york", "New York", "New York", "United States", 40.7128, -74.0060, -18000},
            {"tokyo", "Tokyo", "Tokyo", "Japan", 35.6762, 139.6503, 32400},
            {"sydney", "Sydney", "New South Wales", "Australia", -33.8688, 151.2093, 36000},
            {"sao-paulo", "Sao Paulo", "Sao Paulo", "Brazil", -23.5505, -46.6333, -10800},
            {"cairo", "Cairo", "Cairo", "Egypt", 30.0444, 31.2357, 7200},
            {"reykjavik", "Reykjavik", "Capital Region", "Iceland", 64.1466, -21.9426, 0},
    };
    private static final long NEW_MOON_2000 = 947182440L;
    private static final double LUNAR_MONTH_DAYS = 29.530588;

    private final HttpServer server;
    private final String apiKey;
    private final List<double[]> ranges = new ArrayList<>();
    private final Map<String, AtomicInteger> requests = new HashMap<>();

    public WeatherServer(String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/myip", this::myIp);
        server.createContext("/api/location", this::location);
        server.createContext("/api/weather", this::weather);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests a path has had. */
    public synchronized int requestCount(String path) {
        AtomicInteger count = requests.get(path);
        return count == null ? 0 : count.get();
    }

    /** Addresses of the range (IPv4 CIDR, like "127.0.0.0/8") are placed at the given point. */
    public synchronized void addAddressRange(String cidr, double latitude, double longitude) {
        String[] parts = cidr.split("/");
        ranges.add(new double[]{ipv4(parts[0]), Integer.parseInt(parts[1]), latitude, longitude});
    }

    private static long ipv4(String address) {
        long value = 0;
        for (String part : address.split("\\.")) {
            value = value * 256 + Integer.parseInt(part);
        }
        return value;
    }

    private void myIp(HttpExchange exchange) throws IOException {
        count(exchange);
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        synchronized (this) {
            for (double[] range : ranges) {
                long mask = range[1] == 0 ? 0 : (0xFFFFFFFFL << (32 - (int) range[1])) & 0xFFFFFFFFL;
                if (ip.indexOf('.') > 0 && (ipv4(ip) & mask) == ((long) range[0] & mask)) {
                    send(exchange, 200, String.format(Locale.US, "{\"ip\":\"%s\",\"latitude\":%.4f,\"longitude\":%.4f}", ip, range[2], range[3]));
                    return;
                }
            }
        }
        send(exchange, 404, "{\"error\":\"unknown address " + ip + "\"}");
    }

    private void location(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (query == null) {
            return;
        }
        StringBuilder out = new StringBuilder("[");
        String name = query.get("q");
        if (name != null && !name.isEmpty()) {
            for (Object[] place : PLACES) {
                if (((String) place[1]).toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) {
                    appendPlace(out, place);
                }
            }
        } else if (query.containsKey("ltd") && query.containsKey("lng")) {
            double latitude = Double.parseDouble(query.get("ltd"));
            double longitude = Double.parseDouble(query.get("lng"));
            Object[] nearest = null;
            double best = Double.MAX_VALUE;
            for (Object[] place : PLACES) {
                double distance = distanceKm(latitude, longitude, (Double) place[4], (Double) place[5]);
                if (distance < best) {
                    best = distance;
                    nearest = place;
                }
            }
            appendPlace(out, nearest);
        } else {
            send(exchange, 400, "{\"error\":\"q or ltd and lng wanted\"}");
            return;
        }
        send(exchange, 200, out.append("]").toString());
    }

    private static void appendPlace(StringBuilder out, Object[] place) {
        if (out.length() > 1) {
            out.append(',');
        }
        out.append(String.format(Locale.US, "{\"id\":\"%s\",\"name\":\"%s, %s\",\"city\":\"%s\",\"state\":\"%s\",\"country\":\"%s\",\"ltd\":%.4f,\"lng\":%.4f,\"tz\":%d}",
                place[0], place[1], place[3], place[1], place[2], place[3], place[4], place[5], place[6]));
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (query == null) {
            return;
        }
        double latitude, longitude;
        try {
            latitude = Double.parseDouble(query.get("ltd"));
            longitude = Double.parseDouble(query.get("lng"));
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":\"ltd and lng wanted\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        long firstHour = now - now % 3600;
        long firstDay = now - now % 86400;
        StringBuilder out = new StringBuilder("{\"updated\":").append(now).append(",\"days\":[");
        for (int d = 0; d < 5; d++) {
            long dayStart = firstDay + d * 86400L;
            double max = -1000, min = 1000;
            int wet = 0;
            for (int h = 0; h < 24; h++) {
                Sky sky = new Sky(latitude, longitude, dayStart + h * 3600L);
                max = Math.max(max, sky.temperature);
                min = Math.min(min, sky.temperature);
                wet += sky.precipitation > 0 ? 1 : 0;
            }
            double noonHours = 12 - longitude / 15;
            Sky noon = new Sky(latitude, longitude, dayStart + (long) (noonHours * 3600));
            double dayLength = hourAngle(latitude, noon.declination, 0) / 15;
            double twilight = hourAngle(latitude, noon.declination, -6) / 15;
            double moonAge = ((dayStart - NEW_MOON_2000) / 86400.0) % LUNAR_MONTH_DAYS;
            long sunrise = dayStart + (long) ((noonHours - dayLength) * 3600);
            long moonrise = sunrise + (long) (moonAge / LUNAR_MONTH_DAYS * 86400);
            out.append(d == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"time\":%d,\"code\":%d,\"symbol\":%d,\"text\":\"%s\",\"max\":%.1f,\"min\":%.1f,\"precip_chance\":%d,"
                            + "\"sunrise\":%d,\"sunset\":%d,\"dawn\":%d,\"dusk\":%d,\"noon\":%d,\"moonrise\":%d,\"moonset\":%d}",
                    dayStart, noon.code, noon.symbol, noon.text, max, min, wet * 100 / 24,
                    sunrise, dayStart + (long) ((noonHours + dayLength) * 3600),
                    dayStart + (long) ((noonHours - twilight) * 3600), dayStart + (long) ((noonHours + twilight) * 3600),
                    dayStart + (long) (noonHours * 3600), moonrise, moonrise + 44640));
        }
        out.append("],\"hours\":[");
        for (int h = 0; h < 24; h++) {
            Sky sky = new Sky(latitude, longitude, firstHour + h * 3600L);
            out.append(h == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"time\":%d,\"daytime\":%b,\"code\":%d,\"symbol\":%d,\"text\":\"%s\",\"temp\":%.1f,\"feels\":%.1f,\"dew\":%.1f,"
                            + "\"precip\":%.1f,\"wind\":%.1f,\"pressure\":%.1f,\"humidity\":%.0f,\"visibility\":%.1f,\"clouds\":%.0f,\"uv\":%.1f}",
                    sky.time, sky.daytime, sky.code, sky.symbol, sky.text, sky.temperature, sky.feelsLike, sky.dewPoint,
                    sky.precipitation, sky.wind, sky.pressure, sky.humidity, sky.visibility, sky.clouds, sky.uv));
        }
        send(exchange, 200, out.append("]}").toString());
    }

    /** Degrees from solar noon at which the sun is at the given height; 0 or 180 in polar night or day. */
    private static double hourAngle(double latitude, double declination, double height) {
        double phi = Math.toRadians(latitude), delta = Math.toRadians(declination);
        double cos = (Math.sin(Math.toRadians(height)) - Math.sin(phi) * Math.sin(delta)) / (Math.cos(phi) * Math.cos(delta));
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
    }

    /** The weather at a place and time. */
    private static class Sky {
        final long time;
        final double declination, temperature, clouds, humidity, precipitation, wind, pressure, visibility, dewPoint, feelsLike, uv;
        final boolean daytime;
        final int code, symbol;
        final String text;

        Sky(double latitude, double longitude, long time) {
            this.time = time;
            int dayOfYear = (int) ((time / 86400) % 365.2425);
            declination = 23.44 * Math.sin(2 * Math.PI * (284 + dayOfYear) / 365);
            double solarHours = ((time % 86400) / 3600.0 + longitude / 15 + 24) % 24;
            double phi = Math.toRadians(latitude), delta = Math.toRadians(declination);
            double height = Math.asin(Math.sin(phi) * Math.sin(delta)
                    + Math.cos(phi) * Math.cos(delta) * Math.cos(Math.toRadians(15 * (solarHours - 12))));
            daytime = height > 0;
            SplittableRandom hour = new SplittableRandom(Math.round(latitude * 100) * 1_000_003L + Math.round(longitude * 100) * 7919L + time / 3600);
            SplittableRandom spell = new SplittableRandom(Math.round(latitude * 10) * 31L + Math.round(longitude * 10) + time / 10800);
            double season = 0.25 * Math.abs(latitude) * Math.cos(2 * Math.PI * (dayOfYear - 200) / 365.2425) * Math.signum(latitude);
            temperature = 28 - 0.45 * Math.abs(latitude) + season + 4 * Math.cos(2 * Math.PI * (solarHours - 15) / 24) + hour.nextDouble(-1, 1);
            clouds = spell.nextDouble(0, 100);
            humidity = Math.min(100, 35 + clouds * 0.6 + hour.nextDouble(0, 5));
            precipitation = clouds > 75 ? (clouds - 75) / 5 : 0;
            wind = 2 + spell.nextDouble(0, 35);
            pressure = 1013 - (clouds - 50) * 0.3;
            dewPoint = temperature - (100 - humidity) / 5;
            feelsLike = temperature < 10 ? temperature - wind * 0.1 : temperature + (humidity - 50) * 0.05;
            uv = daytime ? 10 * Math.sin(height) * (1 - clouds / 150) : 0;
            boolean fog = precipitation == 0 && humidity >= 93 && wind < 8;
            visibility = fog ? 0.5 : precipitation > 0 ? 5 : 10;
            if (precipitation > 0 && temperature < 1) {
                code = 326; symbol = 19; text = "Light snow";
            } else if (precipitation > 3 && temperature > 18) {
                code = 389; symbol = 24; text = "Thunderstorm";
            } else if (precipitation > 0) {
                code = 296; symbol = 17; text = "Light rain";
            } else if (fog) {
                code = 248; symbol = 7; text = "Fog";
            } else if (clouds > 60) {
                code = 119; symbol = 3; text = "Cloudy";
            } else {
                code = 113; symbol = daytime ? 1 : 8; text = daytime ? "Sunny" : "Clear";
            }
        }
    }

    /** The query of a request to /api, or null after refusing it for a wrong key. */
    private Map<String, String> query(HttpExchange exchange) throws IOException {
        count(exchange);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!apiKey.equals(query.get("api_key"))) {
            send(exchange, 401, "{\"error\":\"bad api_key\"}");
            return null;
        }
        return query;
    }

    private synchronized void count(HttpExchange exchange) {
        requests.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new AtomicInteger()).incrementAndGet();
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
