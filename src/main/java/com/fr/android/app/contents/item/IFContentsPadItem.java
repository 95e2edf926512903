/*
 * A pad-style list row sized from the screen width. It has a cover on the left, then a column with
 * the title above the refresh hint. On the right is an area whose top-right image serves as both
 * the edit check box and the red dot. Every base init step is overridden without calling super, so
 * the base separator, red-dot view and right-hand RelativeLayout are never created. setNoLine does
 * nothing here, and setUpdated draws into the check box image.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.stable.IFDeviceUtils;

public class IFContentsPadItem extends IFContentsBaseItem {

    /**
     * Row height is this fraction of the screen width. For example, a 1120 px wide screen gives
     * (int)(1120 * 0.08928572) = 100 px.
     */
    private static final float ITEM_HEIGHT_RATIO = 0.08928572f;
    private static final float COVER_RATIO = 0.45f;
    private static final int COVER_NUM = 4;
    private static final int CHECK_BOX_SIZE = 25;

    // 选择框
    private LinearLayout checkBoxLayout;
    private ImageView checkBox;
    private int itemHeight;

    public IFContentsPadItem(Context context) {
        super(context);
    }

    @Override
    protected void initBaseLayout() {
        // Replaces the base step entirely, so the base row's white tint, left padding and 50 dp
        // height are not applied.
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_pad_item_bg"));
        // ipad中的控件都要自适应大小
        itemHeight = (int) (IFDeviceUtils.getScreenWidth(getContext())*ITEM_HEIGHT_RATIO);
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight));
    }

    @Override
    protected void initViewContent() {
        // Worked example on a 1120 px screen: 1120 / 4 = 280, and 280 * 0.45 = 126 px of cover
        // width.
        int coverWidth = (int) (IFDeviceUtils.getScreenWidth(getContext())/COVER_NUM * COVER_RATIO);
        int margin = IFHelper.dip2px(getContext(), 5);
        coverView = new ImageView(getContext());
        coverView.setScaleType(ScaleType.FIT_XY);
        coverView.setLayoutParams(new LinearLayout.LayoutParams(coverWidth, LinearLayout.LayoutParams.FILL_PARENT));

        textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(16);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

        // Called here because this override skips the base step that creates the hint.
        // initTimeHint then applies this class's LinearLayout params.
        initTimeHint();


        // CHECK_BOX_SIZE is in dp and sets both sides of the image.
        int checkBoxSize = IFHelper.dip2px(getContext(), CHECK_BOX_SIZE);
        checkBox = new ImageView(getContext());
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(checkBoxSize, checkBoxSize));
        checkBox.setScaleType(ScaleType.FIT_XY);

        coverLayout = new LinearLayout(getContext());
        coverLayout.setPadding(IFHelper.dip2px(getContext(), 6),IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6),IFHelper.dip2px(getContext(), 6));
        coverLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        textLayout.setGravity(Gravity.CENTER_VERTICAL);

        checkBoxLayout = new LinearLayout(getContext());
        // The container fills the remaining width and height and holds the box in its top-right
        // corner, inset by 5 dp.
        checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        checkBoxLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        checkBoxLayout.setPadding(margin, margin, margin, margin);
    }

    @Override
    protected void initTimeHintLayoutParams() {
        // The hint sits in textLayout, a LinearLayout, so plain LinearLayout params replace the
        // base RelativeLayout rules.
        if (timeHint != null) {
            timeHint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void initViewLayout() {
        // Left to right, the row holds the cover, then the title and hint column, then the check
        // box area.
        coverLayout.addView(coverView);
        this.addView(coverLayout);

        textLayout.addView(textView);
        textLayout.addView(timeHint);
        this.addView(textLayout);

        checkBoxLayout.addView(checkBox);
        this.addView(checkBoxLayout);
    }

    /**
     * 是否处于编辑状态
     * @param isInEdit true代表编辑状态
     */
    public void setInEdit(boolean isInEdit){
        if(checkBoxLayout == null || checkBox == null) {
            return;
        }
        // Entering edit mode replaces any red dot with the unselected image. Leaving edit mode
        // hides the container, which hides the red dot as well.
        if(isInEdit) {
            // 添加复选框
            checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
            checkBoxLayout.setVisibility(View.VISIBLE);
        } else {
            checkBoxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否被勾选
     * @param isSelect true表示勾中
     */
    @Override
    public void setSelected(boolean isSelect){
        if(checkBox == null) {
            return;
        }
        if(isSelect) {
            checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_selected"));
        } else {
            checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
        }
    }

    @Override
    public void setUpdated(boolean withPush) {
        if(checkBox == null) {
            return;
        }
        // The check box image doubles as the red dot. Without it the image becomes transparent,
        // and the box keeps its space.
        if(withPush) {
            checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "update_decoration"));
        } else {
            checkBox.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * lineView is never created in this class, so there is nothing to hide.
     */
    @Override
    public void setNoLine(boolean hideSplitLine){
        // 平板样式没有分割线
    }
}
