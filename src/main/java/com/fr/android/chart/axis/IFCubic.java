package com.fr.android.chart.axis;

/**
 * Offset of the front face of a 3D plot box from the 2D layout; all zero for flat plots.
 */
public class IFCubic {
    private float x;
    private float y;
    private float z;

    public IFCubic() {
    }

    public IFCubic(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
