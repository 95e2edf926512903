package com.fr.android.chart;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base view of GIS map charts (the map plugin, or IFEmptyGisMap without it).
 */
public abstract class IFBaseGisMap extends LinearLayout implements IFBaseChartGlyph {

    public IFBaseGisMap(Context context) {
        super(context);
    }

    public abstract int getLayoutWidth();

    public abstract int getLayoutHeight();

    public abstract void setReportFromZoom(boolean isZoom);

    public abstract void resize(int width, int height);
}
