/*
 * Loads a BI template for an entry node and shows it as a phone form, in portrait or landscape.
 * preLoadData starts an asynchronous JSON fetch from the URL built by getBIUrl, and the response
 * arrives in loadFormViewSuccess. If a TemplateModel was already parsed, preLoadData rebuilds the
 * form from it instead. loadFormViewSuccess sets the session, the real-time flag, the parameter
 * widgets and the widget cache, then parses the model and calls doWhenDataLoaded to build the form
 * view. doRefreshPage fetches the same URL again and passes the result to loadFromRefresh.
 * templateModel, sessionID, paraJSON, hasParameterPage and isRealTime are state shared by these
 * paths.
 */
package com.fr.android.bi.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.bi.IFBIModule;
import com.fr.android.bi.R;
import com.fr.android.bi.api.BIRealTimeApi;
import com.fr.android.bi.form.cache.FormPageListener;
import com.fr.android.bi.form.cache.WidgetCacheManager;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.ui.IFParameterUI4Phone4BI;
import com.fr.android.bi.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.bi.utils.BIThemeUtils;
import com.fr.android.bi.utils.ColorUtils;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.bi.utils.TemplateParser;
import com.fr.android.form.IFViewFlipper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.form.IFToolBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFFormLinkHelper;
import com.fr.android.utils.IFLinkManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFFormContentUI4Phone4BI extends IFFormContentUI4BI {


    /**
     * Created in the constructor and added as the only child of root.
     */
    protected IFViewFlipper   viewFlipper;

    /**
     * When true, setToolBar hides the collect button instead of showing the favourite icon.
     */
    private boolean isFromICreate = false;


    /**
     * Stays null until the first successful load; once set, preLoadData skips the network and
     * rebuilds the form from this model.
     */
    private TemplateModel templateModel;
    private BIRealTimeApi realTimeApi;

    /**
     * 是否是实时版本
     */
    private boolean isRealTime;



    /**
     * The order matters: initFlipper adds the flipper to root, so root must be created first.
     */
    public IFFormContentUI4Phone4BI(Context context, IFEntryNode node, String uiTitle) {
        super(context, uiTitle);
        this.node = node;
        realTimeApi = new BIRealTimeApi(context);
        initRootPaneAndTitleActionBar(context);
        initFlipper();
    }


    @Override
    public void preLoadData() {
        if (templateModel == null) {
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBIUrl(), null, null, null, this, getContext());
        } else {
            doWhenDataLoaded(false);
        }
    }


    @Override
    protected void loadFormViewSuccess(JSONObject paras) {
        if (root != null && paras != null) {
            // A response that carries a message is treated as a notice: it is shown to the user,
            // and no session or template state is changed.
            if(paras.has("message")){
                IFUIMessager.info(getContext(), paras.optString("message"));
            }else{
                paraJSON = paras;
                sessionID = paras.optString("sessionID");
                JSONObject popConfig = paras.optJSONObject("popConfig");
                IFContextManager.setCurrentSessionid(sessionID);
                IFContextManager.bisessionID = sessionID;

                // Must run before initParaWidgetData and justInitParameterUI, because both read
                // isRealTime.
                setIsRealTime(paras.optBoolean("description"));
                // paraJSON is the same object as paras, so a widgetList added here is seen by the
                // has check below and by the parameter UI built from paras.
                initParaWidgetData(popConfig.optJSONObject("widgets"));
                hasParameterPage = false;
                IFLinkManager.addHelper(sessionID, new IFFormLinkHelper());
                if (paraJSON.has("widgetList")) {
                    hasParameterPage = true;
                    justInitParameterUI(paras);
                }

                // The cache is cleared and re-initialised, so only the widget models of the newly
                // parsed template are cached.
                WidgetCacheManager.getInstance().release();
                WidgetCacheManager.getInstance().init(getContext());
                templateModel = TemplateParser.parse(paras);

                if (hasParameterPage) {
                    // The cast holds because justInitParameterUI, which ran when hasParameterPage
                    // was set, always creates an IFParameterUI4Phone4BI.
                    templateModel.setParameterList(((IFParameterUI4Phone4BI) parameterUI).getParameterList());
                }
                WidgetCacheManager.getInstance().cacheWidgetModels(templateModel.getWidgetModels());
                doWhenDataLoaded(true);

            }
        }
    }

    /**
     * Visits every key of widgets. Each info whose type the editor factory supports is collected.
     * When real-time, each unsupported one is flagged with isRealTime instead. Every info gets
     * widgetName set to its key. The array holds the same info objects, so the name added after
     * put still shows up in the collected entries. For example, with keys w1 (supported) and w2
     * (unsupported) in real-time mode, widgetList becomes [w1's info], and w2 is only flagged.
     * widgetList is written only when at least one widget is supported.
     */
    private void initParaWidgetData(JSONObject widgets) {
        Iterator<String> it = widgets.keys();
        JSONArray widgetsArray = new JSONArray();
        while (it.hasNext()) {
            String nextKey = it.next();
            JSONObject info = widgets.optJSONObject(nextKey);
            try {
                if (IFParaWidgetEditorFactory.checkSupport(info.optString("type"))) {
                    widgetsArray.put(info);
                } else if (isRealTime){
                    info.put("isRealTime", isRealTime);
                }
                //本地生成，放在最后
                info.put("widgetName", nextKey);
            } catch (JSONException e) {
                IFLogger.error(e.getLocalizedMessage());
            }
        }
        if (widgetsArray.length() > 0) {
            try {
                paraJSON.put("widgetList", widgetsArray);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

    }


    @Override
    protected void justInitParameterUI(JSONObject paras) {
        parameterUI = new IFParameterUI4Phone4BI(getContext(), paras, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        parameterUI.setRealTime(isRealTime);
        // Runs before setParameterList, so that in real-time mode each parameter's direct flag is
        // set first.
        if (isRealTime){
            setParameter2use();
        }
        ((IFParameterUI4Phone4BI) parameterUI).setParameterList();
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parameterUI.setOnOKListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline mode takes a separate path and does not push the chosen parameters into
                // the form.
                if (IFAppConfig.isOffLine) {
                    doWhenOffline();
                } else {
                    doLoadWithPara();
                }
            }
        });
        parameterUI.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doWhenParameterUICancel();
            }
        });
        root.removeAllViews();
    }

    /**
     * Copies the module-wide IFBIModule.isParameterToUse setting onto every parameter. A null list
     * leaves nothing to update.
     */
    private void setParameter2use() {
        List<IFParameter4BIBase> parameterList = ((IFParameterUI4Phone4BI) parameterUI).getParameterList();
        if (parameterList != null){
            boolean direct = IFBIModule.isParameterToUse();
            for (IFParameter4BIBase parameter : parameterList){
                parameter.setDirectParameter2Use(direct);
            }
        }
    }


    @Override
    protected void doLoadWithPara() {
        // The parameter result is applied only when a form already exists; the content pane is
        // shown either way.
        if (formUI != null) {
            formUI.filterBIParameter(parameterUI.getResultObject());
        }
        showContentPaneView();
    }


    private void doWhenDataLoaded(boolean fromRefresh) {
        // The favourite state comes from local history by node id. It stays false when there is no
        // node or no stored entry.
        boolean isFav = false;
        if (node != null) {
            IFEntryNode nodeWithID = IFLocalHistory.findNodeWithID(node.getId());
            if (nodeWithID != null && nodeWithID.isFavorite()) {
                isFav = true;
            }else{
                isFav = false;
            }
        }
        // The current tab and index are read from the old form before it is replaced. -1 means no
        // position.
        int type = -1;
        int index = -1;
        if (formUI != null && formUI instanceof FormPageListener){
            FormPageListener form4Phone4BI = (FormPageListener) formUI;
            type = form4Phone4BI.getCurrentTab();
            index = form4Phone4BI.getCurrentIndex();
        }
        // The form is rebuilt on every load, choosing the horizontal variant in landscape.
        if (IFDeviceUtils.isLandScape(getContext())){
            formUI = new IFForm4PhoneHorizontal4BI(getContext(), uiTitle, templateModel, sessionID, isFav);
        } else {
            formUI = new IFForm4Phone4BI(getContext(), uiTitle, templateModel, sessionID, isFav);
        }

        // The old position is restored only when rebuilding from an existing model, not after a
        // network load. For example, tab 1 and index -1 still jump, because either value being at
        // least 0 is enough.
        if (!fromRefresh){
            if (type >= 0 || index >= 0){
                ((FormPageListener)formUI).gotoWidget(type, index);
            }
        }
        setToolBar(isFav);
        if (!this.isNowParameterOrPageUI()) {
            showContentPaneView();
        }

        initOperator();
        View container = formUI.getWidgetContainer();
        // The theme colour is always applied first, as the fallback.
        int themeColor = BIThemeUtils.getThemeColor(templateModel);
        container.setBackgroundColor(themeColor);
        BgItem mainBg = BIThemeUtils.getMainBg(templateModel);
        // mainBg replaces the theme colour only if its value is non-empty. A type 1 value must
        // also parse to a non-zero colour; with 0 as the parse default, a type 1 value that yields
        // 0 leaves the theme colour showing.
        if (mainBg != null && !TextUtils.isEmpty(mainBg.getValue()) && (mainBg.getType() != 1 || ColorUtils.parse(mainBg.getValue(), 0) != 0)) {
            BIThemeUtils.applyBackground(container, mainBg);
        }
        // Relation setup runs only when the version code is 410 or higher.
        if (IFBIVersionHelper.getVersionCode() >= 410) {
            initRelationPool(templateModel, isRealTime);
        }
    }

    private void setToolBar(boolean isFav) {
        IFToolBar bottomBar = formUI.getBottomBar();
        if (bottomBar != null) {
            // The filter button is hidden when the template has no parameter page.
            bottomBar.hideFilter(!hasParameterPage);
            // The collect icon shows the favourite state unless the form came from iCreate or the
            // node's position type is 2. In those cases the collect button is hidden.
            if (!this.isFromICreate() && (node == null || node.getPositionType() != 2)){
                bottomBar.setCollectIcon(isFav ? R.drawable.fr_icon_like_press : R.drawable.fr_icon_collect_normal);
            } else {
                bottomBar.hideCollect();
            }
        }
    }


    public boolean isFromICreate() {
        return isFromICreate;
    }

    public void setIsFromICreate(boolean isFromICreate) {
        this.isFromICreate = isFromICreate;
    }

    /**
     * widget is a JSON string passed to the current form as a dimension filter. Malformed JSON is
     * logged and nothing is applied.
     */
    public void onReceiveDimensionSetting(String widget) {
        try {
            JSONObject jsonObject = new JSONObject(widget);
            formUI.filterBIDimensions(jsonObject);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onFragParaReturn(String widgetName, String selectValues) {
    }

    @Override
    public void doRefreshPage() {

        // The session is released before refetching, and this reload shows no wait dialog. On
        // failure, changeLayoutState(false) is called.
        refreshChangeStateAndReleaseSessionID();

        IFNetworkHelper.loadJSONDataAsync(getBIUrl(), null, null, null, new Callback<JSONObject>() {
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
     * Picks the URL in this order: "url" from the node JSON, then "bilink", then node.getUrl(). A
     * value not starting with "http" (which also covers "https") keeps only its query part and is
     * joined to the current server URL. For example, "x.do?op=a" becomes base + "?op=a", and
     * "op=a" becomes base + "?op=a". With no node the result is base + "?". Every '#' is removed
     * at the end.
     */
    private String getBIUrl(){
        String url = "";
        if (node != null){
            String nodeJSONString = node.getNodeJSON();
            if (IFStringUtils.isNotEmpty(nodeJSONString)){
                try{
                    JSONObject nodeJSON = new JSONObject(nodeJSONString);
                    url = nodeJSON.optString("url", "");
                    if (IFStringUtils.isEmpty(url)){
                        url = nodeJSON.optString("bilink", "");
                    }
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            } else {
                String temp = node.getUrl();
                if (IFStringUtils.isEmpty(temp)){
                    url = "";
                }else {
                    url = temp;
                }
            }
        }

        if (!url.startsWith("http")) {
            String baseUrl = IFBaseFSConfig.getCurrentUrl();
            if (url.contains("?")) {
                url = baseUrl + url.subSequence(url.indexOf("?"), url.length());
            } else {
                url = baseUrl + "?" + url;
            }
        }
        url = url.replace("#", "");
        return url;
    }


    private void setIsRealTime(boolean isRealTime){
        this.isRealTime = isRealTime;
    }

    public boolean getIsRealTime() {
        return isRealTime;
    }

    private void initRootPaneAndTitleActionBar(Context context) {
        // root fills this view; the flipper and later content are placed inside it.
        this.root = new LinearLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(root);
    }

    private void initFlipper() {
        this.viewFlipper = new IFViewFlipper(getContext());
        root.addView(viewFlipper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

}
