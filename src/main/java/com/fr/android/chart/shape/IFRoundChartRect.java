package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Rectangle with rounded corners, used for round chart, title, legend and plot borders.
 * It does not animate.
 */
public class IFRoundChartRect extends IFChartRect {
    /**
     * Corner radius in pixels.
     */
    private static final float ARC = 10f;

    public IFRoundChartRect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(getRectF(), ARC, ARC, paint);
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(getRectF(), ARC, ARC, paint);
    }

    @Override
    public Path getPath() {
        Path path = new Path();
        path.addRoundRect(getRectF(), ARC, ARC, Path.Direction.CW);
        return path;
    }

    @Override
    public IFChartRect clone() {
        return new IFRoundChartRect(x, y, width, height);
    }
}
