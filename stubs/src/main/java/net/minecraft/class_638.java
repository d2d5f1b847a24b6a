package net.minecraft;

/** Stand-in for the game client's world (class_638): only its registry manager. */
public class class_638 {
    private final class_5455 registries = new class_5455();

    public class_5455 method_30349() { return registries; }
}
