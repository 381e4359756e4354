// Stand-in for Minecraft's Block: only the type of the mod's (empty) block register.
package net.minecraft.world.level.block;

public class Block {
}
