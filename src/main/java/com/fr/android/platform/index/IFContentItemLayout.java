/*
 * Content row view: the constructor paints a translucent white background, inflates the item
 * layout into itself and keeps its cover image, line, hint text, content text and red-dot views
 * for the getters. The content text scrolls as a marquee while it is long-pressed. The long-click
 * listener starts the marquee, and the touch listener ends it on release or cancel.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;

public class IFContentItemLayout extends LinearLayout {

    private ImageView mCoverImageView;

    private ImageView mRedDotView;

    private View mLineView;

    private TextView mHintTextView;

    private TextView mContentTextView;

    public IFContentItemLayout(Context context) {
        this(context, null);
    }

    public IFContentItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // #55ffffff is white with alpha 0x55, so whatever lies behind the row shows through.
        setBackgroundColor(Color.parseColor("#55ffffff"));
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's children here, so the lookups below
        // search this view's own subtree.
        View view = inflate(context, R.layout.fr_platform_content_item_layout, this);
        mCoverImageView = (ImageView) view.findViewById(R.id.fr_platform_image_view);
        mLineView = view.findViewById(R.id.fr_platform_line);
        mHintTextView = (TextView) view.findViewById(R.id.fr_platform_hint_text_view);
        mContentTextView = (TextView) view.findViewById(R.id.fr_platform_content_text_view);
        mRedDotView = (ImageView) view.findViewById(R.id.fr_platform_red_dot_view);
        mContentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mContentTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A marquee only animates while the TextView is selected, so selection is set
                // along with the ellipsize mode.
                mContentTextView.setSelected(true);
                return true;
            }
        });
        mContentTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Restores the end ellipsis and clears selection, which stops the marquee
                        // that the long click started.
                        mContentTextView.setEllipsize(TextUtils.TruncateAt.END);
                        mContentTextView.setSelected(false);
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the TextView still handles it
                // itself, and that is what lets the long click fire.
                return false;
            }
        });
    }

    public ImageView getCoverImageView() {
        return mCoverImageView;
    }

    public View getLineView() {
        return mLineView;
    }

    public TextView getHintTextView() {
        return mHintTextView;
    }

    public TextView getContentTextView() {
        return mContentTextView;
    }

    public ImageView getRedDotView() {
        return mRedDotView;
    }
}
