package net.minecraft;

/** Stand-in for the game client's InputUtil (class_3675): only the key type. */
public final class class_3675 {
    private class_3675() {}

    /** InputUtil.Type: KEYSYM is the keyboard. */
    public enum class_307 {
        field_1668
    }
}
