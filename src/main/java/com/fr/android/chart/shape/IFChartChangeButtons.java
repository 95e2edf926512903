/*
 * Lays out and draws a row of indicator dots, one per chart, with the dot of the shown chart in a
 * highlight colour. The constructor does the layout once: it centres the row across the given
 * bounds and sets its vertical centre, then shortens those bounds by the strip's height. paint
 * reuses the stored startX and centerY.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.stable.IFHelper;

public class IFChartChangeButtons {
    private static final int SELECT_COLOR = Color.rgb(41, 158, 255);
    private static final int OTHER_COLOR = Color.rgb(153, 153, 153);
    
    private int chartCount;
    private int showIndex;
    /**
     * Pixel sizes converted from chart dips; INDEX_GAP separates dots and BOTTOM_GAP pads the
     * strip above and below.
     */
    public static final int INDEX_GAP = IFHelper.dip2px4Chart(6);
    public static final int BOTTOM_GAP = IFHelper.dip2px4Chart(6);
    public static final int RADIUS = IFHelper.dip2px4Chart(3);
    
    private int centerY;
    
    private transient int startX;
    
    public IFChartChangeButtons(int showIndex, int count, IFChartRect chartBounds){
        this(showIndex, count, chartBounds, false);
    }
    
    public IFChartChangeButtons(int showIndex, int count, IFChartRect chartBounds, boolean useInSingleMapView){
        this.showIndex = showIndex;
        this.chartCount = count;
        
        initLayout(chartBounds, useInSingleMapView);
    }
    
    private void initLayout(IFChartRect chartBounds, boolean useInSingleMapView) {
        // With null or non-positive bounds nothing is laid out: startX and centerY stay 0 and the
        // bounds are not shortened.
        if(chartBounds != null && !(chartBounds.getWidth() <= 0) && !(chartBounds.getHeight() <= 0)){
            double centerX = chartBounds.getX() + chartBounds.getWidth() / 2d;

            startX = (int)(centerX - getUseWidth() * 0.5);
            
            if(useInSingleMapView){
                // Single map views put the strip at the top, measured from y = 0, rather than at
                // the bottom of the bounds.
                centerY = getHeight() / 2;
            } else {
                centerY = (int)(chartBounds.getY() + chartBounds.getHeight() - getHeight() / 2);
            }

            // Shortens the caller's rectangle in place so the chart draws above the strip.
            chartBounds.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), chartBounds.getHeight() - getHeight());
        }
    }
    
    private int getUseWidth() {
        // Width is every diameter plus the gaps between dots, e.g. 3 dots with RADIUS 3 and
        // INDEX_GAP 6 give 18 + 12 = 30.
        return RADIUS * 2 * chartCount + INDEX_GAP * (chartCount - 1);
    }

    public static int getHeight(){
        return (BOTTOM_GAP + RADIUS) * 2;
    }
    
    /**
     * 设置选中显示的索引
     * @param index 正常的非负的索引
     */
    public void setShowIndex(int index){
        // Out-of-range indexes are ignored; the constructor stores its showIndex without this
        // check.
        if(index >= 0 && index < chartCount){
            this.showIndex = index;
        }
    }
    
    public void paint(Canvas canvas, Paint paint){
        if(canvas == null || paint == null){
            return;
        }
        int tmpStart = startX;
        
        for(int i = 0; i < chartCount; i++){
            paint.setColor(OTHER_COLOR);
            drawUseCircle(canvas, paint, tmpStart + RADIUS, centerY);
            tmpStart += getDrawItemWidth();
        }
        
        // The highlight dot is drawn after all grey dots at the same centre, so it covers one,
        // e.g. index 2 sits at startX + 3 + 2 * 12.
        paint.setColor(SELECT_COLOR);
        
        drawUseCircle(canvas, paint, startX + RADIUS + showIndex * getDrawItemWidth(), centerY);
    }
    
    private void drawUseCircle(Canvas canvas, Paint paint, int centerX, int centerY){
        new IFChartArc2D(centerX, centerY, RADIUS, 0, 360, true).paint(canvas, paint);
    }
    
    private int getDrawItemWidth(){
        return INDEX_GAP + RADIUS * 2;
    }
}
