/*
 * A composite table view: an optional row-number column, a left dimension column and a right
 * content area, each a vertical RecyclerView, with the content area inside a horizontal scroll
 * view that pages by pulling. initialize inflates the layout, attaches adapters and pinned-header
 * decorations, and links the three lists' vertical scrolling. setDataSource must run before
 * reloadData, because reloadData reads dataSource to show, hide, size and refresh each part. The
 * listener setters store their listener in a field and pass it to any child that already exists;
 * reloadData passes some of them on again.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.bi.ui.pinned.PinnedHeaderContainer;
import com.fr.android.bi.ui.pinned.PinnedHeaderItemDecoration;
import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.utils.MultiColSyncScrollManager;
import com.fr.android.bi.widget.BIGroupTable.TableRelateInterface;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableColor;
import com.fr.android.bi.widget.table.model.IFBITableData;
import com.fr.android.bi.widget.table.model.IFBITablePageModel;
import com.fr.android.bi.widget.table.view.IFBIHorizontalTurnPageScrollView.TurnPageListener;
import com.fr.android.bi.widget.table.view.IFBITableCellView.OnCellClickListener;
import com.fr.android.bi.widget.table.view.IFBITableCellView.OnCellLongClickListener;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;
import com.fr.android.ui.synchroscrollview.IFSyncHorizontalScrollview;

/**
 * 组合表
 *
 */
public class IFBIComplexTableView extends IFBITableView {

    /**
     * 第一列的父容器
     */
    private LinearLayout mNumberColumnContainer;
    /**
     * 第一列的表头
     */
    private IFBITableCellView mNumberColumnHead;
    
    /**
     * Holds the table corner, the left column list and its pinned-header overlay; it is hidden
     * when the data reports a left column width of zero.
     */
    private LinearLayout leftContainer;
    private IFBIColListAdapter colAdapter;
    private RecyclerView colListView;
    private RecyclerView contentListView;
    private RecyclerView numberColumn;
    private IFBITableNumberColumnAdapter mNumberColumnAdapter;
    private ViewGroup contentContainer;
    private IFBIContentListAdapter contentAdapter;
    /**
     * Wraps the right header and content; reloadData sets its pull mode from the page model so the
     * user can pull toward the previous or next column page.
     */
    private IFBIHorizontalTurnPageScrollView mTurnPageScrollView;
    private IFBIDimensionView headView;
    private IFBITableCorner tableCorner;

    /**
     * The decoration tells this container which group header to pin, and the container's onChange
     * callback rebinds leftColPinnedHeader to show it.
     */
    private PinnedHeaderContainer leftColPinnedHeaderContainer;
    private PinnedHeaderItemDecoration leftPinnedHeaderDecoration;
    private IFBITableCellView leftColPinnedHeader;

    /**
     * Right-side counterpart of the left pinned header; setRightContentHeader fills
     * rightContentPinnedHeader from the content adapter.
     */
    private PinnedHeaderContainer rightContentHeaderContainer;
    private PinnedHeaderItemDecoration rightPinnedHeaderDecoration;
    private LinearLayout rightContentPinnedHeader;

    /**
     * Row click listener; the column adapter and the left pinned header's click handler both
     * forward clicks to it.
     */
    private OnCellClickListener listener;
    private OnCellClickListener mColHeadClickListener;
    /**
     * Long-click listener for left column cells; reloadData also passes it to headView as its
     * drill listener.
     */
    private OnCellLongClickListener drillListener;
    private TableRelateInterface relateInterface;
    /**
     * Computed once in initialize. Pinned headers are one cell high, and the top header is cell
     * height times dimension levels.
     */
    private int mCellHeight;
    private int widgetBackgroundColor = 0;

    public IFBIComplexTableView(Context context) {
        super(context);
    }

    public IFBIComplexTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化
     */
    @Override
    protected void initialize(Context context) {
        // Inflating with this view as root attaches the layout's children, so the findViewById
        // calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.fr_bi_complex_table_view, this);

        // 动态计算cell高度
        mCellHeight = IFBIUIUtils.getBITableCellActualHeight(context);

        // 第一列
        mNumberColumnContainer = (LinearLayout) findViewById(R.id.fr_bi_table_number_column_container);
        mNumberColumnHead = (IFBITableCellView) findViewById(R.id.fr_bi_table_number_head);
        numberColumn = (RecyclerView) findViewById(R.id.fr_bi_table_number_list);
        mNumberColumnAdapter = new IFBITableNumberColumnAdapter(getContext());
        numberColumn.setAdapter(mNumberColumnAdapter);

        // 第二列
        leftContainer = (LinearLayout) findViewById(R.id.fr_bi_table_number_left_col_container);
        tableCorner = (IFBITableCorner) leftContainer.findViewById(R.id.fr_bi_table_corner);
        headView = (IFBIDimensionView) findViewById(R.id.fr_bi_table_col_head);

        colListView = (RecyclerView) leftContainer.findViewById(R.id.fr_bi_table_left_col_list);
        leftColPinnedHeader = (IFBITableCellView) leftContainer.findViewById(R.id.fr_bi_table_pinned_header);
        // The overlay is sized to exactly one cell height so it covers one row of the list beneath
        // it.
        leftColPinnedHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ViewGroup.LayoutParams leftColPinnedHeaderLayoutParams = leftColPinnedHeader.getLayoutParams();
        leftColPinnedHeaderLayoutParams.height = mCellHeight;
        leftColPinnedHeader.setLayoutParams(leftColPinnedHeaderLayoutParams);

        leftColPinnedHeaderContainer = (PinnedHeaderContainer) leftContainer.findViewById(R.id.fr_bi_table_pinned_header_container);
        // The container reports the adapter position of the header to pin, and the overlay is
        // rebound to that row.
        leftColPinnedHeaderContainer.setOnPinnedHeaderDataChange(new PinnedHeaderContainer.OnPinnedHeaderDataChange() {
            @Override
            public void onChange(int position) {
                setLeftColPinnedHeader(position);
            }
        });

        colAdapter = new IFBIColListAdapter(getContext());
        // The listeners passed here are whatever the fields hold at this moment; later changes
        // reach the adapter only through the setters.
        colAdapter.setOnCellClickListener(listener);
        colAdapter.setOnCellLongClickListener(drillListener);
        colListView.setAdapter(colAdapter);

        leftPinnedHeaderDecoration = new PinnedHeaderItemDecoration(leftColPinnedHeaderContainer);
        colListView.addItemDecoration(leftPinnedHeaderDecoration);

        // 右侧内容
        mTurnPageScrollView = (IFBIHorizontalTurnPageScrollView) findViewById(R.id.fr_bi_table_turn_page_scroll_view);
        contentContainer = (ViewGroup) findViewById(R.id.fr_bi_table_right_col_container);
        contentListView = (RecyclerView) findViewById(R.id.fr_bi_table_right_col_list);
        contentAdapter = new IFBIContentListAdapter(getContext());
        contentListView.setAdapter(contentAdapter);
        contentAdapter.setRelateInterface(relateInterface);

        rightContentHeaderContainer = (PinnedHeaderContainer) findViewById(R.id.fr_bi_table_right_pinned_header_container);
        rightContentPinnedHeader = (LinearLayout) findViewById(R.id.fr_bi_table_right_pinned_header);
        ViewGroup.LayoutParams rightContentPinnedHeaderLayoutParams = rightContentPinnedHeader.getLayoutParams();
        rightContentPinnedHeaderLayoutParams.height = mCellHeight;
        rightContentPinnedHeader.setLayoutParams(rightContentPinnedHeaderLayoutParams);

        rightContentHeaderContainer.setOnPinnedHeaderDataChange(new PinnedHeaderContainer.OnPinnedHeaderDataChange() {
            @Override
            public void onChange(int position) {
                setRightContentHeader(position);
            }
        });
        rightPinnedHeaderDecoration = new PinnedHeaderItemDecoration(rightContentHeaderContainer);
        contentListView.addItemDecoration(rightPinnedHeaderDecoration);
        // The instance is not kept in a field; it is created only to link vertical scrolling of
        // the number, left and content lists so their rows stay aligned.
        new MultiColSyncScrollManager(numberColumn, colListView, contentListView);

        // During a pull or release-to-refresh state the parent is told not to intercept touches,
        // so an enclosing scroller does not take over the page-turn gesture; any other state gives
        // interception back to the parent.
        mTurnPageScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<IFSyncHorizontalScrollview>() {
            @Override
            public void onPullEvent(PullToRefreshBase<IFSyncHorizontalScrollview> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if ((state == PullToRefreshBase.State.PULL_TO_REFRESH || state == PullToRefreshBase.State.RELEASE_TO_REFRESH)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        });
    }

    /**
     * Positions outside 0 to itemCount - 1, such as -1, are ignored and leave the overlay as it
     * was; otherwise the visible cell at that position is bound into the right overlay.
     */
    private void setRightContentHeader(int position) {
        if (contentAdapter != null && position >= 0 && position < contentAdapter.getItemCount()) {
            IFBITableCell cell = contentAdapter.getVisibleCell(position);
            contentAdapter.bindCellView(cell, rightContentPinnedHeader);
        }
    }


    /**
     * Each call rebinds the overlay and replaces its click handler, so the handler always captures
     * the position now pinned.
     */
    private void setLeftColPinnedHeader(final int position) {
        if (colAdapter != null && position >= 0 && position < colAdapter.getItemCount()) {

            final IFBITableCell item = colAdapter.getItem(position);
            colAdapter.bindCellView(leftColPinnedHeader, item);

            OnCellClickListener cellClickListener = new OnCellClickListener() {
                @Override
                public void onClick(IFBITableCellView cellView, @NonNull IFBITableCell cell) {
                    // The row listener is optional, so it is only called once setRowClickedListener
                    // has set one.
                    if (IFBIComplexTableView.this.listener != null) {
                        IFBIComplexTableView.this.listener.onClick(cellView, cell);
                    }

                    // After a 500 ms delay, all three lists jump to the pinned row's position,
                    // bringing that row into view.
                    colListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each list is scrolled to the same position so that rows stay
                            // aligned.
                            colListView.scrollToPosition(position);
                            contentListView.scrollToPosition(position);
                            numberColumn.scrollToPosition(position);
                        }
                    }, 500);
                }
            };

            leftColPinnedHeader.setOnCellClickListener(cellClickListener);
        }
    }

    /**
     * Only stores the data and hands it to the corner, header and adapters; nothing is resized or
     * refreshed until reloadData.
     */
    @Override
    public void setDataSource(IFBITableData tableData) {
        this.dataSource = tableData;
        // 左上
        tableCorner.setTableData(dataSource);
        headView.setTableData(dataSource);
        mNumberColumnAdapter.setDataSource(this.dataSource);
        colAdapter.setDataSource(this.dataSource);
        contentAdapter.setDataSource(this.dataSource);
    }

    @Override
    public void reloadData() {
        boolean freeze = dataSource.isFreeze();
        // For example, a 40 px cell height and 3 dimension levels give 120 px; both the
        // number-column head and the column header use this height so they line up with the
        // corner.
        int topViewHeight = mCellHeight * dataSource.getDimensionLevels();
        // Ends any pull in progress and sets the paging mode before the panels are rebuilt.
        resetTurnPageScrollView();
        if (dataSource.isShowNumber()) {
            mNumberColumnContainer.setVisibility(View.VISIBLE);
            IFBITableColor tableColor = dataSource.getTableColor();
            mNumberColumnHead.setBackgroundColor(tableColor.getTitleBg());
            mNumberColumnHead.setTextColor(tableColor.getTitleColor());
            mNumberColumnHead.setLineColor(tableColor.getHeadLineColor());

            mNumberColumnHead.getLayoutParams().height = topViewHeight;
            mNumberColumnAdapter.notifyDataSetChanged();
        } else {
            mNumberColumnContainer.setVisibility(View.GONE);
        }

        // A left width of zero hides the whole left part; otherwise the container gets exactly
        // that width and the full parent height.
        if (dataSource.getLeftColWidth() == 0) {
            leftContainer.setVisibility(View.GONE);
        } else {
            leftContainer.setVisibility(View.VISIBLE);
            leftContainer.setLayoutParams(new LinearLayout.LayoutParams(dataSource.getLeftColWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            tableCorner.reloadData();
            colAdapter.notifyDataSetChanged();
            if (freeze) {
                leftPinnedHeaderDecoration.enablePinnedHeader(true);
                leftColPinnedHeaderContainer.setVisibility(View.VISIBLE);
                // The container is reset and row 0 is pinned so the overlay shows a header before
                // any scrolling.
                leftColPinnedHeaderContainer.reset();
                setLeftColPinnedHeader(0);
            } else {
                leftPinnedHeaderDecoration.enablePinnedHeader(false);
                leftColPinnedHeaderContainer.setVisibility(View.GONE);
            }
        }
        // With no right width, the left container's layout params are replaced so it fills the
        // whole width, including any width set just above, and the paging view is hidden.
        if (dataSource.getRightWidth() == 0) {
            leftContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTurnPageScrollView.setVisibility(View.GONE);
        } else {
            if (mTurnPageScrollView.getVisibility() != View.VISIBLE) {
                mTurnPageScrollView.setVisibility(View.VISIBLE);
            }
            // The header and content are given the same width so that header columns sit above
            // their data columns.
            resetRightPanelSize();

            ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
            layoutParams.height = topViewHeight;
            // The drill and column-header listeners are passed to headView again on every reload,
            // so listeners set since the last reload take effect.
            headView.setDrillListener(drillListener);
            headView.reloadData();
            headView.setOnCellClickListener(mColHeadClickListener);
            contentAdapter.notifyDataSetChanged();

            if (freeze) {
                rightPinnedHeaderDecoration.enablePinnedHeader(true);
                rightContentHeaderContainer.setVisibility(View.VISIBLE);
                // As on the left, the container is reset and the right overlay is bound to row 0.
                rightContentHeaderContainer.reset();

                setRightContentHeader(0);
            } else {
                rightPinnedHeaderDecoration.enablePinnedHeader(false);
                rightContentHeaderContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both headView and the content container take dataSource.getRightWidth(), so dataSource must
     * be set before this runs.
     */
    private void resetRightPanelSize() {
        int rightWidth = dataSource.getRightWidth();
        ViewGroup.LayoutParams lp = headView.getLayoutParams();
        lp.width = rightWidth;
        headView.setLayoutParams(lp);

        lp = contentContainer.getLayoutParams();
        lp.width = rightWidth;
        contentContainer.setLayoutParams(lp);
    }

    /**
     * Maps the page model to a pull mode: both neighbours give BOTH, only a next page gives
     * PULL_FROM_END, only a previous page gives PULL_FROM_START, and neither gives DISABLED.
     */
    private void resetTurnPageScrollView() {
        mTurnPageScrollView.onRefreshComplete();
        IFBITablePageModel pageModel = dataSource.getPageModel();
        boolean hasNextColumn = pageModel.hasNextColumn();
        boolean hasPreviousColumn = pageModel.hasPreviousColumn();
        PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.DISABLED;
        if (hasNextColumn && hasPreviousColumn) {
            mode = PullToRefreshBase.Mode.BOTH;
        } else if (hasNextColumn) {
            mode = PullToRefreshBase.Mode.PULL_FROM_END;
        } else if (hasPreviousColumn) {
            mode = PullToRefreshBase.Mode.PULL_FROM_START;
        }
        mTurnPageScrollView.setMode(mode);
    }

    /**
     * 列表头的点击事件
     *
     * @param listener
     */
    public void setColHeadClickListener(OnCellClickListener listener) {
        // Also stored so that reloadData can reapply it to headView.
        mColHeadClickListener = listener;
        if (headView != null) {
            headView.setOnCellClickListener(mColHeadClickListener);
        }
    }

    /**
     * 行点击事件
     *
     * @param listener
     */
    public void setRowClickedListener(OnCellClickListener listener) {
        // The null check covers a call made before initialize has created the adapter; the stored
        // field is still used by the left pinned header's click handler.
        this.listener = listener;
        if (colAdapter != null) {
            colAdapter.setOnCellClickListener(listener);
        }
    }

    /**
     * 行长按事件
     *
     * @param listener
     */
    public void setRowLongClickedListener(OnCellLongClickListener listener) {
        // Reaches the column adapter now, but headView receives it only on the next reloadData.
        this.drillListener = listener;
        if (colAdapter != null) {
            colAdapter.setOnCellLongClickListener(drillListener);
        }
    }

    /**
     * 主次要列点击事件
     *
     * @param relateInterface
     */
    public void setTableRelateInterface(TableRelateInterface relateInterface) {
        // Stored so that initialize can pass it to the content adapter if it is set first;
        // otherwise it is forwarded here.
        this.relateInterface = relateInterface;
        if (contentAdapter != null) {
            contentAdapter.setRelateInterface(this.relateInterface);
        }
    }

    /**
     * 翻页监听事件
     *
     * @param turnPageListener
     */
    public void setTurnPageListener(TurnPageListener turnPageListener) {
        // There is no null check, so this must be called after initialize has found the scroll
        // view.
        mTurnPageScrollView.setTurnPageListener(turnPageListener);
    }

}
