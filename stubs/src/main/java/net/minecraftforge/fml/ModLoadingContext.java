// Stand-in for Forge's ModLoadingContext: what the mod being loaded registers (its configs).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext current;
    private final List<ModConfig> configs = new ArrayList<>();

    /**
     * This gives null until set, while Forge's is per thread and always present.
     */
    public static ModLoadingContext get() {
        return current;
    }

    public static void set(ModLoadingContext context) {
        current = context;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }

    public List<ModConfig> configs() {
        return configs;
    }
}
