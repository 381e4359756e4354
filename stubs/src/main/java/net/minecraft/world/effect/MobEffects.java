// Stand-in for Minecraft's MobEffects: the effects the mod applies.
package net.minecraft.world.effect;

public class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness");
    /** BLINDNESS */
    public static final MobEffect f_19610_ = new MobEffect("minecraft:blindness");
}
