package net.minecraft;

/** Stand-in for the game client's BannerPattern (class_2582): named by its id. */
public record class_2582(String id) {
}
