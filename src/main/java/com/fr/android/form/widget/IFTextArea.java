package com.fr.android.form.widget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Multi-line text editor. It is edited in the editor fragment opened by the form layout.
 */
public class IFTextArea extends IFTextBoxEditor {

    public IFTextArea(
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

    @Override
    protected boolean isMultiLine() {
        return true;
    }
}
