/*
 * Builds a pad-sized temp-storage tile. It sets the tile's background, inflates a pad item layout
 * into itself and caches the cover image, checkbox image and frame, notice icon and text view.
 * Callers reach those views through the getters.
 */
package com.fr.android.platform.settings.offline;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;

public class IFContentTempStoragePadItemLayout extends LinearLayout {

    private TextView contentText;
    private ImageView coverImage;
    private IFNoticeIcon noticeIcon;
    private FrameLayout checkLayout;
    private ImageView checkImage;

    public IFContentTempStoragePadItemLayout(Context context) {
        this(context, null);
    }

    public IFContentTempStoragePadItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The background is set on this layout itself, before the inflated children are added to
        // it.
        setBackgroundResource(R.drawable.fr_pad_item_bg);
        initViews(context);
    }

    private void initViews(Context context) {

        // With this as root, the inflated children are attached here and inflate returns this
        // layout. The lookups below therefore search this tile's own subtree.
        View v = inflate(context, R.layout.fr_platform_content_temp_storage_pad_item, this);
        coverImage = (ImageView) v.findViewById(R.id.fr_platform_cover_image);
        checkImage = (ImageView) v.findViewById(R.id.fr_platform_checkbox_image_view);
        checkLayout = (FrameLayout) v.findViewById(R.id.fr_platform_checkbox_layout);
        noticeIcon = (IFNoticeIcon) v.findViewById(R.id.fr_platform_noticeIcon);
        contentText = (TextView) v.findViewById(R.id.fr_platform_content_text_view);
    }

    public FrameLayout getCheckLayout() {
        return checkLayout;
    }

    public IFNoticeIcon getNoticeIcon() {
        return noticeIcon;
    }

    public ImageView getCheckImage() {
        return checkImage;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public TextView getContentText() {
        return contentText;
    }


}
