package net.minecraft;

/** Stand-in for the game client's BannerPatterns (class_7446): the banner pattern registry keys. */
public final class class_7446 {
    public static final class_5321<class_2582> field_39136 = of("half_vertical");
    public static final class_5321<class_2582> field_39137 = of("half_horizontal");
    public static final class_5321<class_2582> field_39138 = of("half_vertical_right");
    public static final class_5321<class_2582> field_39139 = of("half_horizontal_bottom");
    public static final class_5321<class_2582> field_39140 = of("border");
    public static final class_5321<class_2582> field_39141 = of("curly_border");
    public static final class_5321<class_2582> field_39142 = of("gradient");
    public static final class_5321<class_2582> field_39143 = of("gradient_up");
    public static final class_5321<class_2582> field_39144 = of("bricks");
    public static final class_5321<class_2582> field_39145 = of("globe");
    public static final class_5321<class_2582> field_39146 = of("creeper");
    public static final class_5321<class_2582> field_39147 = of("skull");
    public static final class_5321<class_2582> field_39148 = of("flower");
    public static final class_5321<class_2582> field_39149 = of("mojang");
    public static final class_5321<class_2582> field_39150 = of("piglin");
    public static final class_5321<class_2582> field_39151 = of("base");
    public static final class_5321<class_2582> field_39152 = of("square_bottom_left");
    public static final class_5321<class_2582> field_39153 = of("square_bottom_right");
    public static final class_5321<class_2582> field_39154 = of("square_top_left");
    public static final class_5321<class_2582> field_39155 = of("square_top_right");
    public static final class_5321<class_2582> field_39156 = of("stripe_bottom");
    public static final class_5321<class_2582> field_39157 = of("stripe_top");
    public static final class_5321<class_2582> field_39158 = of("stripe_left");
    public static final class_5321<class_2582> field_39159 = of("stripe_right");
    public static final class_5321<class_2582> field_39160 = of("stripe_center");
    public static final class_5321<class_2582> field_39161 = of("stripe_middle");
    public static final class_5321<class_2582> field_39162 = of("stripe_downright");
    public static final class_5321<class_2582> field_39163 = of("stripe_downleft");
    public static final class_5321<class_2582> field_39164 = of("small_stripes");
    public static final class_5321<class_2582> field_39165 = of("cross");
    public static final class_5321<class_2582> field_39166 = of("straight_cross");
    public static final class_5321<class_2582> field_39167 = of("triangle_bottom");
    public static final class_5321<class_2582> field_39168 = of("triangle_top");
    public static final class_5321<class_2582> field_39169 = of("triangles_bottom");
    public static final class_5321<class_2582> field_39170 = of("triangles_top");
    public static final class_5321<class_2582> field_39171 = of("diagonal_left");
    public static final class_5321<class_2582> field_39172 = of("diagonal_up_right");
    public static final class_5321<class_2582> field_39173 = of("diagonal_up_left");
    public static final class_5321<class_2582> field_39174 = of("diagonal_right");
    public static final class_5321<class_2582> field_39175 = of("circle");
    public static final class_5321<class_2582> field_39176 = of("rhombus");
    public static final class_5321<class_2582> field_49835 = of("flow");
    public static final class_5321<class_2582> field_49836 = of("guster");

    private class_7446() {}

    /**
     * Keys here carry bare names, "banner_pattern" and the id, whereas the game's keys use
     * identifiers in the minecraft namespace, so a key's id never includes a namespace.
     */
    private static class_5321<class_2582> of(String id) {
        return new class_5321<>("banner_pattern", id);
    }
}
