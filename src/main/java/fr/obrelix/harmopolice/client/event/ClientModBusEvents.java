/*
 * Registers the police menu key mapping and a breath gauge overlay drawn above the hotbar on the
 * client mod bus. Each frame the overlay reads ClientPacketProcessor.isUnderTest and
 * breathalyzerProgress, so it appears and fills as those statics change.
 */
package fr.obrelix.harmopolice.client.event;

import fr.obrelix.harmopolice.HarmoPolice;
import fr.obrelix.harmopolice.client.keybind.ModKeyBinds;
import fr.obrelix.harmopolice.client.network.ClientPacketProcessor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = HarmoPolice.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModBusEvents {

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(ModKeyBinds.OPEN_POLICE_MENU);
    }

    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "breath_gauge", (gui, guiGraphics, partialTick, width, height) -> {
            if (ClientPacketProcessor.isUnderTest) {
                float progress = ClientPacketProcessor.breathalyzerProgress;

                int barW = 140;
                int barH = 8;
                // Example: on a 320×240 screen the bar is centered at x = 90 with its top at y =
                // 192.
                int x = (width - barW) / 2;
                int y = height - 48;

                // Fond semi-transparent et contours
                guiGraphics.m_280509_(x - 2, y - 2, x + barW + 2, y + barH + 2, 0xAA000000);
                // The border covers the outer pixel of the dark background, leaving a one-pixel
                // dark gap between border and fill.
                drawBorder(guiGraphics, x - 2, y - 2, barW + 4, barH + 4, 0xFFFFFFFF, 1);

                // Remplissage cyan
                int fillW = (int) (progress * barW);
                // progress 0.5 gives fillW = 70, half of the 140-pixel bar; the width cast
                // truncates toward zero.
                guiGraphics.m_280509_(x, y, x + fillW, y + barH, 0xFF00FFFF);

                String text = "Éthylotest : soufflez (Maintenir MAJ) - " + (int) (progress * 100) + "%";
                int textW = gui.m_93082_().m_92895_(text);
                // Centering uses the measured text width, and the text sits 10 pixels above the
                // bar.
                guiGraphics.m_280056_(gui.m_93082_(), text, (width - textW) / 2, y - 10, 0xFFFFFF00, true);
            }
        });
    }

    /**
     * Draws four filled rectangles (top, bottom, left, right), each thickness wide, so the corners
     * are painted twice.
     */
    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color, int thickness) {
        g.m_280509_(x, y, x + w, y + thickness, color);
        g.m_280509_(x, y + h - thickness, x + w, y + h, color);
        g.m_280509_(x, y, x + thickness, y + h, color);
        g.m_280509_(x + w - thickness, y, x + w, y + h, color);
    }
}
