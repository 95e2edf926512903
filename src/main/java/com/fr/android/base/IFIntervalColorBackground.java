/*
 * Paints a rectangle with alternating bands of one color and leaves the bands between them
 * untouched, which gives a chart area a striped background. paint acts only when the shape is an
 * IFChartRect and the interval length set through setIntervalLength is positive. It passes that
 * length to paintWithRectangle, which draws horizontal bands for LEFT or RIGHT and vertical bands
 * for any other position.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

public class IFIntervalColorBackground implements IFBackground {
    private int bgColor;
    private IFPosition position = IFPosition.LEFT;
    /**
     * Band thickness. It stays 0 until it is set, and at 0 or below nothing is painted.
     */
    private double intervalLength;

    public IFIntervalColorBackground() {

    }

    public IFIntervalColorBackground(int bgColor, IFPosition position) {
        this.bgColor = bgColor;
        this.position = position;
    }

    @Override
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        double intervalLength = getIntervalLength();
        if (intervalLength <= 0){
            return;
        }
        if (shape instanceof IFChartRect) {
            paintWithRectangle(canvas, paint, (IFChartRect)shape, intervalLength);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
    }

    /**
     * Counts whole bands by integer truncation and paints the even-numbered ones in bgColor, and
     * the caller's paint keeps that color afterwards. Example for LEFT with h 100 and interval 30:
     * vNumber is 3, and bands 0 and 2 are painted from the bottom up, covering 70 to 100 and 10 to
     * 40 below the top edge.
     */
    private void paintWithRectangle(Canvas canvas, Paint paint, IFChartRect shape, double intervalLength) {
        if (intervalLength <= 0) {
            return;
        }
        double w = shape.getWidth();
        double h = shape.getHeight();

        double x_offset = shape.getX();
        // Bottom edge, because horizontal bands stack upward from it.
        double y_offset = shape.getY() + h;

        int vNumber = (int)(h / intervalLength);
        int hNumber = (int)(w / intervalLength);
        paint.setColor(bgColor);
        if(getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT){
            for (int i = 0; i < vNumber; i++) {
                IFChartRect offsetRect;
                if (i % 2 == 0) {
                    offsetRect = new IFChartRect(
                            x_offset,
                            (y_offset - (i + 1) * intervalLength),
                            w,
                            intervalLength);
                    offsetRect.paint(canvas, paint);
                }
            }
            // The leftover strip at the far end would be band vNumber, so it is painted only when
            // that index is even, which keeps the alternation going. With h 100 and interval 30 it
            // is band 3 and stays blank.
            if(vNumber % 2 == 0) {
                IFChartRect offsetRect = new IFChartRect(x_offset, shape.getY(), w, h - vNumber * intervalLength);
                offsetRect.paint(canvas, paint);
            }
        }else {
            for (int i = 0; i < hNumber; i++) {
                IFChartRect offsetRect;
                if (i % 2 == 0) {
                    offsetRect = new IFChartRect(x_offset + i * intervalLength,
                            shape.getY(),
                            intervalLength,
                            h);
                    offsetRect.paint(canvas, paint);
                }
            }
            // Same leftover rule for vertical bands, which run left to right from x_offset.
            if (hNumber % 2 == 0) {
                IFChartRect offsetRect = new IFChartRect(x_offset + hNumber * intervalLength, shape.getY(), w - hNumber * intervalLength, h);
                offsetRect.paint(canvas, paint);
            }
        }
    }


    @Override
    public int getColor() {
        return bgColor;
    }

    @Override
    public void change4DragBorder(Paint paint) {

    }


    public IFPosition getPosition() {
        return position;
    }

    public void setIntervalLength(double intervalLength) {
        this.intervalLength = intervalLength;
    }

    public double getIntervalLength() {
        return intervalLength;
    }

    public String getBackgroundType() {
        return null;
    }


}
