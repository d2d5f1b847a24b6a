/*
 * Drives the market screen in the client run by ClientRun. Two tests pass true so the client uses
 * the Loka API server; the other serves its own HttpServer to control reply timing. Output is
 * split on "[screen]", so screens[i] holds the i-th dump and screens[0] the text before it. yOf
 * reads a drawn line's y so tests can compare vertical order and scrolling.
 */
package silent26.lokautils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarketTest {
    private static int yOf(String screen, String text) {
        // Takes the first line ending in "] " + text and parses the number between the first comma
        // and the first ']'; for "[28,50] EMERALD" that is 50.
        return screen.lines().filter(l -> l.endsWith("] " + text)).map(l -> Integer.parseInt(l.substring(l.indexOf(',') + 1, l.indexOf(']'))))
                .findFirst().orElseThrow(() -> new AssertionError(text + " not drawn\n" + screen));
    }

    @Test
    void typesFromSalesAndBuyOrdersMergeIgnoringCase(@TempDir Path gameDir) throws Exception {
        // "em" narrows the type list to EMERALD; two backspaces clear it and "gold" leaves only
        // GOLD_INGOT. The search click then hides the list, so the later click where a row would
        // be selects nothing.
        String out = ClientRun.run(gameDir, true, "key M", "wait 1500", "type em", "screen",
                "key BACKSPACE", "key BACKSPACE", "type gold", "screen", "click 780 30", "click 100 60", "wait 1500", "screen");
        String[] screens = out.split("\\[screen\\]");

        assertTrue(screens[1].contains("[28,50] EMERALD"), out);
        // x 28 rows minus y 29, which is the input field, are the suggestion rows.
        assertEquals(List.of("[28,50] GOLD_INGOT"), screens[2].lines().filter(l -> l.startsWith("[28,") && !l.startsWith("[28,29]")).toList(), out);
        // The message upper-cases the typed text, and the field still reads "gold", not the type a
        // click would have picked.
        assertTrue(screens[3].contains("[28,29] gold\n") && screens[3].contains("No market data found for GOLD."), "the hidden list takes no click\n" + out);
    }

    @Test
    void aSlowReplyToAnEarlierSearchIsDropped(@TempDir Path gameDir) throws Exception {
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the quick NEW reply go out while the OLD handler sleeps.
        api.setExecutor(Executors.newCachedThreadPool());
        api.createContext("/", exchange -> {
            // getQuery is null for a URL with no query; String.valueOf makes that "null" instead
            // of throwing.
            boolean old = String.valueOf(exchange.getRequestURI().getQuery()).contains("type=OLD");
            try {
                // The OLD search is answered a second late with price 1, and every other search at
                // once with price 2.
                if (old) Thread.sleep(1000);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interrupt is wrapped.
                throw new IOException(e);
            }
            byte[] body = ("{\"_embedded\":{\"market_sales\":[{\"price\":" + (old ? 1 : 2) + ",\"quantity\":1,\"type\":\""
                    + (old ? "OLD" : "NEW") + "\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        api.start();
        try {
            // Written before the client starts so it uses this server and no --loka-api flag is
            // needed.
            ClientRun.writeConfig(gameDir, "{\"apiBaseUrl\": \"http://127.0.0.1:" + api.getAddress().getPort() + "\"}");
            // Three backspaces erase "old" before "new" is searched; the two-second wait outlasts
            // the delayed OLD reply.
            String out = ClientRun.run(gameDir, "key M", "type old", "key ENTER", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                    "type new", "key ENTER", "wait 2000", "screen");

            // Only the NEW sale at ∮2 is drawn, so the late ∮1 reply was dropped.
            assertTrue(out.contains("] #1  ∮2  x1\n") && !out.contains("∮1"), out);
        } finally {
            api.stop(0);
        }
    }

    @Test
    void searchShowsLiveSalesCheapestFirstAndTheTypesHistory(@TempDir Path gameDir) throws Exception {
        // The first ENTER searches an empty field. After the diamond search, one scroll notch and
        // then seven backspaces clear "diamond" for NOPE.
        String out = ClientRun.run(gameDir, true, "key M", "key ENTER", "screen", "wait 1500", "type diamond", "key ENTER", "wait 1500",
                "screen", "scroll 500 300 -1", "screen", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type NOPE", "key ENTER", "wait 1500", "screen");
        String[] screens = out.split("\\[screen\\]");

        assertTrue(screens[1].contains("Enter an item type."), out);
        // Live sales are listed cheapest first: 95, 120, 150.
        for (String line : List.of("#1  ∮95  x1", "#2  ∮120  x2", "#3  ∮150  x5", "Min Price: ∮95", "Max Price: ∮150",
                "Sale Count: 3", "Recent Avg: ∮107", "Recent Min: ∮90", "Recent Max: ∮130", "Latest Seen: ∮130",
                "SALE  ∮130  Diamond", "BUY  ∮90  Diamond", "Recent Price Graph: DIAMOND")) {
            assertTrue(screens[2].contains("] " + line + "\n"), line + "\n" + out);
        }
        assertFalse(screens[2].contains("Gold Ingot") || screens[2].contains("Not enough history"), out);
        // A smaller y is drawn higher, so the sale must be above the buy order.
        assertTrue(yOf(screens[2], "SALE  ∮130  Diamond") < yOf(screens[2], "BUY  ∮90  Diamond"), "newest first");
        // One scroll notch moves the right panel up 14.
        assertEquals(yOf(screens[2], "Live Sale Stats") - 14, yOf(screens[3], "Live Sale Stats"), "right panel scrolls");
        assertTrue(screens[4].contains("No market data found for NOPE."), out);
    }
}
