/*
 * Registers four client key bindings and opens one UI screen per binding when it is pressed.
 * onInitializeClient stores each binding returned by KeyBindingHelper in a static field and then
 * registers an end-of-tick callback, so the fields are always set before the callback first reads
 * them. Each tick the callback polls the bindings in a fixed order: town search, fishing session,
 * market, conquest map. A press creates a fresh screen unless the current screen is already that
 * type.
 */
package silent26.lokautils2;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

import silent26.lokautils2.ui.ConquestMapScreen;
import silent26.lokautils2.ui.FishingSessionScreen;
import silent26.lokautils2.ui.MarketScreen;
import silent26.lokautils2.ui.TownSearchScreen;

@Environment(EnvType.CLIENT)
public class LokaHotkeys implements ClientModInitializer {
    /**
     * Each field is written once in onInitializeClient and read only by the tick callback
     * registered after it, so none is null when polled.
     */
    private static class_304 townSearchKey;
    private static class_304 fishingSessionKey;
    private static class_304 marketScreenKey;
    private static class_304 conquestMapKey;


    /**
     * One category built from namespace lokautils2 and path category; all four bindings pass this
     * same instance.
     */
    private static final class_304.class_11900 LOKAUTILS2_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("lokautils2", "category"));

    @Override
    public void onInitializeClient() {

        // The GLFW constant is only the default key; the object returned by registerKeyBinding is
        // kept because that is the one the tick handler polls.
        townSearchKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.lokautils2.town_search",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_I,            // default: I
                LOKAUTILS2_CATEGORY
        ));

         fishingSessionKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.lokautils2.fishing_session",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_O,            // default: O
                LOKAUTILS2_CATEGORY
        ));

         marketScreenKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.lokautils2.market_screen",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_M,            // default: M
                LOKAUTILS2_CATEGORY
        ));

    conquestMapKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.lokautils2.conquest_map",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_P,            // default: P
                LOKAUTILS2_CATEGORY
        ));



        ClientTickEvents.END_CLIENT_TICK.register(client -> {

            // No screen is opened while field_1724 is null; this check comes before any binding is
            // polled.
            if (client.field_1724 == null) return;



            // Handle Town Search key press
            while (townSearchKey.method_1436()) {
                if (!(client.field_1755 instanceof TownSearchScreen)) {
                    client.method_1507(new TownSearchScreen());
                }
            }

            // Handle Fishing Session key press
            while (fishingSessionKey.method_1436()) {
                if (!(client.field_1755 instanceof FishingSessionScreen)) {
                    client.method_1507(new FishingSessionScreen());
                }
            }



            // Handle Market Screen key press
            while (marketScreenKey.method_1436()) {
                if (!(client.field_1755 instanceof MarketScreen)) {
                    client.method_1507(new MarketScreen());
                }
            }

            // Handle Conquest Map key press
            while (conquestMapKey.method_1436()) {
                if (!(client.field_1755 instanceof ConquestMapScreen)) {
                    client.method_1507(new ConquestMapScreen());
                }
            }
        });
    }
}
