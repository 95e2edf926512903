package com.fr.android.form.widget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Password editor; the value is shown masked. It is edited in the editor fragment opened by the form layout.
 */
public class IFPassword extends IFTextBoxEditor {

    public IFPassword(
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
    protected boolean isPassword() {
        return true;
    }
}
