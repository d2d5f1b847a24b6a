/*
 * Supplies fixed hex-grid coordinates and precomputed normalized screen positions for map numbers,
 * keyed by world name, for the client side. A static initializer fills one shared hex table for
 * "north", region by region. It then projects every entry through
 * buildKalrosClusteredScreenLayout, which picks a per-region anchor with regionFor, steps by the
 * anchor's hex spacing with a half-step shift on odd rows, adds per-map nudges and clamps the
 * result to 0..1. "west" and "south" get empty tables. Both world maps are private and written
 * only during class initialization, and the four public getters only read them.
 */
package silent26.lokautils2.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Layouts **fixes** des maps par monde.
 * Les coordonnées sont des positions **hex pointy-top** (q = colonne, r = ligne),
 * les lignes impaires étant décalées d'un demi-pas lors de la projection.
 */
@Environment(EnvType.CLIENT)
public final class FixedMapLayouts {

    /** Position en "hex pointy-top". */
    @Environment(EnvType.CLIENT)
    public record HexPos(int q, int r) {}

    /** Positions pré-calculées en écran (0..1) pour bypass le layout automatique. */
    @Environment(EnvType.CLIENT)
    public record ScreenPos(float x, float y) {}

    /**
     * Maps a world name to a table of map number → hex position; only "north" has entries.
     */
    private static final Map<String, Map<String, HexPos>> HEX_WORLDS = new HashMap<>();
    /**
     * Same world keys as HEX_WORLDS, but each value is derived from the hex table by projection
     * rather than written by hand.
     */
    private static final Map<String, Map<String, ScreenPos>> SCREEN_WORLDS = new HashMap<>();

    static {
        // All regions share this one map, keyed by map number, and each region restarts at (0,0).
        // Only regionFor keeps them apart on screen. A later put with the same number replaces the
        // earlier one. So 89 ends at (0,2) with Pont and 86 at (-1,2) with Kalros, and regionFor
        // places them with those regions' anchors.
        Map<String, HexPos> north = new HashMap<>();

        // ===== Corbac =====
        put(north, "68", 0,0);
        // Odd rows are drawn half a column to the right, so (1,1) lands between (1,0) and (2,0)
        // instead of directly under (1,0).
        put(north, "69", 1,0);
        put(north, "66", 0,1);
        put(north, "70", 1,1);
        put(north, "67", 0,2);
        put(north, "71", 1,2);
        put(north, "72", 2,2);
        put(north, "63", 0,3);
        put(north, "64", 1,3);
        put(north, "62", 0,4);
        put(north, "65", 1,4);

        // ===== Beorn =====
        put(north, "73", 0,0);
        put(north, "74", 0,1);
        put(north, "75", 0,2);
        put(north, "77", 1,1);
        put(north, "78", 1,2);
        put(north, "79", 1,3);
        put(north, "80", 1,4);
        put(north, "76", 2,1);
        put(north, "81", 2,3);
        put(north, "82", 2,4);
        put(north, "83", 3,0);
        put(north, "88", 3,1);
        put(north, "87", 3,3);
        put(north, "84", 4,0);
        put(north, "85", 4,1);
        put(north, "86", 4,3);
        put(north, "89", 5,1);
        put(north, "90", 5,2);

        // ===== Pont =====
        put(north, "92", 0,0);
        put(north, "91", 1,0);
        put(north, "100", 1,1);
        put(north, "101", 0,1);
        // triangle du bas (58,59,60,61)
        put(north, "59", 0,3);
        put(north, "60", 1,3);
        put(north, "61", 2,3);
        put(north, "58", 0,4);
        // remplace la position de 89 définie plus haut ; placé au centre-bas
        put(north, "89", 0,2);

        // ===== Omelette / Kalros =====
        put(north, "86", -1,2); // chardin
        // Kalros coordinates span q 0..7 with gaps (row 0 has no q 2, 4 or 6), so the missing
        // cells stay empty in the drawn cluster.
        put(north, "102", 0,0);
        put(north, "105", 1,0);
        put(north, "107", 3,0);
        put(north, "109", 5,0);
        put(north, "111", 7,0);

        put(north, "103", 0,1);
        put(north, "104", 1,1);
        put(north, "106", 4,1);
        put(north, "108", 5,1);
        put(north, "110", 6,1);
        put(north, "112", 7,1);

        put(north, "114", 6,3);
        put(north, "113", 7,3);
        put(north, "115", 7,4);
        put(north, "116", 6,5);
        put(north, "117", 7,5);

        // ===== Cassec =====
        put(north, "118", 0,0);
        put(north, "119", 1,0);
        put(north, "124", 2,0);
        put(north, "123", 3,0);
        put(north, "126", 4,0);

        // These 93..99 entries share the "neIce" anchor with 118..128 through regionFor, so both
        // sets of rows form one cluster.
        put(north, "98", 0,1);
        put(north, "99", 1,1);
        put(north, "121", 2,1);
        put(north, "122", 3,1);
        put(north, "125", 4,1);
        put(north, "127", 5,1);

        put(north, "97", 0,2);
        put(north, "120", 2,2);
        put(north, "128", 4,2);

        put(north, "96", 0,3);
        put(north, "93", 1,3);
        put(north, "94", 4,3);
        put(north, "95", 5,3);

        // ===== Demi Corbac =====
        put(north, "129", 0,0);
        put(north, "131", 1,0);
        put(north, "130", 1,1);
        put(north, "132", 0,1);

        put(north, "133", 0,2);
        put(north, "139", 1,2);
        put(north, "140", 2,2);

        put(north, "134", 0,3);
        put(north, "135", 1,3);
        put(north, "141", 2,3);

        put(north, "136", 1,4);
        put(north, "138", 2,4);
        put(north, "143", 3,4);

        put(north, "137", 2,5);
        put(north, "142", 2,6);

        // ===== Amacor =====
        put(north, "52", 0,0);
        put(north, "53", 1,0);
        put(north, "54", 2,0);
        put(north, "50", 1,1);
        put(north, "49", 0,1);
        put(north, "48", 0,2);
        put(north, "47", 2,1);
        put(north, "46", 2,2);

        put(north, "55", 3,0);
        put(north, "56", 4,0);
        put(north, "57", 5,0);

        // ===== Montagne =====
        put(north, "1", 0,0);
        put(north, "2", 1,0);
        put(north, "3", 2,0);
        put(north, "4", 3,0);
        put(north, "5", 4,0);
        put(north, "6", 0,1);
        put(north, "7", 1,1);
        put(north, "8", 2,1);
        put(north, "9", 3,1);
        put(north, "41",0,2);
        put(north, "42",1,2);
        put(north, "43",2,2);
        put(north, "44",3,2);
        put(north, "45",4,2);
        put(north, "51",4,3);

        // ===== Plaine =====
        put(north, "34", 0,0);
        put(north, "39", 1,0);
        put(north, "38", 2,0);
        put(north, "33", 0,1);
        put(north, "36", 1,1);
        put(north, "35", 2,1);
        put(north, "37", 1,2);
        put(north, "32", 2,2);
        put(north, "31", 3,2);
        put(north, "30", 4,2);
        put(north, "29", 5,2);
        put(north, "28", 6,2);
        put(north, "27", 7,2);
        put(north, "26", 8,2);

        // ===== Forêt =====
        put(north, "24", 0,0);
        put(north, "25", 1,0);
        put(north, "20", 0,1);
        put(north, "21", 1,1);
        put(north, "22", 1,2);
        put(north, "23", 2,2);

        put(north, "17", 0,3);
        put(north, "19", 1,3);
        put(north, "16", 0,4);
        put(north, "14", 1,4);
        put(north, "15", 2,4);
        put(north, "13", 1,5);
        put(north, "12", 2,5);
        put(north, "11", 3,5);
        put(north, "10", 4,5);
        put(north, "18", 3,1);

        // The hex table is wrapped read-only here, but the local north map is still read
        // afterwards to build the screen layout.
        HEX_WORLDS.put("north", Collections.unmodifiableMap(north));
        // With empty tables, west and south read as empty from the getters and false from the has*
        // checks, just like an unregistered world.
        HEX_WORLDS.put("west", Collections.emptyMap());
        HEX_WORLDS.put("south", Collections.emptyMap());

        // Layout écran groupé par région.
        SCREEN_WORLDS.put("north", Collections.unmodifiableMap(buildKalrosClusteredScreenLayout(north)));
        SCREEN_WORLDS.put("west", Collections.emptyMap());
        SCREEN_WORLDS.put("south", Collections.emptyMap());
    }

    private FixedMapLayouts() {}

    /**
     * HashMap.put replaces any earlier position for the same num, which is how later regions
     * override earlier ones.
     */
    private static void put(Map<String, HexPos> map, String num, int q, int r) {
        map.put(num, new HexPos(q, r));
    }

    public static Map<String, HexPos> getWorldLayout(String world) {
        // An unknown world yields an empty immutable map rather than null, so callers can iterate
        // without a null check.
        return HEX_WORLDS.getOrDefault(world, Collections.emptyMap());
    }

    public static boolean hasWorldLayout(String world) {
        Map<String, HexPos> m = HEX_WORLDS.get(world);
        // True only for a registered world with at least one entry, which in this table means
        // "north".
        return m != null && !m.isEmpty();
    }

    public static Map<String, ScreenPos> getWorldScreenLayout(String world) {
        // The returned table is read-only; keys are map numbers as strings, and both coordinates
        // are within 0..1.
        return SCREEN_WORLDS.getOrDefault(world, Collections.emptyMap());
    }

    public static boolean hasWorldScreenLayout(String world) {
        Map<String, ScreenPos> m = SCREEN_WORLDS.get(world);
        // Mirrors hasWorldLayout but checks the screen table.
        return m != null && !m.isEmpty();
    }

    /**
     * Projette chaque map sur l'écran en regroupant par région.
     * Les coordonnées hex servent à créer une grappe locale.
     */
    private static Map<String, ScreenPos> buildKalrosClusteredScreenLayout(Map<String, HexPos> base) {
        // The output has one entry per input entry as long as every region name returned by
        // regionFor has an anchor below.
        Map<String, ScreenPos> out = new HashMap<>();
        // Anchors = centres d'ancrage pour chaque région + taille de pas hexagonale (dx, dy)
        Map<String, RegionAnchor> anchors = new HashMap<>();
        // Each anchor gives the screen point of hex (0,0) for its region (cx, cy), plus the step
        // per column (dx) and per row (dy); "nw" puts (0,0) at (0.10, 0.17).
        anchors.put("nw", new RegionAnchor(0.10f, 0.17f, 0.040f, 0.064f));
        anchors.put("northBand", new RegionAnchor(0.25f, 0.18f, 0.038f, 0.060f));
        anchors.put("bridge", new RegionAnchor(0.45f, 0.19f, 0.036f, 0.058f));
        anchors.put("neOuter", new RegionAnchor(0.68f, 0.15f, 0.040f, 0.060f));
        anchors.put("neIce", new RegionAnchor(0.72f, 0.28f, 0.034f, 0.054f));
        anchors.put("swPurple", new RegionAnchor(0.09f, 0.62f, 0.040f, 0.062f));
        anchors.put("westMid", new RegionAnchor(0.23f, 0.53f, 0.038f, 0.060f));
        anchors.put("center", new RegionAnchor(0.42f, 0.57f, 0.038f, 0.060f));
        anchors.put("centerEast", new RegionAnchor(0.63f, 0.55f, 0.038f, 0.060f));
        anchors.put("se", new RegionAnchor(0.80f, 0.71f, 0.040f, 0.062f));

        // HashMap iteration order is unspecified, but each entry is computed on its own, so the
        // order does not affect the result.
        for (Map.Entry<String, HexPos> e : base.entrySet()) {
            String id = e.getKey();
            HexPos p = e.getValue();
            String region = regionFor(id);
            RegionAnchor anchor = anchors.get(region);
            // A region name without an anchor leaves that map out of the screen layout instead of
            // throwing.
            if (anchor == null) continue;

            // For 70 at (1,1) under "nw": x = 0.10 + 0.040 + 0.020 = 0.16 and y = 0.17 + 0.064 =
            // 0.234. Negative q works the same way: 86 at (-1,2) under "neOuter" gives x = 0.68 -
            // 0.040 = 0.64 and y = 0.15 + 0.120 = 0.27.
            float x = anchor.cx + p.q() * anchor.dx + ((p.r() & 1) == 1 ? anchor.dx * 0.5f : 0f);
            float y = anchor.cy + p.r() * anchor.dy;

            // Micro offsets par map pour affiner les mini-clusters.
            x += tweakX(parse(id));
            // Nudges are added before clamping; 68 at (0,0) under "nw" becomes (0.10 - 0.015, 0.17
            // - 0.010) = (0.085, 0.16).
            y += tweakY(parse(id));

            // Clamping keeps the point within 0..1 even when a tweak or a large q or r pushes it
            // past an edge.
            out.put(id, new ScreenPos(clamp01(x), clamp01(y)));
        }
        return out;
    }

    /**
     * The first matching range wins, so the order of the checks decides overlaps. 89 and 86 sit
     * with Pont and Kalros, and 51 with Montagne. Numbers outside every range, and non-numeric ids
     * (parsed as -1), fall back to "center".
     */
    private static String regionFor(String id) {
        int n = parse(id);
        if (between(n, 62, 72)) return "nw";          // corbac + bouquetin
        if (between(n, 73, 90) && n != 86 && n != 89) return "northBand";   // beorn
        // 89 reaches this test only because the northBand test just above excludes it.
        if (n == 58 || n == 59 || n == 60 || n == 61 || n == 89 || between(n, 91, 92) || between(n, 100, 101)) return "bridge";
        if (between(n, 102, 117) || n == 86) return "neOuter";   // riviere / prairie haute
        // 93..99 reach this test because the bridge test only takes 91, 92, 100 and 101 from that
        // neighbourhood.
        if (between(n, 118, 128) || between(n, 93, 99)) return "neIce"; // cassec / givre
        if (between(n, 129, 143)) return "swPurple";
        if (between(n, 46, 57) && n != 51) return "westMid";
        // 51 is listed by name because the westMid test one line earlier excludes it.
        if (between(n, 1, 9) || between(n, 41, 45) || n == 51) return "center";
        if (between(n, 26, 39)) return "centerEast";
        if (between(n, 10, 25)) return "se";
        return "center";
    }

    /**
     * The offset is in the same 0..1 screen units as the anchors. Numbers not listed, including
     * the -1 returned for non-numeric ids, get 0.
     */
    private static float tweakX(int n) {
        return switch (n) {
            case 68 -> -0.015f;
            case 69 -> -0.005f;
            case 22,23 -> 0.016f;
            case 24,25 -> 0.020f;
            case 10 -> 0.030f;
            case 18 -> 0.010f;
            case 133,134 -> -0.022f;
            case 136,137 -> -0.010f;
            case 142 -> -0.012f;
            case 129 -> -0.022f;
            case 111 -> 0.035f;
            case 112 -> 0.020f;
            case 117 -> 0.018f;
            default -> 0f;
        };
    }

    /**
     * Vertical counterpart of tweakX. The largest value, 0.030 for 142, is about half of the
     * swPurple row step (0.062).
     */
    private static float tweakY(int n) {
        return switch (n) {
            case 68,69 -> -0.010f;
            case 22,23 -> 0.016f;
            case 17,19 -> 0.016f;
            case 10 -> 0.018f;
            case 11,12,13 -> 0.018f;
            case 25 -> 0.016f;
            case 129 -> 0.012f;
            case 133 -> 0.012f;
            case 134 -> 0.020f;
            case 135 -> 0.020f;
            case 136 -> 0.020f;
            case 137 -> 0.020f;
            case 138 -> 0.020f;
            case 139 -> 0.020f;
            case 142 -> 0.030f;
            case 131 -> 0.012f;
            case 132 -> 0.012f;
            case 107 -> -0.010f;
            case 109 -> -0.010f;
            case 111 -> -0.010f;
            default -> 0f;
        };
    }

    private static boolean between(int n, int a, int b) {
        // The test is inclusive on both ends, so between(n, 91, 92) matches both 91 and 92.
        return n >= a && n <= b;
    }

    private static int parse(String s) {
        try {
            // Any parse failure, including a null id, gives -1. A leading-zero id such as "068"
            // still parses to 68.
            return Integer.parseInt(s);
        } catch (Exception ignored) {
            return -1;
        }
    }

    private static float clamp01(float v) {
        // Pins a coordinate to 0..1, so 1.05 becomes 1 and -0.02 becomes 0.
        return Math.max(0f, Math.min(1f, v));
    }

    /**
     * Holds one region's projection origin and per-step spacing; it is used only by
     * buildKalrosClusteredScreenLayout.
     */
    @Environment(EnvType.CLIENT)
    private record RegionAnchor(float cx, float cy, float dx, float dy) {}
}
