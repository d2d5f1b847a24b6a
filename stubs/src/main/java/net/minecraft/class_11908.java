package net.minecraft;

/** Stand-in for the game client's KeyInput (class_11908): the GLFW key code. */
public record class_11908(int comp_4795) {
}
