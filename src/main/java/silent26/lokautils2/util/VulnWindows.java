/*
 * Maps an index from 1 to 24 to an eight-hour window label, as 12-hour text from an array or
 * 24-hour text from a switch, with "Unknown" outside that range. Index N starts at hour (N+20) mod
 * 24, so 1 gives 21:00 and 4 gives midnight.
 */
package silent26.lokautils2.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class VulnWindows {
    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private VulnWindows() {}

    // EST table, vuln: 1..24
    private static final String[] EST = new String[]{
            "",
            "9pm–5am","10pm–6am","11pm–7am","12am–8am","1am–9am","2am–10am","3am–11am","4am–12pm",
            "5am–1pm","6am–2pm","7am–3pm","8am–4pm","9am–5pm","10am–6pm","11am–7pm","12pm–8pm",
            "1pm–9pm","2pm–10pm","3pm–11pm","4pm–12am","5pm–1am","6pm–2am","7pm–3am","8pm–4am"
    };

    public static String estWindow(int vuln) {
        // Slot 0 holds a placeholder so the index maps directly. The range check keeps 0 from
        // returning it and keeps 25 or negatives from overflowing the array.
        if (vuln >= 1 && vuln <= 24) return EST[vuln];
        return "Unknown";
    }

    /**
     * Returns the same windows as estWindow in 24-hour form. For example, 20 gives "16:00–00:00"
     * where estWindow gives "4pm–12am".
     */
    public static String estWindow24h(int v) {
        return switch (v) {
            case 1 -> "21:00–05:00";
            case 2 -> "22:00–06:00";
            case 3 -> "23:00–07:00";
            case 4 -> "00:00–08:00";
            case 5 -> "01:00–09:00";
            case 6 -> "02:00–10:00";
            case 7 -> "03:00–11:00";
            case 8 -> "04:00–12:00";
            case 9 -> "05:00–13:00";
            case 10 -> "06:00–14:00";
            case 11 -> "07:00–15:00";
            case 12 -> "08:00–16:00";
            case 13 -> "09:00–17:00";
            case 14 -> "10:00–18:00";
            case 15 -> "11:00–19:00";
            case 16 -> "12:00–20:00";
            case 17 -> "13:00–21:00";
            case 18 -> "14:00–22:00";
            case 19 -> "15:00–23:00";
            case 20 -> "16:00–00:00";
            case 21 -> "17:00–01:00";
            case 22 -> "18:00–02:00";
            case 23 -> "19:00–03:00";
            case 24 -> "20:00–04:00";
            // Returns the same fallback as estWindow for 0, negatives and values above 24.
            default -> "Unknown";
        };
    }
}
