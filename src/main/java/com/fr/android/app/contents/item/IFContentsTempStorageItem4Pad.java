/*
 * Rebuilds the same kind of row for tablets, sized from the screen width instead of fixed dp
 * values. The cover sits inside a frame with an overlay on top of it, and the title and time hint
 * stack vertically beside it. A checkbox is pinned to the top-right corner. initViewContent
 * replaces the parent's content setup entirely, and setError paints the overlay's background
 * instead of an image.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.stable.IFDeviceUtils;

public class IFContentsTempStorageItem4Pad extends IFContentsTempStorageItem {
    /**
     * These fields are separate from the parent's private fields of the same names. The parent's
     * setError is overridden, so only these are used here.
     */
    private FrameLayout errorLayout;
    private LinearLayout errorMark;
    private static final int COVER_NUM = 4;
    private static final float COVER_RATIO = 0.45f;
    /**
     * Row height is this fraction of the screen width: a 1120px-wide screen gives 1120 ×
     * 0.08928572 ≈ 100px.
     */
    private static final float ITEM_HEIGHT_RATIO = 0.08928572f; // 高宽比

    public IFContentsTempStorageItem4Pad(Context context) {
        super(context);
    }

    @Override
    protected void initBaseLayout() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_pad_item_bg"));
        int height = (int) (IFDeviceUtils.getScreenWidth(getContext()) * ITEM_HEIGHT_RATIO);
        // AbsListView.LayoutParams are used because the item is placed directly as a list row.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Does not call super, so the parent's holder, error layout and image mark are never built
     * here. Every inherited view used by initViewLayout is created in this method instead.
     */
    @Override
    protected void initViewContent() {
        // Splits the screen width into four cover slots and takes 45% of one. On a 1120px screen
        // that is 1120 / 4 = 280, then 280 × 0.45 = 126px wide.
        int coverWidth = (int) ((IFDeviceUtils.getScreenWidth(getContext()) / COVER_NUM) * COVER_RATIO);
        int defaultMargin = IFHelper.dip2px(getContext(), 5);

        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        coverView.setLayoutParams(new LinearLayout.LayoutParams(coverWidth, LayoutParams.MATCH_PARENT));

        textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(16);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

        // initViewLayout adds timeHint to the text column, so it relies on this call having
        // created it.
        initTimeHint();

        checkBox = new ImageView(getContext());
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 15), IFHelper.dip2px(
                getContext(), 15)));
        checkBox.setScaleType(ImageView.ScaleType.FIT_XY);

        errorLayout = new FrameLayout(getContext());
        errorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        coverLayout = new LinearLayout(getContext());
        coverLayout.setPadding(IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(
                getContext(), 6), IFHelper.dip2px(getContext(), 6));
        coverLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textLayout.setGravity(Gravity.CENTER_VERTICAL);

        checkBoxLayout = new LinearLayout(getContext());
        // MATCH_PARENT width makes the checkbox holder take the rest of the row after the cover
        // and text. With RIGHT|TOP gravity and 5dp padding, that puts the 15dp checkbox in the
        // top-right corner.
        checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        checkBoxLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
        checkBoxLayout.setPadding(defaultMargin, defaultMargin, defaultMargin, defaultMargin);

        errorMark = new LinearLayout(getContext());
        // Filling the frame lets the failure background cover the whole cover area, including its
        // 6dp padding.
        errorMark.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void initViewLayout() {
        coverLayout.addView(coverView);
        // A FrameLayout draws later children on top, so adding the cover before errorMark keeps
        // the failure overlay above the image.
        errorLayout.addView(coverLayout);
        errorLayout.addView(errorMark);
        addView(errorLayout);

        textLayout.addView(textView);
        textLayout.addView(timeHint);
        addView(textLayout);

        checkBoxLayout.addView(checkBox);
        addView(checkBoxLayout);
    }

    /**
     * Uses a background instead of an image source, because the mark here is a LinearLayout.
     * TRANSPARENT clears the overlay while keeping its size.
     */
    @Override
    public void setError(boolean error) {
        if (errorMark != null) {
            if (error) {
                errorMark.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_submit_failed_pad"));
            } else {
                errorMark.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Left empty, since this layout never attaches the inherited line view.
     */
    @Override
    public void setNoLine(boolean noLine) {}

}
