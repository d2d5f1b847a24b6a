/*
 * Runs a client-side market lookup screen. The user types an item type, picks from a ranked
 * suggestion list built from a single request for all known types, and starts a search. The search
 * fetches live sales for that type and a batch of completed sales that is filtered here. Both
 * requests complete asynchronously and post their results back through
 * class_310.method_1551().execute before touching any field, and a sequence number drops replies
 * that are out of date. Each frame, rendering reads this shared state: sales cheapest first on the
 * left, and a price graph, stats and recent entries on the right. The wheel handler changes the
 * scroll offsets, but the render pass recomputes their limits, so clamping always uses the
 * previous frame's content.
 */
package silent26.lokautils2.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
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

import silent26.lokautils2.api.CompletedMarketOrderDto;
import silent26.lokautils2.api.MarketApiClient;
import silent26.lokautils2.api.MarketOrderDto;

@Environment(EnvType.CLIENT)
public class MarketScreen extends class_437 {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int MUTED = 0xFFB8B8B8;
    private static final int PANEL_BG = 0xCC101216;
    private static final int PANEL_ALT = 0xAA1A1F26;
    private static final int GOOD = 0xFF8FE38F;
    private static final int ACCENT = 0xFF7FB3FF;
    private static final int RED = 0xFFFF8A8A;

    /**
     * Put in front of every formatted price as its currency mark.
     */
    private static final String SHARD = "∮";

    private class_342 itemBox;
    private class_4185 searchBtn;

    /**
     * Drawn centred under the header only when non-empty; a successful search that found data sets
     * it to "" to hide it.
     */
    private String statusMsg = "Enter an item type, then search.";
    /**
     * Upper-cased text of the last non-empty search. The history filter and the graph title read
     * it, and an empty search leaves it unchanged.
     */
    private String currentType = "";

    private List<String> allTypes = Collections.emptyList();
    private List<String> filteredTypes = Collections.emptyList();
    /**
     * typesRequested stops init from sending the type request again when it runs more than once.
     * typesLoaded becomes true only if that request succeeded, and until then the dropdown shows a
     * loading row.
     */
    private boolean typesRequested = false;
    private boolean typesLoaded = false;
    /**
     * hoverTypeIndex is recomputed from the mouse on every frame. selectedTypeIndex is moved by
     * the arrow keys, and -1 means no row. Both rows are highlighted, so two rows can be lit at
     * once.
     */
    private int hoverTypeIndex = -1;
    private int selectedTypeIndex = -1;

    private List<MarketOrderDto> sales = Collections.emptyList();
    private List<CompletedMarketOrderDto> history = Collections.emptyList();

    /**
     * Pixel offsets kept within 0 to the matching max, which the panel renderers recompute from
     * their line counts.
     */
    private int leftScroll = 0;
    private int leftMaxScroll = 0;

    private int rightScroll = 0;
    private int rightMaxScroll = 0;
    /**
     * Counts searches, so a reply that arrives after a newer search has started is dropped.
     */
    private int searchSeq = 0;

    public MarketScreen() {
        super(class_2561.method_43470("Market"));
    }

    /**
     * Lays out a box and a 108-wide button on one row with an 8 px gap. For a width of 400, right
     * is 376, so the box spans 24 to 260 and the button starts at 268.
     */
    @Override
    protected void method_25426() {
        int left = 24;
        int top = 22;
        int right = this.field_22789 - 24;

        itemBox = new class_342(field_22793, left, top, right - left - 116, 22, class_2561.method_43470("Item type"));
        itemBox.method_47404(class_2561.method_43470("Example: DIAMOND or GOLD_INGOT"));
        // Re-ranks the suggestions on every edit of the box.
        itemBox.method_1863(s -> updateTypeSuggestions());
        method_37063(itemBox);

        searchBtn = class_4185.method_46430(class_2561.method_43470("Search"), b -> doSearch())
                .method_46434(right - 108, top, 108, 22)
                .method_46431();
        method_37063(searchBtn);
        method_48265(itemBox);

        requestTypesOnce();
    }

    private void requestTypesOnce() {
        if (typesRequested) return;
        typesRequested = true;

        // The callback may run on any thread, so all field writes are re-posted through execute. A
        // failed request leaves typesLoaded false and allTypes empty when list is null.
        MarketApiClient.getAllKnownMarketTypes().whenComplete((list, err) -> {
            class_310.method_1551().execute(() -> {
                typesLoaded = (err == null);
                allTypes = (list == null) ? Collections.emptyList() : list;
                // Re-filters against whatever was typed while the list was loading.
                updateTypeSuggestions();
            });
        });
    }

    /**
     * Ranks prefix matches before substring matches, each group sorted alphabetically, and caps
     * the result at 8. For example, "gold" over GOLD_INGOT, RAW_GOLD and GOLD_BLOCK gives
     * GOLD_BLOCK, GOLD_INGOT, RAW_GOLD.
     */
    private void updateTypeSuggestions() {
        String q = itemBox.method_1882();
        if (!typesLoaded || q == null || q.isBlank()) {
            filteredTypes = Collections.emptyList();
            hoverTypeIndex = -1;
            selectedTypeIndex = -1;
            return;
        }

        String needle = q.trim().toLowerCase(Locale.ROOT);

        List<String> starts = new ArrayList<>();
        List<String> contains = new ArrayList<>();

        for (String type : allTypes) {
            String lt = type.toLowerCase(Locale.ROOT);
            if (lt.startsWith(needle)) {
                starts.add(type);
            } else if (lt.contains(needle)) {
                contains.add(type);
            }
        }

        starts.sort(String::compareToIgnoreCase);
        contains.sort(String::compareToIgnoreCase);

        List<String> merged = new ArrayList<>(starts);
        for (String s : contains) {
            // The else-if keeps a type out of both lists, so this check only drops repeats of a
            // string that appears more than once in allTypes.
            if (!merged.contains(s)) merged.add(s);
        }

        filteredTypes = merged.stream().limit(8).collect(Collectors.toList());
        hoverTypeIndex = -1;
        // Preselects the top row, so Enter or Tab takes the best match without any arrow key.
        selectedTypeIndex = filteredTypes.isEmpty() ? -1 : 0;
    }

    private void doSearch() {
        // The counter goes up before the empty check, so even an empty search makes any reply
        // still in flight stale.
        int seq = ++searchSeq;
        String q = itemBox.method_1882().trim();
        if (q.isEmpty()) {
            statusMsg = "Enter an item type.";
            sales = Collections.emptyList();
            history = Collections.emptyList();
            return;
        }

        currentType = q.toUpperCase(Locale.ROOT);
        statusMsg = "Loading market data…";
        sales = Collections.emptyList();
        history = Collections.emptyList();
        leftScroll = 0;
        leftMaxScroll = 0;
        rightScroll = 0;
        rightMaxScroll = 0;

        // Live sales are requested by type, while completed sales arrive as one batch of any type.
        // Only the matching entries in that batch survive filterHistoryForType, so the history can
        // be much shorter than 200.
        CompletableFuture<List<MarketOrderDto>> salesFuture = MarketApiClient.getSalesByType(currentType, 100);
        CompletableFuture<List<CompletedMarketOrderDto>> historyFuture = MarketApiClient.getCompletedSales(200, 0);

        // allOf fails if either request fails, so both failures show the same message and leave
        // both lists empty.
        CompletableFuture.allOf(salesFuture, historyFuture).whenComplete((ignored, err) -> {
            class_310.method_1551().execute(() -> {
                if (seq != searchSeq) return;
                if (err != null) {
                    statusMsg = "Failed to load market data.";
                    return;
                }

                // join does not block here, because allOf has completed without error. currentType
                // still belongs to this search, because any later search would have changed
                // searchSeq.
                sales = sortSalesLowToHigh(salesFuture.join());
                history = filterHistoryForType(historyFuture.join(), currentType);

                if (sales.isEmpty() && history.isEmpty()) {
                    statusMsg = "No market data found for " + currentType + ".";
                } else {
                    statusMsg = "";
                }
            });
        });
    }

    /**
     * Sorts by price in ascending order. Stream sorting is stable, so equal prices keep the
     * server's order.
     */
    private List<MarketOrderDto> sortSalesLowToHigh(List<MarketOrderDto> in) {
        return in.stream()
                .sorted(Comparator.comparingDouble(MarketOrderDto::price))
                .collect(Collectors.toList());
    }

    private List<CompletedMarketOrderDto> filterHistoryForType(List<CompletedMarketOrderDto> in, String type) {
        // Entries with a null type are dropped, and the type match ignores case.
        return in.stream()
                .filter(o -> o.type() != null && o.type().equalsIgnoreCase(type))
                .collect(Collectors.toList());
    }

    /**
     * Suggestion keys are checked before the plain Enter branch, so Enter with an open list first
     * fills in the highlighted type.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();

        // Escape is consumed here and never reaches super.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            class_310.method_1551().method_1507(null);
            return true;
        }

        if (itemBox.method_25370() && !filteredTypes.isEmpty()) {
            if (key == GLFW.GLFW_KEY_DOWN) {
                // Down stops at the last row and Up stops at row 0, so the keys cannot return the
                // selection to -1 while the list is shown.
                selectedTypeIndex = Math.min(selectedTypeIndex + 1, filteredTypes.size() - 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_UP) {
                selectedTypeIndex = Math.max(selectedTypeIndex - 1, 0);
                return true;
            }
            if (key == GLFW.GLFW_KEY_TAB) {
                if (selectedTypeIndex >= 0 && selectedTypeIndex < filteredTypes.size()) {
                    // After the fill, the re-rank puts the exact type at row 0, because a string
                    // sorts before any longer string it starts. For example, "GOLD" comes before
                    // "GOLD_INGOT".
                    itemBox.method_1852(filteredTypes.get(selectedTypeIndex));
                    updateTypeSuggestions();
                }
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                if (selectedTypeIndex >= 0 && selectedTypeIndex < filteredTypes.size()) {
                    itemBox.method_1852(filteredTypes.get(selectedTypeIndex));
                    updateTypeSuggestions();
                }
                doSearch();
                return true;
            }
        }

        // This is reached when the list is empty, and it searches with the raw typed text.
        if (itemBox.method_25370() && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)) {
            doSearch();
            return true;
        }

        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // The list only shows while the box is focused, so only then can a row be clicked.
        if (itemBox.method_25370() && !filteredTypes.isEmpty()) {
            // Uses the same row geometry as renderTypeSuggestions. With a box at y 22 and height
            // 22, sy is 46, and a click at y 70 gives (70-46)/16 = row 1.
            double mouseX = click.comp_4798();
            double mouseY = click.comp_4799();

            int sx = itemBox.method_46426();
            int sy = itemBox.method_46427() + itemBox.method_25364() + 2;
            int sw = itemBox.method_25368();
            int rowH = 16;
            int totalH = filteredTypes.size() * rowH;

            if (mouseX >= sx && mouseX <= sx + sw && mouseY >= sy && mouseY <= sy + totalH) {
                int idx = (int) ((mouseY - sy) / rowH);
                // A click exactly on the bottom edge gives idx equal to size, which is rejected
                // here.
                if (idx >= 0 && idx < filteredTypes.size()) {
                    itemBox.method_1852(filteredTypes.get(idx));
                    updateTypeSuggestions();
                    doSearch();
                    return true;
                }
            }
        }

        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // These layout numbers must match renderPanels, or the wheel would act on areas other than
        // the drawn panels.
        int contentTop = 104;
        int contentBottom = this.field_22790 - 24;

        int leftX = 24;
        int leftW = 340;
        int rightX = leftX + leftW + 12;
        int rightW = this.field_22789 - rightX - 24;

        if (mouseY >= contentTop && mouseY <= contentBottom) {
            if (mouseX >= leftX && mouseX <= leftX + leftW) {
                // Each wheel unit moves 14 px, and a positive amount scrolls back toward the top.
                // For example, verticalAmount -1 adds 14 to leftScroll.
                leftScroll -= (int) (verticalAmount * 14);
                if (leftScroll < 0) leftScroll = 0;
                if (leftScroll > leftMaxScroll) leftScroll = leftMaxScroll;
                return true;
            }
            // The right scroll area covers the whole right panel, including the graph, although
            // only the text below the graph moves.
            if (mouseX >= rightX && mouseX <= rightX + rightW) {
                rightScroll -= (int) (verticalAmount * 14);
                if (rightScroll < 0) rightScroll = 0;
                if (rightScroll > rightMaxScroll) rightScroll = rightMaxScroll;
                return true;
            }
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Dims the whole screen before super draws the widgets, so the box and button stay on top
        // of the dimming.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        super.method_25394(ctx, mouseX, mouseY, delta);

        ctx.method_25300(field_22793, "Market", this.field_22789 / 2, 50, WHITE);
        ctx.method_25300(field_22793, "Live sales and recent price history", this.field_22789 / 2, 64, MUTED);

        if (!statusMsg.isEmpty()) {
            ctx.method_25300(field_22793, statusMsg, this.field_22789 / 2, 90, WHITE);
        }

        renderPanels(ctx);

        // Drawn last, so the panels do not cover its lower rows.
        renderTypeSuggestions(ctx, mouseX, mouseY);
    }

    private void renderTypeSuggestions(class_332 ctx, int mouseX, int mouseY) {
        // The dropdown appears only while the box is focused, which keeps it in line with the
        // click and key checks.
        if (!itemBox.method_25370()) return;

        if (filteredTypes.isEmpty()) {
            // A loading row appears only while the type request is outstanding. After the types
            // load, an empty list means no match, and nothing is drawn.
            if (!typesLoaded && typesRequested) {
                int sx = itemBox.method_46426();
                int sy = itemBox.method_46427() + itemBox.method_25364() + 2;
                int sw = itemBox.method_25368();
                ctx.method_25294(sx, sy, sx + sw, sy + 16, PANEL_ALT);
                ctx.method_51433(field_22793, "Loading item types…", sx + 4, sy + 4, WHITE, false);
            }
            return;
        }

        int sx = itemBox.method_46426();
        int sy = itemBox.method_46427() + itemBox.method_25364() + 2;
        int sw = itemBox.method_25368();
        int rowH = 16;
        int totalH = filteredTypes.size() * rowH;

        ctx.method_25294(sx, sy, sx + sw, sy + totalH, PANEL_ALT);

        // Reset each frame, so the hover clears once the mouse leaves the list.
        hoverTypeIndex = -1;
        if (mouseX >= sx && mouseX <= sx + sw && mouseY >= sy && mouseY <= sy + totalH) {
            int idx = (mouseY - sy) / rowH;
            if (idx >= 0 && idx < filteredTypes.size()) hoverTypeIndex = idx;
        }

        for (int i = 0; i < filteredTypes.size(); i++) {
            int rowY = sy + i * rowH;
            boolean hovered = (i == hoverTypeIndex || i == selectedTypeIndex);
            if (hovered) {
                ctx.method_25294(sx, rowY, sx + sw, rowY + rowH, 0x55FFFFFF);
            }
            ctx.method_51433(field_22793, filteredTypes.get(i), sx + 4, rowY + 4, WHITE, false);
        }
    }

    /**
     * The left panel is 340 wide at x 24, and the right panel takes the rest after a 12 px gap and
     * a 24 px margin. For a width of 854, rightX is 376 and rightW is 454.
     */
    private void renderPanels(class_332 ctx) {
        int contentTop = 104;
        int contentBottom = this.field_22790 - 24;
        int contentH = contentBottom - contentTop;

        int leftX = 24;
        int leftW = 340;
        int rightX = leftX + leftW + 12;
        int rightW = this.field_22789 - rightX - 24;

        ctx.method_25294(leftX, contentTop, leftX + leftW, contentBottom, PANEL_BG);
        ctx.method_25294(rightX, contentTop, rightX + rightW, contentBottom, PANEL_BG);

        renderLeftPanel(ctx, leftX, contentTop, leftW, contentH);
        renderRightPanel(ctx, rightX, contentTop, rightW, contentH);
    }

    private void renderLeftPanel(class_332 ctx, int x, int y, int w, int h) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line("Available Sales", ACCENT));

        if (sales.isEmpty()) {
            lines.add(new Line("No live sales.", MUTED));
        } else {
            for (int i = 0; i < sales.size(); i++) {
                MarketOrderDto o = sales.get(i);
                lines.add(new Line(String.format(Locale.ROOT, "#%d  %s%.0f  x%d", i + 1, SHARD, o.price(), o.quantity()), WHITE));
            }
        }

        // Each line takes 13 px, plus 8 px of padding. For 100 sales, that is 101 lines, or 1321
        // px, and with h 300 the max scroll is 1021.
        int contentHeight = lines.size() * 13 + 8;
        leftMaxScroll = Math.max(0, contentHeight - h);
        // Re-clamped here because a new search can shrink the list below the current offset.
        if (leftScroll > leftMaxScroll) leftScroll = leftMaxScroll;

        ctx.method_44379(x, y, x + w, y + h);

        int drawY = y + 8 - leftScroll;
        for (Line line : lines) {
            // Skips lines that lie wholly outside the visible band. The method_44379 and
            // method_44380 pair around this loop wraps only this drawing.
            if (drawY > y - 14 && drawY < y + h + 4) {
                ctx.method_51433(field_22793, line.text, x + 8, drawY, line.color, false);
            }
            drawY += 13;
        }

        ctx.method_44380();
        drawScrollbar(ctx, x + w - 4, y, h, leftScroll, leftMaxScroll);
    }

    private void renderRightPanel(class_332 ctx, int x, int y, int w, int h) {
        // The graph box is fixed at 120 px, and the text area starts 10 px below it. For h 300,
        // textY sits 140 below y, so textH is 300-140-8 = 152.
        int graphH = 120;
        int graphX = x + 10;
        int graphY = y + 10;
        int graphW = w - 20;

        ctx.method_25294(graphX, graphY, graphX + graphW, graphY + graphH, PANEL_ALT);
        ctx.method_51433(field_22793, "Recent Price Graph: " + (currentType.isBlank() ? "—" : currentType),
                graphX + 6, graphY + 6, WHITE, false);

        renderGraph(ctx, graphX + 8, graphY + 22, graphW - 16, graphH - 30);

        List<Line> lines = new ArrayList<>();
        lines.add(new Line("Live Sale Stats", ACCENT));
        if (!sales.isEmpty()) {
            double min = sales.stream().mapToDouble(MarketOrderDto::price).min().orElse(0);
            double max = sales.stream().mapToDouble(MarketOrderDto::price).max().orElse(0);

            lines.add(new Line(String.format(Locale.ROOT, "Min Price: %s%.0f", SHARD, min), WHITE));
            lines.add(new Line(String.format(Locale.ROOT, "Max Price: %s%.0f", SHARD, max), WHITE));
            lines.add(new Line(String.format(Locale.ROOT, "Sale Count: %d", sales.size()), WHITE));
        } else {
            lines.add(new Line("Min Price: —", MUTED));
            lines.add(new Line("Max Price: —", MUTED));
            lines.add(new Line("Sale Count: 0", MUTED));
        }

        lines.add(new Line("", WHITE));
        lines.add(new Line("Completed History Stats", GOOD));
        if (!history.isEmpty()) {
            double avg = history.stream().mapToDouble(CompletedMarketOrderDto::price).average().orElse(0);
            double min = history.stream().mapToDouble(CompletedMarketOrderDto::price).min().orElse(0);
            double max = history.stream().mapToDouble(CompletedMarketOrderDto::price).max().orElse(0);
            // Treats the first history entry as the newest, the same order that renderGraph
            // reverses to draw oldest to newest.
            double latest = history.get(0).price();

            lines.add(new Line(String.format(Locale.ROOT, "Recent Avg: %s%.0f", SHARD, avg), WHITE));
            lines.add(new Line(String.format(Locale.ROOT, "Recent Min: %s%.0f", SHARD, min), WHITE));
            lines.add(new Line(String.format(Locale.ROOT, "Recent Max: %s%.0f", SHARD, max), WHITE));
            lines.add(new Line(String.format(Locale.ROOT, "Latest Seen: %s%.0f", SHARD, latest), WHITE));
        } else {
            lines.add(new Line("Recent Avg: —", MUTED));
            lines.add(new Line("Recent Min: —", MUTED));
            lines.add(new Line("Recent Max: —", MUTED));
            lines.add(new Line("Latest Seen: —", MUTED));
        }

        lines.add(new Line("", WHITE));
        lines.add(new Line("Recent Completed Entries", GOOD));
        if (history.isEmpty()) {
            lines.add(new Line("No completed history for this item.", MUTED));
        } else {
            // Lists at most 40 entries, the same cap the graph uses. The sale flag picks both the
            // SALE or BUY label and the colour.
            for (int i = 0; i < Math.min(history.size(), 40); i++) {
                CompletedMarketOrderDto o = history.get(i);
                lines.add(new Line(
                        String.format(Locale.ROOT, "%s  %s%.0f  %s", o.sale() ? "SALE" : "BUY", SHARD, o.price(), o.name() == null ? "—" : o.name()),
                        o.sale() ? WHITE : RED
                ));
            }
        }

        int textY = graphY + graphH + 10;
        int textH = h - (textY - y) - 8;

        int contentHeight = lines.size() * 13 + 8;
        rightMaxScroll = Math.max(0, contentHeight - textH);
        if (rightScroll > rightMaxScroll) rightScroll = rightMaxScroll;

        ctx.method_44379(x, textY, x + w, textY + textH);

        int drawY = textY + 4 - rightScroll;
        for (Line line : lines) {
            if (drawY > textY - 14 && drawY < textY + textH + 4) {
                ctx.method_51433(field_22793, line.text, x + 8, drawY, line.color, false);
            }
            drawY += 13;
        }

        ctx.method_44380();
        drawScrollbar(ctx, x + w - 4, textY, textH, rightScroll, rightMaxScroll);
    }

    private void renderGraph(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25294(x, y, x + w, y + h, 0x66111111);

        // A line needs at least two points. With fewer, only the placeholder text is drawn.
        if (history.size() < 2) {
            ctx.method_25300(field_22793, "Not enough history", x + w / 2, y + h / 2 - 4, MUTED);
            return;
        }

        List<CompletedMarketOrderDto> points = history.stream().limit(40).collect(Collectors.toList());
        Collections.reverse(points); // oldest -> newest

        double min = points.stream().mapToDouble(CompletedMarketOrderDto::price).min().orElse(0);
        double max = points.stream().mapToDouble(CompletedMarketOrderDto::price).max().orElse(1);
        // Widens a flat range to avoid dividing by zero. If every price is 50, max becomes 51 and
        // each point sits on the bottom row.
        if (Math.abs(max - min) < 0.0001) max = min + 1;

        for (int i = 0; i < points.size() - 1; i++) {
            double p1 = points.get(i).price();
            double p2 = points.get(i + 1).price();

            // Spreads the points over w-1 pixels, so the last point lands on x+w-1. With 40 points
            // and w 400, i=39 gives 39*399/39 = 399.
            int x1 = x + i * (w - 1) / Math.max(1, points.size() - 1);
            int x2 = x + (i + 1) * (w - 1) / Math.max(1, points.size() - 1);

            // Flips the axis, so the minimum price maps to the bottom row y+h-1 and the maximum to
            // the top row y.
            int y1 = y + h - 1 - (int) Math.round((p1 - min) / (max - min) * (h - 1));
            int y2 = y + h - 1 - (int) Math.round((p2 - min) / (max - min) * (h - 1));

            drawLine(ctx, x1, y1, x2, y2, ACCENT);
        }

        ctx.method_51433(field_22793, String.format(Locale.ROOT, "%s%.0f", SHARD, max), x + 2, y + 2, MUTED, false);
        ctx.method_51433(field_22793, String.format(Locale.ROOT, "%s%.0f", SHARD, min), x + 2, y + h - 10, MUTED, false);
    }

    /**
     * Steps along the longer axis and fills one pixel per step, both ends included. Integer
     * division truncates, so (0,0) to (4,2) fills y values 0, 0, 1, 1, 2.
     */
    private void drawLine(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int steps = Math.max(dx, dy);
        if (steps == 0) {
            ctx.method_25294(x1, y1, x1 + 1, y1 + 1, color);
            return;
        }
        for (int i = 0; i <= steps; i++) {
            int x = x1 + (x2 - x1) * i / steps;
            int y = y1 + (y2 - y1) * i / steps;
            ctx.method_25294(x, y, x + 1, y + 1, color);
        }
    }

    private void drawScrollbar(class_332 ctx, int x, int y, int h, int scroll, int maxScroll) {
        // Hidden when the content fits, since then there is nothing to scroll.
        if (maxScroll <= 0) return;
        ctx.method_25294(x, y, x + 3, y + h, 0x55333333);
        // The thumb height is h*h/(h+max), with a floor of 18. For h 300 and max 1021 it is 68,
        // and the travel is 232, so a scroll of 510 puts the thumb 510*232/1021 = 115 px down.
        int thumbH = Math.max(18, h * h / Math.max(h + maxScroll, 1));
        int thumbTravel = h - thumbH;
        int thumbY = y + (scroll * thumbTravel / maxScroll);
        ctx.method_25294(x, thumbY, x + 3, thumbY + thumbH, ACCENT);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * One text row with its colour. Rows with empty text are used as spacers between sections.
     */
    @Environment(EnvType.CLIENT)
    private record Line(String text, int color) {}
}
