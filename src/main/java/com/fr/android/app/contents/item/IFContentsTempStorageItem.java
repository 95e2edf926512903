/*
 * Builds a collection row with a failure mark. After the parent's setup, initViewContent creates a
 * holder and a right-aligned error area. initViewLayout nests the text and the mark inside the
 * inherited text layout. setError later swaps the mark between a failure drawable and a
 * transparent one.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFContentsTempStorageItem extends IFContentsCollectionItem {
    private LinearLayout holderLayout;
    private LinearLayout errorLayout;
    private ImageView errorMark;
    private static final int TEXT_WIDTH = 155;

    private static final int ITEM_SIZE = 50;

    public IFContentsTempStorageItem(Context context) {
        super(context);
    }

    @Override
    protected void initViewContent() {
        // Runs the parent's setup first, because initViewLayout reads inherited fields such as
        // checkBox, coverView, lineView and textView, and they must be non-null by then.
        super.initViewContent();

        // A LinearLayout is horizontal by default, so the text and the error area sit side by side
        // inside this holder.
        holderLayout = new LinearLayout(getContext());
        holderLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        errorLayout = new LinearLayout(getContext());
        errorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // The text keeps a fixed 155dp, and this layout fills what is left. RIGHT gravity then
        // pushes the 50dp mark to the far edge of the row.
        errorLayout.setGravity(Gravity.RIGHT);

        errorMark = new ImageView(getContext());
        errorMark.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), ITEM_SIZE),
                LayoutParams.MATCH_PARENT));

    }

    /**
     * Each child is added to its parent in order, so the order of these calls sets the order of
     * the pieces on screen.
     */
    @Override
    protected void initViewLayout() {
        // 复选框
        checkBoxLayout.addView(checkBox);
        addView(checkBoxLayout);

        // 封面
        coverLayout.addView(coverView);
        addView(coverLayout);

        // 文字与错误标记
        textLayout.addView(lineView);
        textView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), TEXT_WIDTH),
                LayoutParams.MATCH_PARENT));
        holderLayout.addView(textView);

        errorLayout.addView(errorMark);

        holderLayout.addView(errorLayout);

        textLayout.addView(holderLayout);

        addView(textLayout);
    }

    /**
     * The null check covers calls made before initViewContent has created the mark. Clearing uses
     * a transparent drawable rather than removing the view, so the 50dp slot and the layout stay
     * the same.
     */
    public void setError(boolean error) {
        if (errorMark != null) {
            if (error) {
                errorMark.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_offline_submit_failed"));
            } else {
                errorMark.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

}
