/*
 * Inflates one phone favorites row into this LinearLayout and hands its parts to the adapter:
 * checkbox image, cover image, hint text, content text and divider. setInEdit shows or hides the
 * checkbox, and setSelected picks its checked or unchecked image. Because setInEdit resets the
 * image to unselected, setSelected must run after it, which is the order the adapter uses when
 * binding.
 */
package com.fr.android.platform.index.collection;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;

public class IFContentsCollectionItemLayout extends LinearLayout {

    private ImageView mCheckBoxImage;
    private ImageView mCoverView;
    private TextView mHintText;
    private TextView mContentText;
    private View mLine;

    public IFContentsCollectionItemLayout(Context context) {
        this(context, null);
    }

    public IFContentsCollectionItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // ARGB color with alpha 0x55 (85 of 255, about one third opaque), so the parent background
        // shows through the white.
        setBackgroundColor(Color.parseColor("#55ffffff"));
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root attaches the layout's children here, so the lookups
        // below find them inside this row.
        View root = inflate(context, R.layout.fr_platform_collection_item_layout, this);
        mCheckBoxImage = (ImageView) root.findViewById(R.id.fr_platform_checkbox_image_view);
        mCoverView = (ImageView) root.findViewById(R.id.fr_platform_image_view);
        mContentText = (TextView) root.findViewById(R.id.fr_platform_content_text_view);
        mHintText = (TextView) root.findViewById(R.id.fr_platform_hint_text_view);
        mLine = root.findViewById(R.id.fr_platform_line);
    }

    public void setInEdit(boolean isInEdit) {
        if(isInEdit) {
            mCheckBoxImage.setImageResource(R.drawable.fr_unselected);
            mCheckBoxImage.setVisibility(VISIBLE);
        }
        else {
            mCheckBoxImage.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        if(isSelected) {
            mCheckBoxImage.setImageResource(R.drawable.fr_selected);
        }
        else {
            mCheckBoxImage.setImageResource(R.drawable.fr_unselected);
        }
    }

    public void setOnCheckBoxClicked(OnClickListener clickListener) {
        mCheckBoxImage.setOnClickListener(clickListener);
    }

    public ImageView getCheckBoxImage() {
        return mCheckBoxImage;
    }

    public ImageView getCoverView() {
        return mCoverView;
    }

    public TextView getHintText() {
        return mHintText;
    }

    public TextView getContentText() {
        return mContentText;
    }

    public View getLine() {
        return mLine;
    }
}
