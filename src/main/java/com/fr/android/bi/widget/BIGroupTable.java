/*
 * Shows a grouped table whose rows expand and collapse, and which pages vertically by page and
 * horizontally by column. Clicks on rows update a row expander kept per page and set a one-shot
 * expand flag; the page and column paging callbacks move the shared page model. Each of these then
 * calls refreshData. updateOptions writes the expander, the page operation, the clicked value and
 * the last row and column pages into the widget options, and onDataLoaded puts the result into
 * tableData, the view and the title bar. Filtering and reset clear the row expansion.
 */
package com.fr.android.bi.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.utils.IFBIRelateInterface;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.utils.drill.IFBIDrillSelectorTableHelper;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableExpander;
import com.fr.android.bi.widget.table.model.IFBITablePageModel;
import com.fr.android.bi.widget.table.view.IFBIComplexTableView;
import com.fr.android.bi.widget.table.view.IFBIHorizontalTurnPageScrollView;
import com.fr.android.bi.widget.table.view.IFBITableCellView;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIGroupTable extends BIBaseTable {
	public static final String TAG = "BIGroupTable";
	/**
	 * Row expansion state sent as "y" in getExpander.
	 */
	private IFBITableExpander mYExpander;
	/**
	 * Taken from tableData in initData; it holds the current, last and total row and column pages.
	 */
	protected IFBITablePageModel mPageModel;
	/**
	 * Row expanders keyed by page; refreshExpander switches to the current page's entry.
	 */
	private SparseArray<IFBITableExpander> pageArray = new SparseArray<IFBITableExpander>();
	/**
	 * Value of the last cell clicked to expand, sent as "clickvalue".
	 */
	protected String mClickValue = "";
	/**
	 * One-shot flag: updateOptions reads it and clears it.
	 */
	private boolean isNeedExpand = false;
	/**
	 * Set after the long-press drill hint has been shown once.
	 */
	private boolean hasHint;

	public BIGroupTable(Context context, IFBIBaseWidgetModel model) {
		super(context, model);
	}

	public BIGroupTable(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
		super(context, options, sessionID, entryInfoID, width, height, appRelayout);
	}

	@Override
	protected void initData() {
		super.initData();
		mYExpander = new IFBITableExpander(tableData.isOpenRowNode());
		mPageModel = tableData.getPageModel();
	}

	@Override
	protected void resetTablePage() {
		mPageModel.setCurrentPage(1);
	}

	@Override
	public void onDimensionChanged() {
		super.onDimensionChanged();
		resetTablePage();
	}

	@Override
	protected void gotoPreviousPage() {
		// A null page model or no previous page only shows the "first page" toast.
		if (mPageModel != null && mPageModel.hasPreviousPage()) {
			mPageModel.toPreviousPage();
			refreshData();
		} else {
			Toast.makeText(getContext(), R.string.fr_page_first, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void gotoNextPage() {
		if (mPageModel != null && mPageModel.hasNextPage()) {
			mPageModel.toNextPage();
			refreshData();
		} else {
			Toast.makeText(getContext(), R.string.fr_page_last, Toast.LENGTH_SHORT).show();
		}
	}

	@NonNull
	@Override
	protected View createRenderer() {
		// Animates the addition and removal of child views, for example when the table is re-added
		// after rotation.
		setLayoutTransition(new LayoutTransition());
		tableView = new IFBIComplexTableView(getContext());
		tableView.setDataSource(tableData);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tableView.setLayoutParams(layoutParams);
		((IFBIComplexTableView) tableView).setRowClickedListener(new IFBITableCellView.OnCellClickListener() {
			@Override
			public void onClick(IFBITableCellView view, @NonNull IFBITableCell cell) {
				// Only non-summary cells above the deepest row level expand; with a maximum level
				// of 3, levels 0 and 1 respond.
				if (!cell.isSummary() && cell.getLevel() < tableData.getMaxLevel() - 1) {
					addClickedRows(cell);
					refreshData();
				}

				// 只提示一次长按可钻取
				if (cell.hasDrill() && !hasHint) {
					IFUITopMessager.topInfo(getContext(),
							IFResourceUtil.getStringById(R.string.fr_bi_long_press_for_trigger_digging),
							IFUIConstants.TEXT_COLOR_BLUE);
					hasHint = true;
				}
			}
		});

		((IFBIComplexTableView) tableView).setRowLongClickedListener(new IFBITableCellView.OnCellLongClickListener() {
			@Override
			public boolean onLongClick(final IFBITableCellView view, final @NonNull IFBITableCell cell) {
				try {
					// Summary cells open no drill dialog, but the long press is still consumed
					// because true is returned.
					if (!cell.isSummary()) {
						IFBIDrillSelectorTableHelper.showDrillDialog(getContext(), BIGroupTable.this, cell);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		((IFBIComplexTableView) tableView).setTurnPageListener(new IFBIHorizontalTurnPageScrollView.TurnPageListener() {
			@Override
			public boolean hasPrevious() {
				// These callbacks move the column page of the same page model used for vertical
				// paging.
				return mPageModel.hasPreviousColumn();
			}

			@Override
			public void doLoadPrevious() {
				IFLogger.debug("doLoadPrevious");
				mPageModel.toPreviousColumn();
				refreshData();
			}

			@Override
			public boolean hasNext() {
				return mPageModel.hasNextColumn();
			}

			@Override
			public void doLoadNext() {
				IFLogger.debug("doLoadNext");
				mPageModel.toNextColumn();
				refreshData();
			}
		});
		return tableView;
	}

	@Override
	protected void onDataLoaded(JSONObject jsonData) {
		Object error = jsonData.opt("error");
		if (error != null) {
			setCurrentPage(0);
			tableView.doWhenNoData(true);
		} else {
			setDataLoaded(true);
			tableView.doWhenNoData(false);
			tableData.refreshOptions(getWidgetOptions());
			tableData.setData(jsonData);
			tableView.reloadData();
			// The total is the server's page count; where none is counted, the next page stands for it.
			getTitleBar().refreshPageNum(mPageModel.getCurrentPage(), Math.max(mPageModel.getTotalPage(), mPageModel.hasNextPage() ? mPageModel.getCurrentPage() + 1 : 0));
		}
	}

	private void addClickedRows(IFBITableCell cell) {
		mClickValue = cell.getValue();
		// The cell's state is changed in the expander, and that same object is then stored under
		// the current page.
		mYExpander.adjust(cell);
		pageArray.put(getCurrentPage(), mYExpander);
		setNeedExpand(true);
	}

	public JSONObject getExpander() {
		// Switches to the current page's stored expander before building the request.
		refreshExpander();
		JSONObject o = new JSONObject();
		JSONObject x = new JSONObject();
		try {
			x.put("type", tableData.isOpenColNode());
			JSONArray eX = new JSONArray();
			// Column expansion is left empty here; a subclass with expandable columns puts its own
			// "x".
			x.put("value", eX);
			JSONObject y = new JSONObject();
			y.put("type", tableData.isOpenRowNode());
			JSONArray eY = new JSONArray();
			eY.put(mYExpander.toJSONArray());
			y.put("value", eY);
			o.put("x", x);
			o.put("y", y);
		} catch (JSONException e) {
			IFLogger.error(e.getLocalizedMessage());
		}
		return o;
	}

	private void refreshExpander() {
		if (pageArray != null && pageArray.get(getCurrentPage()) != null) {
			mYExpander = pageArray.get(getCurrentPage());
		}
	}


	@Override
	public void setRelateInterface(final IFBIRelateInterface interfaceRelate) {
		super.setRelateInterface(interfaceRelate);
		((IFBIComplexTableView) tableView).setTableRelateInterface(new TableRelateInterface() {
			@Override
			public void doRelate(String calculateId, String dimension, IFBITableCell leftCell, IFBITableCell topCell) {
				IFBIRelateUtils.doTableRelate(BIGroupTable.this, calculateId, dimension, leftCell, topCell, interfaceRelate, tableData);
			}
		});
	}

	@Override
	public void doFilterParameter(JSONObject jo) {
		// The expansion is cleared before the filter is applied, so the filtered request starts
		// with all rows collapsed.
		clearExpander();
		super.doFilterParameter(jo);
	}

	protected void clearExpander() {
		mYExpander.clear();
	}

	public boolean isNeedExpand() {
		return isNeedExpand;
	}

	public void setNeedExpand(boolean needExpand) {
		isNeedExpand = needExpand;
	}

	@Override
	protected void updateOptions() {
		super.updateOptions();
		try {
			JSONObject widgetOptions = getWidgetOptions();
			widgetOptions.put(keyCompat.realData, true);
			widgetOptions.put("expander", getExpander());
			if (isNeedExpand()) {
				// After an expand click the fixed value 5 is sent once in place of the page
				// operator; the flag is cleared at once so later requests page normally.
				widgetOptions.put("page", 5);
				setNeedExpand(false);
			} else {
				widgetOptions.put("page", mPageModel.getPageOperator());
			}
			widgetOptions.put("clickvalue", mClickValue);
			JSONObject pageObj = new JSONObject();
			// "h" is the last column page and "v" the last row page, taken from the page model.
			pageObj.put("h", mPageModel.getLastColumnPage());
			pageObj.put("v", mPageModel.getLastPage());
			widgetOptions.put("_page_", pageObj);
		} catch (JSONException e) {
			IFLogger.error("BIGroupTable updateOptions", e);
		}
	}

	@Override
	public void reset() {
		// Only the row expansion is cleared; the page model and the clicked value stay as they
		// are.
		clearExpander();
	}

	/**
	 * Callback the table view uses to report a relate action on a cell, with its left and top
	 * header cells.
	 */
	public interface TableRelateInterface {
		void doRelate(String calculateId, String dimension, IFBITableCell leftCell, IFBITableCell topCell);
	}
}
