// Stand-in for the GeoNames server: a small HTTP server answering searchJSON from a places file.
package geonames.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the GeoNames web service (api.geonames.org, a server): a small HTTP server on this machine that
 * answers {@code GET /searchJSON?q=&maxRows=&username=} from a places file in GeoNames' JSON shape
 * ({"geonames":[{name, toponymName, lat, lng, countryName, countryCode, adminName1, fcodeName, population, ...}]}).
 *
 * A place matches when every word of q occurs (ignoring case) in its name, toponymName, adminName1 or countryName,
 * or equals its countryCode. Matches come exact name first, then names starting with q, then the rest, each group
 * by population (largest first), at most maxRows of them (default 100), as {"totalResultsCount": n, "geonames": [..]}.
 * A missing username gets GeoNames' error answer {"status": {"message": .., "value": 10}}; an unreadable places
 * file gets {"status": {"message": .., "value": 13}} (database error).
 *
 * Run: {@code java geonames.server.GeonamesServer [port] [placesFile]} (defaults 8089 and
 * stubs/data/geonames_places.json); the app reaches it with -Dgeonames.base.url=http://127.0.0.1:PORT/ .
 * Tests call {@link #start(int, String)} (port 0 picks a free port) and {@link #stop()}.
 */
public class GeonamesServer {
    private final HttpServer server;
    private final String placesFile;

    private GeonamesServer(HttpServer server, String placesFile) {
        this.server = server;
        this.placesFile = placesFile;
    }

    public static GeonamesServer start(int port, String placesFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        GeonamesServer gs = new GeonamesServer(http, placesFile);
        http.createContext("/searchJSON", gs::handleSearch);
        http.start();
        return gs;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for the app's "geonames.base.url" setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String file = args.length > 1 ? args[1] : "stubs/data/geonames_places.json";
        GeonamesServer gs = start(port, file);
        System.out.println("GeoNames stand-in at " + gs.getBaseUrl() + " serving " + file);
    }

    private void handleSearch(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        String username = params.get("username");
        // Any non-empty username is accepted here, while GeoNames also rejects names that are not
        // registered accounts enabled for its free web services.
        if (username == null || username.isEmpty()) {
            answer = status("Please add a username to each call in order for geonames to be able to identify the calling application and count the credits usage.", 10);
        } else {
            JsonArray places = null;
            try (Reader reader = Files.newBufferedReader(Paths.get(placesFile), StandardCharsets.UTF_8)) {
                places = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("geonames");
            } catch (IOException | RuntimeException e) {
                answer = status("could not read places: " + e.getMessage(), 13);
                send(exchange, answer);
                return;
            }
            // Only q, maxRows and username are read; GeoNames also honours startRow, country,
            // featureClass and more, so a request for a later page gets the first page again here.
            answer = search(places, params.getOrDefault("q", ""), parseMaxRows(params.get("maxRows")));
        }
        send(exchange, answer);
    }

    static JsonObject search(JsonArray places, String q, int maxRows) {
        String query = q.trim().toLowerCase(Locale.ROOT);
        String[] words = query.isEmpty() ? new String[0] : query.split("[\\s,]+");
        List<JsonObject> matches = new ArrayList<>();
        if (words.length > 0 && places != null) {
            for (JsonElement e : places) {
                if (!e.isJsonObject()) continue;
                JsonObject p = e.getAsJsonObject();
                String text = (str(p, "name") + " " + str(p, "toponymName") + " " + str(p, "adminName1") + " "
                        + str(p, "countryName")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : words) {
                    if (!text.contains(w) && !w.equalsIgnoreCase(str(p, "countryCode"))) {
                        all = false;
                        break;
                    }
                }
                if (all) matches.add(p);
            }
        }
        matches.sort(Comparator.<JsonObject>comparingInt(p -> rank(p, query))
                .thenComparing(Comparator.comparingLong(GeonamesServer::population).reversed()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < matches.size() && i < maxRows; i++) out.add(matches.get(i));
        JsonObject answer = new JsonObject();
        answer.addProperty("totalResultsCount", matches.size());
        answer.add("geonames", out);
        return answer;
    }

    private static int rank(JsonObject p, String query) {
        String name = str(p, "name").toLowerCase(Locale.ROOT);
        if (name.equals(query)) return 0;
        if (name.startsWith(query)) return 1;
        return 2;
    }

    private static long population(JsonObject p) {
        try {
            return p.has("population") ? p.get("population").getAsLong() : 0L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int parseMaxRows(String s) {
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? Math.min(n, 1000) : 100;
        } catch (RuntimeException e) {
            return 100;
        }
    }

    private static JsonObject status(String message, int value) {
        JsonObject st = new JsonObject();
        st.addProperty("message", message);
        st.addProperty("value", value);
        JsonObject answer = new JsonObject();
        answer.add("status", st);
        return answer;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
