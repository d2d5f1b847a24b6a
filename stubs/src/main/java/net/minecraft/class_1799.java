package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game client's ItemStack (class_1799): an item and its components. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);

    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) { this.item = item; }

    public boolean method_7960() { return item == null; }

    /** Sets a component and gives back the value it replaced. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) { return (T) components.put(type, value); }

    /** Stand-in only, for drawing. */
    public class_1792 getItem() { return item; }

    /** Stand-in only, for drawing. */
    @SuppressWarnings("unchecked")
    public <T> T get(class_9331<T> type) { return (T) components.get(type); }
}
