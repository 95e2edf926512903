/*
 * Draws a chart line by stroking a general path with a line style that carries width and colour.
 * The path also holds the animation type, so setAnimationType and getAnimationType pass straight
 * through to it and this glyph keeps no animation state of its own. Every drawing method hands the
 * path to the line style's paint.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.IFSpecialGlyph;

public class IFChartFoldLine extends IFSpecialGlyph {
    
    /**
     * The same object is returned by getShape, getGeneralPath and getAnimationObject, so animation
     * changes made through any of them reach the drawn line.
     */
    private IFChartGeneralPath generalPath;
    /**
     * A default style is used until setLineStyleInfo replaces it.
     */
    private IFLineStyleInfo lineStyleInfo = new IFLineStyleInfo();
    
    public IFChartFoldLine(IFChartGeneralPath linePath){
        this.generalPath = linePath;
    }

    public IFShape getShape() {
        return getGeneralPath();
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        this.generalPath.setAnimationType(type);
    }

    @Override
    public IFAnimationType getAnimationType() {
        return this.generalPath.getAnimationType();
    }
    
    public IFAnimationSetter getAnimationObject() {
    		return this.generalPath;
    }
    
    public void setGeneralPath(IFChartGeneralPath generalPath) {
    		this.generalPath = generalPath;
    }
    
    public IFChartGeneralPath getGeneralPath(){
        return generalPath;
    }
    
    /**
     * 设置线样式信息
     * @param lineStyleInfo 线样式，包括粗细颜色
     */
    public void setLineStyleInfo(IFLineStyleInfo lineStyleInfo){
        this.lineStyleInfo = lineStyleInfo;
    }
    
    public IFLineStyleInfo getLineStyleInfo() {
        return lineStyleInfo;
    }
    
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // draw and paint behave alike: with no path they draw nothing.
        if(generalPath != null){
            generalPath.setAnimationType(getAnimationType());
            lineStyleInfo.paint(canvas, paint, generalPath);
        }
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        if (generalPath != null){
            generalPath.setAnimationType(getAnimationType());
            lineStyleInfo.paint(canvas, paint, generalPath);
        }
    }
    
    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {       
        // The drag border is the line itself, drawn with whatever paint is passed.
        lineStyleInfo.paint(canvas, paint, generalPath);
    }
    
    public void draw(Canvas canvas, Paint paint, int alpha){
        lineStyleInfo.paint(canvas, paint, generalPath);
    }

    @Override
    public int getBackgroundColor() {

        // 0 is the transparent colour int, returned when there is no style or no line colour.
        int result = 0;
        if(lineStyleInfo != null && lineStyleInfo.getAttrLineColor() != null){
            result = lineStyleInfo.getAttrLineColor().getSeriesColor();
        }

        return result;
    }
}
