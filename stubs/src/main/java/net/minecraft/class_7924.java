package net.minecraft;

/** Stand-in for the game client's RegistryKeys (class_7924): the banner pattern registry's key. */
public final class class_7924 {
    public static final class_5321<class_2378<class_2582>> field_41252 = new class_5321<>("root", "banner_pattern");

    private class_7924() {}
}
