package com.fr.android.form.widget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Single-line text editor. It is edited in the editor fragment opened by the form layout.
 */
public class IFTextEditor extends IFTextBoxEditor {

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
}
