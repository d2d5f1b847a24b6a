/*
 * Exercises the /muteondeath command and chat muting through the client run by ClientRun, reading
 * config/lokautils2.json between runs. Some tests seed that file with writeConfig first, so the
 * enabled flag and the muteUntilEpochMs deadline come from disk at start. count matches whole
 * lines, so an overlay shown more than once is caught.
 */
package silent26.lokautils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MuteOnDeathTest {
    private static long count(String out, String line) {
        return out.lines().filter(line::equals).count();
    }

    @Test
    void commandShowsSwitchesAndSetsMinutes(@TempDir Path gameDir) throws Exception {
        // The bare command reports state, "on" enables, and 3 sets minutes; the last report shows
        // ON, minutes=3.
        String out = ClientRun.run(gameDir, "/muteondeath", "/muteondeath on", "/muteondeath 3", "/muteondeath");

        assertTrue(out.contains("[chat] Mute is OFF, minutes=2"), out);
        assertTrue(out.contains("[chat] Mute is ON, minutes=3"), out);
        assertTrue(ClientRun.readConfig(gameDir).get("enabled").getAsBoolean());
        assertEquals(3, ClientRun.readConfig(gameDir).get("minutes").getAsInt());

        // A second process, so the off state is read from and saved back to the file.
        out = ClientRun.run(gameDir, "/muteondeath off");
        assertTrue(out.contains("[chat] Disabled."), out);
        assertFalse(ClientRun.readConfig(gameDir).get("enabled").getAsBoolean());
    }

    @Test
    void parserRefusesMinutesOutsideOneToFive(@TempDir Path gameDir) throws Exception {
        // 9 and 0 fall outside 1 to 5 and x is no integer; each is refused by the argument parser,
        // and minutes stays at its default 2.
        String out = ClientRun.run(gameDir, "/muteondeath 9", "/muteondeath 0", "/muteondeath x", "/muteondeath");

        assertTrue(out.contains("[chat] Integer must not be more than 5, found 9"), out);
        assertTrue(out.contains("[chat] Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("[chat] Expected integer"), out);
        assertTrue(out.contains("[chat] Mute is OFF, minutes=2"), out);
        assertEquals(2, ClientRun.readConfig(gameDir).get("minutes").getAsInt());
    }

    @Test
    void deathMutesChatBothWaysOnlyOnTheDyingEdge(@TempDir Path gameDir) throws Exception {
        // Health 0 starts a two-minute mute; staying there and recovering to 20 must not start
        // another. Afterwards the incoming game and chat lines are hidden, and "say", /msg and /P
        // are blocked while /tell still goes out.
        String out = ClientRun.run(gameDir, "/muteondeath on", "health 0", "tick 3", "health 20",
                "game You caught a 12lbs Large Cod", "chat <Bob> hi", "say hello", "/msg Bob hi", "/P x", "/tell Bob hi");

        // Exactly one start message shows that only the change into death triggers the mute.
        assertEquals(1, count(out, "[overlay] 🔇 Chat muted for 2 minute(s)."), out);
        assertFalse(out.contains("[game]"), out);
        assertFalse(out.contains("[chat] <Bob> hi"), out);
        assertFalse(out.contains("[sent] hello"), out);
        assertFalse(out.contains("[sent] /msg"), out);
        assertFalse(out.contains("[sent] /P"), out);
        // Three blocked sends: hello, /msg and /P.
        assertEquals(3, count(out, "[overlay] ✋ Chat is muted for 2 minute(s)."), out);
        assertTrue(out.contains("[sent] /tell Bob hi"), out);
        // The deadline is saved as a future epoch time.
        assertTrue(ClientRun.readConfig(gameDir).get("muteUntilEpochMs").getAsLong() > System.currentTimeMillis());
    }

    @Test
    void savedDeadlineSurvivesRestartAndUnmutesOnce(@TempDir Path gameDir) throws Exception {
        // The deadline is four seconds ahead; the 4.5-second wait passes it.
        ClientRun.writeConfig(gameDir, "{\"enabled\": true, \"minutes\": 1, \"muteUntilEpochMs\": " + (System.currentTimeMillis() + 4000) + "}");

        // "early" arrives while muted; the ticks after the wait let the client notice the deadline
        // has passed.
        String out = ClientRun.run(gameDir, "chat <Bob> early", "wait 4500", "tick 3", "chat <Bob> late");

        assertFalse(out.contains("[chat] <Bob> early"), out);
        // The unmute message appears exactly once, not on every tick.
        assertEquals(1, count(out, "[overlay] 🔊 Chat unmuted."), out);
        assertTrue(out.contains("[chat] <Bob> late"), out);
    }

    @Test
    void nothingIsFilteredWhileTheFeatureIsOff(@TempDir Path gameDir) throws Exception {
        // A future deadline with the feature off.
        ClientRun.writeConfig(gameDir, "{\"enabled\": false, \"muteUntilEpochMs\": " + (System.currentTimeMillis() + 60000) + "}");

        String out = ClientRun.run(gameDir, "health 0", "game hello", "say hi", "/msg Bob hi");

        assertTrue(out.contains("[game] hello"), out);
        assertTrue(out.contains("[sent] hi"), out);
        assertTrue(out.contains("[sent] /msg Bob hi"), out);
        // No text containing "muted" appears, so neither muting nor its warnings ran.
        assertFalse(out.contains("muted"), out);
    }
}
