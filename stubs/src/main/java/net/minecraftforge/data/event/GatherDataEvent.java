// Stand-in for Forge's GatherDataEvent: the data run hands mods its generator, for client and server files.
package net.minecraftforge.data.event;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.eventbus.api.Event;

public class GatherDataEvent extends Event {
    private final DataGenerator generator;
    private final boolean includeClient, includeServer;

    public GatherDataEvent(DataGenerator generator, boolean includeClient, boolean includeServer) {
        this.generator = generator;
        this.includeClient = includeClient;
        this.includeServer = includeServer;
    }

    public DataGenerator getGenerator() {
        return generator;
    }

    public boolean includeClient() {
        return includeClient;
    }

    public boolean includeServer() {
        return includeServer;
    }
}
