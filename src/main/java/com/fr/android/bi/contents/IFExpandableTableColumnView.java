package com.fr.android.bi.contents;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.bi.contents.PinnedHeader.IFPinnedHeaderListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One expandable table column: a list of the column's header tree ("children" of the column
 * data, each node with "text" and its own "children"), whose parent rows stay pinned at the top
 * while scrolling. Tapping a row folds or unfolds its children.
 */
public class IFExpandableTableColumnView extends FrameLayout {

    public IFExpandableTableColumnView(Context context, JSONObject columnData) {
        super(context);
        JSONArray nodes = columnData == null ? null : columnData.optJSONArray("children");
        IFPinnedHeaderListView listView = new IFPinnedHeaderListView(context);
        IFColumnListViewAdapter adapter = new IFColumnListViewAdapter(context, nodes);
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        listView.setPinnedHeaderView(adapter.getPinnedHeadView());
        listView.setOnScrollListener(adapter);
        listView.setOnItemClickListener(adapter);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
