package net.minecraft;

/** Stand-in for the game client's ComponentType (class_9331): a named item component. */
public record class_9331<T>(String name) {
}
