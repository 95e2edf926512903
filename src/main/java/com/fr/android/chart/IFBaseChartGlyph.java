package com.fr.android.chart;

import org.json.JSONObject;

/**
 * What every chart view (native, HTML5 or GIS map) offers to its painter, to chart linkage
 * and to scripts.
 */
public interface IFBaseChartGlyph {

    void changeData(JSONObject options, IFChartActionModel actionModel);

    void dealChartAjax(String para);

    void setSelectIndex(int index);

    void relate();

    void autoAjax();

    void setPageScale(float pageScaleWidth, float pageScaleHeight);

    void startAnimation(IFChartActionModel actionModel);

    IFChartActionModel getActionModel();

    void setCurrentIndex(int currentIndex);

    int getCurrentIndex();

    String getChartPainterID();

    void release();
}
