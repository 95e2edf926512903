package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Read-only text. Scripts and linked widgets may change its value; the user cannot edit it.
 */
public class IFLabel extends IFFormWidget {

    private IFTriggerEditor.TextBox label;

    public IFLabel(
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
        if (label == null) {
            label = new IFTriggerEditor.TextBox(context, false, false, false);
            label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The shown text is the value, or the "text" option when there is no value.
            String text = valueInShow(options);
            label.setValue(text.length() == 0 ? options.optString("text") : text);
        }
        return label;
    }

    public boolean isPlain() {
        return true;
    }

    @Override
    public IFAbsFormParaWidgetAttacher getAttacher() {
        return label;
    }
}
