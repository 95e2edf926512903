/*
 * Shows one group of selectable labels in a RecyclerView, and swaps in an empty-state text view
 * when no group is given. mDataList always holds exactly one group at index 0: initData adds a
 * placeholder, and updateData replaces that group, so every refresh only notifies row 0. getValue
 * turns the selected items, except an unlimited entry, into a JSON object with a type and a value
 * array. Call isSupportAllSelect before updateData, because the unlimited entry is only removed
 * when data arrives.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.data.IFParaTreeLabelData;
import com.fr.android.bi.parameter.data.IFParaTreeLabelRecyclerAdapter;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreTextLabelEditor extends CoreBaseEditor {
    /**
     * The adapter is built on this list, so it must keep exactly one element; otherwise
     * notifyItemChanged(0) would not cover the shown data.
     */
    private List<IFParaTreeLabelData> mDataList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private IFParaTreeLabelRecyclerAdapter mAdapter;
    private IFParaTreeLabelData mData;
    private boolean mSupportAllSelect = true;

    public CoreTextLabelEditor(Context context) {
        super(context);
        initData();
        initView(context);
    }

    private void initData() {
        // This empty placeholder lets getValue and clearSelected work before any data arrives;
        // getValue then yields a type of 1 and an empty value array.
        mData = new IFParaTreeLabelData("",new ArrayList<IFParaTreeLabelData.Item>());
        mDataList.add(mData);
    }

    public void clearSelected(){
        if (mData != null) {
            List<IFParaTreeLabelData.Item> dataList = mData.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                // When all-select is supported, the first item is taken as the all-select entry.
                // For example, three items end as [selected, unselected, unselected]; without
                // all-select, all three end unselected.
                if (i == 0 && mSupportAllSelect) {
                    dataList.get(i).setSelected(true);
                } else {
                    dataList.get(i).setSelected(false);
                }
            }
            mAdapter.notifyItemChanged(0);
        }
    }

    private void initView(Context context) {
        // The layout is inflated without attaching, so that it can be added explicitly with
        // addView on the next line.
        View layout = LayoutInflater.from(context).inflate(R.layout.fr_bi_filter_label_layout, this, false);
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.fr_bi_filter_label_recycler_view);
        mEmptyView = (TextView) layout.findViewById(R.id.fr_bi_filter_label_empty_view);
        addView(layout);
        mAdapter = new IFParaTreeLabelRecyclerAdapter(context, mDataList);
        mAdapter.setOnSelectListener(new IFParaTreeLabelRecyclerAdapter.OnSelectListener() {
            @Override
            public void onSelect(boolean isSelectUnlimited) {
                // The whole group is bound as a single row, so any selection change re-binds row
                // 0.
                mAdapter.notifyItemChanged(0);
            }
        });
        mAdapter.setLineNotShow();
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setValue(@Nullable String value) {
    }


    /**
     * For example, with A selected, B unselected and the unlimited item selected, the result holds
     * only A's data in its value array. Picking only the unlimited item therefore gives an empty
     * array.
     */
    @Override
    public String getValue() {
        if (mData == null) {
            return new JSONObject().toString();
        }
        JSONArray array = new JSONArray();
        List<IFParaTreeLabelData.Item> dataList =  mData.getDataList();
        for (IFParaTreeLabelData.Item item : dataList) {
            if (item.isSelected() && !item.isUnLimited()) {
                array.put(item.getData());
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("type", 1);
            object.put("value", array);
        } catch (JSONException e) {
            // On failure the error is logged, and whatever the object holds so far is still
            // returned.
            IFLogger.error(e.getMessage());
        }
        return object.toString();
    }

    public void updateData(@Nullable IFParaTreeLabelData data) {
        if (data == null) {
            // A null group only changes visibility. mData keeps the previous group, so getValue
            // still reports that group's selection.
            mEmptyView.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(GONE);
        }else{
            mData = data;
            mEmptyView.setVisibility(GONE);
            mRecyclerView.setVisibility(VISIBLE);
            if (!mSupportAllSelect) {
                // This changes the list of the data object passed in, not a copy of it.
                handleNotSupportAllSelect();
            }
            mDataList.set(0, mData);
            mAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Only the first item flagged as unlimited is removed; the loop stops right after it.
     */
    private void handleNotSupportAllSelect() {
        List<IFParaTreeLabelData.Item> dataList = mData.getDataList();
        if (dataList != null && dataList.size() > 0) {
            Iterator<IFParaTreeLabelData.Item> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                IFParaTreeLabelData.Item next = iterator.next();
                if (next.isUnLimited()) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void isSupportAllSelect(boolean isSupportAllSelect) {
        // The current items are left as they are. The flag takes effect on the next updateData or
        // clearSelected.
        mSupportAllSelect = isSupportAllSelect;
        mAdapter.isSupportAllSelect(isSupportAllSelect);
    }
}
