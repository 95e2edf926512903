/*
 * Downloads one report entry for offline use. It fetches the entry's content JSON, may first
 * submit default parameter values, then requests the report's pages one at a time, and for each
 * page caches its charts and then the data of widgets listed under "needcaches". Every step is
 * chained through asynchronous callbacks: a step either passes the caller's IFDownloadCallback on
 * unchanged or wraps it so that doWhenFinish starts the next step, while failure and cancel are
 * forwarded. A failed request reports doWhenLoadFailed and then doWhenFinish; when the callback is
 * a wrapper, that doWhenFinish moves on to the next chart or page. Results go to IFLoginInfo and
 * IFCacheManager, keyed by entry id and page index.
 */
package com.fr.android;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.settings.offline.IFOfflineUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline cache delegate for report entries; cache is the entry point and the rest are recursive
 * async steps it drives.
 */
public class ReportCacheDelegate extends IFOfflineUtils.DefaultCacheDelegate {


    /**
     * Dependence argument passed to both widget data loaders: an empty JSON object, so widget data
     * is requested without dependent values.
     */
    private static final String EMPTY_DEPENDENCE = "{}";
    /**
     * Upper bound passed with start 0 to loadData4Write, limiting how many rows a non-tree widget
     * load asks for.
     */
    private static final int LIMIT_INDEX = 500;
    /**
     * FIRST_PAGE is also the seed value of each DynamicNumberList and the default page count when
     * the server omits one.
     */
    static final int FIRST_PAGE = 1;
    static final int SECOND_PAGE = 2;
    static final int START_INDEX = 1;

    public ReportCacheDelegate() {
    }

    /**
     * Requests entry_report for the node, then picks a path: parameters present leads to
     * applyDefaultReportParams, more than one sheet leads to sheetLoop, and zero or one sheet
     * leads to cacheReportPagesSelfLoop. For example, a response with no parameters and a
     * two-element sheets array goes to sheetLoop starting at page 1.
     */
    @Override
    public void cache(final IFEntryNode node, final IFOfflineUtils.IFDownloadCallback callback) {
        Map<String, String> others = new HashMap<String, String>();
        // Concatenating with an empty string turns the id into the String used as the request
        // value and cache key.
        final String id = node.getId() + "";
        others.put("id", id);
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fs_main", "entry_report", others, new Callback<JSONObject>() {
            @Override
            public void load(final JSONObject data) {
                if (loadHasException(data)) {
                    callback.doWhenLoadFailed(node);
                    callback.doWhenFinish();
                } else {
                    // The entry content is stored before any page request, so it stays cached even
                    // if a later page request fails.
                    cacheContentJSON(id, data);
                    JSONArray parameter = data.optJSONArray("parameter");
                    if (parameter != null && parameter.length() > 0) {
                        applyDefaultReportParams(data, node, callback);
                    } else {
                        JSONArray sheets = data.optJSONArray("sheets");
                        if (sheets != null && sheets.length() > 1) {
                            sheetLoop(FIRST_PAGE, sheets, node, data, callback);
                        } else {
                            cacheReportPagesSelfLoop(node, data, callback);
                        }
                    }
                }
            }

            @Override
            public void loadFail() {
                callback.doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Sends the defaults from getDefaultParams with the entry's session id to the parameters_d
     * command. The response text is not read: success only runs the same sheet-count branching as
     * cache, and failure ends the download.
     */
    private void applyDefaultReportParams(final JSONObject data, final IFEntryNode node, final IFOfflineUtils.IFDownloadCallback callback) {
        final String sessionID = data.optString("sessionid");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("__parameters__", getDefaultParams(data));
        parameters.put("sessionID", sessionID);

        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>() {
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
                callback.doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Starts multi-sheet caching with a fresh DynamicNumberList and an initial page limit equal to
     * the sheet count, i.e. one page per sheet until each sheet's real page count arrives.
     * currentSheetIndex becomes the first overall page index.
     */
    private void sheetLoop(int currentSheetIndex, JSONArray sheets, IFEntryNode node, JSONObject options, IFOfflineUtils.IFDownloadCallback callback) {
        if (node == null || options == null) {
            callback.doWhenFinish();
            return;
        }
        DynamicNumberList sheetTotalPageList = new DynamicNumberList(FIRST_PAGE);
        cacheReportPages(FIRST_PAGE, currentSheetIndex, sheets, sheets.length(), node, options, sheetTotalPageList, callback);
    }

    /**
     * Caches one page per call and recurses with totalPageIndex + 1. totalPageIndex counts pages
     * across all sheets starting at 1, and the run ends with doWhenFinish as soon as it exceeds
     * totalPageLimit. The shared sheetTotalPageList holds the page counts learned so far and is
     * used to map the overall index to a sheet and a page inside it.
     */
    private void cacheReportPages(final int pageStartIndex, int totalPageIndex, final JSONArray sheets, int totalPageLimit, final IFEntryNode node, final JSONObject options, final DynamicNumberList sheetTotalPageList, final IFOfflineUtils.IFDownloadCallback callback) {
        if (totalPageIndex > totalPageLimit) {
            callback.doWhenFinish();
            return;
        }
        // When isUseToShowSheetName is false (sheets null or not a WRITE report), the sheet index
        // is 0 and pn equals totalPageIndex. For example, pageLoop(2, 3) requests pn 2 and then pn
        // 3.
        final int reportSheetIndex = getReportSheetIndex(totalPageIndex, sheets, node, sheetTotalPageList);
        final int pn = getPageIndexInSheet(totalPageIndex, sheets, node, sheetTotalPageList);

        String sessionID = options.optString("sessionid");
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("pn", pn + "");
        others.put("reportIndex", reportSheetIndex + "");

        final int finalTotalPageLimit = totalPageLimit;
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), getLoadOp(node.getShowType()), getLoadCmd(node.getShowType()), others, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    // Pages are cached under the overall index, not under pn; index 1 also
                    // refreshes the entry's show value.
                    cacheReportPageJSON(totalPageIndex, node.getId() + "", data);
                }
                if (data != null && sheets != null && sheets.length() > 0) {
                    // Records this sheet's real page count, defaulting to 1, so the limit computed
                    // below can grow as sheets are visited.
                    int sheetTotalPage = data.optInt("sheetTotalPage", FIRST_PAGE);
                    sheetTotalPageList.set(reportSheetIndex, sheetTotalPage);
                }

                // For WRITE reports with sheets, the limit is recomputed after every page from the
                // counts gathered so far. Otherwise the limit passed in is kept, which for
                // sheetLoop is the sheet count.
                int newTotalPageLimit = isUseToShowSheetName(sheets, node) ? sheetTotalPageList.getRangeValue(0, sheets.length()) : finalTotalPageLimit;

                // On the last page the caller's callback is handed straight to the analysis step.
                // Earlier pages get a wrapper whose doWhenFinish fetches the next index under the
                // updated limit i.
                if (totalPageIndex == newTotalPageLimit) {
                    analyseReportPageJSON(pageStartIndex, totalPageIndex, node, data, callback);
                } else {
                    final int i = newTotalPageLimit;
                    analyseReportPageJSON(pageStartIndex, totalPageIndex, node, data, new IFOfflineUtils.IFDownloadCallback() {
                        @Override
                        public void doWhenFinish() {
                            cacheReportPages(pageStartIndex, totalPageIndex + 1, sheets, i, node, options, sheetTotalPageList, callback);
                        }

                        @Override
                        public void doWhenLoadFailed(IFEntryNode node) {
                            callback.doWhenLoadFailed(node);
                        }

                        @Override
                        public void cancelDownload() {
                            callback.cancelDownload();
                        }
                    });
                }
            }

            @Override
            public void loadFail() {
                callback.doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Handles entries with zero or one sheet. It fetches page 1, takes the total from
     * sheetTotalPage for WRITE reports and from reportTotalPage otherwise (default 1), and
     * continues with pageLoop only when there is more than one page.
     */
    private void cacheReportPagesSelfLoop(final IFEntryNode node, final JSONObject options, final IFOfflineUtils.IFDownloadCallback callback) {
        // 压根没有sheet，也就没有sheetTotalPageList，因此按普通的自循环处理
        // 这里获取第一页，不走pageloop了,因此需要包装一下
        String sessionID = options.optString("sessionid");
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("pn", "1");
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), getLoadOp(node.getShowType()), getLoadCmd(node.getShowType()), others, new Callback<JSONObject>() {
            @Override
            public void load(final JSONObject data) {
                if (loadHasException(data)) {
                    callback.doWhenLoadFailed(node);
                    callback.doWhenFinish();
                } else {
                    cacheReportPageJSON(FIRST_PAGE, node.getId() + "", data);
                    int reportTotalPage;
                    if (node.getShowType() == IFReportShowType.WRITE) {
                        reportTotalPage = data.optInt("sheetTotalPage", 1);
                    } else {
                        reportTotalPage = data.optInt("reportTotalPage", 1);
                    }
                    // sheets is passed as null, so this condition is always true and the computed
                    // total is always written back into data under "reportTotalPage". For WRITE
                    // reports that replaces whatever value the server sent under that key.
                    if (!isUseToShowSheetName(null, node)) { // 增加字段，记录循环的总页数
                        try {
                            data.put("reportTotalPage", reportTotalPage);
                        } catch (JSONException e) {
                            // ignore
                        }
                    }
                    // For example, a total of 3 means page 1 is analysed first, and its wrapper's
                    // doWhenFinish then calls pageLoop(2, 3) to fetch pages 2 and 3.
                    if (reportTotalPage > 1) {
                        final int i = reportTotalPage;
                        analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, data, new IFOfflineUtils.IFDownloadCallback() {
                            @Override
                            public void doWhenFinish() {
                                pageLoop(SECOND_PAGE, i, node, options, callback);
                            }

                            @Override
                            public void doWhenLoadFailed(IFEntryNode node) {
                                callback.doWhenLoadFailed(node);
                            }

                            @Override
                            public void cancelDownload() {
                                callback.cancelDownload();
                            }
                        });
                    } else {
                        analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, data, callback);
                    }
                }
            }

            @Override
            public void loadFail() {
                callback.doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }


    /**
     * Page 1 is also stored as the entry's show value; every page, including page 1, is stored by
     * its page number.
     */
    private void cacheReportPageJSON(int pageIndex, String entryId, JSONObject data) {
        if (pageIndex == FIRST_PAGE) {
            IFLoginInfo.cacheEntryInfoShowValueJSON(entryId, data);
        }
        IFLoginInfo.cacheReportPageNumberJSON(entryId, pageIndex, data);
    }

    /**
     * True only for WRITE reports with a non-empty sheets array. That decides whether the overall
     * page index is split by sheet and whether the page limit is recomputed.
     */
    private boolean isUseToShowSheetName(JSONArray sheets, IFEntryNode entryNode) {
        return sheets != null && sheets.length() > 0 && entryNode.getShowType() == IFReportShowType.WRITE;
    }

    /**
     * 报表页内容离线化操作入口
     */
    protected void analyseReportPageJSON(final int pageStartIndex, final int pageIndex, final IFEntryNode node, final JSONObject page, final IFOfflineUtils.IFDownloadCallback callback) {
        // A null node or page ends this step with doWhenFinish, and an exception flag reports
        // failure first. When shouldNeedNewJar matches, showNewJarInfo is handed the callback and
        // nothing more is called from here. Otherwise charts are cached first and widgets second.
        if (node == null || page == null) {
            callback.doWhenFinish();
            return;
        }
        if (loadHasException(page)) {
            callback.doWhenLoadFailed(node);
            callback.doWhenFinish();
            return;
        }
        if (shouldNeedNewJar(page)) {
            showNewJarInfo(callback);
            return;
        }

        JSONArray charts = page.optJSONArray("charts");
        int size = charts == null ? 0 : charts.length();
        // Charts run before widgets: the wrapper's doWhenFinish starts the widget step once the
        // chart chain finishes.
        if (size > 0) {
            cacheChart(0, node, charts, new IFOfflineUtils.IFDownloadCallback() {
                @Override
                public void doWhenFinish() {
                    analyseReportPageJSON4Widgets(pageStartIndex, pageIndex, node, page, callback);
                }

                @Override
                public void doWhenLoadFailed(IFEntryNode node) {
                    callback.doWhenLoadFailed(node);
                }

                @Override
                public void cancelDownload() {
                    callback.cancelDownload();
                }
            });
        } else {
            analyseReportPageJSON4Widgets(pageStartIndex, pageIndex, node, page, callback);
        }
    }

    /**
     * Walks the charts array by index, recursing with index + 1; each chart's items are fetched by
     * cacheChartPage. The last chart receives the caller's callback directly and earlier charts
     * get a wrapper whose doWhenFinish moves on. An index past the end makes optJSONObject return
     * null, so the walk ends with doWhenFinish, including when the last chart has no items.
     */
    protected void cacheChart(final int index, final IFEntryNode node, final JSONArray chartsArray, final IFOfflineUtils.IFDownloadCallback callback) {
        JSONObject chartOptions = chartsArray.optJSONObject(index);
        if (chartOptions == null) {
            callback.doWhenFinish();
            return;
        }
        JSONObject value = chartOptions.optJSONObject("value");
        if (value == null) {
            // Chart options may sit under "value" or directly in the array element; both shapes
            // are read the same way.
            value = chartOptions;
        }
        final String entryId = node.getId() + "";

        final JSONArray chartCollection = value.optJSONArray("items");
        // An empty or missing items array skips this chart and moves on to the next one in the
        // array.
        if (chartCollection == null || chartCollection.length() == 0) {
            cacheChart(index + 1, node, chartsArray, callback);
            return;
        }
        int length = chartCollection.length();
        // This painter id is part of the cache key for every item of this chart, together with the
        // entry's table id and the item index.
        final String chartPainterID = value.optString("chartpainter_id_web_change_selected");
        if (length > 0) {
            // The last chart passes the caller's callback through unwrapped, so finishing its
            // items finishes the whole chart step.
            if (index == chartsArray.length() - 1) {
                cacheChartPage(0, entryId, chartPainterID, node, chartCollection, callback);
            } else {
                cacheChartPage(0, entryId, chartPainterID, node, chartCollection, new IFOfflineUtils.IFDownloadCallback() {
                    @Override
                    public void doWhenFinish() {
                        cacheChart(index + 1, node, chartsArray, callback);
                    }

                    @Override
                    public void doWhenLoadFailed(IFEntryNode node) {
                        callback.doWhenLoadFailed(node);
                    }

                    @Override
                    public void cancelDownload() {
                        callback.cancelDownload();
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

    /**
     * Fetches the chart items one by one. Each item's url is appended to the current server url
     * and requested with op chart and cmd writer_out_html, and the result is cached under the
     * item's index. The call after the last index reports doWhenFinish.
     */
    private void cacheChartPage(final int index, final String entryId, final String chartPainterID, final IFEntryNode node, final JSONArray chartCollection, final IFOfflineUtils.IFDownloadCallback callback) {
        final JSONObject chart = chartCollection.optJSONObject(index);
        if (chart == null) {
            callback.doWhenFinish();
            return;
        }
        String url = chart.optString("url");

        // optString yields an empty string for a missing url, in which case the request goes to
        // the base url alone.
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl() + url, "chart", "writer_out_html", null,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (loadHasException(data)) {
                            callback.doWhenLoadFailed(node);
                            callback.doWhenFinish();
                        } else {
                            if (data != null) {
                                cacheChartPageJSON(entryId, chartPainterID, index, data);
                            }
                            if (index == chartCollection.length() - 1) {
                                callback.doWhenFinish();
                            } else {
                                cacheChartPage(index + 1, entryId, chartPainterID, node, chartCollection, callback);
                            }
                        }
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenLoadFailed(node);
                        callback.doWhenFinish();
                    }
                });
    }

    /**
     * Each write opens its own IFCacheManager and closes it afterwards; the entry id is first
     * converted to its table id.
     */
    private void cacheChartPageJSON(String entryId, String chartPainterID, int pageIndex, JSONObject data) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheEntryInfoChart(IFLoginInfo.getEntryInfoIdInTable(entryId), chartPainterID, pageIndex, data);
        manager.closeDB();
    }

    /**
     * Widget caching reads the session id from the page under "sessionID", a different key from
     * the "sessionid" read from the entry response. No "needcaches" entries means the page is
     * finished.
     */
    private void analyseReportPageJSON4Widgets(final int pageStartIndex, final int pageIndex, final IFEntryNode node, final JSONObject page, final IFOfflineUtils.IFDownloadCallback callback) {
        if (node == null || page == null) {
            callback.doWhenFinish();
            return;
        }
        JSONArray widgets = page.optJSONArray("needcaches");
        int size = widgets == null ? 0 : widgets.length();
        if (size > 0) {
            cacheWidgetData(pageStartIndex, 0, page.optString("sessionID"), node, widgets, pageIndex, callback);
        } else {
            callback.doWhenFinish();
        }
    }

    /**
     * Caches the data of one widget and then calls doWhenReturnWidgetData to continue. A missing
     * element or an empty location ends the walk with doWhenFinish, so later widgets in the array
     * are not visited. The location string is parsed into a column and row. The page index sent
     * and stored is relative: pageIndex minus pageStartIndex, so with a start of 1, page 3 becomes
     * 2 and page 1 becomes 0.
     */
    private void cacheWidgetData(final int pageStartIndex, final int index, final String sessionID, final IFEntryNode node, final JSONArray widgets, final int pageIndex, final IFOfflineUtils.IFDownloadCallback callback) {
        JSONObject options = widgets.optJSONObject(index);
        if (options == null) {
            callback.doWhenFinish();
            return;
        }
        final String location = options.optString("location");
        if (IFStringUtils.isEmpty(location)) {
            callback.doWhenFinish();
            return;
        }
        final String entryId = node.getId() + "";
        final int col = IFColumnRow.colFromString(location);
        final int row = IFColumnRow.rowFromString(location);
        String type = options.optString("type");
        // Tree-type widgets load their nodes through autoLoadNode4Write; all others load a bounded
        // list through loadData4Write.
        if (IFParaWidgetEditorFactory.hasTreeTypeData(type)) {
            IFParaDataLoader.autoLoadNode4Write(IFBaseFSConfig.getCurrentUrl(), sessionID, EMPTY_DEPENDENCE, col, row, pageIndex - pageStartIndex, new Callback<JSONArray>() {
                @Override
                public void load(JSONArray data) {
                    saveWidgetData2DB(entryId, pageIndex - pageStartIndex, col, row, data);
                    doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
                }

                @Override
                public void loadFail() {
                    callback.doWhenLoadFailed(node);
                    callback.doWhenFinish();
                }
            });
            // Without this return, a tree widget would also start the list load below and continue
            // the chain twice.
            return;
        }
        IFParaDataLoader.loadData4Write(IFBaseFSConfig.getCurrentUrl(), sessionID, EMPTY_DEPENDENCE, 0, LIMIT_INDEX, col, row, pageIndex - pageStartIndex, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                saveWidgetData2DB(entryId, pageIndex - pageStartIndex, col, row, data);
                doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
            }

            @Override
            public void loadFail() {
                callback.doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Advances to the next widget, or reports doWhenFinish once the last index has been handled.
     */
    private void doWhenReturnWidgetData(final int pageStartIndex, final int index, final String sessionID, final IFEntryNode node, final JSONArray widgets, final int pageIndex, final IFOfflineUtils.IFDownloadCallback callback) {
        if (index == widgets.length() - 1) {
            callback.doWhenFinish();
        } else {
            cacheWidgetData(pageStartIndex, index + 1, sessionID, node, widgets, pageIndex, callback);
        }
    }

    /**
     * Upsert keyed by entry table id, column, row and relative page index: an empty stored value
     * triggers an insert, and anything else is overwritten with data serialised as a JSON string.
     */
    private void saveWidgetData2DB(String entryId, int pageIndex, int col, int row, JSONArray data) {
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

    /**
     * For WRITE reports with sheets, subtracts getRangeValue over the sheets before the current
     * one from the overall index to get the page within the current sheet. In every other case the
     * overall index is returned unchanged.
     */
    private int getPageIndexInSheet(int totalPageIndex, JSONArray sheets, IFEntryNode entryNode, DynamicNumberList sheetTotalPageList) {
        if (isUseToShowSheetName(sheets, entryNode)) {
            int sheetIndex = getReportSheetIndex(totalPageIndex, sheets, entryNode, sheetTotalPageList);
            int value = sheetTotalPageList.getRangeValue(0, sheetIndex);
            totalPageIndex -= value;
        }
        return totalPageIndex;
    }

    private int getReportSheetIndex(int totalPageIndex, JSONArray sheets, IFEntryNode entryNode, DynamicNumberList sheetTotalPageList) {
        // The lookup receives a zero-based index (overall index minus FIRST_PAGE). Without sheet
        // mapping the report index is always 0.
        return isUseToShowSheetName(sheets, entryNode) ? sheetTotalPageList.getValueIndex(totalPageIndex - FIRST_PAGE) : 0;
    }

    /**
     * Continues a single-sheet report from currentPageIndex through pageNum. sheets is null, so
     * pages are not mapped to sheets and the limit stays fixed at pageNum.
     */
    private void pageLoop(int currentPageIndex, int pageNum, IFEntryNode node, JSONObject options, IFOfflineUtils.IFDownloadCallback callback) {
        if (node == null || options == null) {
            callback.doWhenFinish();
            return;
        }
        DynamicNumberList sheetTotalPageList = new DynamicNumberList(FIRST_PAGE);
        cacheReportPages(FIRST_PAGE, currentPageIndex, null, pageNum, node, options, sheetTotalPageList, callback);
    }

    /**
     * WRITE reports are read with op fr_write and cmd read_by_json; every other show type uses
     * page_content and json.
     */
    private String getLoadOp(IFReportShowType showType) {
        return showType == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }

    private String getLoadCmd(IFReportShowType showType) {
        return showType == IFReportShowType.WRITE ? "read_by_json" : "json";
    }

    /**
     * Builds the defaults as a JSON object string mapping each parameter's widget widgetName to
     * its widget value. Missing data, no parameters, empty elements and elements without a widget
     * all contribute nothing, so with no usable entries the result is "{}". For example,
     * [{"widget":{"widgetName":"a","value":"1"}}] gives {"a":"1"}. A repeated widgetName keeps the
     * last value, and a failed put is logged and skipped.
     */
    protected String getDefaultParams(JSONObject data) {
        JSONObject params = new JSONObject();
        if (data == null || data.length() <= 0) {
            return params.toString();
        }
        JSONArray paramaters = data.optJSONArray("parameter");
        if (paramaters == null || paramaters.length() <= 0) {
            return params.toString();
        }
        for (int i = 0; i < paramaters.length(); i++) {
            JSONObject object = paramaters.optJSONObject(i);
            if (object == null || object.length() <= 0) {
                continue;
            }
            JSONObject widget = object.optJSONObject("widget");
            if (widget != null) {
                try {
                    params.put(widget.optString("widgetName"), widget.optString("value"));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
         }
        return params.toString();
    }
}
