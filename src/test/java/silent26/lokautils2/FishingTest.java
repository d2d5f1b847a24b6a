/*
 * Checks the fishing-session feature by running the client through ClientRun and feeding it chat
 * lines, key presses and clicks, then reading what it prints and the file
 * config/lokautils2_fishing_sessions.json. The first two tests build sessions live in the client.
 * The other two seed that file with writeSessions and session, and the file must be in place
 * before ClientRun.run starts the process. historyRows turns the printed screens into lists of
 * per-session catch counts, so sort and filter order can be compared as numbers.
 */
package silent26.lokautils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FishingTest {
    /**
     * Clicks at fixed screen points on the fishing screen's buttons; the assertions tie each one
     * to its effect, such as the first TOGGLE printing "Fishing session started."
     */
    private static final String TOGGLE = "click 260 28", DELETE = "click 400 28", CLEAR_ALL = "click 550 28";
    private static final String FILTER = "click 100 54", SORT = "click 300 54";
    /**
     * Matches a history row drawn at x 26, any y, with two-digit date and time groups and a count
     * in brackets; group 1 is that count, so "[26,70] dd/dd dd:dd (3)" yields 3.
     */
    private static final Pattern HISTORY_ROW = Pattern.compile("^\\[26,\\d+\\] \\d\\d/\\d\\d \\d\\d:\\d\\d \\((\\d+)\\)$");

    /** The catch counts of the history rows, one list per screen drawn. */
    private static List<List<Integer>> historyRows(String out) {
        List<List<Integer>> screens = new ArrayList<>();
        for (String line : out.lines().toList()) {
            // Every "[screen] " line opens a new list, including "[screen] none", which stays
            // empty; a matching row printed before any such line would make get(-1) throw.
            if (line.startsWith("[screen] ")) screens.add(new ArrayList<>());
            Matcher m = HISTORY_ROW.matcher(line);
            if (m.matches()) screens.get(screens.size() - 1).add(Integer.parseInt(m.group(1)));
        }
        return screens;
    }

    @Test
    void runningSessionRecordsOnlyCatchLines(@TempDir Path gameDir) throws Exception {
        // The Huge Pike comes before TOGGLE starts the session, and "5 lbs" with a space and "a
        // fish" lack the catch form, so only Cod 12 and the padded Salmon 3 count: (12 + 3) / 2 =
        // 7.5, and Cod: 1.
        String out = ClientRun.run(gameDir, "game You caught a 9lbs Huge Pike", "key O", TOGGLE,
                "game You caught a 12lbs Large Cod", "game  You caught a 3lbs Small Salmon ", "game You caught a 5 lbs Big Cod",
                "game You caught a fish", "screen");

        assertTrue(out.contains("[chat] [lokautils2] Fishing session started."), out);
        assertTrue(out.contains("Current Session (ACTIVE)"), out);
        assertTrue(out.contains("Catches: 2 | Avg: 7.5 lbs | Largest: 12lbs Large Cod"), out);
        assertTrue(out.contains("- 3lbs Small Salmon"), out);
        assertTrue(out.contains("- Cod: 1"), out);
    }

    @Test
    void stoppedSessionIsSavedAndComesBackAfterRestart(@TempDir Path gameDir) throws Exception {
        String out = ClientRun.run(gameDir, "key O", TOGGLE, "game You caught a 12lbs Large Cod", TOGGLE);

        // With one 12 lb catch the average is 12.0 and the same fish is the largest.
        assertTrue(out.contains("[chat] [lokautils2] Fishing session stopped. Catches: 1 | Avg: 12.0 lbs | Largest: 12lbs Large Cod"), out);
        Path saved = gameDir.resolve("config/lokautils2_fishing_sessions.json");
        assertTrue(Files.readString(saved).contains("\"fishName\": \"Cod\""));

        // A new process that reads back the saved file, so "Past Session 1" proves the session
        // survived the restart.
        out = ClientRun.run(gameDir, "key O", "click 100 99", "screen", DELETE, "key O", "screen");

        assertTrue(out.contains("Past Session 1"), out);
        assertTrue(out.contains("- 12lbs Large Cod"), out);
        assertTrue(out.contains("[chat] [lokautils2] Deleted fishing session."), out);
        assertTrue(out.contains("[screen] none"), out);
        // Deleting the only saved session rewrites the file as an empty JSON array.
        assertEquals("[]", Files.readString(saved).strip());
    }

    @Test
    void historySortsFiltersAndClears(@TempDir Path gameDir) throws Exception {
        // Start times put the sessions newest first as 3M, 2M, 1M, with 2, 3 and 1 catches and
        // largest fish of 4, 7 and 20 lbs.
        writeSessions(gameDir, "["
                + session(3_000_000, "{\"weightLbs\":3,\"sizeCategory\":\"Small\",\"fishName\":\"Cod\",\"timestampMs\":1},"
                        + "{\"weightLbs\":4,\"sizeCategory\":\"Small\",\"fishName\":\"Salmon\",\"timestampMs\":1}") + ","
                + session(2_000_000, "{\"weightLbs\":5,\"sizeCategory\":\"Small\",\"fishName\":\"Salmon\",\"timestampMs\":1},"
                        + "{\"weightLbs\":6,\"sizeCategory\":\"Small\",\"fishName\":\"Salmon\",\"timestampMs\":1},"
                        + "{\"weightLbs\":7,\"sizeCategory\":\"Small\",\"fishName\":\"Salmon\",\"timestampMs\":1}") + ","
                + session(1_000_000, "{\"weightLbs\":20,\"sizeCategory\":\"Huge\",\"fishName\":\"Cod\",\"timestampMs\":1}") + "]");

        String out = ClientRun.run(gameDir, "key O", "screen", SORT, "screen", SORT, "screen", SORT, "screen",
                FILTER, "screen", CLEAR_ALL, "screen", "key ESCAPE", "screen");

        // Default order is newest start (2, 3, 1). One SORT orders by largest fish, 20, 7, 4 lbs,
        // giving 1, 3, 2. A second orders by catch count (3, 2, 1). The third again gives 1, 3, 2.
        // The Cod filter keeps the 1M and 3M sessions (1, 2), and CLEAR_ALL leaves none. subList
        // drops the seventh, empty list from the final "[screen] none".
        assertEquals(List.of(List.of(2, 3, 1), List.of(1, 3, 2), List.of(3, 2, 1), List.of(1, 3, 2), List.of(1, 2), List.of()),
                historyRows(out).subList(0, 6), out);
        assertTrue(out.contains("Filter: Cod"), out);
        assertTrue(out.contains("Sort: Largest Fish"), out);
        assertTrue(out.contains("[chat] [lokautils2] Cleared all saved fishing sessions."), out);
        assertTrue(out.contains("No sessions match filter."), out);
        assertTrue(out.endsWith("[screen] none\n"), out);
    }

    @Test
    void unreadableSessionsFileStartsWithNoHistory(@TempDir Path gameDir) throws Exception {
        // Truncated JSON that cannot be parsed.
        writeSessions(gameDir, "[{\"startTimeMs\": 1, \"catches\": [");

        String out = ClientRun.run(gameDir, "key O", "screen");

        // The command is still registered, so the bad file did not stop the mod from starting.
        assertTrue(out.contains("[command] /muteondeath"), out);
        assertTrue(out.contains("No sessions match filter."), out);
    }

    /** Writes the game folder's saved sessions file before the client starts. */
    private static void writeSessions(Path gameDir, String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/lokautils2_fishing_sessions.json"), json);
    }

    private static String session(long start, String catches) {
        // endTimeMs is one second after start; the catches text goes into the array unchanged, so
        // callers pass comma-joined JSON objects.
        return "{\"startTimeMs\":" + start + ",\"endTimeMs\":" + (start + 1000) + ",\"catches\":[" + catches + "]}";
    }
}
