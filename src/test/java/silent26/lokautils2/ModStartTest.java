/*
 * Starts the client with no input but the quit that ClientRun adds, then checks that the four key
 * bindings and the command were registered, that no exception text was printed, and that
 * config/lokautils2.json holds the default values.
 */
package silent26.lokautils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModStartTest {
    @Test
    void loaderStartsBothEntrypointsAndWritesDefaults(@TempDir Path gameDir) throws Exception {
        String out = ClientRun.run(gameDir);

        assertTrue(out.contains("[keybind] Town Search = I (LokaUtils2)"), out);
        assertTrue(out.contains("[keybind] Fishing Sessions = O (LokaUtils2)"), out);
        assertTrue(out.contains("[keybind] Market = M (LokaUtils2)"), out);
        assertTrue(out.contains("[keybind] Conquest Map = P (LokaUtils2)"), out);
        assertTrue(out.contains("[command] /muteondeath"), out);
        assertFalse(out.contains("Exception"), out);
        JsonObject config = ClientRun.readConfig(gameDir);
        // Defaults written on first start: off, 2 minutes, the public Loka API base.
        assertFalse(config.get("enabled").getAsBoolean());
        assertEquals(2, config.get("minutes").getAsInt());
        assertEquals("https://api.lokamc.com", config.get("apiBaseUrl").getAsString());
    }
}
