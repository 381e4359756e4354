// Stand-in for Minecraft's Direction: the side a capability is asked from (players have none).
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
