/*
 * Paints one segment of a stacked bar. When a stack rectangle has been supplied, it first lays one
 * white fading overlay across the whole stack and then outlines the segment. The constructor
 * stores the segment rect, orientation and axis direction, and setTotalRect supplies the stack
 * rect before paintStyle runs. paintStyle saves the canvas, shades, delegates the outline to
 * drawBorder and restores the canvas. drawBorder also reads totalRect, so the same field decides
 * both the overlay and which sides get stroked.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 堆叠柱子的上下渐变效果,总高度上叠加一层白色渐变
 */
public class IFStackedBarTopDownShadeStyle extends IFTopDownShadeChart {
    private IFChartRect rect = null;//柱子分段的某个数据
    /**
     * Null until setTotalRect is called. Both paintStyle and drawBorder branch on it.
     */
    private IFChartRect totalRect = null;//堆叠柱子占位矩形Rect
    boolean isHorizontal = false;
    boolean axisReversed = false;

    public IFStackedBarTopDownShadeStyle(int color, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed){
        baseColor = color;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void setTotalRect(IFChartRect rect) {
        totalRect = rect;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint tempPaint) {
        canvas.save();
        if(null != totalRect) {
            // A white overlay fades from transparent to 186/255 (about 73%). The opaque end sits
            // at the axis side of the stack and flips when reversed.
            int startColor = Color.argb(0, 255, 255, 255);
            int endColor = Color.argb(186, 255, 255, 255);
            LinearGradient mGradientRadialBg = null;
            // A reversed axis swaps the gradient's start and end points, so the opaque end follows
            // the axis side.
            if(axisReversed){
                if (isHorizontal) {
                    mGradientRadialBg = new LinearGradient((float) totalRect.getX(), (float) totalRect.getY(),
                            (float) (totalRect.getX() + totalRect.getWidth()), (float) totalRect.getY(), startColor, endColor, Shader.TileMode.CLAMP);
                } else {
                    mGradientRadialBg = new LinearGradient((float) totalRect.getX(), (float) (totalRect.getY() + totalRect.getHeight()),
                            (float) totalRect.getX(), (float) totalRect.getY(), startColor, endColor, Shader.TileMode.CLAMP);
                }
            }else {
                if (isHorizontal) {
                    // Horizontal and not reversed, the overlay starts transparent at the right
                    // edge x+w and reaches 186 alpha at x.
                    mGradientRadialBg = new LinearGradient((float) (totalRect.getX() + totalRect.getWidth()), (float) totalRect.getY(),
                            (float) totalRect.getX(), (float) totalRect.getY(), startColor, endColor, Shader.TileMode.CLAMP);
                } else {
                    // For example, with y=20 and h=100 the overlay is clear at y=20 and 186 alpha
                    // at y=120.
                    mGradientRadialBg = new LinearGradient((float) totalRect.getX(), (float) totalRect.getY(),
                            (float) totalRect.getX(), (float) (totalRect.getY() + totalRect.getHeight()), startColor, endColor, Shader.TileMode.CLAMP);
                }
            }

            tempPaint.setShader(mGradientRadialBg);
            // The overlay covers the whole stack rect, not just this segment.
            totalRect.paint(canvas, tempPaint);
            // Clearing the shader here keeps the border stroke from taking on the overlay
            // gradient.
            tempPaint.setShader(null);
        }
        // The border is drawn even when totalRect is null, but then rect must be set.
        drawBorder(canvas, tempPaint);
        canvas.restore();
    }

    private void drawBorder(Canvas canvas, Paint tempPaint) {
        int borderColor = getLineColor();
        Path linePath;
        if (null != totalRect) {
            // With a stack, three sides are stroked and the side toward the axis is left out. A
            // reversed axis leaves out the opposite side: right for horizontal bars, top for
            // vertical ones.
            if (isHorizontal) {
                if(axisReversed){
                    linePath = IFBaseChartUtils.getBoundsWithoutRight(rect);
                } else {//要去掉紧贴轴的那条线
                    linePath = IFBaseChartUtils.getBoundsWithoutLeft(rect);
                }
            } else {
                if(axisReversed){
                    linePath = IFBaseChartUtils.getBoundsWithoutTop(rect);
                } else {
                    linePath = IFBaseChartUtils.getBoundsWithoutBottom(rect);
                }
            }
        } else {
            // Unstacked bars get only their two long sides.
            if (isHorizontal) {
                linePath = IFBaseChartUtils.getBoundsTopAndBottom(rect);
            } else {
                linePath = IFBaseChartUtils.getBoundsLeftAndRight(rect);
            }
        }

        tempPaint.setColor(borderColor);
        tempPaint.setStyle(Paint.Style.STROKE);
        // No stroke width is set here, so the width already on tempPaint is used.
        canvas.drawPath(linePath, tempPaint);
    }
}
