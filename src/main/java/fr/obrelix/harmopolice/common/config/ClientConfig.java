package fr.obrelix.harmopolice.common.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Configuration côté client. Le client n'a encore aucun réglage.
 */
public class ClientConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
