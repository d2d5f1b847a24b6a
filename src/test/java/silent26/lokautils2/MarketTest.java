package silent26.lokautils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarketTest {
    private static int yOf(String screen, String text) {
        return screen.lines().filter(l -> l.endsWith("] " + text)).map(l -> Integer.parseInt(l.substring(l.indexOf(',') + 1, l.indexOf(']'))))
                .findFirst().orElseThrow(() -> new AssertionError(text + " not drawn\n" + screen));
    }

    @Test
    void typesFromSalesAndBuyOrdersMergeIgnoringCase(@TempDir Path gameDir) throws Exception {
        String out = ClientRun.run(gameDir, true, "key M", "wait 1500", "type em", "screen",
                "key BACKSPACE", "key BACKSPACE", "type gold", "screen");
        String[] screens = out.split("\\[screen\\]");

        assertTrue(screens[1].contains("[28,50] EMERALD"), out);
        assertEquals(List.of("[28,50] GOLD_INGOT"), screens[2].lines().filter(l -> l.startsWith("[28,") && !l.startsWith("[28,29]")).toList(), out);
    }

    @Test
    void searchShowsLiveSalesCheapestFirstAndTheTypesHistory(@TempDir Path gameDir) throws Exception {
        String out = ClientRun.run(gameDir, true, "key M", "key ENTER", "screen", "wait 1500", "type diamond", "key ENTER", "wait 1500",
                "screen", "scroll 500 300 -1", "screen", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type NOPE", "key ENTER", "wait 1500", "screen");
        String[] screens = out.split("\\[screen\\]");

        assertTrue(screens[1].contains("Enter an item type."), out);
        for (String line : List.of("#1  ∮95  x1", "#2  ∮120  x2", "#3  ∮150  x5", "Min Price: ∮95", "Max Price: ∮150",
                "Sale Count: 3", "Recent Avg: ∮107", "Recent Min: ∮90", "Recent Max: ∮130", "Latest Seen: ∮130",
                "SALE  ∮130  Diamond", "BUY  ∮90  Diamond", "Recent Price Graph: DIAMOND")) {
            assertTrue(screens[2].contains("] " + line + "\n"), line + "\n" + out);
        }
        assertFalse(screens[2].contains("Gold Ingot") || screens[2].contains("Not enough history"), out);
        assertTrue(yOf(screens[2], "SALE  ∮130  Diamond") < yOf(screens[2], "BUY  ∮90  Diamond"), "newest first");
        assertEquals(yOf(screens[2], "Live Sale Stats") - 14, yOf(screens[3], "Live Sale Stats"), "right panel scrolls");
        assertTrue(screens[4].contains("No market data found for NOPE."), out);
    }
}
