/*
 * Models one report parameter widget. Its configuration comes from the initOptions JSON, its text,
 * submitted value and display label live in text, value and mobileLabel, and it runs JavaScript
 * listeners through Rhino. The constructor binds the script context, then reads general
 * attributes, then type-specific attributes and initial values; subclasses extend those steps
 * through initTypeAttr, initValues and checkDataValues. Writes go through setText or setValue,
 * which derive value from text via checkDataValues, mirror the value into initOptions, and notify
 * the IFParaStateChangeListener only on change. A tap builds or reuses an editor fragment,
 * reloading dependent data from the server first when needRefresh is set; executeWidgets fetches
 * new data and a new value for this widget from the server.
 */
package com.fr.android.parameter.convert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFParaStateChangeListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaObjectParcel;
import com.fr.android.parameter.ui.IFParaEditorActivity4Phone;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.fragment.IFEditorFragmentParaFeedback;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.R;
import com.fr.android.script.object.IFJSOptions;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFFeatureObserver;
import com.fr.android.utils.IFJSONHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFParameter implements IFFeatureObserver, IFBaseWidget {
    protected String label;
    protected String value;
    protected String text;
    protected String type;
    protected String waterMark;
    protected String sessionID;
    protected String mobileLabel;
    protected boolean visible;
    protected boolean enable;
    public @Keep
    IFJSOptions options;
    /**
     * Values of the widgets this one depends on; sent as "dependence" when reloading data and as
     * "optionsDep" to the editor fragment.
     */
    private JSONObject optionsDependenceValue;
    protected JSONObject initOptions;
    /**
     * When true, the next tap reloads this widget's data from the server and rebuilds the editor
     * fragment.
     */
    protected boolean needRefresh = false;
    /**
     * Set by refreshDataBind; otherwise changed only through setUpdated.
     */
    private boolean updated = false;
    /**
     * Filled by setDepParaMap and passed to the editor in its string form under "depPara".
     */
    private Map<String, String> depMap = new HashMap<String, String>();
    /**
     * Joins the elements of an array-style value in handleArrayStr; the default comma is replaced
     * from initOptions in initBaseAttr.
     */
    private String delimiter = ",";
    /**
     * Wrapped around value on submission together with endSymbol; see getValueForSubmit and
     * removeSymbol.
     */
    private String startSymbol = "";
    private String endSymbol = "";
    /**
     * Gates "stopedit" listeners in fireEvent; toggled by setFireStopEditOnChange.
     */
    private boolean canFireStopEditEvent = true;
    private android.content.Context context;
    private IFParaStateChangeListener ifParaStateChangeListener;

    protected IFParaLabel4Pad label4Pad;

    private boolean returnArray = false;

    /**
     * With null initOptions only label, sessionID and context are set, and the script context,
     * options, attributes and listeners stay unset. Order matters here: initBaseAttr sets
     * delimiter before initTypeAttr runs initValues, whose handleArrayStr joins array values with
     * it.
     */
    public IFParameter(android.content.Context context,
                       org.mozilla.javascript.Context jsCx, Scriptable scope,
                       String _label,
                       JSONObject initOptions,
                       String sessionID) {
        super();
        this.label = _label;
        this.sessionID = sessionID;
        this.context = context;
        if (initOptions != null) {
            this.initOptions = initOptions;
            initJsContext(jsCx, scope);
            // featureName is the runtime simple class name, so each subclass registers under its
            // own name.
            IFMonitor.getInstance().addMonitor("Widget", featureName());
            initBaseAttr();
            initTypeAttr();
        }
    }

    private void initBaseAttr() {
        if (initOptions != null) {
            delimiter = initOptions.optString("delimiter", ",");
            startSymbol = initOptions.optString("startSymbol", "");
            endSymbol = initOptions.optString("endSymbol", "");
            returnArray = initOptions.optBoolean("returnArray", false);
            // Enabled only when "enabled" is absent or true and "disabled" is absent or false; for
            // example {"enabled":true,"disabled":true} gives false.
            enable = initOptions.optBoolean("enabled", true)
                    && !initOptions.optBoolean("disabled", false);
            visible = !initOptions.optBoolean("invisible", false);

            // Prefers "widgetName", falls back to "name", and otherwise leaves the name null.
            if (initOptions.has("widgetName")) {
                widgetName = initOptions.optString("widgetName");
            } else if (initOptions.has("name")) {
                //因为有些属性只有name没有widgetName
                widgetName = initOptions.optString("name");
            }else {
                widgetName = null;
            }
            type = initOptions.optString("type");
            // optBoolean gives false when the key is missing.
            needSubmit = initOptions.optBoolean("needSubmit");

            // Each entry is an object with eventName and action; actions for one event name are
            // appended in order, duplicates included.
            JSONArray array = initOptions.optJSONArray("listeners");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String eventName = object.optString("eventName");
                    String action = object.optString("action");
                    addListeners(eventName, action);
                }
            }
        }
    }

    protected void initTypeAttr() {
        if (initOptions != null) {
            // optString yields an empty string when "watermark" is absent.
            waterMark = initOptions.optString("watermark");
            initValues();
        }
    }

    /**
     * 将JSON转为Text跟值
     */
    protected void initValues() {
        // Both calls receive the same joined string, and restoreValue also stores it back into
        // initOptions, so an array value ["a","b"] is rewritten there as "a,b" with the default
        // delimiter.
        restoreValue(handleArrayStr(initOptions.optString("value")));
        restoreText(handleArrayStr(initOptions.optString("value")));
    }

    /**
     * 数据转换并显示(T->V)
     */
    protected void checkDataValues() {
        // The base conversion is the identity: value and the display label both equal text.
        // Subclasses that map text to a different submitted value override this, and setText,
        // setValue, restoreValue, restoreText and clearData all rely on it.
        mobileLabel = value = text;
    }


    /**
     * Creates the map lazily; each action is first passed through
     * IFJSFormatHelper.convertJSOfSwitch and then appended to its event's list, which fireEvent
     * runs in reverse order.
     */
    public void addListeners(String pEventName, String pAction) {
        if (listenersMap == null) {
            listenersMap = new HashMap<String, List<String>>();
        }
        if (listenersMap.get(pEventName) == null) {
            listenersMap.put(pEventName, new ArrayList<String>());
        }
        String convertAction = IFJSFormatHelper.convertJSOfSwitch(pAction);
        listenersMap.get(pEventName).add(convertAction);
    }

    public void setOptionsDependenceValue(JSONObject optionsDependenceValue) {
        this.optionsDependenceValue = optionsDependenceValue;
    }

    public JSONObject getOptionsDependenceValue() {
        return optionsDependenceValue;
    }

    public JSONArray getValueDependeceArray() {
        // Gives an empty array when there are no options, and null from optJSONArray when the key
        // is missing.
        return initOptions == null ? new JSONArray() : initOptions.optJSONArray("valueDependence");
    }

    public JSONArray getOptionsDependenceArray() {
        return initOptions == null ? new JSONArray() : initOptions.optJSONArray("dependence");
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public @Keep
    boolean isEnabled() {
        return enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enable = enabled;
    }

    public String getType() {
        return type;
    }

    public String getMobileUITitleLabel() {
        // Falls back to the fr_select_parameter_condition string resource when label is null or
        // empty.
        return IFStringUtils.isEmpty(label) ? IFResourceUtil.getStringById(R.string.fr_select_parameter_condition) : label;
    }

    @NonNull
    public Object getValueForSubmit() {
        // Wraps the raw value with the configured symbols; for example startSymbol "[", endSymbol
        // "]" and value "a,b" give "[a,b]", which removeSymbol turns back into "a,b".
        return this.startSymbol + this.value + this.endSymbol;
    }

    public Object getTextForSubmit() {
        // Base widgets submit the same string for text and value.
        return getValueForSubmit();
    }

    public Object getValue() {
        // Turns the submit string into a JavaScript value in this widget's Rhino context and
        // scope, for scripts that read it.
        return IFMozillaJSUtils.string2JSObject(getValueForSubmit(), jsCx, parentScope);
    }

    @NonNull
    public Object getText() {
        return IFMozillaJSUtils.string2JSObject(getTextForSubmit(), jsCx, parentScope);
    }

    /***
     * 将控件的提交值以(控件名:值)的形式写入JSON
     */
    public void addServerResultToJSON(JSONObject jsonParas) {
        if (jsonParas != null) {
            try {
                // Keyed by widgetName; a failing put is only logged, so nothing is added for this
                // widget.
                jsonParas.put(widgetName, getValueForSubmit());
            } catch (Exception e) {
                IFLogger.error("Error in addServerResultToJSON");
            }
        }
    }

    public String getValue4Label() {
        return mobileLabel;
    }

    public String getWatermark() {
        return waterMark;
    }

    /**
     * Treats the argument as text, derives value through checkDataValues, and stores the raw
     * argument in initOptions so a reopened editor starts from it. The listener is notified only
     * if value or text changed, so setting the same string twice notifies once.
     */
    public void setValue(String value) {
        String oldValue = this.value;
        String oldText = this.text;
        this.text = value;
        checkDataValues();
        writeValue(value);
        if (!IFStringUtils.equals(oldValue, this.value) || !IFStringUtils.equals(oldText, this.text)) {
            fireTextChangeListener();
        }
    }

    public void fireTextChangeListener() {
        if (ifParaStateChangeListener != null) {
            ifParaStateChangeListener.onValueChange();
        }
    }

    public void setStateChangeListener(IFParaStateChangeListener listener) {
        this.ifParaStateChangeListener = listener;
    }

    /**
     * Like setValue, but leaves initOptions untouched, so the widgetJson later given to the editor
     * keeps the previously written value.
     */
    public void setText(String text) {
        String oldText = this.text;
        String oldValue = this.value;
        this.text = text;
        checkDataValues();
        if (!IFStringUtils.equals(oldValue, value) || !IFStringUtils.equals(oldText, this.text)) {
            fireTextChangeListener();
        }
    }

    @Override
    public void setData(JSONArray array) {

    }

    @Override
    public JSONArray getData() {
        return null;
    }


    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    /**
     * Also removes the key, so reset and clearData, which reread it, then produce an empty
     * watermark.
     */
    public void noShowWaterMark() {
        this.waterMark = "";
        if (initOptions != null) {
            initOptions.remove("watermark");
        }
    }

    public JSONObject getOptions() {
        return this.initOptions;
    }

    public int getImageID(android.content.Context context) {
        return 0;
    }

    /**
     * A fragment built before an orientation change is dropped and rebuilt. When needRefresh is
     * set, data is reloaded through the "widget" request with the session, the current dependence
     * values, reload true and limitIndex 500. It is applied through setData and writeInitOption,
     * and then the fragment is built; a failed load still builds it, without data. Otherwise the
     * cached fragment is shown directly.
     */
    public void didClickItem(android.content.Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, int parameterIndex, String sessionID, IFParaLabel4Pad label4Pad) {
        this.label4Pad = label4Pad;

        if (fragment != null && fragment.hasChangeOrientation()) {
            fragment = null;
        }

        if (fragment == null || needRefresh) {
            if (needRefresh) {
                // Cleared before the asynchronous request starts, so only this tap triggers the
                // reload.
                needRefresh = false;
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("sessionID", sessionID);
                parameters.put("widgetname", widgetName.toLowerCase());
                parameters.put("dependence", optionsDependenceValue == null ? "" : optionsDependenceValue.toString());
                parameters.put("reload", "true");
                parameters.put("limitIndex", "500");
                IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getBaseServerURL(), "widget", "", parameters, new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray loadData) {
                        setData(loadData);
                        writeInitOption(loadData);
                        converterClickWithArgs(context, parameterIndex, loadData);
                    }

                    @Override
                    public void loadFail() {
                        converterClickWithArgs(context, parameterIndex, null);
                        IFLogger.error("error in parameter dependence");
                    }
                });
            } else {
                converterClickWithArgs(context, parameterIndex, null);
            }
            needRefresh = false;
        } else {
            didClickItem(context, parameterIndex);
        }
    }

    /**
     * 写如model属性
     *
     * @param jsonArray
     */

    protected void writeInitOption(JSONArray jsonArray) {
        // Only the first element's "value" is used; a null or empty array, or a first element
        // without "value", leaves initOptions unchanged.
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject = jsonArray.optJSONObject(0);
            if (jsonObject != null && jsonObject.has("value")) {
                writeValue(jsonObject.optString("value"));
            }
        }
    }

    /**
     * 在initOption中写入value,以便保证二次选择的有效性,text可以不考虑,是由value来更新的
     *
     * @param value
     */
    protected void writeValue(String value) {
        if (initOptions != null) {
            try {
                initOptions.put("value", value);
            } catch (Exception e) {
                IFLogger.error("error in write value");
            }
        }
    }

    /**
     * Cached editor: null until the first tap, replaced by every converterClickWithArgs call, and
     * reused by later taps unless needRefresh is set or the orientation changed.
     */
    protected IFEditorFragment fragment;

    /**
     * In a BaseActivity the editor fragment goes into fr_content_ui; a plain activity (the phone
     * parameter screen) starts IFParaEditorActivity4Phone, whose value comes back in its
     * onActivityResult. A null or finishing activity is ignored, which avoids a
     * transaction on a dead activity. widgetName serves as both the fragment tag and the back
     * stack name.
     */
    public void didClickItem(android.content.Context context, int parameterIndex) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (!(context instanceof BaseActivity)) {
            // The parcel carries the title label, session and full options. The request code is
            // IFParameterList.RESERVED_REQUEST_NUM plus parameterIndex, so index 2 gives
            // RESERVED_REQUEST_NUM + 2 and each widget has a distinct code.
            IFParaObjectParcel parcel = new IFParaObjectParcel();
            parcel.label = getMobileUITitleLabel();
            parcel.sessionID = sessionID;
            parcel.object = initOptions;
            ((Activity) context).startActivityForResult(new Intent(context, IFParaEditorActivity4Phone.class)
                    .putExtra("options", parcel), IFParameterList.RESERVED_REQUEST_NUM + parameterIndex);
            return;
        }
        FragmentManager manager = ((BaseActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace swaps out whatever occupies fr_content_ui; commitAllowingStateLoss lets the
        // commit go through even after the activity has saved its state.
        transaction.replace(R.id.fr_content_ui, fragment, widgetName);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(widgetName);
        transaction.commitAllowingStateLoss();
    }

    protected void converterClickWithArgs(android.content.Context context, int parameterIndex, JSONArray array) {
        // Always builds a fresh IFEditorFragmentParaFeedback. initOptions must be non-null,
        // because its string form is passed as widgetJson and carries the value last written by
        // writeValue.
        fragment = new IFEditorFragmentParaFeedback();
        Bundle args = new Bundle();
        args.putString("widgetJson", initOptions.toString());
        args.putString("sessionID", sessionID);
        args.putString("widgetName", widgetName);
        if (array != null) {
            // Reloaded data is passed only when the server call succeeded.
            args.putString("optionDependence", array.toString());
        }
        if (optionsDependenceValue != null) {
            args.putString("optionsDep", optionsDependenceValue.toString());
        }
        args.putInt("index", parameterIndex);
        args.putString("depPara", getDepParaMapStr());
        fragment.setWidget(this);
        fragment.setArguments(args);
        // Shows the new fragment through the two-argument didClickItem, which subclasses may
        // override.
        didClickItem(context, parameterIndex);
    }

    public String featureName() {
        return this.getClass().getSimpleName();
    }

    public void reset() {
        if (initOptions != null) {
            // Read the same way as initBaseAttr, so a true "disabled" flag overrides "enabled".
            enable = initOptions.optBoolean("enabled", true)
                    && !initOptions.optBoolean("disabled", false);
            waterMark = initOptions.optString("watermark");
        }
        // Unlike clearData, this goes through setValue, so the state listener is notified if
        // anything changed and the "value" stored in initOptions becomes empty.
        setValue("");
    }

    /**
     * 清除数据
     */
    public void clearData() {
        if (initOptions != null) {
            enable = initOptions.optBoolean("enabled", true)
                    && !initOptions.optBoolean("disabled", false);
            waterMark = initOptions.optString("watermark");

        }
        // Clears text, value, label and the stored "value" without notifying the state listener.
        this.text = "";
        checkDataValues();
        writeValue("");
    }

    public boolean isReturnArray() {
        return returnArray;
    }

    protected org.mozilla.javascript.Context jsCx;
    protected Map<String, List<String>> listenersMap;
    protected Scriptable parentScope;

    protected String widgetName;

    protected boolean needSubmit;


    public boolean isChart() {
        return false;
    }

    public boolean isReport() {
        return false;
    }

    public void fireEvent(String eventName) {
        if (listenersMap == null) return;
        if (IFStringUtils.equals(eventName, "stopedit") && !canFireStopEditEvent) {
            return;
        }

        List<String> commands = listenersMap.get(eventName);
        if (commands == null || commands.isEmpty()) return;

        try {
            // Before the scripts run, this widget is exposed to JavaScript as "widget" in the
            // parent scope, with its "options" property taken from the scope's own "options". A
            // failure here is logged, and the commands still run.
            Object jsWidget = IFMozillaJSUtils.javaToJS(this, parentScope);
            IFMozillaJSUtils.putProperty(((Scriptable) jsWidget), "options", parentScope.get("options", parentScope));
            IFMozillaJSUtils.putProperty(parentScope, "widget", jsWidget);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }

        // Runs commands from last added to first; for example, actions A then B registered for
        // "click" execute B, then A.
        for (int i = commands.size(); i > 0; i--) {
            String command = commands.get(i - 1);
            IFMozillaJSUtils.fireEventWithThisChange(jsCx, parentScope, command);
        }

    }

    public void fireEventWithThisChange(String eventName) {

    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * 切换绑定数据
     *
     * @param nameValue nameValue
     */
    public void refreshDataBind(String nameValue) {
        try {
            // Expects an object with "data" and "value". controlAttr and the stored "value" are
            // updated only when controlAttr exists, while setData and setValue always run.
            JSONObject jsonObject = new JSONObject(nameValue);
            //更新mOptions 和 controlAttr里的data和value;
            if (initOptions != null) {
                JSONObject controlAttr = initOptions.optJSONObject("controlAttr");
                if (controlAttr != null) {
                    controlAttr.put("data", jsonObject.optJSONArray("data"));
                    controlAttr.put("value", jsonObject.optString("value"));
                    initOptions.put("value", jsonObject.optString("value"));
                }
            }
            setData(jsonObject.optJSONArray("data"));
            setValue(jsonObject.optString("value"));
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
            // A string that does not parse as a JSON object is taken as the plain value.
            setValue(nameValue);
        }
        // Set on the fallback path as well.
        updated = true;
    }

    /**
     * 获取要执行的控件的value集合并执行
     *
     * @param targetList targetlist
     * @param widgets    widgets
     */
    public void executeWidgets(List<String> targetList, List<IFParameter> widgets,
                               final CallBackListener callBackListener) {
        // Posts to form_getsource on the current URL with a millisecond timestamp under "_", the
        // values of every widget not being updated, the session, and the upper-cased target names.
        // On success, only the entry keyed by this widget's upper-cased name is applied through
        // refreshDataBind, and then the callback runs. A null response or a failed load runs no
        // callback.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("_", "" + (new Date()).getTime());
        paras.put("__parameters__", getCollectionValue(widgets, targetList));
        paras.put("sessionID", sessionID);
        paras.put("__widgetname__", getTargetNameList(targetList));

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "form_getsource", paras, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jsonObject) {

                if (jsonObject != null) {
                    // optString gives an empty string when the key is missing; refreshDataBind
                    // cannot parse that and sets the value to the empty string.
                    String nameValue = jsonObject.optString(getWidgetName().toUpperCase());
                    refreshDataBind(nameValue);
                    if (callBackListener != null) {
                        callBackListener.callBack();
                    }
                }
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * 获取需要修改的控件的名字
     *
     * @param targetList targetlist
     * @return 控件名字
     */
    private String getTargetNameList(List<String> targetList) {
        // Empty names are skipped and the rest upper-cased, so ["city", ""] gives ["CITY"].
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < targetList.size(); i++) {
            String name = targetList.get(i);
            if (IFStringUtils.isNotEmpty(name)) {
                jsonArray.put(name.toUpperCase());
            }
        }
        return jsonArray.toString();
    }

    /**
     * 将除要更新的控件以外的控件值保存
     *
     * @param widgets    widgets
     * @param targetList targetlist
     * @return 值
     */
    private String getCollectionValue(List<IFParameter> widgets, List<String> targetList) {
        JSONObject para = new JSONObject();
        // Skips widgets whose lower-cased name is in targetList, so targetList is matched in lower
        // case: the entry "city" excludes a widget named "City". An exception from one widget is
        // ignored, so the others are still collected.
        int widSize = widgets == null ? 0 : widgets.size();
        for (int i = 0; i < widSize; i++) {
            IFParameter widget = widgets.get(i);
            if (!targetList.contains(widget.getWidgetName().toLowerCase())) {
                try {
                    widget.addServerResultToJSON(para);
                } catch (Exception ignore) {
                }
            }
        }
        return para.toString();
    }


    @Keep
    public boolean isEnable() {
        return enable;
    }

    /**
     * Same field as isEnabled and setEnabled, but this setter also notifies the state listener.
     */
    @Keep
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (ifParaStateChangeListener != null) {
            ifParaStateChangeListener.onEnableChange();
        }
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void dealRelateReport(String widgetValue) {

    }

    @Override
    public void doHyperLinkDynamic(String para) {

    }

    @Override
    public void loadWithDefaultParaInWidget() {

    }

    @Override
    public void relateWithTitle(String parameterString) {

    }


    public Map<String, String> getDepParaMap() {
        return depMap;
    }

    @Override
    public String getDepParaMapStr() {
        // Uses the Map.toString form, for example {area=north}.
        return depMap.toString();
    }

    @Override
    public void setDepParaMap(Map<String, String> depParaMap) {
        // Merges into depMap: keys in the argument overwrite existing ones, other keys are kept,
        // and nothing is removed here.
        Set<Map.Entry<String, String>> entrySet = depParaMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            depMap.put(entry.getKey(), entry.getValue());
        }
    }

  
    @Override
    public void setVisible(boolean visible) {
        // Notifies the state listener on every call, even when visibility is unchanged.
        this.visible = visible;
        if (ifParaStateChangeListener != null) {
            ifParaStateChangeListener.onVisibleChange(visible);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setDimension(int width, int height, boolean fix, boolean shouldDrillUp) {

    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public Scriptable getParentScope() {
        return parentScope;
    }

    public void setParentScope(Scriptable parentScope) {
        this.parentScope = parentScope;
    }

    @Override
    public String getTextFromValue(String valueForSubmit) {
        return null;
    }

    @Override
    public JSONObject getWidgetOptions() {
        return null;
    }


    public JSONObject getInitOptions() {
        return this.initOptions;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void fireEventSingleUp(MotionEvent e) {
    }

    public android.content.Context getContext() {
        return context;
    }

    //数组字符串用分隔符拼接成普通字符串
    protected String handleArrayStr(String initValue) {
        // When IFJSONHelper reports an array string, its elements are joined with delimiter, so
        // ["a","b","c"] with ";" gives "a;b;c" and [] gives "". Any other string is returned as
        // is, and a parse failure is logged and returns the input unchanged.
        String value;
        try {
            value = "";
            if (IFJSONHelper.isArrayString(initValue)) {
                JSONArray jsonArray = new JSONArray(initValue);

                int length = (jsonArray == null) ? 0 : jsonArray.length();
                for (int i = 0; i < length; i++) {

                    value += jsonArray.optString(i);
                    if (i < length - 1) {
                        value += delimiter;
                    }
                }
            } else {
                value = initValue;
            }
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
            value = initValue;
        }
        return value;
    }


    public void setFireStopEditOnChange(String eventName, boolean bEnabled) {
        // Only "stopedit" is affected; other event names are ignored.
        if (IFStringUtils.equals(eventName, "stopedit")) {
            this.canFireStopEditEvent = bEnabled;
        }
    }

    public String getStartSymbol() {
        return startSymbol;
    }


    public String getEndSymbol() {
        return endSymbol;
    }

    public String getDelimiter() {
        return delimiter;
    }


    public void restoreValue(String value) {
        this.text = value;
        checkDataValues();
        writeValue(value);
    }

    public void restoreText(String text) {
        this.text = text;
        checkDataValues();
    }

    protected String removeSymbol(String originText) {
        String startSymbol = getStartSymbol();
        String endSymbol = getEndSymbol();

        int startSymbolLen = IFStringUtils.getLength(startSymbol);
        int endSymbolLen = IFStringUtils.getLength(endSymbol);

        // Strips the symbols only when the text is long enough and both ends match. For example,
        // "[a,b]" with "[" and "]" gives "a,b", while "a,b]" or a text shorter than both symbols
        // together is returned unchanged.
        if (IFStringUtils.getLength(originText) >= startSymbolLen + endSymbolLen
                && IFComparatorUtils.equals(originText.substring(0, startSymbolLen), startSymbol)
                && IFComparatorUtils.equals(originText.substring(originText.length() - endSymbolLen), endSymbol)) {
            originText = originText.substring(startSymbolLen, originText.length() - endSymbolLen);
        }
        return originText;
    }


    /**
     * 需要根据不同的js来得到不同的组Context
     * @param jsCx jscontext
     * @param scope scope
     */
    public void initJsContext(org.mozilla.javascript.Context jsCx, Scriptable scope) {
        this.jsCx = jsCx;
        this.parentScope = scope;
        try {
            // options is read from the scope's "options" property, so widgets sharing a scope
            // share one IFJSOptions. If reading or casting throws, a new standalone instance is
            // used.
            options = (IFJSOptions) ((ScriptableObject) scope).get("options");
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
            options = new IFJSOptions();
        }
    }


}
