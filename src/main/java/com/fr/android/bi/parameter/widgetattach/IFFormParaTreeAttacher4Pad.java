/*
 * Tree parameter widget made of a button editor child showing a down-arrow drawable. The editor
 * keeps the stored value apart from the shown label: setValue and getValue touch only the stored
 * value, while setText and getText touch only the label. Both getters return an empty string while
 * the editor is null. Sizing follows the first positive-width layout params only.
 */
package com.fr.android.bi.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.bi.R;

public class IFFormParaTreeAttacher4Pad extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherButtonEditor4Pad text;
    private boolean refresh = false;

    public IFFormParaTreeAttacher4Pad(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text = new IFParaWidgetAttacherButtonEditor4Pad(context);
        text.setButtonResource(R.drawable.fr_icon_down_normal);
        this.addView(text);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only the first params with a positive width resize the editor. The editor fixes its own
        // height, so params.height changes nothing there.
        if(text != null && !refresh && params.width > 0){
            text.setSize(params.width, params.height);
            refresh = true;
        }
    }

    @Override
    public String getValue() {
        return text == null ? "" : text.getValue();
    }

    @Override
    public void setValue(String value) {
        if (null != text) {
            text.setValue(value);
        }
    }

    /**
     * Overrides the base setText, which would write the value; here only the visible label
     * changes.
     */
    public void setText(String t) {
        if (null != text) {
            text.setText(t);
        }
    }

    @Override
    public String getText() {
        return text == null ? "" : text.getText();
    }

    @Override
    public void setHint(String hint) {
        text.setHint(hint);
    }

    @Override
    public void setClicklistener(View.OnClickListener listener) {
        text.setClicklistener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        text.setEnabled(enabled);
    }
}
