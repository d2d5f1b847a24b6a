package net.minecraft;

/** Stand-in for the game client's Item (class_1792): named by its id. */
public record class_1792(String id) {
}
