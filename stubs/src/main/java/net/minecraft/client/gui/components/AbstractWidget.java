// Stand-in for Minecraft's AbstractWidget: a box on a screen with a message, visibility, hover and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable {
    /** width, height, visible */
    public int f_93618_;
    public int f_93619_;
    public boolean f_93624_ = true;
    private final int x;
    private final int y;
    private Component message;
    private boolean hovered;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX() */
    public int m_252754_() {
        return x;
    }

    /** getY() */
    public int m_252907_() {
        return y;
    }

    /** getMessage() */
    public Component m_6035_() {
        return message;
    }

    /** setMessage(c) */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** isHoveredOrFocused(): the mouse was over it at the last render, or it has the focus. */
    public boolean m_198029_() {
        return hovered || focused;
    }

    /** isFocused() */
    public boolean m_93696_() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** render(...): draws only when visible, and notes whether the mouse is over it. */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        hovered = f_93624_ && isMouseOver(mouseX, mouseY);
        if (f_93624_) m_87963_(g, mouseX, mouseY, partialTick);
    }

    /** renderWidget(...) */
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** mouseClicked(x, y, button): a left click on the visible widget reaches onClick. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !f_93624_ || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    /** keyPressed(keyCode, scanCode, modifiers): not handled unless a subclass does. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    protected boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }
}
