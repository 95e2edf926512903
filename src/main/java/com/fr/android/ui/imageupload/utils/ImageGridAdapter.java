/*
 * Grid adapter for the images of one directory, where each cell is a thumbnail with a check mark
 * in its corner. Selection lives in the static `mSelectedImage` list of full paths, each built as
 * `dirPath + "/" + item`. That list is shared by every instance and by anyone holding the list
 * from `getSelected()`. The constructor clears it and reseeds it from `hasUpNames` and
 * `tmpSelectImages`. Tapping a cell toggles its entry. In single-choice mode a tap also unmarks
 * the previous cell and redraws the grid. After each accepted toggle the optional `SelectHandler`
 * is told to sync its count.
 */
package com.fr.android.ui.imageupload.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.report.R;
import com.fr.android.stable.IFConstants;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.LinkedList;
import java.util.List;

public class ImageGridAdapter extends CommonAdapter<String> {
    /**
     * 120 dp converted to pixels once; used as every cell's image height.
     */
    private int imageHeight;
    private String mDirPath;
    /**
     * Static, so all adapters share one selection. Entries are matched against dirPath + "/" +
     * item.
     */
    public static List<String> mSelectedImage = new LinkedList<String>();
    private Context mContext;

    /**
     * The most recently marked cell's views, used in single-choice mode to clear the old mark.
     */
    private ImageView previousChoice;
    private ImageView previousImage;
    private SelectHandler handler;
    private boolean singleChoose = false;

    public ImageGridAdapter(Context context, List<String> mDatas, String dirPath, String hasUpNames,
                            List<String> tmpSelectImages) {
        super(context, mDatas);
        mDirPath = dirPath;
        mContext = context;
        imageHeight = IFHelper.dip2px(context, 120);
        // Clearing first drops whatever an earlier adapter left in the shared list.
        mSelectedImage.clear();
        if (IFStringUtils.isNotEmpty(hasUpNames)) {
            // Split on commas, so "a.png,b.png" adds two entries as written. These only match
            // cells if they are full paths.
            String[] values = hasUpNames.split(",");
            for (int i = 0; i < values.length; i++) {
                mSelectedImage.add(values[i]);
            }
        }
        // A null list counts as empty. Only paths not already present are added, so duplicates
        // from the two sources merge.
        int size = tmpSelectImages == null ? 0 : tmpSelectImages.size();
        for (int i = 0; i < size; i++) {
            if (!mSelectedImage.contains(tmpSelectImages.get(i))) {
                mSelectedImage.add(tmpSelectImages.get(i));
            }
        }
    }

    /**
     * Clears the shared list, which affects every instance and holder of it.
     */
    public void clearSelected() {
        mSelectedImage.clear();
    }

    @Override
    public void convert(final ImageViewHolder helper, final String item) {
        // 设置no_pic
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        final ImageView mImageView = new ImageView(mContext);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);

        mImageView.setLayoutParams(lp1);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Placeholder background shown until the thumbnail loads.
        mImageView.setBackgroundResource(R.drawable.fr_pic_empty);

        layout.addView(mImageView);

        final ImageView mSelect = new ImageView(mContext);
        // A 26 dp check mark pinned to the top-right corner over the image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(IFHelper.dip2px(mContext, 26), IFHelper.dip2px(mContext, 26));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mSelect.setLayoutParams(lp);
        mSelect.setBackgroundDrawable(null);
        mSelect.setImageResource(R.drawable.fr_pic_unselected);
        layout.addView(mSelect);
        helper.mConvertView = layout;
        helper.mConvertView.setTag(helper);

        helper.setImageByUrl(mImageView, mDirPath + "/" + item);
        // The tint is cleared first and then reapplied below only for selected paths.
        mImageView.setColorFilter(null);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickAction(mSelect, mImageView, item);
            }
        });

        // When several cells are selected, the last one drawn becomes previousChoice and
        // previousImage.
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setImageResource(R.drawable.fr_pic_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
            previousChoice = mSelect;
            previousImage = mImageView;
        }
    }

    private void clickAction(ImageView mSelect, ImageView mImageView, String item) {
        // Deselecting needs no limit check; it removes the path and drops the tint.
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelectedImage.remove(mDirPath + "/" + item);
            mSelect.setImageResource(R.drawable.fr_pic_unselected);
            mImageView.setColorFilter(null);
        } else {
            if (singleChoose) {
                // Single-choice mode unmarks the earlier cell's views and empties the list, so the
                // new path becomes the only entry.
                if (previousChoice != null && previousImage != null) {
                    previousChoice.setImageResource(R.drawable.fr_pic_unselected);
                    previousImage.clearColorFilter();
                }
                previousChoice = mSelect;
                previousImage = mImageView;
                mSelectedImage.clear();
            } else {
                int alreadySelectedSize = mSelectedImage.size();
                // A new selection is refused only when the list already holds more than
                // IMAGE_MAX_NUM entries; a size equal to it still allows one more add.
                if (alreadySelectedSize > IFConstants.IMAGE_MAX_NUM) {
                    String mostEightPhotos = IFResourceUtil.getStringById(R.string.fr_most_eight_photos);
                    IFUIMessager.toast(mContext, mostEightPhotos, 300);
                    // Returning here also skips the handler notification, since nothing changed.
                    return;
                }
            }
            mSelectedImage.add(mDirPath + "/" + item);

            mSelect.setImageResource(R.drawable.fr_pic_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }

        if (singleChoose) {
            // Redraws the grid so convert reapplies marks from the list for every visible cell.
            notifyDataSetChanged();
        }
        if (handler != null) {
            // Runs after both adds and removals so the handler's count tracks the list.
            handler.syncSelectedNum();
        }
    }

    public List<String> getSelected() {
        // Returns the live static list, not a copy.
        return mSelectedImage;
    }

    public void setSingleChoose(boolean single) {
        // Defaults to false, which allows multiple selection.
        singleChoose = single;
    }

    public void setSelectHandler(SelectHandler handler) {
        this.handler = handler;
    }

}
