/*
 * Calls the mod's API clients inside this JVM against a LokaApiServer started once for the class
 * and serving two items a page. start points the shared Lokautils2.CONFIG.apiBaseUrl at that
 * server, so every client reads this one setting. A result is only whole if the client follows
 * every page.
 */
package silent26.lokautils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import silent26.lokautils2.api.LokaApiClient;
import silent26.lokautils2.api.MarketApiClient;
import silent26.lokautils2.api.MarketOrderDto;
import silent26.lokautils2.api.TerritoryApiClient;
import silent26.lokautils2.api.TerritoryDto;
import standin.LokaApiServer;

/** The API clients against the Loka API stand-in, which here serves at most two items a page. */
class LokaApiTest {
    private static LokaApiServer server;

    @BeforeAll
    static void start() throws Exception {
        server = LokaApiServer.start(0, 2);
        Lokautils2.CONFIG.apiBaseUrl = server.url();
    }

    @AfterAll
    static void stop() { server.stop(); }

    @Test
    void townNamesFollowEveryPage() {
        // Ten names at two per page need five pages.
        assertEquals(List.of("Amberfell", "Ashford", "Ashgrove", "Brightwater", "Cashmere", "Dunmarrow", "Kalmar",
                "Oakridge", "Stonehaven", "Westgate"), LokaApiClient.getAllTownNames().join());
    }

    @Test
    void territoriesOfAWorldFollowEveryPageAndKeepTheirFields() {
        // The padded world name is expected to find the same territories as "north".
        List<TerritoryDto> north = TerritoryApiClient.getTerritoriesByWorld(" North ").join();

        assertEquals(List.of("tr1", "tr2", "tr3"), north.stream().map(TerritoryDto::id).toList());
        TerritoryDto first = north.get(0);
        assertEquals("68", first.num());
        assertEquals("t1", first.townId());
        assertEquals(List.of("69", "66"), first.adjacentTerritories());
        assertEquals(1700000000000L, first.lastBattle());
        assertTrue(first.hasBattleZone() && !first.hasInhibitor());
        assertTrue(north.get(1).hasInhibitor());
        // Per the message, a battleZone that is null counts as no battle.
        assertFalse(north.get(2).hasBattleZone(), "a null battleZone is no battle");
        // tr4 is outside the north list, so active battles are gathered across all worlds.
        assertEquals(Set.of("tr1", "tr4"), TerritoryApiClient.getActiveBattleTerritoryIds().join());
    }

    @Test
    void marketTypesAreNotCachedWhenTheFetchFails() throws Exception {
        // Binding a free port and closing it leaves nothing listening there, so the next fetch's
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Lokautils2.CONFIG.apiBaseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            MarketApiClient.getAllKnownMarketTypes().join();
        } finally {
            // Restored in finally so later tests reach the server even if the failing call throws.
            Lokautils2.CONFIG.apiBaseUrl = server.url();
        }
        // The full list can only appear if this second call fetches again rather than reusing the
        // failed result.
        assertEquals(List.of("DIAMOND", "EMERALD", "GOLD_INGOT", "IRON_INGOT"), MarketApiClient.getAllKnownMarketTypes().join());
    }

    @Test
    void buyOrdersOfAType() {
        // The MarketOrderDto record compares by value; 10 is passed with the type.
        assertEquals(List.of(new MarketOrderDto("b1", "p3", 80.0, 3, "DIAMOND")),
                MarketApiClient.getBuyOrdersByType("DIAMOND", 10).join());
    }
}
