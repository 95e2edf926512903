/*
 * A base list row with a check box at its far left that stays hidden until edit mode. It hooks
 * into the base init steps: the root layout is reset to 50 dp, the check box views are created
 * after the base views, and the box container is added before them so it comes first in the row.
 * setInEdit shows or hides the box, and setSelected swaps its checked and unchecked images.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFContentsCollectionItem extends IFContentsBaseItem {

    public IFContentsCollectionItem(Context context) {
        super(context);
    }

	/**
	 * These fields are declared without initializers. The values assigned while the base
	 * constructor runs the init steps are therefore not overwritten afterwards.
	 */
	private static final int COLLECTION_ITEM_HEIGHT = 50;

	protected LinearLayout checkBoxLayout;
	protected ImageView checkBox;

    @Override
    protected void initBaseLayout() {
        super.initBaseLayout();
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                IFHelper.dip2px(getContext(), COLLECTION_ITEM_HEIGHT)));
    }

    @Override
    protected void initViewContent() {
        super.initViewContent();
        // 9 dp is both the gap to the right of the box and half its side, so the box is 18 dp
        // square.
        int checkBoxSize = IFHelper.dip2px(getContext(), 9);
        checkBoxLayout = new LinearLayout(getContext());
        checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
        checkBoxLayout.setGravity(Gravity.CENTER_VERTICAL);
        checkBoxLayout.setPadding(0, 0, checkBoxSize, 0);
        checkBoxLayout.setVisibility(View.GONE);
        checkBox = new ImageView(getContext());
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(checkBoxSize * 2, checkBoxSize * 2));
    }

    @Override
    protected void initViewLayout() {
        // Adding the container before calling super places the box left of the cover.
        checkBoxLayout.addView(checkBox);
        this.addView(checkBoxLayout);
        super.initViewLayout();
    }

    /**
     * 是否处于编辑状态
     * @param isInEdit true代表编辑状态
     */
    public void setInEdit(boolean isInEdit){
        if(checkBoxLayout == null || checkBox == null) {
            return;
        }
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

    /**
     * The listener goes on the container, so a tap anywhere in its padded area counts, not only a
     * tap on the image.
     */
    public void setOnCheckBoxClicked(View.OnClickListener l){
    	if(checkBoxLayout != null){
    		checkBoxLayout.setOnClickListener(l);
    	}
    }
}
