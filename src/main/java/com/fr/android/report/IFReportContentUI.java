/*
 * Loads a report entry as JSON from the server, or from cached and offline copies, and shows it as
 * a parameter pane, an HTML5 view or the native report grid, then pages through it. An entry
 * request is answered by load(), which records the session, registers the toolbar event resolver
 * on IFActionEventBus under that session, reads reportAttr, fitConfig, sheets and parameter data,
 * and routes to one of the three views. Every page fetch ends in the abstract loadReportComplete.
 * The fields sheets, sheetTotalPageList, reportSheetIndex and currentPageIndex convert between
 * whole-report page numbers and per-sheet page numbers. Row append and delete requests are queued
 * and run one at a time, each waiting for the page reload that follows it.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseContentUI;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFWriteDataNode;
import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.action.IFActionEvent;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFActionEventResolver;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.data.api.FavoriteApi;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.collection.IFFragment4Collections;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.settings.offline.IFTempStorageDataHelper;
import com.fr.android.platform.utils.IFAppManager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for report screens: subclasses build the grid and react to page data through
 * initReportUI, loadReportComplete and removeReportUI. It implements Callback<JSONObject> itself
 * so it can be handed to the entry request, whose answer arrives in load().
 */
public abstract class IFReportContentUI extends IFBaseContentUI implements Callback<JSONObject>, IFHyperLinkDynamicHandler, IFSwipeListener {

    /**
     * Margin in dip kept on each side of the shown area; it is doubled and converted to pixels in
     * getShowWidth and getShowHeight.
     */
    private static final int PRE_GAP = 2;
    /**
     * Key that loadFromRefresh adds to the entry JSON so that loadJSON reopens the page shown
     * before the refresh instead of the first page.
     */
    protected static final String REFRESH_TOTAL_INDEX = "refreshTotalIndex";
    /**
     * Page numbers are 1-based; gotoFirstPage and the default start page both use this.
     */
    public static final int START_PAGE_INDEX = 1;
    /**
     * Request parameters for the entry load. When they hold a "sessionID" key, preLoad4Url and
     * preLoad4FSID take the dynamic-parameter path.
     */
    protected Map<String, String> parameters = new HashMap<String, String>();
    /**
     * Grid page that was current when the last gotoPageWithScale started.
     */
    protected int previousPage = 0;
    /**
     * Set to the sheet count by load(), then replaced by the page count each time
     * loadJSONWithoutPara or loadReportPageOffLine gets a page. getTotalPages ignores it in sheet
     * mode.
     */
    protected int totalPages = 0;
    /**
     * Page number inside the current sheet. getReportTotalIndex adds the sheet offset to it to get
     * the whole-report page number.
     */
    protected int currentPageIndex = START_PAGE_INDEX;
    /**
     * Zero-based sheet of the page being shown, recomputed from the total page number in
     * gotoPageWithScale.
     */
    protected int reportSheetIndex = 0;
    /**
     * Page count of each sheet, filled in as pages of each sheet are fetched in
     * loadJSONWithoutParaBySheet. Its range sums drive the total and per-sheet page conversions.
     */
    protected DynamicNumberList sheetTotalPageList = new DynamicNumberList(START_PAGE_INDEX);
    /**
     * Once enableAppearRefresh sets this, doWhenResume recreates the activity whenever the session
     * is still usable.
     */
    protected boolean isAppearRefresh = false;
    /**
     * True only for WRITE entries whose reportAttr does not turn the submit button off; load()
     * computes it and the toolbar methods read it.
     */
    protected boolean hasSubmitButton;
    /**
     * Scale passed to the last gotoPageWithScale; a plain gotoPage stores 0.
     */
    protected float currentScaleWidth = 0;
    protected float currentScaleHeight = 0;
    protected IFReportUI reportUI;
    /**
     * Taken from reportAttr with a default of true when the key is absent, and cached with the
     * other view flags.
     */
    protected boolean unloadCheck;
    /**
     * Handles toolbar events for this screen; load() and preLoad4FSID move its registration from
     * the old session id to the new one.
     */
    protected IFReportUIActionEventResolver actionEventResolver = new IFReportUIActionEventResolver();
    /**
     * Stored on every call; forwarded to the grid only in the case tested in setWriteData.
     */
    protected String writeData;
    /**
     * Sheet names from the entry JSON. A non-empty array together with WRITE show type switches on
     * sheet mode (isUseToShowSheetName).
     */
    protected String[] sheets;
    /**
     * Pending row append and delete operations, served oldest first by doNextRequestInQueue.
     */
    private ArrayList<SyncRequestArgument> requestQueue = new ArrayList<SyncRequestArgument>();

    /**
     * Display settings from the entry data. isUseHtml5 and isHasH5 read it, and
     * putFitConfigFormReportToPage copies it into pages that lack their own.
     */
    protected JSONObject fitConfig;

    /**
     * Gives the view the fixed id fr_content_ui and creates the favorite client that collectAction
     * uses.
     */
    public IFReportContentUI(Context context, String uiTitle, IFBaseViewCacheValue baseViewCacheValue) {
        super(context, uiTitle, baseViewCacheValue);
        setId(R.id.fr_content_ui);
        favoriteAPI = new FavoriteApi(context);
    }

    public IFReportContentUI(Context context, String uiTitle) {
        this(context, uiTitle, null);
    }

    /**
     * The value is forwarded to the grid only when the screen was opened from a temporary-storage
     * page, the grid exists, the entry is WRITE and the text is not empty.
     */
    public void setWriteData(String writeData) {
        this.writeData = writeData;
        if (IFAppConfig.isFromTempPage() && reportUI != null && IFReportShowType.WRITE == getShowType() && IFStringUtils.isNotEmpty(writeData)) {
            reportUI.setWriteData(writeData);
        }
    }

    /**
     * These getters return null rather than an empty list while no grid exists.
     */
    public List<IFWriteDataNode> getsList() {
        return reportUI == null ? null : reportUI.getsList();
    }

    public List<IFWriteDataNode> getvList() {
        return reportUI == null ? null : reportUI.getvList();
    }

    public List<IFWriteDataNode> getCacheEveryCellValueList() {
        return reportUI == null ? null : reportUI.getCacheEveryCellValueList();
    }

    /**
     * Cache operations are passed to the grid and do nothing while no grid exists.
     */
    public void applyCacheCells(List<IFWriteDataNode> cacheSList, List<IFWriteDataNode> cacheVList, List<IFWriteDataNode> cacheEveryList) {
        if (reportUI != null) {
            reportUI.applyCacheCells(cacheSList, cacheVList, cacheEveryList);
        }
    }

    public void reuseCacheCells(List<IFWriteDataNode> cacheSList, List<IFWriteDataNode> cacheVList, List<IFWriteDataNode> cacheEveryList) {
        if (reportUI != null) {
            reportUI.reuseCacheCells(cacheSList, cacheVList, cacheEveryList);
        }

    }

    public void clearCacheCells() {
        if (reportUI != null) {
            reportUI.clearCacheCells();
        }
    }

    /**
     * Reads the listeners array from the cached content JSON's reportAttr only when none is held
     * yet, so an array set by load() is kept. Without a grid the array just stays in
     * contentListeners for a later call.
     */
    public void initReportListeners() {
        if (contentListeners == null) {
            if (baseViewCacheValue != null && baseViewCacheValue.getContentJSON() != null) {
                JSONObject reportAttr = baseViewCacheValue.getContentJSON().optJSONObject("reportAttr");
                if (reportAttr != null) {
                    contentListeners = reportAttr.optJSONArray("listeners");
                }
            }
        }

        if (reportUI != null && contentListeners != null) {
            reportUI.setReportListeners(contentListeners);
        }
    }

    /**
     * Reports false while no grid exists.
     */
    public boolean needSubmit() {
        return reportUI == null ? false : reportUI.needSubmit();
    }

    /**
     * In WRITE mode the JS content pane objects are pointed at the grid so scripts act on it; the
     * pane always gets this screen. The grid is dereferenced without a null check when firing
     * "afterinit", so reportUI must be set before this runs.
     */
    protected void initJSContentPane() {
        if (contentPaneObject != null) {
            if (IFComparatorUtils.equals(getShowType(), IFReportShowType.WRITE) && reportUI != null) {
                contentPaneObject.curLGP.setGrid(reportUI);
                contentPaneObject.curLGP.getWrite().setIfGrid(reportUI);
                contentPaneObject.parameterEl.setReportUI(reportUI);
            }

            contentPaneObject.setReportContentUI(this);

        }
        if(!isChangingOrientation){
            reportUI.getGrid().fireEventAfterInit("afterinit");
            isChangingOrientation = false;
        }

    }

    /**
     * Releases the current session state, marks a refresh in progress so changeLayoutState shows a
     * result message, and reloads the entry with the same parameters. A good answer goes through
     * loadFromRefresh, which keeps the current page.
     */
    @Override
    public void doRefreshPage() {
        refreshChangeStateAndReleaseSessionID();
        IFContextManager.setDoingRefresh(true);
        IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), "fs_main", "entry_report", parameters, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                loadFromRefresh(data);
            }

            @Override
            public void loadFail() {
                changeLayoutState(false);
            }
        });

    }

    /**
     * Screen width minus the gap on both sides. Example: at density 2, PRE_GAP of 2 dip is 4 px,
     * the gap is 8 px, and a 1080 px screen gives 1072.
     */
    protected int getShowWidth() {
        int width ;
        int gap = 2 * IFHelper.dip2px(getContext(), PRE_GAP);
        if (IFDeviceUtils.isPortrait(getContext())) {
            width = IFDeviceUtils.getScreenWidth(getContext())  - gap;
        } else {
            width =  IFDeviceUtils.getScreenWidth(getContext())  - gap;
        }
        return width;
    }

    /**
     * Portrait subtracts the gap, a 50 dip bar, the status bar and the action bar. Example at
     * density 3: 1920 - 12 - 150 - 72 status - 168 action bar = 1518. In landscape, pads subtract
     * action bar and gap, phones action bar and 50 dip. A hidden navigation bar adds its height
     * back.
     */
    protected int getShowHeight() {
        int height;
        int topHeight = IFDeviceUtils.getStatusBarHeight(getContext());
        int gap = 2 * IFHelper.dip2px(getContext(), PRE_GAP);
        if (IFDeviceUtils.isPortrait(getContext())){
            int actionBarHeight = IFDeviceUtils.getActionBarHeight(getContext());
            height =  IFDeviceUtils.getScreenHeight(getContext())  - gap - IFHelper.dip2px(getContext(), 50) - topHeight - actionBarHeight;
        } else {
            height = IFDeviceUtils.getScreenHeight(getContext()) - topHeight;
            if(IFDeviceUtils.isPad()) {
                height = height - IFDeviceUtils.getActionBarHeight(getContext()) - gap;
            } else {
                height = height - IFDeviceUtils.getActionBarHeight(getContext()) - IFHelper.dip2px(getContext(), 50);
            }
        }
        if(IFDeviceUtils.isHideNavigationBar(getContext())){
            height += IFDeviceUtils.getNavigationBarHeight(getContext());
        }
        return height;

    }

    /**
     * Routes a returning activity result: RESULT_OK carries an edited value and then fires the
     * grid's "callback" event; result 1 for request 21 comes from the gallery started in
     * toShowPage; RESULT_CANCELED restores the cell.
     */
    @Override
    public void doBackContentFromEdit(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            doSubmitWhenCellEditEnd(requestCode, resultCode, data);
            reportUI.getGrid().fireEventAfterInit("callback");

        } else if (resultCode == 1 && requestCode == 21) {// back from the page gallery

            reloadJSONWithResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_CANCELED) {

            doEditCancelWhenCellEditCancelBack(requestCode, resultCode, data);
        }
    }

    /**
     * Request codes from 100 up are grid cell edits and use the row, col and reportIndex extras;
     * smaller codes go to the parameter pane. Missing extras give row and col -1 and reportIndex
     * 1.
     */
    public void doSubmitWhenCellEditEnd(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            String realValue = data.getStringExtra("realValue");
            String value = data.getStringExtra("value");
            String type = data.getStringExtra("type");
            int row = data.getIntExtra("row", -1);
            int col = data.getIntExtra("col", -1);
            int reportindex = data.getIntExtra("reportIndex", 1);
            if (requestCode >= 100) {
                getSubmitResult(reportindex, row, col, value, realValue, type);
            } else {
                getResult(requestCode, value, realValue);
            }
        }
    }

    /**
     * A result without "newPage" yields 0, which is still passed to gotoPage.
     */
    public void reloadJSONWithResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            int newPage = data.getIntExtra("newPage", 0);
            gotoPage(newPage);
        }
    }

    /**
     * Append sends the requested row count; delete always sends 1.
     */
    @Override
    public void appendReportRow(String cell, int reportIndex, int count) {
        doAppendDelete("append", cell, reportIndex, count);
    }

    @Override
    public void deleteReportRow(String cell, int reportIndex) {
        doAppendDelete("delete", cell, reportIndex, 1);
    }

    private void doAppendDelete(String type, String cell, int reportIndex, int count) {
        // New entries go to the end and doNextRequestInQueue takes index 0, so row operations are
        // sent in the order they were added. A request is only started here when none is in flight;
        // otherwise it waits until the page reload of the current one finishes.
        requestQueue.add(new SyncRequestArgument(type, cell, reportIndex, count));
        if (currentRequest == null) {
            doNextRequestInQueue();
        }
    }

    /**
     * Non-null while a queued row request is running; doNextRequestInQueue clears it only when it
     * finds the queue empty.
     */
    private SyncRequestArgument currentRequest;

    /**
     * Takes the oldest pending request as the running one. With an empty queue it clears
     * currentRequest so the next doAppendDelete starts at once.
     */
    private void doNextRequestInQueue() {
        if (requestQueue.size() > 0) {
            currentRequest = requestQueue.get(0);
            requestQueue.remove(0);
            doSyncRequest(currentRequest.type, currentRequest.cell, currentRequest.reportIndex, currentRequest.count);
        } else {
            currentRequest = null;
        }
    }

    /**
     * Sends the cell as row and column, the current page, the count and the grid's edited XML to
     * the write service as "append_w_data" or "delete_w_data". The cached cells are cleared after
     * their XML is taken. The local map shadows the parameters field, which stays unchanged.
     */
    private void doSyncRequest(final String op, String cell, final int reportIndex, final int count) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("crow", IFColumnRow.rowFromString(cell) + "");
        parameters.put("ccolumn", IFColumnRow.colFromString(cell) + "");
        parameters.put("reportIndex", reportIndex + "");
        parameters.put("pn", currentPageIndex + "");
        parameters.put("count", count + "");
        parameters.put("tableId", "tableId");
        parameters.put("beforePoint", "false");
        parameters.put("sessionID", sessionID);
        if (reportUI != null) {
            parameters.put("reportXML", reportUI.generateReportXML());
            reportUI.clearCacheCells();
        }
        // On success the page is reloaded with append set, and that reload's callback starts the
        // next queued request. Null data or failure moves the queue on directly, so one bad
        // request does not stall it.
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), "fr_write", op + "_w_data", parameters, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    float currentScaleWidth = reportUI == null ? 0 : reportUI.getCurrentScaleWidth();
                    float currentScaleHeight = reportUI == null ? 0 : reportUI.getCurrentScaleHeight();
                    if (sheets != null && sheets.length > 0 && getShowType() == IFReportShowType.WRITE) {
                        // The sheet and in-sheet page are turned into a whole-report page number,
                        // and the current scale is kept so the reloaded page does not jump.
                        gotoPageWithScale(getReportTotalIndex(reportIndex, currentPageIndex), currentScaleWidth, currentScaleHeight, true);
                    } else {
                        gotoPageWithScale(getReportTotalIndex(reportIndex, currentPageIndex), currentScaleWidth, currentScaleHeight, true);
                    }
                } else {
                    doNextRequestInQueue();
                }
            }

            @Override
            public void loadFail() {
                IFUIMessager.toast(IFContextManager.getDeviceContext(), "", 300);
                doNextRequestInQueue();
            }
        });
    }

    /**
     * Data with an "exception" key counts as failure. Otherwise the current whole-report page is
     * stored under REFRESH_TOTAL_INDEX and "fromrefresh" is set, so load() reopens the same page
     * and a parameter pane resubmits instead of being rebuilt.
     */
    protected void loadFromRefresh(JSONObject data) {
        if (data != null && !data.has("exception")) {
            int totalIndex = getReportTotalIndex(reportSheetIndex, currentPageIndex);
            try {
                data.put(REFRESH_TOTAL_INDEX, totalIndex);
                data.put("fromrefresh", "true");
            } catch (Exception e) {
                //Empty Catch
            }
            reportUI.clearData();
            load(data);
        } else {
            changeLayoutState(false);
        }
    }

    /**
     * Main answer to the entry request. The session is swapped first so the bus registration,
     * online manager and JS scope use it before anything loads. fitConfig is read before the
     * isUseHtml5 decision that depends on it. Flags are cached last for resetWithBaseCacheVaue.
     */
    @Override
    public void load(JSONObject data) {

        cacheContentData(data);
        hasSubmitButton = getShowType() == IFReportShowType.WRITE;
        String oldSessionID = this.sessionID;
        // optString yields an empty string when the key is absent, so a response without
        // "sessionid" still replaces the old id.
        this.sessionID = data.optString("sessionid");

        IFActionEventBus.getInstance().newOrReplaceRegistry(oldSessionID, sessionID, actionEventResolver);
        IFOnlineManager.getInstance().addSession(sessionID);
        IFContextManager.setCurrentSessionid(sessionID);
        initJSSessionID(sessionID);

        JSONObject reportAttr = data.optJSONObject("reportAttr");
        if (reportAttr != null) {
            unloadCheck = reportAttr.optBoolean("unloadCheck", true);
            hasSubmitButton = hasSubmitButton && reportAttr.optBoolean("hasSubmitButton", true);
            contentListeners = reportAttr.optJSONArray("listeners");
        }


        fitConfig = data.optJSONObject("fitConfig");

        JSONArray sheetArray = data.optJSONArray("sheets");
        if (sheetArray != null && sheetArray.length() > 0) {
            // The sheet count stands in as page count until the first page arrives.
            totalPages = sheetArray.length();
            sheets = getSheetsByJsonArray(sheetArray);
        }
        // A parameter pane is shown only when the key exists, the array is non-empty and
        // isShowWindow is true. Example: two parameters but isShowWindow false means the report
        // loads straight away.
        JSONArray jsonArray = data.optJSONArray("parameter");
        hasParameterPage = data.has("parameter");

        if (jsonArray == null || jsonArray.length() == 0) {
            hasParameterPage = false;
        }
        hasParameterPage = (!data.optBoolean("isShowWindow")) ? false : hasParameterPage;

        fireEvent("startload");

        if (isUseHtml5()) {
            showContentPaneView();
        } else if (hasParameterPage) {
            startToLoadParameterUI(data);
        } else {
            loadJSON(data, sheetArray);
        }
        cacheBaseViewCaches(unloadCheck, hasParameterPage, hasSubmitButton);
    }

    /**
     * Ends any refresh message, then, if the activity is still running, shows the error dialog
     * whose button closes the activity.
     */
    @Override
    public void loadFail() {
        changeLayoutState(false);
        if (IFContextHelper.isActivityRunning(getContext())) {
            IFUIMessager.operation(getContext(), getErrorInfo(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    ((Activity) getContext()).finish();
                }
            });
        }
    }

    /**
     * Apps opened from outside get the check-connection text, others the offline-mode hint.
     */
    protected String getErrorInfo() {
        String useOfflineMode = IFResourceUtil.getStringById(R.string.fr_unable_connect_internet_offline_mode);
        String checkConnectionSettings = IFResourceUtil.getStringById(R.string.fr_check_connection_settings);
        return IFWelcome.isOutAppUsing ? checkConnectionSettings : useOfflineMode;
    }

    /**
     * Starts at the page stored by loadFromRefresh, else page 1. append is false so the row
     * request queue is not advanced.
     */
    protected void loadJSON(JSONObject data, JSONArray sheetArray) {
        int loadIndex = data.optInt(REFRESH_TOTAL_INDEX, START_PAGE_INDEX);
        if (sheetArray != null && sheetArray.length() > 0 && getShowType() == IFReportShowType.WRITE) {
            loadJSONWithoutParaBySheet(loadIndex, false);
        } else {
            loadJSONWithoutPara(loadIndex, false);
        }
    }

    /**
     * Dynamic parameters take the two-step request. Cached page data is replayed without a request
     * unless a parameter or page view is showing. Otherwise the URL is loaded with empty op and
     * cmd and this screen as callback.
     */
    protected void preLoad4Url() {
        //动态参数的时候
        if (parameters != null && parameters.containsKey("sessionID")) {
            loadJSONWhenDynamic();
        } else if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
            loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
        } else {
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "", "", parameters, this, getContext());
        }

    }

    /**
     * Acts only during a refresh: it shows success or failure once and clears the flag, so
     * ordinary page loads that call it show nothing.
     */
    protected void changeLayoutState(boolean loadSuccess) {
        if (IFContextManager.isDoingRefresh()) {
            if (loadSuccess) {
                String refreshSucceeded = IFResourceUtil.getStringById(R.string.fr_refresh_succeeded);
                IFUITopMessager.topInfo(getContext(), refreshSucceeded, IFUIConstants.TEXT_COLOR_BLUE);
            } else {
                String refreshFailed = IFResourceUtil.getStringById(R.string.fr_refresh_failed);
                IFUITopMessager.topInfo(getContext(), refreshFailed, IFUIConstants.TEXT_COLOR_RED);
            }
            IFContextManager.setDoingRefresh(false);
        }
    }

    /**
     * Same choice as preLoad4Url, plus an offline branch. Replaying cached page data restores the
     * cached session, moves the bus registration, restores the released session and rebuilds the
     * sheet list from cached content before completing.
     */
    protected void preLoad4FSID() {
        if (parameters != null && parameters.containsKey("sessionID")) {
            loadJSONWhenDynamic();
        } else if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
            String oldSessionID = this.sessionID;
            this.sessionID = getCachePageShowData().optString("sessionID");
            IFActionEventBus.getInstance().newOrReplaceRegistry(oldSessionID, sessionID, actionEventResolver);
            IFContextManager.setCurrentSessionid(sessionID);
            IFAppManager.restoreReleasedSession(sessionID);
            initJSSessionID(sessionID);
            //有sheet时
            JSONObject contentJSON = getCacheContentData();
            JSONArray sheetArray = contentJSON.optJSONArray("sheets");
            if (sheetArray != null && sheetArray.length() > 0) {
                totalPages = sheetArray.length();
                sheets = getSheetsByJsonArray(sheetArray);
            }

            loadReportComplete(getCachePageShowData(), sessionID);
        } else if (IFAppConfig.isOfflineUse()) {
            JSONObject cacheContent = getCacheContentData();
            if (cacheContent != null) {
                if (IFAppConfig.isFromTempPage()) {
                    doWhenFromTempPage("" + getEntryID(), cacheContent);

                } else {
                    load(cacheContent);
                }

            } else {
                String noOfflineData = IFResourceUtil.getStringById(R.string.fr_no_offline_data);
                IFUIMessager.toast(getContext(), noOfflineData, 1000);
            }
        } else {
            // The online entry request answers in load() or loadFail() of this screen.
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "fs_main", "entry_report", parameters, this, getContext());
        }

    }

    private void loadWhenGetSessionid(JSONObject cacheContent) {
        load(cacheContent);
    }

    /**
     * Fetches the stored write session for the entry and writes it into the cached content as
     * "sessionid", the key load() reads. A parse error or failed fetch shows the offline error and
     * loads nothing.
     */
    private void doWhenFromTempPage(String id, final JSONObject cacheContent) {
        final String offlineError = IFResourceUtil.getStringById(R.string.fr_offline_error);
        IFTempStorageDataHelper.doGetOfflineWriteSession(id, new Callback<String>() {
            @Override
            public void load(String sessionIDJSON) {
                try {
                    String sessionid = IFTempStorageDataHelper.getSessionFromString(sessionIDJSON);
                    cacheContent.put("sessionid", sessionid);
                    loadWhenGetSessionid(cacheContent);
                } catch (Exception e) {
                    IFUITopMessager.topInfo(getContext(), offlineError, IFUIConstants.TEXT_COLOR_RED);
                }

            }

            @Override
            public void loadFail() {
                IFUITopMessager.topInfo(getContext(), offlineError, IFUIConstants.TEXT_COLOR_RED);
            }
        });
    }

    /**
     * Does nothing without a node. Reads the page JSON that online loads cached under this entry
     * and page number; WRITE takes sheetTotalPage, others reportTotalPage, both defaulting to 1. A
     * missing page shows a message and leaves the current page in place.
     */
    protected void loadReportPageOffLine(int pageIndex) {
        if (node != null) {
            JSONObject pageJSON = IFLoginInfo.getReportPageNumberJSON(getEntryID(), pageIndex);
            if (pageJSON != null) {
                if (getShowType() == IFReportShowType.WRITE) {
                    this.totalPages = pageJSON.optInt("sheetTotalPage", 1);
                } else {
                    this.totalPages = pageJSON.optInt("reportTotalPage", 1);
                }
                this.currentPageIndex = getPageIndexInSheet(pageIndex);
                changeLayoutState(true);

                loadReportComplete(pageJSON, sessionID);
            } else {
                IFUITopMessager.topInfo(getContext(), IFResourceUtil.getStringById(R.string.fr_no_data_next_page), IFUIConstants.TEXT_COLOR_RED);
            }
        }

    }

    /**
     * Non-sheet page load. Offline reads the local copy; online asks for page index with the
     * current session.
     */
    protected void loadJSONWithoutPara(final int index, final boolean append) {

        if (IFAppConfig.isOfflineUse()) {//离线
            loadReportPageOffLine(index);
        } else {//在线的p数据
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            others.put("pn", index + "");
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getLoadOp(), getLoadCmd(), others, new Callback<JSONObject>() {

                @Override
                public void load(JSONObject data) {
                    // Totals and the in-sheet page are set before loadReportComplete sees the
                    // data; reportTotalPage is rewritten with getTotalPages and currentPageIndex
                    // added only if absent. A JSON error is logged and loading continues.
                    try {
                        if (getShowType() == IFReportShowType.WRITE) {
                            IFReportContentUI.this.totalPages = data.optInt("sheetTotalPage", START_PAGE_INDEX);
                        } else {
                            IFReportContentUI.this.totalPages = data.optInt("reportTotalPage", START_PAGE_INDEX);
                        }
                        IFReportContentUI.this.currentPageIndex = getPageIndexInSheet(index);
                        data.put("reportTotalPage", getTotalPages());
                        if (!data.has("currentPageIndex")) {
                            data.put("currentPageIndex", IFReportContentUI.this.currentPageIndex);
                        }
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                    changeLayoutState(true);
                    // The page is stored under entry id and page number so loadReportPageOffLine
                    // can show it later without a connection.
                    IFLoginInfo.cacheReportPageNumberJSON(getEntryID(), index, data);

                    loadReportComplete(data, sessionID);
                    // Only loads started by a row request advance the queue, both on success and
                    // failure, which keeps row requests strictly one after another.
                    if (append) {
                        doNextRequestInQueue();
                    }
                }

                @Override
                public void loadFail() {
                    changeLayoutState(false);
                    if (append) {
                        doNextRequestInQueue();
                    }
                }
            }, getContext());
        }

    }

    /**
     * First posts the parameters to the dialog service and ignores its text reply, then asks for
     * page 1 with the same map, which carries the session id. It writes "pn" into the parameters
     * field. A failure at either step leaves the view unchanged.
     */
    protected void loadJSONWhenDynamic() {
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>() {
            @Override
            public void load(String data) {
                parameters.put("pn", "1");
                IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getLoadOp(), getLoadCmd(), parameters, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        loadReportComplete(data, parameters.get("sessionID"));
                    }

                    @Override
                    public void loadFail() {

                    }
                }, getContext());
            }

            @Override
            public void loadFail() {
            }
        });

    }

    /**
     * Same two-step request for a hyperlink: the link's parameters go as "__parameters__" under
     * the current session, then page 1 is fetched and completed with that session.
     */
    @Override
    public void doHyperLinkDynamic(String paras) {
        final Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("sessionID", sessionID);
        paraMap.put("__parameters__", paras);
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", paraMap, new Callback<String>() {
            @Override
            public void load(String data) {
                paraMap.put("pn", "1");

                IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getLoadOp(), getLoadCmd(), paraMap, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        loadReportComplete(data, paraMap.get("sessionID"));
                    }

                    @Override
                    public void loadFail() {

                    }
                }, getContext());
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Works both ways: a page carrying fitConfig replaces the stored one, and a page without it
     * receives the stored one. With a null stored value org.json's put removes the key rather than
     * adding it.
     */
    protected void putFitConfigFormReportToPage(JSONObject pageData) {
        if (pageData != null) {
            if (pageData.has("fitConfig")) {
                fitConfig = pageData.optJSONObject("fitConfig");
            } else {
                try {
                    pageData.put("fitConfig", fitConfig);
                } catch (Exception e) {
                    //Empty catch
                }
            }
        }
    }

    /**
     * Pages without a node type are marked as CPT.
     */
    protected void checkPageDataNodeType(JSONObject pageData) {
        if (pageData != null) {
            if (!pageData.has("nodeType")) {
                try {
                    pageData.put("nodeType", IFNodeType.CPT.toInt());
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Subclasses may override this; loadJSONWithoutParaBySheet calls getCurrentUrl directly and is
     * not affected.
     */
    protected String getBaseUrl() {
        return IFBaseFSConfig.getCurrentUrl();
    }

    /**
     * Strips the query part. Example: "path?a=1" gives "path". A url without "?" or starting with
     * it falls back to the server base URL.
     */
    protected String getBaseUrlFromURL() {
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf("?");
            if (index > 0) {
                return url.substring(0, index);
            }
        }
        return IFBaseFSConfig.getBaseServerURL();

    }

    /**
     * On refresh the existing pane gets the new session and the page to return to and resubmits;
     * otherwise it is built and maybe shown. After that a pane without "delay" submits its
     * defaults at once.
     */
    public void startToLoadParameterUI(JSONObject data) {

        boolean fromRefresh = data.optBoolean("fromrefresh");
        cacheParaJSON(data);
        if (fromRefresh && parameterUI != null) {
            parameterUI.setSessionID(sessionID);
            parameterUI.setReportRefreshIndex(reportSheetIndex, currentPageIndex);
            parameterUI.doSelectOK();
        } else {
            justInitParameterUI(data);
            toshowParameter(data);
        }
        initGlobalobjectParameterUI();
        if (parameterUI != null) {
            parameterUI.doAfterInitial();
            boolean delay = data.optBoolean("delay");
            if (!delay) {
                parameterUI.doSelectOK();
            }

        }

    }

    /**
     * A delayed pane is always shown. Otherwise it is shown only when its current values are not
     * valid, which requires parameterUI to exist. Showing it sets the flag preLoad checks before
     * replaying cached data.
     */
    protected void toshowParameter(JSONObject data) {
        boolean delay = data.optBoolean("delay");
        if (delay) {
            addView(parameterUI);
            isNowPrameterOrPageUI = true;
        } else {
            if (!parameterUI.isValid()) {
                addView(parameterUI);
                isNowPrameterOrPageUI = true;
            }
        }

    }

    /**
     * Refetches a page with the view-mode op and cmd and updates no page totals. Offline it shows
     * the cached page, or nothing if none is stored.
     */
    protected void reloadJSONWithoutPara(int index) {
        if (IFAppConfig.isOfflineUse()) {
            JSONObject pageJSON = IFLoginInfo.getReportPageNumberJSON(getEntryID(), index);
            if (pageJSON != null) {
                loadReportComplete(pageJSON, sessionID);
            }
        } else {
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            others.put("pn", index + "");
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "page_content", "json", others, new Callback<JSONObject>() {

                @Override
                public void load(JSONObject data) {
                    IFLoginInfo.cacheReportPageNumberJSON(getEntryID(), index, data);
                    loadReportComplete(data, sessionID);
                }

                @Override
                public void loadFail() {
                    //Empty Body
                }
            }, getContext());
        }

    }

    /**
     * Missing extras give -1 for row and column.
     */
    public void doEditCancelWhenCellEditCancelBack(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            int row = data.getIntExtra("row", -1);
            int col = data.getIntExtra("col", -1);
            restoreNormalEdit(row, col);
        }
    }


    /**
     * Without a grid the activity is closed. If the device orientation no longer matches the
     * grid's layout, the grid is rebuilt from cached page data; otherwise the existing grid is
     * shown again.
     */
    @Override
    protected void doWhenParameterUICancel() {
        if (reportUI == null && myContext != null) {

            ((Activity) myContext).finish();

        } else {

            int currentorientation = getResources().getConfiguration().orientation;
            if (currentorientation == Configuration.ORIENTATION_PORTRAIT) {//现在是竖屏

                if (!reportUI.isOrientationPortrait()) {
                    loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
                    return;
                }

            } else if (currentorientation == Configuration.ORIENTATION_LANDSCAPE) {  //现在是横屏
                if (reportUI.isOrientationPortrait()) {

                    loadReportComplete(getCachePageShowData(), getCachePageShowData().optString("sessionID"));
                    return;
                }
            }
            showContentPaneView();
        }
    }

    /**
     * Replaces whatever root shows; a new HTML5 view is created on each call, while the native
     * grid is reused.
     */
    @Override
    protected void showContentPaneView() {
        root.removeAllViews();
        if (isUseHtml5()) {
            h5UI = new IFH5UI(getContext(), node, uiTitle, url, parameters, isHasH5());
            root.addView(h5UI);
        } else {
            root.addView(reportUI);
        }
        isNowPrameterOrPageUI = false;
    }

    /**
     * The flag is set even when there is no pane to show.
     */
    @Override
    protected void showParaEditView() {
        if (parameterUI != null) {
            root.removeAllViews();
            root.addView(parameterUI);
        }
        isNowPrameterOrPageUI = true;
    }


    /**
     * Adds 10 to the widget index before handing it to the parameter pane, so widget 0 arrives as
     * request code 10.
     */
    @Override
    protected void onFragParaReturn(int widgetIndex, String value, String realValue) {
        getResult(widgetIndex + 10, value, realValue);
    }

    public void getResult(int requestCode, String value, String realValue) {
        if (parameterUI != null) {
            parameterUI.getResult(requestCode, value, realValue);
        }
    }

    public void getSubmitResult(int reportIndex, int row, int col, String value, String realValue, String type) {
        if (reportUI != null) {
            reportUI.getSubmitResult(reportIndex, row, col, value, realValue, type);
        }
    }


    /**
     * Note the argument order differs from getSubmitResult: column comes before row here.
     */
    @Override
    public void onFragWriteReturn(int reportIndex, int col, int row, String type, String value, String realValue) {
        if (reportUI != null) {
            reportUI.onFragReturn(reportIndex, col, row, type, value, realValue);
        }
    }

    public void restoreNormalEdit(int row, int col) {
        if (reportUI != null) {
            reportUI.restoreNormalEdit(row, col);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void initOperator() {
    }

    /**
     * Without a node, write mode is inferred from "op=write" in the url or an "op" parameter of
     * "write"; with a node, its show type decides.
     */
    private boolean isWrite() {
        boolean result = false;
        if (node == null) {
            result = (IFStringUtils.isNotEmpty(url) && url.contains("op=write")) || (parameters.containsKey("op") && IFComparatorUtils.equals(parameters.get("op"), "write"));
        } else {
            result = getShowType() == IFReportShowType.WRITE;
        }
        return result;
    }

    /**
     * Always false, so isUseHtml5 depends only on its second clause.
     */
    private boolean isHtml5Url() {
        return false;
    }

    /**
     * HTML5 is used only for non-write entries whose fitConfig sets isUseHTML.
     */
    @Override
    public boolean isUseHtml5() {
        return isHtml5Url() || !isWrite() && fitConfig != null && fitConfig.optBoolean("isUseHTML");
    }

    public boolean isHasH5() {
        return fitConfig != null && fitConfig.optBoolean("hash5", false);
    }

    /**
     * Outside sheet mode every page belongs to sheet 0. The 1-based page is made 0-based before
     * the lookup in sheetTotalPageList.
     */
    protected int getReportSheetIndex(int totalPageIndex) {
        return isUseToShowSheetName() ? sheetTotalPageList.getValueIndex(totalPageIndex - 1) : 0;
    }

    /**
     * Adds the offset sheetTotalPageList.getRangeValue(0, reportIndex) in sheet mode. Example: an
     * offset of 3 and in-sheet page 2 give page 5. Outside sheet mode the page number is returned
     * as is.
     */
    protected int getReportTotalIndex(int reportIndex, int currentPageIndex) {

        if (isUseToShowSheetName()) {
            int value = sheetTotalPageList.getRangeValue(0, reportIndex);
            currentPageIndex += value;
        }

        return currentPageIndex;
    }

    /**
     * Inverse of getReportTotalIndex: finds the page's sheet, then subtracts that sheet's offset.
     * Example: page 5 with an offset of 3 gives in-sheet page 2.
     */
    protected int getPageIndexInSheet(int totalPageIndex) {
        if (isUseToShowSheetName()) {
            int sheetIndex = getReportSheetIndex(totalPageIndex);
            int value = sheetTotalPageList.getRangeValue(0, sheetIndex);
            totalPageIndex -= value;
        }
        return totalPageIndex;
    }

    /**
     * Sheet-mode page load. The request carries the sheet index and in-sheet page, while the
     * offline cache and the currentPageIndex written into the data use the whole-report number.
     * The local reportSheetIndex shadows the field, and the currentPageIndex field is not changed
     * here.
     */
    public void loadJSONWithoutParaBySheet(final int totalPageIndex, final boolean append) {

        final int reportSheetIndex = getReportSheetIndex(totalPageIndex);
        final String noDataNextPage = IFResourceUtil.getStringById(R.string.fr_no_data_next_page);
        final int pn = getPageIndexInSheet(totalPageIndex);
        if (IFAppConfig.isOfflineUse()) {//离线
            JSONObject pageJSON = IFLoginInfo.getReportPageNumberJSON(getEntryID(), totalPageIndex);
            try {
                if (pageJSON != null) {
                    if (sheets != null && sheets.length > 0) {
                        int sheetTotalPage = pageJSON.optInt("sheetTotalPage", 1);
                        // Each fetched page reports its sheet's page count, which grows
                        // sheetTotalPageList so later offsets and totals include that sheet.
                        sheetTotalPageList.set(reportSheetIndex, sheetTotalPage);
                    }
                    pageJSON.put("currentPageIndex", totalPageIndex);
                    pageJSON.put("reportTotalPage", getTotalPages());
                    changeLayoutState(true);
                    loadReportComplete(pageJSON, sessionID);
                } else {
                    IFUITopMessager.topInfo(getContext(), noDataNextPage, IFUIConstants.TEXT_COLOR_RED);
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        } else {//在线的p数据
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            others.put("reportIndex", reportSheetIndex + "");
            others.put("pn", pn + "");
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFBaseFSConfig.getCurrentUrl(), getLoadOp(), getLoadCmd(), others, new Callback<JSONObject>() {

                @Override
                public void load(JSONObject data) {
                    try {
                        if (sheets != null && sheets.length > 0) {
                            int sheetTotalPage = data.optInt("sheetTotalPage", 1);
                            sheetTotalPageList.set(reportSheetIndex, sheetTotalPage);
                        }
                        data.put("currentPageIndex", totalPageIndex);
                        data.put("reportTotalPage", getTotalPages());

                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                    changeLayoutState(true);
                    IFLoginInfo.cacheReportPageNumberJSON(getEntryID(), totalPageIndex, data);
                    loadReportComplete(data, sessionID);
                    // As in loadJSONWithoutPara, only row-request reloads move the queue on.
                    if (append) {
                        doNextRequestInQueue();
                    }

                }

                @Override
                public void loadFail() {
                    changeLayoutState(false);
                    if (append) {
                        doNextRequestInQueue();
                    }
                }
            }, getContext());
        }

    }


    /**
     * Empty hook; subclasses build parameterUI here.
     */
    public void justInitParameterUI(JSONObject data) {
    }

    /**
     * In sheet mode the total is the range sum over all sheets; otherwise the last stored
     * totalPages.
     */
    protected int getTotalPages() {
        return isUseToShowSheetName() ? sheetTotalPageList.getRangeValue(0, sheets.length) : totalPages;
    }


    /**
     * Copies the entry node's title and type into the page data; without a node the data is left
     * unchanged.
     */
    protected void setNodeInfo(JSONObject pageData, IFEntryNode node) {
        if (node != null) {
            try {
                pageData.put("nodeTitle", node.getText());
                pageData.put("nodeType", node.getType());
            } catch (JSONException e) {
                IFLogger.error("Error in loadReport");
            }
        }
    }

    /**
     * Uses the locally stored node with the same id, which also replaces this.node. It unfavorites
     * a favorite and favorites anything else. Success stores the new favorite id, publishes
     * favoriteId != -1 to the collect button and marks the collections list changed. Failure is
     * ignored.
     */
    protected void collectAction(IFEntryNode node) {
        if (node != null && reportUI != null) {
            final IFEntryNode temp = IFLocalHistory.findNodeWithID(node.getId());
            FavoriteApi.Callback callback = new FavoriteApi.Callback() {

                @Override
                public void onSuccess(int favoriteId) {
                    if (temp != null) {
                        temp.setFavoriteid(favoriteId);
                    }
                    IFActionEventBus.getInstance().publish(sessionID, 8, 6, favoriteId != -1);
                    IFFragment4Collections.collectionsChange = true;
                }

                @Override
                public void onFailed() {

                }
            };
            if (temp != null) {// toggle the favorite state of the stored node
                this.node = temp;
                if (temp.isFavorite()) {
                    favoriteAPI.doUnfavorite(temp, callback);
                } else {
                    favoriteAPI.doFavorite(temp, callback);
                }
            }
        }
    }

    /**
     * Non-string entries become their string form through optString; a null or empty array gives
     * an empty array, not null.
     */
    protected String[] getSheetsByJsonArray(JSONArray jsonArray) {
        String[] ss;
        if (jsonArray == null || jsonArray.length() == 0) {
            ss = new String[0];
        } else {
            int size = jsonArray.length();
            ss = new String[size];
            for (int i = 0; i < size; i++) {
                ss[i] = jsonArray.optString(i);
            }
        }

        return ss;
    }

    /**
     * The toolbar is updated through the event bus under this session, and only while a grid
     * exists.
     */
    protected void doShowOrHideFilterButton(boolean filter) {
        if (reportUI != null) {
            IFActionEventBus.getInstance().publish(sessionID, 9, 2, filter);
        }
    }

    /**
     * Publishes only when the button must be hidden; a true argument leaves the button as it is.
     */
    protected void doShowOrHideSubmitButton(boolean useSubmitButton) {
        if (reportUI != null && !useSubmitButton) {
            IFActionEventBus.getInstance().publish(sessionID, 12, 2, false);
        }
    }

    /**
     * Same rule as the submit button: only hiding is ever published.
     */
    protected void doShowOrHideSaveButton(boolean showSaveButton) {
        if (reportUI != null && !showSaveButton) {
            IFActionEventBus.getInstance().publish(sessionID, 11, 2, false);
        }
    }

    /**
     * Reports opened from a plain url, with no entry node, cannot be collected, so the button is
     * hidden.
     */
    protected void doShowOrHideCollectButton(String url) {
        if (reportUI != null) {
            if (isFromOutUrl(url)) {
                IFActionEventBus.getInstance().publish(sessionID, 8, 2, false);
            }
        }
    }

    /**
     * Reapplies cached view flags without a reload: filter button, save button (WRITE with a node
     * and temp storage), submit button, grid submit settings, and the parameter pane if one was
     * cached.
     */
    public void resetWithBaseCacheVaue() {
        if (baseViewCacheValue != null) {
            hasParameterPage = baseViewCacheValue.isHasParameterUI();
            doShowOrHideFilterButton(hasParameterPage);
            doShowOrHideSaveButton(baseViewCacheValue.isHasSubmitButton() && getShowType() == IFReportShowType.WRITE && node != null && IFOEMConstants.isUseTempStorage());
            doShowOrHideSubmitButton(baseViewCacheValue.isHasSubmitButton() && getShowType() == IFReportShowType.WRITE);
            if (reportUI != null) {
                reportUI.setSubmitParas(baseViewCacheValue.isUnloadCheck(), baseViewCacheValue.isHasSubmitButton());
            }
            if (baseViewCacheValue.isHasParameterUI()) {
                justInitParameterUI(baseViewCacheValue.getParaJSON());
                initGlobalobjectParameterUI();
            }
        }
    }

    /**
     * In sheet mode the sheet name comes from the grid's current whole-report page, with a bounds
     * check against sheets. The filter button is hidden for HTML5 views even when parameters
     * exist.
     */
    protected void doToolBarHideOrShowSomeButton() {
        if (reportUI != null) {

            if (isUseToShowSheetName()) {
                int index = getReportSheetIndex(reportUI.getCurPageIndex());
                if (index < sheets.length && index >= 0) {
                    reportUI.setSheetName(sheets[index]);
                }
            }
            reportUI.setCellReportId();

            doShowOrHideFilterButton(hasParameterPage && !isUseHtml5());
            doShowOrHideCollectButton(url);
            doShowOrHideSaveButton(hasSubmitButton && getShowType() == IFReportShowType.WRITE && node != null && IFOEMConstants.isUseTempStorage());
            doShowOrHideSubmitButton(hasSubmitButton && getShowType() == IFReportShowType.WRITE);
        }
    }


    /**
     * Write entries are read through the write service, others through the page-content service;
     * getLoadCmd pairs with it.
     */
    protected String getLoadOp() {
        return getShowType() == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }

    protected String getLoadCmd() {
        return getShowType() == IFReportShowType.WRITE ? "read_by_json" : "json";
    }

    /**
     * Puts the parameter pane over the report and slides it in from the bottom.
     */
    protected void filter() {
        if (parameterUI != null) {
            addView(parameterUI);
            start(Effectstype.SlideBottom);
        }
    }

    /**
     * Requires parameterUI to be set, as filter ensures.
     */
    protected void start(Effectstype type) {

        BaseEffects animator = type.getAnimator();
        animator.setDuration(500);
        animator.start(parameterUI);
    }

    /**
     * Caches the current page's view under the report's id so the gallery can show it. Phones in
     * portrait get the vertical gallery, pads and landscape the horizontal one. Request code 21 is
     * matched in doBackContentFromEdit, which reads "newPage" from the result.
     */
    protected void toShowPage() {
        if (reportUI != null) {
            reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
        }
        Intent intent = new Intent();
        if (!IFDeviceUtils.isPad() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

            intent.setClass(getContext(), IFGalleryActivity.class);
        } else {
            intent.setClass(getContext(), IFGalleryActivityHorizontal.class);
        }
        toSheetArrays(intent);
        intent.putExtra("totalPageIndex", getReportTotalIndex(reportSheetIndex, currentPageIndex));
        intent.putExtra("totalPages", getTotalPages());
        intent.putExtra("reportID", getReportOnlyOneID4CacheImage());
        ((Activity) getContext()).startActivityForResult(intent, 21);
    }

    /**
     * Sheet mode needs sheet names and the WRITE show type; without a node the show type is VIEW,
     * so sheet mode is off.
     */
    protected boolean isUseToShowSheetName() {
        return sheets != null && sheets.length > 0 && getShowType() == IFReportShowType.WRITE;
    }

    /**
     * Adds names and per-sheet page counts only in sheet mode. The local int array named sheets
     * shadows the field from its declaration onward.
     */
    private void toSheetArrays(Intent intent) {
        if (isUseToShowSheetName()) {
            intent.putExtra("sheets", sheets);
            int sheetSize = sheets.length;
            int sheets[] = new int[sheetSize];// page count of each sheet
            if (sheetSize > 0) {
                for (int i = 0; i < sheetSize; i++) {
                    sheets[i] = sheetTotalPageList.get(i);
                }
                intent.putExtra("sheetsPageNumbers", sheets);
            }
        }
    }

    /**
     * Entries with a node are keyed by node id, others by their url.
     */
    protected String getReportOnlyOneID4CacheImage() {
        return node == null ? url : "" + node.getId();
    }

    /**
     * Reports without an entry node are always treated as VIEW.
     */
    protected IFReportShowType getShowType() {
        return node != null ? node.getShowType() : IFReportShowType.VIEW;
    }

    /**
     * Recreates the activity only after enableAppearRefresh and only when auto-login is on or the
     * login has not expired.
     */
    public void doWhenResume() {
        IFOnlineManager onlineManager = IFOnlineManager.getInstance();
        if ((onlineManager.isAutoLogin() || !onlineManager.isLoginExpired()) && isAppearRefresh) {
            ((Activity) getContext()).recreate();
        }
    }

    public void doWhenDestroy() {
        IFOnlineManager.getInstance().removeSession(sessionID);
    }

    /**
     * Offline mode shows a notice. Otherwise the grid is verified and written first, and the
     * database commit follows only when that reports success.
     */
    @Override
    public void dbCommit(final Object nativeObject) {
        if (IFAppConfig.isOffLine) {
            IFUIMessager.info(getContext(), IFResourceUtil.getStringById(R.string.fr_not_available_offline_state));
        } else if (reportUI != null) {
            reportUI.verifyAndWrite(new Callback<String>() {
                @Override
                public void load(String data) {
                    doCommitCallback(nativeObject, data);
                }

                @Override
                public void loadFail() {
                    IFLogger.error("Error in IFReportContentUI.dbCommit(): ");
                }
            });
        }
    }

    /**
     * Success is matched case-insensitively. The JS object is turned into JSON and given the
     * current cell, sheet and session before posting as "__parameters__". A returned "callback"
     * action is run on the grid.
     */
    private void doCommitCallback(Object nativeObject, String data) {
        if (IFComparatorUtils.equalsNoCap("success", data)) {
            Map<String, String> parameters = new HashMap<String, String>();
            JSONObject para = new JSONObject();
            try {
                IFMozillaJSUtils.initNativeObject2JSON(nativeObject, para);
                para.put("location", reportUI.getCurrentJSCell());
                para.put("sheetNum", reportSheetIndex + "");
                para.put("sessionID", sessionID);
            } catch (Exception e) {
                IFLogger.error("error in 2 json");
            }
            parameters.put("__parameters__", para.toString());
            IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), "dbcommit", "", parameters, new Callback<JSONObject>() {

                @Override
                public void load(JSONObject data) {
                    doSubmitCallBack(data);
                }

                @Override
                public void loadFail() {
                    IFLogger.error("Error in IFReportContentUI.dbCommit(): ");
                }
            });

        } else {
            IFLogger.error("Error in backout error");
        }
    }


    private void doSubmitCallBack(JSONObject data) {
        if (data != null) {
            reportUI.fireAction(data.optString("callback"));
        }
    }

    public IFReportUI getReportUI() {
        return reportUI;
    }

    public void enableAppearRefresh() {
        this.isAppearRefresh = true;
    }

    /**
     * Page bounds come from the grid's own current and total pages, so moving past page 1 or the
     * last page does nothing.
     */
    public void gotoPreviousPage() {
        if (reportUI != null && reportUI.getCurPageIndex() > START_PAGE_INDEX) {
            gotoPage(reportUI.getCurPageIndex() - 1);
        }
    }

    @Override
    public void gotoNextPage() {
        if (reportUI != null && reportUI.getCurPageIndex() < reportUI.getTotalPages()) {
            gotoPage(reportUI.getCurPageIndex() + 1);
        }
    }

    public void gotoFirstPage() {
        gotoPage(START_PAGE_INDEX);
    }

    @Override
    public void gotoLastPage() {
        if (reportUI != null) {
            gotoPage(reportUI.getTotalPages());
        }
    }

    public void gotoPage(int pageNum) {
        gotoPageWithScale(pageNum, 0, 0, false);
    }

    /**
     * Without a grid nothing happens. Otherwise the current page view is cached, the previous
     * page, scale and sheet index are recorded, and the page is loaded by sheet or plainly. append
     * tells the load to advance the row request queue.
     */
    private void gotoPageWithScale(int pageNum, float newPageScaleWidth, float newPageScaleHeight, boolean append) {
        if (reportUI != null) {
            fireEvent("startload");
            reportUI.cacheCurrentPageIndexView(getReportOnlyOneID4CacheImage());
            previousPage = reportUI.getCurPageIndex();
            this.currentScaleWidth = newPageScaleWidth;
            this.currentScaleHeight = newPageScaleHeight;
            this.reportSheetIndex = getReportSheetIndex(pageNum);
            if (sheets != null && sheets.length > 0 && getShowType() == IFReportShowType.WRITE) {
                loadJSONWithoutParaBySheet(pageNum, append);
            } else {
                loadJSONWithoutPara(pageNum, append);
            }
        }
    }

    /**
     * The cell string is parsed into column and row before the lookup.
     */
    public IFBaseWidget getWidgetByCell(String cell) {
        return reportUI != null ? reportUI.getWidgetByCell(IFColumnRow.colFromString(cell), IFColumnRow.rowFromString(cell)) : null;
    }

    @Override
    public IFBaseWidget getWidgetByName(String widgetName) {
        return reportUI != null ? reportUI.getWidgetByName(widgetName) : null;
    }


    /**
     * Returns an empty array rather than null when no grid exists.
     */
    public IFBaseWidget[] getWidgetsByName(String name) {
        return reportUI != null ? reportUI.getWidgetsByName(name) : new IFBaseWidget[0];
    }


    public void verifyReport() {
        if (reportUI != null) {
            reportUI.verifyReport();
        }
    }

    public void writeReport() {
        if (reportUI != null) {
            reportUI.writeReport();
        }

    }

    public void writeReport(int pageIndex) {
        if (reportUI != null) {
            reportUI.writeReport(pageIndex);
        }

    }


    public void verifyAndWriteReport() {
        if (reportUI != null) {
            reportUI.verifyAndWriteReport(false);
        }

    }

    public void verifyAndWriteReport(boolean isAllSheet) {
        if (reportUI != null) {
            reportUI.verifyAndWriteReport(isAllSheet);
        }
    }

    /**
     * True for reports opened from a url without an entry node.
     */
    protected boolean isFromOutUrl(String url) {
        return IFStringUtils.isNotEmpty(url) && node == null;
    }


    /**
     * Drops the session from the online manager before closing the activity.
     */
    @Override
    public void leave() {
        IFOnlineManager.getInstance().removeSession(sessionID);
        if (myContext != null) {
            ((Activity) myContext).finish();
        }
    }

    /**
     * Always releases the session and clears cached cells. Offline or temp-storage screens then
     * only show a message; others run doRefreshPage.
     */
    @Override
    public void reload() {
        IFAppManager.releaseSessionID(sessionID);
        clearCacheCells();
        IFOnlineManager.getInstance().removeSession(sessionID);
        if (IFAppConfig.isOffLine) {
            IFOnlineManager.showNoOffLine(getContext());
        } else if (IFAppConfig.isFromTempPage()) {
            IFUIMessager.toast(getContext(), IFResourceUtil.getStringById(R.string.fr_reload_not_supported), 1000);
        } else {
            doRefreshPage();
        }
    }

    /**
     * Releases the grid, drops view and script references, unregisters the event resolver and
     * releases the session. Most delegating methods become no-ops afterwards.
     */
    public void release() {
        this.removeAllViews();
        this.parameterUI = null;
        if (reportUI != null) {
            reportUI.release();
        }
        this.reportUI = null;
        this.root = null;
        this.parentScope = null;
        this.jsCx = null;
        this.myContext = null;
        IFActionEventBus.getInstance().removeRegistry(sessionID);
        IFAppManager.releaseSessionID(sessionID);
        IFOnlineManager.getInstance().removeSession(sessionID);
    }

    @Override
    public void doJSWrite() {
        if (reportUI != null && reportUI.needSubmit()) {
            reportUI.doSubmit();
        }
    }

    /**
     * Dereferences the grid without a check, so it must not be called before the grid exists or
     * after release.
     */
    public void setFireStopEditOnChange(String eventName, boolean bEnabled) {
        reportUI.setFireStopEditOnChange(eventName, bEnabled);
    }

    protected abstract void initReportUI(JSONObject data);

    /**
     * Receives the data of every page load, online, offline or cached, together with the session
     * to use.
     */
    protected abstract void loadReportComplete(JSONObject pageData, String sessionID);

    public abstract void removeReportUI();

    private FavoriteApi favoriteAPI;

    /**
     * Only events of type 7 are acted on; other types and targets are ignored.
     */
    protected class IFReportUIActionEventResolver implements IFActionEventResolver {
        @Override
        public void resolve(IFActionEvent event) {

            switch (event.target) {
                case 9:// filter button
                    if (event.type == 7) {
                        filter();
                    }
                    break;
                case 8:// collect button
                    if (event.type == 7) {
                        collectAction(node);
                    }
                    break;
                case 6:// page thumbnails
                    if (event.type == 7) {
                        toShowPage();
                    }
                    break;
                case 7:// next page
                    if (event.type == 7) {
                        gotoNextPage();
                    }
                    break;
                case 5:// previous page
                    if (event.type == 7) {
                        gotoPreviousPage();
                    }
                    break;
                default:
            }
        }
    }


    /**
     * One queued row operation; type is "append" or "delete" and becomes part of the request cmd
     * in doSyncRequest.
     */
    private class SyncRequestArgument {
        private String type;
        private String cell;
        private int count;
        private int reportIndex;

        public SyncRequestArgument(String op, String cell, int reportIndex, int count) {
            this.type = op;
            this.cell = cell;
            this.count = count;
            this.reportIndex = reportIndex;
        }
    }


}
