/*
 * Hands each script call on to the report content view or parameter pane set on it, and does
 * nothing, or returns null or an empty array, while the needed view is unset. Its setters must be
 * called before scripts use it. The page fields are plain values written through their setters;
 * the paging calls here forward to the content view and leave them unchanged.
 */
package com.fr.android.script.object;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.report.IFReportContentUI;

/**
 * Script object "contentPane": paging, verify and submit of the report, row append and delete,
 * and widget lookup. currentPageIndex and reportTotalPage hold the page shown and the page count;
 * curLGP is the current page and parameterEl the report's widgets.
 */
public class IFJSContentPane {

    /**
     * Public so scripts read them as properties; the paging calls below do not update
     * currentPageIndex or reportTotalPage.
     */
    public IFJSCurLGP curLGP;
    public IFJSParameterEl parameterEl;
    public int currentPageIndex;
    public int reportTotalPage;

    /**
     * Read only by getWidgetByName, which searches the parameter pane before the content view.
     */
    private IFParameterUI parameterUI;
    private IFReportContentUI reportContentUI;

    public void setCurLGP(IFJSCurLGP curLGP) {
        this.curLGP = curLGP;
    }

    public void setParameterEl(IFJSParameterEl parameterEl) {
        this.parameterEl = parameterEl;
    }

    public void setParameterUI(IFParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    public void setReportContentUI(IFReportContentUI reportContentUI) {
        this.reportContentUI = reportContentUI;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public void setReportTotalPage(int reportTotalPage) {
        this.reportTotalPage = reportTotalPage;
    }

    /**
     * pageNum goes to the content view as given; no range check against reportTotalPage is made
     * here.
     */
    public void gotoPage(int pageNum) {
        if (reportContentUI != null) {
            reportContentUI.gotoPage(pageNum);
        }
    }

    public void gotoNextPage() {
        if (reportContentUI != null) {
            reportContentUI.gotoNextPage();
        }
    }

    public void gotoPreviousPage() {
        if (reportContentUI != null) {
            reportContentUI.gotoPreviousPage();
        }
    }

    public void gotoFirstPage() {
        if (reportContentUI != null) {
            reportContentUI.gotoFirstPage();
        }
    }

    public void gotoLastPage() {
        if (reportContentUI != null) {
            reportContentUI.gotoLastPage();
        }
    }

    public void verifyReport() {
        if (reportContentUI != null) {
            reportContentUI.verifyReport();
        }
    }

    public void writeReport() {
        if (reportContentUI != null) {
            reportContentUI.writeReport();
        }
    }

    /**
     * Writes one sheet, by its index, where the overload without arguments leaves the choice to
     * the content view.
     */
    public void writeReport(int pageIndex) {
        if (reportContentUI != null) {
            reportContentUI.writeReport(pageIndex);
        }
    }

    public void verifyAndWriteReport() {
        if (reportContentUI != null) {
            reportContentUI.verifyAndWriteReport();
        }
    }

    /**
     * isAllSheet is passed through unchanged to the content view.
     */
    public void verifyAndWriteReport(boolean isAllSheet) {
        if (reportContentUI != null) {
            reportContentUI.verifyAndWriteReport(isAllSheet);
        }
    }

    /**
     * Appends count rows after the cell (e.g. "A5") of the sheet reportIndex.
     */
    public void appendReportRow(String cell, int reportIndex, int count) {
        if (reportContentUI != null) {
            reportContentUI.appendReportRow(cell, reportIndex, count);
        }
    }

    /**
     * Deletes at the named cell of sheet reportIndex; unlike appendReportRow there is no count.
     */
    public void deleteReportRow(String cell, int reportIndex) {
        if (reportContentUI != null) {
            reportContentUI.deleteReportRow(cell, reportIndex);
        }
    }

    /**
     * The widget with this name, parameter pane first, or null when there is none.
     */
    public IFBaseWidget getWidgetByName(String name) {
        // With a name used in both places, the parameter pane's widget wins; the content view is
        // asked only when the pane has none.
        IFBaseWidget widget = parameterUI != null ? parameterUI.getWidgetByName(name) : null;
        if (widget == null && reportContentUI != null) {
            widget = reportContentUI.getWidgetByName(name);
        }
        return widget;
    }

    public IFBaseWidget[] getWidgetsByName(String name) {
        // An empty array rather than null without a content view, so scripts can loop without a
        // null check; the parameter pane is not searched here.
        return reportContentUI == null ? new IFBaseWidget[0] : reportContentUI.getWidgetsByName(name);
    }

    /**
     * Null while no content view is set.
     */
    public IFBaseWidget getWidgetByCell(String cell) {
        return reportContentUI == null ? null : reportContentUI.getWidgetByCell(cell);
    }

    /**
     * eventName and enabled are forwarded unchanged to the content view.
     */
    public void setFireStopEditOnChange(String eventName, boolean enabled) {
        if (reportContentUI != null) {
            reportContentUI.setFireStopEditOnChange(eventName, enabled);
        }
    }

    public void enableAppearRefresh() {
        if (reportContentUI != null) {
            reportContentUI.enableAppearRefresh();
        }
    }

    public void leave() {
        if (reportContentUI != null) {
            reportContentUI.leave();
        }
    }
}
