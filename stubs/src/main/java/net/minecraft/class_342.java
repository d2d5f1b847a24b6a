/*
 * The text here has no cursor or selection, so typing always appends at the end and backspace
 * drops the last character.
 */
package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for the game client's TextFieldWidget (class_342): typing, backspace, placeholder, listener. */
public class class_342 extends class_339 {
    private String text = "";
    private class_2561 placeholder;
    private Consumer<String> listener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    public void method_1863(Consumer<String> listener) { this.listener = listener; }

    public String method_1882() { return text; }

    /** Replaces the text and tells the listener. */
    public void method_1852(String text) {
        this.text = text;
        if (listener != null) listener.accept(text);
    }

    @Override
    boolean keyPressed(int key) {
        if (key == 259 && !text.isEmpty()) { // BACKSPACE
            method_1852(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }

    /**
     * Appends any character with no length cap, where the game's field caps its text at 32
     * characters by default and skips invalid characters.
     */
    @Override
    boolean charTyped(char c) {
        method_1852(text + c);
        return true;
    }

    @Override
    void render(class_332 ctx, int mouseX, int mouseY) {
        ctx.method_25294(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        ctx.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        class_327 tr = class_310.method_1551().textRenderer;
        int textY = y + (height - 8) / 2;
        if (text.isEmpty() && placeholder != null) {
            ctx.method_51433(tr, placeholder.getString(), x + 4, textY, 0xFF808080, false);
        } else {
            ctx.method_51433(tr, text + (focused ? "_" : ""), x + 4, textY, 0xFFE0E0E0, false);
        }
    }
}
