/*
 * Parameter editor that shows a recycler list of tree labels, or an empty-state text view when it
 * is given no data. The constructor inflates the layout and binds the adapter, so every other
 * method can use the adapter and views at once. updateData fills the shared list and refreshes the
 * adapter. getValue reads the selection back from the adapter as a JSON array string.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.data.IFParaTreeLabelData;
import com.fr.android.bi.parameter.data.IFParaTreeLabelRecyclerAdapter;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CoreTreeLabelEditor extends CoreBaseEditor{

    private RecyclerView treeLabelRecyclerView;

    private TextView emptyView;

    /**
     * Handed to the adapter at construction and never reassigned; updateData clears and refills it
     * in place.
     */
    private final List<IFParaTreeLabelData> dataList = new ArrayList<IFParaTreeLabelData>();

    private IFParaTreeLabelRecyclerAdapter adapter;


    public CoreTreeLabelEditor(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // layout root used for the lookups below.
        final View view = LayoutInflater.from(context).inflate(R.layout.fr_bi_filter_label_layout, this, false);
        addView(view);
        treeLabelRecyclerView = (RecyclerView) view.findViewById(R.id.fr_bi_filter_label_recycler_view);
        adapter = new IFParaTreeLabelRecyclerAdapter(context, dataList);
        treeLabelRecyclerView.setAdapter(adapter);
        emptyView = (TextView) view.findViewById(R.id.fr_bi_filter_label_empty_view);
    }

    @Override
    public void setValue(String str) {

    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getValue() {
        // Starts as an empty JSON array string, which is what comes back if reading the selection
        // throws.
        String result = new JSONArray().toString();
        try {
            result = adapter.getSelectedArray().toString();
        } catch (JSONException e) {
            IFLogger.error("Error in get JSONArray!");
        }
        return result;
    }

    public void updateData(@Nullable List<IFParaTreeLabelData> data) {
        // Null keeps the old list contents and only swaps to the empty view; an empty but non-null
        // list shows the recycler with no rows, not the empty view.
        if (data == null) {
            treeLabelRecyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            treeLabelRecyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            dataList.clear();
            dataList.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnSelectListener(IFParaTreeLabelRecyclerAdapter.OnSelectListener selectListener) {
        adapter.setOnSelectListener(selectListener);
    }

    public void clean() {

    }
}
