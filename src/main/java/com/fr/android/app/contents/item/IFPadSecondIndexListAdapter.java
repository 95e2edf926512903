/*
 * Feeds a tablet list with one circular icon and name per entry from a list of maps. getView
 * recycles rows through the view tag and sets the text from the "name" entry. getIcon then asks
 * IFUIHelper for the bitmap named by the "image" entry, applying the result to the row through a
 * callback.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fr.android.app.contents.LoadCoverCallback;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

public class IFPadSecondIndexListAdapter extends BaseAdapter {

    protected List<Map<String, Object>> data;
    protected Context context;

    public IFPadSecondIndexListAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {

        // A null list is treated as empty, so the list view asks for no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {

        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IFPadSecondIndexListItem item;
        // A recycled view is reused only if it carries its item in the tag. Otherwise a new
        // 120dp-tall item is built and tagged with itself.
        if (convertView == null || convertView.getTag() == null) {
            item = new IFPadSecondIndexListItem(context);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(
                    context, 120)));
            convertView = item;
            convertView.setTag(item);
        } else {
            item = (IFPadSecondIndexListItem) convertView.getTag();
        }
        // No null check on data is needed here: getCount returns 0 when data is null, so getView
        // is not reached.
        Map<String, Object> node = data.get(position);
        if (node != null) {
            getIcon(node, item);
            // Concatenating with "" turns any value into its string form, null included.
            item.setText(node.get("name") + "");
        }
        return convertView;
    }

    /**
     * item is final so the anonymous callback can capture it and set the icon whenever loading
     * finishes.
     */
    protected void getIcon(Map<String, Object> node, final IFPadSecondIndexListItem item) {
        String key = node.get("image") + "";
        IFUIHelper.getBitmap(context, key, node, new LoadCoverCallback() {
            @Override
            public void doWhenLoadCoverSucceed(Bitmap bitmap) {
                item.setIcon(bitmap);
            }

            @Override
            public void doWhenLoadCoverFailed() {
                // On failure, a drawable resource looked up by name replaces the cover.
                item.setIcon(IFResourceUtil.getDrawableId(context, "a"));
            }
        });
    }

}
