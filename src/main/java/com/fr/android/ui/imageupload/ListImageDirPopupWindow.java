/*
 * Builds a popup list of image folders. Each row shows the folder's first image as a thumbnail,
 * with its name and count beside it. The list view and each row are built in code rather than
 * inflated from layouts. `initViews()` creates `mListDir` and its adapter over the base class's
 * `mDatas`, and `initEvents()` attaches the click handler to it. `initViews()` must therefore run
 * first. A click passes the folder at that position to the listener registered through
 * `setOnImageDirSelected`.
 */
package com.fr.android.ui.imageupload;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.imageupload.bean.ImageFolder;
import com.fr.android.ui.imageupload.utils.BasePopupWindowForListView;
import com.fr.android.ui.imageupload.utils.CommonAdapter;
import com.fr.android.ui.imageupload.utils.ImageViewHolder;

import java.util.List;

public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFolder>
{

    /**
     * Created in initViews; null until then.
     */
    private ListView mListDir;

    /**
     * Optional; while null, row clicks are ignored.
     */
    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, List<ImageFolder> datas, View contentView)
    {
        // Arguments are handed to the base constructor in its own order: content view, size, a
        // true flag, then the data list.
        super(contentView, width, height, true, datas);
    }

    /**
     * Empty hook; this popup needs no setup before the views are built.
     */
    @Override
    public void init()
    {

    }

    @Override
    public void initViews()
    {
        // context and mDatas are fields of the base class.
        mListDir = new ListView(context);
        mListDir.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        mListDir.setDividerHeight(2);
        // The divider is 2 raw pixels tall, not dp.
        mListDir.setDivider(new ColorDrawable(Color.parseColor("#EEE3D9")));
        // The adapter reads the same mDatas list that the click handler indexes, so a list
        // position maps to the folder shown in that row.
        mListDir.setAdapter(new CommonAdapter<ImageFolder>(context, mDatas)
        {
            @Override
            public void convert(ImageViewHolder helper, ImageFolder item)
            {
                // Every call builds a fresh row and installs it as the holder's view, so rows are
                // rebuilt rather than reused here.
                RelativeLayout layout = new RelativeLayout(context);
                layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                layout.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5),
                        IFHelper.dip2px(context, 5));
                layout.setBackgroundColor(Color.WHITE);
                // 左侧图片
                ImageView mImageView = new ImageView(context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 100), IFHelper.dip2px(context, 100));
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                mImageView.setLayoutParams(lp);
                mImageView.setBackgroundResource(R.drawable.fr_pic_dir);
                // This padding is in raw pixels, unlike the dp-based sizes around it.
                mImageView.setPadding(24, 18, 24, 34);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The id lets the text block below anchor with RIGHT_OF; without it that rule
                // would have nothing to align to.
                mImageView.setId(R.id.fr_list_image_dir_popup_window_image);
                layout.addView(mImageView);

                // 右侧文字说明
                LinearLayout layoutText = new LinearLayout(context);
                RelativeLayout.LayoutParams lpDir = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpDir.addRule(RelativeLayout.RIGHT_OF, R.id.fr_list_image_dir_popup_window_image);
                lpDir.addRule(RelativeLayout.CENTER_VERTICAL);
                lpDir.setMargins(IFHelper.dip2px(context, 15), 0, 0, 0);
                layoutText.setLayoutParams(lpDir);
                layoutText.setOrientation(LinearLayout.VERTICAL);
                layout.addView(layoutText);
                TextView mDirName = new TextView(context);
                mDirName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mDirName.setText(item.getName());
                layoutText.addView(mDirName);
                TextView mDirCount = new TextView(context);
                mDirCount.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The count is joined to the localized text with no separator, so a count of 12
                // renders as "12" followed directly by that string.
                mDirCount.setText(item.getCount() + IFResourceUtil.getStringById(R.string.fr_photos));
                layoutText.addView(mDirCount);
                // The row is tagged with its holder before the thumbnail is loaded through the
                // holder.
                helper.mConvertView = layout;
                helper.mConvertView.setTag(helper);
                helper.setImageByUrl(mImageView, item.getFirstImagePath());

            }
        });
        setContentView(mListDir);
    }

    /**
     * Replaces any earlier listener; passing null turns clicks off.
     */
    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected)
    {
        this.mImageDirSelected = mImageDirSelected;
    }

    @Override
    protected void beforeInitWeNeedSomeParams(Object... params)
    {

    }

    @Override
    public void initEvents()
    {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mImageDirSelected != null)
                {
                    // The position indexes mDatas directly, matching the adapter's order.
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
    }

    /**
     * Callback receiving the folder the user tapped.
     */
    public interface OnImageDirSelected
    {
        void selected(ImageFolder folder);
    }

}
