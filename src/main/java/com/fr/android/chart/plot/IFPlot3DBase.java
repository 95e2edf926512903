/*
 * Paints the walls and floor behind a 3D plot as filled quadrilaterals with an outlined edge.
 * setBounds gives the front rectangle and setDeepOffset the depth shift. draw then walks the
 * covers array in order, so a later face is painted over an earlier one, and it draws nothing
 * while bounds or covers are null.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.shape.IFChartRect;

/**
 * The box behind a 3D plot: the back wall (face 0), the floor (face 1) and the left wall
 * (face 2). The back of the box lies at the front bounds shifted by the projected depth.
 * setCovers picks which faces are drawn.
 */
public class IFPlot3DBase {
    private static final int FACE_COLOR = Color.rgb(0xee, 0xee, 0xee);
    private static final int EDGE_COLOR = Color.rgb(0xbb, 0xbb, 0xbb);

    private IFChartRect bounds;
    private double dx;
    private double dy;
    /**
     * Face codes are listed in painting order. Codes other than 0, 1 and 2 are skipped, and a
     * repeated code paints its face again.
     */
    private byte[] covers = new byte[]{0, 1, 2};

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public void setDeepOffset(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public void setCovers(byte[] covers) {
        this.covers = covers;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (bounds == null || covers == null) {
            return;
        }
        // Here x and y are the front top-left corner, r and b the front right and bottom edges,
        // and ox and oy the depth shift.
        float x = (float) bounds.getX();
        float y = (float) bounds.getY();
        float r = (float) (bounds.getX() + bounds.getWidth());
        float b = (float) (bounds.getY() + bounds.getHeight());
        float ox = (float) dx;
        float oy = (float) dy;
        for (int i = 0; i < covers.length; i++) {
            switch (covers[i]) {
                case 0:
                    drawFace(canvas, paint, new float[]{x + ox, y + oy, r + ox, y + oy, r + ox, b + oy, x + ox, b + oy});
                    break;
                case 1:
                    // The floor joins the front bottom edge to the shifted back bottom edge. For
                    // example, bounds (0, 0, 100, 50) with offset (10, -10) give the corners (0,
                    // 50), (100, 50), (110, 40) and (10, 40).
                    drawFace(canvas, paint, new float[]{x, b, r, b, r + ox, b + oy, x + ox, b + oy});
                    break;
                case 2:
                    drawFace(canvas, paint, new float[]{x, y, x + ox, y + oy, x + ox, b + oy, x, b});
                    break;
                default:
            }
        }
    }

    private void drawFace(Canvas canvas, Paint paint, float[] p) {
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            path.lineTo(p[i], p[i + 1]);
        }
        path.close();
        // The shared paint is reset before and after drawing, so the caller's paint settings
        // neither affect the faces nor survive the call.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(FACE_COLOR);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(EDGE_COLOR);
        canvas.drawPath(path, paint);
        paint.reset();
    }
}
