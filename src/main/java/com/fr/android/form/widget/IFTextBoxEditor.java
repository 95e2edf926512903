package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Text-like editor shown in a text box, with the watermark as hint and the value shown. The
 * subclasses tell whether the box runs on several lines and whether it masks the value. It is
 * edited in the editor fragment opened by the form layout.
 */
public abstract class IFTextBoxEditor extends IFTriggerEditor {

    private TextBox textBox;

    public IFTextBoxEditor(
            Context context,
            org.mozilla.javascript.Context jsCx,
            Scriptable parentScope,
            JSONObject options,
            String sessionID,
            int entryinfoid,
            boolean appRelayout
    ) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
    }

    /**
     * Asked while the widget is built, before the subclass's fields are set.
     */
    protected boolean isMultiLine() {
        return false;
    }

    /**
     * Asked while the widget is built, before the subclass's fields are set.
     */
    protected boolean isPassword() {
        return false;
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (textBox == null) {
            textBox = new TextBox(context, usePadLayoutView(), isMultiLine(), isPassword());
            textBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textBox.setHint(options.optString("watermark"));
            textBox.setValue(valueInShow(options));
        }
        return textBox;
    }

    @Override
    public IFAbsFormParaWidgetAttacher getAttacher() {
        return textBox;
    }
}
