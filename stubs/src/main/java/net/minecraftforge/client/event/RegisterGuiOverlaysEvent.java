// Stand-in for Forge's RegisterGuiOverlaysEvent: mods add HUD overlays, ordered against the vanilla ones.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    public record Entry(ResourceLocation id, IGuiOverlay overlay) {}

    private final String modId;
    private final List<Entry> overlays;

    /** overlays: the ordered list, holding the vanilla overlays (with no renderer) to start with. */
    public RegisterGuiOverlaysEvent(String modId, List<Entry> overlays) {
        this.modId = modId;
        this.overlays = overlays;
    }

    /** Adds the overlay right above (drawn after) the given one. */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        for (int i = 0; i < overlays.size(); i++) {
            if (overlays.get(i).id().equals(other)) {
                overlays.add(i + 1, new Entry(new ResourceLocation(modId, id), overlay));
                return;
            }
        }
        throw new IllegalArgumentException("Unknown overlay " + other);
    }
}
