/*
 * Shows fishing sessions from FishingSessionManager in two panels: a clickable list with a fixed
 * current-session row above the past sessions, and a details panel for the selected row. Selection
 * is selectedCurrent plus selectedHistoryIndex, an index into the filtered, sorted list that
 * getVisibleHistory rebuilds on every frame, click and refresh. For that reason, filter and sort
 * changes reset the index to -1. Button callbacks change manager or selection state, then call
 * refreshButtons. The click handler repeats the render layout numbers.
 */
package silent26.lokautils2.ui;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import org.lwjgl.glfw.GLFW;

import silent26.lokautils2.fishing.FishCatchRecord;
import silent26.lokautils2.fishing.FishingSession;
import silent26.lokautils2.fishing.FishingSessionManager;

@Environment(EnvType.CLIENT)
public class FishingSessionScreen extends class_437 {
    /**
     * Each label serves both as the cycling button's display text and as its toString value.
     */
    @Environment(EnvType.CLIENT)
    private enum SortMode {
        NEWEST("Newest"),
        OLDEST("Oldest"),
        MOST_CATCHES("Most Catches"),
        LARGEST_FISH("Largest Fish");

        private final String label;

        SortMode(String label) { this.label = label; }
        public class_2561 text() { return class_2561.method_43470(label); }

        @Override
        public String toString() { return label; }
    }

    private static final int WHITE = 0xFFFFFFFF;
    private static final int PANEL_BG = 0xAA000000;
    private static final int HOVER_BG = 0x55FFFFFF;
    private static final int SELECT_BG = 0x88FFFFFF;
    private static final int MUTED = 0xFFBBBBBB;
    private static final int DANGER = 0xFFFF8080;

    private static final DateTimeFormatter TIME_FMT =
            DateTimeFormatter.ofPattern("MM/dd HH:mm").withZone(ZoneId.systemDefault());

    /**
     * While selectedCurrent is true, selectedHistoryIndex is ignored; it is -1 whenever no past
     * row is chosen.
     */
    private boolean selectedCurrent = true;
    private int selectedHistoryIndex = -1;
    /**
     * Compared with equalsIgnoreCase in matchesFilter and in the details panel, so "All" in any
     * letter case turns filtering off.
     */
    private String selectedFishFilter = "All";
    private SortMode selectedSortMode = SortMode.NEWEST;

    private class_4185 toggleSessionButton;
    private class_4185 closeButton;
    private class_4185 deleteButton;
    private class_4185 clearAllButton;
    private class_5676<String> filterButton;
    private class_5676<SortMode> sortButton;

    public FishingSessionScreen() {
        super(class_2561.method_43470("Fishing Sessions"));
    }

    @Override
    protected void method_25426() {
        // Top-row buttons are placed relative to the center: toggle from centerX-230 to -85,
        // delete -80 to +65, clear all +70 to +180, close +185 to +270, each 20 px high starting
        // at y 18.
        int centerX = this.field_22789 / 2;
        int top = 18;
        FishingSessionManager manager = FishingSessionManager.getInstance();

        // The label is picked here for the first frame and picked again in refreshButtons after
        // each toggle, because the manager's state has changed.
        toggleSessionButton = class_4185.method_46430(
                class_2561.method_43470(manager.isSessionActive() ? "Stop Session" : "Start Session"),
                b -> {
                    manager.toggleSession();
                    refreshButtons();
                }
        ).method_46434(centerX - 230, top, 145, 20).method_46431();
        method_37063(toggleSessionButton);

        deleteButton = class_4185.method_46430(
                class_2561.method_43470("Delete Session"),
                b -> {
                    // Deletion goes through getSelectedHistoricalSession, so it acts only when a
                    // past row is selected and still inside the filtered list. Afterward the
                    // selection falls back to the current row, since the old index would now point
                    // at a different session.
                    FishingSession selected = getSelectedHistoricalSession();
                    if (selected != null) {
                        manager.deleteSession(selected);
                        selectedHistoryIndex = -1;
                        selectedCurrent = true;
                        refreshButtons();
                    }
                }
        ).method_46434(centerX - 80, top, 145, 20).method_46431();
        method_37063(deleteButton);

        clearAllButton = class_4185.method_46430(
                class_2561.method_43470("Clear All"),
                b -> {
                    // The selection is reset as well, because no past index can remain valid once
                    // all past sessions are cleared.
                    manager.clearAllSessions();
                    selectedHistoryIndex = -1;
                    selectedCurrent = true;
                    refreshButtons();
                }
        ).method_46434(centerX + 70, top, 110, 20).method_46431();
        method_37063(clearAllButton);

        closeButton = class_4185.method_46430(
                class_2561.method_43470("Close"),
                b -> class_310.method_1551().method_1507(null)
        ).method_46434(centerX + 185, top, 85, 20).method_46431();
        method_37063(closeButton);

        // The filter values are built once, when method_25426 runs; fish names first caught after
        // that appear only when it runs again.
        filterButton = class_5676.method_32606(class_2561::method_43470, selectedFishFilter)
                .method_32620(buildFilterValues())
                .method_32617(20, 44, 180, 20, class_2561.method_43470("Filter"), (btn, value) -> {
                    selectedFishFilter = value;
                    selectedHistoryIndex = -1;
                    // With the index reset, a past selection would show "No Session Selected".
                    // When no past session matches at all, the view switches back to the current
                    // row instead.
                    if (!selectedCurrent && getVisibleHistory().isEmpty()) {
                        selectedCurrent = true;
                    }
                    refreshButtons();
                });
        method_37063(filterButton);

        sortButton = class_5676.method_32606(SortMode::text, selectedSortMode)
                .method_32620(List.of(SortMode.values()))
                .method_32617(210, 44, 180, 20, class_2561.method_43470("Sort"), (btn, value) -> {
                    selectedSortMode = value;
                    // Reset because after reordering, the same index would point at a different
                    // session.
                    selectedHistoryIndex = -1;
                    refreshButtons();
                });
        method_37063(sortButton);

        // Sets the delete and clear-all enabled states before the first frame is drawn.
        refreshButtons();
    }

    private void refreshButtons() {
        FishingSessionManager manager = FishingSessionManager.getInstance();
        toggleSessionButton.method_25355(class_2561.method_43470(manager.isSessionActive() ? "Stop Session" : "Start Session"));
        // Delete is enabled only while a past session is selected and still visible under the
        // current filter.
        boolean hasSelectedPast = getSelectedHistoricalSession() != null;
        deleteButton.field_22763 = hasSelectedPast;
        clearAllButton.field_22763 = !manager.getPastSessions().isEmpty();
    }

    private List<String> buildFilterValues() {
        FishingSessionManager manager = FishingSessionManager.getInstance();
        // LinkedHashSet keeps "All" first and each name once, in first-seen order: past sessions
        // come before current catches. The set is case-sensitive, so names differing only in case
        // stay separate entries even though filtering ignores case.
        Set<String> fishNames = new LinkedHashSet<>();
        fishNames.add("All");

        for (FishingSession session : manager.getPastSessions()) {
            for (FishCatchRecord catchRecord : session.catches()) {
                fishNames.add(catchRecord.fishName());
            }
        }

        for (FishCatchRecord catchRecord : manager.getCurrentCatches()) {
            fishNames.add(catchRecord.fishName());
        }

        return new ArrayList<>(fishNames);
    }

    /**
     * Rebuilt from the manager on each call, so deletes and newly finished sessions show up
     * immediately; the cost grows with sessions times catches.
     */
    private List<FishingSession> getVisibleHistory() {
        FishingSessionManager manager = FishingSessionManager.getInstance();
        List<FishingSession> visible = new ArrayList<>();

        for (FishingSession session : manager.getPastSessions()) {
            if (matchesFilter(session)) {
                visible.add(session);
            }
        }

        // List.sort is stable, so sessions that compare equal keep the manager's order.
        visible.sort(getComparatorFor(selectedSortMode));
        return visible;
    }

    private boolean matchesFilter(FishingSession session) {
        // A session passes when any single one of its catches has the filtered name.
        if ("All".equalsIgnoreCase(selectedFishFilter)) {
            return true;
        }

        for (FishCatchRecord record : session.catches()) {
            if (record.fishName().equalsIgnoreCase(selectedFishFilter)) {
                return true;
            }
        }

        return false;
    }

    private Comparator<FishingSession> getComparatorFor(SortMode mode) {
        return switch (mode) {
            case NEWEST -> Comparator.comparingLong(FishingSession::startTimeMs).reversed();
            case OLDEST -> Comparator.comparingLong(FishingSession::startTimeMs);
            // Ties on catch count, or on largest weight below, are broken by newest start first.
            // For example, two sessions with 5 catches each, started at 1000 and 2000 ms, list the
            // 2000 one first.
            case MOST_CATCHES -> Comparator.comparingInt(FishingSession::totalCatches).reversed()
                    .thenComparing(Comparator.comparingLong(FishingSession::startTimeMs).reversed());
            case LARGEST_FISH -> Comparator.comparingInt(this::largestWeightOf).reversed()
                    .thenComparing(Comparator.comparingLong(FishingSession::startTimeMs).reversed());
        };
    }

    private int largestWeightOf(FishingSession session) {
        FishCatchRecord largest = session.largestCatch();
        // A session with no largest catch counts as weight 0 and sorts after any session whose
        // heaviest catch is positive.
        return largest == null ? 0 : largest.weightLbs();
    }

    private FishingSession getSelectedHistoricalSession() {
        // The index is meaningful only against the list as filtered and sorted right now; an index
        // beyond it, for example after the list shrank, yields null.
        List<FishingSession> visibleHistory = getVisibleHistory();
        if (selectedCurrent) return null;
        if (selectedHistoryIndex >= 0 && selectedHistoryIndex < visibleHistory.size()) {
            return visibleHistory.get(selectedHistoryIndex);
        }
        return null;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Escape or O closes the screen
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE || input.comp_4795() == GLFW.GLFW_KEY_O) {
            class_310.method_1551().method_1507(null);
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        List<FishingSession> visibleHistory = getVisibleHistory();
        // These numbers mirror leftX, leftY, leftW and rowH in method_25394 and renderSessionList,
        // and hit areas line up only while they match.
        int leftX = 20;
        int leftY = 72;
        int leftW = 235;
        int rowH = 18;

        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();

        // The current row covers y 72 to 90 inclusive. Because it is tested first, a click at
        // exactly 90 selects it rather than the first past row that starts there.
        if (mouseX >= leftX && mouseX <= leftX + leftW && mouseY >= leftY && mouseY <= leftY + rowH) {
            selectedCurrent = true;
            selectedHistoryIndex = -1;
            refreshButtons();
            return true;
        }

        // Only the rows that renderSessionList draws can be clicked.
        for (int i = 0; i < visibleHistory.size() && i < (this.field_22790 - 92) / rowH - 1; i++) {
            // Past row i starts at 90 + 18*i. With field_22790 at 300, the limit is (300-92)/18 -
            // 1 = 10 rows, matching maxRows in renderSessionList.
            int rowY = leftY + rowH + (i * rowH);
            if (mouseX >= leftX && mouseX <= leftX + leftW && mouseY >= rowY && mouseY <= rowY + rowH) {
                selectedCurrent = false;
                selectedHistoryIndex = i;
                refreshButtons();
                return true;
            }
        }
        // The list is hit-tested before super without blocking any button, because the button rows
        // end at y 64 and the list starts at 72.
        return super.method_25402(click, doubled);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        super.method_25394(ctx, mouseX, mouseY, delta);

        FishingSessionManager manager = FishingSessionManager.getInstance();
        List<FishingSession> visibleHistory = getVisibleHistory();

        // The title sits at y 66, between the filter row ending at 64 and the panels starting at
        // 72.
        ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 66, WHITE);

        int leftX = 20;
        int leftY = 72;
        int leftW = 235;
        // Panel height leaves a 20 px bottom margin: 72 + (field_22790 - 92) = field_22790 - 20.
        int leftH = this.field_22790 - 92;
        int rightX = leftX + leftW + 12;
        int rightY = leftY;
        // The right panel starts 12 px past the left one and stops 20 px from the edge; with
        // field_22789 at 480, rightX is 267 and rightW is 193.
        int rightW = this.field_22789 - rightX - 20;
        int rightH = leftH;

        ctx.method_25294(leftX, leftY, leftX + leftW, leftY + leftH, PANEL_BG);
        ctx.method_25294(rightX, rightY, rightX + rightW, rightY + rightH, PANEL_BG);

        renderSessionList(ctx, mouseX, mouseY, manager, visibleHistory, leftX, leftY, leftW, leftH);
        renderSelectedDetails(ctx, manager, visibleHistory, rightX, rightY, rightW, rightH);
    }

    private void renderSessionList(class_332 ctx, int mouseX, int mouseY, FishingSessionManager manager,
                                   List<FishingSession> history, int x, int y, int width, int height) {
        int rowH = 18;
        // The selected highlight takes precedence over hover, so a hovered selected row still
        // shows SELECT_BG.
        boolean hoverCurrent = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + rowH;
        if (selectedCurrent) {
            ctx.method_25294(x, y, x + width, y + rowH, SELECT_BG);
        } else if (hoverCurrent) {
            ctx.method_25294(x, y, x + width, y + rowH, HOVER_BG);
        }
        String currentLabel = manager.isSessionActive() ? "Current Session (ACTIVE)" : "Current Session (inactive)";
        ctx.method_51433(this.field_22793, currentLabel, x + 6, y + 5, WHITE, false);

        // One row is taken by the current-session header, hence the -1; Math.max keeps the count
        // at zero on very short screens. Sessions beyond maxRows are neither drawn nor clickable.
        int maxRows = Math.max(0, (height / rowH) - 1);
        for (int i = 0; i < history.size() && i < maxRows; i++) {
            int rowY = y + rowH + (i * rowH);
            boolean hovered = mouseX >= x && mouseX <= x + width && mouseY >= rowY && mouseY <= rowY + rowH;
            if (!selectedCurrent && selectedHistoryIndex == i) {
                ctx.method_25294(x, rowY, x + width, rowY + rowH, SELECT_BG);
            } else if (hovered) {
                ctx.method_25294(x, rowY, x + width, rowY + rowH, HOVER_BG);
            }

            FishingSession session = history.get(i);
            // Row label is the start time in the system zone as MM/dd HH:mm, followed by the catch
            // count in parentheses.
            String label = TIME_FMT.format(Instant.ofEpochMilli(session.startTimeMs())) + " (" + session.totalCatches() + ")";
            ctx.method_51433(this.field_22793, label, x + 6, rowY + 5, WHITE, false);
        }

        if (history.isEmpty()) {
            // Drawn at y+24, inside the slot the first past row would use.
            ctx.method_51433(this.field_22793, "No sessions match filter.", x + 6, y + 24, MUTED, false);
        }
    }

    private void renderSelectedDetails(class_332 ctx, FishingSessionManager manager, List<FishingSession> history,
                                       int x, int y, int width, int height) {
        int lineY = y + 8;
        int pad = 8;

        FishingSession session = null;
        String heading;
        if (selectedCurrent) {
            // The current session is fetched again from the manager on every frame, so live
            // catches appear without any refresh.
            session = manager.snapshotCurrentSession();
            heading = manager.isSessionActive() ? "Current Session" : "Current Session (not running)";
        } else if (selectedHistoryIndex >= 0 && selectedHistoryIndex < history.size()) {
            session = history.get(selectedHistoryIndex);
            // The number is the 1-based position in the filtered, sorted list, so the same session
            // can get a different number after a filter or sort change.
            heading = "Past Session " + (selectedHistoryIndex + 1);
        } else {
            heading = "No Session Selected";
        }

        ctx.method_51433(this.field_22793, heading, x + pad, lineY, WHITE, false);
        lineY += 14;

        if (session == null) {
            ctx.method_51433(this.field_22793, "No data.", x + pad, lineY, MUTED, false);
            return;
        }

        ctx.method_51433(this.field_22793, "Start: " + TIME_FMT.format(Instant.ofEpochMilli(session.startTimeMs())), x + pad, lineY, MUTED, false);
        lineY += 12;
        // An endTimeMs of 0 or less counts as not ended, and the End line is skipped.
        if (session.endTimeMs() > 0) {
            ctx.method_51433(this.field_22793, "End: " + TIME_FMT.format(Instant.ofEpochMilli(session.endTimeMs())), x + pad, lineY, MUTED, false);
            lineY += 12;
        }

        ctx.method_51433(this.field_22793, session.summaryText(), x + pad, lineY, WHITE, false);
        lineY += 16;

        Map<String, Integer> counts = session.countsByFish();
        if (!counts.isEmpty()) {
            ctx.method_51433(this.field_22793, "Fish Types:", x + pad, lineY, WHITE, false);
            lineY += 14;
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                ctx.method_51433(this.field_22793, "- " + entry.getKey() + ": " + entry.getValue(), x + pad + 6, lineY, MUTED, false);
                lineY += 12;
                // Stops listing once lineY passes 90 px above the panel bottom, leaving room for
                // the recent catches. The check runs after drawing, so one line may land past that
                // mark.
                if (lineY > y + height - 90) break;
            }
            lineY += 6;
        }

        ctx.method_51433(this.field_22793, "Recent Catches:", x + pad, lineY, WHITE, false);
        lineY += 14;
        List<FishCatchRecord> catches = session.catches();
        if (catches.isEmpty()) {
            ctx.method_51433(this.field_22793, "No catches recorded.", x + pad + 6, lineY, MUTED, false);
            return;
        }

        int shown = 0;
        // Walks backward from the last appended catch. The filter is applied per catch, so only
        // matching fish are listed, even though matchesFilter admitted the whole session.
        for (int i = catches.size() - 1; i >= 0; i--) {
            FishCatchRecord record = catches.get(i);
            if (!"All".equalsIgnoreCase(selectedFishFilter) && !record.fishName().equalsIgnoreCase(selectedFishFilter)) {
                continue;
            }

            String line = String.format(Locale.ROOT, "- %dlbs %s %s", record.weightLbs(), record.sizeCategory(), record.fishName());
            ctx.method_51433(this.field_22793, line, x + pad + 6, lineY, WHITE, false);
            lineY += 12;
            shown++;
            // Shows at most 14 lines, or fewer when lineY has passed 16 px above the panel bottom.
            if (shown >= 14 || lineY > y + height - 16) break;
        }

        if (shown == 0) {
            // Reached when a session has catches but none match, for example the current session
            // under a filter for a fish it has not caught.
            ctx.method_51433(this.field_22793, "No catches match current filter.", x + pad + 6, lineY, DANGER, false);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
