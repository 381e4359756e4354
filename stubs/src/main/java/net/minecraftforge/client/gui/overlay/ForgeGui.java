// Stand-in for Forge's ForgeGui: the HUD handed to each GUI overlay.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
    public ForgeGui(Font font) {
        super(font);
    }
}
