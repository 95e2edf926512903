/*
 * Fills a pie sector with a shaded gradient made from the series color. Sectors of at most 180
 * degrees, or any sector when cateCount is not 1, get a radial gradient around the arc center;
 * wider single-category sectors get a linear gradient from a point on the ellipse edge, picked by
 * the sector's middle angle, to one of the arc's two end points. The shader is left on the paint
 * after the canvas is restored.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartArc2D;

/**
 * 饼图二维样式
 *
 */
public class IFArcPlane3DStyle extends IFPlane3DChart {
    private static final double HALF = 0.5;
    private IFChartArc2D arc;

    private IFShape arcShape;
    // 如果fillstyle是多色的话，cateCount>1,
    private int cateCount = 1;
    private double totalRadius = 0;
    
    public IFArcPlane3DStyle(int seriesColor, IFChartArc2D arc, IFShape arcShape, boolean avoidOriginDraw) {
        this.color = seriesColor;
        this.arc = arc;
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
    }
    
    public IFArcPlane3DStyle(int seriesColor, IFChartArc2D arc, IFShape arcShape, boolean avoidOriginDraw, int cateCount, double totalRadius) {
        this.color = seriesColor;
        this.arc = arc;
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
        this.cateCount = cateCount;
        this.totalRadius = totalRadius;
    }
    
    @Override
    public void paintStyle(Canvas ctx,Paint paint) {
        // A nonzero totalRadius replaces half the arc width as the gradient radius, e.g. width 200
        // gives 100 unless totalRadius is set.
        double radius = arc.getWidth() / 2;
        double drawRadius;
        if (totalRadius == 0) {
            drawRadius = radius;
        } else {
            drawRadius = totalRadius;
        }

        double centerX = arc.getCenterX();
        double centerY = arc.getCenterY();
        // These locals are crossed, so the radial gradient runs from the shade start color at the
        // center to the shade end color at drawRadius, and the linear one from the shade end color
        // at the edge point to the shade start color at the end point.
        int endColor = getStartColor();
        int startColor = getEndColor();

        ctx.save();
        if (arc.getAngleExtent() <= 180 || cateCount != 1) {
            //角度小于180时，就按照centerX和centerY作为渐变圆心
            float[] dist =new float[] { 0f, 1f };
            int[] colors =new int[] { endColor, startColor };
            RadialGradient rad = new RadialGradient((float)centerX, (float)centerY, (float)drawRadius,colors,dist,Shader.TileMode.CLAMP);
            paint.setShader(rad);
            //画出圆弧
            arcShape.paint(ctx,paint);
        } else {
            IFPoint2D startPoint;
            IFPoint2D endPoint;
            // The middle angle picks the edge point: 45 to 135 uses 90, 135 to 225 uses 180, 225
            // to 315 uses 270, and anything else (below 45, from 315 up, or past 360) uses 360.
            // E.g. start 30 and extent 240 give middle 150, so the gradient runs from angle 180
            // toward the rightmost end point.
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
            arcShape.paint(ctx,paint);
        }
        ctx.restore();
    }
    
    /**
     * Point on the ellipse of the arc's bounds at the negated angle: 90 is the top middle, 180 the
     * left middle, 270 the bottom middle, 360 the right middle. E.g. X 0, Y 0, 100 by 100, angle
     * 90 gives (50, 0).
     */
    private IFPoint2D getPointWithAngle(double angle) {
        double newAngle = - angle;
        double x = arc.getX() + (HALF + HALF * Math.cos(Math.toRadians(newAngle))) * arc.getWidth();
        double y = arc.getY() + (HALF + HALF * Math.sin(Math.toRadians(newAngle))) * arc.getHeight();
        return new IFPoint2D(x, y);
    }
    
    /**
     * Of the arc's two end points, these four return the lower (larger y), leftmost, upper and
     * rightmost one; on a tie getBottomPoint and getRightMostPoint give the end point, the other
     * two the start point.
     */
    private IFPoint2D getBottomPoint() {
        IFPoint2D startPoint = arc.getStartPoint();
        IFPoint2D endPoint = arc.getEndPoint();
        if (startPoint.getY() > endPoint.getY()) {
            return startPoint;
        }
        return endPoint;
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
    
    private int getStartColor() {
        return IFBaseChartUtils.getShadeStartColor(color, 0.35f);
    }
    
    private int getEndColor() {
        return IFBaseChartUtils.getShadeEndColor(color, 0.35f);
    }
}
