/*
 * Registers the client and server config specs with Forge, each under its own fixed TOML file
 * name.
 */
package fr.obrelix.harmopolice.common.config;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class ModConfigs {
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "harmopolice-client.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC, "harmopolice-server.toml");
    }
}
