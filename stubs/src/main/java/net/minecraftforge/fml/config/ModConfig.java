// Stand-in for Forge's ModConfig: a config spec of one type, kept under a file name.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
