/*
 * Single shared tracker for fishing sessions. While a session is active,
 * handleIncomingGameMessage() turns matching chat lines into catch records in currentCatches.
 * stopSession() freezes those catches into a FishingSession, puts it at the front of pastSessions
 * (so the list runs newest first, capped at 100) and writes the whole history through
 * FishingSessionStorage. Call loadPersistentSessions() before any stop, delete or clear, because
 * each of those saves the in-memory list in place of the file. Status lines go to the local
 * player's chat.
 */
package silent26.lokautils2.fishing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class FishingSessionManager {
    private static final FishingSessionManager INSTANCE = new FishingSessionManager();

    /**
     * "You caught a 12lbs Large Bass" yields 12, "Large" and "Bass". The size must be letters
     * only, while the name may contain spaces.
     */
    private static final Pattern CATCH_PATTERN = Pattern.compile(
            "^You caught a (\\d+)lbs\\s+([A-Za-z]+)\\s+(.+)$"
    );

    private boolean sessionActive = false;
    private long currentSessionStartMs = 0L;
    private final List<FishCatchRecord> currentCatches = new ArrayList<>();
    private final List<FishingSession> pastSessions = new ArrayList<>();

    private FishingSessionManager() {
    }

    public static FishingSessionManager getInstance() {
        return INSTANCE;
    }

    public boolean isSessionActive() {
        return this.sessionActive;
    }

    public void loadPersistentSessions() {
        List<FishingSession> loadedSessions = FishingSessionStorage.load();
        this.pastSessions.clear();
        this.pastSessions.addAll(loadedSessions);
    }

    public void savePersistentSessions() {
        FishingSessionStorage.save(this.pastSessions);
    }

    /**
     * Called while a session is active, this drops its catches and restarts the clock without
     * saving anything.
     */
    public void startSession() {
        this.sessionActive = true;
        this.currentSessionStartMs = System.currentTimeMillis();
        this.currentCatches.clear();

        sendClientMessage("Fishing session started.");
    }

    public void stopSession() {
        if (!this.sessionActive) {
            return;
        }

        // The record copies currentCatches, so clearing that list below leaves the stored session
        // intact.
        FishingSession completedSession = new FishingSession(
                this.currentSessionStartMs,
                System.currentTimeMillis(),
                this.currentCatches
        );

        // Index 0 holds the newest session, which getMostRecentCompletedSession relies on.
        this.pastSessions.add(0, completedSession);
        trimHistory();
        savePersistentSessions();

        this.sessionActive = false;
        this.currentSessionStartMs = 0L;
        this.currentCatches.clear();

        sendClientMessage("Fishing session stopped. " + completedSession.summaryText());
    }

    public void toggleSession() {
        if (this.sessionActive) {
            stopSession();
        } else {
            startSession();
        }
    }

    public void handleIncomingGameMessage(String rawMessage) {
        if (!this.sessionActive || rawMessage == null) {
            return;
        }

        // The whole trimmed line must match, so prefixed or suffixed text is ignored.
        Matcher matcher = CATCH_PATTERN.matcher(rawMessage.trim());

        if (!matcher.matches()) {
            return;
        }

        int weightLbs;

        try {
            // The pattern guarantees digits, but a value above Integer.MAX_VALUE still throws, and
            // that line is skipped.
            weightLbs = Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException ignored) {
            return;
        }

        String sizeCategory = matcher.group(2).trim();
        String fishName = matcher.group(3).trim();

        this.currentCatches.add(new FishCatchRecord(
                weightLbs,
                sizeCategory,
                fishName,
                System.currentTimeMillis()
        ));
    }

    public List<FishCatchRecord> getCurrentCatches() {
        // These are read-only live views, so they reflect later changes to the lists.
        return Collections.unmodifiableList(this.currentCatches);
    }

    public List<FishingSession> getPastSessions() {
        return Collections.unmodifiableList(this.pastSessions);
    }

    public FishingSession getMostRecentCompletedSession() {
        return this.pastSessions.isEmpty() ? null : this.pastSessions.get(0);
    }

    /**
     * With no active session this gives start time 0 and no catches.
     */
    public FishingSession snapshotCurrentSession() {
        return new FishingSession(
                this.currentSessionStartMs,
                System.currentTimeMillis(),
                this.currentCatches
        );
    }

    public boolean deleteSession(FishingSession session) {
        if (session == null) {
            return false;
        }

        // Records compare by value, so this removes the first stored session whose fields all
        // match.
        boolean removed = this.pastSessions.remove(session);

        if (removed) {
            savePersistentSessions();
            sendClientMessage("Deleted fishing session.");
        }

        return removed;
    }

    public void clearAllSessions() {
        this.pastSessions.clear();
        savePersistentSessions();
        sendClientMessage("Cleared all saved fishing sessions.");
    }

    // Keeps at most 100 saved sessions, dropping the oldest
    private void trimHistory() {
        while (this.pastSessions.size() > 100) {
            // The last entry is the oldest, because new sessions are inserted at index 0.
            this.pastSessions.remove(this.pastSessions.size() - 1);
        }
    }

    private void sendClientMessage(String message) {
        class_310 client = class_310.method_1551();

        // Nothing is shown when there is no client or no player, for example outside a world.
        if (client == null || client.field_1724 == null) {
            return;
        }

        // Posted through execute so the chat call runs on the client's own thread.
        client.execute(() -> client.field_1724.method_7353(
                class_2561.method_43470("[lokautils2] " + message),
                false
        ));
    }
}
