/*
 * Fetches open sales, buy orders, completed sales and the set of known item types from a REST API
 * rooted at the configured base URL, reading records from an "_embedded" object and paging data
 * from a "page" object. All requests go through one shared HttpClient and return
 * CompletableFutures. The order and sales methods resolve to an empty list on a non-2xx status or
 * a transport error, and keep any rows parsed before a JSON error. Type discovery walks every page
 * of the sales and buy-order endpoints at the same time, merges the results case-insensitively and
 * caches the sorted list for ten minutes in static volatile fields.
 */
package silent26.lokautils2.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import silent26.lokautils2.Lokautils2;

@Environment(EnvType.CLIENT)
public final class MarketApiClient {
    /**
     * One client is reused for every request this class makes, built with the builder's default
     * settings.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().build();
    /**
     * Stays null until the first successful type merge; volatile so a caller thread sees the list
     * written by the HTTP completion thread.
     */
    private static volatile List<String> CACHED_MARKET_TYPES = null;
    /**
     * Starts at 0, which makes the computed age far larger than the TTL, so the first lookup
     * always fetches.
     */
    private static volatile long CACHED_TYPES_AT_MS = 0L;
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private static final long TYPE_CACHE_TTL_MS = 10 * 60 * 1000L;

    private MarketApiClient() {}

    /**
     * The type is URL-encoded so spaces or '&' cannot break the query, and "market_sales" is the
     * first array key tried when parsing.
     */
    public static CompletableFuture<List<MarketOrderDto>> getSalesByType(String type, int size) {
        String encoded = URLEncoder.encode(type, StandardCharsets.UTF_8);
        URI uri = URI.create(Lokautils2.CONFIG.apiBaseUrl + "/market_sales/search/findByType?type=" + encoded + "&size=" + size);
        return getMarketOrders(uri, "market_sales");
    }

    public static CompletableFuture<List<MarketOrderDto>> getBuyOrdersByType(String type, int size) {
        String encoded = URLEncoder.encode(type, StandardCharsets.UTF_8);
        URI uri = URI.create(Lokautils2.CONFIG.apiBaseUrl + "/market_buyorders/search/findByType?type=" + encoded + "&size=" + size);
        return getMarketOrders(uri, "market_buyorders");
    }

    public static CompletableFuture<List<CompletedMarketOrderDto>> getCompletedSales(int size, int page) {
        URI uri = URI.create(Lokautils2.CONFIG.apiBaseUrl + "/market_completed_sales?size=" + size + "&page=" + page);
        HttpRequest req = HttpRequest.newBuilder().GET().uri(uri).header("Accept", "application/json").build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
            .<List<CompletedMarketOrderDto>>thenApply(resp -> {
                // A non-2xx status resolves to an empty list instead of failing the future.
                if (resp.statusCode()/100 != 2) return Collections.emptyList();
                List<CompletedMarketOrderDto> out = new ArrayList<>();
                // Parse errors are swallowed, and rows added before the error are still returned.
                try {
                    JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
                    JsonObject embedded = root.getAsJsonObject("_embedded");
                    if (embedded == null) return Collections.emptyList();
                    // The three keys are tried in order and the first one holding an array wins.
                    JsonArray arr = firstArray(embedded, "market_completed_sales", "completed_market_sales", "market_sales");
                    if (arr == null) return Collections.emptyList();
                    for (JsonElement el : arr) {
                        if (!el.isJsonObject()) continue;
                        JsonObject o = el.getAsJsonObject();
                        // Absent fields become null, 0.0 or false through the opt helpers, so a
                        // sparse row is still added.
                        out.add(new CompletedMarketOrderDto(
                            optString(o, "id"),
                            optString(o, "ownerId"),
                            optString(o, "buyerId"),
                            optDouble(o, "price"),
                            optString(o, "type"),
                            optString(o, "name"),
                            optBool(o, "sale")
                        ));
                    }
                } catch (Throwable ignored) {}
                return out;
            })
            .exceptionally(ex -> Collections.emptyList());
    }

    public static CompletableFuture<List<String>> getAllKnownMarketTypes() {
        // The volatile field is read once so the null check and the returned copy use the same
        // list.
        List<String> cached = CACHED_MARKET_TYPES;
        long age = System.currentTimeMillis() - CACHED_TYPES_AT_MS;
        if (cached != null && age < TYPE_CACHE_TTL_MS) {
            // A copy is handed out so callers that change the list cannot alter the cache.
            return CompletableFuture.completedFuture(new ArrayList<>(cached));
        }
        // Both page walks start at once and run concurrently.
        CompletableFuture<Set<String>> salesTypes = fetchTypesFromPagedEndpoint(Lokautils2.CONFIG.apiBaseUrl + "/market_sales");
        CompletableFuture<Set<String>> buyTypes = fetchTypesFromPagedEndpoint(Lokautils2.CONFIG.apiBaseUrl + "/market_buyorders");
        // thenCombine runs only if both walks succeed; if either fails, the cache is left
        // unchanged and exceptionally returns an empty list.
        return salesTypes.thenCombine(buyTypes, (a, b) -> {
                // Case-insensitive ordering merges "Iron" and "iron" into one entry, keeping the
                // spelling added first, which is the sales spelling when both sides have it.
                TreeSet<String> merged = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                merged.addAll(a);
                merged.addAll(b);
                List<String> out = new ArrayList<>(merged);
                // The cache keeps its own copy, separate from the list returned to the caller.
                CACHED_MARKET_TYPES = new ArrayList<>(out);
                CACHED_TYPES_AT_MS = System.currentTimeMillis();
                return out;
            })
            .exceptionally(ex -> Collections.emptyList());
    }

    private static CompletableFuture<Set<String>> fetchTypesFromPagedEndpoint(String baseUrl) {
        // The accumulator uses the same case-insensitive ordering, so a type repeated across pages
        // is stored once.
        return fetchTypesPage(baseUrl, 0, new TreeSet<>(String.CASE_INSENSITIVE_ORDER));
    }

    // Walks the pages one after another, collecting every type into acc.
    private static CompletableFuture<Set<String>> fetchTypesPage(String baseUrl, int page, Set<String> acc) {
        // Pages are zero-based, with 200 records requested per page.
        URI uri = URI.create(baseUrl + "?size=200&page=" + page);
        HttpRequest req = HttpRequest.newBuilder().GET().uri(uri).header("Accept", "application/json").build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
            .thenCompose(resp -> {
                // A non-2xx status fails the walk, so no partial list is cached.
                if (resp.statusCode()/100 != 2) return CompletableFuture.failedFuture(new IOException("HTTP " + resp.statusCode()));
                try {
                    JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
                    JsonObject embedded = root.getAsJsonObject("_embedded");
                    if (embedded != null) {
                        JsonArray arr = firstArray(embedded, "market_sales", "market_buyorders", "market_orders");
                        if (arr != null) {
                            for (JsonElement el : arr) {
                                if (!el.isJsonObject()) continue;
                                String type = optString(el.getAsJsonObject(), "type");
                                // Missing and blank types are dropped.
                                if (type != null && !type.isBlank()) acc.add(type);
                            }
                        }
                    }
                    JsonObject pageObj = root.getAsJsonObject("page");
                    // Without paging data, totalPages is set to page + 1 so the walk stops here;
                    // with totalPages 3, pages 0, 1 and 2 are fetched and page 2 ends the walk,
                    // because 3 < 3 is false.
                    int totalPages = pageObj != null && pageObj.has("totalPages") ? pageObj.get("totalPages").getAsInt() : (page + 1);
                    if (page + 1 < totalPages) {
                        // The next page is requested only after this one completes, so the shared
                        // accumulator is never written by two pages at once.
                        return fetchTypesPage(baseUrl, page + 1, acc);
                    }
                } catch (Throwable t) {
                    // A parse error fails the whole walk, the same as a bad status.
                    return CompletableFuture.failedFuture(t);
                }
                return CompletableFuture.completedFuture(acc);
            });
    }

    private static CompletableFuture<List<MarketOrderDto>> getMarketOrders(URI uri, String defaultArrayName) {
        HttpRequest req = HttpRequest.newBuilder().GET().uri(uri).header("Accept", "application/json").build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
            .<List<MarketOrderDto>>thenApply(resp -> {
                if (resp.statusCode()/100 != 2) return Collections.emptyList();
                List<MarketOrderDto> out = new ArrayList<>();
                try {
                    JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
                    JsonObject embedded = root.getAsJsonObject("_embedded");
                    if (embedded == null) return Collections.emptyList();
                    // The caller's key is tried first, then the fallbacks; a repeat of the
                    // caller's key among the fallbacks changes nothing.
                    JsonArray arr = firstArray(embedded, defaultArrayName, "market_buyorders", "market_orders", "market_sales");
                    if (arr == null) return Collections.emptyList();
                    for (JsonElement el : arr) {
                        if (!el.isJsonObject()) continue;
                        JsonObject o = el.getAsJsonObject();
                        out.add(new MarketOrderDto(
                            optString(o, "id"),
                            optString(o, "ownerId"),
                            optDouble(o, "price"),
                            (int) Math.round(optDouble(o, "quantity")),
                            optString(o, "type")
                        ));
                    }
                } catch (Throwable ignored) {}
                return out;
            })
            .exceptionally(ex -> Collections.emptyList());
    }

    /**
     * Returns null when no key holds an array; a key whose value is not an array is skipped.
     */
    private static JsonArray firstArray(JsonObject obj, String... keys) {
        for (String key : keys) {
            if (obj.has(key) && obj.get(key).isJsonArray()) return obj.getAsJsonArray(key);
        }
        return null;
    }

    /**
     * Returns null for a missing key, a JSON null, an object or an array; numbers come back in
     * their string form.
     */
    private static String optString(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    /**
     * A string that is not numeric throws NumberFormatException, which the callers' try blocks
     * catch.
     */
    private static double optDouble(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsDouble() : 0.0;
    }

    private static boolean optBool(JsonObject o, String k) {
        // Under Gson, a string primitive counts as true only when it parses as "true", so a
        // numeric 1 reads as false.
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsBoolean();
    }
}
