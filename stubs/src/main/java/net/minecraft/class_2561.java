package net.minecraft;

/** Stand-in for the game client's Text (class_2561): a plain literal string. */
public class class_2561 {
    private final String string;

    private class_2561(String string) { this.string = string; }

    public static class_2561 method_43470(String string) { return new class_2561(string); }

    public static class_2561 method_30163(String string) { return new class_2561(string); }

    public String getString() { return string; }
}
