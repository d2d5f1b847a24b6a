package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game client's BannerPatternsComponent (class_9307): the pattern layers in order. */
public record class_9307(List<Layer> layers) {
    /** One pattern in one colour. */
    public record Layer(class_2582 pattern, class_1767 color) {
    }

    /** The builder: add takes the registry, a pattern key and a colour. */
    public static class class_3750 {
        private final List<Layer> layers = new ArrayList<>();

        /** A key the registry lacks is skipped. */
        public class_3750 method_58124(class_2378<class_2582> registry, class_5321<class_2582> key, class_1767 color) {
            class_2582 pattern = registry.get(key);
            if (pattern != null) layers.add(new Layer(pattern, color));
            return this;
        }

        public class_9307 method_57573() { return new class_9307(List.copyOf(layers)); }
    }
}
