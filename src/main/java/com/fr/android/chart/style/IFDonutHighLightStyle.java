/*
 * Fills a donut or rose sector shape with a diagonal linear gradient from a brightened baseColor
 * to baseColor. The gradient line is fixed by the circle's center and totalRadius, so sectors
 * built with the same center and radius share one shading direction. The constructor always sets
 * avoidOriginDraw to true.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.core.IFHighLightChart;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;

/**
 * 圆环图及玫瑰图扇形高亮
 */
public class IFDonutHighLightStyle extends IFHighLightChart{

    private static final double PIE_ANGLE = 180;
    private static final double FACTOR = 0.5;
    private static final double S_ANGLE = 135.0;//求竖直方向上的线性渐变的位置用。
    private static final double E_ANGLE = 315.0;

    private IFShape shape;
    private double totalRadius;//用于求取线性渐变的位置
    private IFPoint2D centerPoint;//圆心

    public IFDonutHighLightStyle(int baseColor, double totalRadius, IFPoint2D point2D, IFShape shape){
        this.baseColor = baseColor;
        this.avoidOriginDraw = true;
        this.shape = shape;
        this.totalRadius = totalRadius;
        this.centerPoint = point2D;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        IFPoint2D startPoint = getShadeStartPoint();
        IFPoint2D endPoint = getShadeEndPoint();
        // The end points are truncated to ints, e.g. 270.7 becomes 270.
        LinearGradient mGradientRadialBg = new LinearGradient((int)startPoint.getX(),(int)startPoint.getY(),(int)endPoint.getX(), (int)endPoint.getY(),
                getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
        paint.setShader(mGradientRadialBg);
        shape.paint(canvas, paint);
        canvas.restore();
    }
    //线性渐变起始点与反方向渐变的终点
    private IFPoint2D getShadeStartPoint(){
        // At 135 degrees, cos is about -0.707 and sin about 0.707, so the start point sits up and
        // to the right of the center on a y-down canvas. For example, center (200,200) with radius
        // 100 gives (270.7,129.3).
        double S = Math.toRadians(S_ANGLE);
        double x1 = centerPoint.getX() - totalRadius * Math.cos(S);
        double y1 = centerPoint.getY() - totalRadius * Math.sin(S);
        return new IFPoint2D(x1, y1);
    }

    private IFPoint2D getShadeEndPoint(){
        // 315 degrees gives the opposite point, e.g. (129.3,270.7) for the same circle, so the
        // gradient spans the full diameter.
        double E = Math.toRadians(E_ANGLE);
        double x2 = centerPoint.getX() - totalRadius * Math.cos(E);
        double y2 = centerPoint.getY() - totalRadius * Math.sin(E);
        return new IFPoint2D(x2, y2);
    }

    private int getPaintStartColor(){
        // The start color comes from brighterWithFactor applied to baseColor with FACTOR 0.5.
        return IFBaseChartUtils.brighterWithFactor(baseColor, FACTOR);
    }

    private int getPaintEndColor(){
        return baseColor;
    }

}
