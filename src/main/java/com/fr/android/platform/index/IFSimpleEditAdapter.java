/*
 * Lists maps that carry "name" and "url" strings, each shown in an IFListItem4Phone row 50dp high.
 * A row tap calls onClickView with the row's position, and subclasses override it to react.
 * deleteItem edits the shared list without calling notifyDataSetChanged, so the caller must
 * refresh the view.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 编辑模式下所使用的adpater。
 */
public class IFSimpleEditAdapter extends BaseAdapter {

    protected List<Map<String, Object>> data;

    private Context context;
    private Animation rotationAnimation;

    public IFSimpleEditAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        // Rotates from 0 to 90 degrees around the view's centre over 180 ms, and does not keep the
        // end state.
        rotationAnimation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setDuration(180);
        rotationAnimation.setFillAfter(false);
    }

    public void deleteItem(int pos) {
        // A null list counts as size 0, and an out-of-range position is ignored rather than
        // thrown.
        int n = data == null ? 0 : data.size();
        if (pos < 0 || pos >= n) {
            return;
        }
        data.remove(pos);
    }

    protected boolean isTouchEventForbidden(int touchPos) {
        return false;
    }

    @Override
    public int getCount() {
        // Unlike deleteItem, this requires data to be non-null.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            IFListItem4Phone listItem = new IFListItem4Phone(context);

            AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50));
            listItem.setLayoutParams(itemParams);
            listItem.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_edit_text_background));
            convertView = listItem;
            holder.textView = listItem.getServerName();
            holder.url = listItem.getUrl();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Values are cast to String, so a non-String value throws ClassCastException; a missing
        // key sets null.
        holder.textView.setText((String) data.get(position).get("name"));
        holder.url.setText((String) data.get(position).get("url"));
        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than an old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(position);
            }
        });
        return convertView;
    }

    protected void onClickView(int position) {
    }

    static class ViewHolder {
        TextView textView;
        TextView url;
    }
}
