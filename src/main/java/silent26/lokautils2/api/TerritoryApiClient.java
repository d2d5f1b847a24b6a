/*
 * Fetches territory data from the REST API rooted at the configured base URL: every territory in
 * one world, collected page by page into TerritoryDto records, and the id set returned by the
 * battle search endpoint. Both methods share one HttpClient. The battle lookup resolves to an
 * empty set on any error. The world walk stops at a non-2xx page or a parse error and returns what
 * it has collected so far, but a transport failure still fails its future.
 */
package silent26.lokautils2.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import silent26.lokautils2.Lokautils2;

@Environment(EnvType.CLIENT)
public final class TerritoryApiClient {
    private static final HttpClient HTTP = HttpClient.newBuilder().build();
    /**
     * Number of records requested in each page of the world walk.
     */
    private static final int PAGE_SIZE = 200;

    private TerritoryApiClient() {}

    public static CompletableFuture<List<TerritoryDto>> getTerritoriesByWorld(String world) {
        // The world name is trimmed and lowercased with the root locale, so " Overworld " is sent
        // as "overworld"; a null or blank name returns an empty list without a request.
        String w = world == null ? "" : world.trim().toLowerCase(Locale.ROOT);
        if (w.isEmpty()) return CompletableFuture.completedFuture(Collections.emptyList());
        return fetchTerritoriesPageByWorld(w, 0, new ArrayList<>());
    }

    public static CompletableFuture<Set<String>> getActiveBattleTerritoryIds() {
        URI uri = URI.create(Lokautils2.CONFIG.apiBaseUrl + "/territories/search/findBattles");
        HttpRequest req = HttpRequest.newBuilder().GET().uri(uri).header("Accept", "application/json").build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
            .<Set<String>>thenApply(resp -> {
                // A non-2xx status resolves to an empty set.
                if (resp.statusCode()/100 != 2) return Collections.emptySet();
                Set<String> ids = new HashSet<>();
                try {
                    JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
                    JsonObject embedded = root.getAsJsonObject("_embedded");
                    if (embedded == null) return Collections.emptySet();
                    JsonArray arr = firstArray(embedded, "territories");
                    if (arr == null) return Collections.emptySet();
                    for (JsonElement el : arr) {
                        if (!el.isJsonObject()) continue;
                        JsonObject o = el.getAsJsonObject();
                        String id = optString(o, "id");
                        // The HashSet collapses duplicate ids, and blank or missing ids are
                        // skipped.
                        if (id != null && !id.isBlank()) ids.add(id);
                    }
                } catch (Throwable ignored) {}
                return ids;
            })
            .exceptionally(ex -> Collections.<String>emptySet());
    }

    // Walks the pages one after another, collecting every territory into acc.
    private static CompletableFuture<List<TerritoryDto>> fetchTerritoriesPageByWorld(String world, int page, List<TerritoryDto> acc) {
        String encoded = URLEncoder.encode(world, StandardCharsets.UTF_8);
        URI uri = URI.create(Lokautils2.CONFIG.apiBaseUrl + "/territories/search/findByWorld?world=" + encoded + "&size=" + PAGE_SIZE + "&page=" + page);
        HttpRequest req = HttpRequest.newBuilder().GET().uri(uri).header("Accept", "application/json").build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
            .thenCompose(resp -> {
                // Unlike the market type walk, a bad status ends the walk with the partial results
                // instead of failing it.
                if (resp.statusCode()/100 != 2) return CompletableFuture.completedFuture(acc);
                try {
                    JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
                    JsonObject embedded = root.getAsJsonObject("_embedded");
                    JsonArray arr = embedded == null ? null : firstArray(embedded, "territories");
                    if (arr != null) {
                        for (JsonElement el : arr) {
                            if (!el.isJsonObject()) continue;
                            TerritoryDto dto = parseTerritory(el.getAsJsonObject());
                            if (dto != null) acc.add(dto);
                        }
                    }
                    JsonObject pageObj = root.getAsJsonObject("page");
                    // With no paging data the walk stops after this page; otherwise it continues
                    // until page + 1 reaches totalPages.
                    int totalPages = pageObj != null && pageObj.has("totalPages") ? pageObj.get("totalPages").getAsInt() : (page + 1);
                    if (page + 1 < totalPages) return fetchTerritoriesPageByWorld(world, page + 1, acc);
                } catch (Throwable ignored) {}
                return CompletableFuture.completedFuture(acc);
            });
    }

    /**
     * Absent string fields become null and a missing lastBattle becomes 0. townId comes from the
     * nested "tg" object, only primitive entries of the adjacency array are kept, as strings, and
     * the battle-zone and inhibitor flags record only whether each key holds an object, ignoring
     * its contents.
     */
    private static TerritoryDto parseTerritory(JsonObject o) {
        if (o == null) return null;
        String id = optString(o, "id");
        String num = optString(o, "num");
        String world = optString(o, "world");
        String areaName = optString(o, "areaName");
        String moduleResource = optString(o, "moduleResource");
        long lastBattle = optLong(o, "lastBattle");

        String townId = null;
        if (o.has("tg") && o.get("tg").isJsonObject()) {
            JsonObject tg = o.getAsJsonObject("tg");
            townId = optString(tg, "townId");
        }
        List<String> adjacent = new ArrayList<>();
        if (o.has("adjacentTerritories") && o.get("adjacentTerritories").isJsonArray()) {
            JsonArray arr = o.getAsJsonArray("adjacentTerritories");
            for (JsonElement el : arr) {
                if (el.isJsonPrimitive()) adjacent.add(el.getAsString());
            }
        }
        boolean hasBattleZone = false;
        if (o.has("battleZone") && o.get("battleZone").isJsonObject()) hasBattleZone = true;
        boolean hasInhibitor = false;
        if (o.has("inhibitor") && o.get("inhibitor").isJsonObject()) hasInhibitor = true;

        return new TerritoryDto(id, num, world, areaName, townId, moduleResource, lastBattle, adjacent, hasBattleZone, hasInhibitor);
    }

    private static JsonArray firstArray(JsonObject obj, String... keys) {
        for (String key : keys) {
            if (obj.has(key) && obj.get(key).isJsonArray()) return obj.getAsJsonArray(key);
        }
        return null;
    }

    private static String optString(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    private static long optLong(JsonObject o, String k) {
        // A non-numeric string throws here; the walk's try block catches it and ends the walk.
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsLong() : 0L;
    }
}
