/*
 * A glyph whose fill outline and shape are both its bounds rectangle, carrying a visibility flag
 * and no animation.
 */
package com.fr.android.chart;

import com.fr.android.base.IFShape;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

public class IFRectangleGlyph extends IFGeneralGlyph {

    protected IFChartRect bounds;
    protected boolean visible;


    public IFRectangleGlyph(JSONObject jo) {
        super(jo);
        if (jo != null) {
            // Visibility from JSON is false unless the key says otherwise, and it is also false
            // when the object is null; the no-argument constructor makes it true.
            visible = jo.optBoolean("visible", false);
        }
    }

    public IFRectangleGlyph() {
        this.visible = true;
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public IFChartRect getBounds() {
        return bounds == null ? null : bounds;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public IFShape getOutline4Fill() {
        // This is null until setBounds is called.
        return bounds;
    }

    @Override
    public IFShape getShape() {
        return bounds;
    }

    @Override
    public void setAnimationType(IFAnimationType type) {

    }

    @Override
    public IFAnimationType getAnimationType() {
        return IFAnimationType.NONE;
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return null;
    }
}
