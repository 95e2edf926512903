/*
 * Base for chart glyphs whose fill, border and alpha live in an IFGeneralInfo; subclasses only
 * supply the outline shape. Drawing takes that outline, paints the background into it and strokes
 * the border over it, with canvas state saved around the whole step. The style setters and
 * dealCondition all write through to the same info object.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public abstract class IFGeneralGlyph implements IFGlyph {
    /**
     * Starts as a default; the JSON constructor replaces it with one built from the "info" member.
     */
    private IFGeneralInfo info = new IFGeneralInfo();

    public IFGeneralGlyph() {
    }

    public IFGeneralGlyph(JSONObject jo) {
        // A null object keeps the default info.
        if(jo == null) return;
        info = new IFGeneralInfo(jo.optJSONObject("info"));
    }

    public void setGeneralInfo(IFGeneralInfo info) {
        this.info = info;
    }
    public IFGeneralInfo getGeneralInfo() {
        return info;
    }

    public IFBackground getBackground() {
        return info.getBackground();
    }

    public void setBackground(IFBackground background) {
        info.setBackground(background);
    }

    public void setAlpha(int alpha) {
        info.setAlpha(alpha);
    }

    public int getBorderColor() {
        return info.getBorderColor();
    }

    public void setBorderColor(int borderColor) {
        info.setBorderColor(borderColor);
    }

    public IFLine getBorderStyle() {
        return info.getBorderStyle();
    }

    public void setBorderStyle(IFLine borderStyle) {
        info.setBorderStyle(borderStyle);
    }

    public boolean isRoundBorder() {
        return info.isRoundBorder();
    }

    public void setRoundBorder(boolean isRoundBorder) {
        info.setRoundBorder(isRoundBorder);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint(canvas, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        // Uses the alpha stored in info, not the alpha argument.
        paint(canvas, paint);
    }

    protected void paint(Canvas canvas, Paint paint) {
        IFShape out = getOutline4Fill();
        // Without an outline nothing is drawn, not even the background.
        if(out == null) return;
        canvas.save();
        // The float alpha from info is truncated to an int here.
        paint.setAlpha((int) getAlpha());
        paintBackground(canvas, paint, out);
        paintBorder(canvas, paint, out);
        canvas.restore();
    }

    public float getAlpha() {
        return info.getAlpha();
    }

    //返回绘制边框的轮廓形
    public abstract IFShape getOutline4Fill();

    //绘制背景
    private void paintBackground(Canvas canvas, Paint paint, IFShape out) {
        if(getBackground() != null) {
            getBackground().paint(canvas, paint, out);
        }
    }

    //绘制边框
    private void paintBorder(Canvas canvas, Paint paint, IFShape out) {
        IFLine borderLine = getBorderStyle();
        int  borderColor = getBorderColor();
        // No border is stroked when its style is NONE or its color is 0.
        if(borderLine == IFLine.NONE || borderColor == 0) return;
        canvas.save();
        paint.setColor(borderColor);
        // Reapplied because setColor above replaced the alpha with the color's own.
        paint.setAlpha((int) getAlpha());
        float size = IFGraphHelper.getLineStyleSize(borderLine);
        paint.setStrokeWidth(size);
        out.draw(canvas, paint);
        canvas.restore();
    }

    public void drawDragBorder(Canvas g2d, Paint paint) {

    }

    public int getBackgroundColor() {
        return info.getBackgroundColor();
    }

    //处理条件属性
    public void dealCondition(IFConditionCollection collection, Object data, int[] seriesColor){
        // Condition results update the shared info, so later draws use them.
        info.dealConditionWithSeriesColor(collection, data, seriesColor);
    }
}
