/*
 * Builds a form screen from the "items" array in its JSON options, turning each item into a
 * widget, adding it to the layout and wiring its click and value-change handlers. Widgets come
 * from a cache keyed by sessionID and entry id when the hosting activity allows reuse, and are
 * built new otherwise. Subclasses supply the widget sizes, the placement and a final load step.
 * When a widget's value changes or its editor fragment returns, doValueDep resets the dependent
 * widgets and refreshes them in a fixed chain: plain widgets through an async "form_getsource"
 * request, then charts, reports and titles. State is shared through IFLinkManager under the
 * sessionID, and editor fragments are kept in fragmentMap by widget name.
 */
package com.fr.android.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.core.utils.AppManager;
import com.fr.android.form.IFCachedFormWidgets;
import com.fr.android.form.IFFormUIBackgroundPane;
import com.fr.android.form.IFFormViewCacheManager;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.fragment.IFEditorFragmentFeedback;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFOptionsDependenceHelper;
import com.fr.android.utils.IFValueConverter;
import com.fr.android.utils.IFValueDependenceHelper;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFFitLayout extends IFLayout {

    /**
     * Editor fragments keyed by widget name; clickOperation reuses an entry unless the fragment
     * reports an orientation change or the widget is flagged for refresh.
     */
    protected Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
    /**
     * Filled by initWidgetDependence for every created widget; doValueDep asks it which widgets
     * depend on a changed one.
     */
    protected IFValueDependenceHelper valueDependenceHelper = new IFValueDependenceHelper();
    protected IFOptionsDependenceHelper optionsDependenceHelper = new IFOptionsDependenceHelper();
    /**
     * True when the options carry "widgetBackground"; widgets with no background of their own then
     * get a transparent background instead of OUTER_COLOR.
     */
    protected boolean hasCustomBackground;
    protected IFWidgetLinkHandler linkHandler;
    /**
     * The editor fragment most recently shown by clickOperation; each click overwrites it.
     */
    protected IFEditorFragment fragment;
    /**
     * Option JSON read by getResult and writeToOption; writeToOption does nothing while it is
     * null.
     */
    protected JSONObject object;

    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, opaque white.
     */
    protected static final int OUTER_COLOR = -1;
    /**
     * Dependency entries starting with this prefix, compared in lower case, name widgets whose
     * title must follow the changed value.
     */
    private static final String TITLE_PRE = "title_";

    /**
     * Subclass field initializers run only after this super constructor returns, so the abstract
     * size, layout and load methods called from here cannot rely on subclass fields.
     */
    public IFFitLayout(Context context, org.mozilla.javascript.Context jsCx,
                       Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, int showWidth, int showHeight) {
        super(context,jsCx, parentScope, options,sessionID,entryinfoid,showWidth, showHeight);
        hasCustomBackground = options.has("widgetBackground");

        // Opaque by default; createAndInitWidgets makes it transparent when there are no items.
        setBackgroundColor(OUTER_COLOR);
        // Must exist before createAndInitWidgets, which appends to it.
        widgets = new ArrayList<IFWidget>();
        // Runs before any widget is built, so an override can rearrange the items first.
        ajustWidgetsIndex(options);
        createAndInitWidgets(context, options);
    }

    /**
     * Hook with no default behaviour.
     */
    protected void ajustWidgetsIndex(JSONObject options) {

    }


    /**
     * 创建并初始化控件的函数
     * @param context 上下文
     * @param options controlAtte + cpt
     */
    protected void createAndInitWidgets(Context context, JSONObject options) {
        JSONArray formItem = options.optJSONArray("items");
        int itemSize = formItem == null ? 0 : formItem.length();
        // An empty or missing item list leaves nothing to draw, so the opaque background set by
        // the constructor is cleared.
        if(itemSize == 0) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        // The count covers only items whose converted options carry a type, so every size
        // calculation sees the visible widgets, not the raw item count.
        int showCount  = countShowItem(formItem);
        // The reuse decision is made once per build and stored on the cache, where createWidget
        // reads it for every item.
        IFCachedFormWidgets cache = IFFormViewCacheManager.getInstance()
                .getFormCaches(sessionID, entryInfoID);
        if (cache != null) {
            cache.setWillReuse(willReuseWidget(cache));
        } else {
            cache = new IFCachedFormWidgets(sessionID, entryInfoID);
            IFFormViewCacheManager.getInstance().addFormCaches(cache);
            cache.setWillReuse(willReuseWidget(cache));
        }

        for (int i = 0; i < itemSize; i++) {
            JSONObject o = formItem.optJSONObject(i);
            // The loop index doubles as the cache slot, so a reused widget is only correct when
            // the items keep their order between builds.
            JSONObject value = getWidgetJsonObject(options, showCount, o);

            IFWidget widget = createWidget(context, i, value);
            if(widget == null) {
                continue;
            }

            // Dependencies are registered before the support check, so an unsupported widget is
            // still known to IFLinkManager even though it is never added to the layout.
            initWidgetDependence(value, widget);

            if (!isWidgetSupported(value)) {
                continue;
            }
            widgets.add(widget);

            // showCount is passed for both the count and the itemSize parameter.
            initWidgetLayout(showCount, value, widget, showCount);
            initWidget(widget, value);
        }

        // Called after every item has been handled, so the subclass sees the full widgets list.
        loadAfterCreate();
    }

    @NonNull
    protected JSONObject getWidgetJsonObject(JSONObject options, int showCount, JSONObject o) {
        JSONObject value = optionsConverter(o);
        String type = value.optString("type");
        int widgetHeight = getWidgetHeight(type, showCount, o, options);
        try {
            value.put("widget_title", optionsConverterTitle(o));
            value.put("height", widgetHeight);
            value.put("width", getWidgetWidth(value));
            value.put("x", 0);
            value.put("y", 0);
            value.put("showCount", showCount);
            value.put("appRelayout", true);
            value.put("hasFormBodyBackground", hasCustomBackground);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return value;
    }

    /**
     * Returns 0 for a null array; for example, three items of which one has an empty type give 2.
     */
    protected int countShowItem(JSONArray formItem) {
        int count = 0;
        if(formItem == null) {
            return count;
        }
        for(int i = 0; i < formItem.length(); i++) {
            JSONObject value = optionsConverter(formItem.optJSONObject(i));
            if(!skipWidget(value)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Null options or an empty "type" mean skip; any non-empty type keeps the widget.
     */
    protected boolean skipWidget(JSONObject options) {
        boolean res = true;
        if(options != null) {
            String type = options.optString("type");
            if(!IFStringUtils.isEmpty(type)) {
                res = false ;
            }

        }
        return res;
    }

    /**
     * 过滤没type的控件
     */
    protected boolean isWidgetSupported(JSONObject widgetOption) {
        // A widget must have a type and also be one IFWidgetFactory supports.
        return !skipWidget(widgetOption) &&IFWidgetFactory.supportWidget(widgetOption);
    }

    /**
     * 取出聚合“控件”的第一个子项，并带上外层的listeners
     */
    protected JSONObject optionsConverter(JSONObject object ) {
         try {
             JSONArray items = object.optJSONArray("items");
             if (items != null && items.length() !=0) {
                 JSONObject inner = items.optJSONObject(0);
                 if (object.has("listeners")) {
                     inner.put("listeners", object.optJSONArray("listeners"));
                 }
                 object = inner;
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
         return object;
     }

    /**
     * 判断控件是否复用
     */
    private boolean willReuseWidget(IFCachedFormWidgets cache) {
        // Reuse needs an IFBaseViewActivity host; any other host always rebuilds widgets.
        Activity activity = AppManager.getActivity(getContext());
        if (activity instanceof IFBaseViewActivity) {
            return ((IFBaseViewActivity) activity).requestReportReuse(cache);
        }
        return false;
    }

    /**
     * 创建控件，可复用时从缓存中取
     *
     * @param widgetOption controlAttr + cpt 数据
     */
    private IFWidget createWidget(Context context, int index, JSONObject widgetOption){
        IFWidget widget;

        IFCachedFormWidgets cache = IFFormViewCacheManager.getInstance()
                .getFormCaches(sessionID, entryInfoID);
        // Recreated here too, so the method still works if the cache was dropped after
        // createAndInitWidgets ensured it.
        if (cache == null) {
            cache = new IFCachedFormWidgets(sessionID, entryInfoID);
            IFFormViewCacheManager.getInstance().addFormCaches(cache);
        }
        widget = cache.getWidget(index);
        if (cache.isWillReuse() && widget != null) {
            // An Android view can have only one parent, so a reused widget is detached from its
            // old layout before it can be added again.
            ViewGroup parent = (ViewGroup) widget.getParent();
            if (parent != null) {
                parent.removeView(widget);
            }

            // A reused widget still holds the script context of the earlier build, so it is
            // rebound to this layout's context and scope.
            widget.setJsEnv(jsCx, parentScope);
        } else {
            widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, widgetOption,
                    getSessionID(), entryInfoID, appRelayout);
        }
        return widget;
    }

    // 建立依赖。后面会根据依赖更新控件和控件的option。
    protected void initWidgetDependence(JSONObject widgetOption,
                                        IFBaseWidget widget){
        // Registers the same options with the global link manager and both local helpers, then the
        // widget itself, all under this sessionID.
        IFLinkManager.addDependence(widgetOption, sessionID);

        valueDependenceHelper.addDependence(widgetOption);
        optionsDependenceHelper.addDependence(widgetOption);
        IFLinkManager.addWidget(widget,sessionID);
    }

    /**
     * 平板和手机通用方法
     *
     * @param showCount 显示的控件数
     * @param value 该控件的json配置文件
     * @param widget 控件
     */
    abstract protected void initWidgetLayout(int showCount, JSONObject value, IFWidget widget, int itemSize );

    abstract protected int getWidgetWidth(JSONObject value);

    abstract protected int getWidgetHeight(String type, int showCount, JSONObject formItemJSON, JSONObject options);

    /**
     * 平板和手机通用方法
     *
     * @param widget
     * @param value  该控件的json配置文件
     */
    protected void setWidgetBackground(IFWidget widget, JSONObject value, int itemSize  ) {
        JSONObject o = value.optJSONObject("widgetBackground");
        if(itemSize == 1 && IFWidgetFactory.canFullScreen(value.optString("type"))) {
            if (o != null) {
                widget.setBackgroundDrawable(new IFFormUIBackgroundPane(o, true));
            } else {
                widget.setBackgroundColor(hasCustomBackground ? Color.TRANSPARENT : OUTER_COLOR);
            }
        } else if(!widget.isPlain() && !widget.hasEditor()) {
            if (o != null) {
                widget.setBackgroundDrawable(new IFFormUIBackgroundPane(o, true));
            } else {
                widget.setBackgroundColor(hasCustomBackground ? Color.TRANSPARENT : OUTER_COLOR);
            }

        }

    }

    abstract protected void loadAfterCreate();




    @Override
    public void setHandler(IFWidgetLinkHandler handler) {
        // do nothing
    }


    /**
     * Runs when an editor fragment closes. The fragment is looked up by the widget name used as
     * its tag in clickOperation; if it is still there, needRefresh is cleared so the next click
     * can reuse it. With no such fragment, the widget's submit value is published as both text and
     * value. Dependents are refreshed in both cases, then "stopedit" is fired.
     */
    @Override
    public void onFragReturn(String widgetName) {
        IFBaseWidget widget = IFLinkManager.getWidget(widgetName, sessionID);
        if(widget != null) {
            IFEditorFragment fragment = (IFEditorFragment)((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag(widgetName);
            if(fragment != null) {
                widget.setNeedRefresh(false);
            }

        }
        IFEditorFragment fragment = (IFEditorFragment)((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag(widgetName);
        if(fragment == null && widget != null) {
            IFLinkManager.generalLink(widgetName, IFStringUtils.toString(widget.getValueForSubmit()), IFStringUtils.toString(widget.getValueForSubmit()), sessionID);
        }
        doValueDep(widgetName);
        if(widget != null){
            widget.fireEventWithThisChange("stopedit");
        }
    }

    /**
     *
     * @param widgetName 关联的控件名
     */
    protected void doValueDep(String widgetName) {
        if(valueDependenceHelper.checkDependence(widgetName)) {
            ArrayList<String> valueDependence = valueDependenceHelper.getDependence(widgetName);

            ArrayList<String>  textNeedChange  = new ArrayList<String> ();
            ArrayList<String>  charts  = new ArrayList<String> ();
            ArrayList<String>  reports  = new ArrayList<String> ();
            ArrayList<String>  titles  = new ArrayList<String> ();

            pushLinkWidgetIntoListAndReset(valueDependence, textNeedChange, charts,reports,titles);

            executeWidgets(textNeedChange, charts, reports, titles);
        }

    }

    /**
     * An entry "title_abc" targets widget "abc" for a title update; other entries are sorted into
     * chart, report or plain lists. Each found widget is reset first, but only those with
     * registered options are queued for refresh.
     */
    private void pushLinkWidgetIntoListAndReset(ArrayList<String> valueDependence, ArrayList<String> textNeedChange,
                                                ArrayList<String>  charts,ArrayList<String>  reports,ArrayList<String> titles) {
        for (String dep : valueDependence) {
            if(dep.toLowerCase().startsWith(TITLE_PRE)){
                String title = dep.substring(TITLE_PRE.length());
                IFBaseWidget w = IFLinkManager.getWidget(title,sessionID);
                if(w != null){
                    w.reset();
                    JSONObject options = IFLinkManager.getWidgetOptions(title, sessionID);
                    if (options != null) {
                        titles.add(title);
                    }
                }
                continue;
            }
            IFBaseWidget widget = IFLinkManager.getWidget(dep,sessionID);
            if(widget != null) {
                widget.reset();
                JSONObject options = IFLinkManager.getWidgetOptions(dep,sessionID);
                if (options != null) {
                    if (widget.isChart()) {
                        charts.add(dep);
                    } else if(widget.isReport()){
                        reports.add(dep);
                    } else {
                        textNeedChange.add(dep);
                    }
                }
            }
        }
    }

    /**
     * With no plain widgets the chain goes straight to charts; otherwise charts, reports and
     * titles run only after the server reply, and a failed request stops the chain there.
     */
    private void executeWidgets(ArrayList<String> textNeedChange, final ArrayList<String> charts,
                                final ArrayList<String>  reports, final ArrayList<String> titles) {
        if(textNeedChange.isEmpty()){
            executeCharts(charts, reports, titles);
        }else{
            Map<String,String> mapParas = new HashMap<String, String>();
            mapParas.put("sessionID", sessionID);
            // Current time in milliseconds, so each request differs.
            mapParas.put("_", ""+new Date().getTime());
            // For example, names a and b are sent as "[a,b]".
            mapParas.put("__widgetname__", "["+ IFStringUtils.join(",",textNeedChange)+"]");
            JSONObject para = IFLinkManager.getCollectionValue(sessionID);
            try{
                // Any collected value whose key equals the upper-cased name of a widget being
                // refreshed is blanked, e.g. widget "city" clears key "CITY", so the request does
                // not carry that widget's old value.
                for(String wname : textNeedChange){
                    Iterator it = para.keys();
                    while(it.hasNext()){
                        String key = (it.next()).toString();
                        if(key != null && IFStringUtils.equals(wname.toUpperCase(), key)){
                            para.put(key,"");
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            mapParas.put("__parameters__", para.toString());
            IFNetworkHelper.loadJSONDataAsync( IFBaseFSConfig.getBaseServerURL(),
                    "fr_form", "form_getsource", mapParas,
                    new Callback<JSONObject>() {
                        @Override
                        public void load(JSONObject result) {

                            // Each key of the reply is a widget name. "data" replaces the widget's
                            // options list, and the value comes from the nested "value" or,
                            // failing that, from the key's plain string value; the text is then
                            // derived from that value.
                            if(result != null){
                                Iterator it = result.keys();
                                while(it.hasNext()){
                                    String next = (it.next()).toString();
                                    IFBaseWidget widget = IFLinkManager.getWidget(next,sessionID);
                                    if(widget != null){
                                        JSONObject options = IFLinkManager.getWidgetOptions(next,sessionID);
                                        if(options != null){
                                            JSONObject widgetData = result.optJSONObject(next);
                                            if(widgetData != null && widgetData.has("data")){
                                                widget.setData(widgetData.optJSONArray("data"));
                                            }

                                            String value;
                                            if(widgetData != null && widgetData.has("value")){
                                                value = widgetData.optString("value");
                                            } else {
                                                value = result.optString(next);
                                            }
                                            widget.setValue(value);
                                            widget.setText(widget.getTextFromValue(value));
                                        }
                                    }
                                }

                            }
                            executeCharts(charts,reports,titles);
                        }

                        @Override
                        public void loadFail() {
                            IFLogger.error("error in get form_getsource");
                        }
                    });
        }


    }

    /**
     * Each dependent chart receives the whole collected parameter JSON as its value.
     */
    private void executeCharts(ArrayList<String> charts, ArrayList<String> reports, ArrayList<String>  titles){
        for(String dep : charts){
            IFBaseWidget widget = IFLinkManager.getWidget(dep, sessionID);
            if(widget != null){
                widget.setValue(IFLinkManager.getCollectionValue(sessionID).toString());
            }
        }

        executeElements(reports,titles);
    }

    /**
     * Reports receive the same collected JSON, then titles are handled last.
     */
    private void executeElements(ArrayList<String> reports, ArrayList<String>  titles){
        for(String dep : reports){
            IFBaseWidget widget = IFLinkManager.getWidget(dep, sessionID);
            if(widget != null){
                widget.setValue(IFLinkManager.getCollectionValue(sessionID).toString());
            }
        }

        executeTitles(titles);
    }

    /**
     * Titles get the collected JSON through relateWithTitle rather than setValue.
     */
    private void executeTitles(ArrayList<String> titles){
        for(String dep : titles){
            IFBaseWidget widget = IFLinkManager.getWidget(dep, sessionID);
            if(widget != null){
                widget.relateWithTitle(IFLinkManager.getCollectionValue(sessionID).toString());
            }
        }
    }


    /**
     * 添加点击事件
     * @param widget
     */
    public void addOnClickEvent(final IFBaseWidget widget, final JSONObject finalValue){
        if(widget instanceof ViewGroup){
            ((ViewGroup)widget).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickOperation(widget, finalValue);
                }
            });
        }
    }

    /**
     * Title options are the second child of "items". A missing array gives an empty object; a
     * single child gives null, which JSONObject.put treats as removing "widget_title".
     */
    protected JSONObject optionsConverterTitle(JSONObject object ) {


        JSONArray items = object.optJSONArray("items");
        object = items == null ? new JSONObject() : items.optJSONObject(1);

        return object;
    }

    // 统一点击事件的操作
    protected void clickOperation(IFBaseWidget widget, JSONObject value){
        if(widget!=null && widget.isEnabled()){
            if(IFAppConfig.isOffLine){
                IFUIMessager.toast(getContext(),
                        IFResourceUtil.getStringById(R.string.fr_widget_disabled),
                        300);
                return;
            }

            FragmentManager fragmentManager =
                    ((FragmentActivity)getContext()).getSupportFragmentManager();
            String widgetName = widget.getWidgetName();
            fragment =(IFEditorFragmentFeedback) fragmentMap.get(widgetName);
            // A fragment built before an orientation change is not reused.
            if(fragment != null && fragment.hasChangeOrientation()) {
                fragment = null;
            }
            // A new fragment gets the widget's current submit value written into its options, plus
            // the session, widget name and dependency parameters.
            if(fragment == null || widget.isNeedRefresh()) {
                widget.setNeedRefresh(false);
                fragment = new IFEditorFragmentFeedback();
                Bundle args = new Bundle();

                args.putString("widgetJson", syncEditorValue(value, IFStringUtils.toString(widget.getValueForSubmit())).toString());

                args.putString("sessionID",sessionID);
                args.putString("widgetName",widgetName);
                args.putString("depPara",widget.getDepParaMapStr());
                fragment.setArguments(args);
                fragment.setWidget(widget);
                fragmentMap.put(widgetName, fragment);
            }
            FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            // The widget name is used as both fragment tag and back-stack name, which is how
            // onFragReturn finds the fragment again.
            fragmentTransaction.replace(R.id.fr_content_ui, fragment, widgetName);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(widgetName);
            // Commits even after the activity state is saved instead of throwing.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Changes the given options in place: the value goes to the top level and into "controlAttr"
     * when present. Null options are returned as null.
     */
    private JSONObject syncEditorValue(JSONObject options, String value) {
        if(options != null) {
            try {
                options.put("value", value);
                JSONObject controlAttr = options.optJSONObject("controlAttr");
                if(controlAttr != null) {
                    controlAttr.put("value", value);
                }
                options.put("controlAttr", controlAttr);
            }catch (Exception e) {
                IFLogger.error(e.getLocalizedMessage());
            }
        }

        return options;
    }

    /**
     * Widgets with an editor open it on click. On every value change the text and submit value are
     * published, dependents refreshed, the value written back into the registered options by the
     * type's converter if one exists, and "statechange" fired.
     */
    protected void initWidget(final IFWidget widget, JSONObject  value) {

        if(widget != null){
            if(widget.hasEditor()){
                addOnClickEvent(widget,value);
            }

            widget.setValueChangedListener(new CallBackListener() {
                @Override
                public void callBack() {
                    IFLinkManager.generalLink(widget.getWidgetName(),
                            IFStringUtils.toString(widget.getText()),
                            IFStringUtils.toString(widget.getValueForSubmit()),sessionID);
                    doValueDep(widget.getWidgetName());
                    JSONObject o = IFLinkManager.getWidgetOptions(widget.getWidgetName(), sessionID);
                    if (o != null) {
                        IFParameterConverter converter = IFParameterConverterFactory.getParameterConverter(o.optString("type"));
                        if(converter != null) {
                            converter.writeValue2Option(IFStringUtils.toString(widget.getValueForSubmit()),
                                    IFStringUtils.toString(widget.getValueForSubmit()), o);
                        }
                    }
                    widget.fireEvent("statechange");
                }
            });
        }
    }

    /**
     * 供日期和下拉控件调用的返回值方法
     * @param requestCode
     * @param value
     * @param realValue
     */
    @Override
    public void getResult(int requestCode, String value, String realValue) {
        // Request codes start at 21, so code 23 selects widget index 2; codes below 21 are
        // ignored.
        int selectedIndex = requestCode - 21;
        if(selectedIndex >= 0) {
            IFBaseWidget widget = IFLinkManager.getWidget(selectedIndex, sessionID);
            widget.setValue(value);
            IFLinkManager.generalLink(widget.getWidgetName(), value, realValue, sessionID);
            doValueDep(widget.getWidgetName());
            // Writes to the layout's own object option, not to the selected widget's options.
            writeToOption(value, realValue);
            addOnClickEvent(widget,object);
        }
    }

    /**
     * 点击确定后将选中值写到option里
     * @param value
     * @param realValue
     */
    protected void writeToOption(String value, String realValue) {
        if(object != null) {
            JSONObject optionValue = object.optJSONObject("value");
            if (optionValue != null) {
                String format = object.optString("format");
                try {
                    optionValue.put("date_milliseconds", IFValueConverter.time2Long(value, format));
                    object.put("value", optionValue);
                } catch (JSONException e) {
                    IFLogger.info("Failed to put value to option");
                }
            } else {
                try {
                    object.put("value", value);
                } catch (JSONException e) {
                    IFLogger.info("Failed to put value to option");
                }
                JSONObject controlAttr = object.optJSONObject("controlAttr");
                if (controlAttr != null) {
                    try {
                        controlAttr.put("value", value);
                        object.put("controlAttr", controlAttr);
                    } catch (JSONException e) {
                        IFLogger.info(e.getMessage());
                    }
                }
            }
        }
    }
}
