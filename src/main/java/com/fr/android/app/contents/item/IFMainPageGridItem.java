/*
 * Builds a grid cell for the main page: a circular, white-bordered cover with a small badge in its
 * top-right corner, above a one-line centred title. All views are created in the constructor.
 * Callers fill in the image and text, and show or hide the badge, through the three getters. The
 * cover holder is a fixed square on tablets and a fixed height on phones. The badge can be
 * positioned over the cover because both share a RelativeLayout wrapper.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.CircleImageView;
import com.fr.android.utils.IFContextManager;

public class IFMainPageGridItem extends LinearLayout {

    private TextView baseLineText;
    private CircleImageView coverImage;
    private ImageView pushNote;

    private static final int MARGIN = 8;
    /**
     * Used as both the width and the height of the badge, so it is an 11dp square.
     */
    private static final int PUSH_RADIUS = 11;
    private static final int PADDING = 5;

    public IFMainPageGridItem(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // AbsListView.LayoutParams are needed because the cell is handed straight to a grid as a
        // child.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        int buttonSize = IFHelper.dip2px(context, PUSH_RADIUS);
        int margin = IFHelper.dip2px(context, MARGIN);
        pushNote = new ImageView(context);
        pushNote.setImageDrawable(IFResourceUtil.getDrawableById(context, "update_decoration"));
        // These are RelativeLayout params because the badge's parent is coverWrapper. The
        // alignment rule and the 8dp top and right margins keep it inside the cover's top-right
        // corner.
        RelativeLayout.LayoutParams noteLayoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        noteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        noteLayoutParams.setMargins(0, margin, margin, 0);
        pushNote.setLayoutParams(noteLayoutParams);

        coverImage = new CircleImageView(context);
        coverImage.setBorderColor(Color.WHITE);
        coverImage.setBorderWidth(IFHelper.dip2px(context, 6));
        coverImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout coverHolder = new LinearLayout(context);
        // Tablets get a fixed 100 × 100dp square. Phones keep the 100dp height but let the width
        // follow the wrapped cover, and the holder's CENTER gravity keeps the cover in the middle
        // either way.
        if (IFContextManager.isPad()) {
            coverHolder.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 100), IFHelper.dip2px(
                    context, 100)));
        } else {
            coverHolder.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, IFHelper.dip2px(
                    context, 100)));
        }
        coverHolder.setGravity(Gravity.CENTER);
        // The RelativeLayout lets the badge overlap the cover image instead of being stacked
        // beside it, which a LinearLayout would do.
        RelativeLayout coverWrapper = new RelativeLayout(context);
        coverWrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        coverWrapper.addView(coverImage);
        coverWrapper.addView(pushNote);

        coverHolder.addView(coverWrapper);

        baseLineText = new TextView(context);
        baseLineText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // The 5dp top padding spaces the title from the cover. Single-line with an end ellipsis
        // keeps long names from changing the cell's height.
        baseLineText.setPadding(0, IFHelper.dip2px(context, PADDING), 0, 0);
        baseLineText.setGravity(Gravity.CENTER);
        baseLineText.setTextSize(17);
        baseLineText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        baseLineText.setEllipsize(TextUtils.TruncateAt.END);
        baseLineText.setSingleLine();

        addView(coverHolder);
        addView(baseLineText);
    }

    /**
     * Returns the live child view, so any change a caller makes shows at once in this cell.
     */
    public TextView getBaseLineText() {
        return baseLineText;
    }

    public CircleImageView getCoverImage() {
        return coverImage;
    }

    public ImageView getPushNote() {
        return pushNote;
    }

}
