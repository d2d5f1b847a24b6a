package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game client's Screen (class_437): its size, title, widgets and focus, with the
 * default input handling the game gives screens.
 */
public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Stand-in only: what opening the screen does; the old widgets go and init runs again. */
    public final void init(class_327 textRenderer, int width, int height) {
        this.field_22793 = textRenderer;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    public class_2561 method_25440() { return field_22785; }

    /** Draws the added widgets. */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_339 widget : children) widget.render(ctx, mouseX, mouseY);
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 256) {
            class_310.method_1551().method_1507(null);
            return true;
        }
        return focused != null && focused.keyPressed(input.comp_4795());
    }

    /** Stand-in only: a typed character goes to the focused widget. */
    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }

    /** The active widget under the point takes focus and is clicked. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 widget : children) {
            if (widget.field_22763 && widget.isMouseOver(click.comp_4798(), click.comp_4799())) {
                setFocused(widget);
                widget.onPress();
                return true;
            }
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25421() { return true; }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_48265(class_339 widget) { setFocused(widget); }

    private void setFocused(class_339 widget) {
        if (focused != null) focused.focused = false;
        focused = widget;
        widget.focused = true;
    }
}
