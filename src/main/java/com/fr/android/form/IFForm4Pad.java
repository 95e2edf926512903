package com.fr.android.form;

import android.content.Context;

import com.fr.android.stable.IFDeviceUtils;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Form on a pad: the actions sit on the top bar next to the title.
 */
public class IFForm4Pad extends IFForm {

    private boolean portrait;

    public IFForm4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                      JSONObject options, String sessionID, boolean isFavourite, int entryinfoid, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, uiTitle, options, sessionID, isFavourite, entryinfoid, showWidth, showHeight);
        portrait = IFDeviceUtils.isPortrait(context);
        initActions();
    }

    /**
     * The orientation the form was built in.
     */
    @Override
    public boolean isOrientationPortrait() {
        return portrait;
    }
}
