/*
 * Builds one grid cell for the main page: a vertical stack of a circular cover image, with a small
 * update badge over its top-right corner, above a centred one-line caption. The getters expose the
 * caption, the image and the badge so callers can fill them and show or hide the badge.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.CircleImageView;

public class IFMainPageGridItem extends LinearLayout {

    /**
     * TEXT_SIZE is in sp, because setTextSize with a single argument uses sp. The other three
     * constants are dp values: badge width and height, badge inset from the top and right, and the
     * gap above the caption.
     */
    private static final int TEXT_SIZE = 13;
    private static final int PUSH_RADIUS = 11;
    private static final int MARGIN = 8;
    private static final int PADDING = 5;
    private TextView baseLineText;
    private CircleImageView coverImage;
    private ImageView pushNote;

    public TextView getBaseLineText() {
        return baseLineText;
    }

    public CircleImageView getCoverImage(){
        return coverImage;
    }

    public ImageView getPushNote() {
        return pushNote;
    }

    public IFMainPageGridItem(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);

        // dp values are converted to pixels for this context before they are used as sizes and
        // margins.
        final int radius = IFHelper.dip2px(context, PUSH_RADIUS);
        final int margin = IFHelper.dip2px(context, MARGIN);

        pushNote = new ImageView(context);
        pushNote.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_platform_update_decoration));
        RelativeLayout.LayoutParams pushNoteParams =
                new RelativeLayout.LayoutParams(radius, radius);
        // Right alignment with top and right margins puts the badge in the top-right corner. It is
        // added to the RelativeLayout after the cover, so it draws on top of the image.
        pushNoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pushNoteParams.setMargins(0, margin, margin, 0);
        pushNote.setLayoutParams(pushNoteParams);

        // The cover fills its wrapper and gets a 6 dp white border.
        coverImage = new CircleImageView(context);
        coverImage.setBorderColor(Color.WHITE);
        coverImage.setBorderWidth(IFHelper.dip2px(context, 6));
        coverImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout imageWrapLayout = new LinearLayout(context);
        // 100 dp box: on a pad the wrapper is a fixed square, while on a phone only the height is
        // fixed and the width wraps the image.
        int size = IFHelper.dip2px(context, 100);
        if (IFDeviceUtils.isPad()) {
            imageWrapLayout.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        } else {
            imageWrapLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, size));
        }
        imageWrapLayout.setGravity(Gravity.CENTER);

        RelativeLayout imageFLayout = new RelativeLayout(context);
        imageFLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
        imageFLayout.addView(coverImage);
        imageFLayout.addView(pushNote);
        imageWrapLayout.addView(imageFLayout);

        baseLineText = new TextView(context);
        baseLineText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        baseLineText.setPadding(0, IFHelper.dip2px(context, PADDING), 0, 0);
        baseLineText.setGravity(Gravity.CENTER);
        baseLineText.setTextSize(TEXT_SIZE);
        baseLineText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // Long captions stay on one line and are cut with an ellipsis at the end.
        baseLineText.setEllipsize(TextUtils.TruncateAt.END);
        baseLineText.setSingleLine();

        addView(imageWrapLayout);
        addView(baseLineText);
    }
}
