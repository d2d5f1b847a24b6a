package net.minecraft;

/** Stand-in for the game client's player (class_746): its health, and chat lines printed to stdout. */
public class class_746 {
    private float health = 20.0f;

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[overlay] " : "[chat] ") + message.getString());
    }

    public boolean method_29504() { return health <= 0.0f; }

    public float method_6032() { return health; }

    /** Stand-in only: the client's `health` action. */
    public void setHealth(float health) { this.health = health; }
}
