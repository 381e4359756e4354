// Stand-in for Minecraft's Screen: a titled page of widgets that takes the clicks, keys and typing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen implements Renderable {
    /** width, height, font */
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    /** The title only names the screen for narration, which the stand-in has not. */
    protected Screen(Component title) {
    }

    public List<AbstractWidget> widgets() {
        return Collections.unmodifiableList(widgets);
    }

    /** What setScreen and a resize do: take the font and size, drop the widgets, build them again. */
    public void init(Minecraft mc, int width, int height) {
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init(): builds the widgets. */
    protected void m_7856_() {
    }

    /** addRenderableWidget(w) */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** clearWidgets() */
    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    /** render(...): draws the widgets in the order they were added. */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** renderBackground(g): darkens the whole screen. */
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** onClose() */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** isPauseScreen() */
    public boolean m_7043_() {
        return true;
    }

    /** keyPressed(...): Escape closes, any other key goes to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    /** mouseClicked(...): the topmost widget that takes the click gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            AbstractWidget widget = widgets.get(i);
            if (widget.m_6375_(mouseX, mouseY, button)) {
                if (focused != null) focused.setFocused(false);
                focused = widget;
                widget.setFocused(true);
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled(x, y, delta): no widget scrolls. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }
}
