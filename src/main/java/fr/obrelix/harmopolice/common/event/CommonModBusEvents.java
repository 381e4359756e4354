/*
 * Registers the IPlayerPoliceData capability type with Forge when RegisterCapabilitiesEvent fires
 * on the mod event bus. The class subscribes through its static annotation, so no instance is ever
 * created.
 */
package fr.obrelix.harmopolice.common.event;

import fr.obrelix.harmopolice.common.capability.IPlayerPoliceData;

import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles registration of Forge Capabilities on the Mod Event Bus.
 */
@Mod.EventBusSubscriber(modid = "harmopolice", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CommonModBusEvents {

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IPlayerPoliceData.class);
    }
}
