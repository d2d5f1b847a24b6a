package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the game client (class_310, MinecraftClient): the player, world, HUD and open
 * screen, and the client thread's task queue. The stand-in client program in `standin` drives it.
 */
public class class_310 {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static class_310 instance;

    public class_746 field_1724 = new class_746();
    public class_437 field_1755;
    public final class_329 field_1705 = new class_329();
    public class_638 field_1687 = new class_638();
    public final class_327 textRenderer = new class_327();

    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    /** Opens a screen (null closes it): the screen is sized, given the text renderer and initialised. */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) screen.init(textRenderer, WIDTH, HEIGHT);
    }

    /** Runs at once on the client thread; from any other thread it waits for the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Stand-in only: runs the queued tasks, as each tick does. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
