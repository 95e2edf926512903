package com.fr.android.script.object;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.report.IFReportUI;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Script object contentPane.curLGP, the current report page: cell values and widgets of its grid
 * by 0-based column and row, plus the write helper (curLGP.write) and the form object
 * (curLGP.form).
 */
public class IFJSCurLGP {

    private IFJSForm form;
    private IFJSWrite write;
    private Scriptable parentScope;
    private Context jsContext;
    private IFReportUI reportUI;

    public void setForm(IFJSForm form) {
        this.form = form;
    }

    public IFJSForm getForm() {
        return form;
    }

    public void setWrite(IFJSWrite write) {
        this.write = write;
    }

    public IFJSWrite getWrite() {
        return write;
    }

    public void setParentScope(Scriptable parentScope) {
        this.parentScope = parentScope;
    }

    public void setJsContext(Context jsContext) {
        this.jsContext = jsContext;
    }

    public void setGrid(IFReportUI reportUI) {
        this.reportUI = reportUI;
    }

    /**
     * The cell's value as a script value, "" for a missing cell.
     */
    public Object getCellValue(int col, int row) {
        Object value = reportUI == null || reportUI.getGrid() == null ? "" : reportUI.getGrid().getCellData(col, row);
        if (jsContext == null || parentScope == null) {
            return value;
        }
        return jsContext.getWrapFactory().wrap(jsContext, parentScope, value, null);
    }

    public void setCellValue(int col, int row, Object value) {
        if (reportUI == null || reportUI.getGrid() == null) {
            return;
        }
        String text = value == null ? "" : Context.toString(value);
        reportUI.getGrid().setCellData(col, row, text);
        reportUI.getGrid().doSomeLinkAfterCellValueChangeInJS(col, row, text);
    }

    public IFBaseWidget getWidgetByCell(int col, int row) {
        return reportUI == null ? null : reportUI.getWidgetByCell(col, row);
    }
}
