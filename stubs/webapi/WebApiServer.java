// Stand-in for the web APIs the app called and that can't be had here: weather forecast (DarkSky shape), IP location, geocoding (reverse and search) and the radar page. Answers are computed from the request.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class WebApiServer {
    // city | region | country | country code | lat | lng
    static final String[] CITIES = {
            "Oslo|Oslo|Norway|NO|59.9139|10.7522", "Paris|Ile-de-France|France|FR|48.8566|2.3522",
            "London|England|United Kingdom|GB|51.5074|-0.1278", "New York|New York|United States|US|40.7128|-74.006",
            "Tokyo|Tokyo|Japan|JP|35.6762|139.6503", "Berlin|Berlin|Germany|DE|52.52|13.405",
            "Sydney|New South Wales|Australia|AU|-33.8688|151.2093", "Hanoi|Hanoi|Vietnam|VN|21.0285|105.8542",
            "Ho Chi Minh City|Ho Chi Minh|Vietnam|VN|10.8231|106.6297", "Madrid|Madrid|Spain|ES|40.4168|-3.7038",
            "Moscow|Moscow|Russia|RU|55.7558|37.6173", "Beijing|Beijing|China|CN|39.9042|116.4074",
            "Singapore|Singapore|Singapore|SG|1.3521|103.8198", "Delhi|Delhi|India|IN|28.7041|77.1025",
            "Cairo|Cairo|Egypt|EG|30.0444|31.2357", "Nairobi|Nairobi|Kenya|KE|-1.2921|36.8219",
            "Toronto|Ontario|Canada|CA|43.6532|-79.3832", "Los Angeles|California|United States|US|34.0522|-118.2437",
            "Mexico City|Mexico City|Mexico|MX|19.4326|-99.1332", "Sao Paulo|Sao Paulo|Brazil|BR|-23.5505|-46.6333",
            "Buenos Aires|Buenos Aires|Argentina|AR|-34.6037|-58.3816", "Reykjavik|Capital Region|Iceland|IS|64.1466|-21.9426",
            "Helsinki|Uusimaa|Finland|FI|60.1699|24.9384", "Anchorage|Alaska|United States|US|61.2181|-149.9003"};
    private static HttpServer server;

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", WebApiServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery(), body;
            String type = "application/json";
            int code = 200;
            if (path.startsWith("/forecast/")) {
                String[] p = path.substring(10).split(",");
                long t = p.length > 2 ? Long.parseLong(p[2]) : System.currentTimeMillis() / 1000;
                body = forecast(Double.parseDouble(p[0]), Double.parseDouble(p[1]), t);
            } else if (path.equals("/iplocation")) {
                // The city is picked by hashing the caller's address string, so one address always
                // gets the same city; real IP-location services look the address up instead.
                String[] c = CITIES[Math.floorMod(ex.getRemoteAddress().getAddress().getHostAddress().hashCode(), CITIES.length)].split("\\|");
                body = "{\"country_code\":\"" + c[3] + "\",\"city\":\"" + c[0] + "\",\"country\":\"" + c[2]
                        + "\",\"latitude\":" + c[4] + ",\"longitude\":" + c[5] + "}";
            } else if (path.equals("/geocode/json") && param(q, "latlng") != null) {
                String[] ll = param(q, "latlng").split(",");
                // Only the nearest listed city comes back, at any distance, whereas Google's
                // geocoder returns addresses at the point.
                body = geocode(nearest(Double.parseDouble(ll[0]), Double.parseDouble(ll[1])), null);
            } else if (path.equals("/geocode/json") && param(q, "address") != null) {
                // Only listed city names that contain the lowercased text match, whereas Google's
                // geocoder parses free-form addresses.
                body = geocode(-1, param(q, "address").toLowerCase());
            } else if (path.equals("/radar")) {
                type = "text/html";
                body = "<html><body><h1>Radar: " + param(q, "layer") + "</h1><p>Place: " + param(q, "lat") + ", "
                        + param(q, "lng") + "</p><p>Frame " + param(q, "frame") + "</p></body></html>";
            } else {
                code = 404;
                body = "{\"error\":\"not found\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static String param(String query, String name) throws Exception {
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(name)) return URLDecoder.decode(kv.substring(i + 1), "UTF-8");
        }
        return null;
    }

    static int nearest(double lat, double lng) {
        int best = 0;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < CITIES.length; i++) {
            String[] c = CITIES[i].split("\\|");
            double dLat = lat - Double.parseDouble(c[4]), dLng = (lng - Double.parseDouble(c[5])) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < bestD) {
                bestD = dLat * dLat + dLng * dLng;
                best = i;
            }
        }
        return best;
    }

    /** Google-geocoding shape: the city at index, or every city whose name contains the search text. */
    static String geocode(int index, String search) {
        StringBuilder sb = new StringBuilder("{\"results\":[");
        int n = 0;
        for (int i = 0; i < CITIES.length; i++) {
            String[] c = CITIES[i].split("\\|");
            if (i != index && (search == null || !c[0].toLowerCase().contains(search))) continue;
            sb.append(n++ > 0 ? "," : "").append("{\"formatted_address\":\"").append(c[0]).append(", ").append(c[2])
                    .append("\",\"address_components\":[").append(comp(c[0], c[0], "locality")).append(',')
                    .append(comp(c[1], c[1], "administrative_area_level_1")).append(',').append(comp(c[2], c[3], "country"))
                    .append("],\"geometry\":{\"location\":{\"lat\":").append(c[4]).append(",\"lng\":").append(c[5]).append("}}}");
        }
        return sb.append("],\"status\":\"").append(n > 0 ? "OK" : "ZERO_RESULTS").append("\"}").toString();
    }

    static String comp(String longName, String shortName, String type) {
        return "{\"long_name\":\"" + longName + "\",\"short_name\":\"" + shortName + "\",\"types\":[\"" + type + "\",\"political\"]}";
    }

    /** DarkSky-shaped forecast in Fahrenheit: currently at t, 49 hours from t's hour, 8 days from t's local midnight. */
    static String forecast(double lat, double lng, long t) {
        // The zone comes from longitude alone, one hour per 15 degrees rounded, so lng 139.6503
        // gives offset 9 and Etc/GMT-9, the Etc sign being reversed. DarkSky used the place's real
        // zone.
        int offset = (int) Math.round(lng / 15);
        String tz = offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset);
        StringBuilder sb = new StringBuilder("{\"latitude\":" + lat + ",\"longitude\":" + lng + ",\"timezone\":\"" + tz
                + "\",\"offset\":" + offset + ",\"currently\":" + point(lat, lng, t, offset, 0) + ",\"hourly\":{\"summary\":\"Hourly forecast\",\"icon\":\"partly-cloudy-day\",\"data\":[");
        long hour = t / 3600 * 3600;
        for (int i = 0; i < 49; i++) sb.append(i > 0 ? "," : "").append(point(lat, lng, hour + i * 3600L, offset, 1));
        sb.append("]},\"daily\":{\"summary\":\"Daily forecast\",\"icon\":\"partly-cloudy-day\",\"data\":[");
        long day = Math.floorDiv(t + offset * 3600L, 86400) * 86400 - offset * 3600L;
        for (int i = 0; i < 8; i++) sb.append(i > 0 ? "," : "").append(point(lat, lng, day + i * 86400L, offset, 2));
        return sb.append("]}}").toString();
    }

    /** One data point; kind 0 = currently, 1 = hour, 2 = day. */
    static String point(double lat, double lng, long t, int offset, int kind) {
        double doy = (t / 86400.0) % 365.25, localHour = ((t / 3600.0 + offset) % 24 + 24) % 24;
        double season = Math.cos(2 * Math.PI * (doy - 15) / 365.25) * Math.signum(lat);
        double c = 30 - 0.4 * Math.abs(lat) - 0.18 * Math.abs(lat) * season + 2 * Math.sin(lng * 0.1 + lat * 0.07)
                + 3 * Math.sin(Math.floor(t / 86400.0) * 1.7 + lat + lng);
        // Values are computed from position and time rather than observed, so repeating a request
        // with the same time gives the same body.
        double wet = frac(Math.sin(lat * 12.9898 + lng * 78.233 + Math.floor(t / 10800.0) * 0.37) * 43758.5453);
        double wind = 2 + 18 * frac(wet * 7.13), humidity = 0.35 + 0.6 * wet;
        boolean day = kind == 2 || (localHour >= 6 && localHour < 18);
        String icon = wet > 0.75 ? (c < 1 ? "snow" : "rain") : wet > 0.55 ? "cloudy" : wind > 17 ? "wind"
                : wet > 0.35 ? (day ? "partly-cloudy-day" : "partly-cloudy-night") : day ? "clear-day" : "clear-night";
        String summary = icon.equals("snow") ? "Snow" : icon.equals("rain") ? "Rain" : icon.equals("cloudy") ? "Overcast"
                : icon.equals("wind") ? "Windy" : icon.startsWith("partly") ? "Partly Cloudy" : "Clear";
        StringBuilder sb = new StringBuilder("{\"time\":" + t + ",\"summary\":\"" + summary + "\",\"icon\":\"" + icon + "\"");
        double dc = 5 * Math.cos(2 * Math.PI * (localHour - 15) / 24);
        if (kind == 2) {
            double d = 2.5 * Math.sin(Math.toRadians(lat)) * Math.cos(2 * Math.PI * (doy - 172) / 365.25);
            sb.append(",\"temperatureMax\":").append(f(c + 5)).append(",\"temperatureMin\":").append(f(c - 5))
                    .append(",\"sunriseTime\":").append(t + (long) ((6 - d) * 3600)).append(",\"sunsetTime\":").append(t + (long) ((18 + d) * 3600));
        } else {
            sb.append(",\"temperature\":").append(f(c + dc)).append(",\"apparentTemperature\":").append(f(c + dc - wind / 8));
        }
        // Pressure appears only in currently, whereas DarkSky also gave it for hours and days.
        if (kind == 0) sb.append(",\"pressure\":").append(r2(1000 + 25 * wet));
        return sb.append(",\"humidity\":").append(r2(humidity)).append(",\"windSpeed\":").append(r2(wind))
                .append(",\"precipProbability\":").append(r2(wet > 0.75 ? wet : wet / 3)).append('}').toString();
    }

    static double frac(double x) {
        return x - Math.floor(x);
    }

    static double f(double celsius) {
        return r2(celsius * 9 / 5 + 32);
    }

    static double r2(double x) {
        return Math.round(x * 100) / 100.0;
    }
}
