/*
 * Backs a list of drill choices with a JSONArray and shows each entry's "name" as a small centred
 * single-line TextView on white. Views are recycled through a holder stored in the view tag.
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

public class IFBIDrillListAdapter extends BaseAdapter {

    private Context context;
    private JSONArray drillArray;

    public IFBIDrillListAdapter(Context context, JSONArray drillArray) {
        this.context = context;
        this.drillArray = drillArray;
    }

    @Override
    public int getCount() {
        // A null array shows an empty list.
        return drillArray == null ? 0 : drillArray.length();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed here, so callers read the array by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrillItemHolder target;
        // A recycled view is reused only if it carries a holder tag.
        if (convertView != null && convertView.getTag() != null) {
            target = (DrillItemHolder) convertView.getTag();
        } else {
            target = new DrillItemHolder();
            convertView = new TextView(context);
            target.textView = (TextView) convertView;
            // Fixed cell size of 60 by 22 dp, converted to pixels with IFHelper.
            target.textView.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(context, 60f), IFHelper.dip2px(context, 22f)));
            target.textView.setGravity(Gravity.CENTER);
            target.textView.setSingleLine();
            target.textView.setEllipsize(TextUtils.TruncateAt.END);
            target.textView.setTextSize(11f);
            target.textView.setBackgroundColor(Color.WHITE);
            convertView.setTag(target);
        }

        JSONObject drillItem = drillArray.optJSONObject(position);
        if (drillItem != null) {
            target.textView.setText(drillItem.optString("name"));
        } else {
            target.textView.setText("");
        }

        return convertView;
    }

    private class DrillItemHolder {
        public TextView textView;
    }
}
