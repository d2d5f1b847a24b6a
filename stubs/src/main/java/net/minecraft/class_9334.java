package net.minecraft;

/** Stand-in for the game client's DataComponentTypes (class_9334): the banner patterns component. */
public final class class_9334 {
    public static final class_9331<class_9307> field_49619 = new class_9331<>("banner_patterns");

    private class_9334() {}
}
