/*
 * Immutable summary of one fishing session: start and end times in epoch ms, plus a frozen list of
 * catches. The statistics are computed on demand from that list each time they are asked for.
 * summaryText() combines the count, the average and the heaviest catch into one line of chat text.
 */
package silent26.lokautils2.fishing;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record FishingSession(
        long startTimeMs,
        long endTimeMs,
        List<FishCatchRecord> catches
) {
    public FishingSession {
        // The copy is unmodifiable, so a session stays fixed even when the caller later clears or
        // extends the list it passed in.
        catches = List.copyOf(catches);
    }

    public int totalCatches() {
        return this.catches.size();
    }

    /**
     * Returns null when there are no catches, and callers must check for that.
     */
    public FishCatchRecord largestCatch() {
        return this.catches.stream()
                .max(Comparator.comparingInt(FishCatchRecord::weightLbs))
                .orElse(null);
    }

    public double averageWeight() {
        if (this.catches.isEmpty()) {
            return 0.0D;
        }

        int totalWeight = 0;
        for (FishCatchRecord catchRecord : this.catches) {
            totalWeight += catchRecord.weightLbs();
        }

        // Weights 3, 4 and 6 give 13 / 3 = 4.333…, which summaryText shows as 4.3.
        return totalWeight / (double) this.catches.size();
    }

    public Map<String, Integer> countsByFish() {
        // Names that differ only in case, such as "Cod" and "cod", share one key under the first
        // spelling seen. The keys iterate in alphabetical order.
        Map<String, Integer> counts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        for (FishCatchRecord catchRecord : this.catches) {
            counts.merge(catchRecord.fishName(), 1, Integer::sum);
        }

        return counts;
    }

    public String summaryText() {
        FishCatchRecord largest = largestCatch();

        String largestText;

        if (largest == null) {
            // Shown when the session has no catches.
            largestText = "—";
        } else {
            largestText = String.format(
                    Locale.ROOT,
                    "%dlbs %s %s",
                    largest.weightLbs(),
                    largest.sizeCategory(),
                    largest.fishName()
            );
        }

        // Locale.ROOT keeps the decimal point a dot. Example output: "Catches: 3 | Avg: 4.3 lbs |
        // Largest: 6lbs Large Salmon".
        return String.format(
                Locale.ROOT,
                "Catches: %d | Avg: %.1f lbs | Largest: %s",
                totalCatches(),
                averageWeight(),
                largestText
        );
    }
}
