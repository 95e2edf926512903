/*
 * Keeps one dialog in a static field shared by all subclasses; dismiss closes it and clears the
 * field.
 */
package com.fr.android.message;

import android.support.v7.app.AlertDialog;

import com.fr.android.stable.IFLogger;

public abstract class IFUIMessageAbstract {
    protected static AlertDialog uiMessager;

    public static void dismiss() {
        if (uiMessager != null) {
            try {
                uiMessager.dismiss();
                // The field is cleared only after dismiss succeeds; if dismiss throws, the error
                // is logged and the reference stays set.
                uiMessager = null;
            } catch (Exception e) {
                IFLogger.error("error in dismiss uimessage top");
            }
        }
    }
}
