package net.minecraft;

/** Stand-in for the game client's Items (class_1802): the sixteen banners. */
public final class class_1802 {
    /**
     * Each item here is a record holding only its id, so two items with the same id are equal,
     * unlike the game's items.
     */
    public static final class_1792 field_8539 = new class_1792("white_banner");
    public static final class_1792 field_8824 = new class_1792("orange_banner");
    public static final class_1792 field_8671 = new class_1792("magenta_banner");
    public static final class_1792 field_8379 = new class_1792("light_blue_banner");
    public static final class_1792 field_8049 = new class_1792("yellow_banner");
    public static final class_1792 field_8778 = new class_1792("lime_banner");
    public static final class_1792 field_8329 = new class_1792("pink_banner");
    public static final class_1792 field_8617 = new class_1792("gray_banner");
    public static final class_1792 field_8855 = new class_1792("light_gray_banner");
    public static final class_1792 field_8629 = new class_1792("cyan_banner");
    public static final class_1792 field_8405 = new class_1792("purple_banner");
    public static final class_1792 field_8128 = new class_1792("blue_banner");
    public static final class_1792 field_8124 = new class_1792("brown_banner");
    public static final class_1792 field_8295 = new class_1792("green_banner");
    public static final class_1792 field_8586 = new class_1792("red_banner");
    public static final class_1792 field_8572 = new class_1792("black_banner");

    private class_1802() {}
}
