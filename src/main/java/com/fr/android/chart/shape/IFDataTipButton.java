/*
 * Holds a draggable marker's place and style. centerX or centerY gives its place along the track
 * set by setAxis, and the track's own coordinate fixes the other axis; getButtonPoint picks which
 * by position. draw and isContains both use that point and the density-scaled radius. When hasLine
 * is set, draw first strokes a guide line lineLength long that leaves the circle's edge on the
 * side away from position.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

/**
 * The round button of a data tip. It slides along a track parallel to the category axis (set by
 * setAxis) and can draw a guide line across the plot from the track.
 */
public class IFDataTipButton {
    /**
     * The unscaled radius; getRadius passes it through IFHelper.calculateSize on each call.
     */
    private static final float RADIUS = 10;

    /**
     * BOTTOM and TOP give a horizontal track; every other position gives a vertical one.
     */
    private IFPosition position = IFPosition.BOTTOM;
    private double centerX;
    private double centerY;
    private double axisX;
    private double axisY;
    private double axisLength;
    private double lineLength;
    private boolean hasLine = false;
    private int color = Color.rgb(0x03, 0x73, 0xca);

    public IFDataTipButton() {
    }

    public IFDataTipButton(IFPosition position) {
        this.position = position;
    }

    public IFPosition getPosition() {
        return position;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    /**
     * The track starts at (x, y) and runs length along the axis; a negative length runs backwards.
     */
    public void setAxis(double x, double y, double length) {
        this.axisX = x;
        this.axisY = y;
        this.axisLength = length;
    }

    protected boolean isHorizontal() {
        // Any position other than BOTTOM or TOP counts as vertical.
        return position == IFPosition.BOTTOM || position == IFPosition.TOP;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
    }

    public void setLineLength(double lineLength) {
        this.lineLength = lineLength;
    }

    public boolean isHasLine() {
        return hasLine;
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    protected double getAxisX() {
        return axisX;
    }

    protected double getAxisY() {
        return axisY;
    }

    protected double getAxisLength() {
        return axisLength;
    }

    /**
     * Where the button is drawn: on the track, at the centre's position along the axis.
     */
    public IFPoint2D getButtonPoint() {
        // Example: on a BOTTOM track at y 300, a centre of (120, 45) is drawn at (120, 300). A
        // LEFT track uses axisX and centerY instead.
        return isHorizontal() ? new IFPoint2D(centerX, axisY) : new IFPoint2D(axisX, centerY);
    }

    public float getRadius() {
        return IFHelper.calculateSize(RADIUS);
    }

    public boolean isContains(IFPoint2D point) {
        IFPoint2D p = getButtonPoint();
        // The touch area reaches 1.5 radii, wider than the drawn circle. A null point never hits.
        return point != null && p.distance(point) <= getRadius() * 1.5f;
    }

    public void draw(Canvas canvas, Paint paint) {
        IFPoint2D p = getButtonPoint();
        float radius = getRadius();
        canvas.save();
        // The reset clears whatever style the caller left on the shared paint. The second reset at
        // the end hands the caller back a default paint.
        paint.reset();
        paint.setAntiAlias(true);
        if (hasLine) {
            paint.setColor(color);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            float x = (float) p.getX();
            float y = (float) p.getY();
            switch (position) {
                case BOTTOM:
                    // The line starts at the circle's edge, not its centre. For BOTTOM it runs
                    // lineLength upward.
                    canvas.drawLine(x, y - radius, x, (float) (y - radius - lineLength), paint);
                    break;
                case TOP:
                    canvas.drawLine(x, y + radius, x, (float) (y + radius + lineLength), paint);
                    break;
                case LEFT:
                    canvas.drawLine(x + radius, y, (float) (x + radius + lineLength), y, paint);
                    break;
                // Every position other than BOTTOM, TOP and LEFT draws the line leftward.
                default:
                    canvas.drawLine(x - radius, y, (float) (x - radius - lineLength), y, paint);
            }
        }
        // The circle is filled first; the white 2-pixel stroke drawn over the same circle then
        // outlines it.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle((float) p.getX(), (float) p.getY(), radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawCircle((float) p.getX(), (float) p.getY(), radius, paint);
        paint.reset();
        canvas.restore();
    }
}
