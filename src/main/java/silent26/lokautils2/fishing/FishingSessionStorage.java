/*
 * Reads and writes the complete list of fishing sessions as one pretty-printed UTF-8 JSON array in
 * the Fabric config directory. load() always returns a new mutable list and falls back to an empty
 * one when the file is missing, empty or unreadable. save() rewrites the whole file from the given
 * list. Errors are printed to standard error rather than thrown.
 */
package silent26.lokautils2.fishing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class FishingSessionStorage {
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    /**
     * The TypeToken keeps the List<FishingSession> element type, so Gson builds FishingSession
     * objects instead of generic maps.
     */
    private static final Type SESSION_LIST_TYPE =
            new TypeToken<List<FishingSession>>() {
            }.getType();

    private static final String FILE_NAME = "lokautils2_fishing_sessions.json";

    private FishingSessionStorage() {
    }

    private static Path getFilePath() {
        return FabricLoader.getInstance()
                .getConfigDir()
                .resolve(FILE_NAME);
    }

    public static List<FishingSession> load() {
        Path path = getFilePath();

        if (!Files.exists(path)) {
            return new ArrayList<>();
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            List<FishingSession> loaded = GSON.fromJson(reader, SESSION_LIST_TYPE);

            // Gson returns null for an empty file.
            if (loaded == null) {
                return new ArrayList<>();
            }

            // Copied so the caller can add and remove sessions freely.
            return new ArrayList<>(loaded);
        } catch (IOException | JsonParseException exception) {
            exception.printStackTrace();
            // After a failed read the caller gets an empty history, and its next save replaces the
            // unreadable file.
            return new ArrayList<>();
        }
    }

    public static void save(List<FishingSession> sessions) {
        Path path = getFilePath();

        try {
            Files.createDirectories(path.getParent());

            // The default open options truncate an existing file, so the written list fully
            // replaces the previous contents.
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(sessions, SESSION_LIST_TYPE, writer);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }
}
