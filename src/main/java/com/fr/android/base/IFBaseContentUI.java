/*
 * Abstract full-screen report content view. It builds a Rhino JavaScript scope linked to a set of
 * script helper objects, and it keeps page, content, parameter and display data in a cache value
 * that is created only when first needed. It also sends edit results, which arrive as broadcasts,
 * back to subclass hooks. The constructor sets the layout and restores parameter state from any
 * cache passed in. It then registers a broadcast receiver for its context and releases the old
 * session's links and timers when the cache already holds page data. Last, it creates the script
 * scope, which fireEvent and fireAction later use to run listener scripts.
 */
package com.fr.android.base;

import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.core.utils.AppManager;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFChartManager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.report.IFH5UI;
import com.fr.android.script.IFJSTimer;
import com.fr.android.script.object.IFJSContentPane;
import com.fr.android.script.object.IFJSCurLGP;
import com.fr.android.script.object.IFJSForm;
import com.fr.android.script.object.IFJSGlobalObject;
import com.fr.android.script.object.IFJSOptions;
import com.fr.android.script.object.IFJSParameterEl;
import com.fr.android.script.object.IFJSWrite;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;

abstract public class IFBaseContentUI extends FrameLayout {
    protected static final String FROM_REFRESH = "fromrefresh";
    protected android.content.Context myContext;
    protected LinearLayout root;
    protected String url = null;
    protected boolean hasParameterPage = false;

    /**
     * Only read through isNowPrameterOrPageUI(); nothing in this class assigns it, so subclasses
     * decide its value.
     */
    protected boolean isNowPrameterOrPageUI = false;

    protected IFEntryNode node;
    /**
     * Field initializers run before the constructor body, so these helper objects already exist
     * when initScriptScope, called from the constructor, links them together and publishes them
     * into the scope.
     */
    protected IFJSGlobalObject globalObject = new IFJSGlobalObject();
    protected IFJSOptions optionsObject = new IFJSOptions();
    protected IFJSForm formObject = new IFJSForm();
    protected IFJSContentPane contentPaneObject = new IFJSContentPane();
    protected IFJSCurLGP curLGPObject = new IFJSCurLGP();
    protected IFJSParameterEl parameterElObject = new IFJSParameterEl();
    protected IFJSWrite writeObject = new IFJSWrite();
    /**
     * Not assigned in this class: it stays null until a subclass sets it, and
     * refreshChangeStateAndReleaseSessionID passes whatever it holds.
     */
    protected String sessionID;
    /**
     * Rhino context entered on the thread that constructs the view; fireAction evaluates scripts
     * with it.
     */
    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable parentScope;
    /**
     * Array of objects with eventName and action entries, scanned by fireEvent; null counts as no
     * listeners.
     */
    protected JSONArray contentListeners;

    /**
     * May be null until a cache accessor creates it through initBaseViewCacheValue.
     */
    protected IFBaseViewCacheValue baseViewCacheValue;

    protected IFH5UI h5UI;

    protected IFParameterUI parameterUI;

    protected String uiTitle;

    /**
     * Set to true in the constructor when the supplied cache already carries page data, marking
     * this view as rebuilt from cached state.
     */
    protected boolean isChangingOrientation = false;

    public IFBaseContentUI(android.content.Context context, String title) {
        this(context, title, null);
    }

    /**
     * baseViewCacheValue may be null; a fresh cache is then created on first use by the cache
     * accessors.
     */
    public IFBaseContentUI(android.content.Context context, String title, IFBaseViewCacheValue baseViewCacheValue) {
        super(context);
        this.setBackgroundColor(0xFFFFFFFF);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.myContext = context;
        this.baseViewCacheValue = baseViewCacheValue;
        // The parameter page flag and the parameter UI come from the cache, so a rebuilt view
        // keeps its parameter state.
        if (this.baseViewCacheValue != null) {
            this.hasParameterPage = baseViewCacheValue.isHasParameterUI();
            this.parameterUI = baseViewCacheValue.getParameterUI();
        }
        this.uiTitle = title;

        if (this.baseViewCacheValue != null) {
            this.hasParameterPage = this.baseViewCacheValue.isHasParameterUI();
            this.parameterUI = baseViewCacheValue.getParameterUI();
        }


        // The receiver name ends with getContext().toString(), so each hosting context has its own
        // channel. The back_type extra picks the return hook, and unknown or missing values are
        // ignored.
        IFBroadCastManager.register(context, "back_to_content_ui" + getContext().toString(), new IFBroadcastReceiver() {

            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                if (intent != null) {
                    String buttonBack = intent.getStringExtra("back_type");
                    if (IFComparatorUtils.equals(buttonBack, "back_to_main")) {
                        backToMainContentWhenEndEidt(intent);
                    } else if (IFComparatorUtils.equals(buttonBack, "back_to_para")) {
                        backToParaContentWhenEndEdit(intent);
                    } else if (IFComparatorUtils.equals(buttonBack, "back_to_write")) {
                        backToWriteContentWhenEndEdit(intent);
                    }
                }
            }

        });

        IFContextManager.registerDeviceContext(context);
        // The null check on baseViewCacheValue comes first, so getCachePageShowData cannot create
        // an empty cache here. The session id stored in the cached page JSON (optString gives ""
        // when absent) has its link layouts and timers released before the new scope is built.
        if (baseViewCacheValue != null && getCachePageShowData() != null) {
            IFLinkManager.releaseSessionIDLayout(getCachePageShowData().optString("sessionID"));
            IFJSTimer.releaseSessionTimers(getCachePageShowData().optString("sessionID"));
            isChangingOrientation = true;
        }
        // Runs last, because initScriptScope hands this view to the form and global helper
        // objects, and the fields above should be set by then.
        initScriptScope(context);
    }

    /**
     * Releases the charts, link layouts and timers of one session while holding this view's
     * monitor, so two releases on the same view do not interleave.
     */
    private void releaseSessionIDWhenChangeView(String sessionID) {
        synchronized (this) {
            IFChartManager.releaseAllChartsWithSessionID(sessionID);
            IFLinkManager.releaseSessionIDLayout(sessionID);
            IFJSTimer.releaseSessionTimers(sessionID);
        }
    }

    private void backToMainContentWhenEndEidt(Intent intent) {

        if (intent != null) {
            // The fragTag extra goes to onFragmentReturn, which does nothing unless a subclass
            // overrides it.
            String tag = intent.getStringExtra("fragTag");
            onFragmentReturn(tag);

        }

    }

    /**
     * 初始化组件
     */
    protected void initRootPaneAndTitleActionBar(android.content.Context context) {
        // root stays null until this runs; it fills this frame, and the top action bar, if the app
        // manager has one, is hidden.
        root = new LinearLayout(context);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(root);
        ActionBar actionBar = AppManager.getInstance().getTopActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void onFragmentReturn(String fragTag) {
    }

    private void backToParaContentWhenEndEdit(Intent intent) {
        if (intent != null) {
            // widgetIndex defaults to 0 when absent; the realValue extra becomes the displayValue
            // argument.
            int index = intent.getIntExtra("widgetIndex", 0);
            String value = intent.getStringExtra("value");
            String displayValue = intent.getStringExtra("realValue");
            onFragParaReturn(index, value, displayValue);
        }

    }

    private void backToWriteContentWhenEndEdit(Intent intent) {
        if (intent != null) {
            // reportIndex, col and row each default to 0 when the intent lacks them.
            int index = intent.getIntExtra("reportIndex", 0);
            int cell_col = intent.getIntExtra("col", 0);
            int cell_row = intent.getIntExtra("row", 0);
            String type = intent.getStringExtra("type");
            String value = intent.getStringExtra("value");
            String displayValue = intent.getStringExtra("realValue");
            onFragWriteReturn(index, cell_col, cell_row, type, value, displayValue);
        }

    }

    protected void onFragWriteReturn(int index, int cell_col, int cell_row, String type, String value, String displayValue) {
    }

    protected abstract void onFragParaReturn(int index, String value, String displayValue);

    private void initScriptScope(android.content.Context activity) {
        // Context.enter binds this Rhino context to the calling thread.
        jsCx = org.mozilla.javascript.Context.enter();
        // Java strings, numbers and booleans returned to scripts become JavaScript primitives
        // instead of wrapped Java objects.
        jsCx.getWrapFactory().setJavaPrimitiveWrap(false);
        // Level -1 runs scripts in the interpreter, so Rhino does not generate JVM bytecode, which
        // Android cannot load.
        jsCx.setOptimizationLevel(-1);
        // ImporterTopLevel lets scripts use importPackage and importClass.
        parentScope = new ImporterTopLevel(jsCx);
        // init properties
        IFMozillaJSUtils.putProperty(parentScope, "javaContext", IFMozillaJSUtils.javaToJS(activity, parentScope));
        IFMozillaJSUtils.putProperty(parentScope, "jsContext", IFMozillaJSUtils.javaToJS(jsCx, parentScope));
        // javaLoader is only defined when a context is given; javaContext is set either way.
        if (activity != null) {
            IFMozillaJSUtils.putProperty(parentScope, "javaLoader", IFMozillaJSUtils.javaToJS(activity.getClassLoader(), parentScope));
        }
        // before.js is read from assets and run once in the new scope; a failure is logged and
        // setup continues without it.
        try {
            jsCx.evaluateString(parentScope, IFStableUtils.readFromAsserts(getContext(), "before.js"), "prepare", 0, null);
        } catch (Exception e) {
            IFLogger.error(e.getMessage(), e);
        }

        IFMozillaJSUtils.putProperty(parentScope, "globalObject", globalObject);

        // Wires the helper graph: global → options → form; contentPane → curLGP (form, write,
        // scope, context) and parameterEl.
        globalObject.setOptions(optionsObject);
        optionsObject.setForm(formObject);
        curLGPObject.setForm(formObject);
        curLGPObject.setWrite(writeObject);
        curLGPObject.setParentScope(parentScope);
        curLGPObject.setJsContext(jsCx);
        contentPaneObject.setCurLGP(curLGPObject);
        contentPaneObject.setParameterEl(parameterElObject);
        IFMozillaJSUtils.putProperty(parentScope, "options", IFMozillaJSUtils.javaToJS(optionsObject, parentScope));
        IFMozillaJSUtils.putProperty(parentScope, "contentPane", IFMozillaJSUtils.javaToJS(contentPaneObject, parentScope));
        IFContextManager.setJsCx(jsCx, parentScope);
        // Scripts reading location get this view object itself.
        IFMozillaJSUtils.putProperty(parentScope, "location", this);//window.location

        // self, window and parent all resolve to the same global scope, so browser-style
        // references reach it.
        IFMozillaJSUtils.putProperty(parentScope, "self", parentScope);
        IFMozillaJSUtils.putProperty(parentScope, "window", parentScope);
        IFMozillaJSUtils.putProperty(parentScope, "parent", parentScope);

        formObject.init4DBCommit(this);
        // jssessionid starts as an empty string until a subclass calls initJSSessionID with a real
        // session.
        initJSSessionID("");
        globalObject.setReportContentUI(this);

    }

    protected void initJSSessionID(String sessionID) {
        IFMozillaJSUtils.putProperty(parentScope, "jssessionid", sessionID);
    }

    /**
     * Pushes the current parameterUI, which may be null, into the global, form and content pane
     * helpers.
     */
    protected void initGlobalobjectParameterUI() {
        if (globalObject != null) {
            globalObject.setParameterUI(parameterUI);
        }
        if (formObject != null) {
            formObject.setParameterUI(parameterUI);
        }
        if (contentPaneObject != null) {
            contentPaneObject.setParameterUI(parameterUI);
        }
    }

    @Keep
    public abstract void dbCommit(Object source);

    public abstract void doRefreshPage();

    public String getEntryID() {
        // "-1" is returned when no entry node is set.
        return node == null ? "-1" : node.getId();
    }

    public String getSessionID() {
        return sessionID;
    }

    /**
     * 删除写入内容的某一行
     */
    public void deleteReportRow(String location, int reportIndex) {

    }

    public IFBaseViewCacheValue getBaseViewCacheValue() {
        return baseViewCacheValue;
    }

    /**
     * 添加写入内容的行
     */
    public void appendReportRow(String location, int reportIndex, int count) {
    }

    /**
     * Creates an empty cache on demand as a side effect, so the result is null only when the cache
     * holds no page JSON.
     */
    public JSONObject getCachePageShowData() {
        initBaseViewCacheValue();
        return baseViewCacheValue == null ? null : baseViewCacheValue.getPageJSON();
    }

    public JSONObject getCacheContentData() {
        initBaseViewCacheValue();
        return baseViewCacheValue == null ? null : baseViewCacheValue.getContentJSON();
    }

    /**
     * Keyed by the entry node id when a node is known, otherwise built without an id. Once created
     * it is never replaced, even if node is set later.
     */
    private void initBaseViewCacheValue() {
        if (baseViewCacheValue == null) {
            if (node != null) {
                baseViewCacheValue = new IFBaseViewCacheValue(node.getId());
            } else {
                baseViewCacheValue = new IFBaseViewCacheValue();
            }
        }
    }

    public JSONObject getShowValueJSON2OffLine() {

        initBaseViewCacheValue();
        return baseViewCacheValue == null ? null : baseViewCacheValue.getShowValueJSON2OffLine();

    }

    /**
     * Every cache setter below goes through the same lazy creation, so none of them fails on a
     * missing cache.
     */
    public void cacheContentData(JSONObject jsonObject) {

        initBaseViewCacheValue();
        baseViewCacheValue.setContentJSON(jsonObject);
    }

    public void cachePageData(JSONObject jsonObject) {
        initBaseViewCacheValue();
        baseViewCacheValue.setPageJSON(jsonObject);
    }

    public void cacheShowValueData(JSONObject jsonObject) {
        initBaseViewCacheValue();
        baseViewCacheValue.setShowValueJSON2OffLine(jsonObject);
    }

    /**
     * isShowCacheData is stored as the cache's unload-check flag.
     */
    public void cacheBaseViewCaches(boolean isShowCacheData, boolean hasParameterUI, boolean hasSubmitButton) {
        initBaseViewCacheValue();
        baseViewCacheValue.setHasParameterUI(hasParameterUI);
        baseViewCacheValue.setHasSubmitButton(hasSubmitButton);
        baseViewCacheValue.setUnloadCheck(isShowCacheData);
    }

    public void setHasParameterUI(boolean hasParameterUI) {

        initBaseViewCacheValue();
        baseViewCacheValue.setHasParameterUI(hasParameterUI);
    }

    public void cacheParaJSON(JSONObject jsonObject) {
        initBaseViewCacheValue();
        baseViewCacheValue.setParaJSON(jsonObject);
    }

    public boolean isNowPrameterOrPageUI() {
        return isNowPrameterOrPageUI;
    }

    @Keep
    abstract public void reload();

    /**
     * Marks a refresh as in progress globally before releasing the session's charts, links and
     * timers.
     */
    public void refreshChangeStateAndReleaseSessionID() {
        IFContextManager.setDoingRefresh(true);
        releaseSessionIDWhenChangeView(sessionID);
    }

    abstract protected void doBackContentFromEdit(int requestCode, int resultCode, Intent intent);

    /**
     * Fires every listener whose eventName equals eventName, in array order, so several listeners
     * for one event all run.
     */
    protected void fireEvent(String eventName) {
        int len = contentListeners == null ? 0 : contentListeners.length();
        JSONObject temp;
        String name;
        for (int i = 0; i < len; i++) {
            temp = contentListeners.optJSONObject(i);
            name = temp.optString("eventName");
            if (IFComparatorUtils.equals(eventName, name)) {
                fireAction(temp.optString("action"));
            }
        }
    }

    /**
     * Skipped for an empty action or when isUseHtml5 is true. Errors are logged by message only.
     */
    public void fireAction(String action) {
        if (IFStringUtils.isEmpty(action) || isUseHtml5()) {
            return;
        }

        // Calls the action as an immediately invoked expression: "function(){a()}" becomes
        // "(function(){a()})()".
        String jsText = "(" + action + ")()";
        try {
            jsCx.evaluateString(parentScope, jsText, "new", 0, null);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    abstract public IFBaseWidget getWidgetByName(String name);

    /**
     * Default false; a subclass returning true turns fireAction into a no-op.
     */
    public boolean isUseHtml5() {
        return false;
    }

    public void doJSWrite() {

    }

    abstract protected void showContentPaneView();

    abstract protected void doWhenParameterUICancel();

    abstract protected void showParaEditView();

}
