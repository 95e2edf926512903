/*
 * Builds the pad variant of a painter's chart glyphs and shows one of them at a time. create4Chart
 * makes one IFChartGlyph4Pad from each chart's JSON and sets its tooltip flags, IDs, zoom flag,
 * size and action model. It then registers the glyph with the painter and with IFChartManager, but
 * only adds and animates the glyph whose index equals defaultShowIndex. showChartGlyphByIndex
 * later swaps the attached view for another registered glyph and replays its animation. Both
 * methods rely on the inherited defaultShowIndex and the charts list.
 */
package com.fr.android.chart;

import android.content.Context;
import android.view.View;

import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.utils.IFChartManager;
import com.fr.android.ui.IFChart;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChartPainter4Pad extends IFChartPainter {

    public IFChartPainter4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                              JSONObject options, String sessionID, IFChart chartWidget, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, chartWidget, entryinfoid);
    }

    @Override
    protected void create4Chart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                JSONObject data, int startX, int startY, int width, int height, String sessionid,
                                String chartPainterID, int chartCount, int currentI) {
        IFChartGlyph chartView = new IFChartGlyph4Pad(context, jsCx, parentScope, data, sessionid, widgetName);
        // Without tooltip info, both the data tip and the data tip info are switched off.
        if(!chartView.hasTooltipInfo()) {
            chartView.setShowDataTip(false);
            chartView.setShowDataTipInfo(false);
        }
        chartView.setChartID(data.optString("chartID"));
        chartView.setChartPainterID(chartPainterID);
        // A single chart keeps the glyph's own chart count.
        if(chartCount > 1){
            chartView.setChartCount(chartCount);
        }
        // A missing config counts as not coming from the zoom screen.
        chartView.setReportFromZoom(config != null && config.optBoolean("report_from_zoom"));
        chartView.setEntryinfoid(entryinfoid);
        chartView.initDimension(startX, startY, width, height);
        // optLong gives 0 when the key is missing; the value reaches dealAuto only after the glyph
        // is registered and, if it is the default, shown.
        long autoRefresh = data.optLong("autoRefreshTime");
        IFChartActionModel actionModel = IFChartActionModel.parse(data.optInt("actionModel"));
        chartView.setActionModel(actionModel);
        addChartGlyph(chartView, currentI);
        IFChartManager.chartInstall(chartView, data.optString("chartID"), sessionid);
        // Only the default index becomes a child view; the others wait in the glyph list until
        // showChartGlyphByIndex picks them.
        if (defaultShowIndex == currentI) {
            addView(chartView);
            // When phone chart animation is off, the default glyph animates with ANIMATE instead
            // of its parsed model, while the model stored on the glyph stays the parsed one.
            if(!IFOEMConstants.isUsePhoneChartAnimate()){
                actionModel = IFChartActionModel.ANIMATE;
            }
            chartView.startAnimation(actionModel);
        }
        chartView.dealAuto(autoRefresh);
    }

    @Override
    public void showChartGlyphByIndex(int index) {
        // The current index and out-of-range indexes are ignored, so with 3 charts both index 3
        // and index -1 do nothing.
        if (index != defaultShowIndex && index >= 0 && index < charts.size()) {
            IFBaseChartGlyph chartGlyph = getIndexChartGlyph(index);
            // A missing glyph leaves defaultShowIndex and the shown view unchanged.
            if (chartGlyph == null) {
                return;
            }
            defaultShowIndex = index;
            chartGlyph.setSelectIndex(defaultShowIndex);
            // All views are removed first, so exactly the selected glyph is attached.
            removeAllViews();
            addView((View)chartGlyph);
            chartGlyph.startAnimation(chartGlyph.getActionModel());
        }
    }
}
