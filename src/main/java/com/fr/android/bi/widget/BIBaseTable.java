/*
 * Base for table widgets that page through server data: initData builds the table data from the
 * widget options, createRenderer hands it to a table view, and onDataLoaded reloads that view
 * whenever a response without an error arrives. The title bar's page buttons move currentPage
 * within 1..totalPage and call refreshData, while relating, filter parameters and drill finishes
 * set the page back to 1. An error view forces both page counts to 0. Once data is loaded, resize
 * fits the table to the widget's width, and in portrait onMeasure shrinks the widget's height to
 * the table's height.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.utils.IFBIWidgetCacheManager;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.bi.utils.drill.IFBICommonDriller;
import com.fr.android.bi.utils.drill.IFBIDriller;
import com.fr.android.bi.widget.table.model.IFBITableData;
import com.fr.android.bi.widget.table.model.IFBITableWidgetModel;
import com.fr.android.bi.widget.table.utils.IFBITableCellUtils;
import com.fr.android.bi.widget.table.view.IFBITableView;
import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIBaseTable extends BIBaseWidget {
    protected JSONObject view;
    protected JSONObject sort;
    protected boolean showNum;
    protected IFBITableView tableView;
    protected IFBITableData tableData;

    /**
     * Counts from 1; it is set to 0 when there are no pages.
     */
    private int currentPage;
    private int totalPage;
    private IFBITableWidgetModel widgetModel;
    private boolean showTitle;
    private boolean isError;
    /**
     * Gates the posted reload in resize and the height trimming in onMeasure, so neither acts
     * before real data has arrived.
     */
    private boolean isDataLoaded = false;

    /**
     * Registered with IFLinkManager as this widget's chart event on pads when a touch starts; it
     * never intercepts touch events.
     */
    private IFChartWebEvent mEvent = new IFChartWebEvent() {
        @Override
        public int getScrollInY() {
            return 1;
        }

        @Override
        public boolean isInterceptTouchEvent(MotionEvent event) {
            return false;
        }
    };

    /**
     * Only wires the title bar's paging buttons; unlike the other constructor it starts no data
     * load.
     */
    public BIBaseTable(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
        getTitleBar().setHasPageView(true);
        getTitleBar().setPageClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPreviousPage();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextPage();
            }
        });
        getTitleBar().showTitle(showTitle);
    }

    public BIBaseTable(Context context, JSONObject jo, String sessionID, int lastParaHashCode, int width, int height, boolean isPad) {
        super(context, jo, sessionID, lastParaHashCode, width, height, isPad);
        // The cache is keyed by the context's string form plus the widget title; cached data is
        // used only in offline mode, otherwise a fresh request is made.
        JSONObject cache = IFBIWidgetCacheManager.getInstance().getTableCache(getContext().toString(), widgetModel.getWidgetTitle());
        if (cache != null && IFAppConfig.isOffLine) {
            onDataLoaded(cache);
        } else {
            refreshData();
        }
        getTitleBar().setHasPageView(true);
        getTitleBar().setPageClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPreviousPage();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextPage();
            }
        });
        getTitleBar().showTitle(showTitle);
    }

    protected IFBIBaseWidgetModel onCreateWidgetDataModel(JSONObject config) {
        widgetModel = new IFBITableWidgetModel(config);
        return widgetModel;
    }

    /**
     * Hook that lets subclasses supply their own table data type.
     */
    protected IFBITableData createTableData(JSONObject config) {
        return new IFBITableData(config);
    }

    @Override
    protected void initData() {
        JSONObject widgetConfig = getWidgetOptions();
        tableData = createTableData(widgetConfig);
        tableData.setWidgetModel(getWidgetModel());
        IFBITableCellUtils.applyTableColor(tableData.getTableColor(), getWidgetModel());
        this.currentPage = 1;
        JSONObject chartAttr = widgetConfig.optJSONObject("settings");
        // chartAttr is used without a null check, so the options must contain a "settings" object.
        this.showTitle = chartAttr.optBoolean(keyCompat.showName, true);
        this.showNum = chartAttr.optBoolean(keyCompat.showNumber, false);

        // 没有filter的 塞个empty
        if(!widgetConfig.has("filter")){
            JSONObject emptyFilter = new JSONObject();
            try {
                emptyFilter.put(keyCompat.filterType, 80);
                emptyFilter.put(keyCompat.filterValue, new JSONArray());
                widgetConfig.put("filter", emptyFilter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setTableDrillerFinishCallback(getDriller());
    }

    /**
     * Only IFBICommonDriller supports a finish callback; drilling up or down then moves back to
     * page 1 but does not fetch data by itself.
     */
    protected void setTableDrillerFinishCallback(@Nullable IFBIDriller driller) {
        if (driller != null && driller instanceof IFBICommonDriller) {
            IFBICommonDriller commonDriller = (IFBICommonDriller) driller;
            commonDriller.setDrillFinishCallback(new IFBICommonDriller.Callback() {
                @Override
                public void onDrillDownFinish() {
                    resetTablePage();
                }

                @Override
                public void onDrillUpFinish() {
                    resetTablePage();
                }
            });
        }
    }

    @Override
    public void onDimensionChanged() {
        super.onDimensionChanged();
        // Registers again on whatever getDriller() returns once the superclass has handled the
        // dimension change.
        setTableDrillerFinishCallback(getDriller());
    }

    @Override
    protected void onDataLoaded(JSONObject jo) {
        super.onDataLoaded(jo);
        // Error responses leave the current table contents and the loaded flag as they were.
        if(!jo.has("error")) {
            this.setDataLoaded(true);
            // Options are refreshed before setData so that the new rows are read with the current
            // settings.
            tableData.refreshOptions(getWidgetOptions());
            tableData.setData(jo);
            tableView.reloadData();
        }
    }

    protected void gotoPreviousPage() {
        // Reads the field but decrements through setCurrentPage so the title bar's page label
        // updates too; on the first page it only shows a short toast.
        if (currentPage > 1) {
            setCurrentPage(getCurrentPage() - 1);
            refreshData();
        } else {
            IFUIMessager.toast(getContext(), IFResourceUtil.getStringById(R.string.fr_page_first), 300);
        }
    }

    protected void gotoNextPage() {
        // When totalPage is 0, as after an error, currentPage is 0 as well, and this branch only
        // shows the last-page toast.
        if (currentPage < totalPage) {
            setCurrentPage(currentPage + 1);
            refreshData();
        } else {
            IFUIMessager.toast(getContext(), IFResourceUtil.getStringById(R.string.fr_page_last), 300);
        }
    }

    @NonNull
    @Override
    protected View createRenderer() {
        tableView = new IFBITableView(getContext());
        tableView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //用保存的tableData设置data
        if (tableData != null) {
            tableView.setDataSource(tableData);
        }
        return tableView;
    }

    @Override
    public void setErrorView(@Nullable View errorView) {
        // A non-null view marks the widget as failed and sets totalPage to 0, which also sets
        // currentPage to 0; passing null clears the flag but leaves the page counts unchanged.
        this.isError = errorView != null;
        if (isError) {
            setTotalPage(0);
        }
        super.setErrorView(errorView);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }


    @Override
    public void doRelate(JSONObject fromCondition) {
        super.doRelate(fromCondition);
        // The new filter is set and the page reset before refreshData, so the request fetches page
        // 1 under the new condition.
        setRelateFilter(fromCondition);
        resetTablePage();
        refreshData();
    }

    protected void resetTablePage() {
        // Sets the field directly, so the title bar keeps showing the old number until
        // setCurrentPage is next called.
        currentPage = 1;
    }

    @Override
    public void doFilterParameter(JSONObject filterValue){
        // Runs before the superclass handles the filter, so the page is already 1 when that
        // handling happens.
        resetTablePage();
        super.doFilterParameter(filterValue);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            IFBIFormTitleBar titleBar = getTitleBar();
            // Any touch-down marks the title bar as visited; the event is always passed on to the
            // superclass afterwards.
            if (!titleBar.isVisited()) {
                titleBar.setVisited(true);
            }
            if (IFDeviceUtils.isPad()) {
                IFLinkManager.setCurrentChartView(this.getSessionID(), mEvent);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        // The title bar always shows the pair of current and total values, so totalPage should be
        // set before paging starts.
        getTitleBar().refreshPageNum(currentPage, totalPage);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        // A total of 0 pulls currentPage to 0 as well, keeping the invariant currentPage <=
        // totalPage.
        if(totalPage == 0){
            setCurrentPage(0);
        }
    }

    public boolean isDataLoaded() {
        return isDataLoaded;
    }

    public void setDataLoaded(boolean isDataLoaded) {
        this.isDataLoaded = isDataLoaded;
    }

    @Override
    protected void updateOptions() {
        super.updateOptions();
        try {
            // The cast relies on the model being an IFBITableWidgetModel, as
            // onCreateWidgetDataModel creates; the converted filter is stored both on the model
            // and in the options under filterValue.
            JSONObject filterValue = IFJSONHelper4BI.convertWidgetFilter((IFBITableWidgetModel)getWidgetModel());
            getWidgetModel().setFilterValue(filterValue);
            getWidgetOptions().put(keyCompat.filterValue, filterValue);
        } catch (JSONException e) {
            // On failure the error is only logged, and the model and options keep their previous
            // filter.
            IFLogger.error(e.getLocalizedMessage());
        }
    }

    @Override
    public void resize(){
        if(tableData != null){
            // Leaves a 5dp margin on each side; for example a 1080px-wide widget at density 3
            // loses 2 * 15px and gives a 1050px table.
            int width = getWidth() - 2 * IFHelper.dip2px(getContext(),5.0F);
            // Skips non-positive widths, which occur before layout, and widths that are unchanged,
            // so repeated calls do no work.
            if(width > 0 && tableData.getTableWidth() != width){
                tableData.resize(width);
                if(tableView != null && isDataLoaded){
                    // The reload is posted so that it runs after the current layout pass instead
                    // of inside it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            tableView.reloadData();
                        }
                    });

                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Applies only in portrait, without an error, and after data has loaded; tableView must
        // already exist by then.
        if(!isError && isDataLoaded && !IFDeviceUtils.isLandScape(getContext())) {
            int h = this.getMainBody().getMeasuredHeight();
            int th = this.tableView.getMeasuredHeight();
            // The unused part of the body is cut off; for example a body of 600, a table of 400
            // and a widget of 700 give h = 200 and a height of 500, while a table at least as tall
            // as the body gives h = 0 and no change.
            h = h > th ? h - th : 0;
            int height = this.getMeasuredHeight() - h;
            this.setMeasuredDimension(this.getMeasuredWidth(), height);
        }
    }
}
