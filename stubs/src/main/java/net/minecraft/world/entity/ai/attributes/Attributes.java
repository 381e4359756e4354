// Stand-in for Minecraft's Attributes: the player attributes the mod modifies, with the player's base values.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("minecraft:generic.movement_speed", 0.1);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("minecraft:generic.attack_damage", 1.0);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = new Attribute("minecraft:generic.attack_speed", 4.0);
}
