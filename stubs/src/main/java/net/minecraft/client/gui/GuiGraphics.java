// Stand-in for Minecraft's GuiGraphics: paints fills and text onto an ARGB BufferedImage through Java2D.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** The 16 chat colours of §0 … §f. */
    private static final String COLOUR_CODES = "0123456789abcdef";
    private static final int[] PALETTE = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    /** A plain grey box stands for any texture. */
    private static final int BLIT_COLOUR = 0xFF808080;

    /** A string drawn at (x, y), § codes kept. */
    public record DrawnText(int x, int y, String text) {}

    private final BufferedImage image;
    private final Graphics2D g2;
    private final List<DrawnText> texts = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g2 = image.createGraphics();
        g2.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8));
    }

    public BufferedImage image() {
        return image;
    }

    /** Every string drawn so far, in order. */
    public List<DrawnText> texts() {
        return texts;
    }

    public void save(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }

    /** fill(x1, y1, x2, y2, argb): the colour is blended over what is there by its alpha. */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        g2.setColor(new Color(argb, true));
        g2.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawString(font, text, x, y, argb, shadow): returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        texts.add(new DrawnText(x, y, text));
        if (shadow) paintText(text, x + 1, y + 1, argb, true);
        paintText(text, x, y, argb, false);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** drawString(font, component, x, y, argb, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, argb, shadow);
    }

    /** blit(texture, x, y, w, h, u, v, uW, vH, texW, texH): no textures exist, so a plain box. */
    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h,
                          float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {
        m_280509_(x, y, x + w, y + h, BLIT_COLOUR);
    }

    /** One glyph every Font.CHAR_WIDTH px; § codes are not drawn, a colour code changes the colour and §r resets it. */
    private void paintText(String text, int x, int y, int argb, boolean shadow) {
        int rgb = argb & 0xFFFFFF;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '§') {
                if (i + 1 < text.length()) {
                    char code = Character.toLowerCase(text.charAt(i + 1));
                    int colour = COLOUR_CODES.indexOf(code);
                    if (colour >= 0) rgb = PALETTE[colour];
                    else if (code == 'r') rgb = argb & 0xFFFFFF;
                }
                i += 2;
                continue;
            }
            int cp = text.codePointAt(i);
            int shown = shadow ? (rgb & 0xFCFCFC) >> 2 : rgb;
            g2.setColor(new Color((argb & 0xFF000000) | shown, true));
            g2.drawString(Character.toString(cp), x, y + 7);
            x += Font.CHAR_WIDTH;
            i += Character.charCount(cp);
        }
    }
}
