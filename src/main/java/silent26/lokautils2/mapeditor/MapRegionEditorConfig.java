/*
 * Reads and writes the editable regions as a pretty-printed JSON array in a lokautils2 folder
 * under the Fabric config directory. When there is nothing usable to read, it falls back to eight
 * named default regions with empty point lists. Both load and save create the folder first, and
 * save replaces the file with whatever list it is given. Failures are printed and swallowed, so
 * neither method throws to its caller.
 */
package silent26.lokautils2.mapeditor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class MapRegionEditorConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken keeps the element type, so Gson builds EditableMapRegion objects rather than
     * generic maps when reading, and writes the list with that declared type.
     */
    private static final Type REGION_LIST_TYPE = new TypeToken<List<EditableMapRegion>>() {}.getType();
    /**
     * Resolved once during class initialization, so both paths stay fixed for the rest of the run.
     */
    private static final Path CONFIG_DIRECTORY = FabricLoader.getInstance().getConfigDir().resolve("lokautils2");
    private static final Path CONFIG_FILE = CONFIG_DIRECTORY.resolve("map_regions_dev.json");

    private MapRegionEditorConfig() {
    }

    /**
     * An I/O failure, a malformed or missing file, or an empty list all return the default
     * regions, so callers never receive null or an empty list.
     */
    public static List<EditableMapRegion> load() {
        try {
            Files.createDirectories(CONFIG_DIRECTORY);

            // On first run nothing is written here; the defaults live only in memory until save is
            // called.
            if (!Files.exists(CONFIG_FILE)) {
                return createDefaultRegions();
            }

            try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
                List<EditableMapRegion> loaded = GSON.fromJson(reader, REGION_LIST_TYPE);
                if (loaded == null || loaded.isEmpty()) {
                    return createDefaultRegions();
                }

                // Copying into a new ArrayList gives the caller a list it can freely add to or
                // remove from, whatever List type Gson returned.
                return new ArrayList<>(loaded);
            }
        } catch (IOException | JsonParseException exception) {
            exception.printStackTrace();
            return createDefaultRegions();
        }
    }

    public static void save(List<EditableMapRegion> regions) {
        try {
            Files.createDirectories(CONFIG_DIRECTORY);

            // The writer is opened with default options, so the file ends up holding only the list
            // passed in this call.
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
                GSON.toJson(regions, REGION_LIST_TYPE, writer);
            }
        } catch (IOException exception) {
            // A failed save is only printed; the caller gets no signal, and its in-memory regions
            // are left as they were.
            exception.printStackTrace();
        }
    }

    public static Path getConfigFile() {
        return CONFIG_FILE;
    }

    /**
     * Each call builds new region objects, so edits made to one set of defaults never leak into a
     * later fallback.
     */
    private static List<EditableMapRegion> createDefaultRegions() {
        List<EditableMapRegion> regions = new ArrayList<>();
        regions.add(new EditableMapRegion("Ice Taiga", 0x443F8CFF, 0xFF7FB3FF, new ArrayList<>()));
        regions.add(new EditableMapRegion("Moor", 0x44C58B5A, 0xFFE1A46A, new ArrayList<>()));
        regions.add(new EditableMapRegion("Mega Taiga", 0x446D8F3E, 0xFF91BD55, new ArrayList<>()));
        regions.add(new EditableMapRegion("Ice Mountains", 0x4489C8FF, 0xFFB6E0FF, new ArrayList<>()));
        regions.add(new EditableMapRegion("Ice Wastes", 0x44D8F3FF, 0xFFFFFFFF, new ArrayList<>()));
        regions.add(new EditableMapRegion("Roofed Forest", 0x445B315F, 0xFFB66DBD, new ArrayList<>()));
        regions.add(new EditableMapRegion("Taiga", 0x445C8F5C, 0xFF7FD47F, new ArrayList<>()));
        regions.add(new EditableMapRegion("Cherry Grove", 0x44FF8FCF, 0xFFFFB4E1, new ArrayList<>()));
        return regions;
    }
}
