package com.fr.android.script.object;

import com.fr.android.base.IFBaseContentUI;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.form.IFForm;
import com.fr.android.parameter.ui.IFParameterUI;

/**
 * Script object options.form: finds widgets by name (parameter pane first, then the form or
 * report content) and commits data with dbCommit.
 */
public class IFJSForm {

    private IFBaseContentUI contentUI;
    private IFParameterUI parameterUI;
    private IFForm form;

    public void init4DBCommit(IFBaseContentUI contentUI) {
        this.contentUI = contentUI;
    }

    public void setParameterUI(IFParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    public void setForm(IFForm form) {
        this.form = form;
    }

    /**
     * The widget with this name, or null when there is none.
     */
    public IFBaseWidget getWidgetByName(String name) {
        IFBaseWidget widget = parameterUI != null ? parameterUI.getWidgetByName(name) : null;
        if (widget == null && form != null) {
            widget = form.getWidgetByName(name);
        }
        if (widget == null && contentUI != null) {
            widget = contentUI.getWidgetByName(name);
        }
        return widget;
    }

    /**
     * Sends the script object's properties to the server for a database commit, see
     * dbCommit of the content view.
     */
    public void dbCommit(Object source) {
        if (contentUI != null) {
            contentUI.dbCommit(source);
        }
    }
}
