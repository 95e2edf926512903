/*
 * Fills a pie sector with a top-down shade in the series color, then draws it again in the line
 * color. Sectors of at most 180 degrees, or any sector when cateCount is not 1, get a radial
 * gradient; wider single-category sectors get a linear gradient from an edge point chosen by the
 * middle angle to one of the arc's end points. Canvas save and restore wrap the whole paint, but
 * the paint keeps the line color afterwards.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartArc2D;

/**
 * 饼图-立体渐变
 *
 */
public class IFArcTopDownShadeStyle extends IFTopDownShadeChart {
    private static final double HALF = 0.5;
    private IFChartArc2D arc;
    private IFShape arcShape;
    // 如果fillstyle是多色的话，cateCount>1,
    private int cateCount = 1;
    private double totalRadius = 0;
    
    public IFArcTopDownShadeStyle(int seriesColor, IFChartArc2D arc, IFShape arcShape, boolean avoidOriginDraw) {
        this.baseColor = seriesColor;
        this.arc = arc;
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
    }
    
    public IFArcTopDownShadeStyle(int seriesColor, IFChartArc2D arc, IFShape arcShape, boolean avoidOriginDraw, int cateCount, double totalRadius) {
        this.baseColor = seriesColor;
        this.arc = arc;
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
        this.cateCount = cateCount;
        this.totalRadius = totalRadius;
    }
    
    @Override
    public void paintStyle(Canvas ctx,Paint paint) {
        ctx.save();
        double radius = arc.getWidth() / 2;
        double drawRadius;
        if (totalRadius == 0) {
            drawRadius = radius;
        } else {
            drawRadius = totalRadius;
        }
        // Both coordinates add half the width, e.g. X 10, Y 20, width 100 give center (60, 70).
        double centerX = arc.getX() + radius;
        double centerY = arc.getY() + radius;
        int endColor = getEndColor();
        int startColor = getStartColor();


        // The radial gradient runs from getEndColor at the center to getStartColor at drawRadius;
        // the linear one below runs the other way, from getStartColor at the edge point to
        // getEndColor at the end point.
        if (arc.getAngleExtent() <= 180 || cateCount != 1) {
            //角度小于180时，就按照centerX和centerY作为渐变圆心
            float[] dist =new float[] { 0f, 1f };
            int[] colors =new int[] {endColor,startColor};
            RadialGradient rad = new RadialGradient((float)centerX, (float)centerY, (float)drawRadius,colors,dist,Shader.TileMode.CLAMP);
            paint.setShader(rad);
            //画出圆弧
            arcShape.paint(ctx,paint);
        } else {
            // 角度大于180时, 就使用比较复杂方式, 画出渐变
            IFPoint2D startPoint;
            IFPoint2D endPoint;
            // 45 to 135 picks angle 90 and the lower end point, 135 to 225 angle 180 and the
            // rightmost, 225 to 315 angle 270 and the upper, and anything else angle 360 and the
            // leftmost, e.g. middle 300 gives angle 270 and the upper end point.
            double middle = arc.getAngleStart() + arc.getAngleExtent() / 2;
            if (middle >= 45 && middle < 135) {
                startPoint = getPointWithAngle(90d);
                endPoint = getBottomPoint();
            } else if (middle >= 135 && middle < 225) {
                startPoint = getPointWithAngle(180d);
                endPoint = getRightMostPoint();
            } else if (middle >= 225 && middle < 315) {
                startPoint = getPointWithAngle(270d);
                endPoint = getTopPoint();
            } else {
                startPoint = getPointWithAngle(360d);
                endPoint = getLeftMostPoint();
            }
            LinearGradient line = new LinearGradient((float)startPoint.getX(), (float)startPoint.getY(), (float)endPoint.getX(), (float)endPoint.getY(), startColor, endColor, Shader.TileMode.CLAMP);
            paint.setShader(line);
            arcShape.paint(ctx, paint);
        }
        // The shader must be cleared first, or the second pass would use the gradient instead of
        // the plain line color.
        paint.setShader(null);
        paint.setColor(getLineColor());
        arcShape.draw(ctx, paint);
        ctx.restore();
    }

    /**
     * Point on the bounding ellipse at the negated angle: 90 is the top middle, 180 the left
     * middle, 270 the bottom middle, 360 the right middle.
     */
    private IFPoint2D getPointWithAngle(double angle) {
        double newAngle = -angle;
        double x = arc.getX() + (HALF + HALF * Math.cos(Math.toRadians(newAngle))) * arc.getWidth();
        double y = arc.getY() + (HALF + HALF * Math.sin(Math.toRadians(newAngle))) * arc.getHeight();
        return new IFPoint2D(x, y);
    }
    
    /**
     * These four choose between the arc's end points by larger y, smaller x, smaller y and larger
     * x; ties go to the end point for bottom and right, and to the start point for left and top.
     */
    private IFPoint2D getBottomPoint() {
        IFPoint2D startPoint = arc.getStartPoint();
        IFPoint2D endPoint = arc.getEndPoint();
        if (startPoint.getY() > endPoint.getY()) {
            return startPoint;
        } else {
            return endPoint;
        }
    }
    
    private IFPoint2D getLeftMostPoint() {
        IFPoint2D startPoint = arc.getStartPoint();
        IFPoint2D endPoint = arc.getEndPoint();
        if (startPoint.getX() > endPoint.getX()) {
            return endPoint;
        } else {
            return startPoint;
        }
    }
    
    private IFPoint2D getTopPoint() {
        IFPoint2D startPoint = arc.getStartPoint();
        IFPoint2D endPoint = arc.getEndPoint();
        if (startPoint.getY() > endPoint.getY()) {
            return endPoint;
        } else {
            return startPoint;
        }
    }
    
    private IFPoint2D getRightMostPoint() {
        IFPoint2D startPoint = arc.getStartPoint();
        IFPoint2D endPoint = arc.getEndPoint();
        if (startPoint.getX() > endPoint.getX()) {
            return startPoint;
        } else {
            return endPoint;
        }
    }
}
