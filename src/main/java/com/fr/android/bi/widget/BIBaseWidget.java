/*
 * Base Android view for one BI widget. It holds the widget model, an options JSON object and three
 * filter sources, inflates a title bar, main body, error container and drill views, applies the
 * theme background and adds the subclass renderer to the main body. Data flows through
 * refreshData: drill history, relate filter and parameter filter are merged into the "filter"
 * entry of widgetOptions, model sections are copied in, and updateWidget picks a fetch path. No
 * fetch runs while the widget is lazy. Successful responses are cached, the error view is cleared
 * and the result goes to the onDataLoaded hook.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.bi.IFBIModule;
import com.fr.android.bi.R;
import com.fr.android.bi.api.BIBaseWidgetApi;
import com.fr.android.bi.api.BIRealTimeApi;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.ui.DrillViewToggle;
import com.fr.android.bi.ui.IFBIWidgetInterface;
import com.fr.android.bi.utils.BIThemeUtils;
import com.fr.android.bi.utils.IFBIDirectHelper;
import com.fr.android.bi.utils.IFBIRelateInterface;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.utils.IFBIUtils;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.bi.utils.IFBIWidgetCacheManager;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.bi.utils.IFLazyLoad;
import com.fr.android.bi.utils.drill.IFBICommonDriller;
import com.fr.android.bi.utils.drill.IFBIDrillable;
import com.fr.android.bi.utils.drill.IFBIDriller;
import com.fr.android.bi.utils.relate.IFBIRelatable;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.layout.core.CoreWarpperLayout;
import com.fr.android.utils.IFFeatureObserver;
import com.fr.android.utils.IFLinkManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIBaseWidget extends CoreWarpperLayout implements IFFeatureObserver, IFBaseWidget, IFBIWidgetInterface, IFBIDrillable,
        IFBIRelatable, IFLazyLoad {
    public static final int PADDING = 5;

    /**
     * 最小高度
     */
    public static final int MIN_HEIGHT = 140;

    /**
     * 最大高度
     */
    public static final int MAX_HEIGHT = 350;

    /**
     * 参数
     */
    private JSONObject widgetOptions;

    /**
     * 主体内容
     */
    private LinearLayout mainBody;
    /**
     * 错误视图容器。
     */
    private LinearLayout errorViewContainer;
    /**
     * 模板id
     */
    private String sessionID;
    /**
     * 是否是实时模板
     */
    private boolean isRealTime;

    /**
     * Starts true, so updateWidget fetches nothing until trigger() or setLazyLoad(false) clears
     * it.
     */
    private boolean mLazyLoad = true;

    private BIBaseWidgetApi api;
    private BIRealTimeApi realTimeApi;

    protected final KeyCompat keyCompat = KeyCompat.get();

    //筛选
    private JSONObject relateFilter;
    /**
     * Drill-history filter merged with relateFilter, without the parameter filter; mergeFilter
     * also hands it to the model.
     */
    private JSONObject filter;
    //join公式或者控件的结果
    private JSONObject filterFromParameter;
    /**
     * Replaced by a new instance in onDimensionChanged, so a reference taken earlier from
     * getDriller goes stale.
     */
    private IFBIDriller mDriller;

    private IFBIFormTitleBar titleBar;

    //联动控制器
    protected IFBIRelateInterface relateInterface;

    private IFBIBaseWidgetModel mWidgetModel;

    /**
     * 下钻视图的切换按钮
     */
    private DrillViewToggle drillViewToggle;

    private LinearLayout drillViewContainer;

    /**
     * 如果直连，第一次请求存储过来的parameters
     */
    private JSONArray directParameters;

    /**
     * Background value last applied; it starts null, and onApplyWidgetTheme reapplies only when
     * the value differs from it.
     */
    private String currentBgValue;

    /**
     * Options are serialized from the given model, and the session's parameter filter is read
     * before init runs.
     */
    public BIBaseWidget(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context);
        this.mWidgetModel = widgetModel;
        this.widgetOptions = this.mWidgetModel.toJSON();
        this.sessionID = widgetModel.getSessionId();
        this.filterFromParameter = IFLinkManager.getParameterResult(sessionID);
        init();
    }

    /**
     * The model is built through onCreateWidgetDataModel while the superclass is still
     * constructing, so an override runs before the subclass's own field initializers.
     */
    public BIBaseWidget(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
        super(context);
        this.sessionID = sessionID;
        this.widgetOptions = options;
        this.filterFromParameter = IFLinkManager.getParameterResult(sessionID);
        this.mWidgetModel = onCreateWidgetDataModel(this.widgetOptions);
        init();
    }

    /**
     * Order matters: the driller exists before initData, but initData runs before the API objects
     * and the views, so mainBody and titleBar are still null inside it.
     */
    private void init() {
        this.isRealTime = mWidgetModel.isRealTime();
        mDriller = new IFBICommonDriller(this);
        initData();
        this.api = new BIBaseWidgetApi(this);
        this.realTimeApi = new BIRealTimeApi(getContext());

        // Inflating with this view as root attaches the layout's children directly to the widget.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fr_bi_base_widget_layout, this);
        titleBar = (IFBIFormTitleBar) root.findViewById(R.id.fr_bi_widget_title);
        mainBody = (LinearLayout) root.findViewById(R.id.fr_bi_widget_main_body);
        errorViewContainer = (LinearLayout) root.findViewById(R.id.fr_bi_widget_error_view_container);

        drillViewToggle = (DrillViewToggle) root.findViewById(R.id.fr_bi_widget_drill_toggle);
        drillViewContainer = (LinearLayout) root.findViewById(R.id.fr_bi_widget_drill_container);

        // hasTitle is false in this class, so the title bar stays GONE unless a subclass overrides
        // it.
        if (hasTitle()) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.init(mWidgetModel);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        //初始化全局样式、背景
        onApplyWidgetTheme();

        // The subclass view becomes the only content added here to mainBody; setErrorView later
        // hides it.
        View renderer = createRenderer();
        mainBody.addView(renderer);

        // 监控事件
        IFMonitor.getInstance().addMonitor("Widget", featureName());
    }

    private void onApplyWidgetTheme() {
        // The plain color is set first; a background item from the model may then paint over it.
        boolean darkTheme = BIThemeUtils.isDarkTheme(mWidgetModel.getTemplateModel());

        setBackgroundColor(darkTheme ? BIThemeUtils.DEFAULT_DARK_WIDGET_COLOR : Color.WHITE);

        BgItem bgItem = BIThemeUtils.getWidgetBg(mWidgetModel);
        if (bgItem != null) {
            String value = bgItem.getValue();
            if (!IFStringUtils.equals(value, currentBgValue)) {
                currentBgValue = value;
                doApplyBg(bgItem);
            }
        }
    }

    /**
     * Hook that a subclass can override to change how a background item is drawn.
     */
    protected void doApplyBg(BgItem bgItem) {
        BIThemeUtils.applyBackground(this, bgItem);
    }

    @NonNull
    protected abstract View createRenderer();

    /**
     * Default model factory for the JSON constructor; subclasses can return a specialised model.
     */
    protected IFBIBaseWidgetModel onCreateWidgetDataModel(JSONObject options) {
        return new IFBIBaseWidgetModel(options);
    }

    protected boolean hasTitle() {
        return false;
    }

    protected abstract void initData();

    public LinearLayout getMainBody() {
        return mainBody;
    }

    public DrillViewToggle getDrillViewToggle() {
        return drillViewToggle;
    }

    public LinearLayout getDrillViewContainer() {
        return drillViewContainer;
    }

    @Override
    public String getWidgetName() {
        return this.mWidgetModel.getWidgetTitle();
    }

    /**
     * This class has no relate options and returns null; subclasses supply them.
     */
    @Override
    public JSONObject getRelateOptions(String seriesName, String cateName, String originalTargetNameID, String targetID) {
        return null;
    }

    /**
     * Shows the linkage icon as not visited, resets the drill state and then lets the title bar
     * handle the relate.
     */
    @Override
    public void doRelate(JSONObject paras) {

        if (titleBar != null) {
            titleBar.setHasLinkage(true);
            titleBar.setVisited(false);
        }
        getDriller().reset();
        //进行处理
        doTitleRelated();
    }

    /**
     * The stored parameter filter is used by refreshData, which fetches only when not lazy; the
     * title bar is told afterwards.
     */
    @Override
    public void doFilterParameter(JSONObject parameter) {
        filterFromParameter = parameter;
        refreshData();
        onParameterChanged();
    }

    @Override
    public void setRelateInterface(IFBIRelateInterface relateInterface) {
        this.relateInterface = relateInterface;
    }

    /**
     * The id comes from the "widgetName" option, not from the model title.
     */
    @Override
    public String getBIWidgetId() {
        return widgetOptions.optString("widgetName");
    }

    public void setFilterFromParameter(JSONObject filterFromParameter) {
        this.filterFromParameter = filterFromParameter;
    }

    public JSONObject getFilter() {
        return filter;
    }

    /**
     * 从两组维度中收集过滤条件。
     */
    private JSONObject getFilterFromCateAndSeries() {
        // Dimension 1 filters come first, then dimension 2, into one array that IFBIUtils wraps in
        // the common filter format.
        JSONArray filterArray = new JSONArray();

        List<IFBIDimensionModel> d1List = mWidgetModel.getDimension1().values();
        List<IFBIDimensionModel> d2List = mWidgetModel.getDimension2().values();

        getFilterFromDimensionList(filterArray, d1List);
        getFilterFromDimensionList(filterArray, d2List);

        return IFBIUtils.makeFilterArrayCommonFormat(filterArray);
    }

    /**
     * Dimensions without a filter value are skipped. Each filter object is changed in place and
     * the same object is put into the array, so the dimension's own filter changes too.
     */
    private void getFilterFromDimensionList(JSONArray filterArray, List<IFBIDimensionModel> d1List) {
        for (int i = 0; i < d1List.size(); i++) {
            IFBIDimensionModel dimension = d1List.get(i);
            JSONObject filterValue = dimension.getFilterValue();
            if (filterValue != null) {
                parseDimensionsFilter(filterValue, dimension.getSrc().toJSON(), dimension.getID());
                filterArray.put(filterValue);
            }
        }
    }

    /**
     * Walks a filter tree and changes it in place. A leaf aimed at dimension did gets its source
     * as "_src"; any other leaf has its type set to 91. Example: a group of two leaves targeting
     * "d1" and "d2", called with did "d1", leaves the first with "_src" and the second with type
     * 91.
     */
    public void parseDimensionsFilter(JSONObject filterValue, JSONObject src, String did) {
        int filterType = filterValue.optInt(keyCompat.filterType);
        // 80、81 为组合过滤条件，递归处理其子条件
        if (filterType == 80 || filterType == 81) {
            JSONArray array = filterValue.optJSONArray(keyCompat.filterValue);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jInner = array.optJSONObject(i);
                parseDimensionsFilter(jInner, src, did);
            }
        } else {
            try {
                if (IFStringUtils.equals(filterValue.optString(keyCompat.targetId), did)) {
                    filterValue.put("_src", src);
                } else {
                    filterValue.put(keyCompat.filterType, 91);
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

    }

    public void setRelateFilter(JSONObject relateFilter) {
        this.relateFilter = relateFilter;
    }

    @Override
    public IFBIDriller getDriller() {
        return mDriller;
    }

    @Override
    public void trigger() {
        // Clearing the lazy flag first is required, otherwise updateWidget inside refreshData
        // would skip the fetch.
        this.mLazyLoad = false;
        refreshData();
    }

    @Override
    public boolean isLazy() {
        return mLazyLoad;
    }

    public void setLazyLoad(boolean lazyLoad) {
        mLazyLoad = lazyLoad;
    }

    /**
     * Filters go into the options first, then the model sections, then the fetch, so the request
     * sees the merged state.
     */
    public void refreshData() {
        mergeFilter();
        updateOptions();
        updateWidget();
    }

    /**
     * 调用titleBar的联动处理
     */
    private void doTitleRelated() {
        titleBar.doTitleRelated();
    }

    /**
     * 参数改变的时候。
     */
    private void onParameterChanged() {
        titleBar.onParameterChanged();
    }

    /**
     * 只考虑参数，单独重新拉取数据
     */
    private void refreshDataJustParameter() {
        // Unlike refreshData, this sets "filter" to the parameter filter alone, dropping drill and
        // relate filters and leaving the field filter and the model filter untouched.
        mergeFilterJustParameter();
        updateOptions();
        updateWidget();
    }

    /**
     * Example: a real-time widget with a direct module fetches SQL parameters and then direct
     * data; a real-time widget without it updates the cube and then fetches; any other widget
     * fetches directly.
     */
    private void updateWidget() {
        if (!this.isLazy()) {
            if (isRealTime()) {
                if (IFBIModule.isDirect()) {
                    getDirectSqlParameters();
                } else {
                    updateCube();
                }
            } else {
                fetchData();
            }
        }
    }

    /**
     * 直连获取参数
     */
    private void getDirectSqlParameters() {
        // Both outcomes go on to fetchDirectData. On error, directParameters and the "parameter"
        // option keep their earlier values.
        realTimeApi.getAllSqlParameters(new BIRealTimeApi.JSONArrayCallback() {
            @Override
            public void onSuccess(@Nullable JSONArray data) {
                super.onSuccess(data);
                directParameters = data;

                JSONObject directParameter = createDirectParameter();
                try {
                    widgetOptions.put("parameter", directParameter);
                } catch (JSONException e) {
                    IFLogger.error("Error in put value to JSONObject");
                }
                fetchDirectData();
            }

            @Override
            public void onError(IFRequestError error) {
                super.onError(error);
                fetchDirectData();
            }
        });

    }

    /**
     * Combines the session's parameter widgets with directParameters, which is still null if no
     * parameter request has succeeded.
     */
    private JSONObject createDirectParameter() {
        List<IFBaseWidget> parameterList = IFLinkManager.getParameterList(sessionID);
        return IFBIDirectHelper.createParameter(parameterList, directParameters);
    }

    /**
     * 直连获取数据
     */
    private void fetchDirectData() {
        api.fetchDirectData(new BIBaseWidgetApi.DirectJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                // The response is cached under the context's string form and the widget title, and
                // the error view is cleared before subclasses get the data.
                IFBIWidgetCacheManager.getInstance().cacheTableData(getContext().toString(), mWidgetModel.getWidgetTitle(), data);
                setErrorView(null);
                onDataLoaded(data);
            }

            @Override
            public void onError(IFRequestError error) {
                super.onError(error);
                // super.onError runs for every error here; only code -2 also shows the load-failed
                // toast for 1000 ms.
                if (error.getErrorCode() == -2) {
                    String dataLoadFailed = IFResourceUtil.getStringById(R.string.fr_data_loading_failed);
                    IFUIMessager.toast(getContext(), dataLoadFailed, 1000);
                }
            }
        });
    }


    /**
     * merge filter
     */
    private void mergeFilterJustParameter() {
        try {
            widgetOptions.put("filter", filterFromParameter);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * The model receives the drill-and-relate filter, while the options' "filter" also includes
     * the parameter filter.
     */
    private void mergeFilter() {
        JSONObject filterFromDrill = mWidgetModel.getDrillHistory().toFilter();

        filter = IFBIUtils.mergeFilterArray(filterFromDrill, relateFilter);
        try {

            widgetOptions.put("filter", IFBIUtils.mergeFilterArray(filterFromParameter, filter));
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        mWidgetModel.setFilter(filter);
    }

    protected void updateOptions() {
        try {
            // Runs before the model is serialized, so the copied sections come after this
            // conversion.
            IFJSONHelper4BI.convertDimensionFilter(this, getSessionID());
            JSONObject jo = mWidgetModel.toJSON();
            // opt returns null for a missing section, and org.json's put with a null value removes
            // the key, so absent sections are cleared from the options.
            widgetOptions.put("clicked", jo.optJSONObject("clicked"));
            widgetOptions.put("view", jo.optJSONObject("view"));
            widgetOptions.put("dimensions", jo.optJSONObject("dimensions"));
            widgetOptions.put("globalStyle", jo.optJSONObject("globalStyle"));
            widgetOptions.put("drillSequence", jo.optJSONArray("drillSequence"));
            // Only at version code 410 or above are linked widgets added and the options rebuilt.
            if (IFBIVersionHelper.getVersionCode() >= 410) {
                //添加图表之间的联动
                JSONObject relateWidgets = IFBIRelateUtils.createLinkedWidgets(mWidgetModel);
                if (relateWidgets != null && relateWidgets.length() > 0) {
                    widgetOptions.put("linkedWidget", relateWidgets);
                }

                // widgetOptions is replaced by a new object here, so a reference earlier returned
                // by getWidgetOptions no longer sees later updates.
                widgetOptions = new JSONObject(IFBIRelateUtils.clickRevise(widgetOptions));
            }

            // The global chart style is applied to whichever options object is current after the
            // version branch.
            BIThemeUtils.supportChartGlobalStyle(widgetOptions, mWidgetModel.getTemplateModel());
        } catch (JSONException e) {
            // Any JSONException stops the remaining steps, leaving the options partly updated.
            IFLogger.error("error in mergeFilter");
        }
    }

    private void updateCube() {
        // The table ids go as a string. fetchData runs only on success; this callback has no error
        // branch that fetches.
        realTimeApi.updateCube(getSessionID(), mWidgetModel.getDBTableIDs().toString(), new BIRealTimeApi.JSONObjectCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject data) {
                super.onSuccess(data);
                fetchData();
            }
        });
    }

    private void fetchData() {
        api.fetchData(new BIBaseWidgetApi.JSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                IFBIWidgetCacheManager.getInstance().cacheTableData(getContext().toString(), mWidgetModel.getWidgetTitle(), data);
                setErrorView(null);
                onDataLoaded(data);
            }

            @Override
            public void onError(IFRequestError error) {
                // Error code -2 shows only the toast; every other code goes to the superclass
                // handler.
                if (error.getErrorCode() == -2) {
                    String dataLoadFailed = IFResourceUtil.getStringById(R.string.fr_data_loading_failed);
                    IFUIMessager.toast(getContext(), dataLoadFailed, 1000);
                } else {
                    super.onError(error);
                }
            }
        });
    }

    public IFBIBaseWidgetModel getWidgetModel() {
        return mWidgetModel;
    }


    public boolean isRealTime() {
        return isRealTime;
    }

    /**
     * No-op hook that subclasses override to render fetched data.
     */
    protected void onDataLoaded(JSONObject endData) {

    }

    @Override
    public boolean isTransferFilter() {
        return mWidgetModel.getSettings().isTransferFilter();
    }


    /**
     * Same title-bar state as doRelate, but without resetting the driller or notifying the title
     * bar.
     */
    public void showLinkageIcon() {
        if (titleBar != null) {
            titleBar.setHasLinkage(true);
            titleBar.setVisited(false);
        }
    }

    public void hideLinkageIcon() {
        if (titleBar != null) {
            titleBar.setHasLinkage(false);
            titleBar.setVisited(false);
        }
    }

    public IFBIFormTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public JSONObject getWidgetOptions() {
        return widgetOptions;
    }

    /**
     * No-op hook, called from onSizeChanged after the superclass has handled the new size.
     */
    public void resize() {

    }


    public void release() {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resize();
    }

    @Override
    public void setDimension(int width, int height, boolean shouldChange, boolean isSetWidth) {

    }

    @Override
    public void fireEventSingleUp(MotionEvent ev) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean isVisible) {

    }

    public String getSessionID() {
        return sessionID;
    }

    @Override
    public boolean isNeedRefresh() {
        return false;
    }

    /****************************************************************
     *  监控
     ****************************************************************/
    @Override
    public String featureName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Null restores the main body, and only does so if it was hidden. A non-null view is first
     * detached from any current parent, because addView throws when the child already has one; it
     * then replaces the container's contents.
     */
    public void setErrorView(@Nullable View errorView) {
        if (errorView == null) {
            if (mainBody.getVisibility() == View.GONE) {
                mainBody.setVisibility(View.VISIBLE);
                errorViewContainer.setVisibility(View.GONE);
            }
        } else {
            if (errorView.getParent() != null) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
            }

            mainBody.setVisibility(View.GONE);
            errorViewContainer.removeAllViews();
            errorViewContainer.addView(errorView);
            errorViewContainer.setVisibility(VISIBLE);
        }
    }

    /****************************************************************
     *  公式控件相关方法
     ****************************************************************/

    @Override
    public void setWidgetName(String widgetName) {

    }

    @Override
    public void setText(String text) {

    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public void fireEvent(String event) {

    }

    @Override
    public void reset() {
        // Only the relate controller is cleared; filters, drill state and options stay as they
        // are.
        setRelateInterface(null);
    }

    @Override
    public void setData(JSONArray data) {

    }

    @Override
    public JSONArray getData() {
        return null;
    }

    @Override
    public void relateWithTitle(String event) {

    }

    @Override
    public void dealRelateReport(String value) {

    }


    @Override
    public void loadWithDefaultParaInWidget() {

    }

    @Override
    public boolean isChart() {
        return false;
    }

    @Override
    public boolean isReport() {
        return false;
    }

    @Override
    public void setDepParaMap(Map<String, String> depStr) {

    }

    @Override
    public void fireEventWithThisChange(String event) {

    }

    @Override
    public String getDepParaMapStr() {
        return null;
    }

    @Override
    public String getTextFromValue(String value) {
        return null;
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On tablets the widget moves to the top of its parent's child order before every touch is
        // dispatched.
        if (IFDeviceUtils.isPad()) {
            bringToFront();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Object getValueForSubmit() {
        return getValue();
    }

    /**
     * 维度变化时重置下钻状态并隐藏下钻视图
     */
    public void onDimensionChanged() {
        // A fresh driller is created before reset, so callers must fetch it again through
        // getDriller.
        mDriller = new IFBICommonDriller(this);
        mDriller.reset();
        drillViewContainer.removeAllViews();
        drillViewContainer.setVisibility(View.GONE);
        drillViewToggle.setVisibility(View.GONE);
    }

    @Override
    public void setNeedRefresh(boolean refresh) {

    }

    @Override
    public void doHyperLinkDynamic(String name) {

    }
}
