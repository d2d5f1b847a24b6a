/*
 * Turns a town's banner JSON into a renderable item stack and draws it scaled on screen.
 * buildBannerStack parses the JSON and picks the base color from the first non-blank of three
 * keys. It then chooses the matching banner item, resolves each pattern entry through the world's
 * registry, and attaches the assembled layers as a component. drawBannerPreview rebuilds the stack
 * on each call and draws it under a pushed, translated and scaled matrix that it pops afterwards.
 * Every failure path yields the empty stack, which the drawing method treats as nothing to draw.
 */
package silent26.lokautils2.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2582;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5321;
import net.minecraft.class_7446;
import net.minecraft.class_7924;
import net.minecraft.class_9307;
import net.minecraft.class_9334;

import silent26.lokautils2.api.TownDto;

@Environment(EnvType.CLIENT)
public final class TownRenderUtil {

    private TownRenderUtil() {}

    /** Build a banner ItemStack from TownDto.bannerJson. Returns ItemStack.EMPTY if json is invalid or missing. */
    public static class_1799 buildBannerStack(TownDto town) {
        if (town == null || town.bannerJson == null || town.bannerJson.isBlank()) return class_1799.field_8037;
        class_310 mc = class_310.method_1551();
        // The pattern registry is read from the loaded world, so with no world there is nothing to
        // resolve against, and the empty stack is returned even for a banner with no patterns.
        if (mc.field_1687 == null) return class_1799.field_8037;

        try {
            // A root that is not an object, such as a JSON array, throws here and falls through to
            // the catch, returning the empty stack.
            JsonObject root = JsonParser.parseString(town.bannerJson).getAsJsonObject();

            // Base color: accept "base", "baseColor" or "color", names matched case-insensitively
            class_1767 baseColor = extractBaseColor(root);

            class_1799 stack = new class_1799(bannerItemFor(baseColor));

            // Patterns
            JsonArray patterns = root.has("patterns") && root.get("patterns").isJsonArray()
                    ? root.getAsJsonArray("patterns") : null;

            // An absent, non-array or empty "patterns" value leaves the stack with no pattern
            // component attached.
            if (patterns == null || patterns.isEmpty()) {
                return stack; // solid base banner
            }

            // Get the dynamic registry to resolve pattern keys -> BannerPattern
            class_2378<class_2582> bannerPatternRegistry = mc.field_1687.method_30349()
                    .method_30530(class_7924.field_41252);

            class_9307.class_3750 builder = new class_9307.class_3750();

            for (int i = 0; i < patterns.size(); i++) {
                // Entries that are not objects are skipped one by one rather than discarding the
                // whole banner.
                if (!patterns.get(i).isJsonObject()) continue;
                JsonObject p = patterns.get(i).getAsJsonObject();
                String colorName = optString(p, "color");
                String patternId  = optString(p, "pattern");

                // A missing color uses the same default constant that extractBaseColor falls back
                // to, and an unrecognised name reaches that default through dyeColorByName.
                class_1767 c = colorName == null ? class_1767.field_7952 : dyeColorByName(colorName);
                class_5321<class_2582> key = mapPattern(patternId);
                // Unknown or missing pattern ids drop only that entry, so
                // [{"pattern":"cross"},{"pattern":"foo"}] gives one layer. Layers keep the array's
                // order.
                if (key == null) continue;

                builder.method_58124(bannerPatternRegistry, key, c);
            }

            // Attach components
            stack.method_57379(class_9334.field_49619, builder.method_57573());
            return stack;

        } catch (Throwable ignored) {
            return class_1799.field_8037;
        }
    }

    /** Draw banner preview at top-left (x,y) scaled. */
    public static void drawBannerPreview(class_332 ctx, int x, int y, TownDto town, float scale) {
        // The stack is rebuilt from JSON, including registry lookups, on every call, so callers
        // drawing every frame repeat this work.
        class_1799 banner = buildBannerStack(town);
        if (banner.method_7960()) return;

        var ms = ctx.method_51448();
        // The push and pop bracket the transform so the caller's matrix is unchanged afterwards.
        // Because the item is drawn at the origin, x and y become its top-left corner, and scale
        // grows it from that corner.
        ms.pushMatrix();
        ms.translate(x, y);
        ms.scale(scale, scale);

        ctx.method_51427(banner, 0, 0);

        ms.popMatrix();
    }

    /* ----------------- helpers ----------------- */

    private static class_1767 extractBaseColor(JsonObject root) {
        if (root == null) return class_1767.field_7952;

        // common keys we accept
        String[] keys = new String[]{ "base", "baseColor", "color" };
        // Keys are tried in this order, so {"base":"red","color":"blue"} takes red. A blank value
        // moves on to the next key.
        for (String k : keys) {
            String v = optString(root, k);
            if (v != null && !v.isBlank()) return dyeColorByName(v);
        }
        return class_1767.field_7952;
    }

    private static class_1792 bannerItemFor(class_1767 c) {
        // Without a default, this switch expression compiles only while every constant of the enum
        // has a case.
        return switch (c) {
            case field_7952 -> class_1802.field_8539;
            case field_7946 -> class_1802.field_8824;
            case field_7958 -> class_1802.field_8671;
            case field_7951 -> class_1802.field_8379;
            case field_7947 -> class_1802.field_8049;
            case field_7961 -> class_1802.field_8778;
            case field_7954 -> class_1802.field_8329;
            case field_7944 -> class_1802.field_8617;
            case field_7967 -> class_1802.field_8855;
            case field_7955 -> class_1802.field_8629;
            case field_7945 -> class_1802.field_8405;
            case field_7966 -> class_1802.field_8128;
            case field_7957 -> class_1802.field_8124;
            case field_7942 -> class_1802.field_8295;
            case field_7964 -> class_1802.field_8586;
            case field_7963 -> class_1802.field_8572;
        };
    }

    private static String optString(JsonObject o, String k) {
        // Returns null for absent keys, nested objects, arrays and JSON null, while numbers and
        // booleans come back as their string form.
        return (o != null && o.has(k) && o.get(k).isJsonPrimitive()) ? o.get(k).getAsString() : null;
    }

    private static class_1767 dyeColorByName(String s) {
        // Lowering with Locale.ROOT keeps matching independent of the JVM locale. The comparison
        // against method_7792 is exact, and no match returns the default constant.
        String name = s.toLowerCase(Locale.ROOT);
        for (class_1767 c : class_1767.values()) {
            if (c.method_7792().equals(name)) return c;
        }
        return class_1767.field_7952;
    }

    private static class_5321<class_2582> mapPattern(String id) {
        if (id == null) return null;
        // Upper-casing with Locale.ROOT lets "cross", "Cross" and "CROSS" all map to the same key
        // regardless of the JVM locale.
        return switch (id.toUpperCase(Locale.ROOT)) {
            case "BASE" -> class_7446.field_39151;
            case "SQUARE_BOTTOM_LEFT" -> class_7446.field_39152;
            case "SQUARE_BOTTOM_RIGHT" -> class_7446.field_39153;
            case "SQUARE_TOP_LEFT" -> class_7446.field_39154;
            case "SQUARE_TOP_RIGHT" -> class_7446.field_39155;
            case "STRIPE_BOTTOM" -> class_7446.field_39156;
            case "STRIPE_TOP" -> class_7446.field_39157;
            case "STRIPE_LEFT" -> class_7446.field_39158;
            case "STRIPE_RIGHT" -> class_7446.field_39159;
            case "STRIPE_CENTER" -> class_7446.field_39160;
            case "STRIPE_MIDDLE" -> class_7446.field_39161;
            case "STRIPE_DOWNRIGHT" -> class_7446.field_39162;
            case "STRIPE_DOWNLEFT" -> class_7446.field_39163;
            case "SMALL_STRIPES" -> class_7446.field_39164;
            case "CROSS" -> class_7446.field_39165;
            case "STRAIGHT_CROSS" -> class_7446.field_39166;
            case "TRIANGLE_BOTTOM" -> class_7446.field_39167;
            case "TRIANGLE_TOP" -> class_7446.field_39168;
            case "TRIANGLES_BOTTOM" -> class_7446.field_39169;
            case "TRIANGLES_TOP" -> class_7446.field_39170;
            case "DIAGONAL_LEFT" -> class_7446.field_39171;
            case "DIAGONAL_RIGHT" -> class_7446.field_39174;
            case "DIAGONAL_UP_LEFT" -> class_7446.field_39173;
            case "DIAGONAL_UP_RIGHT" -> class_7446.field_39172;
            case "CIRCLE" -> class_7446.field_39175;
            case "RHOMBUS" -> class_7446.field_39176;
            case "HALF_VERTICAL" -> class_7446.field_39136;
            case "HALF_VERTICAL_RIGHT" -> class_7446.field_39138;
            case "HALF_HORIZONTAL" -> class_7446.field_39137;
            case "HALF_HORIZONTAL_BOTTOM" -> class_7446.field_39139;
            case "BORDER" -> class_7446.field_39140;
            case "CURLY_BORDER" -> class_7446.field_39141;
            case "GRADIENT" -> class_7446.field_39142;
            case "GRADIENT_UP" -> class_7446.field_39143;
            case "BRICKS" -> class_7446.field_39144;
            case "GLOBE" -> class_7446.field_39145;
            case "CREEPER" -> class_7446.field_39146;
            case "SKULL" -> class_7446.field_39147;
            case "FLOWER" -> class_7446.field_39148;
            case "MOJANG" -> class_7446.field_39149;
            case "PIGLIN" -> class_7446.field_39150;
            case "FLOW" -> class_7446.field_49835;
            case "GUSTER" -> class_7446.field_49836;
            default -> null; // unknown pattern - skip
        };
    }
}
