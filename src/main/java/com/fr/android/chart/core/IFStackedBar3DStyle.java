/*
 * Paints one segment of a 3D-look stacked bar. The segment is filled with a linear gradient built
 * from the inherited shade colors and edged with a one-pixel stroke. When the stack's rectangle is
 * known, a light inner line is also drawn along two sides of the stack. setTotalRect must be
 * called before paintStyle to get that line and the stacked border; isHorizontal and axisReversed
 * choose which sides are stroked.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFStackedBar3DStyle extends IFBarStyle {
    /**
     * Bounds of the whole stack. When null, paintStyle skips the inner line and drawBorder strokes
     * only the two long sides.
     */
    private IFChartRect totalRect = null;//柱子堆叠占位矩形
    private boolean isHorizontal;
    private boolean axisReversed;

    public IFStackedBar3DStyle(int color, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed){
        this.color = color;
        this.rect = rect;
        this.avoidOriginDraw = avoidOriginDraw;
        this.isHorizontal = isHorizontal;
        this.axisReversed = axisReversed;
    }

    @Override
    public void setTotalRect(IFChartRect rect) {
        totalRect = rect;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint tempPaint) {
        canvas.save();
        LinearGradient mGradientRadialBg;
        // The gradient runs across the bar's thickness: top to bottom over the height for
        // horizontal bars, left to right over the width for vertical bars.
        if(isHorizontal){
            mGradientRadialBg = new LinearGradient((float)rect.getX(), (float)rect.getY(), (float)rect.getX(), (float)(rect.getY() + rect.getHeight()),
                    getShadeStartColor(), getShadeEndColor(), Shader.TileMode.CLAMP);
        } else {
            mGradientRadialBg = new LinearGradient((float)rect.getX(), (float)rect.getY(),
                    (float)(rect.getX() + rect.getWidth()), (float)rect.getY(), getShadeStartColor(), getShadeEndColor(), Shader.TileMode.CLAMP);
        }
        tempPaint.setShader(mGradientRadialBg);
        rect.paint(canvas, tempPaint);
        // Cleared so the border is stroked in a plain color instead of the gradient.
        tempPaint.setShader(null);
        drawBorder(canvas, tempPaint);

        if(totalRect != null){
            tempPaint.setColor(getInnerStrokeColor());//内边白色
            // Insets of 1 on the left, top and right and 2 on the bottom keep the line inside the
            // outer border. For example, a vertical, non-reversed stack at x=10, y=20, w=30, h=100
            // gets a path from (11,118) up to (11,21) and across to (39,21).
            Path upperLeftPath = new Path();
            if(isHorizontal){
                if(axisReversed){
                    upperLeftPath.moveTo((float) totalRect.getX()+1, (float) (totalRect.getY() + totalRect.getHeight()) - 2);
                    upperLeftPath.lineTo((float) totalRect.getX()+1, (float) totalRect.getY()+1);
                    upperLeftPath.lineTo((float)(totalRect.getX() + totalRect.getWidth())-1, (float) totalRect.getY()+1);
                }else {
                    upperLeftPath.moveTo((float) totalRect.getX()+1, (float) totalRect.getY()+1);
                    upperLeftPath.lineTo((float)(totalRect.getX() + totalRect.getWidth())-1, (float) totalRect.getY()+1);
                    upperLeftPath.lineTo((float)(totalRect.getX() + totalRect.getWidth())-1, (float)(totalRect.getY() + totalRect.getHeight())-2);
                }
            }else {
                if(axisReversed){
                    upperLeftPath.moveTo((float) totalRect.getX()+1, (float) totalRect.getY()+1);
                    upperLeftPath.lineTo((float) totalRect.getX()+1, (float)(totalRect.getY() + totalRect.getHeight())-2);
                    upperLeftPath.lineTo((float)(totalRect.getX() + totalRect.getWidth())-1, (float)(totalRect.getY() + totalRect.getHeight())-2);
                }else {
                    upperLeftPath.moveTo((float) totalRect.getX()+1, (float)(totalRect.getY() + totalRect.getHeight())-2);
                    upperLeftPath.lineTo((float) totalRect.getX()+1, (float) totalRect.getY()+1);
                    upperLeftPath.lineTo((float)(totalRect.getX() + totalRect.getWidth())-1, (float) totalRect.getY()+1);
                }
            }
            // STROKE style keeps the open two-segment path from being filled.
            tempPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(upperLeftPath, tempPaint);
        }

        canvas.restore();
    }

    private void drawBorder(Canvas canvas, Paint tempPaint){
        if(rect == null || rect.getWidth() <= 4 || rect.getHeight() <= 4){//避免宽度过小时白边遮住了整个柱子
            return;
        }
        Path linePath;
        // Without a stack rectangle, only the sides along the bar's length are drawn.
        if(isHorizontal){
            if(totalRect == null){
                linePath = IFBaseChartUtils.getBoundsTopAndBottom(rect);
            } else if (axisReversed){
                linePath = IFBaseChartUtils.getBoundsWithoutRight(rect);
            } else {//要去掉紧贴轴的那条线
                linePath = IFBaseChartUtils.getBoundsWithoutLeft(rect);
            }
        } else {
            if(totalRect == null){
                linePath = IFBaseChartUtils.getBoundsLeftAndRight(rect);
            } else if(axisReversed){
                linePath = IFBaseChartUtils.getBoundsWithoutTop(rect);
            } else {
                linePath = IFBaseChartUtils.getBoundsWithoutBottom(rect);
            }
        }
        // The paint is left with stroke color, width 1 and STROKE style. paintStyle reuses this
        // for the inner line and changes only the color.
        tempPaint.setColor(getStrokeColor());
        tempPaint.setStrokeWidth(1);
        tempPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, tempPaint);
    }
}
