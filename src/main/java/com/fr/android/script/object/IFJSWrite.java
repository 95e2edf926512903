package com.fr.android.script.object;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFReportUI;

/**
 * Script object contentPane.curLGP.write: reads and writes cells of a fill-in report by name
 * ("B3") or by 0-based column and row. Written values are recalculated by the server like edits.
 */
public class IFJSWrite {

    private IFReportUI reportUI;

    public void setIfGrid(IFReportUI reportUI) {
        this.reportUI = reportUI;
    }

    public Object getCellValue(String cell) {
        return getCellValue(IFColumnRow.colFromString(cell), IFColumnRow.rowFromString(cell));
    }

    public Object getCellValue(int col, int row) {
        if (reportUI == null || reportUI.getGrid() == null) {
            return "";
        }
        return reportUI.getGrid().getCellData(col, row);
    }

    public void setCellValue(String cell, String value) {
        setCellValue(IFColumnRow.colFromString(cell), IFColumnRow.rowFromString(cell), value);
    }

    public void setCellValue(int col, int row, String value) {
        if (reportUI == null || reportUI.getGrid() == null) {
            return;
        }
        reportUI.getGrid().setCellData(col, row, value);
        reportUI.getGrid().doSomeLinkAfterCellValueChangeInJS(col, row, value);
    }

    public IFBaseWidget getWidgetByCell(String cell) {
        return reportUI == null ? null : reportUI.getWidgetByCell(IFColumnRow.colFromString(cell), IFColumnRow.rowFromString(cell));
    }
}
