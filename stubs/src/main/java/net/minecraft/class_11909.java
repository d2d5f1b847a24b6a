package net.minecraft;

/** Stand-in for the game client's Click (class_11909): the point and the mouse button (0 left, 1 right). */
public record class_11909(double comp_4798, double comp_4799, int button) {
    public int method_74245() { return button; }
}
