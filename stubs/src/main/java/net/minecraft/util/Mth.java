// Stand-in for Minecraft's Mth: the maths helpers the mod calls.
package net.minecraft.util;

public class Mth {
    /** sin(rad) */
    public static float m_14031_(float rad) {
        return (float) Math.sin(rad);
    }

    /** cos(rad) */
    public static float m_14089_(float rad) {
        return (float) Math.cos(rad);
    }

    /** lerp(delta, start, end) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** lerp for floats */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
