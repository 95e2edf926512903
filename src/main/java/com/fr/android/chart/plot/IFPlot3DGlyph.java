package com.fr.android.chart.plot;

import com.fr.android.base.IFProjection;

/**
 * A plot drawn in 3D: its projection and depth. A depth of -1 means the depth is projected from
 * the deep base set during layout.
 */
public interface IFPlot3DGlyph {

    IFProjection getProjection();

    void setProjection(IFProjection projection);

    int getDeep();

    void set3DDeepBase(int deepBase);

    int getDeepBase();
}
