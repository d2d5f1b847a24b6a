// Stand-in for the Loka web API.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the Loka web API (a game's server): HAL-style JSON from the sample data file
 * standin/loka-sample.json, with filtering and paging (size, page, page.totalPages) on 127.0.0.1.
 * Pages are at most maxPageSize long, as a server caps them. The stand-in client starts it.
 */
public final class LokaApiServer {
    public static final int MAX_PAGE_SIZE = 1000;
    private static final int DEFAULT_PAGE_SIZE = 20;

    private final JsonObject data;
    private final int maxPageSize;
    private final HttpServer server;

    private LokaApiServer(int port, int maxPageSize) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                LokaApiServer.class.getResourceAsStream("loka-sample.json"), StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(in).getAsJsonObject();
        }
        this.maxPageSize = maxPageSize;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static LokaApiServer start(int port, int maxPageSize) throws IOException {
        LokaApiServer api = new LokaApiServer(port, maxPageSize);
        api.server.start();
        return api;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement body = route(path, query);
        byte[] bytes = (body == null ? "{\"error\":\"Not Found\"}" : new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/hal+json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer for a path, or null for 404. */
    private JsonElement route(String path, Map<String, String> q) {
        String world = q.getOrDefault("world", "");
        String type = q.getOrDefault("type", "");
        switch (path) {
            case "/towns/search/findAll": return page("towns", all("towns", o -> true), q);
            case "/towns/search/findByName": return first("towns", o -> o.get("name").getAsString().equals(q.get("name")));
            case "/players/search/findByUuid": return first("players", o -> o.get("uuid").getAsString().equals(q.get("uuid")));
            case "/market_sales": return page("market_sales", all("market_sales", o -> true), q);
            case "/market_buyorders": return page("market_buyorders", all("market_buyorders", o -> true), q);
            case "/market_sales/search/findByType": return page("market_sales", all("market_sales", ofType(type)), q);
            case "/market_buyorders/search/findByType": return page("market_buyorders", all("market_buyorders", ofType(type)), q);
            case "/territories/search/findByWorld":
                return page("territories", all("territories", o -> o.get("world").getAsString().equals(world)), q);
            case "/territories/search/findBattles":
                return page("territories", all("territories", o -> o.has("battleZone") && o.get("battleZone").isJsonObject()), q);
            case "/market_completed_sales": {
                List<JsonObject> sales = all("market_completed_sales", o -> true);
                sales.sort(Comparator.comparingLong((JsonObject o) -> o.get("timestamp").getAsLong()).reversed());
                return page("market_completed_sales", sales, q);
            }
            default:
                if (path.startsWith("/players/")) {
                    String id = path.substring("/players/".length());
                    return first("players", o -> o.get("id").getAsString().equals(id));
                }
                return null;
        }
    }

    private static Predicate<JsonObject> ofType(String type) { return o -> o.get("type").getAsString().equals(type); }

    private List<JsonObject> all(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(collection)) {
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject first(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = all(collection, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject page(String collection, List<JsonObject> items, Map<String, String> q) {
        int size = Math.max(1, Math.min(maxPageSize, Integer.parseInt(q.getOrDefault("size", "" + DEFAULT_PAGE_SIZE))));
        int number = Math.max(0, Integer.parseInt(q.getOrDefault("page", "0")));
        JsonArray content = new JsonArray();
        for (int i = number * size; i < Math.min(items.size(), (number + 1) * size); i++) content.add(items.get(i));
        JsonObject embedded = new JsonObject();
        embedded.add(collection, content);
        JsonObject page = new JsonObject();
        page.addProperty("size", size);
        page.addProperty("totalElements", items.size());
        page.addProperty("totalPages", (items.size() + size - 1) / size);
        page.addProperty("number", number);
        JsonObject root = new JsonObject();
        root.add("_embedded", embedded);
        root.add("page", page);
        return root;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
