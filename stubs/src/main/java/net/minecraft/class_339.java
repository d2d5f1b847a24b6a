/*
 * Buttons here are flat boxes with centred text rather than the game's button sprites, and Enter,
 * keypad Enter or Space presses them only while active.
 */
package net.minecraft;

/** Stand-in for the game client's ClickableWidget (class_339): bounds, message, active and focus. */
public abstract class class_339 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected class_2561 message;
    public boolean field_22763 = true;
    boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public boolean method_25370() { return focused; }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public int method_25368() { return width; }

    public int method_25364() { return height; }

    public void method_25355(class_2561 message) { this.message = message; }

    boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** What a click, or Enter or Space while focused, does. */
    void onPress() {}

    boolean keyPressed(int key) {
        if (field_22763 && (key == 257 || key == 335 || key == 32)) {
            onPress();
            return true;
        }
        return false;
    }

    boolean charTyped(char c) { return false; }

    /** Draws a button: a box with its message centred. */
    void render(class_332 ctx, int mouseX, int mouseY) {
        boolean hovered = isMouseOver(mouseX, mouseY);
        ctx.method_25294(x, y, x + width, y + height, field_22763 ? (hovered || focused ? 0xFF8A8A8A : 0xFF6E6E6E) : 0xFF3A3A3A);
        ctx.method_25294(x, y + height - 1, x + width, y + height, 0xFF000000);
        ctx.method_27534(class_310.method_1551().textRenderer, message, x + width / 2, y + (height - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
