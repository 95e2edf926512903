/*
 * Tablet content tile built like the phone row: it inflates its layout onto a drawable background,
 * keeps cover, hint, content and checkbox views, and runs the same long-press marquee on the
 * content text. One check area serves two modes. setInEdit only toggles its visibility, while
 * setUpdated also swaps the check image, so whichever is called last decides what is shown.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;

public class IFContentItemPadLayout extends LinearLayout {

    private ImageView coverImage;

    private ImageView checkImage;

    private TextView hintText;

    private TextView contentText;

    private LinearLayout checkLayout;

    public IFContentItemPadLayout(Context context) {
        this(context, null);
    }

    public IFContentItemPadLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.fr_pad_item_bg);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.fr_platform_content_item_pad_layout, this);
        coverImage = (ImageView) view.findViewById(R.id.fr_platform_cover_image);
        hintText = (TextView) view.findViewById(R.id.fr_platform_hint_text_view);
        contentText = (TextView) view.findViewById(R.id.fr_platform_content_text_view);
        checkImage = (ImageView) view.findViewById(R.id.fr_platform_checkbox_image_view);
        checkLayout = (LinearLayout) view.findViewById(R.id.fr_platform_checkbox_layout);
        // A long press switches the content text to a scrolling marquee; the selection is needed
        // for it to animate.
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                contentText.setSelected(true);
                return true;
            }
        });
        // On release or cancel the text goes back to an end ellipsis. Returning false keeps the
        // TextView's own touch handling, including long-click detection.
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        contentText.setEllipsize(TextUtils.TruncateAt.END);
                        contentText.setSelected(false);
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public TextView getContentText() {
        return contentText;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public ImageView getCheckImage() {
        return checkImage;
    }

    public LinearLayout getCheckLayout() {
        return checkLayout;
    }

    public TextView getHintText() {
        return hintText;
    }

    /**
     * Shows or hides the check area without touching its image, so after setUpdated(true) and then
     * setInEdit(true) the update decoration is still shown.
     */
    public void setInEdit(boolean isInEdit) {
        if (isInEdit) {
            checkLayout.setVisibility(VISIBLE);
        } else {
            checkLayout.setVisibility(GONE);
        }
    }

    /**
     * True puts the update decoration in the check area and shows it. False blanks the image with
     * a transparent drawable and hides the area, which also undoes an earlier setInEdit(true).
     */
    public void setUpdated(boolean isUpdated) {
        if (isUpdated) {
            checkImage.setImageResource(R.drawable.fr_platform_update_decoration);
            checkLayout.setVisibility(VISIBLE);
        } else {
            checkImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            checkLayout.setVisibility(GONE);
        }
    }

}
