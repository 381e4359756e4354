// Stand-in for Minecraft's Button: a widget that runs its OnPress when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    /** Builds what a screen reader says for the button; the stand-in keeps it but never narrates. */
    @FunctionalInterface
    public interface CreateNarration {
        Component createNarrationMessage(Supplier<Component> defaultNarration);
    }

    /** DEFAULT_NARRATION: the default text as it is. */
    public static final CreateNarration f_252438_ = Supplier::get;

    private final OnPress onPress;
    private final CreateNarration narration;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress,
                     CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.narration = narration;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    /** A grey box, lighter when hovered or focused, with the label centred. */
    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, m_198029_() ? 0xFF8080A0 : 0xFF505050);
        Font font = Minecraft.m_91087_().f_91062_;
        int textX = x + (f_93618_ - font.m_92852_(m_6035_())) / 2;
        g.m_280614_(font, m_6035_(), textX, y + (f_93619_ - 8) / 2, 0xFFFFFFFF, true);
    }
}
