/*
 * Centred single-text editor that stays invisible until setSize gives it dimensions. It has no
 * separate value field: setValue writes the displayed text and getValue reads it back. Enabled
 * state is shown by swapping the text view's background drawable. Click listeners are attached to
 * the text view rather than to this layout.
 */
package com.fr.android.bi.parameter.widgetattach;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.ui.IFParaTextView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFParaWidgetAttacherSimpleEditor4Pad extends LinearLayout implements IFParaWidgetAttacherEditor {
    private IFParaTextView tv;

    public IFParaWidgetAttacherSimpleEditor4Pad(Context context) {
        super(context);
        initUI(context);
    }

    public void setSize(int width, int height){
        this.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // A non-positive height such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) falls back to
        // dip2px(28) for the text view, while this layout keeps the raw value. For example,
        // setSize(400, -1) gives the layout 400 by MATCH_PARENT and the text view 400 by
        // dip2px(28).
        if(height > 0){
            tv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }else {
            tv.setLayoutParams(new LinearLayout.LayoutParams(width, IFHelper.dip2px(getContext(), 28)));
        }
        this.setVisibility(View.VISIBLE);
    }

    private void initUI(Context context) {
        this.setGravity(Gravity.CENTER);
        tv = new IFParaTextView(context);
        tv.setTextSize(17);
        tv.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5));
        tv.setBackgroundResource(R.drawable.fr_button_edit_normal);
        this.addView(tv);
        this.setVisibility(INVISIBLE);
    }

    @Override
    public void setValue(String value) {
        // Setting the value always switches to the dark text colour, because the value and the
        // shown text are the same thing here.
        tv.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        tv.setText(value);
    }

    @Override
    public String getValue() {
        return String.valueOf(tv.getText());
    }

    @Override
    public void setHint(String hint) {
        tv.setHint(hint);
    }

    public void setCenter(boolean center) {
        tv.setTextCenter(center);
    }


    @Override
    public void setEditorResource(int resId) {
        tv.setBackgroundResource(resId);
    }

    /**
     * This editor has no image view, so button resources are ignored.
     */
    @Override
    public void setButtonResource(int resId) {

    }

    public void setTextColor(int color){
        tv.setTextColor(color);
    }

    public void setTextSize(int size){
        tv.setTextSize(size);
    }

    @Override
    public void setClicklistener(View.OnClickListener listener) {
        tv.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the background drawable changes. super.setEnabled does not change the text view's
        // enabled state or its click listener.
        if(enabled){
            tv.setBackgroundResource(R.drawable.fr_button_edit_normal);
        }else {
            tv.setBackgroundResource(R.drawable.fr_button_name_password);
        }
    }
}
