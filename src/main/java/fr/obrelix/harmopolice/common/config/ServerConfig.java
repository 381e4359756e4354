/*
 * Defines the server-side tuning values for handcuffs, escort transport, struggle escape and radio
 * as Forge config entries, all built in one static block. Each push/pop pair opens a named TOML
 * section, and every numeric entry is limited to its declared range. SPEC is built only after
 * every entry is defined, and ModConfigs registers it as the server config file.
 */
package fr.obrelix.harmopolice.common.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ServerConfig {
    /**
     * Entries must be defined on this builder before the build call at the end of the static
     * block. Anything defined after that call is not part of SPEC.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    // Handcuff Config
    public static final ForgeConfigSpec.DoubleValue HANDCUFF_SPEED_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue HANDCUFF_USE_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue HANDCUFF_ALLOW_JUMPING;
    public static final ForgeConfigSpec.BooleanValue HANDCUFF_ALLOW_SPRINTING;

    // Transport Config
    public static final ForgeConfigSpec.DoubleValue TRANSPORT_MAX_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue TRANSPORT_FOLLOW_SPEED;
    public static final ForgeConfigSpec.IntValue TRANSPORT_UPDATE_FREQUENCY;

    // Struggle Config
    public static final ForgeConfigSpec.IntValue STRUGGLE_LIMIT;
    public static final ForgeConfigSpec.LongValue STRUGGLE_MAX_DELAY_MS;
    public static final ForgeConfigSpec.LongValue STRUGGLE_COOLDOWN_MS;

    // Radio Config
    public static final ForgeConfigSpec.IntValue RADIO_MAX_FREQUENCIES;
    public static final ForgeConfigSpec.IntValue RADIO_MAX_NAME_LENGTH;
    public static final ForgeConfigSpec.LongValue RADIO_MESSAGE_COOLDOWN_MS;
    public static final ForgeConfigSpec.LongValue RADIO_ACTION_COOLDOWN_MS;

    static {
        BUILDER.push("menottes");
        // The range -0.9 to 0.0 means walking speed can be cut by up to 90% but never raised. The
        // default -0.4 keeps 60% of normal speed.
        HANDCUFF_SPEED_REDUCTION = BUILDER
                .comment("Ratio de modification de la vitesse de marche du menotté (ex: -0.4 pour -40%).")
                .defineInRange("handcuffed_speed_reduction", -0.4, -0.9, 0.0);
        HANDCUFF_USE_DISTANCE = BUILDER
                .comment("Distance maximale d'utilisation des menottes et clés (blocs).")
                .defineInRange("use_distance", 3.0, 1.0, 10.0);
        HANDCUFF_ALLOW_JUMPING = BUILDER
                .comment("Autorise le joueur menotté à sauter.")
                .define("allow_jumping", true);
        HANDCUFF_ALLOW_SPRINTING = BUILDER
                .comment("Autorise le joueur menotté à sprinter.")
                .define("allow_sprinting", false);
        BUILDER.pop();

        BUILDER.push("transport");
        // The range allows 3 to 64 blocks, with a default of 8.
        TRANSPORT_MAX_DISTANCE = BUILDER
                .comment("Distance maximale avant téléportation de secours du suspect (blocs).")
                .defineInRange("max_distance", 8.0, 3.0, 64.0);
        TRANSPORT_FOLLOW_SPEED = BUILDER
                .comment("Force de traction physique appliquée au suspect.")
                .defineInRange("follow_speed", 0.25, 0.05, 1.0);
        // At the standard 20 ticks per second, the upper bound of 20 means one update per second.
        TRANSPORT_UPDATE_FREQUENCY = BUILDER
                .comment("Nombre de ticks entre chaque mise à jour (1 = à chaque tick).")
                .defineInRange("update_frequency_ticks", 1, 1, 20);
        BUILDER.pop();

        BUILDER.push("evasion");
        // Combined with the two delays below as their descriptions define them, the defaults ask
        // for 15 presses spaced between 250 ms and 2000 ms apart. That is at least 14 × 250 = 3500
        // ms of pressing.
        STRUGGLE_LIMIT = BUILDER
                .comment("Nombre d'appuis sur la touche d'évasion (Shift) requis pour se détacher.")
                .defineInRange("struggle_limit", 15, 1, 100);
        STRUGGLE_MAX_DELAY_MS = BUILDER
                .comment("Délai maximal autorisé (ms) entre deux appuis avant réinitialisation de la progression.")
                .defineInRange("struggle_max_delay_ms", 2000L, 500L, 10000L);
        STRUGGLE_COOLDOWN_MS = BUILDER
                .comment("Cooldown anti-spam/anti-autoclicker rejetant toute pression trop rapprochée (ms).")
                .defineInRange("struggle_cooldown_ms", 250L, 50L, 2000L);
        BUILDER.pop();

        // Radio system configs
        BUILDER.push("radio");
        // This is a server-wide count of frequencies, not a count per player.
        RADIO_MAX_FREQUENCIES = BUILDER
                .comment("Nombre maximal de fréquences radio actives simultanément sur le serveur.")
                .defineInRange("max_frequencies", 20, 1, 100);
        RADIO_MAX_NAME_LENGTH = BUILDER
                .comment("Longueur maximale du nom d'une fréquence radio.")
                .defineInRange("max_name_length", 32, 4, 64);
        // The message and action cooldowns are separate values, so joining or leaving and sending
        // messages are throttled independently.
        RADIO_MESSAGE_COOLDOWN_MS = BUILDER
                .comment("Délai minimal (ms) entre deux messages radio du même joueur (anti-spam).")
                .defineInRange("radio_message_cooldown_ms", 1000L, 100L, 30000L);
        RADIO_ACTION_COOLDOWN_MS = BUILDER
                .comment("Délai minimal (ms) entre deux actions radio (rejoindre/quitter) du même joueur.")
                .defineInRange("radio_action_cooldown_ms", 500L, 100L, 10000L);
        BUILDER.pop();

        BUILDER.push("contraventions");
        BUILDER.pop();

        // Every section has been popped at this point, so the spec is built from the root level.
        SPEC = BUILDER.build();
    }
}
