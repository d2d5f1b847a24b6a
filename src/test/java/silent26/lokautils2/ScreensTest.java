/*
 * Drives the settings screen and the conquest map through the client run by ClientRun. Tests read
 * text drawn at fixed positions in the screen dumps, and for the map also the image that "screen
 * <path>" writes.
 */
package silent26.lokautils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    @Test
    void settingsScreenOpensNextTickAndDoneSavesAndReturnsToParent(@TempDir Path gameDir) throws Exception {
        // Opening the fishing screen first makes it the parent. The click at 427 220 turns Enabled
        // ON, four clicks at 427 244 take the duration from 2 minutes to 1, and 427 280 is the
        // button that saves and closes.
        String out = ClientRun.run(gameDir, "key O", "/muteondeath gui", "screen", "click 427 220",
                "click 427 244", "click 427 244", "click 427 244", "click 427 244", "screen", "click 427 280", "screen");

        assertTrue(out.contains("[chat] Opening muteondeath settings…"), out);
        assertTrue(out.contains("[screen] silent26.lokautils2.config.VanillaConfigScreen \"lokautils2 settings\""), out);
        assertTrue(out.contains("[370,180] lokautils2 settings\n[364,194] Mute chat after death\n"), out);
        assertTrue(out.contains("Enabled: OFF") && out.contains("Mute duration: 2 minutes"), out);
        assertTrue(out.contains("Enabled: ON") && out.contains("Mute duration: 1 minute\n"), out);
        // The last dump is the fishing screen, so closing returned to the parent rather than to no
        // screen.
        assertTrue(out.substring(out.lastIndexOf("[screen]")).startsWith("[screen] silent26.lokautils2.ui.FishingSessionScreen"), out);
        JsonObject config = ClientRun.readConfig(gameDir);
        assertTrue(config.get("enabled").getAsBoolean());
        assertEquals(1, config.get("minutes").getAsInt());
    }

    @Test
    void mapShowsLayersAndTheHoveredStarBoxAndBiome(@TempDir Path gameDir) throws Exception {
        Path png = gameDir.resolve("map.png");
        // The three hover points are expected to show the Vinovia star box with its coordinates,
        // the Kalros Docks box, and the Ice Taiga biome.
        String out = ClientRun.run(gameDir, "key P", "screen " + png, "mouse 366 349", "screen", "mouse 301 321", "screen",
                "mouse 200 190", "screen", "key ESCAPE", "screen");

        assertTrue(out.contains("Biomes: 8") && out.contains("Star landmarks: 6"), out);
        assertTrue(out.contains("[658,52] Vinovia") && out.contains("[381,375] X: 4776  Z: 4648"), out);
        assertTrue(out.contains("[658,52] Kalros Docks") && out.contains("popular fishing location."), out);
        assertTrue(out.contains("[658,52] Ice Taiga") && out.contains("[215,216] Kalros Biome"), out);
        assertTrue(out.endsWith("[screen] none\n"), out);
        assertFalse(out.contains("Exception"), out);
        // The frame image was written and is not empty.
        assertTrue(Files.size(png) > 0);
    }
}
