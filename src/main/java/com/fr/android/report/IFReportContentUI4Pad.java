/*
 * Pad-sized report screen that loads a report from either a URL or a platform entry node and
 * builds a native or HTML5 view from the returned page JSON. A finished load arrives in
 * loadReportComplete. It swaps the session ID, patches missing page counts into the JSON, builds
 * the report UI through initReportUI, then shows it and fires "afterload". Confirming the
 * parameter screen feeds the same path: it resets the page total, caches the data and calls
 * loadReportComplete with the current session ID. The show type (write or view) picks the report
 * UI class and which page total is read.
 */
package com.fr.android.report;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.base.IFWriteDataNode;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFReportContentUI4Pad extends IFReportContentUI {

    /**
     * Used when only a URL is known; node stays unset, so the report is never a favorite and the
     * show type comes from the "op" parameter.
     */
    public IFReportContentUI4Pad(Context context, String url, String title, Map<String, String> parametersMap) {
        super(context, title);
        this.url = url;
        this.parameters = parametersMap;
        initRootPaneAndTitleActionBar(context);
        preLoad4Url();
    }

    public IFReportContentUI4Pad(Context context, IFEntryNode node, String title, Map<String, String> parametersMap) {
        super(context, title);
        this.node = node;
        this.parameters = parametersMap;
        initRootPaneAndTitleActionBar(context);
        preLoad4FSID();
    }

    /**
     * Order matters here. The JS scope and fit config are set before the report UI is built. The
     * cached cell lists are read first and reapplied only after initJSContentPane has run.
     */
    protected void initReportUI(JSONObject object) {
        IFMozillaJSUtils.putProperty(this.parentScope, "reportIndex", this.reportSheetIndex);
        this.putFitConfigFormReportToPage(object);
        // 报表块的一些属性（1）设置
        this.checkPageDataNodeType(object);
        int userid = IFLoginInfo.getEntryInfoIdInTable(this.getEntryID());

        int width = getShowWidth();
        int height = getShowHeight();
        List<IFWriteDataNode> sList = getsList();
        List<IFWriteDataNode> vList = getvList();
        List<IFWriteDataNode> cacheEveryCellValueList = getCacheEveryCellValueList();
        IFReportShowType reportShowType = getShowType();
        // The URL constructor leaves node null, which makes isFavorite false.
        boolean isFavorite = node != null && node.isFavorite();
        if (reportShowType == IFReportShowType.WRITE) {
            reportUI = new IFReportUI4PadWrite(this.getContext(), this.jsCx,
                    this.parentScope, this.uiTitle, object, this.sessionID,
                    this.getShowType(), isFavorite, this, userid, width, height);
        } else {
            reportUI = new IFReportUI4Pad(this.getContext(), this.jsCx,
                    this.parentScope, this.uiTitle, object, this.sessionID,
                    this.getShowType(), isFavorite, this, userid, width, height);
        }
        reportUI.setSwipeListener(this);
        // Saved write data goes only to write-mode screens, and only when it is non-empty.
        if (IFReportShowType.WRITE == getShowType() && IFStringUtils.isNotEmpty(writeData)) {
            reportUI.setWriteData(writeData);
        }
        initJSContentPane();
        if (reportUI != null) {
            reportUI.setSubmitParas(unloadCheck, hasSubmitButton);
            reportUI.setSheetIndex(reportSheetIndex);
        }
        applyCacheCells(sList, vList, cacheEveryCellValueList);
    }


    @Override
    protected void loadReportComplete(JSONObject result, String sessionID) {
        this.putFitConfigFormReportToPage(result);
        // The old ID is kept so the action event bus can move its registration to the new one;
        // this happens even when the result is null.
        String tmpSid = this.sessionID;
        this.sessionID = sessionID;
        IFActionEventBus.getInstance().newOrReplaceRegistry(tmpSid, this.sessionID, actionEventResolver);
        IFContextManager.setCurrentSessionid(sessionID);
        if (result == null) {
            IFLogger.error("Load PageData Failed!");
            return;
        }
        removeReportUI();
        int reportTotalPage = result.optInt("reportTotalPage", 0);
        // A zero or missing reportTotalPage means the server sent no counts, so they are filled in
        // from local state. Otherwise the server's current page becomes an index within the sheet.
        // When sheets exist, the sheet total is set at reportSheetIndex, so sheetTotalPageList
        // must already be longer than that index.
        if (reportTotalPage == 0) {
            try {
                result.put("reportTotalPage", getTotalPages());
                result.put("currentPageIndex", getReportTotalIndex(reportSheetIndex, currentPageIndex));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }

        } else {
            currentPageIndex = getPageIndexInSheet(result.optInt("currentPageIndex", 1));
            if (sheets != null && sheets.length > 0) {
                int currentSheetTotal = result.optInt("sheetTotalPage", 1);
                sheetTotalPageList.set(reportSheetIndex, currentSheetTotal);
            } else {
                totalPages = reportTotalPage;
            }
        }
        // Failures while adding these fields are ignored, and the view is built without them.
        try {
            result.put("reportSheetIndex", reportSheetIndex);
            result.put("sheetTotalCount", sheets != null ? sheets.length : 1);
        } catch (Exception ignored) {
        }
        contentPaneObject.setCurrentPageIndex(currentPageIndex);
        contentPaneObject.setReportTotalPage(getTotalPages());
        setNodeInfo(result, node);
        initReportUI(result);
        initOperator();
        initReportListeners();
        doToolBarHideOrShowSomeButton();
        showContentPaneView();
        fireEvent("afterload");
    }

    @Override
    public void justInitParameterUI(JSONObject data) {
        parameterUI = new IFParameterUI4Pad(getContext(), jsCx, parentScope, data, getBaseUrl(), getShowType(), getEntryID());
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        parameterUI.setSelectListener(new SelectListener() {
            @Override
            public void onOK(JSONObject data) {
                // A null result leaves the current screen unchanged.
                if (data != null) {
                    if (IFContextManager.isDoingRefresh()) {
                        changeLayoutState(true);
                    } else {
                        // Outside a refresh, new parameter values make earlier page images stale,
                        // so both orientations are cleared.
                        IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
                    }
                    if (getShowType() == IFReportShowType.WRITE) {
                        // Write mode reads the sheet total and view mode reads the whole report
                        // total, each defaulting to 1.
                        totalPages = data.optInt("sheetTotalPage", 1);
                    } else {
                        totalPages = data.optInt("reportTotalPage", 1);
                    }
                    cachePageData(data);
                    cacheShowValueData(data);
                    removeView(parameterUI);
                    loadReportComplete(data, sessionID);
                }
            }

            @Override
            public void onCancel() {
                doWhenParameterUICancel();
            }
        });
    }

    /**
     * 展示当前整个面板代码
     */
    protected void showContentPaneView() {
        // Root is cleared first, so only one of the HTML5 view or the native report view is ever
        // attached.
        root.removeAllViews();
        removeView(parameterUI);
        if (isUseHtml5()) {
            h5UI = new IFH5UI(getContext(), node, uiTitle, url, parameters, isHasH5());
            h5UI.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            root.addView(h5UI);
        } else {
            root.addView(reportUI);
        }
        isNowPrameterOrPageUI = false;
    }

    /**
     * 删除报表界面
     */
    public void removeReportUI() {
        // h5UI is removed only when reportUI exists.
        if (reportUI != null) {
            root.removeView(reportUI);
            root.removeView(h5UI);
        }
    }

    @Override
    protected IFReportShowType getShowType() {
        // Without a node, the type is WRITE only when the "op" parameter parses as write; null
        // parameters give VIEW.
        return node == null ? (parameters != null && IFReportShowType.parseSring(parameters.get("op")) == IFReportShowType.WRITE ? IFReportShowType.WRITE : IFReportShowType.VIEW) : node.getShowType();
    }

}
