package net.minecraft;

/** Stand-in for the game client's RenderPipelines (class_10799): the GUI textured pipeline, by name. */
public final class class_10799 {
    public static final String field_56883 = "gui_textured";

    private class_10799() {}
}
