/*
 * Phone form in portrait: once the base form is built, the constructor hides the top bar's back
 * text, runs initActions and then shows the bottom bar.
 */
package com.fr.android.form;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Form on a phone in portrait: title bar on top, actions on the bottom bar.
 */
public class IFForm4Phone extends IFForm {

    public IFForm4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                        JSONObject options, String sessionID, boolean isFavourite, int entryinfoid, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, uiTitle, options, sessionID, isFavourite, entryinfoid, showWidth, showHeight);
        getTopBar().setShowBackTextEnabled(false);
        initActions();
        getBottomBar().setVisibility(VISIBLE);
    }

    @Override
    public boolean isOrientationPortrait() {
        // A fixed answer, unlike the pad form, which reports the orientation it was built in.
        return true;
    }
}
