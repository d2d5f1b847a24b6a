/*
 * Immutable value for one parsed catch: whole-pound weight, size word, fish name and capture time
 * in epoch milliseconds.
 */
package silent26.lokautils2.fishing;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record FishCatchRecord(
        int weightLbs,
        String sizeCategory,
        String fishName,
        long timestampMs
) {
}
