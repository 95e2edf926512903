/*
 * Bridges a chart drawn in a web view with the native report. The page calls the
 * @JavascriptInterface methods, which post work to a Handler and reply by loading javascript: URLs
 * such as show, refreshData, refreshIndexData and resize back into the web view. Chart options
 * start as the constructor's chartAttr and are replaced by changeData or autoChangeData, which
 * also write them into the widget options held by IFLinkManager. Hyperlink clicks arrive as a JSON
 * array: related-module entries drive linked charts and reports, and the rest are shown in a
 * popup. After loadEnd, self-renewing CountDownTimers poll the server until release cancels them
 * and clears the shared references.
 */
package com.fr.android.script;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.chart.IFBaseChartGlyph;
import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartWebViewManager;
import com.fr.android.chart.IFWebViewInterface;
import com.fr.android.form.IFZoomActivity;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.utils.IFChartManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFFormLinkHelper;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFJSJavaScriptInterface implements IFHyperLinkDynamicHandler, IFBaseChartGlyph {
	/**
	 * Used for top messages, hyperlink popups and the activity dispatch in doHyperLinkDynamic;
	 * release sets it to null.
	 */
	private Context context;
	private org.mozilla.javascript.Context jsCx;
	private Scriptable parentScope;
	/**
	 * Current chart attributes sent to the page. The second constructor sets them from the
	 * "chartAttr" object, each data change replaces them, and release sets them to null.
	 */
	protected JSONObject options;
	private String chartPainterID;
	private String sessionID;
	private String chartID;
	private String widgetName;
	/**
	 * Per-index refresh periods in seconds. When this is non-null, loadEnd uses it instead of
	 * autoSingleRefreshTime and starts one timer per array index.
	 */
	private JSONArray autoMultiRefreshTime;
	protected int width;
	protected int height;
	private int sheetIndex = 0;
	private int currentIndex = 0;

	protected IFWebViewInterface webView;

	/**
	 * Single refresh period in seconds, read from the same "autoRefreshTime" key. It is 0 when the
	 * key is absent or holds an array, and then no single timer starts.
	 */
	private long autoSingleRefreshTime = 0;

	/**
	 * Holds one timer per index of autoMultiRefreshTime, so restarting an index cancels its
	 * previous timer first and release can cancel them all.
	 */
	private Map<Integer, CountDownTimer> timerMap = new HashMap<Integer, CountDownTimer>();

	private CountDownTimer autoRefreshTimer;

	private Handler loadHandler = new Handler();

	/**
	 * Periods below 2 seconds are ignored and start no timer.
	 */
	private static final int MIN_AUTO_SECOND = 2;
	/**
	 * Milliseconds per second, used to turn the configured periods into CountDownTimer durations.
	 */
	private static final long SECOND_TIME = 1000;

	/**
	 * Leaves options, chartID, chartPainterID and both refresh periods unset. As a result, loadEnd
	 * starts no timer, and show receives null options until changeData sets them.
	 */
	public IFJSJavaScriptInterface(Context context, org.mozilla.javascript.Context jsCx,
	                               Scriptable parentScope,
	                               String widgetName, String sessionID,
	                               int width, int height, IFWebViewInterface webView) {
		this.context = context;
		this.jsCx = jsCx;
		this.parentScope = parentScope;
		this.widgetName = widgetName;
		this.webView = webView;
		this.sessionID = sessionID;
		this.width = width;
		this.height = height;
	}

	public IFJSJavaScriptInterface(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
	                               String widgetName, JSONObject options, String sessionID, String chartPainterID, int width, int height, IFWebViewInterface webView) {
		this.context = context;
		this.jsCx = jsCx;
		this.parentScope = parentScope;
		this.widgetName = widgetName;
		// "autoRefreshTime" is read both as an array and as a number, and at most one of the two
		// reads yields a value.
		this.chartID = options.optString("chartID");
		this.options = options.optJSONObject("chartAttr");
		this.sheetIndex = options.optInt("sheetIndex");
		autoMultiRefreshTime = options.optJSONArray("autoRefreshTime");
		autoSingleRefreshTime = options.optLong("autoRefreshTime");
		this.webView = webView;
		this.sessionID = sessionID;
		this.chartPainterID = chartPainterID;
		this.width = width;
		this.height = height;
	}

	/**
	 * Builds a new handler when release has set the field to null, so later posts still have a
	 * handler to go to.
	 */
	protected Handler getLoadHandler() {
		if (loadHandler == null) {
			loadHandler = new Handler();
		}
		return loadHandler;
	}

	/**
	 * The page calls this once it is ready. It reports completion to IFChartWebViewManager and
	 * then posts loadRun, so show is sent from the handler's thread rather than the JavaScript
	 * bridge thread.
	 */
	@JavascriptInterface
	public void loadOptions() {
		IFChartWebViewManager.loadComplete();
		getLoadHandler().post(loadRun);
	}

	/**
	 * Sends the current options and the chart's index among the session's chart widgets to the
	 * page's show function. The index is 1 when the session has no link helper.
	 */
	private Runnable loadRun = new Runnable() {
		@Override
		public void run() {
			if (webView != null) {
				IFFormLinkHelper helper = IFLinkManager.getHelper(sessionID);
				int currentIndex = 1;
				if (helper == null) {
					currentIndex = 1;
				} else {
					currentIndex = helper.indexChartWidget(widgetName);
				}
				webView.loadBack("javascript:show(" + options + "," + currentIndex + ")");
			}
			// Removes queued copies of this same runnable. If loadOptions ran twice before the
			// first post executed, the page gets only one show call.
			getLoadHandler().removeCallbacks(loadRun);
		}
	};

	/**
	 * Only the hyperlink argument is used, and the work runs on the handler's thread. An empty
	 * hyperlink does nothing, offline use shows a red top message, and otherwise related modules
	 * are processed before the remaining links are popped up.
	 */
	@JavascriptInterface
	public void doHyper(final String seriesName, final String cateName, final String hyperlink) {
		getLoadHandler().post(new Runnable() {
			@Override
			public void run() {
				if (IFStringUtils.isEmpty(hyperlink)) {
					//do nothing
				} else {
					if (IFAppConfig.isOfflineUse()) {
						IFUITopMessager.topInfo(context,
								IFResourceUtil.getStringById(R.string.fr_not_available_offline_state),
								IFUIConstants.TEXT_COLOR_RED);
					} else {
						try {
							// Parsing first means a hyperlink that is not a JSON array skips both
							// steps and is only logged.
							JSONArray array = new JSONArray(hyperlink);
							dealRelateModule(array, widgetName, sessionID);
							dealHyperlink(hyperlink);
						} catch (Exception e) {
							IFLogger.error("Error in new JSONArray Hyperlink");
						}
					}
				}
			}
		});
	}

	/**
	 * Handles a click that supplies only the hyperlink JSON, in the same order as doHyper.
	 */
	@JavascriptInterface
	public void doTClick(final String hyperlink) {
		getLoadHandler().post(new Runnable() {
			@Override
			public void run() {
				if (IFStringUtils.isEmpty(hyperlink)) {
					//do nothing
				} else {
					if (IFAppConfig.isOfflineUse()) {
						IFUITopMessager.topInfo(context,
								IFResourceUtil.getStringById(R.string.fr_not_available_offline_state),
								IFUIConstants.TEXT_COLOR_RED);
					} else {
						try {
							JSONArray array = new JSONArray(hyperlink);
							dealRelateModule(array, widgetName, sessionID);
							dealHyperlink(hyperlink);
						} catch (Exception e) {
							IFLogger.error("Error in new JSONArray Hyperlink");
						}
					}
				}
			}
		});
	}

	/**
	 * Starts auto refresh once the page has finished drawing. It starts one timer per index when
	 * an array of periods was given, otherwise a single timer.
	 */
	@JavascriptInterface
	public void loadEnd() {
		if (autoMultiRefreshTime != null) {
			dealMultAuto(autoMultiRefreshTime);
		} else {
			dealSingleAuto(autoSingleRefreshTime);
		}
	}

	/**
	 * Finds the series whose name matches, then the first data item whose x or name equals the
	 * category, falling back to each item's nested children. For pie and donut types the two names
	 * are swapped first: a click reported as series "East", category "Sales" is searched as series
	 * "Sales", category "East". Returns an empty string when options is null or nothing matches.
	 */
	private String findClickHyperString(String seriesName, String categoryName) {
		if (options != null) {
			String endSeries = seriesName;
			String endCateogry = categoryName;
			JSONArray seriesArray = options.optJSONArray("series");
			int seriSize;
			seriSize = seriesArray == null ? 0 : seriesArray.length();
			String chartType = options.optString("chartType");
			// pie and donut charts swap the roles of series and category
			if (isChangeSeriesCate(chartType)) {
				endSeries = categoryName;
				endCateogry = seriesName;
			}
			for (int i = 0; i < seriSize; i++) {
				JSONObject seriJSON = seriesArray.optJSONObject(i);
				if (IFComparatorUtils.equals(endSeries, seriJSON.optString("name"))) {
					JSONArray categoryArray = seriJSON.optJSONArray("data");
					int cateSize;
					cateSize = categoryArray == null ? 0 : categoryArray.length();
					for (int cateIndex = 0; cateIndex < cateSize; cateIndex++) {
						JSONObject cateJSON = categoryArray.optJSONObject(cateIndex);
						if (isRightCategory(cateJSON, endCateogry)) {
							return cateJSON.optString("hyperlink");
						}

						// Children are searched only after this item's own x and name fail to
						// match. An empty result moves the loop on to the next item.
						String s = findChildrenHyplink(cateJSON, endCateogry);
						if (IFStringUtils.isNotEmpty(s)) {
							return s;
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Depth-first search of nested "children" arrays for a node whose name equals the category. A
	 * matched node with no hyperlink ends this level with an empty string instead of trying its
	 * siblings.
	 */
	private String findChildrenHyplink(JSONObject json, String endCateogry) {
		JSONArray children = json.optJSONArray("children");
		int size;
		size = children == null ? 0 : children.length();
		for (int i = 0; i < size; i++) {
			JSONObject child = children.optJSONObject(i);
			if (child != null) {
				if (IFComparatorUtils.equals(endCateogry,
						child.optString("name"))) {
					return child.optString("hyperlink");
				}
				// The search descends only into children that have their own "children" key. An
				// empty result lets the loop try the next sibling.
				if (child.has("children")) {
					String s = findChildrenHyplink(child, endCateogry);
					if (IFStringUtils.isNotEmpty(s)) {
						return s;
					}
				}
			}
		}
		return "";
	}

	/**
	 * An item matches when either its x value or its name equals the category, so both axis-style
	 * and named data points are found.
	 */
	private boolean isRightCategory(JSONObject cateJSON, String endCateogry) {
		return IFComparatorUtils.equals(cateJSON.optString("x"), endCateogry) ||
				IFComparatorUtils.equals(cateJSON.optString("name"), endCateogry);
	}

	private boolean isChangeSeriesCate(String chartType) {
		return IFComparatorUtils.equals(chartType, "pie") ||
				IFComparatorUtils.equals(chartType, "pie3d") ||
				IFComparatorUtils.equals(chartType, "donut") ||
				IFComparatorUtils.equals(chartType, "donut3d");
	}

	/**
	 * Pops up only the entries that are not related modules, passing this object as the
	 * IFHyperLinkDynamicHandler for the links it creates.
	 */
	private void dealHyperlink(String hyperlink) {
		JSONArray array;
		try {
			array = getHyperLinkWithoutWidgetRelate(new JSONArray(hyperlink));
			IFHyperlink[] hs = IFHyperlinkFactory.createPopArrayHyperlinks(
					context,
					jsCx,
					parentScope,
					sessionID,
					array, (IFHyperLinkDynamicHandler) this);
			IFHyperlinkPopUI.popHyperlink(context, hs);
		} catch (JSONException e) {
			IFLogger.error("Error in new JSONArray Hyperlink");
		}
	}


	/**
	 * Forwards the parameters to the hosting activity when it is an IFBaseViewActivity or an
	 * IFZoomActivity. For any other context, or after release has set context to null, nothing
	 * happens.
	 */
	@Override
	public void doHyperLinkDynamic(String paras) {
		if(context instanceof IFBaseViewActivity){
			((IFBaseViewActivity)context).doHyperLinkDynamic(paras);
		}

		if(context instanceof IFZoomActivity){
			((IFZoomActivity)context).doHyperLinkDynamic(paras);
		}
	}

	/**
	 * Copies each entry whose type is not a related module into a new array. If an entry is not a
	 * JSON object, copying stops there and the entries collected so far are returned.
	 */
	private JSONArray getHyperLinkWithoutWidgetRelate(JSONArray array) {
		JSONArray result = new JSONArray();
		try {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = array.getJSONObject(i);
				if (!IFHyperlinkFactory.isRelatedModule(obj.optString("type"))) {
					result.put(obj);
				}
			}
		} catch (Exception e) {
			IFLogger.error("Error in new JSONArray Hyperlink");
		}
		return result;
	}

	/**
	 * For each related-module entry, pushes its parameters to the related target through
	 * IFChartManager and IFLinkManager and records the target name in lowercase. On phones, the
	 * collected names and the lowercased widget name then go to dealRelateAction4Phone.
	 */
	public final static void dealRelateModule(JSONArray array, String widgetName, String sessionID) {
		ArrayList<String> dep = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (IFHyperlinkFactory.isRelatedModule(obj.optString("type"))) {
				dep.add(obj.optString("related").toLowerCase());
				IFChartManager.changeParameter4Form(obj.optString("related"),
						obj.optString("parameters"), sessionID);
				IFLinkManager.dealRelateReport(obj.optString("related"),
						obj.optString("parameters"), sessionID);
			}
		}
		// On phones with a widget name, this step runs even when no entry was a related module,
		// passing an empty list.
		if (!IFDeviceUtils.isPad() && IFStringUtils.isNotEmpty(widgetName)) {
			IFLinkManager.dealRelateAction4Phone(widgetName.toLowerCase(), dep, sessionID);
		}

	}


	/**
	 * Replaces options with the reloaded attributes and writes them as chartAttr into the widget's
	 * options from IFLinkManager, ignoring a put failure. It then posts refreshData to push them
	 * to the page. actionModel is not used.
	 */
	@Override
	public void changeData(JSONObject reloadJSON, IFChartActionModel actionModel) {
		this.options = reloadJSON;
		JSONObject widgetOption = IFLinkManager.getWidgetOptions(widgetName, sessionID);
		if (widgetOption != null) {
			try {
				widgetOption.put("chartAttr", options);
			} catch (Exception e) {

			}
		}
		getLoadHandler().post(refreshData);
	}

	private Runnable refreshData = new Runnable() {
		@Override
		public void run() {
			if (webView != null) {
				webView.loadBack("javascript:refreshData(" + options + ")");
			}
			// Removes pending duplicates, so a burst of changeData calls before this runs produces
			// one page refresh.
			getLoadHandler().removeCallbacks(refreshData);
		}
	};

	/**
	 * Resends the current options to the page without changing them.
	 */
	public void refreshData() {
		getLoadHandler().post(refreshData);
	}

	/**
	 * Performs the same update as changeData, but passes the timer index to the page's
	 * refreshIndexData. A new runnable is posted each time, so every call produces its own page
	 * update.
	 */
	public void autoChangeData(JSONObject reloadJSON, final int index) {
		this.options = reloadJSON;
		JSONObject widgetOption = IFLinkManager.getWidgetOptions(widgetName, sessionID);
		if (widgetOption != null) {
			try {
				widgetOption.put("chartAttr", options);
			} catch (Exception e) {

			}
		}
		getLoadHandler().post(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					webView.loadBack("javascript:refreshIndexData(" + options + "," + index + ")");
				}
			}
		});
	}

	/**
	 * Stores the new size for later server requests and asks the page to resize. The page receives
	 * only the options, not the width and height.
	 */
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		getLoadHandler().post(resize);
	}

	private Runnable resize = new Runnable() {
		@Override
		public void run() {
			if (webView != null) {
				webView.loadBack("javascript:resize(" + options + ")");
			}
		}
	};

	/**
	 * Requests related data from chartlink/refresh_relate_data with the chart's id, size, sheet
	 * and widget name, adding para as __parameters__ when it is not empty. The reply's
	 * relateChartList goes to IFChartManager, and a failed request is ignored. Sizes are sent as
	 * doubles, so a width of 300 is sent as "300.0".
	 */
	@Override
	public void dealChartAjax(String para) {
		double width = this.width;
		double height = this.height;

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("sessionID", sessionID);
		maps.put("chartID", chartID);

		maps.put("chartWidth", width + "");
		maps.put("chartHeight", height + "");
		maps.put("sheetIndex", sheetIndex + "");
		maps.put("ecName", widgetName);
		// Current epoch milliseconds, which makes each request's parameters differ.
		maps.put("__time", new Date().getTime() + "");
		if (IFStringUtils.isNotEmpty(para)) {
			maps.put("__parameters__", para);
		}
		String url = IFBaseFSConfig.getCurrentUrl();

		IFNetworkHelper.loadJSONDataAsync(url, "chartlink", "refresh_relate_data", maps, new Callback<JSONObject>() {
			@Override
			public void load(JSONObject data) {
				if (data != null) {
					IFChartManager.changeRelatedData(data.optJSONArray("relateChartList"), sessionID);
				}
			}

			@Override
			public void loadFail() {
			}
		});
	}


	/**
	 * For each entry, finds every chart glyph registered under its id in this session and applies
	 * its chartAttr and parsed action model through changeData. Null slots are skipped, and a null
	 * or empty list does nothing.
	 */
	public void chartRelated(JSONArray attrList) {
		if (attrList != null && attrList.length() > 0) {
			int size = attrList.length();
			for (int i = 0; i < size; i++) {
				JSONObject json = attrList.optJSONObject(i);
				IFBaseChartGlyph[] chartSets = IFChartManager.getChartGlyph(
						json.optString("id"), sessionID);
				for (int chartIndex = 0; chartIndex < chartSets.length; chartIndex++) {
					if (chartSets[chartIndex] != null) {
						chartSets[chartIndex].changeData(json.optJSONObject("chartAttr"),
								IFChartActionModel.parse(json.optInt("actionModel")));
					}
				}
			}
		}
	}

	/**
	 * For example, a period of 5 starts a 5000 ms timer, while 0 or 1 starts none.
	 */
	private void dealSingleAuto(long refreshTime) {
		if (refreshTime >= MIN_AUTO_SECOND) {
			startTimer(refreshTime * SECOND_TIME);
		}
	}

	/**
	 * For example, [5, 0, 10] starts a 5000 ms timer for index 0 and a 10000 ms timer for index 2,
	 * and none for index 1. Non-numeric entries read as 0 and are skipped.
	 */
	private void dealMultAuto(JSONArray autoMultiRefreshTime) {
		for (int i = 0; i < autoMultiRefreshTime.length(); i++) {
			int refreshTime = autoMultiRefreshTime.optInt(i);
			if (refreshTime >= MIN_AUTO_SECOND) {
				startTimer(i, refreshTime * SECOND_TIME);
			}
		}
	}

	/**
	 * A CountDownTimer whose interval equals its duration acts as a one-shot delay. onFinish polls
	 * the server and then starts a fresh timer, so refreshes repeat every period, and the earlier
	 * timer is cancelled first so only one runs.
	 */
	private void startTimer(final long refreshTime) {
		if (autoRefreshTimer != null) {
			autoRefreshTimer.cancel();
			autoRefreshTimer = null;
		}
		autoRefreshTimer = new CountDownTimer(refreshTime, refreshTime) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				autoAjax();
				startTimer(refreshTime);
			}
		};
		autoRefreshTimer.start();
	}


	/**
	 * Uses the same self-renewing timer per index. The map entry is replaced on each renewal, so
	 * release cancels the latest timer for that index.
	 */
	private void startTimer(final int index, final long refreshTime) {
		CountDownTimer indexTimer = timerMap.get(index);
		if (indexTimer != null) {
			indexTimer.cancel();
		}
		indexTimer = new CountDownTimer(refreshTime, refreshTime) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				autoAjax(index);
				startTimer(index, refreshTime);
			}
		};
		indexTimer.start();
		timerMap.put(index, indexTimer);
	}

	/**
	 * Polls chartauto/chart_auto_refresh with the chart's id, size, sheet and widget name. The
	 * reply's relateChartList is routed through IFChartManager to the affected charts.
	 */
	@Override
	public void autoAjax() {
		double width = this.width;
		double height = this.height;
		int sheetIndex = this.sheetIndex;
		Map maps = new HashMap();
		maps.put("sessionID", sessionID);
		maps.put("chartID", chartID);

		maps.put("chartWidth", width + "");
		maps.put("chartHeight", height + "");
		maps.put("sheetIndex", sheetIndex + "");
		maps.put("ecName", widgetName);
		maps.put("__time", new Date().getTime() + "");
		IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "chartauto", "chart_auto_refresh", maps, new Callback<JSONObject>() {
			@Override
			public void load(JSONObject data) {
				if (data != null) {
					IFChartManager.changeRelatedData(data.optJSONArray("relateChartList"), sessionID);
				}
			}

			@Override
			public void loadFail() {

			}
		});
	}

	/**
	 * Sends the same poll with the timer index added. The reply is applied only through
	 * autoChangeData, so only IFJSJavaScriptInterface charts receive it, together with this index.
	 */
	public void autoAjax(int index) {
		double width = this.width;
		double height = this.height;
		int sheetIndex = this.sheetIndex;
		Map maps = new HashMap();
		maps.put("sessionID", sessionID);
		maps.put("chartID", chartID);

		maps.put("chartWidth", width + "");
		maps.put("chartHeight", height + "");
		maps.put("sheetIndex", sheetIndex + "");
		maps.put("ecName", widgetName);
		maps.put("index", index + "");
		maps.put("__time", new Date().getTime() + "");
		IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "chartauto", "chart_auto_refresh", maps, new Callback<JSONObject>() {
			@Override
			public void load(JSONObject data) {
				if (data != null) {
					autoChangeData(data.optJSONArray("relateChartList"), index);
				}
			}

			@Override
			public void loadFail() {
			}
		});
	}

	/**
	 * Looks up each entry's charts by id in this session and applies chartAttr with the index to
	 * those that are IFJSJavaScriptInterface instances. Other glyph types are skipped.
	 */
	private void autoChangeData(JSONArray attrList, int index) {
		if (attrList != null && attrList.length() > 0) {
			int size = attrList.length();
			for (int i = 0; i < size; i++) {
				JSONObject json = attrList.optJSONObject(i);
				IFBaseChartGlyph[] chartSets = IFChartManager.getChartGlyph(
						json.optString("id"), sessionID);
				for (int chartIndex = 0; chartIndex < chartSets.length; chartIndex++) {
					IFBaseChartGlyph baseChart = chartSets[chartIndex];
					if (baseChart instanceof IFJSJavaScriptInterface) {
						((IFJSJavaScriptInterface) chartSets[chartIndex]).autoChangeData(
								json.optJSONObject("chartAttr"), index);
					}
				}
			}
		}
	}

	@Override
	public String getChartPainterID() {
		return chartPainterID;
	}

	public String getSessionID() {
		return sessionID;
	}


	/**
	 * Exposed to JavaScript and returns fixed text, so page script that converts the bridge object
	 * to a string sees the same value for every instance.
	 */
	@Override
	@JavascriptInterface
	public String toString() {
		return "injectedObject";
	}

	/**
	 * Sets references to null, releases the web view and cancels every timer. If getLoadHandler is
	 * called afterwards, it builds a new handler, while options and context stay null.
	 */
	@Override
	public void release() {
		context = null;
		jsCx = null;
		parentScope = null;
		loadHandler = null;
		resize = null;
		options = null;
		loadRun = null;
		if (webView != null) {
			webView.release();
			webView = null;
		}
		if (autoRefreshTimer != null) {
			autoRefreshTimer.cancel();
			autoRefreshTimer = null;
		}
		// Each cancel is wrapped separately, so an exception from one timer does not stop the rest
		// from being cancelled. The map is cleared afterwards.
		Iterator<Integer> itor = timerMap.keySet().iterator();
		while (itor.hasNext()) {
			try {
				int key = itor.next();
				CountDownTimer countDownTimer = timerMap.get(key);
				countDownTimer.cancel();
			} catch (Exception e) {

			}
		}
		timerMap.clear();
	}

	/**
	 * These glyph callbacks do nothing here, except that the chart's index in its collection is
	 * kept for the painter's lookup. getActionModel returns null.
	 */
	@Override
	public void setPageScale(float pageScaleWidth, float pageScaleHeight) {

	}

	@Override
	public void startAnimation(IFChartActionModel actionModel) {

	}

	@Override
	public void relate() {

	}

	@Override
	public IFChartActionModel getActionModel() {
		return null;
	}

	/**
	 * Only stores the index for getCurrentIndex. loadRun does not use it and computes its own
	 * index from the link helper.
	 */
	@Override
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public void setSelectIndex(int index) {

	}
}
