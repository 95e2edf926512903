/*
 * Builds a vertical tablet tile with a 90dp circular icon above a single-line caption of the same
 * width. Adapters set the caption and the icon, which may come from a Drawable, a resource id or a
 * Bitmap. setSelected enlarges the icon by 10%, removes its border and plays a short grow
 * animation. Deselecting restores the 90dp size and the 6dp white border.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.CircleImageView;

public class IFPadSecondIndexListItem extends LinearLayout {
    private CircleImageView itemImage;
    private TextView itemText;

    private static final int IMAGE_SIZE = 90;
    /**
     * The animation starts at 83% and grows to 100% of the enlarged selected size, scaling about
     * the icon's centre.
     */
    private static final float FROM_RATIO = 0.83f;
    private static final float TO_RATIO = 1.0f;
    private static final float PIVOT_VALUE = 0.5f;
    private static final double SIZE_RATIO = 1.1;
    private static final int DURATION_MILLIS = 200;

    /**
     * The order is required: initViewLayout adds the views that initViewContent creates.
     */
    public IFPadSecondIndexListItem(Context context) {
        super(context);
        initBaseLayout();
        initViewContent();
        initViewLayout();
    }

    private void initBaseLayout() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initViewContent() {
        int size = IFHelper.dip2px(getContext(), IMAGE_SIZE);

        itemImage = new CircleImageView(getContext());
        itemImage.setBorderColor(Color.WHITE);
        itemImage.setBorderWidth(IFHelper.dip2px(getContext(), 6));
        itemImage.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        itemText = new TextView(getContext());
        // The caption is as wide as the icon, so long names are cut off with an ellipsis instead
        // of widening the tile.
        itemText.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        itemText.setGravity(Gravity.CENTER_HORIZONTAL);
        itemText.setPadding(0, IFHelper.dip2px(getContext(), 6), 0, 0);
        itemText.setTextSize(15);
        itemText.setSingleLine();
        itemText.setEllipsize(TextUtils.TruncateAt.END);
        itemText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
    }

    private void initViewLayout() {
        addView(itemImage);
        addView(itemText);
    }

    public void setText(String text) {
        if (itemText != null) {
            itemText.setText(text);
        }
    }

    public void setIcon(Drawable drawable) {
        if (itemImage != null) {
            itemImage.setImageDrawable(drawable);
        }
    }

    public void setIcon(int resID) {
        if (itemImage != null) {
            itemImage.setImageResource(resID);
        }
    }

    public void setIcon(Bitmap bitmap) {
        if (itemImage != null) {
            // Wraps the bitmap in a drawable so that it goes through the same path as
            // setIcon(Drawable).
            itemImage.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Does nothing, so the tile shows no updated state.
     */
    public void setUpdated(boolean updated) {

    }

    /**
     * Overrides View.setSelected to resize the icon. For example, at density 2, 90dp is 180px;
     * selection gives (int)(180 × 1.1) = 198px, and the animation runs from about 164px up to
     * 198px over 200ms.
     */
    @Override
    public void setSelected(boolean selected) {
        if (itemImage != null) {
            int size = IFHelper.dip2px(getContext(), IMAGE_SIZE);
            if (selected) {
                itemImage.setBorderWidth(IFHelper.dip2px(getContext(), 0));
                itemImage
                        .setLayoutParams(new LinearLayout.LayoutParams((int) (size * SIZE_RATIO),
                                (int) (size * SIZE_RATIO)));
                ScaleAnimation scaleAnimation = new ScaleAnimation(FROM_RATIO, TO_RATIO, FROM_RATIO, TO_RATIO,
                        Animation.RELATIVE_TO_SELF, PIVOT_VALUE, Animation.RELATIVE_TO_SELF, PIVOT_VALUE);
                scaleAnimation.setDuration(DURATION_MILLIS);
                // With fillAfter off, the icon drops the animation's last transform when it ends
                // and shows at its new layout size.
                scaleAnimation.setFillAfter(false);
                itemImage.setAnimation(scaleAnimation);
                scaleAnimation.start();

            } else {
                // Deselecting sets the size back before the border. The 0dp border set on
                // selection is restored to 6dp here.
                itemImage.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                itemImage.setBorderWidth(IFHelper.dip2px(getContext(), 6));
            }
        }
    }
}
