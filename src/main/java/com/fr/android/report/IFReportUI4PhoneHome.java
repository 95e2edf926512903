/*
 * Builds a phone home-screen report as a vertical LinearLayout: a hidden share bar and a title bar
 * on top, a middle area where frozen header panes sit beside a two-way scrolling grid with a chart
 * layer over it, and an optional bottom toolbar. Each constructor runs initParas on the options
 * JSON, then initLayout to create the empty containers, then initWidget to create the grids and
 * fill those containers, so initLayout must come before initWidget. Scroll listeners move the
 * frozen panes along with the main grid. Touch listeners pass each event to the chart and the
 * grid, and fall back to pinch or double-tap zoom of subFather. In write mode, edited values
 * collect in sMap, vMap and submitMap, each edited cell is sent to the server for recalculation,
 * and verify and submit send the collected map.
 */
package com.fr.android.report;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.Operator;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.ui.IFScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4PhoneHome extends IFReportUI{
    private IFScrollView scrollView;
    private IFHorizontalScrollView horizontalScrollView;
    private IFChartGrid chartGrid;
    private IFGrid grid;
    private IFFrozenGrid frozenGrid;
    private IFFrozenGrid4Row frozenGridRow;
    private IFFrozenGrid4Col frozenGridCol;
    private AbsoluteLayout absoluteLayout;
    private LinearLayout frozenColLayout;
    private LinearLayout sub;
    private LinearLayout subFather;
    private IFShareBar shareBar;
    private IFReportToolbar toolbar;
    private IFReportTopToolbar topToolbar;
    private IFReportTitleUI4Phone titleUI4Phone;
    private int pageWidth;
    private int pageHeight;
    /**
     * Height in pixels of the last frozen pane added: set by addFrozenGridRow, then overwritten by
     * addFrozenGrid.
     */
    private int frozenHeight;
    /**
     * One-based page number, defaulting to 1; writeCell subtracts 1 to get the zero-based report
     * index the server expects.
     */
    private int curPageIndex;
    private int totalPages;

    /**
     * Finger distance in pixels when the second finger touched down; while it is 0 there is no
     * pinch baseline, so two-finger moves are ignored.
     */
    private float nLenStart = 0.0f;
    /**
     * Scale currently applied to subFather, built up across pinches and reset to 1 by a double tap
     * or by the snap-back in doFlexScale.
     */
    private float lastScale = 1.0f;
    /**
     * Ratio of the current finger distance to nLenStart, taken from the latest two-finger move.
     */
    private float scale = 1.0f;
    private boolean isFavourite = false;
    private IFReportShowType showType;


    private boolean showToolbar;

    private String nodeTitle;
    /**
     * Node kind from the options, -1 when absent; 2 or -1 adds the bottom toolbar, and
     * refreshLayoutPatams uses 1 and 2 to pick which toolbar to size.
     */
    private int nodeType;


    private static final int CHART_ID = 8;
    /**
     * Length in milliseconds of the snap-back animations run by a double tap and by doFlexScale.
     */
    private static final int DURATION = 200;
    /**
     * Page JSON the grids are built from; if the options lack it, the constructors stop before any
     * layout or widget is created.
     */
    private JSONObject pageContent;

    private Operator operator;
    /**
     * If options is null or holds no page content, no child views are built and the view fields
     * stay null, so getters such as getScrollView then return null.
     */
    public IFReportUI4PhoneHome(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                JSONObject options, String sessionID, IFReportShowType showType) {
        super(context);
        if(options != null)
        {
            this.showType = showType;
            initParas(options);

            if(pageContent != null)
            {
                initLayout(context);
                initWidget(context, jsCx, parentScope, sessionID);
                this.sessionID = sessionID;
            }
        }
    }

    /**
     * Same steps as the first constructor, but it also records isFavourite and gives the view a
     * new submitMap, which writeCell fills and verify and submit send.
     */
    public IFReportUI4PhoneHome(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                    JSONObject options, String sessionID, IFReportShowType showType, boolean isFavourite) {
            super(context);
            if(options != null)
            {
                this.showType = showType;
                this.isFavourite = isFavourite;
                initParas(options);

                if(pageContent != null)
                {
                    initLayout(context);
                    initWidget(context, jsCx, parentScope, sessionID);
                    this.sessionID = sessionID;
                    submitMap = new HashMap();
                }
            }
        }

    /**
     * Shorthand for view (read-only) mode.
     */
    public IFReportUI4PhoneHome(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                JSONObject options, String sessionID) {
        this(context, jsCx, parentScope, options, sessionID, IFReportShowType.VIEW);
    }

    /**
     * Both branches read the same keys except the page content, which is "content" in WRITE mode
     * and "pageContent" otherwise. Defaults are toolbar shown, page 1, node type -1, and 0 pages
     * (the optInt default) when reportTotalPage is missing.
     */
    private void initParas(JSONObject options)
    {
        frozenHeight = 0;
        if(showType == IFReportShowType.WRITE)
        {
            pageContent = options.optJSONObject("content");
            showToolbar = options.optBoolean("showToolbar", true);
            curPageIndex = options.optInt("currentPageIndex", 1);
            totalPages = options.optInt("reportTotalPage");

            nodeTitle = options.optString("nodeTitle", "");
            nodeType = options.optInt("nodeType", -1);
        }
        else
        {
            pageContent = options.optJSONObject("pageContent");

            showToolbar = options.optBoolean("showToolbar", true);
            curPageIndex = options.optInt("currentPageIndex", 1);
            totalPages = options.optInt("reportTotalPage");
            nodeTitle = options.optString("nodeTitle", "");
            nodeType = options.optInt("nodeType", -1);
        }
    }


    private void initLayout(final Context context)
    {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // sub stacks the frozen row above the scrolling grid, frozenColLayout stacks the frozen
        // corner above the frozen column, and subFather lays these two side by side.
        sub = new LinearLayout(context);
        frozenColLayout = new LinearLayout(context);
        subFather = new LinearLayout(context);
        subFather.setPadding(IFHelper.dip2px(context, 3), IFHelper.dip2px(context, 2),
                IFHelper.dip2px(context, 3), IFHelper.dip2px(context, 3));

        // The view has no size during construction, so a Timer posts a message 10 ms after start
        // and then every 100 ms. The no-argument Handler is bound to the constructing thread's
        // Looper, so the size reads and layout changes run there. Polling stops at the first tick
        // that sees a nonzero height.
        if(showToolbar) {
            //定时轮询，直到控件已有高度后再调整各部分尺寸
            final Timer timer = new Timer();
            final Handler myHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            pageHeight = IFReportUI4PhoneHome.this.getHeight();
                            pageWidth = IFReportUI4PhoneHome.this.getWidth();
                            if(pageHeight != 0) {
                                refreshLayoutPatams();
                                timer.cancel();
                            }
                            break;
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
            timer.schedule(task, 10, 100);
        }
        else
        {
            // Without a toolbar no polling is set up, and sub simply takes the full height of its
            // parent.
            sub.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        sub.setOrientation(LinearLayout.VERTICAL);
        frozenColLayout.setOrientation(LinearLayout.VERTICAL);
        frozenColLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        subFather.setOrientation(LinearLayout.HORIZONTAL);
        subFather.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        horizontalScrollView = new IFHorizontalScrollView(context);
        // Stretches the scroll view's child to at least the viewport width when the content is
        // narrower.
        horizontalScrollView.setFillViewport(true);
        scrollView = new IFScrollView(context);




        scrollView = new IFScrollView(context);

        // Holds the grid and the chart layer in the same coordinate space; the chart is added
        // after the grid, so it draws on top.
        absoluteLayout = new AbsoluteLayout(context);
        chartGrid = new IFChartGrid(context);
    }

    private void initWidget(final Context context, org.mozilla.javascript.Context jsCx,
                            Scriptable parentScope, String sessionID) {
        // Mode picks which JSON the four grid panes are built from; both paths also build the same
        // chrome around them.
        if(showType == IFReportShowType.WRITE)
        {
            initUiWhenWrite(context, jsCx, parentScope, sessionID);
        }
        else
        {
            initUiWhenView(context, jsCx, parentScope, sessionID);
        }
        //为horizontalScrollView添加触控监听器
        this.horizontalScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both onTouchEvent calls are stored in locals before the ||, so the chart and the
                // grid each see every event; scaleAction runs only when neither one consumed it.
                boolean isChart = chartGrid.onTouchEvent(event);
                boolean isGrid = grid.onTouchEvent(event);
                return isChart || isGrid || scaleAction(event);
            }
        });
        //为scrollView添加触控监听器
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isChart = chartGrid.onTouchEvent(event);
                boolean isGrid = grid.onTouchEvent(event);
                // Passes the vertical scroll view's current offsets to the grid on every touch,
                // before the result is returned.
                int y = scrollView.getScrollY();
                int x = scrollView.getScrollX();
                grid.setScrollXY(x, y);
                return isChart || isGrid || scaleAction(event);
            }
        });
        setFrozenAreaTouchListener();
    }

    private void setFrozenAreaTouchListener()
    {
        // Each frozen-pane listener still lets the chart see the event first, but it always
        // returns true, so the frozen panes consume every touch they receive and never start a
        // zoom.
        this.frozenGridRow.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isChart = chartGrid.onTouchEvent(event);
                boolean isFrozenRow = frozenGridRow.onTouchEvent(event);
                return isChart || isFrozenRow || true;
            }
        });
        this.frozenGrid.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isChart = chartGrid.onTouchEvent(event);
                boolean isFrozenGrid = frozenGrid.onTouchEvent(event);
                return isChart || isFrozenGrid || true;
            }
        });
        this.frozenGridCol.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isChart = chartGrid.onTouchEvent(event);
                boolean isFrozenCol = frozenGridCol.onTouchEvent(event);
                return isChart || isFrozenCol || true;
            }
        });
    }

    private void initUiWhenView(Context context, org.mozilla.javascript.Context jsCx,
                                Scriptable parentScope, String sessionID)
    {

        // In view mode every pane is built from the first entry of the page's "detail" array.
        JSONArray details = pageContent.optJSONArray("detail");
        //partA加在最上面
        addShareBar(context,chartGrid, horizontalScrollView);
        addTitleUI(context);

        //partB，加入三块冻结区域和报表区域
        frozenGridRow = new IFFrozenGrid4Row(context, jsCx, parentScope, details.optJSONObject(0), sessionID, chartGrid, this.showType);
        frozenGrid = new IFFrozenGrid(context, jsCx, parentScope, details.optJSONObject(0), sessionID, chartGrid, this.showType);
        frozenGridCol = new IFFrozenGrid4Col(context, jsCx, parentScope, details.optJSONObject(0), sessionID, chartGrid, this.showType);
        grid = new IFGrid(context, jsCx, parentScope, details.optJSONObject(0), sessionID, chartGrid, this.showType);
        addAllView();

        grid.setReportUI(this);

        horizontalScrollView.setOnScrollListener(new IFHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX) {
                // Moves the frozen row's content by the horizontal scroll offset so the header
                // columns stay lined up with the grid columns.
                frozenGridRow.scrollTo((int) frozenGridRow.getX() + scrollX, (int) frozenGridRow.getY());
            }
        });
        scrollView.setOnScrollListener(new IFScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Moves the frozen column's content by the vertical scroll offset so the header
                // rows stay lined up with the grid rows.
                frozenGridCol.scrollTo((int) frozenGridRow.getX(),
                        (int) frozenGridRow.getY() + scrollY);
            }
        });
        // The toolbar is added only for node type 2 or an absent type; page controls are hidden
        // when there are one or fewer pages, and the collect control is always hidden.
        if (2 == nodeType || nodeType == -1) {
            IFLogger.info("node type is CPT");
            toolbar = new IFReportToolbar(context, this);
            if (totalPages <= 1) {
                toolbar.hidePage();
            }
            toolbar.hideCollect();
            addToolBar(toolbar);
        }
    }


    /**
     * Same structure as initUiWhenView, except that every pane is built from the whole pageContent
     * rather than from a "detail" entry.
     */
    private void initUiWhenWrite(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                 String sessionID)
    {
        //partA加在最上面
        addShareBar(context, chartGrid, horizontalScrollView);
        addTitleUI(context);

        //partB，加入三块冻结区域和报表区域
        frozenGridRow = new IFFrozenGrid4Row(context, jsCx, parentScope, this.pageContent, sessionID, chartGrid, this.showType);
        frozenGrid = new IFFrozenGrid(context, jsCx, parentScope, this.pageContent, sessionID, chartGrid, this.showType);
        frozenGridCol = new IFFrozenGrid4Col(context, jsCx, parentScope, this.pageContent, sessionID, chartGrid, this.showType);
        grid = new IFGrid(context, jsCx, parentScope, this.pageContent, sessionID, chartGrid, this.showType);
        addAllView();

        horizontalScrollView.setOnScrollListener(new IFHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX) {
                frozenGridRow.scrollTo((int) frozenGridRow.getX() + scrollX, (int) frozenGridRow.getY());
            }
        });
        scrollView.setOnScrollListener(new IFScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                frozenGridCol.scrollTo((int) frozenGridRow.getX(),
                        (int) frozenGridRow.getY() + scrollY);
            }
        });

        if (2 == nodeType || nodeType == -1) {
            IFLogger.info("node type is CPT");
            toolbar = new IFReportToolbar(context, this);
            if (totalPages <= 1) {
                toolbar.hidePage();
            }
            toolbar.hideCollect();
            addToolBar(toolbar);
        }
    }



    /**
     * Called once the polling in initLayout sees a nonzero height. The middle area gets the view
     * height minus 100 dp, leaving room for the bars; for example, 1200 px at density 2 reserves
     * 200 px, which leaves 1000 px.
     */
    private void refreshLayoutPatams() {
        //调整partB所在LinearLayout的高度
        subFather.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, pageHeight - IFHelper.dip2px(getContext(), 100)));

        // Only the toolbar matching the node type is resized to the full width and 50 dp high;
        // type 1 is sized only when topToolbar has been set.
        if(2 == nodeType)
        {
            toolbar.setLayoutParams(new LinearLayout.LayoutParams(pageWidth, IFHelper.dip2px(getContext(), 50)));
        }
        else if(1 == nodeType && topToolbar != null)
        {
            topToolbar.setLayoutParams(new LinearLayout.LayoutParams(pageWidth, IFHelper.dip2px(getContext(), 50)));
        }
        shareBar.setLayoutParams(new LinearLayout.LayoutParams(
                pageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        //PartB
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, pageHeight - IFHelper.dip2px(getContext(), 100)));

    }

    /**
     * The share bar starts hidden. Its cancel action takes the chart out of edit mode, redraws it,
     * shows the title again and hides the bar.
     */
    private void addShareBar(Context context, final IFChartGrid chartGrid, HorizontalScrollView horizontalScrollView)
    {
        shareBar = new IFShareBar(context, chartGrid, horizontalScrollView);
        shareBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        shareBar.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chartGrid.setEdit(false);
                chartGrid.postInvalidate();
                if(titleUI4Phone != null){
                    titleUI4Phone.setVisibility(View.VISIBLE);
                }
                shareBar.setVisibility(View.GONE);
            }
        });
        shareBar.setVisibility(View.GONE);
        this.addView(shareBar);
    }

    /**
     * Order matters. The frozen row goes into sub before the scrolling grid, so it sits above it.
     * The frozen corner goes into frozenColLayout before the frozen column. subFather is attached
     * after both stacks are filled. The chart is added to absoluteLayout last, so it overlays the
     * grid.
     */
    private void addAllView()
    {
        addFrozenGridRow();
        addFrozenGrid();
        addFrozenGridCol();
        addGrid();
        addReportletGrid();
        addChartGrid();
    }

    /**
     * Puts the frozen column stack to the left of the scrolling stack and appends the pair to this
     * view, after the share bar and title.
     */
    private void addReportletGrid()
    {
        subFather.addView(frozenColLayout);
        subFather.addView(sub);
        LinearLayout.LayoutParams subFatherPara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //控制subFather的大小
        this.addView(subFather, subFatherPara);
    }

    /**
     * Nests the grid inside absoluteLayout, then the vertical scroll view, then the horizontal
     * scroll view, then sub, so one touch surface scrolls both ways.
     */
    private void addGrid() {
        absoluteLayout.addView(grid);

        FrameLayout.LayoutParams gridPara = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(absoluteLayout, gridPara);

        FrameLayout.LayoutParams horPara = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        horizontalScrollView.addView(scrollView, horPara);

        LinearLayout.LayoutParams subPara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sub.addView(horizontalScrollView, subPara);

    }

    private void addChartGrid() {
        absoluteLayout.addView(chartGrid);
    }

    private void addFrozenGridRow() {
        frozenGridRow.setBackgroundColor(Color.WHITE);
        // The row pane spans the full width at the height the grid reports for itself.
        LinearLayout.LayoutParams froP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, frozenGridRow.getGridHeight());
        frozenHeight = frozenGridRow.getGridHeight();
        sub.addView(frozenGridRow, froP);
    }

    private void addFrozenGrid() {
        frozenGrid.setBackgroundColor(Color.WHITE);
        // The corner pane is sized exactly to its own grid width and height.
        LinearLayout.LayoutParams froP = new LinearLayout.LayoutParams(frozenGrid.getGridWidth(), frozenGrid.getGridHeight());
        frozenHeight = frozenGrid.getGridHeight();
        frozenColLayout.addView(frozenGrid, froP);
    }

    private void addFrozenGridCol() {
       frozenGridCol.setBackgroundColor(Color.WHITE);
       LinearLayout.LayoutParams froP = new LinearLayout.LayoutParams(frozenGridCol.getGridWidth(), frozenGridCol.getGridHeight());
       frozenColLayout.addView(frozenGridCol, froP);
  }

    /**
     * The title has no back button, only a to-main action. That action casts the context to
     * IFReportActivity4Home, so this view must be hosted by that activity; it then rotates the
     * activity's contentUI from 0 to 90 degrees through a new IFRotationHelper.
     */
    private void addTitleUI(final Context context)
    {
        titleUI4Phone = new IFReportTitleUI4Phone(context);
        titleUI4Phone.setTitleText("首页");
        titleUI4Phone.hideBack();
        titleUI4Phone.activeToMain();
        titleUI4Phone.setOnToMainClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回Main Page
                ((IFReportActivity4Home)context).rotateHelper = new IFRotationHelper(((IFReportActivity4Home)context), 4);
                ((IFReportActivity4Home)context).rotateHelper.applyFirstRotation(((IFReportActivity4Home)context).contentUI, 0, 90);
            }
        });

        LinearLayout.LayoutParams titlePara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        this.addView(titleUI4Phone, titlePara);
    }

    //添加toolbar
    private void addToolBar(IFReportToolbar toolbar) {
        // The toolbar is fixed at 50 dp high and always appended last, below the middle area.
        LinearLayout.LayoutParams toolbarPara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 50));
        this.addView(toolbar, toolbarPara);
    }
    /**
     * With the toolbar shown, the middle area is 50 dp shorter than the given height; for example,
     * height 800 px at density 2 leaves 700 px.
     */
    public void setDimension(int width, int height) {
        this.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if(showToolbar)
        {
            subFather.setLayoutParams(new LinearLayout.LayoutParams(width, height - IFHelper.dip2px(getContext(), 50)));
        }
        else
        {
            subFather.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }
        measure(width, height);
    }

    @Override
    public IFReportToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public IFChartGrid getChartGrid() {
        return chartGrid;
    }

    @Override
    public ScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public HorizontalScrollView getHorizontalScrollView() {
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

    @Override
    public IFReportTitleUI4Phone getTitleUI4Phone() {
        return titleUI4Phone;
    }

    public void setTitleUI4Phone(IFReportTitleUI4Phone titleUI4Phone) {
        this.titleUI4Phone = titleUI4Phone;
    }

    @Override
    public void getSubmitResult(int requestCode, int row, int col, String value, String realValue, String type)
    {
        // For every request code except 177 the grid first applies the new display and real values
        // itself.
        if(requestCode != 177)
        {
            grid.getSubmitResult(requestCode, value, realValue);
        }
        // Keys take the form "col,row,type"; for example, column 3, row 5, type "text" gives
        // "3,5,text". A repeated edit of the same cell and type replaces the earlier value.
        sMap.put(col + "," + row + "," + type, realValue);
        vMap.put(col + "," + row + "," + type, value);

        //向服务端提交数据
        writeCell(col, row);
        dirty = true;
        titleUI4Phone.setNeedSubmit();
    }

    @Override
    public void restoreNormalEdit(int row, int col)
    {
        grid.restoreNormalEdit(row, col);
    }
    private void verify() {
        // Sends the collected submitMap to the server's write_verify action. Each result entry
        // marked success starts a submit; any other entry shows its info text in a toast for 1000
        // ms.
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fr_write", "write_verify", submitMap, new com.fr.android.ui.Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject verifyInfo = data.optJSONObject(i).optJSONObject("fr_verifyinfo");
                    if(verifyInfo.optBoolean("success"))
                    {
                        submit();
                    }
                    else
                    {
                        String info = verifyInfo.optString("info");
                        IFUIMessager.toast(getContext(), info, 1000);
                    }
                }
            }
        });
    }

    private void submit() {
        // Each successful result clears dirty and shows a success toast; a failed result shows the
        // server's info text instead.
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fr_write", "submit_w_report", submitMap, new com.fr.android.ui.Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject submitInfo = data.optJSONObject(i).optJSONObject("fr_submitinfo");
                    if(submitInfo.optBoolean("success"))
                    {
                        dirty = false;
                        IFUIMessager.toast(getContext(), "提交成功", 1000);
                    }
                    else
                    {
                        String info = submitInfo.optString("info");
                        IFUIMessager.toast(getContext(), info, 1000);
                    }
                }
            }
        });
    }
    /**
     * Rebuilds submitMap around the current edit: the session, the report XML made from vMap for
     * the zero-based page (page 1 gives index 0), and the edited column and row. The server's
     * recalculated cells come back through setCellData.
     */
    private void writeCell(int col, int row) {
        submitMap.put("sessionID", sessionID);
        submitMap.put("reportXML", IFUtils.getReportXML(vMap, getCurPageIndex() - 1));
        submitMap.put("editcol", String.valueOf(col));// 这里不判断直接执行
        submitMap.put("editrow", String.valueOf(row));
        submitMap.put("editReportIndex",
                String.valueOf(getCurPageIndex() - 1));
        submitMap.put("loadidxs", "[0]");
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_write", "cal_write_cell", submitMap, new com.fr.android.ui.Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                setCellData(data);
            }
        });
    }

    private void setCellData(JSONObject data) {
        // A response without an "array" changes nothing; otherwise each entry is handed to the
        // grid in order.
        JSONArray array = data.optJSONArray("array");
        if(array != null){
            for(int i = 0; i < array.length(); i++){
                grid.setCellData(array.optJSONObject(i));
            }
        }
    }

    /**
     * Returns true only for gestures it handles: a two-finger touch-down, a two-finger move once a
     * baseline exists, a double tap, or a two-finger lift. Any other event returns false.
     */
    protected boolean scaleAction(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        boolean result = false;
        AnimatorSet animationSet = new AnimatorSet();
        if((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointerCount)
        {
            result = true;
            //两个手指触碰
            int xlen = Math.abs((int)event.getX(0) - (int)event.getX(1));
            int ylen = Math.abs((int)event.getY(0) - (int)event.getY(1));
            nLenStart = (float)Math.sqrt(xlen*xlen + ylen*ylen);
        }
        else if((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == pointerCount)
        {
            if(nLenStart != 0f)
            {
                int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                float nLenEnd = (float) Math.sqrt(xlen * xlen + ylen * ylen);
                // A current distance of 750 against a start of 500 gives a scale of 1.5, so
                // subFather animates from lastScale to 1.5 times lastScale.
                scale = nLenEnd / nLenStart;
                animationSet.playTogether(
                        ObjectAnimator.ofFloat(subFather, "scaleX", lastScale, lastScale * scale),
                        ObjectAnimator.ofFloat(subFather, "scaleY", lastScale, lastScale * scale)
                );

                //设置缩放的基点
                if(frozenGridCol.getGridWidth() > 0)
                {
                    subFather.setPivotX(0);
                    subFather.setPivotY(0);
                }
                else
                {
                    subFather.setPivotY(0);
                }
                subFather.invalidate();

                animationSet.setDuration(2);
                animationSet.start();
                // lastScale is updated before doFlexScale, which may start a second animation that
                // pulls it back into range.
                lastScale *= scale;
                doFlexScale(animationSet);
                return true;
            }
        }
        else if(isDoubleTap(event))
        {
            //双击后的处理
            animationSet.playTogether(
                    ObjectAnimator.ofFloat(subFather, "scaleX", lastScale, 1.0f),
                    ObjectAnimator.ofFloat(subFather, "scaleY", lastScale, 1.0f)
            );
            animationSet.setDuration(DURATION);
            animationSet.start();
            lastScale = 1.0f;
            return true;
        }
        else if((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == pointerCount)
        {
            //双指触碰松开后的处理
            //刷新报表大小
            grid.setMinimumWidth((int)(grid.getGridWidth() * lastScale));
            grid.setMinimumHeight((int)(grid.getGridHeight() * lastScale));
            return true;
        }
        return result;
    }
    //图表弹性缩放
    private boolean doFlexScale(AnimatorSet animationSet)
    {
        boolean result = true;
        if(lastScale < 1.0f)
        {
            //图表恢复至初始大小
            animationSet.playTogether(
                    ObjectAnimator.ofFloat(subFather, "scaleX", lastScale, 1.0f),
                    ObjectAnimator.ofFloat(subFather, "scaleY", lastScale, 1.0f)
            );
            animationSet.setDuration(DURATION);
            animationSet.start();
            lastScale = 1.0f;
        }
        else if(lastScale * grid.scale > 1.0f)
        {
            //图表缩小至一倍
            float maxScale = 1.0f / grid.scale;

            animationSet.playTogether(
                    ObjectAnimator.ofFloat(subFather, "scaleX", lastScale, maxScale),
                    ObjectAnimator.ofFloat(subFather, "scaleY", lastScale, maxScale)
            );
            animationSet.setDuration(DURATION);
            animationSet.start();
            lastScale = maxScale;
        }
        else
        {
            result = false;
        }
        return result;
    }
}
