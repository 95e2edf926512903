/*
 * A mutable x/y pair of doubles starting at (0, 0); IFAxisGlyph.getPoint2D returns its
 * value-to-pixel results in it.
 */
package com.fr.android.chart;

/**
 * Double-precision point.
 */
public class IFPoint2D {
    private double x;
    private double y;

    public IFPoint2D() {
    }

    public IFPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Euclidean distance through Math.hypot; e.g. (0, 0) to (3, 4) gives 5.
     */
    public double distance(IFPoint2D p) {
        return Math.hypot(p.x - x, p.y - y);
    }
}
