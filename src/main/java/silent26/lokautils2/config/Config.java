/*
 * Holds the client-side mute-after-death settings and their JSON file in the Fabric config
 * directory. Callers start a mute with startMuteNow(), which stores an absolute end time, and then
 * poll shouldMute() or remainingSeconds() against the wall clock. Each change of mute state is
 * written to disk at once. load() copies the file's values onto this existing instance field by
 * field.
 */
package silent26.lokautils2.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class Config {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class loads, so every save and load uses the same path.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("lokautils2.json");

    // Mute-on-death settings (enabled OFF by default)
    public boolean enabled = false;
    public int minutes = 2;                 // 1..5
    /**
     * Absolute wall-clock end of the current mute; 0 or any past time means not muted.
     */
    public long muteUntilEpochMs = 0L;

    // HTTP API settings, stored locally in the config file
    public String apiBaseUrl = "https://api.lokamc.com";
    public String apiKey = "";

    public void startMuteNow() {
        minutes = clamp(minutes, 1, 5);
        // With minutes = 2, the end time is now + 120,000 ms.
        muteUntilEpochMs = System.currentTimeMillis() + minutes * 60_000L;
        save();
    }

    public boolean isMutedNow() {
        return System.currentTimeMillis() < muteUntilEpochMs;
    }

    public boolean shouldMute() {
        return enabled && isMutedNow();
    }

    public void resetMute() {
        muteUntilEpochMs = 0L;
        save();
    }

    public int remainingSeconds() {
        long now = System.currentTimeMillis();
        if (muteUntilEpochMs <= now) return 0;
        // Truncates toward zero, so 90,500 ms left reports 90 seconds.
        return (int) ((muteUntilEpochMs - now) / 1000L);
    }

    /**
     * Gson writes the instance fields only, and any I/O failure is dropped without a report.
     */
    public void save() {
        try {
            minutes = clamp(minutes, 1, 5);
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(this));
        } catch (Exception ignored) {}
    }

    /**
     * A read or parse failure leaves the current values unchanged, and a missing file is created
     * from the current values.
     */
    public void load() {
        try {
            if (Files.exists(FILE)) {
                Config c = GSON.fromJson(Files.readString(FILE), Config.class);
                this.enabled = c.enabled;
                this.minutes = clamp(c.minutes, 1, 5);
                this.muteUntilEpochMs = c.muteUntilEpochMs;

                // Keep safe defaults if missing
                this.apiBaseUrl = (c.apiBaseUrl == null || c.apiBaseUrl.isBlank())
                        ? "https://api.lokamc.com"
                        : c.apiBaseUrl;
                this.apiKey = (c.apiKey == null) ? "" : c.apiKey;

                // A mute that ended while the game was closed is cleared, so a stale past
                // timestamp is never kept.
                if (this.muteUntilEpochMs < System.currentTimeMillis()) this.muteUntilEpochMs = 0L;
            } else {
                save();
            }
        } catch (Exception ignored) {}
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
