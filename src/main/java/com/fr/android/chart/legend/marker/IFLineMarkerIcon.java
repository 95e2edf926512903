/*
 * A legend icon drawn in a square of side iconSize whose top-left corner is (x, y). draw paints a
 * centered marker if one exists. A horizontal line is drawn through the middle only if a line
 * style is set, a background exists and the marker is absent or reports itself null. A filled
 * square is drawn only when neither of those was drawn. When disabled, the icon's background is
 * swapped for gray for one call, and the marker's background is lent the same way; both are put
 * back before draw returns.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * 此类为曲线、折线与其他标记图标的组合图
 */
public class IFLineMarkerIcon {

    private float iconSize = 10;                        // 总体大小
    private IFLine lineStyle = IFLine.NONE;          // 线的风格，默认为NONE，即不显示
    private IFMarker marker = null;                      // 标记
    private int alpha = 255;                            // Alpha
    private IFBackground background;               // 背景

    /**
     * 默认构造函数
     */
    public IFLineMarkerIcon() {
        // The default 10 is converted to pixels here. IFLegendItem.draw later replaces it with the
        // label font size through setIconSize.
        iconSize = IFHelper.dip2px4Chart(iconSize);
        marker = new IFSquareFilledMarker();
    }

    /**
     * With null options everything keeps its field default: iconSize 10 (not converted), lineStyle
     * NONE, alpha 255, no marker and no background.
     */
    public IFLineMarkerIcon(JSONObject options) {
        if (options != null) {
            iconSize = IFHelper.dip2px4Chart(iconSize);
            lineStyle = IFLine.parse(options.optInt("lineStyle"));
            // A 0-1 fraction is scaled to 0-255, so 0.5 gives 127. A missing key yields NaN from
            // optDouble, which the int cast turns into 0.
            alpha = (int) (options.optDouble("alpha") * 255);
            background = IFBackgroundFactory.createBackground(options.optJSONObject("background"));
            marker = IFMarkerFactory.createMarker(options);
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setMarker(IFMarker marker) {
        this.marker = marker;
    }

    public IFMarker getMarker() {
        return marker;
    }

    public void setBackground(IFBackground background) {
        this.background = background;
    }

    public IFBackground getBackground() {
        return background;
    }

    /**
     * 设置线的风格
     *
     * @param style 画线风格
     */
    public void setLineStyle(IFLine style) {
        lineStyle = style;
    }

    /**
     * 获取线的风格
     */
    public IFLine getLineStyle() {
        return lineStyle;
    }

    public void draw(Canvas canvas, Paint paint, double x, double y ,boolean disable) {
        canvas.save();
        paint.reset();
        // Stays true only if neither a marker nor a line is drawn; in that case the icon falls
        // back to a filled square.
        boolean flag = true;
        IFBackground oldBackground = background;
        if(disable){
        	paint.setAlpha(IFLegendItem.DISABLE_ALPHA);
        	background = IFColorBackground.getInstance(IFLegendItem.DISABLE_COLOR);
        }
        if (getMarker() != null) {
            IFMarker marker = getMarker();
            IFBackground oldBack = marker.getBackground();
            // The marker keeps its own background unless it has none or the icon is disabled. It
            // is restored right after painting, so the gray never sticks.
            if(oldBack == null || disable){
            	marker.setBackground(background);
            } 
            // The marker is centered in the square: with iconSize 12 at x = 100, it is painted at
            // x = 106.
            marker.paint(canvas, paint, x + iconSize / 2.0, y + iconSize / 2.0);
            marker.setBackground(oldBack);
            flag = false;
        }
        boolean isNullMarker = (marker != null) ? marker.isNullMarker() : true;
        if (getLineStyle() != IFLine.NONE && background != null && isNullMarker) {
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(getLineStyle()));
            background.draw(canvas, paint, new IFChartLine2D(x, y + iconSize / 2.0, x + iconSize, y + iconSize / 2.0));
            flag = false;
        }
        if (flag && background != null)
            background.paint(canvas, paint, new IFChartRect(x, y, iconSize, iconSize));
        // Puts back the background that the disabled branch replaced, so the next enabled draw
        // uses the original color.
        background = oldBackground;
        canvas.restore();
    }

    public void setIconSize(float size) {
        iconSize = size;
    }
}
