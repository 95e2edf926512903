/*
 * Builds the tablet report screen as a spreadsheet-like view with four fixed parts: a frozen
 * header row strip, a frozen top-left corner, a frozen column strip and a scrollable main grid. A
 * chart overlay shares the main grid's absolute layout and sits on top of it. The constructor
 * reads paging and toolbar settings from the report JSON, builds the empty containers, creates the
 * four grid views (from the first "detail" entry in view mode, or from the content object in write
 * mode), and then wires the toolbar buttons; these steps must run in that order, because each one
 * uses fields set by the one before it. Touches on the scroll views go first to the overlay, then
 * to the main grid, and only fall through to pinch zooming when neither consumes them. In write
 * mode, edited cells are recorded in the inherited value maps and sent to the server for
 * recalculation, and submitting runs a verify request before the actual submit request.
 */
package com.fr.android.report;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFUtils;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.Operator;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.ui.IFScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Report view for pad screens; it is itself a vertical LinearLayout whose children are the hidden
 * share bar, an optional toolbar and the subFather grid container.
 */
public class IFReportUI4PadHome extends IFReportUI {
    /**
     * Horizontal container with frozenColLayout on the left and sub on the right; this is the view
     * that pinch zoom scales, so both frozen parts and the scrolling grid zoom together.
     */
    private LinearLayout subFather;
    /**
     * Vertical column holding the frozen header row above the horizontal scroll view of the main
     * grid.
     */
    private LinearLayout sub;    //主体
    /**
     * Vertical column holding the frozen top-left corner above the frozen column strip, placed
     * left of sub.
     */
    private LinearLayout frozenColLayout;   //冻结列?

    private IFShareBar shareBar;    //分享

    /**
     * Outer horizontal scroller; it wraps the vertical scrollView, which wraps absoluteLayout, so
     * the grid scrolls in both directions.
     */
    private IFHorizontalScrollView horizontalScrollView;
    private IFScrollView scrollView;
    /**
     * Holds grid and then chartGrid; chartGrid is added second so it draws over the grid and
     * shares its scroll offsets.
     */
    private AbsoluteLayout absoluteLayout;

    private IFFrozenGrid4Row frozenGridRow;    //冻结行
    private IFFrozenGrid frozenGrid;    //冻结左上
    private IFFrozenGrid4Col frozenGridCol;    //冻结列
    private IFGrid grid; //未冻结的区域
    private IFChartGrid chartGrid;  //新建框 图层
    private IFToolbarRight toolbarRight;

    private IFReportTopToolbar topToolbar;  //报表窗口的toolbar
    /**
     * JSON for the page being shown; if it is missing, the constructor stops before building any
     * UI.
     */
    private JSONObject pageContent;
    private IFReportShowType showType;

    /**
     * 1-based page number (defaults to 1); server calls subtract one to get a 0-based report
     * index.
     */
    private int curPageIndex;
    private int totalPages;

    private String nodeTitle;   //节点的title
    private int nodeType;
    private Operator operator;
    private boolean isFavourite;

    private boolean showToolbar;

    /**
     * Real pixel size of this view, captured by the polling timer in initLayout once layout has
     * happened; used to size subFather and the toolbars.
     */
    private int pageWidth;
    private int pageHeight;
    private int frozenHeight;
    private static final int CHART_ID = 8;

    /**
     * Returns early, leaving an empty view with no children, when reportContent is null or holds
     * no page JSON for the current mode. sessionID is stored last, but the grids receive it as a
     * parameter; doSubmit and writeCell read the stored field.
     */
    public IFReportUI4PadHome(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject reportContent, String sessionID, IFReportShowType showType) {
        super(context);
        if (reportContent == null) return;
        this.showType = showType;
        initParas(reportContent);
        if (pageContent == null) return;
        initLayout(context);
        initWidget(context, jsCx, parentScope, sessionID);
        initClickListener();
        this.sessionID = sessionID;
    }

    /**
     * Both branches read the same settings and differ only in the page key: "content" in write
     * mode and "pageContent" otherwise. When keys are missing the defaults are: toolbar shown,
     * page 1, total pages 0 (the optInt default), an empty title and node type -1.
     */
    private void initParas(JSONObject reportContent) {
        frozenHeight = 0;
        if (showType == IFReportShowType.WRITE) {
            pageContent = reportContent.optJSONObject("content");
            showToolbar = reportContent.optBoolean("showToolbar", true);
            curPageIndex = reportContent.optInt("currentPageIndex", 1);
            totalPages = reportContent.optInt("reportTotalPage");
            nodeTitle = reportContent.optString("nodeTitle", "");
            nodeType = reportContent.optInt("nodeType", -1);
        } else {
            pageContent = reportContent.optJSONObject("pageContent");
            showToolbar = reportContent.optBoolean("showToolbar", true);
            curPageIndex = reportContent.optInt("currentPageIndex", 1);
            totalPages = reportContent.optInt("reportTotalPage");
            nodeTitle = reportContent.optString("nodeTitle", "");
            nodeType = reportContent.optInt("nodeType", -1);
        }
    }

    private void initLayout(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        sub = new LinearLayout(context);
        frozenColLayout = new LinearLayout(context);
        subFather = new LinearLayout(context);
        // Padding is 3 dp on the left, right and bottom and 2 dp on the top, converted to pixels
        // for this device.
        subFather.setPadding(IFHelper.dip2px(context, 3), IFHelper.dip2px(context, 2), IFHelper.dip2px(context, 3), IFHelper.dip2px(context, 3));
        // A view's height is zero until it has been laid out, so when a toolbar is shown the code
        // polls instead of sizing subFather here.
        if (showToolbar) {
            final Timer timer = new Timer();
            // This Handler is created on the thread that builds the view, so getHeight and the
            // layout-parameter updates run there rather than on the Timer's background thread.
            final Handler myHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        pageHeight = getHeight();
                        pageWidth = getWidth();
                        // Keeps polling while the height is still zero. The first non-zero reading
                        // resizes the children once and stops the timer for good.
                        if (pageHeight != 0) {
                            refreshLayoutPatams();
                            timer.cancel();
                        }
                    }
                }
            };
            TimerTask task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    myHandler.sendMessage(message);
                }
            };
            // The first tick comes after 10 ms, then one tick every 100 ms until the handler
            // cancels the timer.
            timer.schedule(task, 10, 100);
        } else {
            subFather.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        sub.setOrientation(VERTICAL);
        frozenColLayout.setOrientation(VERTICAL);
        frozenColLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subFather.setOrientation(HORIZONTAL);
        subFather.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        horizontalScrollView = new IFHorizontalScrollView(context);
        // Stretches the vertical scroller to at least the visible width when the grid is narrower
        // than the screen.
        horizontalScrollView.setFillViewport(true);
        scrollView = new IFScrollView(context);
        absoluteLayout = new AbsoluteLayout(context);
        chartGrid = new IFChartGrid(context);
    }

    /**
     * The mode-specific builder must run first, because the touch listeners below call grid and
     * the three frozen views that it creates.
     */
    private void initWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID) {
        if (showType == IFReportShowType.WRITE) {
            initUiWhenWrite(context, jsCx, parentScope, sessionID);
        } else {
            initUiWhenView(context, jsCx, parentScope, sessionID);
        }
        // Both the overlay and the grid always receive the event, because both results are
        // computed before they are combined. If the overlay consumes it, the listener returns true
        // and does no scaling; otherwise it returns the grid's result, and scaleAction runs only
        // when the grid also declined.
        horizontalScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean chartResult = chartGrid.onTouchEvent(motionEvent);
                boolean gridResult = grid.onTouchEvent(motionEvent);
                if (!chartResult) {
                    chartResult = gridResult || scaleAction(motionEvent);
                }
                return chartResult;
            }
        });

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                boolean chartResult = chartGrid.onTouchEvent(motionEvent);
                boolean gridResult = grid.onTouchEvent(motionEvent);
                // On every touch, passes the vertical scroller's current offsets to the grid so it
                // knows which part of the page is visible.
                int y = scrollView.getScrollY();
                int x = scrollView.getScrollX();
                grid.setScrollXY(x, y);
                if (!chartResult) {
                    chartResult = gridResult || scaleAction(motionEvent);
                }
                return chartResult;
            }
        });
        setFrozenAreaTouchListener();
    }

    /**
     * For each frozen view, the expression "gridResult ? gridResult : true" is always true.
     * Touches on the frozen strips are therefore always consumed after the overlay and the frozen
     * view have seen them, so they never reach the parent scrollers or pinch scaling.
     */
    private void setFrozenAreaTouchListener() {
        frozenGridRow.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                boolean chartResult = chartGrid.onTouchEvent(motionEvent);
                boolean gridResult = frozenGridRow.onTouchEvent(motionEvent);
                if (!chartResult) {
                    chartResult = gridResult ? gridResult : true;
                }
                return chartResult;
            }
        });

        frozenGrid.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                boolean chartResult = chartGrid.onTouchEvent(motionEvent);
                boolean gridResult = frozenGrid.onTouchEvent(motionEvent);
                if (!chartResult) {
                    chartResult = gridResult ? gridResult : true;
                }
                return chartResult;
            }
        });

        frozenGridCol.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                boolean chartResult = chartGrid.onTouchEvent(motionEvent);
                boolean gridResult = frozenGridCol.onTouchEvent(motionEvent);
                if (!chartResult) {
                    chartResult = gridResult ? gridResult : true;
                }
                return chartResult;
            }
        });
    }

    /**
     * In view mode, all four grid views are built from the first element of the page's "detail"
     * array, so they share one source and each renders its own frozen or unfrozen part of it.
     */
    private void initUiWhenView(final Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID) {

        JSONArray details = pageContent.optJSONArray("detail");
        // The share bar is added before the toolbar, so it becomes this view's first child and
        // sits above the toolbar when it is shown.
        addShareBar(context, chartGrid, horizontalScrollView);
        //初始化右上角按钮
        IFLogger.info("node type is CPT");
        toolbarRight = new IFToolbarRight(context);

        // The home screen shows no collect, back or submit buttons; only the home button stays
        // active.
        toolbarRight.hideCollect();
        toolbarRight.hideBack();
        toolbarRight.hideSubmit();
        toolbarRight.activeToMain();
        toolbarRight.setTitle("首页");
        // The page indicator is hidden for a single page, and also when the total-page count is
        // missing and defaults to 0.
        if (totalPages <= 1) {
            toolbarRight.hidePage();
        }
        // Requires the context to be an IFReportActivity4Home; the click replaces that activity's
        // rotateHelper and starts a rotation of its contentUI from 0 to 90 degrees.
        toolbarRight.setOnToMainListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IFReportActivity4Home) context).rotateHelper = new IFRotationHelper((IFReportActivity4Home) context, 4);
                ((IFReportActivity4Home) context).rotateHelper.applyFirstRotation(((IFReportActivity4Home) context).contentUI, 0.0F, 90.0F);
            }
        });
        addView(toolbarRight);

        frozenGridRow = new IFFrozenGrid4Row(context, jsCx, parentScope, details.optJSONObject(0), sessionID, chartGrid, showType);
        frozenGrid = new IFFrozenGrid(context, jsCx, parentScope, details.optJSONObject(0), sessionID, chartGrid, showType);
        frozenGridCol = new IFFrozenGrid4Col(context, jsCx, parentScope, details.optJSONObject(0), sessionID, chartGrid, showType);
        grid = new IFGrid(context, jsCx, parentScope, details.optJSONObject(0), sessionID, chartGrid, showType);

        addAllView();
        // Keeps the frozen strips aligned with the grid: a horizontal scroll of x shifts the
        // frozen row's content by x, and a vertical scroll of y shifts the frozen column's content
        // by y.
        horizontalScrollView.setOnScrollListener(new IFHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x) {
                frozenGridRow.scrollTo((int) frozenGridRow.getX() + x, (int) frozenGridRow.getY());
            }
        });
        scrollView.setOnScrollListener(new IFScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                frozenGridCol.scrollTo((int) frozenGridRow.getX(), (int) frozenGridRow.getY() + y);
            }
        });
    }

    /**
     * Write mode picks the toolbar by node type. Type 1 gets the top toolbar, and only when
     * showToolbar is set. Type 2 gets the right toolbar, whose home button closes the activity.
     * Any other type gets neither, so initClickListener wires no buttons.
     */
    private void initUiWhenWrite(final Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID) {
        addShareBar(context, chartGrid, horizontalScrollView);
        if (1 == nodeType && showToolbar) {
            IFLogger.info("show toolbar in reportUI");
            topToolbar = new IFReportTopToolbar(context, this);
            addTopToolBar(topToolbar);
        }
        if (2 == nodeType) {
            IFLogger.info("node type is CPT");
            toolbarRight = new IFToolbarRight(context);
            if (isFavourite) {
                toolbarRight.setCollectIcon(IFResourceUtil.getDrawableId(context, "iocn_like_press"));
            }
            toolbarRight.setTitle(nodeTitle);
            if (totalPages <= 1) {
                toolbarRight.hidePage();
            }
            toolbarRight.setOnToMainListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
            addView(toolbarRight);
        }
        // Unlike view mode, every grid view is built from the whole page content object rather
        // than from a "detail" entry.
        frozenGridRow = new IFFrozenGrid4Row(context, jsCx, parentScope, pageContent, sessionID, chartGrid, showType);
        frozenGrid = new IFFrozenGrid(context, jsCx, parentScope, pageContent, sessionID, chartGrid, showType);
        frozenGridCol = new IFFrozenGrid4Col(context, jsCx, parentScope, pageContent, sessionID, chartGrid, showType);
        grid = new IFGrid(context, jsCx, parentScope, pageContent, sessionID, chartGrid, showType);


        addAllView();
        // Only the write-mode grid gets this back reference to the report view.
        grid.setReportUI(this);
        horizontalScrollView.setOnScrollListener(new IFHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x) {
                frozenGridRow.scrollTo((int) frozenGridRow.getX() + x, (int) frozenGridRow.getY());
            }
        });
        scrollView.setOnScrollListener(new IFScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                frozenGridCol.scrollTo((int) frozenGridRow.getX(), (int) frozenGridRow.getY() + y);
            }
        });
    }


    /**
     * subFather takes the measured height minus 40 dp, the height of the share bar and the top
     * toolbar. For example, if dip2px returns 80 px for 40 dp on a 1000 px tall view, subFather
     * gets 920 px. The toolbar is set to the full measured width and 44 dp high.
     */
    private void refreshLayoutPatams() {
        subFather.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, pageHeight - IFHelper.dip2px(getContext(), 40)));
        if (toolbarRight != null) {
            toolbarRight.setLayoutParams(new LayoutParams(pageWidth, IFHelper.dip2px(getContext(), 44)));
        }
        shareBar.setLayoutParams(new LayoutParams(pageWidth, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Creates the share bar hidden and 40 dp tall; it is shown only by doShare.
     */
    private void addShareBar(Context context, final IFChartGrid chartGrid, IFHorizontalScrollView horizontalScrollView) {
        shareBar = new IFShareBar(context, chartGrid, horizontalScrollView);
        shareBar.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        // Cancel undoes doShare: it leaves overlay edit mode, redraws the overlay, hides the bar
        // and shows the right toolbar again.
        shareBar.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chartGrid.setEdit(false);
                chartGrid.postInvalidate();
                shareBar.setVisibility(GONE);
                toolbarRight.setVisibility(VISIBLE);
            }
        });
        shareBar.setVisibility(View.GONE);
        addView(shareBar);
    }

    /**
     * The order matters. The frozen row goes into sub before the scrollers are added, so it sits
     * above them. The corner goes into frozenColLayout before the column strip, so it sits on top.
     * subFather is attached to this view only after both of its columns are filled. chartGrid is
     * added after grid so that it draws above it.
     */
    private void addAllView() {
        addFrozenGridRow();
        addFrozenGrid();
        addFrozenGridCol();
        addGrid();
        addReportletGrid();
        addChartGrid();
    }

    /**
     * Puts the frozen corner-and-column stack on the left and the row-plus-grid stack on the
     * right, then lets subFather fill the remaining space in this view.
     */
    private void addReportletGrid() {
        subFather.addView(frozenColLayout);
        subFather.addView(sub);
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(subFather, pp);
    }

    /**
     * Nests the views as grid inside absoluteLayout, inside the vertical scroller, inside the
     * horizontal scroller. This nested stack is added below the frozen row in sub.
     */
    private void addGrid() {
        absoluteLayout.addView(grid);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(absoluteLayout, p);
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        horizontalScrollView.addView(scrollView, p1);
        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sub.addView(horizontalScrollView, pp);
    }

    private void addChartGrid() {
        absoluteLayout.addView(chartGrid);
    }

    /**
     * The frozen row strip is as wide as its parent and exactly as tall as its grid content.
     */
    private void addFrozenGridRow() {
        frozenGridRow.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams froP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, frozenGridRow.getGridHeight());
        frozenHeight = frozenGridRow.getGridHeight();
        sub.addView(frozenGridRow, froP);
    }


    /**
     * The corner gets a fixed size equal to its content, so the frozen column below it lines up
     * with the frozen row to its right.
     */
    private void addFrozenGrid() {
        frozenGrid.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams froP = new LinearLayout.LayoutParams(
                frozenGrid.getGridWidth(), frozenGrid.getGridHeight());
        frozenHeight = frozenGrid.getGridHeight();
        frozenColLayout.addView(frozenGrid, froP);
    }

    /**
     * The frozen column gets a fixed size equal to its content; a width of 0 here also changes the
     * pivot chosen in scaleAction.
     */
    private void addFrozenGridCol() {
        frozenGridCol.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams froP = new LinearLayout.LayoutParams(
                frozenGridCol.getGridWidth(), frozenGridCol.getGridHeight());
        frozenColLayout.addView(frozenGridCol, froP);
    }

    private void addTopToolBar(IFReportTopToolbar topToolbar) {
        LinearLayout.LayoutParams topToolbarPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 40));
        addView(topToolbar, topToolbarPara);
    }

    /**
     * Buttons are wired only when a right toolbar exists and showToolbar is set. The toolbar
     * always exists in view mode, but in write mode only for node type 2. The operator is supplied
     * later through setOperator, and the filter and collect buttons do nothing until it is set.
     */
    private void initClickListener() {
        if (showToolbar && toolbarRight != null) {
            toolbarRight.setOnBackListener(new OnClickListener() {
                public void onClick(View v) {
                    doBack();
                }
            });
            toolbarRight.setOnSubmitListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSubmit();
                }
            });
            // Shows the current page out of the total, for example page 1 of 3.
            toolbarRight.setPageStatus(curPageIndex, totalPages);
            toolbarRight.setOnPageChooserListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    operator.showPages();
                }
            });
            toolbarRight.setOnFilterListener(new OnClickListener() {
                public void onClick(View v) {
                    if (operator != null) {
                        operator.doFilter();
                    }
                }
            });
            toolbarRight.setOnCollectListener(new OnClickListener() {
                public void onClick(View v) {
                    if (operator != null) {
                        operator.doCollection();
                    }
                }
            });
            toolbarRight.setOnShareListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doShare();
                }
            });
        }
    }

    /**
     * dirty is set by getSubmitResult after each edit and cleared by a successful submit. While it
     * is set, leaving goes through a confirmation dialog; otherwise the activity closes at once.
     * The context must be an Activity.
     */
    private void doBack() {
        if (dirty) {
            IFUIMessager.exitDialog(getContext(), (Activity) getContext(), "有数据没有提交，确定要离开吗？");
        } else {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Submits the real values from sMap for the current page converted to a 0-based index, so page
     * 1 becomes 0. submitMap is shared with writeCell, so keys that writeCell put there earlier
     * are still present. verify sends the map, and submit runs only after the server accepts it.
     */
    private void doSubmit() {
        submitMap.put("sessionID", sessionID);
        submitMap.put("cutPage", "false");
        submitMap.put("reportXML", IFUtils.getReportXML(sMap, getCurPageIndex() - 1));
        verify();
    }

    /**
     * Copies both scroll offsets into the overlay so its edit layer lines up with the visible part
     * of the grid. It then enters edit mode, resets, redraws and swaps the toolbar for the share
     * bar.
     */
    private void doShare() {
        chartGrid.setScrolledY(scrollView.getScrollY());
        chartGrid.setScrolledX(horizontalScrollView.getScrollX());
        chartGrid.setEdit(true);
        chartGrid.reset();
        chartGrid.postInvalidate();
        shareBar.setVisibility(VISIBLE);
        toolbarRight.setVisibility(GONE);
    }

    @Override
    public IFToolbarRight getToolbar4Pad() {
        return toolbarRight;
    }

    @Override
    public IFChartGrid getChartGrid() {
        return chartGrid;
    }

    @Override
    public ScrollView getScrollView() {
        return scrollView;
    }

    public IFHorizontalScrollView getIFHorizontalScrollView() {
        return horizontalScrollView;
    }

    @Override
    public IFShareBar getShareBar() {
        return shareBar;
    }

    @Override
    public int getCurPageIndex() {
        return curPageIndex;
    }

    @Override
    public int getTotalPages() {
        return totalPages;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    @Override
    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    /**
     * For any request code other than 177, the grid is first given the edited value. The cell is
     * keyed as "col,row,type" with the column first; for example, column 3, row 5 and type "text"
     * give "3,5,text". sMap keeps the real value and vMap the displayed value. The edit is then
     * sent for recalculation and the page is marked dirty.
     */
    @Override
    public void getSubmitResult(int requestCode, int row, int col, String value, String realValue, String type) {
        if (requestCode != 177) {
            grid.getSubmitResult(requestCode, value, realValue);
        }
        sMap.put(col + "," + row + "," + type, realValue);
        vMap.put(col + "," + row + "," + type, value);
        writeCell(col,row);
        dirty = true;
    }

    @Override
    public void restoreNormalEdit(int row, int col) {
        grid.restoreNormalEdit(row, col);
    }

    /**
     * Handles each element of the response array separately: every successful verify entry
     * triggers a submit, and every failed one shows its info message as a toast.
     */
    private void verify() {
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(),
                "fr_write",
                "write_verify", submitMap,
                new com.fr.android.ui.Callback<JSONArray>() {
                    public void load(JSONArray array) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject submitObject = array.optJSONObject(i);
                            JSONObject verifyInfo = submitObject.optJSONObject("fr_verifyinfo");
                            if (verifyInfo.optBoolean("success")) {
                                submit();
                            } else {
                                String info = verifyInfo.optString("info");
                                IFUIMessager.toast(getContext(), info, 1000);
                            }
                        }
                    }
                }

        );
    }

    /**
     * A successful entry clears dirty, so doBack no longer asks for confirmation; a failed entry
     * shows the server's info message and leaves dirty set.
     */
    private void submit() {
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(),
                "fr_write",
                "submit_w_report", submitMap,
                new com.fr.android.ui.Callback<JSONArray>() {
                    public void load(JSONArray array) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject submitObject = array.optJSONObject(i);
                            JSONObject verifyInfo = submitObject.optJSONObject("fr_submitinfo");
                            if (verifyInfo.optBoolean("success")) {
                                dirty = false;
                                IFUIMessager.toast(getContext(), "提交成功", 1000);
                            } else {
                                String info = verifyInfo.optString("info");
                                IFUIMessager.toast(getContext(), info, 1000);
                            }
                        }
                    }
                }

        );
    }

    // 将编辑后的单元格发给服务器重新计算
    private void writeCell(int col, int row) {
        // Unlike doSubmit, this sends the displayed values from vMap. It also sends the edited
        // cell's column and row and the 0-based report index, while loadidxs is always "[0]".
        submitMap.put("sessionID", sessionID);
        submitMap.put("reportXML", IFUtils.getReportXML(vMap, getCurPageIndex() - 1));
        submitMap.put("editcol", String.valueOf(col));
        submitMap.put("editrow", String.valueOf(row));
        submitMap.put("editReportIndex", String.valueOf(getCurPageIndex() - 1));
        submitMap.put("loadidxs", "[0]");
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(),
                "fr_write",
                "cal_write_cell", submitMap,
                new com.fr.android.ui.Callback<JSONObject>() {
                    public void load(JSONObject data) {
                        setCellData(data);
                    }
                }

        );
    }

    /**
     * Applies the recalculated cells only when the server reports success and includes an array;
     * otherwise nothing on the grid changes.
     */
    private void setCellData(JSONObject data) {
        boolean success = data.optBoolean("success");
        JSONArray array = data.optJSONArray("array");
        if (success && array != null) {
            for (int i = 0; i < array.length(); i++) {
                grid.setCellData(array.optJSONObject(i));
            }
        }
    }

    /**
     * Pinch zoom on subFather; lastScale keeps the total zoom across gestures.
     */
    protected boolean scaleAction(MotionEvent event) {
        int nCnt = event.getPointerCount();
        AnimatorSet animationSet = new AnimatorSet();
        // When a second finger goes down, records the distance between the two pointers, using
        // coordinates truncated to int. For example, offsets of 300 and 400 px give a distance of
        // 500.
        if ((event.getAction() & event.ACTION_MASK) == event.ACTION_POINTER_DOWN && nCnt == 2) {
            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
            nLenStart = (float) Math.sqrt(xlen * xlen + ylen * ylen);
            return true;
        } else if ((event.getAction() & event.ACTION_MASK) == event.ACTION_MOVE && nCnt == 2) {
            // A move is ignored until a starting distance has been recorded (nLenStart is 0 before
            // any pinch). The ratio of the current distance to the starting one scales the current
            // zoom: going from 500 to 750 px gives a ratio of 1.5, so a zoom of 1 animates to 1.5.
            if (nLenStart != 0) {
                int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                float nLenEnd = (float) Math.sqrt(xlen * xlen + ylen * ylen);
                scale = nLenEnd / nLenStart;
                animationSet.playTogether(ObjectAnimator.ofFloat(subFather, "scaleX", lastScale, lastScale * scale),
                        ObjectAnimator.ofFloat(subFather, "scaleY", lastScale, lastScale * scale));
                // With a frozen column present, scaling is anchored at the top-left corner;
                // otherwise only the vertical anchor is set to the top.
                if (frozenGridCol.getGridWidth() > 0) {
                    subFather.setPivotX(0f);
                    subFather.setPivotY(0f);
                } else {
                    subFather.setPivotY(0f);
                }
                subFather.invalidate();
                animationSet.setDuration(2);
                animationSet.start();
                lastScale = lastScale * scale;
                // Runs after lastScale is updated and may pull the zoom back into its allowed
                // range.
                doFlexScale(animationSet);
                return true;
            }
        } else if (isDoubleTap(event)) {
            animationSet.playTogether(ObjectAnimator.ofFloat(subFather, "scaleX", lastScale, 1f),
                    ObjectAnimator.ofFloat(subFather, "scaleY", lastScale, 1f));
            animationSet.setDuration(DURATION);
            animationSet.start();
            lastScale = 1;
            return true;
        } else if ((event.getAction() & event.ACTION_MASK) == event.ACTION_POINTER_UP && nCnt == 2) {
            grid.setMinimumWidth((int) (grid.getGridWidth() * lastScale));
            grid.setMinimumHeight((int) (grid.getGridHeight() * lastScale));
            return true;
        }
        // Returns false for any other event, so the calling listener reports the event as not
        // consumed.
        return false;
    }

    private static final int DURATION = 200;
    /**
     * 0 means no two-finger start distance has been recorded yet.
     */
    private float nLenStart = 0;
    /**
     * Total zoom currently applied to subFather, where 1 is natural size.
     */
    private float lastScale = 1f;
    private float scale = 1f;

    /**
     * Clamps lastScale to the range from 1 to 1 divided by grid.scale. For example, with
     * grid.scale 0.5 the upper limit is 2, so a zoom of 2.4 (2.4 × 0.5 = 1.2, which is over 1)
     * animates back to 2. A zoom below 1 animates back to 1. The method returns false only when no
     * clamping was needed.
     */
    private boolean doFlexScale(AnimatorSet animationSet) {
        if (lastScale < 1f) {
            animationSet.playTogether(ObjectAnimator.ofFloat(subFather, "scaleX", lastScale, 1f),
                    ObjectAnimator.ofFloat(subFather, "scaleY", lastScale, 1f));
            animationSet.setDuration(DURATION);
            animationSet.start();
            lastScale = 1f;
        } else if (lastScale * grid.scale > 1f) {

            float maxScale = 1f / grid.scale;
            animationSet.playTogether(ObjectAnimator.ofFloat(subFather, "scaleX", lastScale, maxScale),
                    ObjectAnimator.ofFloat(subFather, "scaleY", lastScale, maxScale));
            animationSet.setDuration(DURATION);
            animationSet.start();
            lastScale = maxScale;
        } else {
            return false;
        }
        return true;
    }
}
