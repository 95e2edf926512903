package com.fr.android.script;

import com.fr.android.form.IFForm;

/**
 * Keeps the form that scripts currently act on, the one shown last.
 */
public class IFJSWebUtils {

    private static IFForm currentJSForm;

    private IFJSWebUtils() {
    }

    public static void setCurrentJSForm(IFForm form) {
        currentJSForm = form;
    }

    public static IFForm getCurrentJSForm() {
        return currentJSForm;
    }
}
