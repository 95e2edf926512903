/*
 * Builds a full-size view containing one IFExpandableTableColumnView, created from the JSON column
 * data this view keeps.
 */
package com.fr.android.bi.contents;

import android.content.Context;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class IFExpandableTableView extends RelativeLayout {
    private JSONObject columnData;
    private IFExpandableTableColumnView ifExpandableTableColumnView;

    public IFExpandableTableView(Context context, JSONObject jsonObject) {
        super(context);
        // initData runs before initLayout, so the column view receives columnData as initData
        // leaves it.
        initData(jsonObject);
        initLayout();
    }

    private void initData(JSONObject jsonObject) {
    }

    private void initLayout() {
        ifExpandableTableColumnView = new IFExpandableTableColumnView(getContext(), columnData);
        ifExpandableTableColumnView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(ifExpandableTableColumnView);
    }
}
