// Stand-in for Forge's RegisterCapabilitiesEvent: the mod registers the types of its capabilities.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.get(type.getName()).setRegistered();
    }
}
