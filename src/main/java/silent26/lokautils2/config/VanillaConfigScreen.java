/*
 * Builds a settings view over the shared Lokautils2.CONFIG with three stacked controls: an ON/OFF
 * toggle for enabled, a control that cycles minutes through 1 to 5, and Done. The toggle and the
 * cycler change the config in memory straight away. Within this screen, only Done writes the file,
 * and it then hands control back to the parent passed to build(). Rendering dims the background,
 * draws the widgets, then draws a centred title and subtitle above them.
 */
package silent26.lokautils2.config;

import java.util.stream.IntStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import silent26.lokautils2.Lokautils2;

@Environment(EnvType.CLIENT)
public class VanillaConfigScreen extends class_437 {
    private final class_437 parent;
    private class_5676<Integer> minutesButton;
    private class_4185 enabledButton;

    public static class_437 build(class_437 parent) {
        return new VanillaConfigScreen(parent);
    }

    private VanillaConfigScreen(class_437 parent) {
        super(class_2561.method_43470("lokautils2 settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        // The controls stack downward from 30 px above the vertical middle. With a height of 240,
        // y is 90 and the three controls sit at 90, 114 and 150, leaving a 12 px gap before Done.
        int y = this.field_22790 / 2 - 30;

        this.enabledButton = class_4185.method_46430(
                        class_2561.method_43470("Enabled: " + (Lokautils2.CONFIG.enabled ? "ON" : "OFF")),
                        (b) -> {
                            Lokautils2.CONFIG.enabled = !Lokautils2.CONFIG.enabled;
                            // The label is built only once at creation, so it is rebuilt here
                            // after each flip.
                            b.method_25355(class_2561.method_43470("Enabled: " + (Lokautils2.CONFIG.enabled ? "ON" : "OFF")));
                        })
                .method_46434(cx - 100, y, 200, 20)
                .method_46431();
        this.method_37063(enabledButton);

        // Clamped so the starting value is always one of the listed entries 1 to 5.
        int initial = Math.max(1, Math.min(5, Lokautils2.CONFIG.minutes));
        this.minutesButton = class_5676.method_32606(
                        (Integer v) -> class_2561.method_43470(v + " minute" + (v == 1 ? "" : "s")), initial)
                .method_32620(IntStream.rangeClosed(1, 5).boxed().toList())
                .method_32617(cx - 100, y + 24, 200, 20,
                        class_2561.method_43470("Mute duration"),
                        (btn, value) -> Lokautils2.CONFIG.minutes = Math.max(1, Math.min(5, value)));
        this.method_37063(minutesButton);

        this.method_37063(
                class_4185.method_46430(class_2561.method_43470("Done"), (b) -> {
                            // Clamped again before saving, because other code can set minutes
                            // directly.
                            Lokautils2.CONFIG.minutes = Math.max(1, Math.min(5, Lokautils2.CONFIG.minutes));
                            Lokautils2.CONFIG.save();
                            // Returns to whatever was passed to build().
                            class_310.method_1551().method_1507(parent);
                        })
                        .method_46434(cx - 100, y + 24 + 24 + 12, 200, 20)
                        .method_46431()
        );
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Fills the whole area with black at alpha 0x88 before super draws the widgets on top of
        // it.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        super.method_25394(ctx, mouseX, mouseY, delta);

        // The title sits 60 px above centre and the subtitle 46 px above. These colours are ARGB
        // with a full alpha byte, as the game draws no text whose alpha is 0.
        ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 60, 0xFFFFFFFF);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("Mute chat after death"),
                this.field_22789 / 2, this.field_22790 / 2 - 46, 0xFFA0A0A0);
    }

    @Override
    public boolean method_25421() { return false; }
}
