/*
 * Text-area parameter widget that wraps one simple editor child and passes value, hint, click
 * listener and enabled state straight to it. The editor is sized once, from the first layout
 * params this view receives whose width is positive.
 */
package com.fr.android.bi.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class IFFormParaTextAreaAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    private IFParaWidgetAttacherSimpleEditor4Pad text;
    private boolean refresh = false;

    public IFFormParaTextAreaAttacher4Pad(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text = new IFParaWidgetAttacherSimpleEditor4Pad(context);
        this.addView(text);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // During init's own setLayoutParams call, text is still null and MATCH_PARENT is negative,
        // so sizing is skipped. The refresh flag then limits sizing to the first positive-width
        // params: params of 400x120 size the editor to 400x120, and later params leave it as it
        // is.
        if(text != null && !refresh && params.width > 0){
            text.setSize(params.width, params.height);
            refresh = true;
        }
    }

    @Override
    public String getValue() {
        return text.getValue();
    }

    @Override
    public void setValue(String value) {
        text.setValue(value);
    }

    @Override
    public void setHint(String hint) {
        text.setHint(hint);
    }


    public void setClicklistener(View.OnClickListener listener) {
        text.setClicklistener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        text.setEnabled(enabled);
    }
}
