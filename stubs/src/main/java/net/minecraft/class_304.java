package net.minecraft;

/** Stand-in for the game client's KeyBinding (class_304): a key code that counts its presses. */
public class class_304 {
    private final String translationKey;
    private final int code;
    private final class_11900 category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
    }

    /** True once for each press not yet handled. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Stand-in only: a press of this binding's key while no screen is open. */
    public void press() { timesPressed++; }

    public String getTranslationKey() { return translationKey; }

    public int getCode() { return code; }

    public class_11900 getCategory() { return category; }

    /** Stand-in for KeyBinding.Category: named by an identifier. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
