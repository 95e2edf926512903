package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Single-line text editor. It is edited in the editor fragment opened by the form layout.
 */
public class IFTextEditor extends IFTriggerEditor {

    private TextBox textBox;

    public IFTextEditor(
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

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (textBox == null) {
            textBox = new TextBox(context, usePadLayoutView(), false, false);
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
