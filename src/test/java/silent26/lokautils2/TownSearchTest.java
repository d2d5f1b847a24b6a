/*
 * Checks the town search screen through the client run by ClientRun, with the Loka API server
 * enabled. Tests read the order of suggestions, the town card fields, and banner colours from a
 * saved frame. The last test points the config at a closed port to check that a failed load still
 * ends in a plain message.
 */
package silent26.lokautils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TownSearchTest {
    private static final String SEARCH_BUTTON = "click 780 30", SEARCH_FIELD = "click 100 30";

    @Test
    void suggestionsPutPrefixMatchesFirstAndFollowKeysAndClicks(@TempDir Path gameDir) throws Exception {
        // All ten names contain "a". DOWN, DOWN, UP lands on the second row, which TAB puts in the
        // field, and ESCAPE hides the list. Seven backspaces erase "Ashford", "k" leaves Kalmar
        // and Oakridge, and the click at y 70 hits the second row, Oakridge.
        String out = ClientRun.run(gameDir, true, "key I", "type a", "wait 1500", "screen",
                "key DOWN", "key DOWN", "key UP", "key TAB", "screen", "key ESCAPE", "screen",
                "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                "type k", "screen", "click 100 70", "wait 1500", "screen");
        String[] screens = out.split("\\[screen\\]");

        // Rows start at y 50 and step 16; only eight of the ten names are drawn, with the three
        // that start with "a" first.
        assertEquals(List.of("[28,50] Amberfell", "[28,66] Ashford", "[28,82] Ashgrove", "[28,98] Brightwater",
                "[28,114] Cashmere", "[28,130] Dunmarrow", "[28,146] Kalmar", "[28,162] Oakridge"),
                screens[1].lines().filter(l -> l.startsWith("[28,") && !l.startsWith("[28,29]")).toList(), out);
        // The trailing underscore is the field's cursor.
        assertTrue(screens[2].contains("[28,29] Ashford_"), out);
        assertFalse(screens[3].contains("[28,50]"), out);
        assertTrue(screens[4].contains("[28,50] Kalmar") && screens[4].contains("[28,66] Oakridge"), out);
        assertTrue(screens[5].contains("[28,29] Oakridge_") && screens[5].contains("Continent: Ascalon"), out);
    }

    @Test
    void searchShowsTheTownCardWithOwnerAllianceAndBanner(@TempDir Path gameDir) throws Exception {
        Path png = gameDir.resolve("ashford.png");
        // The first search has an empty field. Five backspaces cut "Ashgrove" to "Ash" before
        // "ford" is typed, and "x" then makes "Ashfordx", which matches no town.
        String out = ClientRun.run(gameDir, true, "key I", "wait 1000", SEARCH_BUTTON, "screen",
                SEARCH_FIELD, "type Ashgrove", "key ENTER", "wait 1500", "screen",
                "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                "type ford", "key ENTER", "wait 1500", "screen " + png,
                "type x", SEARCH_BUTTON, "wait 1500", "screen");
        String[] screens = out.split("\\[screen\\]");

        assertTrue(screens[1].contains("Enter a town name."), out);
        // Vulnerability 20 gives 4pm–12am and 0 gives Unknown, as in VulnWindows.
        for (String line : List.of("Owner: Bob", "Continent: Garama", "Level: 3", "Recruiting: No",
                "Vulnerability: 20 (4pm–12am EST)", "Continent Strength: 301.0", "Owner UUID: uuid-bob",
                "Name: Southern League", "Vuln: 0 (Unknown EST)", "Banner data detected")) {
            assertTrue(screens[2].contains(line), line + "\n" + out);
        }
        assertTrue(screens[3].contains("Owner: Alice") && screens[3].contains("Vulnerability: 6 (2am–10am EST)"), out);
        BufferedImage frame = ImageIO.read(png.toFile());
        // The mask drops alpha so only RGB is compared at each banner point.
        assertEquals(0xF0D040, frame.getRGB(190, 212) & 0xFFFFFF, "yellow top stripe");
        assertEquals(0x3040B0, frame.getRGB(176, 231) & 0xFFFFFF, "blue base");
        assertTrue(screens[4].contains("No towns matched."), out);
    }

    @Test
    void unreachableApiLoadsNoNamesAndSearchEndsCleanly(@TempDir Path gameDir) throws Exception {
        int port;
        // The port is freed once the socket closes, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ClientRun.writeConfig(gameDir, "{\"apiBaseUrl\": \"http://127.0.0.1:" + port + "\"}");

        String out = ClientRun.run(gameDir, "key I", "type Ash", "wait 1000", SEARCH_BUTTON, "wait 1000", "screen");

        // No suggestion rows are drawn, the search still finishes with "No towns matched.", and no
        // exception text is printed.
        assertFalse(out.contains("[28,50]"), out);
        assertTrue(out.contains("No towns matched."), out);
        assertFalse(out.contains("Exception"), out);
    }
}
