// Stand-in for Minecraft's Gui (the in-game HUD): only the font it draws with.
package net.minecraft.client.gui;

public class Gui {
    private final Font font;

    public Gui(Font font) {
        this.font = font;
    }

    /** getFont() */
    public Font m_93082_() {
        return font;
    }
}
