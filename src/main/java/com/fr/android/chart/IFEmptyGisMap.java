package com.fr.android.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.core.R;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONObject;

/**
 * Placeholder map shown when no GIS view is available. It only shows a message, every chart
 * operation does nothing, sizes report 0, the index is the one the painter set, and the
 * painter ID and action model are null.
 */
public class IFEmptyGisMap extends IFBaseGisMap {
    private int currentIndex;
    public IFEmptyGisMap(Context context) {
        super(context);

        // 内容
        TextView noGisText = new TextView(context);
        noGisText.setTextColor(IFUIConstants.TEXT_COLOR_RED);
        // The float overload of setTextSize takes scaled pixels, so this is 17 sp.
        noGisText.setTextSize(17f);
        noGisText.setText(R.string.fr_plugin_no_gis);
        noGisText.setGravity(Gravity.CENTER);
        noGisText.setBackgroundColor(Color.WHITE);
        // MATCH_PARENT both ways lets the text fill the view, and CENTER gravity places it in the
        // middle.
        this.addView(noGisText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getChartPainterID(){
        // Callers get null here and must cope with a map that has no painter.
        return null;
    }

    @Override
    public void release() {
        //do nothing
    }

    @Override
    public void dealChartAjax(String para) {
        //do nothing
    }

    @Override
    public void changeData(JSONObject json, IFChartActionModel actionModel) {
        //do nothing
    }


    @Override
    public void setSelectIndex(int selectIndex) {
        //do nothing
    }


    @Override
    public void relate() {//do nothing

    }

    @Override
    public void autoAjax() {
        //do nothing
    }

    @Override
    public void setPageScale(float scaleWidth, float scaleHeight) {
        //do nothing
    }

    @Override
    public void startAnimation(IFChartActionModel animationActionModel) {
        //do nothing
    }

    @Override
    public IFChartActionModel getActionModel() {
        return null;
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getLayoutWidth() {
        return 0;
    }

    @Override
    public int getLayoutHeight() {
        return 0;
    }

    @Override
    public void resize(int width, int height) {
        //do nothing
    }

    @Override
    public void setReportFromZoom(boolean isZoom) {

    }

}
