package net.minecraft;

/** Stand-in for the game client's DyeColor (class_1767): ids in the game's order, with plain RGB values. */
public enum class_1767 {
    field_7952("white", 0xF0F0F0),
    field_7946("orange", 0xF08020),
    field_7958("magenta", 0xC040C0),
    field_7951("light_blue", 0x40B0E0),
    field_7947("yellow", 0xF0D040),
    field_7961("lime", 0x80C020),
    field_7954("pink", 0xF090B0),
    field_7944("gray", 0x505050),
    field_7967("light_gray", 0xA0A0A0),
    field_7955("cyan", 0x20A0A0),
    field_7945("purple", 0x8030B0),
    field_7966("blue", 0x3040B0),
    field_7957("brown", 0x805030),
    field_7942("green", 0x507020),
    field_7964("red", 0xB03030),
    field_7963("black", 0x202020);

    private final String id;
    private final int rgb;

    class_1767(String id, int rgb) {
        this.id = id;
        this.rgb = rgb;
    }

    public String method_7792() { return id; }

    /** Stand-in only, for drawing. */
    public int rgb() { return rgb; }
}
