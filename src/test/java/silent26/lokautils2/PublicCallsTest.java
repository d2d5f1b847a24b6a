/*
 * Calls public static helpers directly in this JVM: the fixed north map layouts, the region
 * editor's saved file, the vulnerability window text, and Config's mute checks. The region test
 * deletes and rewrites the file at MapRegionEditorConfig.getConfigFile(), so it touches whatever
 * path that returns. Each assertion pins one rule, such as defaults on a missing, empty or
 * malformed file.
 */
package silent26.lokautils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import silent26.lokautils2.config.Config;
import silent26.lokautils2.mapeditor.EditableMapRegion;
import silent26.lokautils2.mapeditor.MapRegionEditorConfig;
import silent26.lokautils2.ui.FixedMapLayouts;
import silent26.lokautils2.ui.FixedMapLayouts.HexPos;
import silent26.lokautils2.util.VulnWindows;

class PublicCallsTest {
    @Test
    void fixedLayoutsPlaceNorthMapsAndNothingElse() {
        assertEquals(new HexPos(0, 0), FixedMapLayouts.getWorldLayout("north").get("68"));
        // Per the message, "89" is placed twice and the later value is kept.
        assertEquals(new HexPos(0, 2), FixedMapLayouts.getWorldLayout("north").get("89"), "the later put wins");
        FixedMapLayouts.ScreenPos p70 = FixedMapLayouts.getWorldScreenLayout("north").get("70");
        // Screen positions are fractions; they are compared within 1e-5.
        assertEquals(0.160f, p70.x(), 1e-5f);
        assertEquals(0.234f, p70.y(), 1e-5f);
        Map<String, FixedMapLayouts.ScreenPos> screen = FixedMapLayouts.getWorldScreenLayout("north");
        // Each pair must sit at different screen positions.
        for (String[] apart : new String[][] {{"89", "75"}, {"98", "101"}, {"96", "59"}, {"93", "60"}}) {
            assertNotEquals(screen.get(apart[0]), screen.get(apart[1]), apart[0] + " stacks on " + apart[1]);
        }
        assertEquals(0.591f, screen.get("51").x(), 1e-5f, "51 sits with Montagne");
        assertTrue(FixedMapLayouts.hasWorldLayout("north") && FixedMapLayouts.hasWorldScreenLayout("north"));
        // Only north has layouts, and an unknown world gives an empty map, not null.
        assertFalse(FixedMapLayouts.hasWorldLayout("west") || FixedMapLayouts.hasWorldScreenLayout("south"));
        assertTrue(FixedMapLayouts.getWorldLayout("nowhere").isEmpty());
    }

    @Test
    void regionEditorConfigGivesDefaultsThenWhatWasSaved() throws Exception {
        // With no file, load gives the eight default regions, led by Ice Taiga.
        Files.deleteIfExists(MapRegionEditorConfig.getConfigFile());
        List<EditableMapRegion> regions = MapRegionEditorConfig.load();
        assertEquals(8, regions.size());
        assertEquals("Ice Taiga", regions.get(0).getName());

        regions.get(0).addPoint(0.25f, 0.5f);
        // Saving only the first region, with its added point, reloads as one region holding that
        // point.
        MapRegionEditorConfig.save(regions.subList(0, 1));
        List<EditableMapRegion> loaded = MapRegionEditorConfig.load();
        assertEquals(1, loaded.size());
        assertEquals(List.of(new EditableMapRegion.NormPoint(0.25f, 0.5f)), loaded.get(0).getPoints());

        MapRegionEditorConfig.save(List.of());
        // Both an empty saved list and a truncated file load as the eight defaults.
        assertEquals(8, MapRegionEditorConfig.load().size(), "an empty list loads as the defaults");
        Files.writeString(MapRegionEditorConfig.getConfigFile(), "[{\"name\": ");
        assertEquals(8, MapRegionEditorConfig.load().size(), "a malformed file loads as the defaults");
    }

    @Test
    void vulnWindowsCoverOneToTwentyFour() {
        // The expected values fit an eight-hour window that starts four hours before the given
        // hour: 4 gives 12am–8am, 24 gives 8pm–4am, and 20 gives 16:00–00:00. 0 and 25 fall
        // outside 1 to 24 and give "Unknown".
        assertEquals("12am–8am", VulnWindows.estWindow(4));
        assertEquals("8pm–4am", VulnWindows.estWindow(24));
        assertEquals("16:00–00:00", VulnWindows.estWindow24h(20));
        assertEquals("Unknown", VulnWindows.estWindow(0));
        assertEquals("Unknown", VulnWindows.estWindow24h(25));
    }

    @Test
    void muteNeedsTheFeatureOnAndAFutureDeadline() {
        Config config = new Config();
        // 5.5 seconds ahead leaves room for the milliseconds that pass before remainingSeconds
        // reports 5.
        config.muteUntilEpochMs = System.currentTimeMillis() + 5_500;
        // A future deadline alone does not mute; enabled must be true as well.
        assertFalse(config.shouldMute(), "feature off");
        config.enabled = true;
        assertTrue(config.shouldMute());
        assertEquals(5, config.remainingSeconds());

        // After resetMute the deadline no longer counts, so there is no mute and 0 seconds remain.
        config.resetMute();
        assertFalse(config.shouldMute());
        assertEquals(0, config.remainingSeconds());
    }
}
