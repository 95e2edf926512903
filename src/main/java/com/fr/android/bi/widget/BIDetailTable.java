/*
 * Shows a detail table with plain numbered pages, taking the page count from the "row" and "size"
 * values in the response and asking for real data, the current page and the model's sort order.
 */
package com.fr.android.bi.widget;

import android.content.Context;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和group表分开的
 *
 */
public class BIDetailTable extends BIBaseTable {

    public BIDetailTable(Context context, IFBIBaseWidgetModel model) {
        super(context, model);
    }

    public BIDetailTable(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
        super(context, options, sessionID, entryInfoID, width, height, appRelayout);
    }


    @Override
    protected void onDataLoaded(JSONObject jsonData) {
        super.onDataLoaded(jsonData);
        // Read as floats so the division keeps its fraction: 45 rows with size 20 give ceil(2.25)
        // = 3 pages; a missing "size" counts as 1, and a missing "row" gives 0 pages.
        float pageSize = jsonData.optInt("size", 1);
        float total = jsonData.optInt("row");
        int totalPage = (int) Math.ceil(total / pageSize);

        // The server data may leave the page at 0; the title bar starts counting at 1.
        if (getCurrentPage() == 0) {
            // 使得初始选中页是1
            setCurrentPage(1);
        }
        setTotalPage(totalPage);
        getTitleBar().refreshPageNum(getCurrentPage(), getTotalPage());
    }

    @Override
    protected void updateOptions() {
        super.updateOptions();
        try {
            KeyCompat keyCompat = KeyCompat.get();
            JSONObject widgetOptions = getWidgetOptions();
            JSONObject widgetJSON = getWidgetModel().toJSON();
            widgetOptions.put(keyCompat.realData, true);
            widgetOptions.put("page", getCurrentPage());
            // The sort order comes from the widget model's JSON, not from the current options.
            widgetOptions.put(keyCompat.sortSequence, widgetJSON.optJSONArray(keyCompat.sortSequence));
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
    }

    @Override
    public void onDimensionChanged() {
        super.onDimensionChanged();
        // A changed dimension starts again from the first page.
        setCurrentPage(1);
    }

}
