/*
 * Models a ring as paired outer and inner cylinder sectors kept in two parallel lists, which stay
 * aligned because addCylinder is their only writer. calculateBackHalf and calculateFrontHalf clip
 * every pair to one half-turn and return a new ring, leaving this one unchanged. draw paints outer
 * walls, inner walls, cut faces and finally top faces, so each later layer covers the earlier
 * ones. getShape and getTopCenterPoint reuse the same top outline.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3D ring made of sectors, each an outer and an inner cylinder. The back half (angles 180 to
 * 360, away from the viewer) is drawn before the front half so near faces cover far ones.
 */
public class IFRing3D implements IFGlyph {
    /**
     * These multiply the colour channels in darker. A red channel of 200 becomes 160 on outer
     * walls and cut faces (0.8) and 120 on inner walls (0.6), so surfaces facing away look shaded.
     */
    private static final float SIDE_DARKEN = 0.8f;
    private static final float BACK_DARKEN = 0.6f;

    private final List<IFPie3D> outers = new ArrayList<IFPie3D>();
    private final List<IFPie3D> inners = new ArrayList<IFPie3D>();
    private IFAnimationType animationType = IFAnimationType.NONE;

    public void addCylinder(IFPie3D outer, IFPie3D inner) {
        outers.add(outer);
        inners.add(inner);
    }

    public IFRing3D calculateBackHalf() {
        return calculateHalf(180);
    }

    public IFRing3D calculateFrontHalf() {
        return calculateHalf(0);
    }

    /**
     * The parts of every sector that lie within halfStart..halfStart+180 (taken modulo 360).
     */
    private IFRing3D calculateHalf(float halfStart) {
        IFRing3D ring = new IFRing3D();
        for (int i = 0; i < outers.size(); i++) {
            IFPie3D outer = outers.get(i);
            IFPie3D inner = inners.get(i);
            float start = outer.getStart();
            // This is the whole-turn part of start, found by first normalising start into 0..360.
            // Start -90 normalises to 270, so offset is -360; start 400 normalises to 40, so
            // offset is 360.
            float offset = start - (((start % 360) + 360) % 360);
            float end = start + outer.getExtent();
            // the half range, repeated a turn later for sectors that wrap past 360
            for (float base = halfStart + offset; base < end; base += 360) {
                float s = Math.max(start, base);
                float e = Math.min(end, base + 180);
                if (e > s) {
                    // Both cylinders get the same clipped angles, so the pair stays aligned by
                    // index.
                    ring.addCylinder(outer.copyWithAngles(s, e - s), inner.copyWithAngles(s, e - s));
                }
            }
        }
        return ring;
    }

    /**
     * Scales only the RGB channels and keeps alpha. The int cast truncates, so 255 at 0.8 gives
     * 204.
     */
    private static int darker(int color, float factor) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }

    private void fill(Canvas canvas, Paint paint, Path path, int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    /**
     * The outer walls.
     */
    public void drawSide(Canvas canvas, Paint paint) {
        for (int i = 0; i < outers.size(); i++) {
            IFPie3D outer = outers.get(i);
            fill(canvas, paint, outer.getSidePath(), darker(outer.getColorInfo().getColor(), SIDE_DARKEN));
        }
    }

    /**
     * The inner walls, seen through the hole.
     */
    public void drawBack(Canvas canvas, Paint paint) {
        for (int i = 0; i < inners.size(); i++) {
            IFPie3D inner = inners.get(i);
            // A zero inner radius means the sector has no hole, so there is no inner wall to
            // paint.
            if (inner.getRadius() > 0) {
                fill(canvas, paint, inner.getSidePath(), darker(inner.getColorInfo().getColor(), BACK_DARKEN));
            }
        }
    }

    /**
     * The flat faces where a sector is cut off.
     */
    public void drawPositive(Canvas canvas, Paint paint) {
        for (int i = 0; i < outers.size(); i++) {
            IFPie3D outer = outers.get(i);
            double innerRadius = inners.get(i).getRadius();
            int color = darker(outer.getColorInfo().getColor(), SIDE_DARKEN);
            // Only the ends flagged as exposed are filled. Each face is built at that end's angle
            // with the inner cylinder's radius passed in.
            if (outer.isStartFace()) {
                fill(canvas, paint, outer.getFacePath(outer.getStart(), innerRadius), color);
            }
            if (outer.isEndFace()) {
                fill(canvas, paint, outer.getFacePath(outer.getStart() + outer.getExtent(), innerRadius), color);
            }
        }
    }

    public void drawTop(Canvas canvas, Paint paint) {
        for (int i = 0; i < outers.size(); i++) {
            IFPie3D outer = outers.get(i);
            fill(canvas, paint, getTopPath(i), outer.getColorInfo().getColor());
        }
    }

    private Path getTopPath(int i) {
        IFPie3D outer = outers.get(i);
        IFPie3D inner = inners.get(i);
        Path path = new Path();
        // The outer arc runs from start to end and the inner arc runs back from end to start, so
        // close joins them into one ring-sector outline.
        outer.addArc(path, outer.getStart(), outer.getStart() + outer.getExtent(), outer.getRadius(), false, true);
        inner.addArc(path, inner.getStart() + inner.getExtent(), inner.getStart(), inner.getRadius(), false, false);
        path.close();
        return path;
    }

    /**
     * Middle of the top face of the first sector, where its label goes; null when empty.
     */
    public IFPoint2D getTopCenterPoint() {
        if (outers.isEmpty()) {
            return null;
        }
        IFPie3D outer = outers.get(0);
        // The label sits midway in both radius and angle. Outer 100 and inner 60 give r 80, and
        // start 30 with extent 60 gives angle 60.
        double r = (outer.getRadius() + inners.get(0).getRadius()) / 2;
        return outer.getPoint(outer.getStart() + outer.getExtent() / 2, r, false);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Walls are painted first and tops last, so the top faces are never covered by this ring's
        // other parts.
        drawSide(canvas, paint);
        drawBack(canvas, paint);
        drawPositive(canvas, paint);
        drawTop(canvas, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        draw(canvas, paint);
    }

    /**
     * The top faces, for hit tests.
     */
    @Override
    public IFShape getShape() {
        IFChartGeneralPath shape = new IFChartGeneralPath();
        for (int i = 0; i < outers.size(); i++) {
            // Only top faces form the hit area, so walls and cut faces do not answer touches.
            shape.append(getTopPath(i), false);
        }
        return shape;
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
    }

    @Override
    public IFAnimationType getAnimationType() {
        return animationType;
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return null;
    }

    @Override
    public int getBackgroundColor() {
        return outers.isEmpty() ? 0 : outers.get(0).getColorInfo().getColor();
    }
}
