/*
 * Base LinearLayout for report grids. It turns page layout JSON (column widths and row heights in
 * points) into device pixels, picks an initial scale and a zoom range from the device orientation
 * and the report's fit config, and then builds a RecyclerView of page items that hold positioned
 * IFCell objects. The constructors settle gridWidth, gridHeight and the scale fields;
 * createPageShowViewWithJSON must run afterwards, because item building reads those values and may
 * instead reuse a cached RecyclerView through IFReportViewCacheManager. Item building fills
 * allCellsTmp, and every public cell accessor scans that shared list for the first cell whose
 * column and row match. Subclasses receive the pixel sizes through saveRowColumnSizeInfo and can
 * change paging through the protected hooks.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFWriteDataNode;
import com.fr.android.core.utils.AppManager;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFAbstractGrid extends LinearLayout {
    /**
     * Static and not final, so the value is shared by every grid: once any instance takes the
     * SCALE_BOTH branch in initBestScale it becomes 1 for all later grids too.
     * initItemCacheColGrid converts it from points into the bottom padding of the last page item.
     */
    protected static int PADDING_GAP = 10;
    /**
     * Threshold in initScalesDefaultTooWidth on the ratio of the width-fit scale to the height-fit
     * scale.
     */
    public final static float Y_SHOW_RATIO = 0.3f;

    /**
     * Fit modes, matched against the integer read from the fit config's "horFit" (landscape) or
     * "verFit" (portrait); any other value falls through to the default branch.
     */
    public final static int SCALE_DEFAULT = 0;
    public final static int SCALE_HORIZONTAL = 1;
    public final static int SCALE_VERTICAL = 2;
    public final static int SCALE_NO = 3;
    public final static int SCALE_BOTH = 4;

    /**
     * Upper bound used for maxScale and, in several fit modes, for the initial scale itself.
     */
    private final static float MAX_SCALE = 1.5f;
    protected static final int ZERO = 0;
    /**
     * In the row-based cutPageToItems, a page item may close at a row whose "row" value is a
     * multiple of this number, provided no row span crosses it.
     */
    private static final int ROW_IN_PAGE = 100;
    /**
     * Overwritten on each initBestScale call with the fit mode that was read for the current
     * orientation.
     */
    private int scaleDirection = SCALE_DEFAULT;
    protected static final int DEFAULT_VALUE = 0;
    /**
     * Grid-wide pixel lists, read by createPageItemCaches and the initItemCache methods through
     * getRangeValueFromZero and getRangeValue to turn row and column indexes into pixel edges.
     */
    protected DynamicNumberList columnWidthList = new DynamicNumberList(70);
    protected DynamicNumberList rowHeightList = new DynamicNumberList(70);
    /**
     * Set only by dealSumWidthHeightWithFloats to the size that also covers floating elements;
     * initScaleBoth rescales sumFloatHeight by the same row factor.
     */
    protected double sumFloatWidth = 0;
    protected double sumFloatHeight = 0;
    /**
     * 用于JavaScript中使用cell方法时，根据列和行查询当前单元格
     */
    protected List<IFCell> allCellsTmp = new ArrayList<>();
    /**
     * Scale and zoom range chosen by one of the initScales methods; a nonzero currentScale passed
     * to a constructor replaces the two initial values but leaves minScale and maxScale as
     * computed.
     */
    protected float initScaleWidth = 1;
    protected float initScaleHeight = 1;
    protected float minScale = 1;
    protected float maxScale = 1;
    /**
     * Built in createPageShowViewWithJSON and handed to the RecyclerView; it forwards double taps
     * and scale gestures to reportUI when one is set.
     */
    protected IFDoubleTapListener pageViewDoubleTapListener;
    protected IFPageRecyclerView pageView;
    /**
     * 实际计算后的表格高度大小
     */
    protected int gridHeight = 0;
    protected int gridWidth = 0;
    // 最后一行/列单元格边线宽度一半换算后的最大偏移量
    protected int bottomBorderOffset = 0;
    /**
     * Largest half-border width, in pixels, among bottom-row and right-column cells;
     * dealWithBorderOffset raises these, and initItemCacheColGrid adds the right one to item
     * width.
     */
    protected int rightBorderOffset = 0;
    /**
     * Assigned only by the JSONObject constructor taking a show type; initItemCacheColGrid
     * compares gridHeight against it.
     */
    protected int showHeight = 0;

    protected IFReportUI reportUI;
    /**
     * When true and options is present, scaleGrid widens the grid size to cover every entry of
     * options "floats" before choosing a scale.
     */
    protected boolean polyBlockShowInOne;

    //  参数集合
    protected JSONObject options;
    /**
     * Created lazily and restarted by doSomeLinkAfterCellValueChangeInJS to debounce
     * reportUI.writeCell4JS.
     */
    private CountDownTimer sortTimer;
    /**
     * Read from options or pageLayoutInfo by initFrozenRowCol; frozenHeight and frozenWidth are
     * not assigned in this class.
     */
    protected int frozenRow;
    protected int frozenCol;
    protected int frozenHeight;
    protected int frozenWidth;
    /**
     * Column count of the grid's pageLayoutInfo; createPageItemCaches uses it to tell which cells
     * sit in the last column.
     */
    private int gridColCount;


    /**
     * Uses one scale for both axes and delegates to the constructor that does the full sizing.
     */
    public IFAbstractGrid(Context context,IFReportShowType type, JSONObject options, IFReportUI reportUI, int showWidth, int showHeight, float currentScale, boolean polyBlockShowInOne) {
        this(context, type, options, reportUI, showWidth, showHeight, currentScale, currentScale, polyBlockShowInOne);
    }

    /**
     * Block-layout variant: options is an array of blocks, and the grid size comes from the block
     * extents instead of row and column lists.
     */
    public IFAbstractGrid(Context context,JSONArray options, IFReportUI reportUI, int showWidth, int showHeight, float currentScale) {
        this(context, options, reportUI, showWidth, showHeight, currentScale, currentScale);
    }

    /**
     * Does not assign options, polyBlockShowInOne or showHeight; initSizeAndScale computes
     * gridWidth and gridHeight from the block positions.
     */
    public IFAbstractGrid(Context context,JSONArray options, IFReportUI reportUI, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        this.reportUI = reportUI;
        initSizeAndScale(options, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
    }

    /**
     * Main sizing constructor. reportUI, polyBlockShowInOne and options must be assigned before
     * initRowColListSize, because scaleGrid and initBestScale read them.
     */
    public IFAbstractGrid(Context context,IFReportShowType type, JSONObject options, IFReportUI reportUI, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight, boolean polyBlockShowInOne) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        this.reportUI = reportUI;
        this.polyBlockShowInOne = polyBlockShowInOne;
        this.options = options;
        this.showHeight = showHeight;
        initFrozenRowCol(type, options);
        initRowColListSize(type, options, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
    }

    //  只根据pageLayoutInfo计算表格的宽高，不做缩放
    public IFAbstractGrid(Context context, JSONObject options) {
        super(context);
        // Measurement-only constructor: it sets no scale, builds no view, and pads the summed
        // column widths by 2 dip and the summed row heights by 10 dip.
        if (options != null && options.optJSONObject("pageLayoutInfo") != null) {
            JSONObject pageLayoutInfo = options.optJSONObject("pageLayoutInfo");
            List<Integer> colWidthList = new ArrayList<>();
            List<Integer> rHeightList = new ArrayList<>();
            initRowColSizeWithPageInfo(getContext(), pageLayoutInfo, rHeightList, colWidthList);
            int sumWidth = getSumValue(colWidthList);
            int sumHeight = getSumValue(rHeightList);
            this.gridWidth = IFHelper.dip2px(getContext(), 2) + sumWidth;
            this.gridHeight = IFHelper.dip2px(getContext(), 10) + sumHeight;
        }
    }

    /**
     * 初始化冻结格子
     * 预览：pageLayoutInfo下的frozenRow, frozenColumn;
     * 编辑：frozenRow, frozenColumn
     */
    private void initFrozenRowCol(IFReportShowType type, JSONObject options) {
        // WRITE mode reads frozenRow and frozenColumn straight from options, while every other
        // type reads them from options.pageLayoutInfo; anything missing leaves 0.
        if (options != null) {
            if (type == IFReportShowType.WRITE) {
                frozenRow = options.optInt("frozenRow", 0);
                frozenCol = options.optInt("frozenColumn", 0);
            } else {
                JSONObject pageLayoutInfo = options.optJSONObject("pageLayoutInfo");
                if (pageLayoutInfo != null) {
                    frozenRow = pageLayoutInfo.optInt("frozenRow", 0);
                    frozenCol = pageLayoutInfo.optInt("frozenColumn", 0);
                }
            }
        }
    }

    //  预览：数据位于pageLayoutInfo下
    //  编辑：直接使用options
    private void initRowColListSize(IFReportShowType type, JSONObject options, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight) {
        // Edit mode keeps column and row data at the top level of options, while preview nests it
        // under pageLayoutInfo; when that object is missing in preview, no sizes are computed and
        // gridWidth and gridHeight stay 0.
        if (type == IFReportShowType.WRITE) {
            initEveryRowColWithHeight(options, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
        } else {
            JSONObject pageLayoutInfo = options.optJSONObject("pageLayoutInfo");
            if (pageLayoutInfo != null) {
                initEveryRowColWithHeight(pageLayoutInfo, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
            }
        }
    }

    /**
     * 根据各块的位置和大小计算表格宽高及缩放比例
     *
     * @param blockDetails
     * @param showWidth
     * @param showHeight
     * @param currentScaleWidth
     * @param currentScaleHeight
     */
    private void initSizeAndScale(JSONArray blockDetails, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight) {
        // The extent is the largest right and bottom edge over all blocks, not a sum: blocks at
        // x=0 width 200 and x=100 width 300 give an extent of point2MobilePix(400). Null block
        // entries are not skipped.
        int blockLength = blockDetails == null ? 0 : blockDetails.length();
        int sumWidth = 0;
        int sumHeight = 0;
        for (int i = 0; i < blockLength; i++) {
            JSONObject oneBlock = blockDetails.optJSONObject(i);
            int x = oneBlock.optInt("x");
            int y = oneBlock.optInt("y");
            int width = oneBlock.optInt("width");
            int height = oneBlock.optInt("height");
            sumWidth = Math.max(sumWidth, IFDeviceUtils.point2MobilePix(getContext(), (x + width)));
            sumHeight = Math.max(sumHeight, IFDeviceUtils.point2MobilePix(getContext(), (y + height)));
        }
        // Null lists are passed, so the SCALE_BOTH path cannot redistribute row heights here and
        // only computes the scale.
        initBestScale(null, null, showWidth, showHeight, sumWidth, sumHeight, currentScaleWidth, currentScaleHeight);

        // The grid size is the pixel extent times the final initial scale, which includes any
        // nonzero currentScale override.
        this.gridWidth = (int) (sumWidth * initScaleWidth);
        this.gridHeight = (int) (sumHeight * initScaleHeight);

    }

    private void initEveryRowColWithHeight(JSONObject pageLayoutInfo, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight) {

        List<Integer> colWidthList = new ArrayList<>();
        List<Integer> rHeightList = new ArrayList<>();

        initRowColSizeWithPageInfo(getContext(), pageLayoutInfo, rHeightList, colWidthList);
        // The column count is taken before scaleGrid runs; only row heights can change in place
        // there.
        gridColCount = colWidthList.size();

        scaleGrid(colWidthList, rHeightList, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
        // Must follow scaleGrid, because initScaleBoth may rewrite rHeightList in place and the
        // subclass should store the adjusted heights.
        saveRowColumnSizeInfo(colWidthList, rHeightList);
    }

    protected abstract void saveRowColumnSizeInfo(List<Integer> colWidthList,
                                                  List<Integer> rowHeightList);

    /**
     * The summed sizes include the subclass gap hooks; the float-aware path replaces initBestScale
     * only when polyBlockShowInOne is set and options exists.
     */
    private void scaleGrid(List<Integer> colWidthList, List<Integer> rowHeightList, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight) {
        if (colWidthList == null || rowHeightList == null) {
            return;
        }
        int sumWidth = getSumValue(colWidthList) + getGapGridWidth();
        int sumHeight = getSumValue(rowHeightList) + getGapGridHeight();


        if (this.polyBlockShowInOne && this.options != null) {
            dealSumWidthHeightWithFloats(colWidthList, rowHeightList, showWidth, showHeight, sumWidth, sumHeight, currentScaleWidth, currentScaleHeight);
        } else {
            initBestScale(colWidthList, rowHeightList, showWidth, showHeight, sumWidth, sumHeight, currentScaleWidth, currentScaleHeight);
        }
    }

    /**
     * Hooks for subclasses that add extra width or height to the grid sum before scaling; 0 here.
     */
    protected int getGapGridWidth(){ return 0; };
    protected int getGapGridHeight(){ return 0; };

    /**
     * Plain total of the list; null or empty gives 0.
     */
    private int getSumValue(List<Integer> valueList) {
        int sumWidth = 0;
        if (valueList != null && !valueList.isEmpty()) {
            int hSize = valueList.size();
            for (int i = 0; i < hSize; i++) {
                sumWidth += valueList.get(i);
            }
        }
        return sumWidth;
    }


    /**
     * Each float's left+width and top+height (in points) is converted to pixels and can only
     * enlarge the sums: with sumWidth 500 px and a float at left 300, width 400, the width becomes
     * the larger of 500 and point2MobilePix(700). Null float entries are skipped.
     */
    private void dealSumWidthHeightWithFloats(List<Integer> colWidthList, List<Integer> rowHeightList, int showWidth, int showHeight, int sumWidth, int sumHeight, float currentScaleWidth, float currentScaleHeight) {
        if (this.polyBlockShowInOne && this.options != null) {
            JSONArray floats = this.options.optJSONArray("floats");
            int size = floats == null ? 0 : floats.length();
            for (int i = 0; i < size; i++) {
                JSONObject oneFloat = floats.optJSONObject(i);
                if (oneFloat == null) {
                    continue;
                }
                int startX = oneFloat.optInt("left");
                int startY = oneFloat.optInt("top");
                int chartWidth = oneFloat.optInt("width");
                int chartHeight = oneFloat.optInt("height");
                sumWidth = Math.max(IFDeviceUtils.point2MobilePix(getContext(), startX + chartWidth), sumWidth);
                sumHeight = Math.max(IFDeviceUtils.point2MobilePix(getContext(), startY + chartHeight), sumHeight);
            }
            sumFloatWidth = sumWidth;
            sumFloatHeight = sumHeight;
            initBestScale(colWidthList, rowHeightList, showWidth, showHeight, sumWidth, sumHeight, currentScaleWidth, currentScaleHeight);
        }
    }

    /***
     * 根据适配方式计算初始缩放比例及缩放范围
     *
     * @param showWidth
     * @param showHeight
     * @param sumWidth
     * @param sumHeight
     * @param currentScaleHeight
     */
    private void initBestScale(List<Integer> colWidthList, List<Integer> rowHeightList, int showWidth, int showHeight, int sumWidth, int sumHeight, float currentScaleWidth, float currentScaleHeight) {
        // The fit config comes from reportUI; without one, landscape defaults to horizontal fit
        // and portrait to the default fit. After the mode method runs, a nonzero currentScale
        // overrides the computed initial scales, and setInitScale stores the resulting pair.
        JSONObject fitConfig = reportUI == null ? null : reportUI.getFitConfig();
        scaleDirection = DEFAULT_VALUE;
        if (IFDeviceUtils.isLandScape(getContext())) {
            scaleDirection = fitConfig == null ? SCALE_HORIZONTAL : fitConfig.optInt("horFit", DEFAULT_VALUE);         //  返回适配的方式
        } else {
            scaleDirection = fitConfig == null ? SCALE_DEFAULT : fitConfig.optInt("verFit", DEFAULT_VALUE);
        }
        if (scaleDirection == SCALE_HORIZONTAL) {
            initScalesHorizontal(showWidth, showHeight, sumWidth, sumHeight);
        } else if (scaleDirection == SCALE_VERTICAL) {
            initScalesVertical(showWidth, showHeight, sumWidth, sumHeight);
        } else if (scaleDirection == SCALE_NO) {
            initScalesNoChange(showWidth, showHeight, sumWidth, sumHeight);
        } else if (scaleDirection == SCALE_BOTH) {
            // Because PADDING_GAP is static, this assignment persists for every grid built
            // afterwards, in any mode.
            PADDING_GAP = 1;    //  该处将间距改为1
            initScaleBoth(colWidthList, rowHeightList, showWidth, showHeight, sumWidth, sumHeight);
        } else {
            initScalesDefault(showWidth, showHeight, sumWidth, sumHeight);
        }
        if (currentScaleWidth != 0) {
            this.initScaleWidth = currentScaleWidth;
        }
        if (currentScaleHeight != 0) {
            this.initScaleHeight = currentScaleHeight;
        }
        setInitScale(initScaleWidth, initScaleHeight);
    }

    /**
     * Width fits the screen exactly (dw/rw) and rows are stretched by scaleHeight so the height
     * fills as well: with dw=1000, rw=500, dh=1600, rh=400, the scale is 2 and scaleHeight is 4/2
     * = 2, so each row doubles before the common scale of 2 is applied. minScale and maxScale are
     * both derived from the one shared scale, clamped by 1 and MAX_SCALE.
     */
    protected void initScaleBoth(List<Integer> colWidthList, List<Integer> rowHeightList, float dw, float dh, float rw, float rh) {
        float scaleHeight = (dh / rh) / (dw / rw);
        int reSumHeight = 0;
        if (rowHeightList != null && scaleHeight != 1.0f) {
            for (int i = 0, size = rowHeightList.size(); i < size; i++) {
                int temp = (int) (rowHeightList.get(i) * scaleHeight);
                rowHeightList.set(i, temp);
                reSumHeight += temp;
            }
            // 对取整产生的高度误差逐行补偿
            sumFloatHeight = (int) (sumFloatHeight * scaleHeight);
            // With rows 10,10,10 and scaleHeight 1.55, each row truncates to 15 (sum 45) while
            // 30*1.55 = 46.5 truncates to 46, so the supplement is 1 and only the first row
            // becomes 16. rh can exceed the row sum when gaps or floats are included, and the
            // supplement then also absorbs that difference; once every row has been adjusted by
            // one, the loop stops even if some supplement remains.
            int supplement = (int) (rh * scaleHeight - reSumHeight);
            for (int i = 0, size = rowHeightList.size(); i < size && 0 != supplement; i++) {
                rowHeightList.set(i, (supplement > 0 ? 1 : -1) + rowHeightList.get(i));
                supplement += supplement > 0 ? -1 : 1;
            }

        }

        this.initScaleWidth = dw / rw;
        this.initScaleHeight = initScaleWidth;
        // minScale 不小于1, maxScale 不大于MAX_SCALE
        this.minScale = Math.max(1, Math.min(this.initScaleWidth, this.initScaleHeight));
        this.maxScale = Math.min(MAX_SCALE, Math.max(this.initScaleWidth, this.initScaleHeight));
    }


    /**
     * Fits height and applies the same factor to width. For dh=800, rh=1000, the scale is 0.8; if
     * 0.8*rw still exceeds dw, the range runs from 0.8 to MAX_SCALE. When the fitted scale is 1 or
     * more and the width overflows, the range runs from dw/rw up to that scale.
     */
    private void initScalesVertical(float dw, float dh, float rw, float rh) {
        this.initScaleHeight = dh / rh;
        this.initScaleWidth = initScaleHeight;
        if (initScaleWidth * rw > dw) {
            if (initScaleHeight < 1) {
                this.minScale = this.initScaleHeight;
                this.maxScale = MAX_SCALE;
            } else if (initScaleHeight >= 1) {
                this.maxScale = initScaleHeight;
                this.minScale = dw / rw;
            }
        } else if (initScaleWidth * rw <= dw) {
            if (initScaleHeight <= 1) {
                this.minScale = initScaleHeight;
                this.maxScale = MAX_SCALE;
            } else {
                this.minScale = 1;
                this.maxScale = initScaleHeight;
            }
        }
    }

    /**
     * Fits width and applies the same factor to height. For dw=1080, rw=720 the scale is 1.5; with
     * rh=2000 the height 3000 overflows dh=1800, so maxScale is 1.5 and minScale is 1800/2000 =
     * 0.9.
     */
    private void initScalesHorizontal(float dw, float dh, float rw, float rh) {
        this.initScaleWidth = dw / rw;
        this.initScaleHeight = initScaleWidth;
        if (initScaleHeight * rh > dh) {
            if (initScaleWidth < 1) {
                this.minScale = initScaleWidth;
                this.maxScale = MAX_SCALE;
            } else {
                this.maxScale = initScaleWidth;
                this.minScale = dh / rh;
            }
        } else {
            if (initScaleWidth <= 1) {
                this.minScale = initScaleWidth;
                this.maxScale = MAX_SCALE;
            } else {
                this.maxScale = initScaleWidth;
                this.minScale = 1;
            }
        }
    }

    /**
     * Takes the default range, then forces an initial scale of 1 and widens the range so it
     * contains 1: a default minScale of 1.2 becomes 1, and a maxScale below 1 becomes 1.
     */
    private void initScalesNoChange(float dw, float dh, float rw, float rh) {
        initScalesDefault(dw, dh, rw, rh);
        this.initScaleWidth = 1;
        this.initScaleHeight = 1;
        maxScale = Math.max(maxScale, 1);
        minScale = Math.min(minScale, 1);
    }

    /**
     * A larger width ratio than height ratio means the grid is relatively taller than the screen,
     * and initScalesDefaultTooWidth handles that case; otherwise, including equal ratios,
     * initScalesDefaultTooHeight runs.
     */
    private void initScalesDefault(float dw, float dh, float rw, float rh) {
        if (dw / rw > dh / rh) {
            initScalesDefaultTooWidth(dw, dh, rw, rh);
        } else {
            initScalesDefaultTooHeight(dw, dh, rw, rh);
        }
    }

    /**
     * Reached when dw/rw <= dh/rh. If dw/rw exceeds MAX_SCALE, then dh/rh does too, so the first
     * branch always yields an initial scale of 1.5 with a range of 1 to 1.5. Example: dw=1000,
     * rw=500 gives 2 > 1.5, so the scale is 1.5. Otherwise the grid is scaled to fit its width.
     */
    private void initScalesDefaultTooHeight(float dw, float dh, float rw, float rh) {
        if (dw / rw > MAX_SCALE) {
            initScaleHeight = Math.min(MAX_SCALE, dh / rh);
            if (initScaleHeight > 1) {
                maxScale = initScaleHeight;
                minScale = 1;
            } else {
                minScale = initScaleHeight;
                maxScale = MAX_SCALE;
            }
            initScaleWidth = initScaleHeight;
        } else {
            initScaleWidth = dw / rw;
            if (initScaleWidth >= 1) {
                maxScale = initScaleWidth;
                minScale = dh / rh;
            } else {
                minScale = initScaleWidth;
                maxScale = MAX_SCALE;
            }
            initScaleHeight = initScaleWidth;
        }
    }

    /**
     * Reached when dw/rw > dh/rh. Inside the first branch, a width ratio above MAX_SCALE caps
     * everything at 1.5; otherwise width fits, e.g. dw=1000, rw=800 gives an initial scale of 1.25
     * with a range of 1 to 1.25. For a width ratio of 1 or less, maxScale is the smaller of dh/rh
     * and MAX_SCALE.
     */
    private void initScalesDefaultTooWidth(float dw, float dh, float rw, float rh) {
        if (dw / rw * rh / dh >= Y_SHOW_RATIO) {
            if (dw / rw > MAX_SCALE) {
                initScaleHeight = MAX_SCALE;
                initScaleWidth = MAX_SCALE;
                maxScale = MAX_SCALE;
                minScale = 1;
            } else {
                initScaleWidth = dw / rw;
                if (initScaleWidth > 1) {
                    maxScale = initScaleWidth;
                    minScale = 1;
                } else {
                    minScale = initScaleWidth;
                    maxScale = Math.min(dh / rh, MAX_SCALE);
                }
                initScaleHeight = initScaleWidth;
            }
        } else {
            if (dh / rh > MAX_SCALE) {
                maxScale = MAX_SCALE;
                initScaleHeight = 1 / MAX_SCALE;
                initScaleWidth = 1 / MAX_SCALE;
                minScale = initScaleWidth;
            } else {
                initScaleHeight = dh / rh;
                if (initScaleHeight > 1) {
                    maxScale = initScaleHeight;
                    minScale = 1;
                    initScaleHeight = 1 / initScaleHeight;
                } else {
                    minScale = initScaleHeight;
                    maxScale = MAX_SCALE;
                }
                initScaleWidth = initScaleHeight;
            }
        }
    }


    /**
     * 初始化界面的绘制元素
     *
     * @param sessionID
     */
    protected void createPageShowViewWithJSON(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONArray blockDetails, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // The cache is keyed by session, entry id, page index, concrete class name and widget
        // name, and reportUI must be non-null because its getters are called unchecked. On reuse,
        // the cached view and cells are taken as they are; otherwise the blocks are cut into items
        // and a new view is created and cached. Either way, the view is added at gridWidth by
        // gridHeight.
        this.pageViewDoubleTapListener = new IFDoubleTapListener() {

            @Override
            public void doDoubleTap(MotionEvent e) {
                if (reportUI != null) {
                    reportUI.doubleTap(e);
                }
            }

            @Override
            public boolean scale(MotionEvent e) {
                return (reportUI != null) && reportUI.scaleAction(e);
            }
        };

        IFCachedReportPages pageInfo = IFReportViewCacheManager.getInstance().getPageInfo(sessionID, reportUI.getEntryinfoid(), reportUI.getCurPageIndex(), getClass().getName(), reportUI.getWidgetName());
        boolean breuse = willReuseView(pageInfo);

        if (!breuse) {
            List<IFPageItemCaches> items = this.cutPageToItems(context, jsCx, parentScope, blockDetails, sessionID, hyperLinkDynamicHandler);
            this.pageView = this.createRecyclerView(context, jsCx, parentScope, sessionID, items);
        } else {
            this.pageView = this.createRecyclerView(pageInfo);
        }
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(gridWidth, gridHeight);
        this.addView(pageView, layoutParams);

        // Runs after allCellsTmp has been filled by either branch, so reused cells are also bound
        // to this grid's reportUI.
        this.initCellsReportUI();
    }

    /**
     * Only the first cell at the given column and row is changed; an empty registry is a no-op.
     */
    public void restoreText(int col, int row, String data) {
        if (allCellsTmp == null || allCellsTmp.isEmpty()) return;
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                cell.restoreText(data);
                return;
            }
        }
    }

    /**
     * 创建RecyclerView并放入缓存
     */
    private IFPageRecyclerView createRecyclerView(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, List<IFPageItemCaches> items) {

        // Builds a view for the items, wraps it with its items in a cache record under the same
        // key used for lookup, and pushes that record to IFReportViewCacheManager.
        IFPageRecyclerView pageView = new IFPageRecyclerView(context, jsCx, parentScope, sessionID, items, pageViewDoubleTapListener);

        IFCachedReportPages pageInfo = new IFCachedReportPages(sessionID, reportUI.getEntryinfoid(),
                reportUI.getCurPageIndex(), pageView, items, getClass().getName(), reportUI.getWidgetName());
        willReuseView(pageInfo);
        IFReportViewCacheManager.getInstance().pushPageInfo(pageInfo);

        return pageView;
    }

    /**
     * Reuse path: allCellsTmp is replaced with the cached cells, and the listener is rebound to
     * this grid's reportUI. The view is detached from its old parent because Android rejects
     * adding a view that already has one; the cached view must therefore still have a parent here.
     */
    @NonNull    //  复用缓存中的RecyclerView
    private IFPageRecyclerView createRecyclerView(IFCachedReportPages pageInfo) {
        // 已经存在view则不重新创建
        this.allCellsTmp.clear();
        this.allCellsTmp.addAll(pageInfo.getAllCells());

        IFPageRecyclerView recyclerView = pageInfo.getRecyclerView();
        recyclerView.setDoubleTapListener(this.pageViewDoubleTapListener);

        //  已经有父容器，需要先移除掉
        ViewGroup vg = (ViewGroup) recyclerView.getParent();
        vg.removeView(recyclerView);
        return recyclerView;
    }

    /**
     * 用缓存中的文本内容还原新建的单元格
     */
    private IFPageRecyclerView createRecyclerViewWithCache(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, List<IFPageItemCaches> items, IFCachedReportPages pageInfo) {
        // Captures the cached cell values, copies the string values onto the freshly built cells,
        // and then creates and caches a new view for those items.
        List<List<Object>> cacheValues = this.getAllTextCellContents(pageInfo);
        List<IFPageItemCaches> cacheItems = this.releaseCacheValues(items, cacheValues);
        return createRecyclerView(context, jsCx, parentScope, sessionID, cacheItems);
    }

    /**
     * @param pageInfo
     * @return 获取所有的text展示数据。针对需要使用缓存的情况
     */
    private List<List<Object>> getAllTextCellContents(IFCachedReportPages pageInfo) {
        // Returns one list per cached item holding each cell's value in cell order;
        // releaseCacheValues relies on that positional layout.
        List<IFPageItemCaches> caches = pageInfo.getPageItemCacheList();
        List<List<Object>> saveList = new ArrayList<>();
        for (int i = 0; i < caches.size(); i++) {
            IFPageItemCaches itemCaches = caches.get(i);
            List<IFCell> cellList = itemCaches.getCellsList();
            List<Object> cellsValue = new ArrayList<>();
            for (int j = 0; j < cellList.size(); j++) {
                IFCell cell = cellList.get(j);
                Object text = cell.getCellValue();
                cellsValue.add(text);
            }
            saveList.add(cellsValue);
        }
        return saveList;
    }

    /**
     * @param items
     * @param cacheValues
     * @return 针对仅仅只需要进行Text回复的时候使用.
     * @operation 遍历并且恢复每个Cell内容
     */
    private List<IFPageItemCaches> releaseCacheValues(List<IFPageItemCaches> items, List<List<Object>> cacheValues) {
        // Matches by position only, so the new items and cells must line up with the cached lists
        // in count and order; non-String values are skipped. The input list is changed in place
        // and returned.
        for (int i = 0; i < items.size(); i++) {
            IFPageItemCaches itemCaches = items.get(i);
            List<IFCell> cellList = itemCaches.getCellsList();
            List<Object> objectList = cacheValues.get(i);
            for (int j = 0; j < cellList.size(); j++) {
                IFCell cell = cellList.get(j);
                Object CacheText = objectList.get(j);
                if (CacheText instanceof String) {
                    cell.restoreText((String) CacheText);
                }
            }
        }
        return items;
    }

    /**
     * Row-based variant: the items are always rebuilt first (which refills allCellsTmp), and the
     * cache only supplies earlier text values. resetCellEnv then rebinds every cell to reportUI
     * and to the given JS context and scope.
     */
    protected void createPageShowViewWithJSON(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                              JSONObject cellData, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        this.pageViewDoubleTapListener = new IFDoubleTapListener() {

            @Override
            public void doDoubleTap(MotionEvent e) {
                if (reportUI != null) {
                    reportUI.doubleTap(e);
                }
            }

            @Override
            public boolean scale(MotionEvent e) {
                return (reportUI != null) && reportUI.scaleAction(e);
            }
        };

        IFCachedReportPages pageInfo = IFReportViewCacheManager.getInstance().getPageInfo(sessionID, reportUI.getEntryinfoid(), reportUI.getCurPageIndex(), getClass().getName(), reportUI.getWidgetName());
        boolean breuse = willReuseView(pageInfo);

        List<IFPageItemCaches> items = this.cutPageToItems(context, jsCx, parentScope, cellData, sessionID, hyperLinkDynamicHandler);

        if (!breuse) {     //  不用缓存，重新创建
            this.pageView = this.createRecyclerView(context, jsCx, parentScope, sessionID, items);   //  创建新的
        } else {   //  用缓存内容还原
            this.pageView = this.createRecyclerViewWithCache(context, jsCx, parentScope, sessionID, items, pageInfo);
        }

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(gridWidth, gridHeight);
        this.addView(pageView, layoutParams);
        this.resetCellEnv(jsCx, parentScope, hyperLinkDynamicHandler);
    }

    /**
     * Reuse happens only when the hosting activity is an IFBaseViewActivity and its
     * requestReportReuse agrees; any other host always rebuilds.
     */
    private boolean willReuseView(IFCachedReportPages pageInfo) {
        Activity activity = AppManager.getActivity(getContext());
        boolean breuse = false;
        if (activity instanceof IFBaseViewActivity) {
            breuse = ((IFBaseViewActivity) activity).requestReportReuse(pageInfo);
        }
        return breuse;
    }

    /**
     * When the layout params give neither axis as MATCH_PARENT, the params' width and height
     * replace the size LinearLayout measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null && layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            this.setMeasuredDimension(this.getLayoutParams().width, this.getLayoutParams().height);
        }
    }

    /**
     * Forwards only when the page view exists; before createPageShowViewWithJSON, this and the
     * other delegating calls do nothing.
     */
    public void fireEventSingleUp(MotionEvent event) {
        if (this.pageView != null) {
            pageView.fireEventSingleUp(event);
        }
    }

    /**
     * @param endScale 按缩放比例调整单元格边框
     */
    public void ajustEveryCellBorderWithScale(float endScale) {
        if (this.pageView != null) {
            pageView.ajustEveryCellBorderWithScale(endScale);
        }
    }

    /**
     * @operate 关闭滚动条
     */
    protected void initAttrPageViewScroll() {
        // Hides both scroll bars; any exception from the view is swallowed.
        if (this.pageView != null) {
            try {
                pageView.setVerticalScrollBarEnabled(false);
                pageView.setHorizontalScrollBarEnabled(false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Needed after items are rebuilt with a possibly new JS context, so each cell's script
     * environment and hyperlink handler match the current call.
     */
    private void resetCellEnv(org.mozilla.javascript.Context jsCx, Scriptable parentScope, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        for (IFCell cell : this.allCellsTmp) {
            cell.setReportUI(reportUI);
            cell.resetCellEnv(jsCx, parentScope, hyperLinkDynamicHandler);
        }
    }

    /**
     * Sets only the report UI; the cells keep the JS environment they were created with.
     */
    private void initCellsReportUI() {
        for (IFCell cell : this.allCellsTmp) {
            cell.setReportUI(reportUI);
        }
    }

    /**
     * Together with getEndRow, this bounds the half-open row index range that the row-based
     * cutPageToItems walks; subclasses narrow it.
     */
    protected int getStartRow() {
        return 0;
    }

    protected int getEndRow(JSONArray rows) {
        return rows.length();
    }

    /**
     * 根据pageLayoutInfo计算每列宽度和每行高度，超出给出个数的部分使用最后一个值
     */
    public void initRowColSizeWithPageInfo(Context context, JSONObject pageLayoutInfo, List<Integer> rHeightList, List<Integer> colWidthList) {
        // Pads missing entries with the last given value: colCount 5 with colWidth [80,120] gives
        // 80,120,120,120,120 before pixel conversion. Values are appended to the caller's lists
        // without clearing them, the context argument is not used, and an empty array yields
        // converted zeros because optInt returns 0 out of range.
        JSONArray colWidthArr = pageLayoutInfo.optJSONArray("colWidth");
        JSONArray rowHeightArr = pageLayoutInfo.optJSONArray("rowHeight");
        int colCount = pageLayoutInfo.optInt("colCount");
        int rowCount = pageLayoutInfo.optInt("rowCount");
        int colLen = colWidthArr.length();
        int rowLen = rowHeightArr.length();

        for (int i = 0; i < colCount; i++) {
            if (i < colLen) {
                colWidthList.add(IFDeviceUtils.point2MobilePix(getContext(), colWidthArr.optInt(i)));
            } else {
                colWidthList.add(IFDeviceUtils.point2MobilePix(getContext(), colWidthArr.optInt(colLen - 1)));
            }
        }

        for (int i = 0; i < rowCount; i++) {
            if (i < rowLen) {
                rHeightList.add(IFDeviceUtils.point2MobilePix(getContext(), rowHeightArr.optInt(i)));
            } else {
                rHeightList.add(IFDeviceUtils.point2MobilePix(getContext(), rowHeightArr.optInt(rowLen - 1)));
            }
        }

    }

    /**
     * 将所有块（图表块和报表块）放入同一个item
     */
    protected List<IFPageItemCaches> cutPageToItems(final Context context, final org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONArray blockDetails, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // The single item holds every block; "simplechart" blocks become chart options and all
        // other types become cells. allCellsTmp is cleared first, so earlier cells are dropped; a
        // gridHeight of 0 returns an empty list.
        List<IFPageItemCaches> itemCachesList = new ArrayList<>();
        IFPageItemCaches itemCaches = new IFPageItemCaches(isFrozenRow());
        if (reportUI != null) {
            itemCaches.setEntryinfoid(reportUI.getEntryinfoid());
        }
        // Scale values must already be set by a constructor, because the item stores them at
        // creation.
        itemCaches.initScale(initScaleWidth, initScaleHeight, minScale, maxScale);
        this.allCellsTmp.clear();
        int blockLength = blockDetails == null ? 0 : blockDetails.length();
        for (int blockIndex = 0; blockIndex < blockLength; blockIndex++) {
            JSONObject oneBlock = blockDetails.optJSONObject(blockIndex);
            // Block origins are converted to pixels here and scaled later by addChartBlock and
            // addBlockCells.
            int x = IFDeviceUtils.point2MobilePix(getContext(), oneBlock.optInt("x"));

            int y = IFDeviceUtils.point2MobilePix(getContext(), oneBlock.optInt("y"));

            String type = oneBlock.optString("type");
            if (IFComparatorUtils.equals(type, "simplechart")) {
                this.addChartBlock(oneBlock, x, y, sessionID, itemCaches);
            } else {
                this.addReportBlock(oneBlock, x, y, sessionID, context, jsCx, parentScope, itemCaches, hyperLinkDynamicHandler);
            }
        }
        itemCaches.setItemHeight(this.gridHeight);
        itemCaches.setItemWidth(this.gridWidth);
        if (this.gridHeight != 0) {
            itemCachesList.add(itemCaches);
        }
        return itemCachesList;
    }

    /**
     * Each report block uses its own pageLayoutInfo for cell positions, independent of the grid
     * lists; blocks without it add no cells.
     */
    private void addReportBlock(JSONObject oneBlock, int x, int y, String sessionID, Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, IFPageItemCaches itemCaches, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        JSONObject pageLayoutInfo = oneBlock.optJSONObject("pageLayoutInfo");
        if (pageLayoutInfo != null) {

            List<Integer> colWidthList = new ArrayList<>();
            List<Integer> rHeightList = new ArrayList<>();
            initRowColSizeWithPageInfo(getContext(), pageLayoutInfo, rHeightList, colWidthList);

            //  数据转换
            DynamicNumberList blockRowList = new DynamicNumberList(70);
            for (int i = 0; i < rHeightList.size(); i++) {
                blockRowList.set(i, rHeightList.get(i));
            }

            DynamicNumberList blockColList = new DynamicNumberList(70);
            for (int i = 0; i < colWidthList.size(); i++) {
                blockColList.set(i, colWidthList.get(i));
            }
            this.addBlockCells(oneBlock, blockRowList, blockColList, x, y, sessionID, context, jsCx, parentScope, itemCaches, hyperLinkDynamicHandler);
        }
    }

    /**
     * The chart rectangle is the block origin plus its converted size, times the initial scales:
     * x=100, chartWidth=200, scale 1.5 gives left 150, right 450, width 300. The block JSON is
     * rewritten in place with scaled pixel values, and its width and height keys are removed.
     */
    private void addChartBlock(JSONObject oneBlock, int x, int y, String sessionID, IFPageItemCaches itemCaches) {
        int chartWidth = IFDeviceUtils.point2MobilePix(getContext(), oneBlock.optInt("chartWidth"));
        int chartHeight = IFDeviceUtils.point2MobilePix(getContext(), oneBlock.optInt("chartHeight"));
        Rect rect = new Rect((int) (x * initScaleWidth), (int) (y * initScaleHeight), (int) ((x + chartWidth) * initScaleWidth), (int) ((y + chartHeight) * initScaleHeight));
        try {
            oneBlock.put("startX", rect.left);
            oneBlock.put("startY", rect.top);
            oneBlock.put("chartWidth", rect.width());
            oneBlock.put("chartHeight", rect.height());
            oneBlock.put("sessionid", sessionID);
            oneBlock.remove("width");
            oneBlock.remove("height");
        } catch (JSONException ignore) {

        }
        itemCaches.addChartOption(oneBlock);
    }

    /**
     * Requires cellData.rows and pageLayoutInfo in the block. Cell edges come from
     * getRangeValueFromZero on the block's lists for row, row+rowSpan, col and col+colSpan; the
     * block origin is added and the sum is scaled. Every cell goes into both the item and
     * allCellsTmp.
     */
    private void addBlockCells(JSONObject oneBlock, DynamicNumberList blockRowList, DynamicNumberList blockColList, int x, int y, String sessionID, Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, IFPageItemCaches itemCaches, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        JSONArray rows = oneBlock.optJSONObject("cellData").optJSONArray("rows");
        final int len = rows.length();
        final int colCount = oneBlock.optJSONObject("pageLayoutInfo").optInt("colCount");
        for (int i = 0; i < len; i++) {
            JSONObject rowJSON = rows.optJSONObject(i);

            JSONArray columns = rowJSON.optJSONArray("cells");
            int count = columns.length();
            for (int k = 0; k < count; k++) {
                JSONObject singleCellData = columns.optJSONObject(k);
                if (singleCellData == null) {
                    continue;
                }
                int col = singleCellData.optInt("col");
                int row = singleCellData.optInt("row");
                int top = blockRowList.getRangeValueFromZero(row);
                int bottom = blockRowList.getRangeValueFromZero(singleCellData.optInt("rowSpan") + row);


                Rect rect = new Rect((int) ((blockColList.getRangeValueFromZero(col) + x) * initScaleWidth),
                        (int) ((top + y) * initScaleHeight),
                        (int) ((blockColList.getRangeValueFromZero(singleCellData.optInt("colSpan") + col) + x) * initScaleWidth),
                        (int) ((bottom + y) * initScaleHeight));

                IFCell cell = new IFCell(context, jsCx, parentScope, singleCellData, rect, sessionID, hyperLinkDynamicHandler);
                // Chart cells also register a chart option whose JSON createIFChart fills with the
                // cell rectangle. HTML cells get a web view cache that is linked to both the item
                // and the cell.
                if (IFCellContentFactory.isChartCell(singleCellData)) {
                    itemCaches.addChartOption(createIFChart(singleCellData, sessionID, rect));
                } else if (IFCellContentFactory.isShowAsHTML(singleCellData)) {
                    IFCell4WebViewCache webViewCache = new IFCell4WebViewCache(rect, singleCellData);
                    itemCaches.addCellWebView4Html(webViewCache);
                    cell.setWebViewCache(webViewCache);                 // 关联关系
                }
                itemCaches.addCell(cell);
                allCellsTmp.add(cell);
                // A cell counts as bottom when its row index equals the number of row entries
                // minus one, and as right when its col equals colCount minus one; only those cells
                // feed the border offsets.
                dealWithBorderOffset(cell, row == (len - 1), col == (colCount - 1));
            }
        }
    }

    /**
     * 按行将单元格分成多个item，每ROW_IN_PAGE行尝试分页，跨行的单元格不被拆开
     */
    protected List<IFPageItemCaches> cutPageToItems(final Context context, final org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject cellData, String sessionID, final IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // currentRowToExpand is a running maximum of row+rowSpan. A page closes at a row whose
        // "row" is a multiple of ROW_IN_PAGE, or at the last entry, only when no span reaches past
        // that row; otherwise shouldBreak delays closing until the spans end. With no spans, rows
        // 0..250 give pages 0-100, 101-200 and 201-250. A cell at row 99 with rowSpan 5 moves the
        // first break to row 103.
        int currentRowToExpand = 0;
        boolean shouldBreak = false;
        List<List<JSONObject>> everyPages = new ArrayList<>();
        this.allCellsTmp.clear();
        if (cellData != null) {
            JSONArray rows = cellData.optJSONArray("rows");
            List<JSONObject> tmpList = new ArrayList<>();
            int len = this.getEndRow(rows);
            for (int rowIndex = this.getStartRow(); rowIndex < len; rowIndex++) {
                JSONObject rowJSON = rows.optJSONObject(rowIndex);
                if (rowJSON == null) {
                    continue;
                }
                tmpList.add(rowJSON);
                JSONArray columns = rowJSON.optJSONArray("cells");
                int currentRow = rowJSON.optInt("row");
                int count = columns.length();
                for (int k = 0; k < count; k++) {
                    JSONObject singleCellData = columns.optJSONObject(k);
                    if (singleCellData == null || this.isCellNotInGrid(singleCellData)) {
                        continue;
                    }
                    int row = singleCellData.optInt("row");
                    int rowSpan = singleCellData.optInt("rowSpan");
                    currentRowToExpand = Math.max(currentRowToExpand, (row + rowSpan));
                }

                // Row 0 never closes a page by itself, because 0 is a multiple of ROW_IN_PAGE; it
                // only does so when it is the last entry.
                if (currentRow == 0 && rowIndex != len - 1) {
                    continue;
                }

                if (currentRow % ROW_IN_PAGE == 0 || rowIndex == len - 1) {
                    if (currentRowToExpand <= currentRow + 1) {
                        everyPages.add(tmpList);
                        tmpList = new ArrayList<>();
                        shouldBreak = false;
                    } else {
                        shouldBreak = true;
                        if (rowIndex == len - 1) {
                            // On the last entry the pending rows are added even while a span is
                            // still open, so no rows are lost.
                            everyPages.add(tmpList);
                        }
                    }
                } else {
                    if (shouldBreak && currentRowToExpand <= currentRow + 1) {
                        everyPages.add(tmpList);
                        tmpList = new ArrayList<>();
                        shouldBreak = false;
                    }
                }
            }
        }
        // Only the final page is flagged as the end item, and pages whose computed height is 0 are
        // dropped.
        List<IFPageItemCaches> itemCacheList = new ArrayList<>();
        int size = everyPages.size();
        for (int i = 0; i < size; i++) {
            IFPageItemCaches itemCache = this.createPageItemCaches(context, jsCx, parentScope, everyPages.get(i), sessionID, hyperLinkDynamicHandler, i == size - 1);
            if (itemCache.getItemHeight() != 0) {
                itemCacheList.add(itemCache);
            }
        }
        return itemCacheList;
    }

    /**
     * 移除掉无用的Text，主要是冻结区域需要显示的文本。
     *
     * @param cellJSON
     * @return
     */
    protected JSONObject removeFrozenText(JSONObject cellJSON) {
        // Hook applied to the first cell of each page item's first row; the base version returns
        // the cell unchanged.
        return cellJSON;
    }

    /**
     * Each list from cutPageToItems holds at least one row, so get(0) always finds one. Cell tops
     * are made relative to the page's first row (fromHeight), so each item draws from y=0.
     * Positions here come straight from the grid-wide pixel lists and are not multiplied by the
     * initial scale, unlike addBlockCells.
     */
    private IFPageItemCaches createPageItemCaches(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, List<JSONObject> pageJSON, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, boolean isEndItem) {
        IFPageItemCaches itemCaches = new IFPageItemCaches(isFrozenRow());

        if (reportUI != null) {
            itemCaches.setEntryinfoid(reportUI.getEntryinfoid());
        }
        itemCaches.initScale(initScaleWidth, initScaleHeight, minScale, maxScale);
        if (pageJSON != null) {
            int fromHeight = rowHeightList.getRangeValueFromZero(pageJSON.get(0).optInt("row"));
            int len = pageJSON.size();
            for (int i = 0; i < len; i++) {
                JSONArray columns = pageJSON.get(i).optJSONArray("cells");
                int count = columns.length();
                for (int k = 0; k < count; k++) {
                    JSONObject singleCellData = columns.optJSONObject(k);
                    if (singleCellData == null || this.isCellNotInGrid(singleCellData)) {
                        continue;
                    }
                    if (k == 0 && i == 0) {
                        singleCellData = this.removeFrozenText(singleCellData);
                    }
                    int col = singleCellData.optInt("col");
                    int row = singleCellData.optInt("row");
                    int top = rowHeightList.getRangeValueFromZero(row) - fromHeight;
                    int bottom = rowHeightList.getRangeValueFromZero(singleCellData.optInt("rowSpan") + row) - fromHeight;
                    Rect rect = new Rect(
                            columnWidthList.getRangeValueFromZero(col),
                            top,
                            columnWidthList.getRangeValueFromZero(singleCellData.optInt("colSpan") + col),
                            bottom);
                    IFCell cell = new IFCell(context, jsCx, parentScope, singleCellData, rect, sessionID, hyperLinkDynamicHandler);
                    if (IFCellContentFactory.isChartCell(singleCellData)) {
                        itemCaches.addChartOption(createIFChart(singleCellData, sessionID, rect));
                    } else if (IFCellContentFactory.isShowAsHTML(singleCellData)) {
                        cell.setWebViewCache(new IFCell4WebViewCache(rect, singleCellData));
                        itemCaches.addCellWebView4Html(cell.getWebViewCache());
                    }
                    itemCaches.addCell(cell);
                    allCellsTmp.add(cell);
                    // Bottom status goes only to cells in the last row of the last item; right
                    // status goes to cells in the final column of the grid.
                    dealWithBorderOffset(cell, isEndItem && i == (len - 1), col == (gridColCount - 1));
                }
            }
            this.initItemCacheWidthHeight(pageJSON, itemCaches, isEndItem);
        }
        return itemCaches;
    }

    /**
     * Passed to every IFPageItemCaches; subclasses return true for items that serve a frozen-row
     * area.
     */
    protected boolean isFrozenRow() {
        return false;
    }


    /**
     * Half the border width is taken after the int cast, since the cast binds before the shift: a
     * width of 3.0 gives 3 >> 1 = 1, which is then converted to pixels. Only the largest value is
     * kept for each edge.
     */
    private void dealWithBorderOffset(IFCell cell, boolean isBottom, boolean isRight) {
        if (isBottom) {
            int bottom = IFDeviceUtils.point2MobilePix(getContext(), (int) cell.getBottomBorderWidth() >> 1);
            if (bottom > bottomBorderOffset) bottomBorderOffset = bottom;
        }
        if (isRight) {
            int right = IFDeviceUtils.point2MobilePix(getContext(), (int) cell.getRightBorderWidth() >> 1);
            if (right > rightBorderOffset) rightBorderOffset = right;
        }
    }

    /**
     * 初始化IFItemCache的宽和高
     *
     * @param pageJSON
     * @param itemCaches
     */
    protected void initItemCacheWidthHeight(List<JSONObject> pageJSON, IFPageItemCaches itemCaches, boolean isEndItem) {
        // The item height spans from the first row up to (but not including) the last row plus
        // one; the width is the full gridWidth. isEndItem is not used in this version.
        if (!pageJSON.isEmpty()) {
            int firstRow = pageJSON.get(0).optInt("row");
            int endRow = pageJSON.get(pageJSON.size() - 1).optInt("row") + 1;
            int itemHeight = rowHeightList.getRangeValue(firstRow, endRow);
            itemCaches.setItemHeight(itemHeight);
            itemCaches.setItemWidth(gridWidth);
        }
    }


    /**
     * 初始化IFItemCache的宽和高，最后一个item加上底部间距，宽度加上右边线偏移量
     */
    protected void initItemCacheColGrid(List<JSONObject> pageJSON, IFPageItemCaches itemCaches, boolean isEndItem) {
        // For the end item, the height is the whole gridHeight when the grid is shorter than
        // showHeight; otherwise it is the page height plus PADDING_GAP converted from points (10,
        // or 1 after any SCALE_BOTH grid). The width includes the right border offset.
        if (!pageJSON.isEmpty()) {
            int firstRow = pageJSON.get(0).optInt("row");
            int endRow = pageJSON.get(pageJSON.size() - 1).optInt("row") + 1;
            int height = rowHeightList.getRangeValue(firstRow, endRow);
            int bottomPadding = IFDeviceUtils.point2MobilePix(getContext(), PADDING_GAP);
            int itemHeight = isEndItem ?
                    (gridHeight < showHeight) ? gridHeight : height + bottomPadding :
                    height;
            itemCaches.setItemHeight(itemHeight);
            itemCaches.setItemWidth(gridWidth + rightBorderOffset);
        }
    }


    /**
     * Hook that drops cells from row paging and item building; none are dropped here.
     */
    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        return false;
    }

    /**
     * Passes this grid to the first matching cell only; no match does nothing.
     */
    public void getSubmitResult(int col, int row, String value, String realvalue) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) {
                continue;
            }
            if (cell.getColumn() == col && cell.getRow() == row) {
                cell.getSubmitResult(value, realvalue, this);
                break;
            }
        }
    }

    /**
     * Returns true when no cell matches, so unknown positions count as having a status.
     */
    public boolean getSubmitStatus(int col, int row) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) {
                continue;
            }
            if (cell.getColumn() == col && cell.getRow() == row) {
                return cell.hasLastStatus();
            }
        }
        return true;
    }

    /**
     * Returns a new empty JSONObject rather than null when no cell matches.
     */
    public JSONObject getCellJSON(int col, int row) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) {
                continue;
            }
            if (cell.getColumn() == col && cell.getRow() == row) {
                return cell.getJSON();
            }
        }
        return new JSONObject();
    }

    /**
     * A cell is cleared when any entry in its dependence list names (col,row), either as a cell
     * reference parsed by IFColumnRow or as a widget name whose cell sits there. refreshUI runs
     * once for each cell with a non-empty list, whether or not it was cleared.
     */
    public void checkDependence(int col, int row) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) {
                continue;
            }
            List<String> list = cell.getDependence();
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (int i = 0, count = list.size(); i < count; i++) {
                String dependence = list.get(i);
                if (IFColumnRow.colFromString(dependence) == col && IFColumnRow.rowFromString(dependence) == row) {
                    cell.restoreData("");
                    break;
                } else {
                    IFCell cellFromName = getCellByWidgetName(dependence);
                    if (cellFromName != null && cellFromName.getRow() == row && cellFromName.getColumn() == col) {
                        cell.restoreData("");
                        break;
                    }
                }
            }
            this.refreshUI();
        }
    }

    /**
     * Exact, case-sensitive name match that returns the first hit; an empty name returns null
     * without scanning.
     */
    public IFCell getCellByWidgetName(String widgetName) {
        if (IFStringUtils.isEmpty(widgetName)) {
            return null;
        }
        for (IFCell cell : allCellsTmp) {
            if (IFStringUtils.equals(cell.getWidgetName(), widgetName)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * The cell's "value" object is changed in place and returned. The image scale ratios are
     * written only when absent, so later rebuilds keep the first ratio: an original chartWidth of
     * 200 with a rect width of 300 stores 1.5. Afterwards chartWidth and chartHeight hold the
     * rectangle's pixel size.
     */
    protected JSONObject createIFChart(JSONObject jsonObject, String sessionid, Rect rect) {
        JSONObject options = jsonObject.optJSONObject("value");
        try {
            options.put("startX", rect.left);
            options.put("startY", rect.top);
            // chartWidth
            double originalWidth = options.optDouble("chartWidth");
            if (originalWidth != 0 && !options.has("image_scale_width")) {
                options.put("image_scale_width", rect.width() / originalWidth);
            }
            // chartHeight
            double originalHeight = options.optDouble("chartHeight");
            if (originalHeight != 0 && !options.has("image_scale_height")) {
                options.put("image_scale_height", rect.height() / originalHeight);
            }
            options.put("chartWidth", rect.width());
            options.put("chartHeight", rect.height());
            options.put("sessionid", sessionid);
        } catch (JSONException ignore) {
            IFLogger.error("Error in createIFChart");
        }
        return options;
    }

    /**
     * Like the other setters below, this only reaches cells already in allCellsTmp, so it has
     * effect only after items are built.
     */
    public void initReportWidgetName(String reportWidgetName) {
        for (IFCell cell : this.allCellsTmp) {
            cell.setCurrentReportWidgetName(reportWidgetName);
        }
    }

    public void setSheetName(String sheetName) {
        for (IFCell cell : this.allCellsTmp) {
            cell.setSheetName(sheetName);
        }
    }

    public void setReportId(String reportName, int entryInfoId) {
        for (IFCell cell : this.allCellsTmp) {
            cell.setReportId(reportName, entryInfoId);
        }
    }

    public void setCurrentPn(int reportIndex) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) continue;
            cell.setCurrentPn(reportIndex);
        }
    }

    public void setCurrentReportSheetIndex(int sheetIndex) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) continue;
            cell.setCurrentReportSheetIndex(sheetIndex);
        }
    }

    public void initSubmitDataToWriteList(List<IFWriteDataNode> sList) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) continue;
            cell.initSubmitDataToWriteList(sList);
        }
    }

    /**
     * Returns the width scale; the height scale can differ after a constructor receives separate
     * scales.
     */
    public float getInitScale() {
        return initScaleWidth;
    }

    public float getInitScaleWidth() {
        return this.initScaleWidth;
    }

    public float getInitScaleHeight() {
        return this.initScaleHeight;
    }

    public float getMinScale() {
        return this.minScale;
    }

    public float getMaxScale() {
        return this.maxScale;
    }

    /**
     * Applies one value to both axes; the zoom range stays unchanged.
     */
    public void setInitScale(float initScale) {
        this.setInitScale(initScale, initScale);
    }

    public void setInitScale(float initScaleWidth, float initScaleHeight) {
        this.initScaleWidth = initScaleWidth;
        this.initScaleHeight = initScaleHeight;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public IFDoubleTapListener getPageViewDoubleTapListener() {
        return pageViewDoubleTapListener;
    }


    public void setScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (pageView != null) {
            pageView.setOnScrollListener(onScrollListener);
        }
    }

    /**
     * Requires the page view to have an adapter, because notifyDataSetChanged is called on it
     * directly.
     */
    public void refreshUI() {
        if (this.pageView != null) {
            this.pageView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Subclasses decide whether a column and row belong to this grid; nothing in this class calls
     * it.
     */
    public abstract boolean isCellInGrid(int col, int row);

    /**
     * Returns the first match or null; null registry entries are skipped.
     */
    public IFCell getCell(int col, int row) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) continue;
            if (cell.getColumn() == col && cell.getRow() == row) {
                return cell;
            }
        }
        return null;
    }

    public IFPageRecyclerView getPageView() {
        return pageView;
    }

    /**
     * "cv" and "pv" may each be a string or an array; a non-empty array is joined with commas,
     * e.g. ["a","b"] gives "a,b". A non-empty pv wins over cv, and values containing
     * "date_milliseconds" go through IFDateUtils.getTimeStr. Only the first "hy" entry updates the
     * hyperlink.
     */
    public void restoreCellData(JSONObject data) {
        int col = data.optInt("col");
        int row = data.optInt("row");
        String value = data.optString("cv");
        String pValue = data.optString("pv");
        JSONArray cValues = data.optJSONArray("cv");
        JSONArray pValues = data.optJSONArray("pv");
        if (cValues != null && cValues.length() > 0) {
            value = "";
            for (int i = 0; i < cValues.length(); i++) {
                value += cValues.opt(i);
                if (i < cValues.length() - 1) {
                    value += ",";
                }
            }
        }
        if (pValues != null && pValues.length() > 0) {
            pValue = "";
            for (int i = 0; i < pValues.length(); i++) {
                pValue += pValues.opt(i);
                if (i < pValues.length() - 1) {
                    pValue += ",";
                }
            }
        }
        if (IFStringUtils.isNotEmpty(pValue)) {
            value = pValue;
        }
        if (IFStringUtils.isNotBlank(value) && value.contains("date_milliseconds")) {
            value = IFDateUtils.getTimeStr(value);
        }
        restoreCellData(col, row, value);
        JSONArray paras = data.optJSONArray("hy");
        if (paras != null) {
            updateHyperlink(col, row, paras.optJSONObject(0));
        }
    }

    /**
     * Updates only the first matching cell.
     */
    public void updateHyperlink(int col, int row, JSONObject paras) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) {
                continue;
            }
            if (cell.getColumn() == col && cell.getRow() == row) {
                cell.updateHyperLink(paras);
                break;
            }
        }
    }

    /**
     * Returns the cell's real value, or an empty string when no cell matches.
     */
    public Object getCellData(int col, int row) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) {
                continue;
            }

            if (cell.getColumn() == col && cell.getRow() == row) {
                return cell.getCellRealValue();
            }

        }
        return "";
    }

    /**
     * 恢复cell的数据
     */
    public void restoreCellData(int col, int row, String value) {
        // Skips work entirely when no cells exist; otherwise it requests a redraw even when no
        // cell matched.
        if (allCellsTmp == null || allCellsTmp.isEmpty()) {
            return;
        }
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) {
                continue;
            }
            if (cell.getColumn() == col && cell.getRow() == row) {
                cell.restoreData(value);
                break;
            }
        }
        this.postInvalidate();

    }

    /**
     * 设置cell的数据
     *
     * @param col   列
     * @param row   行
     * @param value 值
     */
    public void setCellData(int col, int row, String value) {
        // Same lookup as restoreCellData but calls setData; a redraw is requested whether or not a
        // cell matched.
        if (allCellsTmp == null || allCellsTmp.isEmpty()) {
            return;
        }
        for (IFCell cell : this.allCellsTmp) {
            if (cell == null) {
                continue;
            }
            if (cell.getColumn() == col && cell.getRow() == row) {
                cell.setData(value);
                break;
            }
        }
        this.postInvalidate();
    }

    /**
     * reportUI is notified at once, while writeCell4JS is debounced: each call cancels and
     * restarts a single one-second timer, so a burst of changes produces one write a second after
     * the last call.
     */
    public void doSomeLinkAfterCellValueChangeInJS(int col, int row, String value) {
        reportUI.cellValueChangeInJs(col, row, "text", value, IFColumnRow.getStringWithColRow(col, row));
        if (sortTimer == null) {
            sortTimer = new CountDownTimer(1000, 1000) {
                // Taken once, when the timer is created; if that context is an Activity that is
                // finishing when the timer ends, the write is skipped.
                private WeakReference<Context> contextRef = new WeakReference<>(IFContextManager.getDeviceContext());

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    //防止对应actitiy销毁了.轮询会报错
                    if (contextRef.get() != null && contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isFinishing()) {

                    } else {
                        reportUI.writeCell4JS();
                    }
                }
            };
        } else {
            sortTimer.cancel();
        }
        sortTimer.start();
    }

    /**
     * Case-insensitive match, unlike the exact match in getCellByWidgetName; returns the first
     * matching cell's widget or null.
     */
    public IFBaseWidget getWidgetByName(String name) {
        for (IFCell cell : this.allCellsTmp) {
            if (cell != null && IFComparatorUtils.equalsNoCap(cell.getWidgetName(), name)) {
                return cell.getWidget();
            }
        }
        return null;
    }
}
