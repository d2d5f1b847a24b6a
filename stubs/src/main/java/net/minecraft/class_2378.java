package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game client's Registry (class_2378): values by key. */
public class class_2378<T> {
    private final Map<class_5321<T>, T> entries = new HashMap<>();

    void add(class_5321<T> key, T value) { entries.put(key, value); }

    /** Stand-in only: the value under a key, or null. */
    public T get(class_5321<T> key) { return entries.get(key); }
}
