package com.fr.android.chart.plot;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFGeneralGlyph;

/**
 * Draws one shape (a bar, a pie slice) with the fill, border and alpha of its general info.
 * Animation is that of the shape.
 */
public class IFShapeGlyph extends IFGeneralGlyph {
    private IFShape shape;

    public IFShapeGlyph() {
    }

    public IFShapeGlyph(IFShape shape) {
        this.shape = shape;
    }

    public void setShape(IFShape shape) {
        this.shape = shape;
    }

    @Override
    public IFShape getShape() {
        return shape;
    }

    @Override
    public IFShape getOutline4Fill() {
        return shape;
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        if (shape != null) {
            shape.setAnimationType(type);
        }
    }

    @Override
    public IFAnimationType getAnimationType() {
        return shape == null ? IFAnimationType.NONE : shape.getAnimationType();
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return shape;
    }
}
