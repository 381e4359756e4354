// Stand-in for Minecraft's EditBox: a one-line text field with a max length and a hint; typing adds at the end.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength(n): a longer value is cut. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    /** setHint(c): shown while the value is empty. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setValue(s): cut to the max length. */
    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /** getValue() */
    public String m_94155_() {
        return value;
    }

    /** A typed character goes in while the box is visible and focused, unless it is full or not allowed in chat. */
    @Override
    public boolean charTyped(char c) {
        if (!f_93624_ || !m_93696_()) return false;
        if (c >= ' ' && c != '§' && c != 127 && value.length() < maxLength) value += c;
        return true;
    }

    /** Backspace deletes the last character. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    /** A black box with a white border when focused (grey otherwise), then the end of the value, or the hint. */
    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, 0xFF000000);
        int textY = y + (f_93619_ - 8) / 2;
        if (value.isEmpty() && hint != null) {
            g.m_280614_(font, hint, x + 4, textY, 0xFF808080, false);
            return;
        }
        String shown = value;
        while (font.m_92895_(shown) > f_93618_ - 8) shown = shown.substring(1);
        g.m_280056_(font, shown, x + 4, textY, 0xFFE0E0E0, false);
    }
}
