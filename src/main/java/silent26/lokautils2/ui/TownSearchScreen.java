/*
 * Runs a client-side town lookup UI: a text box and a Search button sit at the top, and the full
 * list of town names is fetched once through LokaApiClient.getAllTownNames and filtered as the
 * user types into at most eight suggestions. Arrow keys, Tab, Enter or a click on a suggestion
 * fill the box and call doSearch, which asks LokaApiClient.findTownByName for one town; the reply
 * sets statusMsg and town, and each frame draws either the status text or a card with a banner
 * column and a scrollable detail column. Both async replies are passed to execute on
 * class_310.method_1551() before any field is touched. The suggestion fields (filtered, selIndex,
 * hoverIndex) are shared by updateSuggestions, the key and click handlers and renderSuggestions.
 * detailMaxScroll is written while drawing and read by the scroll handler.
 */
package silent26.lokautils2.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import silent26.lokautils2.api.LokaApiClient;
import silent26.lokautils2.api.TownDto;
import silent26.lokautils2.util.VulnWindows;

@Environment(EnvType.CLIENT)
public class TownSearchScreen extends class_437 {

    // Palette
    private static final int WHITE = 0xFFFFFFFF;
    private static final int MUTED = 0xFFB8B8B8;

    /**
     * PANEL_BG fills the whole card and PANEL_ALT is drawn over it for the left column only.
     */
    private static final int PANEL_BG   = 0xCC101216;
    private static final int PANEL_ALT  = 0xAA1A1F26;

    // Suggestion panel
    private static final int SUGGEST_BG = 0xDD11151B;
    /**
     * Drawn on top of SUGGEST_BG for the hovered row and the keyboard-selected row alike.
     */
    private static final int SUGGEST_HOVER = 0x55FFFFFF;

    private static final int ACCENT = 0xFF7FB3FF;
    private static final int GOOD = 0xFF8FE38F;

    // UI widgets
    private class_342 search;
    private class_4185 searchBtn;

    // State
    private String statusMsg = "";
    /**
     * Non-null only after a lookup returned a town, and reset to null whenever a new search
     * starts. The scroll handler uses it to decide whether the detail area exists.
     */
    private TownDto town;

    // Names
    private boolean namesRequested = false;
    private boolean namesLoaded = false;
    private List<String> allNames = Collections.emptyList();
    /**
     * Holds at most eight names: prefix matches first, then substring matches, each group sorted
     * without regard to case.
     */
    private List<String> filtered = Collections.emptyList();
    /**
     * Recomputed from the mouse position on every frame by renderSuggestions, so between frames it
     * reflects the last drawn frame.
     */
    private int hoverIndex = -1; // index into filtered
    private int selIndex = -1;   // selected index in filtered (no mouse required)
    /**
     * Pixel offset of the detail text. detailMaxScroll is recalculated in renderDetailColumn, so
     * the scroll handler clamps against the value from the previous frame.
     */
    private int detailScroll = 0;
    private int detailMaxScroll = 0;
    /**
     * Incremented by each doSearch call and captured by that call's reply callback.
     */
    private int searchSeq = 0;   // a reply to an older search is dropped

    public TownSearchScreen() {
        super(class_2561.method_30163("Loka – Town Search"));
    }

    @Override
    protected void method_25426() {
        // With a screen width of 400, left is 24 and right is 376. The box is then 352 - 116 = 236
        // wide and ends at 260, leaving an 8 px gap before the 108 px button at 268..376.
        int left = 24;
        int top = 22;
        int right = this.field_22789 - 24;

        // search
        search = new class_342(this.field_22793, left, top, right - left - 116, 22, class_2561.method_43470("Town name"));
        search.method_47404(class_2561.method_43470("Search for a town"));
        // Called on every text change, so the suggestions always follow the current box contents.
        search.method_1863((s) -> updateSuggestions());
        method_37063(search);

        searchBtn = class_4185.method_46430(class_2561.method_43470("Search"), b -> doSearch())
                .method_46434(right - 108, top, 108, 22).method_46431();
        method_37063(searchBtn);

        method_48265(search);

        // request names once
        requestNamesOnce();
    }

    private void requestNamesOnce() {
        if (namesRequested) return;
        namesRequested = true;
        // whenComplete fires on success and on failure alike. The work is handed to execute so the
        // fields below change inside that callback rather than on the thread that completed the
        // future.
        LokaApiClient.getAllTownNames().whenComplete((list, err) -> class_310.method_1551().execute(() -> {
            namesLoaded = (err == null);
            // A null list is treated as empty, so the filter loop never sees null.
            allNames = (list == null) ? Collections.emptyList() : list;
            // Rebuilds the suggestions so text typed before the names arrived gets matches at
            // once.
            updateSuggestions();
        }));
    }

    private void updateSuggestions() {
        String q = search.method_1882();
        // With no names loaded or a blank query, the list and both indices are cleared, so the key
        // and click handlers fall through to super.
        if (!namesLoaded || q == null || q.isBlank()) {
            filtered = Collections.emptyList();
            hoverIndex = -1;
            selIndex = -1;
            return;
        }

        // The query is trimmed and lower-cased with Locale.ROOT, and names are lower-cased the
        // same way, so matching does not depend on the default locale.
        final String needle = q.trim().toLowerCase(Locale.ROOT);

        // Else, build filtered list:
        List<String> starts = new ArrayList<String>();
        List<String> contains = new ArrayList<String>();

        for (final String name : allNames) {
            final String ln = name.toLowerCase(Locale.ROOT);
            // The else-if puts each name into at most one of the two lists.
            if (ln.startsWith(needle)) starts.add(name);
            else if (ln.contains(needle)) contains.add(name);
        }

        starts.sort(String::compareToIgnoreCase);
        contains.sort(String::compareToIgnoreCase);

        List<String> merged = new ArrayList<String>(starts);
        // This skips a substring match already present in merged. Duplicates within starts itself
        // are kept.
        for (String c : contains) {
            if (!merged.contains(c)) merged.add(c);
        }
        // For example, 5 prefix matches and 7 substring matches give the 5 prefix names plus the
        // first 3 substring names.
        if (merged.size() > 8) merged = merged.stream().limit(8).collect(Collectors.toList());
        filtered = merged;
        hoverIndex = -1;
        // The first entry is preselected, so Enter with no arrow presses picks the top suggestion.
        selIndex = filtered.isEmpty() ? -1 : 0;
    }

    private void doSearch() {
        // The counter is bumped before the empty check, so even an empty query makes any pending
        // reply stale. That reply is then dropped and "Enter a town name." stays on screen.
        int seq = ++searchSeq;
        String q = search.method_1882().trim();
        if (q.isEmpty()) {
            statusMsg = "Enter a town name.";
            town = null;
            return;
        }
        statusMsg = "Searching…";
        town = null;
        // A new card always starts scrolled to the top.
        detailScroll = 0;
        detailMaxScroll = 0;

        CompletableFuture<Optional<TownDto>> fut = LokaApiClient.findTownByName(q);
        fut.whenComplete((opt, err) -> class_310.method_1551().execute(() -> {
            // If search A takes seq 1 and search B takes seq 2, A's later reply sees 1 != 2 and is
            // ignored, so only B's result can set town.
            if (seq != searchSeq) return;
            if (err != null) {
                statusMsg = "Failed to reach Loka API.";
                town = null;
            } else if (opt.isEmpty()) {
                statusMsg = "No towns matched.";
                town = null;
            } else {
                statusMsg = "";
                town = opt.get();
            }
        }));
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Keyboard navigation for suggestions
        if (search.method_25370() && !filtered.isEmpty()) {
            int keyCode = input.comp_4795();
            if (keyCode == GLFW.GLFW_KEY_DOWN) {
                // The index is clamped at both ends: with 3 entries, Down at index 2 stays at 2,
                // and Up at 0 stays at 0.
                selIndex = Math.min(selIndex + 1, filtered.size() - 1);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_UP) {
                selIndex = Math.max(selIndex - 1, 0);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_TAB) {
                if (selIndex >= 0 && selIndex < filtered.size()) {
                    // The filter is re-run on the full chosen name, so the dropdown narrows to
                    // names containing it.
                    search.method_1852(filtered.get(selIndex));
                    updateSuggestions();
                }
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                // Confirm selection into box, then search
                if (selIndex >= 0 && selIndex < filtered.size()) {
                    search.method_1852(filtered.get(selIndex));
                    updateSuggestions();
                }
                // This runs even when nothing is selected, searching the raw box text.
                doSearch();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                // Close dropdown but keep screen; let next ESC close screen
                filtered = Collections.emptyList();
                selIndex = -1;
                hoverIndex = -1;
                return true;
            }
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Click to pick from dropdown, which only shows while the box is focused
        if (search.method_25370() && !filtered.isEmpty()) {
            double mouseX = click.comp_4798();
            double mouseY = click.comp_4799();

            // This geometry must match renderSuggestions, or clicks would land on different rows
            // than the ones drawn.
            int sx = search.method_46426();
            int sy = search.method_46427() + search.method_25364() + 2;
            int sw = search.method_25368();
            int rowH = 16;
            int totalH = filtered.size() * rowH;

            if (mouseX >= sx && mouseX <= sx + sw && mouseY >= sy && mouseY <= sy + totalH) {
                // With sy = 48 and a click at y = 83, (83 - 48) / 16 = 2 picks the third row. A
                // click exactly on the bottom edge gives idx == size, which the bounds check
                // rejects.
                int idx = (int)((mouseY - sy) / rowH);
                if (idx >= 0 && idx < filtered.size()) {
                    search.method_1852(filtered.get(idx));
                    updateSuggestions();
                    doSearch();
                    return true;
                }
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (town == null) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        // These lines repeat the layout of renderTownCard and must change with it. At 854x480 they
        // give cardW 620, x 117, detailX 263 and detailW 462.
        int cardW = Math.min(620, this.field_22789 - 48);
        int cardH = Math.min(280, this.field_22790 - 120);
        int x = (this.field_22789 - cardW) / 2;
        int y = 96;
        int pad = 12;
        int leftColW = 132;
        int gap = 14;

        int detailX = x + leftColW + gap;
        int detailY = y + pad;
        int detailW = cardW - leftColW - gap - pad;
        int detailH = cardH - pad * 2;

        if (mouseX >= detailX && mouseX <= detailX + detailW
                && mouseY >= detailY && mouseY <= detailY + detailH) {
            // Each unit of verticalAmount moves the text 14 px, and a positive amount moves it
            // toward the top. The result is then clamped to 0..detailMaxScroll.
            detailScroll -= (int)(verticalAmount * 14);
            if (detailScroll < 0) detailScroll = 0;
            if (detailScroll > detailMaxScroll) detailScroll = detailMaxScroll;
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The dim backdrop is filled before super draws the widgets, so it stays behind them.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        super.method_25394(ctx, mouseX, mouseY, delta);

        ctx.method_25300(this.field_22793, "Town Search", this.field_22789 / 2, 50, WHITE);
        ctx.method_25300(this.field_22793,
                "Search towns, owners, vulnerability, and alliance data",
                this.field_22789 / 2, 64, MUTED);

        // A non-empty status always wins, and a successful reply clears statusMsg so the card can
        // show.
        if (!statusMsg.isEmpty()) {
            ctx.method_25300(this.field_22793, statusMsg, this.field_22789 / 2, 88, WHITE);
        } else if (town != null) {
            renderTownCard(ctx);
        }

        // suggestion dropdown (drawn over everything)
        renderSuggestions(ctx, mouseX, mouseY);
    }

    private void renderTownCard(class_332 ctx) {
        int cardW = Math.min(620, this.field_22789 - 48);
        int cardH = Math.min(280, this.field_22790 - 120);
        int x = (this.field_22789 - cardW) / 2;
        int y = 96;
        int pad = 12;

        ctx.method_25294(x, y, x + cardW, y + cardH, PANEL_BG);

        int leftColW = 132;
        int gap = 14;
        int detailX = x + leftColW + gap;
        int detailY = y + pad;
        int detailW = cardW - leftColW - gap - pad;
        int detailH = cardH - pad * 2;

        // The left column starts inside the padding and is 132 - 12 = 120 px wide.
        renderVisualColumn(ctx, x + pad, y + pad, leftColW - pad, detailH);
        renderDetailColumn(ctx, detailX, detailY, detailW, detailH);
    }

    private void renderVisualColumn(class_332 ctx, int x, int y, int width, int height) {
        ctx.method_25294(x, y, x + width, y + height, PANEL_ALT);

        int titleY = y + 12;
        ctx.method_25294(x + 12, titleY, x + width - 12, titleY + 36, 0x88333A46);
        ctx.method_25300(this.field_22793, safe(town.name), x + width / 2, titleY + 6, WHITE);
        ctx.method_25300(this.field_22793, "Owner: " + safe(town.ownerName), x + width / 2, titleY + 20, ACCENT);

        int bannerBoxY = y + 62;
        int bannerBoxH = 120;
        ctx.method_25294(x + 12, bannerBoxY, x + width - 12, bannerBoxY + bannerBoxH, 0x88333A46);
        ctx.method_51433(this.field_22793, "Banner", x + 18, bannerBoxY + 8, WHITE, false);

        TownRenderUtil.drawBannerPreview(ctx, x + 34, bannerBoxY + 34, town, 3.5f);
    }

    private void renderDetailColumn(class_332 ctx, int x, int y, int width, int height) {
        List<Line> lines = buildLines();
        int lineHeight = 13;
        // Each line takes 13 px plus 8 px of slack. For 15 lines that is 203, which fits a 256 px
        // column, so the max scroll is 0 and no bar is drawn.
        int contentHeight = lines.size() * lineHeight + 8;
        detailMaxScroll = Math.max(0, contentHeight - height);
        // Clamps an offset left over from a taller earlier card.
        if (detailScroll > detailMaxScroll) detailScroll = detailMaxScroll;

        // The rectangle given to method_44379 is the detail area, and method_44380 follows the
        // loop, so the pair brackets all line drawing and must stay paired.
        ctx.method_44379(x, y, x + width, y + height);

        int drawY = y - detailScroll;
        for (Line line : lines) {
            // Lines are skipped unless part of them can fall in the area: up to one line above the
            // top and 4 px below the bottom.
            if (drawY > y - lineHeight - 1 && drawY < y + height + 4) {
                ctx.method_51433(this.field_22793, line.text, x, drawY, line.color, false);
            }
            drawY += lineHeight;
        }

        ctx.method_44380();

        if (detailMaxScroll > 0) {
            int barX = x + width - 4;
            int barTop = y;
            int barBottom = y + height;
            ctx.method_25294(barX, barTop, barX + 3, barBottom, 0x55333333);
            // For example, height 256 and content 333 give a thumb of 65536 / 333 = 196 px, with
            // 60 px of travel. detailMaxScroll is 77, so at scroll 77 the thumb sits 60 px down.
            int thumbH = Math.max(18, (height * height) / Math.max(contentHeight, 1));
            int thumbTravel = height - thumbH;
            int thumbY = barTop + (detailMaxScroll == 0 ? 0 : (detailScroll * thumbTravel / detailMaxScroll));
            ctx.method_25294(barX, thumbY, barX + 3, thumbY + thumbH, ACCENT);
        }
    }

    /**
     * One detail row with its text colour, built fresh on each frame by buildLines.
     */
    @Environment(EnvType.CLIENT)
    private record Line(String text, int color) {}

    private List<Line> buildLines() {
        List<Line> lines = new ArrayList<Line>();
        // The alliance value is used only when an alliance exists and its value is positive. An
        // alliance vuln of 0 falls back to the town's own vuln, and strength is chosen the same
        // way.
        int effVuln = (town.alliance != null && town.alliance.vuln > 0) ? town.alliance.vuln : town.vuln;
        double effStr = (town.alliance != null && town.alliance.strength > 0) ? town.alliance.strength : town.strength;

        lines.add(new Line(safe(town.name), WHITE));
        lines.add(new Line("Owner: " + safe(town.ownerName), ACCENT));
        lines.add(new Line("Continent: " + prettyContinent(town.world), WHITE));
        lines.add(new Line("Level: " + town.townLevel, WHITE));
        lines.add(new Line("Recruiting: " + (town.recruiting ? "Yes" : "No"), town.recruiting ? GOOD : MUTED));
        lines.add(new Line(String.format(Locale.ROOT, "Vulnerability: %d (%s EST)", effVuln, VulnWindows.estWindow(effVuln)), WHITE));
        lines.add(new Line(String.format(Locale.ROOT, "Continent Strength: %.1f", effStr), WHITE));
        lines.add(new Line(String.format(Locale.ROOT, "Balak Strength: %.1f", town.bb), WHITE));
        lines.add(new Line("Town ID: " + safe(town.id), MUTED));
        // The UUID row is added only when a non-blank UUID is present, so the line count and
        // scroll range vary per town.
        if (town.ownerUuid != null && !town.ownerUuid.isBlank()) {
            lines.add(new Line("Owner UUID: " + town.ownerUuid, MUTED));
        }
        if (town.alliance != null) {
            // An empty line acts as a spacer before the alliance block, and again before the
            // banner note.
            lines.add(new Line("", WHITE));
            lines.add(new Line("Alliance", ACCENT));
            lines.add(new Line("Name: " + safe(town.alliance.name), WHITE));
            lines.add(new Line(String.format(Locale.ROOT, "Strength: %.1f", town.alliance.strength), WHITE));
            lines.add(new Line(String.format(Locale.ROOT, "Vuln: %d (%s EST)", town.alliance.vuln, VulnWindows.estWindow(town.alliance.vuln)), WHITE));
        }
        if (town.bannerJson != null && !town.bannerJson.isBlank()) {
            lines.add(new Line("", WHITE));
            lines.add(new Line("Banner data detected", GOOD));
        }
        return lines;
    }

    /**
     * Null or blank text is shown as a dash, so rows never render empty after their label.
     */
    private static String safe(String s) { return (s == null || s.isBlank()) ? "—" : s; }

    private void renderSuggestions(class_332 ctx, int mouseX, int mouseY) {
        if (!search.method_25370()) return;
        if (filtered.isEmpty()) {
            // The placeholder shows only after the request was sent and before names are marked
            // loaded.
            if (!namesLoaded && namesRequested) {
                int sx = search.method_46426();
                int sy = search.method_46427() + search.method_25364() + 2;
                int sw = search.method_25368();
                ctx.method_25294(sx, sy, sx + sw, sy + 16, SUGGEST_BG);
                ctx.method_51433(this.field_22793, "Loading towns…", sx + 4, sy + 4, WHITE, false);
            }
            return;
        }

        int sx = search.method_46426();
        int sy = search.method_46427() + search.method_25364() + 2;
        int sw = search.method_25368();
        int rowH = 16;
        int totalH = filtered.size() * rowH;

        ctx.method_25294(sx, sy, sx + sw, sy + totalH, SUGGEST_BG);

        // Reset every frame, so the row under the cursor is only highlighted while the cursor
        // stays inside the dropdown.
        hoverIndex = -1;
        if (mouseX >= sx && mouseX <= sx + sw && mouseY >= sy && mouseY <= sy + totalH) {
            // Integer division gives the same row mapping as the click handler.
            int idx = (mouseY - sy) / rowH;
            if (idx >= 0 && idx < filtered.size()) hoverIndex = idx;
        }

        for (int i = 0; i < filtered.size(); i++) {
            int y = sy + i * rowH;
            // Mouse hover and keyboard selection use the same highlight, so two rows can be lit at
            // once.
            boolean hovered = (i == hoverIndex) || (i == selIndex);

            if (hovered) ctx.method_25294(sx, y, sx + sw, y + rowH, SUGGEST_HOVER);
            ctx.method_51433(this.field_22793, filtered.get(i), sx + 4, y + 4, WHITE, false);
        }
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * Known lower-case world ids map to display names. Any other value is returned unchanged in
     * its original case, and null becomes a dash.
     */
    private static String prettyContinent(String world) {
        if (world == null) return "—";
        String w = world.toLowerCase(Locale.ROOT);
        return switch (w) {
            case "north" -> "Kalros";
            case "south" -> "Garama";
            case "west" -> "Ascalon";
            default -> world;
        };
    }
}
