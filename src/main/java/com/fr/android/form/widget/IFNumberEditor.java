package com.fr.android.form.widget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Number editor; the value is the number as text. It is edited in the editor fragment opened by the form layout.
 */
public class IFNumberEditor extends IFTextBoxEditor {

    public IFNumberEditor(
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
