/*
 * Adapts a JSON array of drill entries into single-line TextView rows for a ListView, showing each
 * entry's name. Row 0 is built as a short left-aligned row and every later row as a taller
 * centered one. getViewTypeCount and getItemViewType report these as two types, so a recycled
 * header view is only handed back for position 0.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFBIDrillTableListAdapter extends BaseAdapter {

    private Context context;
    private JSONArray drillArray;

    public IFBIDrillTableListAdapter(Context context, JSONArray drillList) {
        this.context = context;
        this.drillArray = drillList;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list instead of a crash.
        return null == drillArray ? 0 : drillArray.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the branch in getView: type 0 is the 20dp header, type 1 the 40dp rows.
        return 0 == position ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrillItemHolder holder;

        // A view without a tag was not built here, so a fresh TextView and holder are made;
        // otherwise the cached holder is reused and only the text changes below.
        if (null == convertView || convertView.getTag() == null) {
            holder = new DrillItemHolder();
            convertView = new TextView(context);
            holder.textView = (TextView) convertView;

            if (0 == position) {
                holder.textView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 20)));
                holder.textView.setGravity(Gravity.LEFT);
            } else {
                holder.textView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
                holder.textView.setGravity(Gravity.CENTER);
            }
            holder.textView.setSingleLine();
            holder.textView.setEllipsize(TextUtils.TruncateAt.END);
            holder.textView.setTextSize(11f);
            holder.textView.setBackgroundColor(Color.WHITE);
            convertView.setTag(holder);
        } else {
            holder = (DrillItemHolder) convertView.getTag();
        }
        // optJSONObject gives null for a non-object element, which is shown as empty text so a
        // reused row never keeps an older label.
        JSONObject dimen = drillArray.optJSONObject(position);
        if (null != dimen) {
            holder.textView.setText(dimen.optString("name"));
        } else {
            holder.textView.setText("");
        }
        return convertView;
    }

    private class DrillItemHolder {
        public TextView textView;
    }
}
