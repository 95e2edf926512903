/*
 * Shows a cross table, whose column headers can expand and collapse as well as its rows, and whose
 * data is parsed on a background task. A click on a column header updates a column expander that
 * is kept per page, flags an expand request and refreshes; getExpander then sends that column
 * state under "x" next to the row state built by BIGroupTable. Loaded JSON is handed to
 * ParseDataAsyncTask, which fills tableData off the main thread and then reloads the view and the
 * page number in the title bar. In landscape the table may be wrapped in a NestedScrollView, and
 * notifyOrientationChanged rebuilds that wrapping when the orientation changes.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.widget.table.model.IFBIComplexTableData;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableData;
import com.fr.android.bi.widget.table.model.IFBITableExpander;
import com.fr.android.bi.widget.table.model.IFBITablePageModel;
import com.fr.android.bi.widget.table.view.IFBIComplexTableView;
import com.fr.android.bi.widget.table.view.IFBITableCellView;
import com.fr.android.stable.IFLogger;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BICrossTable extends BIGroupTable {
    /**
     * Column expanders keyed by page number, so each page keeps its own expanded column headers.
     */
    private SparseArray<IFBITableExpander> expanderSparseArray;
    /**
     * Column expander in use: the current page's entry when one exists, otherwise a fresh one.
     */
    private IFBITableExpander mXExpander;
    private NestedScrollView mNestedScrollView;
    /**
     * Orientation the layout was last built for; notifyOrientationChanged compares against it so
     * that it only rebuilds on a real change.
     */
    private int mPrevOrientation;
    /**
     * Latest parse task, kept so that a newer load or release() can cancel it.
     */
    private ParseDataAsyncTask task;

    public BICrossTable(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
        ((IFBIComplexTableView) tableView).setColHeadClickListener(new IFBITableCellView.OnCellClickListener() {
            @Override
            public void onClick(IFBITableCellView view, @NonNull IFBITableCell cell) {
                IFBIComplexTableData complexTableData = (IFBIComplexTableData) tableData;
                // Only non-summary header cells above the deepest column level toggle; with
                // getColLevel() of 3, levels 0 and 1 respond and level 2 does not.
                if (!cell.isSummary() && cell.getLevel() < complexTableData.getColLevel() - 1) {
                    doExpandOrCollapseCol(cell);
                }
            }
        });
    }

    public BICrossTable(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
        super(context, options, sessionID, entryInfoID, width, height, appRelayout);
        ((IFBIComplexTableView) tableView).setColHeadClickListener(new IFBITableCellView.OnCellClickListener() {
            @Override
            public void onClick(IFBITableCellView view, @NonNull IFBITableCell cell) {
                IFBIComplexTableData complexTableData = (IFBIComplexTableData) tableData;
                if (!cell.isSummary() && cell.getLevel() < complexTableData.getColLevel() - 1) {
                    doExpandOrCollapseCol(cell);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts with no per-page entries; the first header click on a page creates or reuses an
        // expander for it.
        mXExpander = new IFBITableExpander(tableData.isOpenColNode());
        expanderSparseArray = new SparseArray<IFBITableExpander>();
    }

    @NonNull
    @Override
    protected View createRenderer() {
        // The parent call builds tableView and its row listeners; this method only decides whether
        // to wrap it.
        super.createRenderer();
        // 横屏时用NestedScrollView包裹表格，竖屏情况下则不需要NestedScrollView的包裹
        View renderer;
        mNestedScrollView = new NestedScrollView(getContext());
        mNestedScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 初始化定向屏幕定向为当前Activity的方向
        mPrevOrientation = getResources().getConfiguration().orientation;
        if (mPrevOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mNestedScrollView.addView(tableView);
            renderer = mNestedScrollView;
        } else {
            renderer = tableView;
        }
        return renderer;
    }

    private void doExpandOrCollapseCol(IFBITableCell cell) {
        // Sent back as "clickvalue" by BIGroupTable.updateOptions.
        mClickValue = cell.getValue();
        IFBITableExpander pageExpander = expanderSparseArray.get(getCurrentPage());
        mXExpander = pageExpander != null ? pageExpander : new IFBITableExpander(tableData.isOpenColNode());
        mXExpander.adjust(cell);
        // The current page's own expander object is stored under that page, and an existing entry
        // for that page is replaced.
        expanderSparseArray.append(getCurrentPage(), mXExpander);
        // Makes the next updateOptions send the fixed page value 5 once instead of the page
        // operator.
        setNeedExpand(true);
        refreshData();
    }

    @Override
    protected IFBITableData createTableData(JSONObject options) {
        return new IFBIComplexTableData(options);
    }

    @Override
    protected void onDataLoaded(JSONObject jsonData) {
        // Any "error" key counts as failure, whatever its value.
        Object error = jsonData.opt("error");
        if (error != null) {
            // On error the page is reset to 0 and the no-data state is shown; nothing is parsed.
            setCurrentPage(0);
            tableView.doWhenNoData(true);
        } else {
            setDataLoaded(true);
            tableView.doWhenNoData(false);
            tableData.refreshOptions(getWidgetOptions());
            // A cancelled AsyncTask does not get onPostExecute, so an older parse that is still
            // running cannot reload the view after this newer one.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            // The task holds the widget only through a weak reference, so a pending parse does not
            // keep a released widget alive.
            task = new ParseDataAsyncTask(new WeakReference<BICrossTable>(this));
            task.execute(jsonData);
        }
    }

    @Override
    public JSONObject getExpander() {
        JSONObject o = super.getExpander();
        // Switches to the current page's stored expander so the request reflects that page's
        // columns.
        if (expanderSparseArray.get(getCurrentPage()) != null) {
            mXExpander = expanderSparseArray.get(getCurrentPage());
        }
        JSONObject x = new JSONObject();
        try {
            x.put("type", tableData.isOpenColNode());
            JSONArray eX = new JSONArray();
            // The expander's array is wrapped in an outer array, the same shape BIGroupTable uses
            // for "y".
            eX.put(mXExpander.toJSONArray());
            x.put("value", eX);
            // Replaces the empty "x" entry built by the parent call.
            o.put("x", x);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return o;
    }

    @Override
    protected void clearExpander() {
        super.clearExpander();
        // Clears both the active column expander and every page's stored one, after the parent has
        // cleared the row expander.
        mXExpander.clear();
        expanderSparseArray.clear();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 根据设备方向判断是否需要添加ScrollView
     */
    public void notifyOrientationChanged(int currentOrientation) {
        if (currentOrientation != mPrevOrientation) {
            mPrevOrientation = currentOrientation;
            // 将不需要的都从父容器中删除，再重新添加一次
            removeChildFromParent(tableView, mNestedScrollView);
            getMainBody().removeAllViews();
            // add the subviews again
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && needNestedScrollWrapper()) {
                mNestedScrollView.addView(tableView);
                getMainBody().addView(mNestedScrollView);
            } else {
                getMainBody().addView(tableView);
            }
        }
    }

    public void removeChildFromParent(View... views) {
        for (View v : views) {
            if (v != null && v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
    }

    // 左上角字段数大于5时需要NestedScrollView包裹
    private boolean needNestedScrollWrapper() {
        return tableData.getLeftCorner().size() > 5;
    }

    @Override
    public void release() {
        super.release();
        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    /**
     * Static class so the task holds no implicit reference to the widget.
     */
    private static class ParseDataAsyncTask extends AsyncTask<JSONObject, Void, Void> {
        private final WeakReference<BICrossTable> crossTableWeakReference;

        ParseDataAsyncTask(final WeakReference<BICrossTable> crossTableWeakReference) {
            this.crossTableWeakReference = crossTableWeakReference;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {
            BICrossTable crossTable = crossTableWeakReference.get();
            // Parsing is skipped if the widget was collected or the task was cancelled before it
            // started.
            if (crossTable != null && !isCancelled()) {
                JSONObject jsonData = params[0];
                crossTable.tableData.setData(jsonData);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            BICrossTable crossTable = crossTableWeakReference.get();
            if (crossTable != null) {
                crossTable.tableView.reloadData();
                // Example: a total page count of 0, current page 3 and a next page give a title of
                // page 3 of 4; with no next page it shows 3 of 0.
                IFBITablePageModel pageModel = crossTable.mPageModel;
                // The total is the server's page count; where none is counted, the next page stands for it.
                crossTable.getTitleBar().refreshPageNum(pageModel.getCurrentPage(), Math.max(pageModel.getTotalPage(), pageModel.hasNextPage() ? pageModel.getCurrentPage() + 1 : 0));
            }
        }
    }
}
