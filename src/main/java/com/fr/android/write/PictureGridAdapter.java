/*
 * Feeds a grid of local pictures, where each item is a map whose "path" entry names an image file,
 * and tracks which positions are marked. Views are PictureGridItem instances reused through a
 * holder kept in the view's tag. Each bind scales the picture to a square a quarter of the screen
 * width wide and sets the marked or unmarked icon from the selection list.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {

    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private Context myContext;
    /**
     * Selected positions, stored as boxed Integers so that list removal goes by value, not by
     * index.
     */
    private List<Integer> selectedList = new ArrayList<Integer>();

    public PictureGridAdapter(Context context,
                              List<HashMap<String, String>> list) {
        this.myContext = context;
        this.list = list;
        selectedList.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static final class PictureViewHolder {
        public ImageView image;
        public ImageView selectedImage;
    }

    public void addSelected(int position) {
        // Duplicates are not checked; a position added twice needs two removeSelected calls before
        // it shows as unmarked.
        selectedList.add(new Integer(position));
    }

    public void removeAllSelected() {
        selectedList.clear();
    }

    public void removeSelected(int position) {
        // Boxing makes this remove(Object), so it drops the first entry equal to position, not the
        // entry at that index.
        selectedList.remove(new Integer(position));
    }

    public boolean isSelected(int position) {
        return selectedList.contains(new Integer(position));
    }

    public int selectedNumber() {
        return selectedList.size();
    }

    public List getSelectedList() {
        // Returns the live list, so changes made by the caller alter what getView draws.
        return selectedList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if (convertView == null) {

            PictureGridItem item = new PictureGridItem(myContext);
            convertView = item;
            holder = new PictureViewHolder();
            holder.image = item.getImageView();
            holder.selectedImage = item.getIsSelectedView();
            convertView.setTag(holder);

        } else {

            holder = (PictureViewHolder) convertView.getTag();
        }
        // The image is decoded on every call. If decoding fails, the view's image is
        // cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(list.get(position).get("path"));
        if (bitmap != null) {
            int width = this.myContext.getResources().getDisplayMetrics().widthPixels;
            // Shifting by 2 divides by four: a 1080-pixel-wide screen gives 270 by 270 thumbnails,
            // stretched whatever the image's aspect ratio.
            int picwidth = width >> 2;
            holder.image.setImageBitmap(Bitmap.createScaledBitmap(bitmap,
                    picwidth, picwidth, false));
        } else {
            holder.image.setImageBitmap(null);
        }

        if (selectedList.contains(new Integer(position))) {
            holder.selectedImage.setImageDrawable(IFResourceUtil
                    .getDrawableById(R.drawable.fr_multi_select));
        } else {
            holder.selectedImage.setImageDrawable(IFResourceUtil
                    .getDrawableById(R.drawable.fr_multi_unselect));
        }
        return convertView;
    }
}
