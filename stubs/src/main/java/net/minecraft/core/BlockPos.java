// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** The block that holds the point (x, y, z). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getX() */
    public int m_123341_() { return x; }
    /** getY() */
    public int m_123342_() { return y; }
    /** getZ() */
    public int m_123343_() { return z; }
}
