package com.fr.android.form;

import android.content.Context;

import com.fr.android.parameter.ui.action.IFFilterAction;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Form on a phone in landscape. It is given the full screen height; with autoHide a tap on the
 * content hides or shows the two bars.
 */
public class IFForm4PhoneHorizontal extends IFForm {

    public IFForm4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                                  JSONObject options, String sessionID, boolean isFavourite, boolean hasParameterPage, boolean autoHide,
                                  int entryinfoid, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, uiTitle, options, sessionID, isFavourite, entryinfoid, showWidth, showHeight);
        getTopBar().setShowBackTextEnabled(false);
        initActions();
        getToolBar().addAction(IFFilterAction.class).setVisible(hasParameterPage);
        getBottomBar().setVisibility(VISIBLE);
        setAutoHide(autoHide);
    }

    @Override
    public boolean isOrientationPortrait() {
        return false;
    }
}
