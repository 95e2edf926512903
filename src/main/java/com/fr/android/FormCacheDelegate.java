/*
 * Downloads a form entry and the content it shows so it can be opened offline, writing each server
 * response to local storage as it arrives. cache fetches the entry description and, if needed,
 * posts the default parameter values to the server session. It then loads the form body and walks
 * its chart widgets, then its report widgets, fetching every page of each report widget. Each step
 * is an asynchronous request, and the order is kept by chaining: a step hands the next one an
 * anonymous IFDownloadCallback whose doWhenFinish starts the following step, and only the last
 * item of each list gets the callback the list itself was given. Form and report widget requests
 * reuse the session id from the entry response, while chart requests take theirs from each chart's
 * own options. A failed step calls doWhenLoadFailed and then doWhenFinish on the callback it was
 * given, so when that callback is a wrapper the chain goes on to the next widget or page.
 */
package com.fr.android;

import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.settings.offline.IFOfflineUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormCacheDelegate extends ReportCacheDelegate {
    /**
     * Entry point for one entry node: requests the entry description by the node's id and, on
     * success, continues into the parameter and form-page steps below.
     */
    @Override
    public void cache(final IFEntryNode node, final IFOfflineUtils.IFDownloadCallback callback) {
        Map<String, String> others = new HashMap<>();
        // The id is turned into text because request parameters and cache keys are strings; the
        // same text keys the cached entry description.
        String id = node.getId() + "";
        others.put("id", id);
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fs_main", "entry_report", others, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                // The entry description is stored before any later request, so it stays cached
                // even if a later step fails.
                cacheContentJSON(id, data);
                JSONArray parameter = data.optJSONArray("parameter");//参数
                // When the entry declares parameters, their default values are posted to the
                // session first so the form page is loaded with them; an absent or empty
                // "parameter" array goes straight to the page.
                if (parameter != null && parameter.length() > 0) {
                    applyDefaultFormParams(data, node, callback);
                } else {
                    cacheFormPage(node, data, callback);
                }
            }

            @Override
            public void loadFail() {
                // A failed first request ends the download here: the failure is reported, then the
                // finish signal is sent.
                callback.doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Sends the default values built by getDefaultParams under the session from the entry
     * response; the reply text is ignored, and only success or failure decides whether the form
     * page is then loaded.
     */
    private void applyDefaultFormParams(final JSONObject data, final IFEntryNode node, final IFOfflineUtils.IFDownloadCallback callback) {
        String sessionID = data.optString("sessionid");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("__parameters__", getDefaultParams(data));
        parameters.put("sessionID", sessionID);
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>() {
            @Override
            public void load(String result) {
                cacheFormPage(node, data, callback);
            }

            @Override
            public void loadFail() {
                callback.doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Requests the form body for the session from the entry response, caches it under the node id
     * and then starts the chart and report widget steps.
     */
    private void cacheFormPage(final IFEntryNode node, final JSONObject options, final IFOfflineUtils.IFDownloadCallback callback) {
        String sessionid = options.optString("sessionid");
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionid);
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content", map, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                // A reply that loadHasException flags is handled like a network failure, so
                // nothing is cached for it.
                if (loadHasException(data)) {
                    callback.doWhenLoadFailed(node);
                    callback.doWhenFinish();
                } else {
                    cacheFormPageJSON(node.getId() + "", data);
                    // The session id is taken again from the entry response, not from the form
                    // body just received.
                    analyseFormPageJSON4ChartWidgets(node, data, options.optString("sessionid"), callback);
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
     * The form body is stored in the entry info storage under the same entry id text used for the
     * entry description.
     */
    private void cacheFormPageJSON(String entryId, JSONObject data) {
        IFLoginInfo.cacheEntryInfoShowValueJSON(entryId, data);
    }

    /**
     * Caches every chart widget of the form body first and only then the report widgets, by
     * wrapping the callback so that the end of the chart chain starts
     * analyseFormPage4ReportWidgets.
     */
    private void analyseFormPageJSON4ChartWidgets(final IFEntryNode node, final JSONObject formPage, final String sessionID, final IFOfflineUtils.IFDownloadCallback callback) {
        // A missing node or body ends the download with a finish signal and no failure report.
        if (node == null || formPage == null) {
            callback.doWhenFinish();
        } else {
            // When shouldNeedNewJar flags the body, showNewJarInfo is left to deal with the
            // callback and no widget is cached.
            if (shouldNeedNewJar(formPage)) {
                showNewJarInfo(callback);
            } else {
                final JSONArray charts = formPage.optJSONArray("charts");
                // Size is 0 when the "charts" key is missing, which skips straight to the report
                // widgets.
                final int size = charts == null ? 0 : charts.length();
                if (size > 0) {
                    cacheChartWidget(0, node, charts, new IFOfflineUtils.IFDownloadCallback() {
                        @Override
                        public void doWhenFinish() {
                            analyseFormPage4ReportWidgets(node, formPage, sessionID, callback);
                        }

                        @Override
                        public void doWhenLoadFailed(IFEntryNode _node) {
                            callback.doWhenLoadFailed(_node);
                        }

                        @Override
                        public void cancelDownload() {
                            callback.cancelDownload();
                        }
                    });
                } else {
                    analyseFormPage4ReportWidgets(node, formPage, sessionID, callback);
                }
            }
        }
    }

    /**
     * Starts the report widget chain at index 0, or finishes at once when the body has no
     * "reports" array or an empty one.
     */
    private void analyseFormPage4ReportWidgets(final IFEntryNode node, final JSONObject formPage, final String sessionID, final IFOfflineUtils.IFDownloadCallback callback) {
        final JSONArray reports = formPage.optJSONArray("reports");
        final int reportSize = reports == null ? 0 : reports.length();

        if (reportSize > 0) {
            cacheReportWidget(0, node, reports, sessionID, callback);
        } else {
            callback.doWhenFinish();
        }
    }

    /**
     * report Widget
     */
    private void cacheReportWidget(final int index, final IFEntryNode node, final JSONArray widgetsOptions, final String sessionId, final IFOfflineUtils.IFDownloadCallback callback) {
        if (node == null || widgetsOptions == null) {// 没有reportwidget，直接跳过
            callback.doWhenFinish();
        } else {
            // optJSONObject yields null for an index past the end or a non-object entry, which
            // also ends the chain with a finish signal.
            final JSONObject options = widgetsOptions.optJSONObject(index);
            if (options == null) {
                callback.doWhenFinish();
            } else {
                Map<String, String> others = new HashMap<String, String>();
                others.put("sessionID", sessionId);
                // Only page 1 is fetched here; any further pages go through doReportWidgetMorePage
                // and reportWidgetPageLoop.
                others.put("pageIndex", "1");
                others.put("widgetName", options.optString("widgetName"));
                IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", others,
                        new Callback<JSONObject>() {
                            @Override
                            public void load(JSONObject data) {
                                if (loadHasException(data)) {
                                    callback.doWhenLoadFailed(node);
                                    callback.doWhenFinish();
                                } else {
                                    // Page 1 is stored under the entry id and widget name before
                                    // its contents are analysed.
                                    cacheReportWidgetPageJSON(1, node.getId() + "", options.optString("widgetName"), data);
                                    // optInt gives 0 when "reportTotalPage" is absent, so a
                                    // missing count is treated the same as a single page.
                                    int totalPage = data.optInt("reportTotalPage");
                                    if (totalPage > 1) {
                                        doReportWidgetMorePage(index, totalPage, node, widgetsOptions, data, options, sessionId, callback);
                                    } else {
                                        // The last widget hands the analysis the callback this
                                        // chain was given; any other widget gets a wrapper that
                                        // moves on to index + 1. With three report widgets,
                                        // indexes 0 and 1 get wrappers and index 2 gets the
                                        // callback itself.
                                        if (index == widgetsOptions.length() - 1) {
                                            analyseReportPageJSON(1, 1, node, data, callback);
                                        } else {
                                            analyseReportPageJSON(1, 1, node, data, new IFOfflineUtils.IFDownloadCallback() {
                                                @Override
                                                public void doWhenFinish() {
                                                    cacheReportWidget(index + 1, node, widgetsOptions, sessionId, callback);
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
                                }
                            }

                            @Override
                            public void loadFail() {
                                callback.doWhenLoadFailed(node);
                                callback.doWhenFinish();
                            }
                        });
            }
        }
    }

    /**
     * Opens a cache manager for this one page write and closes its database right after it.
     */
    private void cacheReportWidgetPageJSON(int pageNumber, String entryId, String widgetName, JSONObject data) {
        // The entry id text is mapped to its row id in the entry info table, which keys the stored
        // page together with the widget name and page number.
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(entryId);
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheFormReportWidget(entryinfoid, widgetName, pageNumber, data);
        manager.closeDB();
    }

    /**
     * Fetches chart data for the widget at index, stores it, then lets cacheChart process it
     * before moving to index + 1; an index past the end of chartOptions ends the chain with a
     * finish signal.
     */
    private void cacheChartWidget(final int index, final IFEntryNode node, final JSONArray chartOptions, final IFOfflineUtils.IFDownloadCallback callback) {
        final JSONObject options = chartOptions.optJSONObject(index);
        if (options == null) {
            callback.doWhenFinish();
        } else {
            // The request parameters come from getMap, including the session id read from the
            // chart's own options.
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "form_getsource", getMap(options), new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    if (loadHasException(data)) {
                        callback.doWhenLoadFailed(node);
                        callback.doWhenFinish();
                    } else {
                        cacheChartWidgetJSON(node.getId() + "", options.optString("widgetName"), data);
                        // The reply is wrapped as a one-element array [{"value": data}] so
                        // cacheChart can walk it from index 0 like a list of charts.
                        JSONObject chartOption = new JSONObject();
                        JSONArray charts = new JSONArray();
                        try {
                            chartOption.put("value", data);
                            charts.put(chartOption);
                        } catch (JSONException e) {
                            // If building the wrapper throws, the error is only logged and
                            // cacheChart still runs, possibly with an empty array.
                            IFLogger.error(e.getMessage());
                        }
                        // Same hand-over rule as for report widgets: only the last chart receives
                        // the callback this chain was given.
                        if (index == chartOptions.length() - 1) {
                            cacheChart(0, node, charts, callback);
                        } else {
                            cacheChart(0, node, charts, new IFOfflineUtils.IFDownloadCallback() {
                                @Override
                                public void doWhenLoadFailed(IFEntryNode node) {
                                    callback.doWhenLoadFailed(node);
                                }

                                @Override
                                public void doWhenFinish() {
                                    cacheChartWidget(index + 1, node, chartOptions, callback);
                                }

                                @Override
                                public void cancelDownload() {
                                    callback.cancelDownload();
                                }
                            });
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
    }

    /**
     * Chart data is stored under the entry's table row id and the widget name, with no page
     * number, opening and closing a cache manager for the one write.
     */
    private void cacheChartWidgetJSON(String entryId, String widgetName, JSONObject data) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheFormChartWidget(IFLoginInfo.getEntryInfoIdInTable(entryId), widgetName, data);
        manager.closeDB();
    }

    /**
     * Used when a report widget has more than one page: page 1, already cached, is analysed first,
     * then pages 2 to totalPage are fetched in order, and only after that does the chain move to
     * the next widget or finish. With totalPage 3 the order is analyse page 1, fetch and analyse
     * page 2, fetch and analyse page 3.
     */
    private void doReportWidgetMorePage(final int index, final int totalPage, final IFEntryNode node, final JSONArray widgetsOptions, final JSONObject data, final JSONObject options,
                                        final String sessionId, final IFOfflineUtils.IFDownloadCallback callback) {
        analyseReportPageJSON(1, 1, node, data, new IFOfflineUtils.IFDownloadCallback() {
            @Override
            public void doWhenFinish() {
                reportWidgetPageLoop(2, totalPage, node, options, sessionId, new IFOfflineUtils.IFDownloadCallback() {
                    @Override
                    public void doWhenFinish() {
                        // After the last page of the last widget the caller's callback is finished
                        // directly instead of starting another widget.
                        if (index == widgetsOptions.length() - 1) {
                            callback.doWhenFinish();
                        } else {
                            cacheReportWidget(index + 1, node, widgetsOptions, sessionId, callback);
                        }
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

    /**
     * Fetches, stores and analyses one page, then recurses with currentPageIndex + 1 from inside
     * the analysis callback, so pages are requested one at a time in ascending order.
     */
    private void reportWidgetPageLoop(final int currentPageIndex, final int pageNum, final IFEntryNode node, final JSONObject options, final String sessionID, final IFOfflineUtils.IFDownloadCallback callback) {
        // The page equal to pageNum passes the callback on directly, so this branch only ends a
        // loop entered with a start index already past pageNum.
        if (currentPageIndex > pageNum) {
            callback.doWhenFinish();
        } else {
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            others.put("widgetName", options.optString("widgetName"));
            // pageIndex is sent as decimal text, matching the "1" sent for the first page.
            others.put("pageIndex", currentPageIndex + "");
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", others,
                    new Callback<JSONObject>() {
                        @Override
                        public void load(JSONObject data) {
                            if (loadHasException(data)) {
                                callback.doWhenLoadFailed(node);
                                callback.doWhenFinish();
                            } else {
                                // Each page is stored with its own page number alongside the entry
                                // row id and widget name.
                                cacheReportWidgetPageJSON(currentPageIndex, node.getId() + "", options.optString("widgetName"), data);
                                if (currentPageIndex == pageNum) {
                                    analyseReportPageJSON(1, currentPageIndex, node, data, callback);
                                } else {
                                    analyseReportPageJSON(1, currentPageIndex, node, data, new IFOfflineUtils.IFDownloadCallback() {
                                        @Override
                                        public void doWhenFinish() {
                                            reportWidgetPageLoop(currentPageIndex + 1, pageNum, node, options, sessionID, callback);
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
                        }

                        @Override
                        public void loadFail() {
                            callback.doWhenLoadFailed(node);
                            callback.doWhenFinish();
                        }
                    });
        }
    }

    /**
     * Builds the form parameters for a chart data request: the widget name, its size as a JSON
     * object, the session id from the widget options and its dependent parameters.
     */
    private Map<String, String> getMap(JSONObject options) {
        JSONObject size = new JSONObject();
        try {
            // optInt yields 0 for a missing width or height; a widget of 400 by 300 gives the size
            // text {"width":400,"height":300}.
            size.put("width", options.optInt("width"));
            size.put("height", options.optInt("height"));
        } catch (Exception e) {
            IFLogger.error("Error init widget size");
        }

        // Stays empty when the widget has no dependPara object or no para inside it.
        String dep = "";
        JSONObject depPara = options.optJSONObject("dependPara");
        if (depPara != null) {
            JSONObject para = depPara.optJSONObject("para");
            if (para != null) {
                // Every "$" is removed from the JSON text, so {"$a":"1"} is sent as {"a":"1"}.
                dep = para.toString().replace("$", "");
            }
        }

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("__chartsourcename__", options.optString("widgetName"));
        maps.put("__chartsize__", size.toString());
        maps.put("sessionID", options.optString("sessionID"));
        maps.put("__parameters__", dep);
        return maps;
    }
}
