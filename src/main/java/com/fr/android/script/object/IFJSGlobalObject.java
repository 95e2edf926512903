package com.fr.android.script.object;

import com.fr.android.base.IFBaseContentUI;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.parameter.ui.IFParameterUI;

/**
 * Script object "globalObject": the options of the page, and widget lookup over the parameter
 * pane and the report or form content.
 */
public class IFJSGlobalObject {

    private IFJSOptions options;
    private IFParameterUI parameterUI;
    private IFBaseContentUI reportContentUI;

    public void setOptions(IFJSOptions options) {
        this.options = options;
    }

    public IFJSOptions getOptions() {
        return options;
    }

    public void setParameterUI(IFParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    public void setReportContentUI(IFBaseContentUI reportContentUI) {
        this.reportContentUI = reportContentUI;
    }

    /**
     * The widget with this name, parameter pane first, or null when there is none.
     */
    public IFBaseWidget getWidgetByName(String name) {
        IFBaseWidget widget = parameterUI != null ? parameterUI.getWidgetByName(name) : null;
        if (widget == null && reportContentUI != null) {
            widget = reportContentUI.getWidgetByName(name);
        }
        return widget;
    }
}
