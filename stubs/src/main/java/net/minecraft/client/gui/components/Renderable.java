// Stand-in for Minecraft's Renderable: something drawn each frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    /** render(g, mouseX, mouseY, partialTick) */
    void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
