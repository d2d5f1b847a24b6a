package net.minecraft;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Stand-in for the game client's registry manager (class_5455): holds the banner pattern registry. */
public class class_5455 {
    private final class_2378<class_2582> bannerPatterns = new class_2378<>();

    @SuppressWarnings("unchecked")
    public class_5455() {
        // Every key class_7446 names is registered, with the pattern named by the key's id.
        for (Field field : class_7446.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            try {
                class_5321<class_2582> key = (class_5321<class_2582>) field.get(null);
                bannerPatterns.add(key, new class_2582(key.id()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        if (key.equals(class_7924.field_41252)) return (class_2378<E>) bannerPatterns;
        throw new IllegalStateException("Missing registry: " + key.id());
    }
}
