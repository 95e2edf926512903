/*
 * Generic 50 dp white bottom bar for editing lists on pad. It has a select-all control (checkbox
 * image plus label) on the left and a centered main action button whose text comes from the
 * constructor. The class keeps only the select-all flag, which setSelectedAll updates together
 * with the checkbox image. Taps on the control go to the listener from setOnCheckBoxListener and
 * do not toggle anything here, so that listener must call setSelectedAll itself. setMainButton
 * enables or greys out the action button.
 */
package com.fr.android.platform.index.collection;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFEditItemPadBottomTool extends RelativeLayout {

    private ImageView checkBox;  //多选框
    private TextView checkText;  //选择功能文字
    private TextView mainButton;  //判断是删除还是移动的大按钮
    /**
     * Read back through isSelected; it changes only in setSelectedAll and in the reset inside
     * addCheckButton.
     */
    private boolean isSelected;
    private LinearLayout checkLayout;

    private static final int HEIGHT = 50;

    public IFEditItemPadBottomTool(Context context, String mainButtonString) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper
                .dip2px(getContext(), HEIGHT)));
        // The select-all control is added before the main button; the button is centered on its
        // own, so this order affects only drawing.
        addCheckButton();
        addMainButton(mainButtonString);
    }

    private void addCheckButton() {
        checkBox = new ImageView(getContext());
        // A 40x30 dp box with 5 dp padding on each side leaves a 30x20 dp area for the image.
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(),
                40), IFHelper.dip2px(getContext(), 30)));
        checkBox.setPadding(IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(),
                5), IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 5));
        checkBox.setImageResource(R.drawable.fr_unselected);
        isSelected = false;
        checkText = new TextView(getContext());
        checkText.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(),
                200), IFHelper.dip2px(getContext(), HEIGHT)));
        checkText.setGravity(Gravity.CENTER_VERTICAL);
        String selectAll = IFResourceUtil.getStringById(R.string.fr_select_all);
        checkText.setText(selectAll);
        checkText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        checkText.setTextSize(17);
        checkLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams checkButtonLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, IFHelper.dip2px
                        (getContext(), HEIGHT));
        checkButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        checkLayout.setGravity(Gravity.CENTER);
        checkLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkLayout.addView(checkBox);
        checkLayout.addView(checkText);
        addView(checkLayout);
    }

    private void addMainButton(String mainButtonString) {
        mainButton = new TextView(getContext());
        RelativeLayout.LayoutParams buttonTextLayoutParams =
                new RelativeLayout.LayoutParams(IFHelper.dip2px(getContext(), 80), LayoutParams.MATCH_PARENT);
        buttonTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainButton.setLayoutParams(buttonTextLayoutParams);
        mainButton.setGravity(Gravity.CENTER);
        mainButton.setText(mainButtonString);
        mainButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        mainButton.setTextSize(17);
        addView(mainButton);
    }

    public void setSelectedAll(boolean flag) {
        // The flag is stored even while checkBox is null, so isSelected stays in step with what
        // callers last set.
        isSelected = flag;
        if (checkBox != null) {
            if (flag) checkBox.setImageResource(R.drawable.fr_selected);
            else checkBox.setImageResource(R.drawable.fr_unselected);
        }
    }

    public void setOnCheckBoxListener(OnClickListener listener) {
        if (checkLayout != null) {
            // The listener goes on the whole checkLayout, so a tap on the label counts the same as
            // a tap on the box.
            checkLayout.setOnClickListener(listener);
        }
    }

    public void setOnButtonClicked(OnClickListener listener) {
        if (mainButton != null) {
            mainButton.setOnClickListener(listener);
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * True enables the button in blue; false disables it and uses the light color so it looks
     * inactive.
     */
    public void setMainButton(boolean selectable) {
        if(mainButton == null) {
            return ;
        }

        if(selectable) {
            mainButton.setEnabled(true);
            mainButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        }
        else {
            mainButton.setEnabled(false);
            mainButton.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }

}
