// Stand-in for Minecraft's DrawContext (class_332); Minecraft is not served here. It paints with
// Java2D onto the Graphics2D it is given: a window in the launcher, a BufferedImage in tests.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_332 {

    private static final Logger LOGGER = LoggerFactory.getLogger("DrawContext");
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    /** Loaded textures by resource path; a missing one maps to null and is logged once. */
    private static final Map<String, BufferedImage> TEXTURES = new HashMap<>();

    private final Graphics2D g;
    private final Shape baseClip;

    public class_332(Graphics2D g) {
        this.g = g;
        this.baseClip = g.getClip();
        g.setFont(FONT);
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** 1-px border */
    public void method_49601(int x, int y, int w, int h, int argb) {
        method_25294(x, y, x + w, y + 1, argb);
        method_25294(x, y + h - 1, x + w, y + h, argb);
        method_25294(x, y + 1, x + 1, y + h - 1, argb);
        method_25294(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    /** text with shadow */
    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int argb) {
        // The shadow is the colour at a quarter brightness, one pixel down and right.
        drawString(text.getString(), x + 1, y + 1, (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2));
        drawString(text.getString(), x, y, argb);
    }

    /** text with shadow, centred on x */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int argb) {
        method_27535(renderer, text, centerX - renderer.method_1727(text.getString()) / 2, y, argb);
    }

    private void drawString(String s, int x, int y, int argb) {
        g.setColor(new Color(argb, true));
        // One glyph a cell, so the drawn width is what class_327 measures.
        int[] codePoints = s.codePoints().toArray();
        for (int i = 0; i < codePoints.length; i++)
            g.drawString(new String(codePoints, i, 1), x + i * class_327.CHAR_WIDTH, y + 7);
    }

    /** Draws the (u, v, w, h) part of a texture whose whole is texW x texH, at (x, y). */
    public void method_25290(Object pipeline, class_2960 id, int x, int y, float u, float v,
                             int w, int h, int texW, int texH) {
        BufferedImage img = texture("assets/" + id.namespace + "/" + id.path);
        if (img == null) return;
        float sx = (float) img.getWidth() / texW, sy = (float) img.getHeight() / texH;
        g.drawImage(img, x, y, x + w, y + h, (int) (u * sx), (int) (v * sy),
                (int) ((u + w) * sx), (int) ((v + h) * sy), null);
    }

    private static BufferedImage texture(String path) {
        return TEXTURES.computeIfAbsent(path, p -> {
            try (InputStream in = class_332.class.getClassLoader().getResourceAsStream(p)) {
                if (in != null) return ImageIO.read(in);
            } catch (IOException e) {
                LOGGER.error("Texture {} could not be read", p, e);
                return null;
            }
            LOGGER.warn("Missing texture {}", p);
            return null;
        });
    }

    /** scissor on */
    public void method_44379(int x1, int y1, int x2, int y2) {
        g.setClip(baseClip);
        g.clipRect(x1, y1, x2 - x1, y2 - y1);
    }

    /** scissor off */
    public void method_44380() { g.setClip(baseClip); }
}
