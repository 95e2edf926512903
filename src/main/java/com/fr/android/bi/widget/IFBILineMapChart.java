/*
 * Chart widget that, for widget type 69 only, wires two title-bar buttons. The dimension-setting
 * button releases the chart half a second after it is clicked. The back button redraws the chart
 * from the last payload it loaded. onDataLoaded keeps each payload in tempData after the parent
 * has drawn it, so back can replay it. Before any load, back does nothing.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.bi.model.IFBIBaseWidgetModel;

import org.json.JSONObject;

public class IFBILineMapChart extends IFChart4BI {

    /**
     * Delay in milliseconds between a dimension-setting click and the call to release.
     */
    private static final int TIME_DELAYED = 500;

    private JSONObject tempData;

    public IFBILineMapChart(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
        initTitleBar();
    }

    public IFBILineMapChart(Context context, JSONObject options, String sessionID, int entryInfoID, int showWidth, int showHeight, boolean appRelayout) {
        super(context, options, sessionID, entryInfoID, showWidth, showHeight, appRelayout);
        initTitleBar();
    }

    private void initTitleBar(){
        final IFBIFormTitleBar titleBar = getTitleBar();
        // Other widget types keep the title bar exactly as the parent set it up.
        if(getWidgetModel().getType() == 69){
            titleBar.setOnDimensionSettingButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            release();
                        }
                    },TIME_DELAYED);
                }
            });
            titleBar.setOnBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tempData != null){
                        getChartView().refreshData(tempData, getWidgetOptions());
                    }
                }
            });
        }
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        super.onDataLoaded(data);
        // Stored only after super has drawn it, so tempData always holds the payload the chart
        // last received.
        this.tempData = data;
    }
}
