package net.minecraft;

/** Stand-in for the game client's TextRenderer (class_327): a fixed 6 px advance, as class_332 draws. */
public class class_327 {
    public static final int ADVANCE = 6;

    public int method_1727(String text) { return text.codePointCount(0, text.length()) * ADVANCE; }
}
