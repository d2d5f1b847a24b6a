// Stand-in for the game client's DrawContext.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Stand-in for the game client's DrawContext (class_332): draws into an image of the window's size
 * and records each text drawn, with its position, in order.
 */
public class class_332 {
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 10);
    private static final Map<class_2960, BufferedImage> TEXTURES = new HashMap<>();

    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final List<String> texts = new ArrayList<>();

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(FONT);
        // The world behind the screen.
        g.setColor(new Color(0xFF4A6A3A, true));
        g.fillRect(0, 0, width, height);
    }

    /** Stand-in only: the frame drawn so far. */
    public BufferedImage image() { return image; }

    /** Stand-in only: "[x,y] text" for each text drawn, in order. */
    public List<String> texts() { return texts; }

    private Vector2f at(float x, float y) { return matrices.transformPosition(new Vector2f(x, y)); }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = at(x1, y1);
        Vector2f b = at(x2, y2);
        g.setColor(new Color(color, true));
        int left = Math.round(Math.min(a.x, b.x));
        int top = Math.round(Math.min(a.y, b.y));
        g.fillRect(left, top, Math.round(Math.max(a.x, b.x)) - left, Math.round(Math.max(a.y, b.y)) - top);
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return; // as in the game: a colour with alpha 0 draws nothing
        Vector2f p = at(x, y);
        int px = Math.round(p.x);
        int py = Math.round(p.y);
        texts.add("[" + px + "," + py + "] " + text);
        if (shadow) {
            g.setColor(new Color((color & 0xFF000000) | ((color & 0xFCFCFC) >> 2), true));
            g.drawString(text, px + 1, py + 9);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, px, py + 8);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_51433(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color, true);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    /**
     * Sets the clip in raw window pixels, ignoring the matrix stack and replacing any earlier
     * clip; the game transforms the rectangle and intersects nested scissors on a stack.
     */
    public void method_44379(int x1, int y1, int x2, int y2) { g.setClip(x1, y1, x2 - x1, y2 - y1); }

    /**
     * Clears all clipping at once, where the game pops back to the enclosing scissor.
     */
    public void method_44380() { g.setClip(null); }

    public Matrix3x2fStack method_51448() { return matrices; }

    /** Draws a 16 px item; a banner shows its base colour and each pattern layer plainly. */
    public void method_51427(class_1799 stack, int x, int y) {
        Vector2f a = at(x, y);
        Vector2f b = at(x + 16, y + 16);
        int left = Math.round(a.x), top = Math.round(a.y), size = Math.round(b.x) - left;
        String id = stack.getItem().id();
        if (!id.endsWith("_banner")) {
            g.setColor(Color.GRAY);
            g.fillRect(left, top, size, size);
            return;
        }
        int base = class_1767.field_7952.rgb();
        for (class_1767 dye : class_1767.values()) {
            if (id.equals(dye.method_7792() + "_banner")) base = dye.rgb();
        }
        class_9307 patterns = stack.get(class_9334.field_49619);
        List<class_9307.Layer> layers = patterns == null ? List.of() : patterns.layers();
        g.setColor(new Color(0x6B4A2A));
        g.fillRect(left + size / 8, top, size * 3 / 4, Math.max(1, size / 16));
        int clothLeft = left + size * 3 / 16, clothTop = top + size / 16, clothW = size * 5 / 8, clothH = size * 7 / 8;
        for (int py = 0; py < clothH; py++) {
            for (int px = 0; px < clothW; px++) {
                float u = (px + 0.5f) / clothW, v = (py + 0.5f) / clothH;
                int rgb = base;
                for (class_9307.Layer layer : layers) {
                    if (covers(layer.pattern().id(), u, v)) rgb = layer.color().rgb();
                }
                g.setColor(new Color(rgb));
                g.fillRect(clothLeft + px, clothTop + py, 1, 1);
            }
        }
    }

    /** Plain shapes for the stripes, halves, crosses and border; any other pattern is a centred diamond. */
    private static boolean covers(String pattern, float u, float v) {
        return switch (pattern) {
            case "base" -> true;
            case "stripe_top" -> v < 1 / 3f;
            case "stripe_bottom" -> v > 2 / 3f;
            case "stripe_left" -> u < 1 / 3f;
            case "stripe_right" -> u > 2 / 3f;
            case "stripe_center" -> Math.abs(u - 0.5f) < 1 / 6f;
            case "stripe_middle" -> Math.abs(v - 0.5f) < 1 / 6f;
            case "half_horizontal" -> v < 0.5f;
            case "half_horizontal_bottom" -> v >= 0.5f;
            case "half_vertical" -> u < 0.5f;
            case "half_vertical_right" -> u >= 0.5f;
            case "cross" -> Math.abs(u - v) < 0.1f || Math.abs(u + v - 1) < 0.1f;
            case "straight_cross" -> Math.abs(u - 0.5f) < 0.1f || Math.abs(v - 0.5f) < 0.1f;
            case "border" -> u < 0.1f || u > 0.9f || v < 0.1f || v > 0.9f;
            default -> Math.abs(u - 0.5f) + Math.abs(v - 0.5f) < 0.25f;
        };
    }

    /** Draws a region of a texture read from the mod's assets/<namespace>/<path>; a missing one is an error. */
    public void method_25302(String pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The pipeline argument is ignored here, and each texture is read once from the classpath
        // and then cached for the rest of the run.
        BufferedImage tex = TEXTURES.computeIfAbsent(texture, class_332::readTexture);
        float sx = tex.getWidth() / (float) textureWidth, sy = tex.getHeight() / (float) textureHeight;
        Vector2f a = at(x, y);
        Vector2f b = at(x + width, y + height);
        g.drawImage(tex, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y),
                Math.round(u * sx), Math.round(v * sy), Math.round((u + regionWidth) * sx), Math.round((v + regionHeight) * sy), null);
    }

    private static BufferedImage readTexture(class_2960 id) {
        String path = "assets/" + id.namespace() + "/" + id.path();
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing texture: " + id.namespace() + ":" + id.path());
            return ImageIO.read(in);
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable texture: " + path, e);
        }
    }
}
