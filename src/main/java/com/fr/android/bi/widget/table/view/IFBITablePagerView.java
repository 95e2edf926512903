/*
 * Builds, in code, a horizontal pager control: a previous-page icon, the current page number, a
 * "/total" label and a next-page icon. Callers attach listeners to the two icons and call
 * refreshStatues after each page change. That call rewrites both labels and disables the left icon
 * on the first page and the right icon on the last, swapping in the disabled drawables. Drawable
 * ids must be loaded before the views are built, which the three-argument constructor does by
 * running initRes before initUI.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFBITablePagerView extends LinearLayout {

    /**
     * These are drawable resource ids for the enabled and disabled icon states; refreshStatues and
     * initUI choose between them.
     */
    private int iconLeft;
    private int iconLeftDisable;
    private int iconRight;
    private int iconRightDisable;

    private ImageView leftButton;
    private ImageView rightButton;
    private TextView currentPage;
    private TextView totalPage;

    public IFBITablePagerView(Context context) {
        this(context, null);
    }

    public IFBITablePagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFBITablePagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This order is needed because initUI reads the icon ids set in initRes; reversed, the
        // icons would be given id 0.
        initRes();
        initUI(context);
    }

    /**
     * Removal cannot be undone: passing true later does not add the label back, and refreshStatues
     * still writes text to the detached view.
     */
    public void setShowTotal(boolean showTotalPage) {
        if (!showTotalPage) {
            removeView(totalPage);
        }
    }

    private void initRes() {
        iconLeft = R.drawable.fr_bi_pageup;
        iconLeftDisable = R.drawable.fr_bi_pageup_disable;
        iconRight = R.drawable.fr_bi_pagedown;
        iconRightDisable = R.drawable.fr_bi_pagedown_disable;
    }

    private void initUI(Context context) {
        int size = IFHelper.dip2px(context, 30);
        // The bar is 30 dp tall, and each icon is a square of the same size.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        // left button
        leftButton = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(size, size);
        leftButton.setLayoutParams(layoutParams);
        // The icons start as a first page would look, with the left disabled and the right
        // enabled, until refreshStatues sets the real state.
        leftButton.setImageResource(iconLeftDisable);
        addView(leftButton);
        // page numbers
        currentPage = new TextView(context);
        currentPage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        currentPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        currentPage.setTextSize(11);
        // Inner padding sits left of the current number and right of the total, so "3/10" reads as
        // one unit with a small gap from each icon.
        currentPage.setPadding(IFHelper.dip2px(context, 4f), 0, 0, 0);
        currentPage.setGravity(Gravity.CENTER);
        addView(currentPage);
        totalPage = new TextView(context);
        totalPage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        totalPage.setTextSize(11);
        totalPage.setPadding(0, 0, IFHelper.dip2px(context, 4f), 0);
        totalPage.setGravity(Gravity.CENTER);
        addView(totalPage);
        // right button
        rightButton = new ImageView(context);
        rightButton.setImageResource(iconRight);
        layoutParams = new LayoutParams(size, size);
        rightButton.setLayoutParams(layoutParams);
        addView(rightButton);
    }

    /**
     * Android's setOnClickListener makes a view clickable again, so call refreshStatues after
     * attaching listeners to restore the disabled state.
     */
    public void setOnLeftClickListener(OnClickListener leftClickListener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(leftClickListener);
        }
    }

    public void setOnRightClickListener(OnClickListener rightClickListener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(rightClickListener);
        }
    }

    /**
     * For 1 of 5, the labels read "1" and "/5", the left icon is disabled and the right enabled.
     * For 5 of 5, the right icon is disabled as well. For 1 of 0, both icons are disabled.
     */
    public void refreshStatues(int currentNum, int totalNum) {
        if (currentPage != null) {
            currentPage.setText(currentNum + "");
        }
        if (totalPage != null) {
            totalPage.setText("/" + totalNum);
        }
        if (leftButton != null) {
            leftButton.setClickable(currentNum > 1);
            leftButton.setImageResource(currentNum > 1 ? iconLeft : iconLeftDisable);
        }
        if (rightButton != null) {
            rightButton.setClickable(currentNum < totalNum);
            rightButton.setImageResource(currentNum < totalNum ? iconRight : iconRightDisable);
        }
    }

    /**
     * Applies to both labels, replacing the blue that initUI gave the current page number.
     */
    public void setTextColor(int color) {
        if (currentPage != null) {
            currentPage.setTextColor(color);
        }
        if (totalPage != null) {
            totalPage.setTextColor(color);
        }
    }
}
