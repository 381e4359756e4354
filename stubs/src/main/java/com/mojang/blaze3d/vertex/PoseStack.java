// Stand-in for Mojang's PoseStack: only the translation, which adds up.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private double x;
    private double y;
    private double z;

    /** translate(x, y, z) */
    public void m_85837_(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }
}
