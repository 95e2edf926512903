/*
 * Horizontal row holding a text view and a 30-unit-wide image view, fixed at dip2px(28) high. The
 * row stays invisible until setSize supplies a width. The parameter value lives in its own field,
 * separate from the label, so getValue returns only what setValue stored and never the displayed
 * text. Clicks are taken by the whole row, and disabling it only fades it to 30% alpha.
 */
package com.fr.android.bi.parameter.widgetattach;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.ui.IFParaTextView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFParaWidgetAttacherButtonEditor4Pad extends LinearLayout implements IFParaWidgetAttacherEditor {
    private IFParaTextView tv;
    private ImageView ic;
    /**
     * Written only by setValue, so it stays null until then, and it is unrelated to the text
     * view's content.
     */
    private String value;

    public IFParaWidgetAttacherButtonEditor4Pad(Context context) {
        super(context);
        initUI(context);
    }

    public void setSize(int width, int height){
        // The height argument is ignored; the row and the text view both get dip2px(28). The text
        // view gets the width minus dip2px(30) for the image view: if dip2px(30) is 60, a width of
        // 300 leaves 240 for the text view.
        this.setLayoutParams(new LinearLayout.LayoutParams(width, IFHelper.dip2px(getContext(), 28)));
        tv.setLayoutParams(new LinearLayout.LayoutParams(width - IFHelper.dip2px(getContext(), 30), IFHelper.dip2px(getContext(), 28)));
        this.setVisibility(View.VISIBLE);
    }

    private void initUI(Context context) {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 28)));
        this.setOrientation(LinearLayout.HORIZONTAL);
        tv = new IFParaTextView(context);
        tv.setTextSize(17);
        tv.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5));
        tv.setBackgroundResource(R.drawable.fr_button_edit_normal);
        this.addView(tv);
        ic = new ImageView(context);
        ic.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), 30), LayoutParams.MATCH_PARENT));
        ic.setBackgroundColor(Color.WHITE);
        ic.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 3), 0, IFHelper.dip2px(context, 3));
        this.addView(ic);
        // INVISIBLE keeps the row's layout space but draws nothing until setSize makes it VISIBLE.
        this.setVisibility(INVISIBLE);
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setText(String t) {
        // Each call switches the label to the dark text colour before setting the text. The stored
        // value is not touched.
        tv.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        tv.setText(t);
    }

    public String getText() {
        return tv == null ? "" : tv.getText();
    }

    @Override
    public void setHint(String hint) {
        tv.setHint(hint);
    }

    @Override
    public void setEditorResource(int resId) {
        tv.setBackgroundResource(resId);
    }

    @Override
    public void setButtonResource(int resId) {
        ic.setImageResource(resId);
    }

    @Override
    public void setClicklistener(View.OnClickListener listener) {
        // The listener goes on the whole row, not on the text view.
        this.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the alpha changes. A disabled row does not fire its own click listener, but its
        // children keep their own enabled state.
        if(!enabled){
            this.setAlpha(0.3f);
        }else {
            this.setAlpha(1f);
        }
    }
}
