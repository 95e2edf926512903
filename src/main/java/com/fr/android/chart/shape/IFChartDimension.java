/*
 * Holds a width and a height as doubles. The setters change them freely, and setSize sets both at
 * once. The no-argument constructor leaves both at 0 until a setter is called.
 */
package com.fr.android.chart.shape;

/**
 * Double-precision width and height.
 */
public class IFChartDimension {
    private double width;
    private double height;

    public IFChartDimension() {
    }

    public IFChartDimension(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
