package com.fr.android.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shapes of one plot that animate together. The chart's ObjectAnimator drives
 * "factor" from 0 to 100; each shape receives it as 0 to 1.
 */
public class IFAnimationValueSetter {
    private final List<IFAnimationSetter> shapes = new ArrayList<IFAnimationSetter>();

    public void addShapes(IFAnimationSetter shape) {
        if (shape != null) {
            shapes.add(shape);
        }
    }

    public void clearShapes() {
        shapes.clear();
    }

    public void setFactor(float factor) {
        float value = factor / 100f;
        for (int i = 0; i < shapes.size(); i++) {
            shapes.get(i).setFactor(value);
        }
    }
}
