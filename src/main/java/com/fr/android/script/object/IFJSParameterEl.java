package com.fr.android.script.object;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.report.IFReportUI;

/**
 * Script object contentPane.parameterEl: widgets of the fill-in report by name.
 */
public class IFJSParameterEl {

    private IFReportUI reportUI;

    public void setReportUI(IFReportUI reportUI) {
        this.reportUI = reportUI;
    }

    public IFBaseWidget getWidgetByName(String name) {
        return reportUI == null ? null : reportUI.getWidgetByName(name);
    }
}
