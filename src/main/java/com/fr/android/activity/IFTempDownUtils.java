/*
 * Downloads a list of reports for offline use one after another, driven by the network helper's
 * asynchronous callbacks. doOneKeyDownload checks connectivity, asking for confirmation when not
 * on Wi-Fi, and tests the server; downloadLoop then walks nodeList through the static loadCount
 * index and hands each report to cacheReport. Each report passes through optional
 * default-parameter submission, page downloads per sheet or per page, chart items and widget data.
 * Every step receives an IFDownloadCallback whose doWhenFinish starts the next step and, at the
 * end, the next report. Run state (context, end callback, errorList, loadCount, cancel flag) is
 * static and shared by all calls, and errorList is handed to the end callback.
 */
package com.fr.android.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFCacheDownCallBack;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.settings.offline.IFTempCacheReport;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.R;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempDownUtils {

    /**
     * Stored by doOneKeyDownload; used to open the cache database in cacheReport and to show the
     * server-version and cancel messages.
     */
    private static Context configContext;
    /**
     * Receives errorList once downloadLoop has passed the last report; it is not called when the
     * run is cancelled or blocked before the loop starts.
     */
    private static IFCacheDownCallBack allEndCallBack = null;
    /**
     * Obtained in doOneKeyDownload; isNetworkErrorWhenDownload fetches one from the device context
     * if it is still null.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * Report paths that failed in the current run, cleared at the start of doOneKeyDownload;
     * entries can repeat because only doWhenLoadFailed checks for an existing path.
     */
    private static List<String> errorList = new ArrayList<String>();

    /**
     * One-based index of the first page; a page cached under it is also stored as the report's
     * show value, and widget data uses it as the offset for zero-based page numbers.
     */
    public static final int FIRST_PAGE = 1;
    public static final int SECOND_PAGE = 2;
    public static final int START_INDEX = 1;
    /**
     * Passed with 0 as the range for loadData4Write when caching non-tree widget data.
     */
    public static final int LIMIT_INDEX = 500;
    /**
     * Index into nodeList of the next report; downloadLoop advances it before each report starts,
     * and it is reset to 0 when the run ends or is cancelled.
     */
    private static int loadCount = 0;
    /**
     * Set by cancelDownload and read by downloadLoop only between reports, so a report already in
     * progress keeps running until its own chain finishes.
     */
    private static boolean downloadCanceled = false;
    /**
     * Passed as the dependence argument to both widget data loaders.
     */
    public static final String EMPTY_DEPENDENCE = "{}";

    /**
     * Starts a run over nodeList, reporting the collected failures to callBackListener when every
     * report has been tried.
     */
    public static void doOneKeyDownload(final Context context, final List<IFTempCacheReport> nodeList, final IFCacheDownCallBack callBackListener) {
        configContext = context;
        allEndCallBack = callBackListener;

        // An empty list only shows a toast; neither the end callback nor any request is made.
        if (nodeList.isEmpty()) {
            IFUIMessager.toast(context, IFResourceUtil.getStringById(R.string.fr_current_server_report), 300);
        } else {
            // Runs only after the server connection test succeeds; load starts the chain with a
            // callback that hands itself back to downloadLoop, so each finished report triggers
            // the next one until loadCount reaches the end of the list.
            final Callback<String> successCallback = new Callback<String>() {
                @Override
                public void load(String data) {
                    downloadLoop(nodeList, new IFDownloadCallback() {
                        @Override
                        public void doWhenFinish() {
                            downloadLoop(nodeList, this);
                        }
                    });
                }

                @Override
                public void loadFail() {
                    doWhenNetworkError(context);
                }
            };
            // Reset before the network check so a new run starts with no recorded errors and not
            // cancelled; loadCount depends on the previous run having reset it when it ended or
            // was cancelled.
            errorList.clear();
            downloadCanceled = false;
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                // On any connection other than Wi-Fi the user must confirm first; the second
                // button only dismisses the dialog, so no download starts.
                if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    IFUIMessager.operation(context, IFResourceUtil.getStringById(R.string.fr_internet_connection_warning), IFResourceUtil.getStringById(R.string.fr_continue_download)
                            , IFResourceUtil.getStringById(R.string.fr_confirm), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    IFLoginInfo.testServerConnection(successCallback);
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    IFUIMessager.dismiss();
                                }
                            });

                } else {
                    IFLoginInfo.testServerConnection(successCallback);
                }
            } else {
                // With no active network only the error message is shown; allEndCallBack is not
                // called.
                doWhenNetworkError(context);
            }
        }
    }

    /**
     * Each call handles at most one report, checking in order: the cancel flag, the end of the
     * list, then connectivity.
     */
    private static void downloadLoop(final List<IFTempCacheReport> nodeList, IFDownloadCallback callback) {
        if (downloadCanceled) {
            loadCount = 0;
        } else if (loadCount >= nodeList.size()) {
            loadCount = 0;
            if (allEndCallBack != null) {
                allEndCallBack.complete(errorList);
            }
        } else if (isNetworkErrorWhenDownload()) {
            errorList.add(nodeList.get(loadCount++).getReportPath());
            callback.doWhenFinish();
        } else {
            // loadCount is advanced before the asynchronous download so the next downloadLoop call
            // from the callback picks the following report.
            IFTempCacheReport node = nodeList.get(loadCount++);
            if (node != null) {
                cacheReport(node, callback);
            }
        }
    }

    /**
     * True when there is no active network or it reports itself unavailable.
     */
    private static boolean isNetworkErrorWhenDownload() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo == null || !networkInfo.isAvailable();
    }

    private static void doWhenNetworkError(Context context) {
        IFUITopMessager.topInfo(context, IFResourceUtil.getStringById(R.string.fr_unable_download), IFUIConstants.TEXT_COLOR_RED);
    }

    /**
     * Fetches the report's entry JSON with the node's own parameters, stores a temp-storage record
     * and the entry JSON, then chooses the parameter, multi-sheet or single-sheet path; a failed
     * or exception response records the report and continues with the next one.
     */
    private static void cacheReport(final IFTempCacheReport node, final IFDownloadCallback backListener) {
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "", "", node.getParameters(), new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (loadHasException(data)) {
                    errorList.add(node.getReportPath());
                    if (backListener != null) {
                        backListener.doWhenFinish();
                    }
                } else {
                    IFCacheManager cacheManager = new IFCacheManager(configContext);
                    JSONArray sheets = data.optJSONArray("sheets");
                    // A missing "sheets" array counts as 1 and takes the single-sheet path; for
                    // example an array of 3 sheets gives 3 and the sheetLoop path.
                    int sheetTotalCount = sheets == null ? 1 : sheets.length();

                    // The record for this server, user and report is updated when its cache name
                    // already exists and inserted otherwise, so downloading the same report again
                    // does not add another row.
                    List<String> tempStorageNames = cacheManager.getTempStorageNames(configContext, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), node.getReportPath());
                    if (tempStorageNames.contains(node.getCacheName())) {
                        cacheManager.updateTempStorage(configContext, node.getReportPath(), node.getCacheName(), generateTempData());
                    } else {
                        cacheManager.insertTempStorageData(configContext, node.getCacheName(), node.getReportPath(), node.getCacheName(), generateTempData());
                    }

                    // The database is closed before the next asynchronous steps begin.
                    cacheManager.closeDB();
                    //把报表的data json缓存
                    cacheContentJSON(node.getReportPath(), data);

                    // 只有存在参数面板，才主动下发一次控件解析请求
                    JSONArray parameter = data.optJSONArray("parameter");
                    // With a non-empty "parameter" array the defaults are submitted first, and
                    // applyDefaultReportParams then chooses between sheetLoop and
                    // cacheReportPagesSelfLoop itself.
                    if (parameter != null && parameter.length() > 0) {
                        applyDefaultReportParams(data, node, backListener);
                    } else {
                        if (sheetTotalCount > 1) {
                            sheetLoop(FIRST_PAGE, sheets, node, data, backListener);
                        } else {
                            cacheReportPagesSelfLoop(node, data, backListener);
                        }
                    }
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                if (backListener != null) {
                    backListener.doWhenFinish();
                }
            }
        });
    }

    /**
     * Builds a placeholder saved state: empty cutPage and parameters, a config array holding one
     * empty object, and reportXML built from an empty list; a JSONException from put is ignored,
     * so a partly filled object can be returned.
     */
    private static String generateTempData() {
        JSONObject dataClip = new JSONObject();
        try {
            dataClip.put("cutPage", "");
            JSONArray config = new JSONArray();
            JSONObject data = new JSONObject();
            config.put(data);
            dataClip.put("config", config);
            dataClip.put("parameters", "");
            dataClip.put("reportXML", IFUtils.getReportXMLAll(new ArrayList<>(), 1));
        } catch (JSONException ignore) {
        }
        return dataClip.toString();
    }


    /**
     * A response counts as failed when it is null, has no keys, or carries a non-empty "exception"
     * string.
     */
    private static boolean loadHasException(JSONObject loadJSON) {
        return loadJSON == null || loadJSON.length() == 0 || IFStringUtils.isNotEmpty(loadJSON.optString("exception"));
    }

    public static void cacheContentJSON(String entryId, JSONObject data) {
        IFLoginInfo.cacheEntryInfoContentValueJSON(entryId, data);
    }


    /**
     * Posts the default widget values as __parameters__ under the entry's session to
     * fr_dialog/parameters_d; the response text is ignored, and only success or failure decides
     * whether the page download follows.
     */
    private static void applyDefaultReportParams(final JSONObject data, final IFTempCacheReport node, final IFDownloadCallback callback) {
        String sessionID = data.optString("sessionid");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("__parameters__", getDefaultParams(data));
        parameters.put("sessionID", sessionID);
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_dialog", "parameters_d", parameters,
                new Callback<String>() {
                    @Override
                    public void load(String result) {
                        JSONArray sheets = data.optJSONArray("sheets");
                        if (sheets != null && sheets.length() > 1) {

                            sheetLoop(FIRST_PAGE, sheets, node, data, callback);
                        } else {

                            cacheReportPagesSelfLoop(node, data, callback);
                        }
                    }

                    @Override
                    public void loadFail() {
                        doWhenLoadFailed(node);
                        callback.doWhenFinish();
                    }
                });
    }

    /**
     * Maps each parameter entry's widget name to its value, e.g.
     * [{"widget":{"widgetName":"area","value":"east"}}] gives {"area":"east"}; entries without a
     * widget object are skipped, a repeated widgetName keeps the last value, and null or empty
     * input gives "{}".
     */
    private static String getDefaultParams(JSONObject data) {
        JSONObject params = new JSONObject();
        if (data != null && data.length() > 0) {
            JSONArray paramaters = data.optJSONArray("parameter");
            if (paramaters != null && paramaters.length() > 0) {
                for (int i = 0; i < paramaters.length(); i++) {
                    JSONObject object = paramaters.optJSONObject(i);
                    if (object != null && object.length() > 0) {
                        JSONObject widget = object.optJSONObject("widget");
                        if (widget != null) {
                            try {
                                params.put(widget.optString("widgetName"), widget.optString("value"));
                            } catch (JSONException e) {
                                IFLogger.error(e.getMessage());
                            }
                        }
                    }
                }
            }
        }
        return params.toString();
    }

    /**
     * The one failure path that skips adding a report path already in errorList.
     */
    private static void doWhenLoadFailed(IFTempCacheReport node) {
        if (errorList != null && !errorList.contains(node.getReportPath())) {
            errorList.add(node.getReportPath());
        }
    }

    /**
     * Single-sheet path: requests page 1 with the entry's session id, caches it, then analyses it
     * and, when the response reports more pages, fetches the rest through pageLoop.
     */
    private static void cacheReportPagesSelfLoop(final IFTempCacheReport node, final JSONObject options, final IFDownloadCallback callback) {
        String sessionID = options.optString("sessionid");
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("pn", "1");
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), getLoadOp(), getLoadCmd(), others, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (loadHasException(data)) {
                    errorList.add(node.getReportPath());
                    callback.doWhenFinish();
                } else {
                    cacheReportPageJSON(FIRST_PAGE, node.getReportPath(), data);
                    final int sheetTotalPage = data.optInt("sheetTotalPage", 1);
                    // isUseToShowSheetName is given null sheets here, so it returns false and
                    // reportTotalPage is set to sheetTotalPage; this happens after page 1 has
                    // already been passed to cacheReportPageJSON.
                    if (!isUseToShowSheetName(null, node)) {
                        try {
                            data.put("reportTotalPage", sheetTotalPage);
                        } catch (JSONException ignore) {
                        }

                    }

                    // With more than one page, the continuation after page 1's analysis loads
                    // pages 2 to sheetTotalPage; otherwise page 1's analysis finishes the report
                    // with the outer callback.
                    if (sheetTotalPage > 1) {
                        analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, data, new IFDownloadCallback() {
                            @Override
                            public void doWhenFinish() {
                                pageLoop(SECOND_PAGE, sheetTotalPage, node, options, callback);
                            }
                        });
                    } else {
                        analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, data, callback);
                    }
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });

    }

    /**
     * Operation and command sent with each page request in cacheReportPagesSelfLoop and
     * cacheReportPages.
     */
    protected static String getLoadOp() {
        return "fr_write";
    }

    protected static String getLoadCmd() {
        return "read_by_json";
    }


    /**
     * Without sheets, reportIndex is 0 and pn equals the global index, so pages currentPageIndex
     * through pageNum are fetched in order, each with a fresh per-sheet page list.
     */
    private static void pageLoop(int currentPageIndex, int pageNum, IFTempCacheReport node, JSONObject options, IFDownloadCallback callback) {
        if (node == null || options == null) {
            callback.doWhenFinish();
        } else {
            DynamicNumberList sheetTotalPageList = new DynamicNumberList(1);
            cacheReportPages(FIRST_PAGE, currentPageIndex, null, pageNum, node, options, sheetTotalPageList, callback);
        }
    }

    /**
     * 逐个sheet缓存所有页
     *
     * @param sheets   不为空
     * @param options 传给cacheReportPages
     */
    private static void sheetLoop(int currentSheetIndex, JSONArray sheets, IFTempCacheReport node, JSONObject options, IFDownloadCallback callback) {
        // The starting limit is the sheet count; cacheReportPages replaces it after each response
        // with the total of the per-sheet page counts recorded so far.
        if (node == null || options == null) {
            callback.doWhenFinish();
        } else {
            DynamicNumberList sheetTotalPageList = new DynamicNumberList(1);
            cacheReportPages(FIRST_PAGE, currentSheetIndex, sheets, sheets.length(), node, options, sheetTotalPageList, callback);
        }
    }

    /**
     * Sheet of a global page, looked up in the per-sheet page list when sheets are present,
     * otherwise 0.
     */
    private static int getReportSheetIndex(int totalPageIndex, JSONArray sheets, IFTempCacheReport entryNode, DynamicNumberList sheetTotalPageList) {
        return isUseToShowSheetName(sheets, entryNode) ? sheetTotalPageList.getValueIndex(totalPageIndex - FIRST_PAGE) : 0;
    }

    /**
     * entryNode is not used; the result depends only on sheets being non-null and non-empty.
     */
    private static boolean isUseToShowSheetName(JSONArray sheets, IFTempCacheReport entryNode) {
        return sheets != null && sheets.length() > 0;
    }

    /**
     * 获取sheet的页码
     *
     * @param totalPageIndex 总的页码
     * @param sheets         sheets Array
     * @param entryNode      入口
     * @param sheetTotalPageList sheet的页码list
     * @return sheet得页码
     */
    private static int getPageIndexInSheet(int totalPageIndex, JSONArray sheets, IFTempCacheReport entryNode, DynamicNumberList sheetTotalPageList) {
        // Subtracts the pages of the sheets before this one from the global index; e.g. with two
        // sheets recorded as 3 and 2 pages, global page 4 lies in sheet 1 and pn is 4 - 3 = 1.
        if (isUseToShowSheetName(sheets, entryNode)) {
            int sheetIndex = getReportSheetIndex(totalPageIndex, sheets, entryNode, sheetTotalPageList);
            int start = 1;
            // totalPageIndex 从1开始
            int value = sheetTotalPageList.getRangeValue(start - 1, sheetIndex);
            totalPageIndex = totalPageIndex - value;
        }
        return totalPageIndex;
    }

    /**
     * 工作薄下多页
     *
     * @param totalPageIndex   从1开始，总的pageIndex(sheet切换的情况)
     * @param sheets           sheet数组
     * @param totalPageLimit   整个ReportPage的页数
     * @param node             入口
     * @param options          取sessionid，并传给下一次
     * @param sheetTotalPageList sheet的totalpage list
     * @param callback         回调
     */
    private static void cacheReportPages(final int pageStartIndex, final int totalPageIndex, final JSONArray sheets, final int totalPageLimit
            , final IFTempCacheReport node, final JSONObject options, final DynamicNumberList sheetTotalPageList, final IFDownloadCallback callback) {
        // Ends the chain once the global index passes the limit; the limit can change between
        // calls as per-sheet counts arrive.
        if (totalPageIndex > totalPageLimit) {
            callback.doWhenFinish();
        } else {
            // 每次下发当个sheet的一页
            // reportIndex根据传近来的page判断在哪个sheet
            // pn为该sheet的页码
            int reportSheetIndex = getReportSheetIndex(totalPageIndex, sheets, node, sheetTotalPageList);
            int pn = getPageIndexInSheet(totalPageIndex, sheets, node, sheetTotalPageList);
            String sessionID = options.optString("sessionid");
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            others.put("pn", pn + "");
            others.put("reportIndex", reportSheetIndex + "");

            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), getLoadOp(), getLoadCmd(), others, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    // A null response is not cached, and analyseReportPageJSON then finishes this
                    // report's chain without further pages.
                    if (data != null) {
                        cacheReportPageJSON(totalPageIndex, node.getReportPath(), data);
                    }

                    // Records this sheet's page count from the server so that later global indices
                    // map to the correct sheet and pn.
                    if (data != null && sheets != null && sheets.length() > 0) {
                        int sheetTotalPage = data.optInt("sheetTotalPage", 1);
                        sheetTotalPageList.set(reportSheetIndex, sheetTotalPage);
                    }


                    // reportTotalPage为sheetTotalPage sum
                    int newTotalPageLimit;
                    if (isUseToShowSheetName(sheets, node)) {

                        newTotalPageLimit = sheetTotalPageList.getRangeValue(0, sheets.length());

                    } else {

                        newTotalPageLimit = totalPageLimit;
                    }

                    // On the last page the outer callback goes to analysis; otherwise analysis
                    // continues with the next global index and the recomputed limit. Example
                    // without sheets and limit 3: at index 2 page 3 is requested next, and at
                    // index 3 the outer callback is handed over.
                    if (totalPageIndex == newTotalPageLimit) {
                        analyseReportPageJSON(pageStartIndex, totalPageIndex, node, data, callback);
                    } else {
                        final int i = newTotalPageLimit;
                        analyseReportPageJSON(pageStartIndex, totalPageIndex, node, data, new IFDownloadCallback() {
                            @Override
                            public void doWhenFinish() {
                                cacheReportPages(pageStartIndex, totalPageIndex + 1, sheets, i, node, options, sheetTotalPageList, callback);
                            }
                        });
                    }
                }


                @Override
                public void loadFail() {
                    // A failed page request skips this report's remaining pages, and the chain
                    // moves on to the next report.
                    doWhenLoadFailed(node);
                    callback.doWhenFinish();
                }
            });
        }
    }

    /**
     * Per page: caches all charts first, then the widget data, before calling callback.
     */
    private static void analyseReportPageJSON(final int pageStartIndex, final int pageIndex, final IFTempCacheReport node, final JSONObject page, final IFDownloadCallback callback) {
        if (node == null || page == null) {
            callback.doWhenFinish();
        } else if (shouldNeedNewJar(page)) {
            showNewJarInfo();
        } else {
            JSONArray charts = page.optJSONArray("charts");
            int size = 0;
            if (charts != null) {
                size = charts.length();
            }

            if (size > 0) {
                cacheChart(0, node, charts, new IFDownloadCallback() {
                    @Override
                    public void doWhenFinish() {
                        analyseReportPageJSON4Widgets(pageStartIndex, pageIndex, node, page, callback);
                    }
                });
            } else {
                analyseReportPageJSON4Widgets(pageStartIndex, pageIndex, node, page, callback);
            }
        }
    }

    /**
     * Cancelling first makes downloadLoop stop at its next call; the message is shown with
     * configContext.
     */
    private static void showNewJarInfo() {
        cancelDownload();
        String serverVersionLow = IFResourceUtil.getStringById(R.string.fr_server_version_low);
        IFUITopMessager.topInfo(configContext, serverVersionLow, IFUIConstants.TEXT_COLOR_RED);
    }

    /**
     * Resets loadCount, stops the chain before the next report starts and shows a message.
     */
    public static void cancelDownload() {
        loadCount = 0;
        downloadCanceled = true;
        IFUITopMessager.topInfo(configContext, IFResourceUtil.getStringById(R.string.fr_download_update_canceled), IFUIConstants.TEXT_COLOR_BLUE);
    }

    /**
     * A page that carries an exception is not treated as needing a newer server and continues on
     * the normal path.
     */
    private static boolean shouldNeedNewJar(JSONObject loadJSON) {
        return !loadHasException(loadJSON) && loadJSON.optJSONArray("charts") == null;
    }


    /**
     * Reads the "needcaches" array and the page's "sessionID"; when there are no entries the page
     * is finished.
     */
    private static void analyseReportPageJSON4Widgets(final int pageStartIndex, final int pageIndex, final IFTempCacheReport node, final JSONObject page, final IFDownloadCallback callback) {
        if (node == null || page == null) {
            callback.doWhenFinish();
        } else {
            JSONArray widgets = page.optJSONArray("needcaches");
            int size = 0;
            if (widgets != null) {
                size = widgets.length();
            }
            if (size > 0) {
                cacheWidgetData(pageStartIndex, 0, page.optString("sessionID"), node, widgets, pageIndex, callback);
            } else {
                callback.doWhenFinish();
            }
        }
    }


    /**
     * Caches the widget entry at index, then moves on through doWhenReturnWidgetData, so entries
     * are loaded strictly one after another.
     */
    private static void cacheWidgetData(final int pageStartIndex, final int index, final String sessionID, final IFTempCacheReport node, final JSONArray widgets, final int pageIndex, final IFDownloadCallback callback) {

        JSONObject options = widgets.optJSONObject(index);
        // A null entry or an empty location ends the widget chain for this page, skipping any
        // later entries.
        if (options == null) {
            callback.doWhenFinish();
        } else {
            String location = options.optString("location");
            if (IFStringUtils.isEmpty(location)) {
                callback.doWhenFinish();
            } else {
                final String entryId = node.getReportPath();
                // The location string is parsed into the column and row that key the stored data.
                final int col = IFColumnRow.colFromString(location);
                final int row = IFColumnRow.rowFromString(location);

                String type = options.optString("type");
                // Tree-type widgets load through autoLoadNode4Write; others through loadData4Write
                // with range 0 to LIMIT_INDEX. The page is passed zero-based as pageIndex -
                // pageStartIndex; with the FIRST_PAGE start used here, global page 3 becomes 2.
                if (IFParaWidgetEditorFactory.hasTreeTypeData(type)) {
                    IFParaDataLoader.autoLoadNode4Write(IFBaseFSConfig.getCurrentUrl(), sessionID, EMPTY_DEPENDENCE, col, row,
                            pageIndex - pageStartIndex, new Callback<JSONArray>() {
                                @Override
                                public void load(JSONArray data) {
                                    saveWidgetData2DB(entryId, pageIndex - pageStartIndex, col, row, data);
                                    doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
                                }


                                @Override
                                public void loadFail() {
                                    // A failure records the report and finishes the page, skipping
                                    // the remaining widgets.
                                    doWhenLoadFailed(node);
                                    callback.doWhenFinish();
                                }
                            });
                } else {
                    IFParaDataLoader.loadData4Write(IFBaseFSConfig.getCurrentUrl(), sessionID, EMPTY_DEPENDENCE, 0, LIMIT_INDEX, col, row,
                            pageIndex - pageStartIndex, new Callback<JSONArray>() {
                                @Override
                                public void load(JSONArray data) {
                                    saveWidgetData2DB(entryId, pageIndex - pageStartIndex, col, row, data);
                                    doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
                                }

                                @Override
                                public void loadFail() {
                                    doWhenLoadFailed(node);
                                    callback.doWhenFinish();
                                }
                            });
                }

            }
        }
    }

    /**
     * Stores widget data keyed by entry info id, column, row and page: updated when non-empty data
     * exists, inserted otherwise; the method opens and closes its own database with the device
     * context.
     */
    public static void saveWidgetData2DB(String entryId, int pageIndex, int col, int row, JSONArray data) {
        Context context = IFContextManager.getDeviceContext();
        IFCacheManager cacheManager = new IFCacheManager(context);
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(entryId);
        String widgetData = cacheManager.getWidgetData(context, entryinfoid, col, row, pageIndex);
        if (IFStringUtils.isEmpty(widgetData)) {
            cacheManager.insertWidgetData(context, entryinfoid, col, row, pageIndex, data.toString());
        } else {
            cacheManager.updateWidgetData(context, entryinfoid, col, row, pageIndex, data.toString());
        }

        cacheManager.closeDB();
    }

    private static void doWhenReturnWidgetData(int pageStartIndex, int index, String sessionID, IFTempCacheReport node, JSONArray widgets, int pageIndex, IFDownloadCallback callback) {
        // Stops after the last entry; otherwise caches the next one with the same session and
        // page.
        if (index == widgets.length() - 1) {
            callback.doWhenFinish();
        } else {
            cacheWidgetData(pageStartIndex, index + 1, sessionID, node, widgets, pageIndex, callback);
        }
    }

    /**
     * Page 1 is also stored as the entry's show value, and every page is stored under its number;
     * on the sheet path that number is the global index.
     */
    public static void cacheReportPageJSON(int pageIndex, String entryId, JSONObject data) {
        if (pageIndex == FIRST_PAGE) {
            IFLoginInfo.cacheEntryInfoShowValueJSON(entryId, data);
        }

        IFLoginInfo.cacheReportPageNumberJSON(entryId, pageIndex, data);

    }

    /**
     * Walks the charts array one entry at a time, caching every item of a chart before moving to
     * the next chart.
     */
    private static void cacheChart(final int index, final IFTempCacheReport node, final JSONArray chartsArray, final IFDownloadCallback callback) {
        JSONObject chartOptions = chartsArray.optJSONObject(index);
        if (chartOptions == null) {
            callback.doWhenFinish();
        } else {
            // Chart data sits under "value" when present, otherwise in the entry itself.
            JSONObject value = chartOptions.optJSONObject("value");
            if (value == null) {
                value = chartOptions;
            }

            final String entryId = node.getReportPath();
            JSONArray chartCollection = value.optJSONArray("items");
            // A chart without items ends the chain for the remaining charts on this page.
            if (chartCollection == null || chartCollection.length() == 0) {
                callback.doWhenFinish();
            } else {
                int length = chartCollection.length();

                // This id, with the item index, keys each cached chart page.
                final String chartPainterID = value.optString("chartpainter_id_web_change_selected");

                if (length > 0) {
                    // The last chart hands the outer callback to its items; otherwise the
                    // continuation moves on to the next chart.
                    if (index == chartsArray.length() - 1) {
                        cacheChartPage(0, entryId, chartPainterID, node, chartCollection, callback);
                    } else {
                        cacheChartPage(0, entryId, chartPainterID, node, chartCollection, new IFDownloadCallback() {
                            @Override
                            public void doWhenFinish() {
                                cacheChart(index + 1, node, chartsArray, callback);
                            }
                        });
                    }
                } else {
                    if (index == chartsArray.length() - 1) {
                        callback.doWhenFinish();
                    } else {
                        cacheChart(index + 1, node, chartsArray, callback);
                    }
                }
            }
        }
    }

    /**
     * Fetches each item's url, appended to the current server URL, with op chart and cmd
     * writer_out_html and no parameters, and stores the result under the entry, painter id and
     * item index.
     */
    private static void cacheChartPage(final int index, final String entryId, final String chartPainterID, final IFTempCacheReport node, final JSONArray chartCollection, final IFDownloadCallback callback) {
        JSONObject chart = chartCollection.optJSONObject(index);
        if (chart == null) {
            callback.doWhenFinish();
        } else {
            String url = chart.optString("url");
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl() + url, "chart", "writer_out_html", null, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    // An exception response records the report and skips the remaining items and
                    // charts on this page.
                    if (loadHasException(data)) {
                        doWhenLoadFailed(node);
                        callback.doWhenFinish();
                    } else {
                        if (data != null) {
                            cacheChartPageJSON(entryId, chartPainterID, index, data);
                        }

                        // The last item passes control to callback; otherwise the next item is
                        // requested.
                        if (index == chartCollection.length() - 1) {
                            callback.doWhenFinish();
                        } else {
                            cacheChartPage(index + 1, entryId, chartPainterID, node, chartCollection, callback);
                        }
                    }
                }

                @Override
                public void loadFail() {
                    doWhenLoadFailed(node);
                    callback.doWhenFinish();
                }
            });
        }
    }

    /**
     * Opens a cache manager with the device context, stores the chart under the entry's info id,
     * and closes the database.
     */
    public static void cacheChartPageJSON(String entryId, String chartPainterID, int pageIndex, JSONObject data) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheEntryInfoChart(IFLoginInfo.getEntryInfoIdInTable(entryId), chartPainterID, pageIndex, data);
        manager.closeDB();
    }

    /**
     * Continuation for one asynchronous step: each step calls doWhenFinish to pass control on, and
     * the run stops where a step does not call it.
     */
    private interface IFDownloadCallback {
        void doWhenFinish();
    }

}
