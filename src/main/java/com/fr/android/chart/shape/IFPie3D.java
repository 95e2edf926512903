package com.fr.android.chart.shape;

import android.graphics.Path;

import com.fr.android.base.IFProjection;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFPoint2D;

/**
 * A sector of a flat 3D cylinder: the circle of the given radius seen from the projection's
 * elevation becomes an ellipse, and the side runs h pixels down from the top face. Angles are
 * in degrees clockwise from 3 o'clock, as on the canvas.
 */
public class IFPie3D {
    private static final double STEP = 2;
    private static final double MIN_FLATTEN = 0.1;

    private double z;
    private double h;
    private double radius;
    private float centerX;
    private float centerY;
    private float start;
    private float extent;
    private float fullStart;
    private float fullExtent;
    private IFProjection projection = new IFProjection();
    private IFColorInfo colorInfo = new IFColorInfo();

    public IFPie3D(double z, double h, double radius) {
        this.z = z;
        this.h = h;
        this.radius = radius;
    }

    public void setAttribute(float centerX, float centerY, float start, float extent, IFProjection projection) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.start = start;
        this.extent = extent;
        this.fullStart = start;
        this.fullExtent = extent;
        if (projection != null) {
            this.projection = projection;
        }
    }

    /**
     * The same cylinder limited to the angles start..start+extent; it keeps the full range so it
     * knows which of its ends are real cut faces.
     */
    public IFPie3D copyWithAngles(float start, float extent) {
        IFPie3D pie = new IFPie3D(z, h, radius);
        pie.centerX = centerX;
        pie.centerY = centerY;
        pie.start = start;
        pie.extent = extent;
        pie.fullStart = fullStart;
        pie.fullExtent = fullExtent;
        pie.projection = projection;
        pie.colorInfo = colorInfo;
        return pie;
    }

    public IFColorInfo getColorInfo() {
        return colorInfo;
    }

    public float getStart() {
        return start;
    }

    public float getExtent() {
        return extent;
    }

    public double getRadius() {
        return radius;
    }

    public boolean isStartFace() {
        return Math.abs(start - fullStart) < 0.01 && fullExtent < 360;
    }

    public boolean isEndFace() {
        return Math.abs(start + extent - fullStart - fullExtent) < 0.01 && fullExtent < 360;
    }

    private double getFlatten() {
        return Math.max(MIN_FLATTEN, Math.sin(Math.toRadians(projection.getElevation())));
    }

    /**
     * Point of the top face (bottom when down) at an angle and radius.
     */
    public IFPoint2D getPoint(double angle, double r, boolean down) {
        double rad = Math.toRadians(angle);
        double y = centerY + z + r * getFlatten() * Math.sin(rad) + (down ? h : 0);
        return new IFPoint2D(centerX + r * Math.cos(rad), y);
    }

    /**
     * Adds the arc from angle a to angle b (either direction) to the path.
     */
    public void addArc(Path path, double a, double b, double r, boolean down, boolean moveFirst) {
        int steps = Math.max(1, (int) Math.ceil(Math.abs(b - a) / STEP));
        for (int i = 0; i <= steps; i++) {
            IFPoint2D p = getPoint(a + (b - a) * i / steps, r, down);
            if (i == 0 && moveFirst) {
                path.moveTo((float) p.getX(), (float) p.getY());
            } else {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
        }
    }

    /**
     * The curved wall of the cylinder between its angles.
     */
    public Path getSidePath() {
        Path path = new Path();
        addArc(path, start, start + extent, radius, false, true);
        addArc(path, start + extent, start, radius, true, false);
        path.close();
        return path;
    }

    /**
     * The flat cut face at an angle, between this cylinder and an inner radius.
     */
    public Path getFacePath(double angle, double innerRadius) {
        Path path = new Path();
        IFPoint2D a = getPoint(angle, innerRadius, false);
        IFPoint2D b = getPoint(angle, radius, false);
        IFPoint2D c = getPoint(angle, radius, true);
        IFPoint2D d = getPoint(angle, innerRadius, true);
        path.moveTo((float) a.getX(), (float) a.getY());
        path.lineTo((float) b.getX(), (float) b.getY());
        path.lineTo((float) c.getX(), (float) c.getY());
        path.lineTo((float) d.getX(), (float) d.getY());
        path.close();
        return path;
    }
}
