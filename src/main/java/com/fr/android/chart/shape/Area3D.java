/*
 * Draws one 3D area series as layered filled paths, from back to front. The back face is drawn
 * first at depth z + deep, darkened. Next come the brightened strips along the top edge. Only for
 * the first series, darkened strips along the bottom edge follow. The front face is drawn last at
 * depth z in the plain color. The paint and three-argument draw methods both route to the
 * two-argument draw.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFPoint2D;

import java.util.List;

/**
 * One series of a 3D area plot: a closed 2D outline (top edge left to right, then bottom edge
 * back) extruded from depth z to z + deep. The first topSize vertices form the top edge, whose
 * slanted strips are drawn between the back and the front faces.
 */
public class Area3D extends IFChartGeneralPath implements IFGlyph {
    /**
     * Factors multiply each RGB channel. For example, red 200 times 1.15 gives 230, while 240
     * times 1.15 gives 276, which is capped at 255.
     */
    private static final float TOP_BRIGHTEN = 1.15f;
    private static final float BACK_DARKEN = 0.7f;

    private double z;
    private double deep;
    /**
     * This default projection is kept unless a non-null one is supplied.
     */
    private IFProjection projection = new IFProjection();
    /**
     * Number of leading vertices that form the top edge; draw clamps it to the vertex count.
     */
    private int topSize;
    private boolean isFirst = false;
    private IFColorInfo colorInfo = new IFColorInfo();

    public Area3D(double z, double deep) {
        this.z = z;
        this.deep = deep;
    }

    public void setProjection(IFProjection projection) {
        if (projection != null) {
            this.projection = projection;
        }
    }

    public void setTopSize(int topSize) {
        this.topSize = topSize;
    }

    /**
     * The first (lowest) series also shows the floor strip under its bottom edge.
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public IFColorInfo getColorInfo() {
        return colorInfo;
    }

    /**
     * Projects each 2D vertex at the same depth and closes the outline into one face.
     */
    private Path projectPolygon(List<float[]> points, double depth) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float[] p = points.get(i);
            IFPoint2D q = projection.projectee(p[0], p[1], depth);
            if (i == 0) {
                path.moveTo((float) q.getX(), (float) q.getY());
            } else {
                path.lineTo((float) q.getX(), (float) q.getY());
            }
        }
        path.close();
        return path;
    }

    /**
     * Quadrilateral joining edge a-b at the front depth z to the same edge at the back depth z +
     * deep.
     */
    private Path strip(float[] a, float[] b) {
        Path path = new Path();
        IFPoint2D p1 = projection.projectee(a[0], a[1], z);
        IFPoint2D p2 = projection.projectee(b[0], b[1], z);
        IFPoint2D p3 = projection.projectee(b[0], b[1], z + deep);
        IFPoint2D p4 = projection.projectee(a[0], a[1], z + deep);
        path.moveTo((float) p1.getX(), (float) p1.getY());
        path.lineTo((float) p2.getX(), (float) p2.getY());
        path.lineTo((float) p3.getX(), (float) p3.getY());
        path.lineTo((float) p4.getX(), (float) p4.getY());
        path.close();
        return path;
    }

    /**
     * Alpha is kept as is; channels are truncated to int after scaling, so 0.7 times 101 gives 70.
     */
    private static int scale(int color, float factor) {
        return Color.argb(Color.alpha(color), Math.min(255, (int) (Color.red(color) * factor)),
                Math.min(255, (int) (Color.green(color) * factor)), Math.min(255, (int) (Color.blue(color) * factor)));
    }

    private void fill(Canvas canvas, Paint paint, Path path, int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        List<float[]> points = getPoints();
        // With fewer than two vertices there is no edge to extrude, so nothing is drawn.
        if (points.size() < 2) {
            return;
        }
        int color = colorInfo.getColor();
        canvas.save();
        // The back face is filled first so the strips and the front face paint over it.
        fill(canvas, paint, projectPolygon(points, z + deep), scale(color, BACK_DARKEN));
        int top = Math.min(topSize, points.size());
        // With topSize 4, this draws strips 0-1, 1-2 and 2-3, which is three strips.
        for (int i = 0; i + 1 < top; i++) {
            fill(canvas, paint, strip(points.get(i), points.get(i + 1)), scale(color, TOP_BRIGHTEN));
        }
        if (isFirst) {
            // Strips run from index top to the last vertex; the closing edge from the last vertex
            // back to vertex 0 gets no strip.
            for (int i = top; i + 1 < points.size(); i++) {
                fill(canvas, paint, strip(points.get(i), points.get(i + 1)), scale(color, BACK_DARKEN));
            }
        }
        // The front face is filled last so it covers everything behind it.
        fill(canvas, paint, projectPolygon(points, z), color);
        canvas.restore();
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        // The alpha argument is not passed on to the drawing.
        draw(canvas, paint);
    }

    @Override
    public IFShape getShape() {
        return this;
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return this;
    }

    @Override
    public int getBackgroundColor() {
        return colorInfo.getColor();
    }
}
