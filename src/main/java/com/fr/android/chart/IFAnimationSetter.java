package com.fr.android.chart;

/**
 * Target of the chart animator's "factor" property (0 to 1 over one animation).
 */
public interface IFAnimationSetter {

    void setFactor(float factor);
}
