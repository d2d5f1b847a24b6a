package net.minecraft;

/** Stand-in for the game client's RegistryKey (class_5321): a registry name and an entry id. */
public record class_5321<T>(String registry, String id) {
}
