/*
 * A pad-layout parameter row that shows a label on the left and an on/off switch image on the
 * right, with a 1dp divider below. The constructor throws away the views built by IFParaLabel4Pad
 * and builds this layout instead. setValue picks the switch image from a string value, and
 * setEnabled dims the switch and stops its clicks. Click listeners go to the switch image alone,
 * and the clear, error, normal and icon hooks do nothing.
 */
package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaLabelSwitch4Pad extends IFParaLabel4Pad {
    private ImageView switcher;
    private String value;

    public IFParaLabelSwitch4Pad(Context context) {
        super(context);
        // The parent constructor has already added its own children, so they are removed before
        // this row's views are built.
        removeAllViews();
        initUI(context);
    }

    private void initUI(Context context) {
        LinearLayout containner = new LinearLayout(context);
        containner.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                IFHelper.dip2px(context, 54)
        ));
        containner.setOrientation(LinearLayout.HORIZONTAL);
        containner.setGravity(Gravity.CENTER_VERTICAL);

        // The context must be an Activity, because the cast gives a ClassCastException for any
        // other Context.
        WindowManager wm = ((Activity)context).getWindowManager();
        // The row takes half the display width, capped at half of 640dp. For example, a 2048px
        // screen at density 2 gives 1024, which is capped to 1280/2 = 640px.
        int width = wm.getDefaultDisplay().getWidth()/2;

        if(width > IFHelper.dip2px(context, 640)/2){
            width = IFHelper.dip2px(context, 640)/2;
        }

        int buttonWidth = IFHelper.dip2px(context, 52);

        itemLabel = new TextView(context);
        // The label gets the row width minus the 52dp switch, so the label and switch share the
        // half-screen width. In the example above that is 640 − 104 = 536px, and longer text is
        // cut with an ellipsis.
        itemLabel.setLayoutParams(new ViewGroup.LayoutParams(width-buttonWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemLabel.setSingleLine();
        itemLabel.setEllipsize(TextUtils.TruncateAt.END);
        itemLabel.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        itemLabel.setTextSize(17);
        itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

        String selectParameterCondition = IFResourceUtil.getStringById(R.string.fr_select_parameter_condition);
        itemLabel.setText(selectParameterCondition);


        switcher = new ImageView(context);
        switcher.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The switch always starts in the off image until setValue receives a value that
        // equalsNoCap matches to "true".
        switcher.setImageResource(R.drawable.fr_switch_off);
        switcher.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);

        containner.addView(itemLabel);
        containner.addView(switcher);

        ImageView line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(Color.LTGRAY);

        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(containner);
        this.addView(line);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Only the inherited flag is stored, and super is not called, so selecting this row does
        // not change how it looks.
        this.isSelected = isSelected;
    }

    @Override
    public void setOnClearListener(View.OnClickListener listener){
        //不需要清除按钮
    }

    @Override
    public void setEnabled(boolean enabled){
        // The switch's clickability follows the enabled state, and its alpha drops to 0.4 when
        // disabled, so the switch looks dimmed and ignores taps.
        super.setEnabled(enabled);
        this.switcher.setClickable(enabled);

        if(enabled){
            this.switcher.setAlpha(1.0f);
        }else{
            this.switcher.setAlpha(0.4f);
        }
    }

    public void setValue(String value){
        // The image is swapped only when the new value differs from the stored one by equalsNoCap.
        // Calling again with an equal value does nothing.
        if(!IFStringUtils.equalsNoCap(this.value, value)){
            this.value = value;
            // Any value that does not match "true" under equalsNoCap shows the off image.
            if(IFStringUtils.equalsNoCap(value, "true")){
                switcher.setImageResource(R.drawable.fr_switch_on);
            }else{
                switcher.setImageResource(R.drawable.fr_switch_off);
            }
        }
    }

    public void setError(){
        //ignored
    }

    public void setNormal(){
        //ignored
    }


    public void setIcon(int val) {
        //Do nothing
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is attached to the switch image, not to this row, so taps on the label do
        // not trigger it.
        this.switcher.setOnClickListener(listener);
    }

}
