/*
 * Two request paths share one HttpClient and build every URL from Lokautils2.CONFIG.apiBaseUrl,
 * read at call time. findTownByName fetches one town, and buildTownDtoFromTownJson then chains up
 * to two player lookups to fill in the owner's name and uuid. getAllTownNames walks findAll pages
 * one after another and keeps a sorted copy in two volatile fields for ten minutes. The opt
 * helpers turn missing or non-primitive JSON fields into null, 0.0 or false, so absent data yields
 * default values instead of exceptions.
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
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import silent26.lokautils2.Lokautils2;

/**
 * Static async client for the Loka API at apiBaseUrl (api.lokamc.com by default). Every public
 * call completes normally, turning bad statuses, bad JSON and network errors into empty results.
 */
@Environment(EnvType.CLIENT)
public final class LokaApiClient {
    private static final HttpClient HTTP = HttpClient.newBuilder().build();

    // Simple in-memory cache for town names
    private static volatile List<String> CACHED_TOWN_NAMES = null;
    /**
     * Set only after every page of a fetch succeeded; once the TTL has passed, a failed refresh
     * returns an empty list rather than the old names.
     */
    private static volatile long CACHED_AT_MS = 0L;
    /**
     * 10 * 60 * 1000 = 600000 ms, which fits in int arithmetic before widening to long.
     */
    private static final long CACHE_TTL_MS = 10 * 60 * 1000; // 10 minutes
    private static final int PAGE_SIZE = 200; // page size for findAll requests

    private LokaApiClient() {}

    /** Look up a town by name. */
    public static CompletableFuture<Optional<TownDto>> findTownByName(String name) {
        // Null, empty or whitespace-only names complete at once with an empty Optional, and no
        // request is sent.
        String q = name == null ? "" : name.trim();
        if (q.isEmpty()) return CompletableFuture.completedFuture(Optional.empty());

        // Form encoding: "New Town" becomes "New+Town" in the query.
        String encoded = URLEncoder.encode(q, StandardCharsets.UTF_8);
        URI uri = URI.create(Lokautils2.CONFIG.apiBaseUrl + "/towns/search/findByName?name=" + encoded);
        HttpRequest req = HttpRequest.newBuilder().GET().uri(uri).header("Accept", "application/json").build();

        // The outer exceptionally turns network errors into Optional.empty(), so the returned
        // future never completes exceptionally from them.
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).thenCompose(resp -> {
            // Integer division keeps only 200 to 299; 404 / 100 is 4 and 302 / 100 is 3, and both
            // yield empty.
            if (resp.statusCode() / 100 != 2) return CompletableFuture.completedFuture(Optional.<TownDto>empty());
            try {
                // A body that is not a JSON object makes getAsJsonObject throw, which the catch
                // below maps to empty, as it does for exceptions thrown while building the
                // TownDto.
                JsonObject o = JsonParser.parseString(resp.body()).getAsJsonObject();
                return buildTownDtoFromTownJson(o).thenApply(Optional::ofNullable);
            } catch (Throwable ignored) {
                return CompletableFuture.completedFuture(Optional.<TownDto>empty());
            }
        }).exceptionally(ex -> Optional.empty());
    }

    /**
     * Get all town names from API with caching and pagination (size=200).
     * Builds from /towns/search/findAll and follows `page` when needed.
     */
    public static CompletableFuture<List<String>> getAllTownNames() {
        // The volatile list is read once into a local, so the null check and the copy use the same
        // list even if a refresh replaces it meanwhile.
        List<String> cached = CACHED_TOWN_NAMES;
        long age = System.currentTimeMillis() - CACHED_AT_MS;
        if (cached != null && age < CACHE_TTL_MS) {
            // The caller gets a fresh ArrayList, so changes to it never reach the cache.
            return CompletableFuture.completedFuture(new ArrayList<>(cached));
        }

        // page 0 start
        return fetchTownNamesPage(0, new ArrayList<>())
                .thenApply(names -> {
                    // Runs only when every page succeeded; any failed page skips this, and the
                    // exceptionally below returns an empty list without touching the cache.
                    // Sorting ignores case, so alpha, Beta, charlie keep that order.
                    names.sort(String::compareToIgnoreCase);
                    // The cache holds its own copy, separate from the list returned to this first
                    // caller.
                    CACHED_TOWN_NAMES = new ArrayList<>(names);
                    CACHED_AT_MS = System.currentTimeMillis();
                    return names;
                })
                .exceptionally(ex -> Collections.emptyList());
    }

    // Recursive page fetch using HAL 'page' metadata if present
    private static CompletableFuture<List<String>> fetchTownNamesPage(int page, List<String> acc) {
        // Pages are zero-based; the first request ends with size=200&page=0.
        URI uri = URI.create(Lokautils2.CONFIG.apiBaseUrl + "/towns/search/findAll?size=" + PAGE_SIZE + "&page=" + page);
        HttpRequest req = HttpRequest.newBuilder().GET().uri(uri).header("Accept", "application/json").build();

        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).thenCompose(resp -> {
            // A bad status fails the fetch, so no partial list is cached.
            if (resp.statusCode() / 100 != 2) return CompletableFuture.failedFuture(new IOException("HTTP " + resp.statusCode()));
            try {
                JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
                JsonObject embedded = root.getAsJsonObject("_embedded");
                // A missing _embedded or towns key leaves towns null and adds nothing from this
                // page, but paging still continues as the metadata says.
                JsonArray towns = (embedded == null) ? null : embedded.getAsJsonArray("towns");
                if (towns != null) {
                    for (JsonElement el : towns) {
                        JsonObject o = el.getAsJsonObject();
                        String tName = optString(o, "name");
                        // Names that are missing or empty are skipped; duplicates across pages are
                        // kept.
                        if (tName != null && !tName.isEmpty()) acc.add(tName);
                    }
                }

                // Paging: use HAL page metadata if present; otherwise try the next page only after a full page
                JsonObject pageObj = root.getAsJsonObject("page");
                // With metadata totalPages=3, pages 0, 1 and 2 are fetched. Without metadata a
                // full page sets page+2 and a short page sets page+1: for 450 towns, pages 0 and 1
                // return 200 each, page 2 returns 50 and fetching stops. For exactly 400, page 2
                // returns 0 and stops.
                int totalPages = (pageObj != null && pageObj.has("totalPages")) ? pageObj.get("totalPages").getAsInt() :
                        ((towns != null && towns.size() >= PAGE_SIZE) ? (page + 2) : (page + 1));

                if (page + 1 < totalPages) {
                    // Each page is requested only after the previous one is parsed, and all calls
                    // append to the same acc, so the last future completes with every name.
                    return fetchTownNamesPage(page + 1, acc);
                }
            } catch (Throwable t) {
                // A parse error on any page fails the fetch too.
                return CompletableFuture.failedFuture(t);
            }
            return CompletableFuture.completedFuture(acc);
        });
    }

    /** Build TownDto from a /towns/search/findByName town object. */
    private static CompletableFuture<TownDto> buildTownDtoFromTownJson(JsonObject o) {
        String id = optString(o, "id");
        String tName = optString(o, "name");
        String world = optString(o, "world");
        // Numbers are rounded, not truncated: a townLevel of 3.6 gives 4, and a missing field
        // gives 0.
        int level = (int) Math.round(optDouble(o, "townLevel"));
        double strength = optDouble(o, "strength");
        boolean recruiting = optBool(o, "recruiting");
        int vuln = (int) Math.round(optDouble(o, "vulnerabilityWindow"));
        double bb = optDouble(o, "bbStrength");

        String ownerIdentityId = optString(o, "owner");
        String bannerJson = optString(o, "bannerJson");

        AllianceDto alliance = parseAllianceInline(o);

        // A missing or blank owner needs no lookup, so the DTO is returned with all three owner
        // fields null.
        if (ownerIdentityId == null || ownerIdentityId.isBlank()) {
            return CompletableFuture.completedFuture(new TownDto(
                    id, tName, world, level, strength, recruiting, vuln, bb,
                    alliance, null, null, null, bannerJson
            ));
        }

        // First tries /players/{owner}; fetchPlayerById yields null instead of failing, so this
        // chain always reaches one of the branches below.
        return fetchPlayerById(ownerIdentityId).thenCompose(playerById -> {
            if (playerById != null) {
                // The name and uuid come straight from the player JSON and may themselves be null
                // if those fields were absent.
                return CompletableFuture.completedFuture(new TownDto(
                        id, tName, world, level, strength, recruiting, vuln, bb,
                        alliance, ownerIdentityId, playerById.name, playerById.uuid, bannerJson
                ));
            }

            // Fallback when the id lookup failed: find the owner's uuid in the town's own members
            // object.
            String ownerUuid = extractOwnerUuidFromMembers(o, ownerIdentityId);
            if (ownerUuid == null || ownerUuid.isBlank()) {
                return CompletableFuture.completedFuture(new TownDto(
                        id, tName, world, level, strength, recruiting, vuln, bb,
                        alliance, ownerIdentityId, null, null, bannerJson
                ));
            }

            // The uuid found in members is kept even when this lookup fails; only the name is then
            // null.
            return fetchPlayerByUuid(ownerUuid).thenApply(playerByUuid -> new TownDto(
                    id, tName, world, level, strength, recruiting, vuln, bb,
                    alliance, ownerIdentityId,
                    playerByUuid == null ? null : playerByUuid.name,
                    ownerUuid,
                    bannerJson
            ));
        });
    }

    /**
     * Any bad status, parse error or network failure gives null rather than a failed future, so
     * the callers branch on null.
     */
    private static CompletableFuture<PlayerMini> fetchPlayerById(String id) {
        String encoded = URLEncoder.encode(id, StandardCharsets.UTF_8);
        URI uri = URI.create(Lokautils2.CONFIG.apiBaseUrl + "/players/" + encoded);
        HttpRequest req = HttpRequest.newBuilder().GET().uri(uri).header("Accept", "application/json").build();

        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).thenApply(resp -> {
            if (resp.statusCode() / 100 != 2) return null;
            try {
                JsonObject o = JsonParser.parseString(resp.body()).getAsJsonObject();
                return new PlayerMini(
                        optString(o, "name"),
                        optString(o, "uuid"),
                        optString(o, "id"),
                        optString(o, "identityId")
                );
            } catch (Throwable ignored) {
                return null;
            }
        }).exceptionally(ex -> null);
    }

    /**
     * Same result mapping as fetchPlayerById, but it searches by uuid in the query string.
     */
    private static CompletableFuture<PlayerMini> fetchPlayerByUuid(String uuid) {
        String encoded = URLEncoder.encode(uuid, StandardCharsets.UTF_8);
        URI uri = URI.create(Lokautils2.CONFIG.apiBaseUrl + "/players/search/findByUuid?uuid=" + encoded);
        HttpRequest req = HttpRequest.newBuilder().GET().uri(uri).header("Accept", "application/json").build();

        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).thenApply(resp -> {
            if (resp.statusCode() / 100 != 2) return null;
            try {
                JsonObject o = JsonParser.parseString(resp.body()).getAsJsonObject();
                return new PlayerMini(
                        optString(o, "name"),
                        optString(o, "uuid"),
                        optString(o, "id"),
                        optString(o, "identityId")
                );
            } catch (Throwable ignored) {
                return null;
            }
        }).exceptionally(ex -> null);
    }

    /**
     * Tries the member keyed directly by the owner id first, then scans members for one whose id
     * or identityId equals it; the first match with a non-blank uuid wins, and a non-object
     * members value or any exception gives null.
     */
    private static String extractOwnerUuidFromMembers(JsonObject town, String ownerIdentityId) {
        if (town == null || ownerIdentityId == null || ownerIdentityId.isBlank()) return null;
        if (!town.has("members") || !town.get("members").isJsonObject()) return null;

        try {
            JsonObject members = town.getAsJsonObject("members");
            // Example: members {"abc": {"uuid": "u1"}} with owner abc returns u1 without scanning.
            if (members.has(ownerIdentityId) && members.get(ownerIdentityId).isJsonObject()) {
                JsonObject ownerMember = members.getAsJsonObject(ownerIdentityId);
                String uuid = optString(ownerMember, "uuid");
                if (uuid != null && !uuid.isBlank()) return uuid;
            }

            for (Map.Entry<String, JsonElement> entry : members.entrySet()) {
                if (!entry.getValue().isJsonObject()) continue;
                JsonObject member = entry.getValue().getAsJsonObject();
                String memberId = optString(member, "id");
                String memberIdentityId = optString(member, "identityId");
                String uuid = optString(member, "uuid");

                if ((ownerIdentityId.equals(memberId) || ownerIdentityId.equals(memberIdentityId)) &&
                        uuid != null && !uuid.isBlank()) {
                    return uuid;
                }

                if (ownerIdentityId.equals(entry.getKey()) && uuid != null && !uuid.isBlank()) {
                    return uuid;
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    @Environment(EnvType.CLIENT)
    private record PlayerMini(String name, String uuid, String id, String identityId) {}

    /**
     * JSON null, objects and arrays give null; numbers and booleans come back as text, so 42
     * becomes "42".
     */
    private static String optString(JsonObject o, String k) {
        return (o != null && o.has(k) && o.get(k).isJsonPrimitive()) ? o.get(k).getAsString() : null;
    }
    /**
     * A string primitive that is not numeric makes getAsDouble throw; for town parsing the try
     * around buildTownDtoFromTownJson turns that into an empty result.
     */
    private static double optDouble(JsonObject o, String k) {
        return (o != null && o.has(k) && o.get(k).isJsonPrimitive()) ? o.get(k).getAsDouble() : 0.0;
    }
    /**
     * Gson parses a string primitive with Boolean.parseBoolean, so "TRUE" is true while the number
     * 1 is false.
     */
    private static boolean optBool(JsonObject o, String k) {
        return (o != null && o.has(k) && o.get(k).isJsonPrimitive()) && o.get(k).getAsBoolean();
    }

    /**
     * Precedence: a top-level alliance object, then _embedded.alliance, then the first element of
     * _embedded.alliances; anything else gives null.
     */
    private static AllianceDto parseAllianceInline(JsonObject town) {
        if (town == null) return null;
        if (town.has("alliance") && town.get("alliance").isJsonObject()) {
            return toAlliance(town.getAsJsonObject("alliance"));
        }
        if (town.has("_embedded") && town.get("_embedded").isJsonObject()) {
            JsonObject emb = town.getAsJsonObject("_embedded");
            if (emb.has("alliance") && emb.get("alliance").isJsonObject()) {
                return toAlliance(emb.getAsJsonObject("alliance"));
            }
            if (emb.has("alliances") && emb.get("alliances").isJsonArray()) {
                JsonArray arr = emb.getAsJsonArray("alliances");
                // Only the first alliance is used; an empty array or a non-object first element
                // gives null.
                if (!arr.isEmpty() && arr.get(0).isJsonObject()) {
                    return toAlliance(arr.get(0).getAsJsonObject());
                }
            }
        }
        return null;
    }

    private static AllianceDto toAlliance(JsonObject a) {
        if (a == null) return null;
        String id = optString(a, "id");
        String name = optString(a, "name");
        int vuln = (int) Math.round(optDouble(a, "vulnerabilityWindow"));
        double str = optDouble(a, "strength");
        // An alliance without a name is dropped even when it has an id, so a non-null AllianceDto
        // always has a name.
        if (name == null) return null;
        return new AllianceDto(id, name, vuln, str);
    }
}
