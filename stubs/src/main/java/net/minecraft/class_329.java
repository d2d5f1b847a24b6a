package net.minecraft;

/** Stand-in for the game client's in-game HUD (class_329): the action-bar line, printed to stdout. */
public class class_329 {
    public void method_1758(class_2561 message, boolean tinted) {
        System.out.println("[overlay] " + message.getString());
    }
}
