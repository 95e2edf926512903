/*
 * Tablet version of the BI content screen. The root panel and flipper are built at construction,
 * and preLoadData fetches the entry node's URL with a wait dialog. The response, through load,
 * stores the session globally and reads the real-time flag. It then picks out the supported
 * parameter widgets, builds the parameter panel, parses a TemplateModel and builds an
 * IFForm4Pad4BI from the "popConfig" section. The parameter panel's results feed the form's
 * filter. doRefreshPage requests the same URL again without a dialog and goes through
 * loadFromRefresh.
 */
package com.fr.android.bi.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.bi.form.cache.WidgetCacheManager;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.parameter.ui.IFParameterUI4Pad4BI;
import com.fr.android.bi.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.bi.utils.IFBIParameterHelper;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.bi.utils.TemplateParser;
import com.fr.android.form.IFViewFlipper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFFormLinkHelper;
import com.fr.android.utils.IFLinkManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFFormContentUI4Pad4BI extends IFFormContentUI4BI {
    /**
     * Read in loadFormContentSuccess to hide the collect button, so it must be set before the
     * response arrives.
     */
    private boolean isFromICreate = false;
    /**
     * Taken from the response's "description" boolean; it affects widget tagging, the parameter
     * panel and the relation-pool request.
     */
    private boolean isRealTime = false;
    private TemplateModel templateModel;

    /**
     * Root and flipper are built here, so they exist before any data loads.
     */
    public IFFormContentUI4Pad4BI(Context context, IFEntryNode node, String title) {
        super(context, title);
        this.node = node;

        initRootPaneAndTitleActionBar(context);
        initFlipper();
    }

    @Override
    public void preLoadData() {
        preLoad4FSID();
    }

    private void initRootPaneAndTitleActionBar(Context context) {
        root = new LinearLayout(context);
        // -1 is MATCH_PARENT in both directions.
        root.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.addView(root);
    }

    private void initFlipper() {
        viewFlipper = new IFViewFlipper(getContext());
        root.addView(viewFlipper, new FrameLayout.LayoutParams(-1, -1));
    }

    protected void loadFormViewSuccess(JSONObject resultJSON) {
        if (resultJSON != null) {
            // A response with a "message" key is only shown as info; no session, panel or form is
            // set up.
            if (resultJSON.has("message")) {//服务器返回错误信息
                IFUIMessager.info(getContext(), resultJSON.optString("message"));
            } else {

                // paraJSON is the response object itself, so the widgetList that
                // initParaWidgetData writes is seen by the has check below and by
                // justInitParameterUI.
                this.paraJSON = resultJSON;

                sessionID = resultJSON.optString("sessionID");

                JSONObject config = resultJSON.optJSONObject("popConfig");

                IFContextManager.setCurrentSessionid(sessionID);
                IFContextManager.bisessionID = sessionID;
                // Read before initParaWidgetData, which tags widgets using this flag.
                setIsRealTime(resultJSON.optBoolean("description"));
                JSONObject widgetInits = config.optJSONObject("widgets");
                initParaWidgetData(widgetInits);
                // The parameter page exists only when the response, or initParaWidgetData,
                // supplied a widgetList.
                if (paraJSON.has("widgetList")) {
                    IFLinkManager.addHelper(sessionID, new IFFormLinkHelper());
                    justInitParameterUI(resultJSON);
                    this.hasParameterPage = true;
                }
                // As on the phone, the widgets are built from the template's models, which know
                // the whole template and its parameters (for themes and ${...} titles).
                WidgetCacheManager.getInstance().release();
                // The widget cache is cleared and re-initialised on every successful load,
                // refreshes included.
                WidgetCacheManager.getInstance().init(getContext());
                templateModel = TemplateParser.parse(resultJSON);
                templateModel.setParameterList(IFBIParameterHelper.getParameterList(sessionID));
                loadFormContentSuccess(config);
            }
        }
    }

    /**
     * Every widget gets its key stored as "widgetName". Supported types also go into widgetList,
     * and in real-time mode unsupported ones are tagged "isRealTime". For example, {"a":
     * supported, "b": unsupported} with real-time on gives widgetList [a], and b has
     * isRealTime=true. Since the array holds the same objects, the "widgetName" added after the
     * put appears there too.
     */
    private void initParaWidgetData(JSONObject widgetInits) {
        Iterator<String> keys = widgetInits.keys();
        JSONArray widgetList = new JSONArray();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject widget = widgetInits.optJSONObject(key);
            try {
                String type = widget.optString("type");
                if (IFParaWidgetEditorFactory.checkSupport(type)) {
                    widgetList.put(widget);
                } else if (isRealTime) {
                    widget.put("isRealTime", isRealTime);
                }
                widget.put("widgetName", key);
            } catch (JSONException e) {
                IFLogger.error(e.getLocalizedMessage());
            }
        }
        // An empty list is not written, so a response with no supported widgets gets no parameter
        // page.
        if (widgetList.length() > 0) {
            try {
                paraJSON.put("widgetList", widgetList);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    protected void justInitParameterUI(final JSONObject resultJSON) {
        // The panel is told of real-time mode before the session's parameter result is updated.
        parameterUI = new IFParameterUI4Pad4BI(getContext(), resultJSON, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        // As on the phone the panel is told of real-time mode; the filter result it built with is then redone.
        parameterUI.setRealTime(isRealTime);
        IFBIParameterHelper.updateParameterResult(sessionID);
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // OK shows the offline notice when offline. Otherwise it applies the panel values to the
        // form; on a pad the in-parameter-UI flag is cleared first.
        parameterUI.setOnOKListener(new OnClickListener() {
            public void onClick(View view) {
                if (IFAppConfig.isOffLine) {
                    doWhenOffline();
                } else {
                    if (IFDeviceUtils.isPad()) {
                        IFContextManager.setInParaUI(false);
                    }
                    doLoadWithPara();
                }
            }
        });

        parameterUI.setOnCancelListener(new OnClickListener() {
            public void onClick(View view) {
                doWhenParameterUICancel();
            }
        });
        // Clearing root also removes the flipper; the form view is added later by
        // showContentPaneView.
        root.removeAllViews();
    }


    /**
     * 加载报表数据，结果回调到load()
     */
    private void preLoad4FSID() {
        // This object is the callback, so the result goes to load, loadFail or loadCancel.
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBIUrl(), null, null, null, this, getContext());
    }


    /**
     * A full http URL is kept. Otherwise only its query is kept and put after the current server
     * URL: "report?op=bi" and "op=bi" both become base + "?op=bi". Every "#" is then removed.
     */
    private String caseURL(String rawURL) {
        String url;
        if (!rawURL.startsWith("http")) {
            String baseURL = IFBaseFSConfig.getCurrentUrl();
            if (rawURL.contains("?")) {
                url = baseURL + rawURL.subSequence(rawURL.indexOf("?"), rawURL.length());
            } else {
                url = baseURL + "?" + rawURL;
            }
        } else {
            url = rawURL;
        }
        url = url.replace("#", "");
        return url;
    }

    /**
     * Collects listeners and caches the raw config for the entry's show values. The form gets its
     * own copy made by a toString round trip; if copying fails it gets the original object.
     */
    private void loadFormContentSuccess(final JSONObject config) {
        initContentListeners(config);
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), config);
        JSONObject newConfig = config;
        try {
            newConfig = new JSONObject(config.toString());
        } catch (Exception e) {
            IFLogger.error(e.getMessage());}
        formUI = new IFForm4Pad4BI(getContext(), uiTitle, newConfig, templateModel, sessionID, false);
        formUI.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        if (this.parameterUI != null) {
            // Panel results are delivered to the form's attacher filter.
            this.parameterUI.setCallback(((IFForm4Pad4BI)formUI).getAttacherFilter());
        }
        if (isFromICreate()) {
            formUI.getBottomBar().hideCollect();
        }
        showContentPaneView();
        initOperator();
        // The relation pool is requested only when the reported version code is at least 410.
        if (IFBIVersionHelper.getVersionCode() >= 410) {
            initRelationPool(templateModel, isRealTime);
        }
    }

    public boolean isFromICreate() {
        return isFromICreate;
    }

    public void setIsFromICreate(boolean isFromICreate) {
        this.isFromICreate = isFromICreate;
    }

    /**
     * Parses the string as JSON and hands it to the form; invalid JSON is only logged.
     */
    public void onReceiveDimensionSetting(String key) {
        try {
            JSONObject result = new JSONObject(key);
            formUI.filterBIDimensions(result);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
    }

    /**
     * Applies the panel's result object as a filter on the form, then returns to the form view.
     */
    protected void doLoadWithPara() {
        if (formUI != null) {
            formUI.filterBIParameter(parameterUI.getResultObject());
        }
        showContentPaneView();
    }

    protected void onFragParaReturn(String widgetName, String value) {
        if (parameterUI != null) {
            this.parameterUI.getEditorResult(widgetName, value);
        }
    }

    /**
     * The refresh request has no wait dialog. A failure only ends the refresh state, without the
     * error dialog that loadFail shows.
     */
    public void doRefreshPage() {
        refreshChangeStateAndReleaseSessionID();
        //刷新的时候sessionID废掉了单元格的sessionID也要废掉
        IFNetworkHelper.loadJSONDataAsync(getBIUrl(), null, null, null, new Callback<JSONObject>() {

            @Override
            public void load(JSONObject result) {
                loadFromRefresh(result);
            }

            public void loadFail() {
                changeLayoutState(false);
            }
        });
    }

    /**
     * URL order: the node JSON's "url", then its "bilink", then node.getUrl() when the node has no
     * JSON. Unparsable JSON and a missing node both give an empty string. caseURL then normalises
     * the result.
     */
    private String getBIUrl() {
        String url;
        if (node == null) {
            url = "";
        } else {
            String nodeJSONString = node.getNodeJSON();
            if (IFStringUtils.isNotEmpty(nodeJSONString)) {
                try {
                    JSONObject nodeJSON = new JSONObject(nodeJSONString);
                    url = nodeJSON.optString("url", "");
                    if (IFStringUtils.isEmpty(url)) {
                        url = nodeJSON.optString("bilink", "");
                    }
                } catch (JSONException e) {
                    url = "";
                    IFLogger.error(e.getMessage());
                }

            } else {
                String temp = node.getUrl();
                if (IFStringUtils.isEmpty(temp)) {
                    url = "";
                } else {
                    url = temp;
                }
            }
        }
        return caseURL(url);
    }

    @Override
    protected void notifyAttachValueChanged() {
        // Re-draws the form's widgets after an attached value changes; other form types are left
        // alone.
        if (formUI != null && formUI instanceof IFForm4Pad4BI) {
            IFForm4Pad4BI iframeUI = (IFForm4Pad4BI) formUI;
            iframeUI.refreshWidgets();
        }
    }

    private void setIsRealTime(boolean isRealTime) {
        this.isRealTime = isRealTime;
    }

    public boolean isRealTime() {
        return this.isRealTime;
    }

    /**
     * The base class drops the online session, then the tablet form is released.
     */
    public void doWhenDestroy() {
        super.doWhenDestroy();
        if (formUI != null && formUI instanceof IFForm4Pad4BI) {
            IFForm4Pad4BI iframeUI = (IFForm4Pad4BI) formUI;
            iframeUI.release();
        }
    }
}
