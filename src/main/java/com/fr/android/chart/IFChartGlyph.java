/*
 * A custom Android View that reads a chart JSON description into a frame (info), a plot, a legend
 * and a title, lays them out, and draws them. It also turns touches into chart actions. Every
 * touch goes through a GestureDetector and then a hit test: findLastOverGlyph asks parts in turn,
 * and they call back findWithGlyph and setDragTarget to set lastHover and draggingTarget. The
 * touch then becomes a drag, rotation, pinch zoom or click, and a click may store a hyperlink
 * string that doHyperlink turns into linked updates and pop-ups. New data arrives through
 * changeData, from restore, server callbacks or chartRelated; it re-parses the JSON, lays the
 * chart out again and animates it. The view is also its own IFChartHandler, so it can be the hover
 * or drag target when swiping between several charts, and initDimension must set bounds before
 * drawing or touch handling.
 */
package com.fr.android.chart;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.IFChartPlotFactory;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartChangeButtons;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFChartRestoreButton;
import com.fr.android.chart.shape.IFRoundChartRect;
import com.fr.android.form.IFZoomActivity;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.utils.IFChartManager;
import com.fr.android.platform.utils.IFChartUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.R;
import com.fr.android.script.IFHyperlink;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFMotionEventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 图表的抽象
 *
 */
@Keep
public class IFChartGlyph extends View implements GestureDetector.OnGestureListener,
        IFChartHandler, IFHyperLinkDynamicHandler, GestureDetector.OnDoubleTapListener,
        IFBaseChartGlyph {

    /**
     * Padding taken off the size in initDimension, with half of it added to x and y; at 0 the
     * inner bounds equal the given rectangle. Subclasses can change it through getDefaultPadding.
     */
    protected static final int DEFAULT_PADDING = 0;

    /**
     * Start and end of the "factor" value that startAnimation animates, so the factor runs 0 to
     * 100 over ANIMATE_TIME.
     */
    private static final int END_VALUE = 100;
    private static final int START_VALUE = 0;
    /**
     * Divisor in onDragEnd: a swipe must be longer than a quarter of the chart width before it
     * switches charts.
     */
    private static final int FOUR = 4;

    /**
     * dealAuto ignores refresh intervals shorter than this many seconds.
     */
    private static final int MIN_AUTO_SECOND = 2;
    /**
     * Angle limits in degrees for getZoomAngle, isInHorizon and isInVertical; the 60 and 150
     * limits are written as literals in those methods.
     */
    private static final int ANGLE120 = 120;
    private static final int ANGLE90 = 90;
    private static final int ANGLE45 = 45;
    private static final int ANGLE30 = 30;
    private static final int ANGLE360 = 360;
    private static final int ANGLE180 = 180;
    /**
     * Delay in milliseconds after a finger lifts before the runnable from startCountTime clears
     * the data tip.
     */
    private static final long DISAPPEAR_COUNT_TIME = 3000;
    /**
     * A report scale of exactly 1.0 means fonts are not rescaled; dealReportInitScale4FontSize
     * compares against this value.
     */
    private static final double DEFAULT_REPORT_INIT_SCALE = 1.0;
    /**
     * Length of the entrance and data-change animation in milliseconds.
     */
    private static final long ANIMATE_TIME = 800L;

    /**
     * Read from options "ecName" and sent with both the auto-refresh and the chart-link requests.
     */
    private String ecName;
    /**
     * 动画
     **/
    protected IFChartActionModel actionModel;

    /**
     * 画笔
     **/
    protected Paint paint = null;

    /**
     * 图表外框
     **/
    private IFChartRect bounds = null;

    /**
     * 图表外框属性
     **/
    protected IFGeneralInfo info;

    /**
     * Inner drawing rectangle, set together with bounds by initDimension. draw skips painting
     * unless width and height are larger than the padding, and the request methods send width and
     * height.
     */
    private double width = 0;
    private double height = 0;
    private double x = 0;
    private double y = 0;

    // 绘图区元素
    protected IFPlotGlyph plotGlyph;

    // 图例区域元素
    protected IFLegendGlyph legendGlyph;

    // 标题Glyph
    protected IFChartTitleGlyph titleGlyph;

    /**
     * 是否是左右滑动动的图表，需要切换图表
     */
    protected boolean isUseChangeChart = false;
    /**
     * 图表切换按钮
     */
    private IFChartChangeButtons changeButton;

    /**
     * 图片控件使用的外部图片
     */
    private boolean isImage = false;
    /**
     * When isImage is true and this bitmap is set, draw stretches it over the inner rectangle
     * instead of drawing the chart parts.
     */
    private Bitmap chartImage = null;

    /**
     * Created by initChartRestoreButton only when restoreOptions exist, and reset to null by
     * changeData. The hit test asks it first.
     */
    private IFChartRestoreButton chartRestorebutton;


    /**
     * 记录图表元素
     */
    protected ArrayList<IFWidget> widgets;

    /**
     * Set to true by findWithGlyph during a hit test; findOnMoveGlyph asks no further parts once
     * it is true.
     */
    boolean isFound;

    /**
     * Part found under the latest touch-down. It gets the move, rotate and click callbacks until
     * the next down.
     */
    protected IFChartHandler lastHover = null;
    /**
     * 是否按下
     */
    boolean isMouseDown = false;
    /**
     * Touch-down point in view coordinates. The raw version below is in screen coordinates, and
     * canDrag compares it against later raw positions.
     */
    protected IFPoint2D downPosition = null;
    protected IFPoint2D downRawPosition = null;

    /**
     * 拖放目标
     */
    private IFChartHandler draggingTarget = null;

    /**
     * 拖放标记
     */
    private boolean isDragging = false;
    /**
     * Set only when onLongPress starts a drag. isInterceptTouchEvent keeps move events for such
     * drags away from the parent.
     */
    private boolean isLongPressStart = false;
    /**
     * Set through setDisTouchMove, for example by a pinch-zoom move, so that ACTION_MOVE reports
     * the event as consumed. Touch-up, cancel and pointer-up clear it.
     */
    private boolean disTouchMove = false;

    /**
     * 是否需要不带动画地重新布局刷新
     */
    private boolean needRefreshNoAnimate = false;

    /**
     * 点击得到的超链接
     **/
    private String hyperlink = "";

    /**
     * Same object as this, so self.field and field name one field; callbacks and the hit test
     * write through it.
     */
    private IFChartGlyph self = this;

    /**
     * 是否只做关联
     */
    private boolean doRelateOnly = false;

    /**
     * 是否正在放大缩小
     */
    private boolean isZooming = false;

    /**
     * 缩放时两根手指按下时的位置
     */
    private IFPoint2D firstDown = null;
    /**
     * Finger positions at the start of a pinch. Their distance is the baseline for every scale
     * factor until the pinch ends.
     */
    private IFPoint2D secondDown = null;
    // 统计数据点消失时间
    private Handler timeHandler = null;
    private Runnable timeRunnable = null;
    /**
     * When true, each touch-up schedules the data tip to be cleared after DISAPPEAR_COUNT_TIME.
     * The main constructor sets it when the x axis shows labels.
     */
    private boolean isDataTipDisappear = false;


    /**
     * Parts call this from onClick; clickHandler resets the flag before each click and runs
     * startAnimation(actionModel) afterwards if it was set.
     */
    public void setNeedAnimateDraw(boolean needAnimateDraw) {
        this.needAnimateDraw = needAnimateDraw;
    }

    private boolean needAnimateDraw = false;


    /**
     * Animators still running. startAnimation ends and clears all of them before it starts a new
     * one, and each animator removes itself when it ends.
     */
    private List<ObjectAnimator> animationMananger = new ArrayList<ObjectAnimator>();

    /**
     * 图表手势分析
     */
    private GestureDetector gestureDetector;

    /**
     * Scale factors used by currentPageBounds for hit testing. When both are 1, bounds is returned
     * as it is.
     */
    private transient float pageScaleWidth = 1;
    private transient float pageScaleHeight = 1;

    /**
     * Report scale kept so that changeData can apply the same font scaling to new JSON. Scaling
     * only happens when widgetName is empty.
     */
    private double reportInitScaleWidth = DEFAULT_REPORT_INIT_SCALE;

    private double reportInitScaleHeight = DEFAULT_REPORT_INIT_SCALE;

    /**
     * Image scale from options "image_scale_width" and "image_scale_height", written into the
     * series background JSON before parsing.
     */
    private double imageInitScaleWidth = DEFAULT_REPORT_INIT_SCALE;

    private double imageInitScaleHeight = DEFAULT_REPORT_INIT_SCALE;

    /**
     * Rhino context and scope passed to the hyperlink factory when pop-up hyperlinks are built.
     */
    protected Context jsCx;
    protected Scriptable parentScope;
    /**
     * The first draw lays the chart out and starts the entrance animation instead of painting.
     */
    private boolean isFirstDraw = true;
    private CountDownTimer autoRefreshTimer = null;

    /**
     * 图表类型是否支持
     */
    private boolean plotTypeSupport = true;

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public void setChartImage(Bitmap bitmap) {
        this.chartImage = bitmap;
    }

    private String sessionID;
    /**
     * A non-empty widget name turns off font scaling and enables relate actions on phones. It also
     * limits pinch zoom to the zoom page and lets double-tap open that page.
     */
    protected String widgetName;
    /**
     * Deep copy of the first chartAttr, taken before any scaling rewrites the JSON; restore
     * reapplies a new copy each time.
     */
    private JSONObject restoreOptions;

    /**
     * Builds a chart with default frame, legend and title but no plot. bounds stays null until
     * initDimension runs.
     */
    public IFChartGlyph(android.content.Context context) {
        super(context);
        initOptions4BI();
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        setLongClickable(true);
    }

    /**
     * 图表的构造函数
     */
    public IFChartGlyph(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, String widgetName) {
        // Uses one scale for both width and height.
        this(context, jsCx, parentScope, options, DEFAULT_REPORT_INIT_SCALE, sessionID, widgetName);
    }

    /**
     * 图表的构造函数
     */
    public IFChartGlyph(android.content.Context context, Context jsCx, Scriptable parentScope, String sessionID, String widgetName) {
        // Builds a chart without options, so the main constructor returns early and parses no
        // parts. The GIS hyperlink helpers use this form to get a hyperlink handler.
        this(context, jsCx, parentScope, null, sessionID, widgetName);

    }


    public IFChartGlyph(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject options, double reportInitScale, String sessionID, String widgetName) {
        // Copies the single scale into both the width and the height factors.
        this(context, jsCx, parentScope, options, reportInitScale, reportInitScale, sessionID, widgetName);
    }

    public IFChartGlyph(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject options, double reportInitScaleWidth,
                        double reportInitScaleHeight, String sessionID, String widgetName) {
        super(context);
        this.widgetName = widgetName;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        // Without options or chartAttr, nothing is parsed and no GestureDetector is made, so
        // onTouchEvent skips the detector for such charts.
        if (options == null || (options.optJSONObject("chartAttr") == null)) {
            return;
        }

        ecName = options.optString("ecName");
        imageInitScaleWidth = options.optDouble("image_scale_width", 1D);
        imageInitScaleHeight = options.optDouble("image_scale_height", 1D);
        JSONObject chartAttr = options.optJSONObject("chartAttr");
        this.reportInitScaleWidth = reportInitScaleWidth;
        this.reportInitScaleHeight = reportInitScaleHeight;
        // The copy is taken before initChartJSON because the scaling steps change font sizes and
        // background entries inside chartAttr itself. Because the copy keeps the unscaled values,
        // a later restore does not scale twice.
        restoreOptions = copyOptions(chartAttr);
        initChartJSON(chartAttr, reportInitScaleWidth, reportInitScaleHeight);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        setLongClickable(true);

        // If the x axis shows labels, data tips fade after a touch. Otherwise the axis label is
        // turned off as well.
        if (getPlotGlyph() != null && getPlotGlyph().getxAxisGlyph() != null) {
            if (getPlotGlyph().getxAxisGlyph().isShowAxisLabel()) {
                isDataTipDisappear = true;
            } else {
                // 当X轴未勾选显示标签时，不显示
                getPlotGlyph().getxAxisGlyph().setShowLabel(false);
            }
        }

        // Maps build their legend items from the plot, and only when a visible, placed legend
        // exists.
        if (plotGlyph != null && plotGlyph.isSvgMap() && !noShowLegend()) {
            // 地图初始化图例项
            initLegentItem();
        }
    }

    /**
     * True when there is no legend, it is hidden, or its position is null or IFPosition.NULL.
     */
    private boolean noShowLegend() {
        return legendGlyph == null || !legendGlyph.isVisible() || (legendGlyph.getPosition() == null || legendGlyph.getPosition() == IFPosition.NULL);
    }

    /**
     * Applies on phones only. In portrait any position other than TOP becomes BOTTOM; in landscape
     * the legend always goes to the right. On pads the position is left as parsed.
     */
    protected void dealPosition4MobileLegendGlyph() {
        if (legendGlyph != null && IFDeviceUtils.isPhone()) {
            if (IFDeviceUtils.isPortrait(IFContextManager.getDeviceContext())) {
                if (legendGlyph.getPosition() != IFPosition.TOP) {
                    legendGlyph.setPosition(IFPosition.BOTTOM);
                }
            } else {
                // 横屏时手机中的图例显示在右侧
                legendGlyph.setPosition(IFPosition.RIGHT);
            }
        }
    }

    /**
     * Meter plots get no legend; every other plot type gets one built from "legendGlyph", which
     * may be absent. The phone position rule is then applied.
     */
    private void initLegendGlyph(JSONObject attrs) {
        if (attrs != null) {
            if (IFComparatorUtils.equals("MeterPlotGlyph", attrs.optString("plotType"))) {
                // 仪表盘没有图例
                legendGlyph = null;
            } else {
                legendGlyph = new IFLegendGlyph(attrs.optJSONObject("legendGlyph"));
            }
            dealPosition4MobileLegendGlyph();
        }
    }

    /**
     * Defaults for the no-options constructor, so drawing and hit testing find a frame, legend and
     * title.
     */
    private void initOptions4BI() {
        info = new IFGeneralInfo();
        legendGlyph = new IFLegendGlyph();
        titleGlyph = new IFChartTitleGlyph();
    }

    /**
     * Does nothing unless the chart was built from options. It passes a new copy, because parsing
     * and scaling change the JSON they are given.
     */
    public void restore() {
        if (restoreOptions != null) {
            changeData(copyOptions(restoreOptions), IFChartActionModel.NOANIMATE);
        }
    }

    /**
     * Round-trips through a JSON string to get a deep copy; if parsing fails, the same object is
     * returned.
     */
    private static JSONObject copyOptions(JSONObject options) {
        try {
            return new JSONObject(options.toString());
        } catch (JSONException e) {
            return options;
        }
    }

    /**
     * Returns true (consumed) for a down inside the chart, for pointer down and up, and for moves
     * while a swipe, drag or rotation is running. Up and cancel return false. The gesture detector
     * sees every event first, so long press, scroll and double tap are found on the full stream.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsumed = false;
        int action = MotionEventCompat.getActionMasked(event);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:// 手指点下屏幕时触发
                // 点中背景时，不能触发图表旋转
                if (currentPageBounds().isContains(event.getX(), event.getY())) {
                    // A down inside the chart runs the hit test. stopCountTime cancels a pending
                    // tip reset so the tip does not vanish during the new touch.
                    touchStart(event);
                    stopCountTime();
                    isConsumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Drag end and click come first; then the tip-reset timer starts.
                touchEnd(event);
                startCountTime();
                // 开始计时,3秒后消失
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 多点触控
                touchZoomDown(event);
                // 多指操作时要consume
                isConsumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                // A move counts as consumed while zooming, during a chart swipe that canDrag
                // allows, or while the plot rotates.
                if (disTouchMove || (isDragging && canDrag(event)) || (plotGlyph != null && plotGlyph.isRotating())) {
                    isConsumed = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchZoomUp(event);
                isConsumed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the flags without a drag end or a click.
                clearFlagsOnTouchEnd();
                break;
            default:
                break;

        }
        return isConsumed;
    }


    /**
     * When this chart wants the gesture, the parent is told not to intercept; otherwise the parent
     * may take it, for example to scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 父容器禁止拦截touch事件，只要子view可以处理，就不会被拦截
        if (!isInterceptTouchEvent(event)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }

    // 切换显示第几个图表
    @Override
    public void setSelectIndex(int index) {
        // changeButton exists only after initMoreChartsChangeButton ran with a painter ID and more
        // than one chart.
        changeButton.setShowIndex(index);
    }

    private void touchStart(MotionEvent event) {
        if (event != null) {
            mouseDownHandler(event);
        }
    }

    /**
     * True means the parent may take the event. Touches outside the chart return true. With
     * several charts, a down returns false. A move returns false only while zooming, when canDrag
     * allows a swipe, or during a long-press drag; every other move returns true, so a swipe past
     * the last chart goes to the parent. In the remaining cases, zooming or dragging keeps the
     * event, the hovered part decides through isSupportRotate, and no hover returns true.
     */
    public boolean isInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;

        if (!currentPageBounds().isContains(event.getX(), event.getY())) {
            // 点中背景时，不能触发图表旋转
            return true;
        } else if (chartCount > 1) {
            // 如果是切换的图表
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return intercept;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (isZooming || canDrag(event) || ((isDragging && isLongPressStart))) {
                    return intercept;
                } else {
                    return true;
                }
            }
        }

        if (isZooming || isDragging) {
            intercept = false;
        } else if (lastHover != null) {
            intercept = !lastHover.isSupportRotate(fixedPosition(event), this);
        } else {
            intercept = true;
        }

        return intercept;

    }

    /**
     * Order matters: the hit test sets lastHover, the hovered part then names its drag target
     * through setDragTarget, and only then can a drag start.
     */
    private void mouseDownHandler(MotionEvent event) {
        downPosition = fixedPosition(event);
        downRawPosition = fixedRawPosition(event); // 用于判断切换图表
        isMouseDown = true;

        // 处理点
        findLastOverGlyph(downPosition);

        if (lastHover != null) {
            lastHover.findDragTargetGlyph(this);
        }

        dragStartHandler(downPosition);
    }

    /**
     * Only a running drag gets onDragEnd; the flags are cleared on every touch-up.
     */
    private void mouseUpHandler(MotionEvent event) {

        if (isDragging) {
            dragEndHandler(event);
        }
        clearFlagsOnTouchEnd();
    }

    /**
     * Resets all per-touch flags and the plot's event state, for both a normal lift and a cancel.
     */
    private void clearFlagsOnTouchEnd() {
        isDragging = false;
        isMouseDown = false;
        disTouchMove = false;
        isLongPressStart = false;

        clearWhenMouseUp();
    }

    private void clearWhenMouseUp() {

        if (plotGlyph != null) {
            plotGlyph.resetEvent();
        }
    }

    /**
     * A drag starts only if the hit test found a target and that target reports isDragEnable.
     */
    private void dragStartHandler(IFPoint2D mousePos) {
        if (isMouseDown && lastHover != null) {
            if (draggingTarget != null) {
                if (draggingTarget.isDragEnable()) {
                    isDragging = true;
                    draggingTarget.onDragStart(mousePos, this);
                }
            }
        }
    }

    /**
     * The target gets the down position and the lift position, and then it is cleared so the next
     * touch starts without one.
     */
    private void dragEndHandler(MotionEvent event) {
        IFPoint2D pos = fixedPosition(event);
        if (downPosition != null && draggingTarget != null) {
            draggingTarget.onDragEnd(downPosition, pos, self);
        }

        isDragging = false;
        draggingTarget = null;
    }

    /**
     * A click needs less than 200 ms between this up event and its down. For example, 150 ms
     * clicks, while a 250 ms hold releases without clicking. Rotation end goes to lastHover on
     * every lift.
     */
    private void touchEnd(MotionEvent event) {
        mouseUpHandler(event);
        if (event.getEventTime() - event.getDownTime() < 200) {
            clickHandler(event);
        }

        if (lastHover != null) {
            lastHover.onRotateEnd(downPosition, fixedPosition(event), self);
        }

    }

    /**
     * Zoom starts only when the plot supports it and exactly two pointers are both inside the plot
     * bounds. The start points are stored even when isZooming stays false.
     */
    private void touchZoomDown(MotionEvent event) {
        if (plotGlyph == null || !plotGlyph.isSupportZoom()) {
            return;
        }
        if (event.getPointerCount() == 2) {
            float x1 = event.getX(0);
            float y1 = event.getY(0);
            float x2 = event.getX(1);
            float y2 = event.getY(1);
            if (plotGlyph.getBounds().isContains(x1, y1) && plotGlyph.getBounds().isContains(x2, y2)) {
                // 没有组件名或从放大页进入时才可以双指缩放
                if (!IFStringUtils.isNotEmpty(widgetName) || reportFromZoom) {
                    // Zooming is allowed when there is no widget name or the chart is on the zoom
                    // page.
                    isZooming = true;
                } else {
                    isZooming = false;
                }

                firstDown = new IFPoint2D(x1, y1);
                secondDown = new IFPoint2D(x2, y2);
            }

        }
    }

    /**
     * Each move scales against the starting finger distance, not the last move. For example,
     * fingers 100 px apart side by side (angle 0) that are now 150 px apart give scaleX 1.5 and
     * scaleY 1. At 75 degrees only scaleY changes, and at 45 degrees both change.
     */
    private void touchZoomingWhenMove(MotionEvent event) {
        if (plotGlyph == null) {
            return;
        }
        if (isZooming) {
            float dx = (float) (firstDown.getX() - secondDown.getX());
            float dy = (float) (firstDown.getY() - secondDown.getY());
            float oldLength = (float) Math.sqrt(dx * dx + dy * dy);
            float newLength = IFMotionEventHelper.get2PointerDistance(event);
            float scaleX = 1;
            float scaleY = 1;
            // 横向放大缩小
            double angle = getZoomAngle() % ANGLE360;
            // Angles from 30 to 60 degrees fall to the diagonal branch, which scales both axes
            // equally.
            if (isInHorizon(angle)) {
                //横向缩放系数
                scaleX = newLength / oldLength;
            } else // 纵向放大缩小
                if (isInVertical(angle)) {
                    scaleY = newLength / oldLength;
                } else {
                    //斜向时，需要同时计算X，Y 轴的缩放系数
                    scaleX = newLength / oldLength;
                    scaleY = newLength / oldLength;
                }

            // Axis ranges are reset and old animation shapes dropped before the plot is resized.
            // Axes are then laid out before series, as in refreshLayoutAndChangeAxis.
            reInitAxisMinMax();
            plotGlyph.getAnimationsShapes().clearShapes();
            plotGlyph.changePlotBoundsWhenScale(scaleX, scaleY);
            plotGlyph.layoutAxisGlyph();
            plotGlyph.layoutDataSeriesGlyph();
            refreshChartView();
            // Marks later moves as consumed so the parent does not scroll during the pinch.
            setDisTouchMove(true);
        }
    }

    /**
     * Inclusive range from 60 to 120 degrees counts as a vertical pinch.
     */
    private boolean isInVertical(double angle) {
        return angle >= 60 && angle <= ANGLE120;
    }

    /**
     * 0 to 30 or 150 to 180 degrees counts as horizontal; getZoomAngle itself only returns 0 to
     * 90.
     */
    private boolean isInHorizon(double angle) {
        return (angle >= 0 && angle <= ANGLE30) || (angle >= 150 && angle <= ANGLE180);
    }

    /**
     * True on a pad, with no widget name, in landscape, or when the plot asks for a single data
     * tip.
     */
    public boolean isSingleTipLabelOrDouble() {
        return IFDeviceUtils.isPad() || IFStringUtils.isEmpty(widgetName) || IFDeviceUtils.isLandScape(getContext()) ||
                (plotGlyph != null && plotGlyph.isJustSingleDataTip());
    }

    // 放大缩小的时候的双指连线角度
    private double getZoomAngle() {
        // Uses the absolute arctangent of dy/dx, in degrees, so the result is between 0 and 90.
        // Equal x values give 90 without dividing by zero, and no recorded points give 45, the
        // diagonal case. For example, (0,0) and (100,100) give 45.
        double zoomAngle;
        if (firstDown != null && secondDown != null) {
            double x1 = firstDown.getX();
            double y1 = firstDown.getY();
            double x2 = secondDown.getX();
            double y2 = secondDown.getY();

            if (x1 == x2) {
                zoomAngle = ANGLE90;
            } else {
                zoomAngle = Math.abs(Math.atan((y1 - y2) / (x1 - x2)) * ANGLE180 / Math.PI);
            }
        } else {
            zoomAngle = ANGLE45;
        }
        return zoomAngle;
    }

    /**
     * Computes the final factors the same way as a move, but hands them to the plot through
     * changeHasScale and then lays out fully. The pinch state is cleared even when no zoom was
     * running.
     */
    private void touchZoomUp(MotionEvent event) {
        if (isZooming && firstDown != null && secondDown != null) {
            float dx = (float) (firstDown.getX() - secondDown.getX());
            float dy = (float) (firstDown.getY() - secondDown.getY());
            float oldLength = (float) Math.sqrt(dx * dx + dy * dy);
            float newLength = IFMotionEventHelper.get2PointerDistance(event);
            float scaleX = 1;
            float scaleY = 1;
            // 横向放大缩小
            double angle = getZoomAngle() % ANGLE360;
            if (isInHorizon(angle)) {
                //横向缩放系数
                scaleX = newLength / oldLength;
            } else // 纵向放大缩小
                if (isInVertical(angle)) {
                    scaleY = newLength / oldLength;
                } else {
                    //斜向时，需要同时计算X，Y 轴的缩放系数
                    scaleX = newLength / oldLength;
                    scaleY = newLength / oldLength;
                }

            // 记录横向和纵向缩放系数
            plotGlyph.changeHasScale(scaleX, scaleY);

            refreshLayoutAndChangeAxis();
        }
        isZooming = false;
        firstDown = null;
        secondDown = null;
        disTouchMove = false;

    }

    /**
     * The refresh flags and hyperlink are cleared before onClick. During onClick the hovered part
     * may call getClickAttr, setNeedRefreshNoAnimate or setNeedAnimateDraw, and the results are
     * used afterwards.
     */
    private void clickHandler(MotionEvent event) {
        self.needRefreshNoAnimate = false;// 默认不刷新
        self.needAnimateDraw = false;// 默认不刷新
        self.hyperlink = null;
        if (lastHover != null) {
            IFPoint2D mousePos = fixedPosition(event);
            lastHover.onClick(mousePos, self);
            doHyperlink(event);
            if (needRefreshNoAnimate) {
                refreshLayoutAndChangeAxis();
            }
            if (needAnimateDraw) {
                startAnimation(actionModel);
            }
        }
    }

    /**
     * When offline, a red notice is shown and nothing else runs. Otherwise the string is parsed as
     * a JSON array, linked reports and charts are updated, and a pop-up follows unless
     * doRelateOnly is set. Parse errors are only logged.
     */
    private void doHyperlink(MotionEvent event) {
        if (IFStringUtils.isNotEmpty(hyperlink)) {
            if (IFAppConfig.isOfflineUse()) {
                IFUITopMessager.topInfo(getContext(), IFResourceUtil.getStringById(R.string.fr_not_available_offline_state), IFUIConstants.TEXT_COLOR_RED);
                return;
            }
            try {
                JSONArray arrays = new JSONArray(this.hyperlink);
                dealRelateModule(arrays, widgetName, sessionID);
                if (!doRelateOnly) {
                    dealHyperlink(hyperlink);
                }
            } catch (Exception e) {
                IFLogger.error("Error in new JSONArray Hyperlink");
            }
        }
    }

    /**
     * Keeps entries whose type is not a related module. If reading an entry fails, the loop stops
     * and the entries collected so far are returned.
     */
    private JSONArray getHyperLinkWithoutWidgetRelate(JSONArray array) {
        JSONArray result = new JSONArray();
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                if (!IFHyperlinkFactory.isRelatedModule(obj.optString("type"))) {
                    result.put(obj);
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in new JSONArray Hyperlink");
        }
        return result;
    }


    /**
     * 处理返回JSONArray中的组件联动
     *
     * @param array      组件联动数据
     * @param widgetName 组件名字
     * @param sessionID  报表session
     */
    public static void dealRelateModule(JSONArray array, String widgetName, String sessionID) {
        ArrayList<String> dep = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);

            if (IFHyperlinkFactory.isRelatedModule(obj.optString("type"))
                    || IFHyperlinkFactory.isChartRelated(obj.optString("type"))) {
                String targetRelated = "";
                if (obj.has("related")) {
                    // 超级链接是报表块元素联动
                    targetRelated = obj.optString("related");
                } else if (obj.has("relateName")) {
                    // 超级链接是图表块元素联动
                    targetRelated = obj.optString("relateName");
                }
                dep.add(targetRelated.toLowerCase());

                // 只处理图表块图表
                IFChartManager.changeParameter4Form(targetRelated, obj.optString("parameters"), sessionID);

                // 联动的时候进行参数设值
                IFLinkManager.dealRelateReport(targetRelated, obj.optString("parameters"), sessionID);
            }
        }

        // 穿透过来的组件请求对应的联动关系之后也要设控件的联动
        if (!IFDeviceUtils.isPad() && IFStringUtils.isNotEmpty(widgetName)) {
            IFLinkManager.dealRelateAction4Phone(widgetName.toLowerCase(), dep, sessionID);
        }
    }

    /**
     * 给GisChart使用
     *
     * @param context
     * @param jsCx
     * @param parentScope
     * @param sessionID
     * @param arrays         超级链接数组
     * @param current        上一层 或者当前组件name 为了联动关联
     */
    public static void doHyperlink4Gis(android.content.Context context, Context jsCx,
                                       Scriptable parentScope, String sessionID, JSONArray arrays, String current) {
        dealRelateModule(arrays, current, sessionID);

        IFHyperlink[] hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, parentScope, sessionID, arrays,
                new IFChartGlyph(context, jsCx, parentScope, sessionID, current));
        IFHyperlinkPopUI.popHyperlinkRelated(context, hyperlinks);
    }

    /**
     * 给地图组件使用, 只弹超级链接，不做关联表联动的事情
     *
     * @param context
     * @param jsCx
     * @param parentScope
     * @param sessionID
     * @param arrays
     * @param current
     */
    public static void doHyperlink4GisClickHyper(android.content.Context context, Context jsCx, Scriptable parentScope,
                                                 String sessionID, JSONArray arrays, String current) {
        IFHyperlink[] hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, parentScope, sessionID, arrays,
                new IFChartGlyph(context, jsCx, parentScope, sessionID, current));
        IFHyperlinkPopUI.popHyperlinkNoRelated(context, hyperlinks);
    }

    /**
     * Drops the related-module entries, which dealRelateModule already handled, before building
     * the pop-up.
     */
    public void dealHyperlink(String hyperlink) {
        try {
            JSONArray arrays = getHyperLinkWithoutWidgetRelate(new JSONArray(hyperlink));
            IFHyperlink[] hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(getContext(), jsCx, parentScope, sessionID, arrays, this);
            IFHyperlinkPopUI.popHyperlink(getContext(), hyperlinks);
        } catch (JSONException e) {
            IFLogger.error("Error in new JSONArray Hyperlink");
        }
    }

    private void touchMove(MotionEvent event) {
        // While a pinch is running, moves change the scale; otherwise they go to drag and
        // rotation.
        if (isZooming) {
            touchZoomingWhenMove(event);
        } else {
            mouseMoveHandler(event);
        }
    }

    /**
     * During a drag both the target and lastHover get the move; during rotation only lastHover
     * does. In any other case the move is ignored.
     */
    private void mouseMoveHandler(MotionEvent event) {
        IFPoint2D mousePos = fixedPosition(event);

        if (draggingTarget != null && isDragging) {
            draggingTarget.doOnMove(downPosition, mousePos, this);
            if (lastHover != null) {
                lastHover.doOnMove(downPosition, mousePos, this);
            }
        } else if (plotGlyph != null && plotGlyph.isRotating()) {
            if (lastHover != null) {
                lastHover.doOnMove(downPosition, mousePos, this);
            }
        }
    }


    /**
     * 刷新不重新布局和轴的变化
     */
    public void refreshNoLayoutNoChangeAxis() {
        // Only invalidates; layout and axes stay as they are.
        refreshChartView();
    }

    /**
     * 刷新重新布局和轴的变化
     */
    public void refreshLayoutAndChangeAxis() {

        // Axis ranges are recomputed, all shapes are dropped, and the plot is laid out again with
        // factors 1, 1, axes first and series second. The view is invalidated afterwards.
        reInitAxisMinMax();
        if (plotGlyph != null) {
            plotGlyph.getAnimationsShapes().clearShapes();
            plotGlyph.clearShapes();
            plotGlyph.changePlotBoundsWhenScale(1, 1);
            plotGlyph.layoutAxisGlyph();
            plotGlyph.layoutDataSeriesGlyph();
        }

        refreshChartView();
    }

    /**
     * 重新设置坐标轴的最大最小值
     */
    private void reInitAxisMinMax() {
        if (plotGlyph != null) {
            plotGlyph.refreshAxisGlyph();
        }
    }

    /**
     * Removes the series from both plot and legend only when their counts match, then renumbers.
     * Legend colours and the whole layout are refreshed in either case.
     */
    public void refreshLegendLabelAfterSeriesDrag(IFDataSeries dataSeries) {
        if (legendGlyph != null && plotGlyph != null && legendGlyph.getItems() != null) {
            if (plotGlyph.getSeriesSize() == legendGlyph.getItems().length) {
                plotGlyph.removeSeries(dataSeries);
                legendGlyph.removeSeries(dataSeries);

                plotGlyph.change4SeriesIndex();
                legendGlyph.change4SeriesName(plotGlyph);
            }

            legendGlyph.synchronizeLegendColorWithSeries(plotGlyph.getPlotFillStyle(), plotGlyph.getSeriesSize());
            IFChartGlyphLayout.doLayout(paint, this);
        }
    }

    public boolean isHasFound() {
        return isFound;
    }

    /**
     * Asks the restore button first, then the plot, then the legend; the first to call
     * findWithGlyph wins. The chart itself is the fallback, so lastHover is never null after a hit
     * test.
     */
    private void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        if (chartRestorebutton != null && !event.isFound) {
            chartRestorebutton.findOnMoveGlyph(mousePos, event);
        }
        if (plotGlyph != null && !event.isFound) {
            plotGlyph.findOnMoveGlyph(mousePos, event);
        }
        if (legendGlyph != null && !event.isFound) {
            legendGlyph.findOnMoveGlyph(mousePos, event);
        }

        if (!event.isFound) {
            findWithGlyph(this);
        }
    }

    /**
     * Resets the found state, hover, drag target and refresh flags, then runs the search. The
     * copies from self are reflexive because self is this.
     */
    protected void findLastOverGlyph(IFPoint2D point2D) {
        self.isFound = false;// 初始化
        self.lastHover = null;
        self.draggingTarget = null;
        self.isMouseDown = this.isMouseDown;

        // 默认不刷新
        self.needRefreshNoAnimate = false;
        self.needAnimateDraw = false;
        findOnMoveGlyph(point2D, self);
        lastHover = self.lastHover;
        isFound = self.isFound;
    }

    /**
     * Touch position in view coordinates.
     */
    protected IFPoint2D fixedPosition(MotionEvent event) {
        return new IFPoint2D(event.getX(), event.getY());
    }

    /**
     * Screen coordinates, which do not change when the view moves, for comparing swipe distances.
     */
    protected IFPoint2D fixedRawPosition(MotionEvent event) {
        return new IFPoint2D(event.getRawX(), event.getRawY());
    }

    /**
     * Callback for parts the touch hits; the first caller in findOnMoveGlyph ends the search.
     */
    public void findWithGlyph(IFChartHandler glyph) {
        isFound = true;
        lastHover = glyph;
    }

    /**
     * Stores the hyperlink JSON array string that a clicked part reports; doHyperlink reads it
     * after onClick.
     */
    public void getClickAttr(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setDragTarget(IFChartHandler series) {
        draggingTarget = series;
    }

    /**
     * With padding 0, x=10, y=20, width=400 and height=300, bounds is (10,20,400,300). With
     * padding 10 it becomes (15,25,390,290), since 10/2 is 5. A round border swaps in a rounded
     * rectangle, and then all parts are laid out.
     */
    public void initDimension(double x, double y, double width, double height) {
        // 图表内部画图部分的范围

        double innerWidth = width - getDefaultPadding();
        double innerHeight = height - getDefaultPadding();

        double innerX = x + getDefaultPadding() / 2;
        double innerY = y + getDefaultPadding() / 2;

        bounds = new IFChartRect(innerX, innerY, (int) innerWidth, (int) innerHeight);
        this.x = innerX;
        this.y = innerY;
        this.width = innerWidth;
        this.height = innerHeight;
        if (info != null) {
            markeSureBounds();
        }

        if (paint == null) {
            paint = new Paint();
        }
        IFChartGlyphLayout.doLayout(paint, this);

    }

    protected int getDefaultPadding() {
        return DEFAULT_PADDING;
    }

    /**
     * Returns bounds itself at scale 1; otherwise a new rectangle with position and size
     * multiplied by the page scale.
     */
    private IFChartRect currentPageBounds() {
        if ((pageScaleWidth == 1) && (pageScaleHeight == 1)) {
            return bounds;
        }

        double rectX = bounds.getX() * pageScaleWidth;
        double rectY = bounds.getY() * pageScaleHeight;
        double rectWidth = bounds.getWidth() * pageScaleWidth;
        double rectHeight = bounds.getHeight() * pageScaleHeight;

        return new IFChartRect(rectX, rectY, rectWidth, rectHeight);
    }

    public IFChartRect getBounds() {
        return bounds;
    }

    /**
     * Same rectangle with rounded corners when the frame asks for a round border.
     */
    private void markeSureBounds() {
        if (info.isRoundBorder()) {
            bounds = new IFRoundChartRect(x, y, width, height);
        }
    }

    /**
     * Returns IFLine.NONE when there is no frame info.
     */
    public IFLine getBorderStyle() {
        return info == null ? IFLine.NONE : info.getBorderStyle();
    }

    public boolean isUseChangeChart() {
        return isUseChangeChart;
    }

    public void setUseChangeChart(boolean isUseChangeChart) {
        this.isUseChangeChart = isUseChangeChart;
    }


    protected void initChartJSON(JSONObject attrs, double reportInitScale) {
        initChartJSON(attrs, reportInitScale, reportInitScale);
    }

    /**
     * Fonts and image scales are written into the JSON before parsing so the new parts read the
     * scaled values. A null plot from the factory triggers the support check.
     * IFChartUtils.preStyle is static and shared, and it is set or cleared on every parse.
     */
    protected void initChartJSON(JSONObject attrs, double reportInitScaleWidth, double reportInitScaleHeight) {
        if (attrs != null) {
            if (IFStringUtils.isEmpty(widgetName)) {
                //非块模式下 缩放字体
                dealReportInitScale4FontSize(attrs, reportInitScaleWidth, reportInitScaleHeight);
            }
            dealImageInitScale(attrs, imageInitScaleWidth, imageInitScaleHeight);
            isUseChangeChart = attrs.optBoolean("isUseChangeChart");
            this.info = new IFGeneralInfo(attrs.optJSONObject("info"));

            initLegendGlyph(attrs);
            initTitleGlyph(attrs);

            plotGlyph = IFChartPlotFactory.createPlotGlyph(attrs
                            .optJSONObject("plotGlyph"), attrs.optString("plotType"),
                    this);

            if (plotGlyph == null) {
                checkPlotTypeSupport(attrs);
            }

            JSONObject currentStyle = attrs.optJSONObject("currentStyle");
            if (currentStyle != null) {
                IFChartUtils.preStyle = new IFChartAttrFillStyle(currentStyle);
            } else {
                IFChartUtils.preStyle = null;
            }
        }
    }

    /**
     * Replaces the title with one built from "titleGlyph", which may be absent.
     */
    protected void initTitleGlyph(JSONObject attrs) {
        if (attrs != null) {
            titleGlyph = new IFChartTitleGlyph(attrs.optJSONObject("titleGlyph"));
        }
    }

    /**
     * A "chartType" key gets the message for new chart types. A missing "plotType" or a non-empty
     * one gets the unsupported-type message. In both cases the legend is dropped and drawing
     * stops, and plotTypeSupport is only ever set to false here.
     */
    protected void checkPlotTypeSupport(JSONObject attrs) {
        if (attrs.has("chartType")) {
            legendGlyph = null;
            IFUIMessager.error(getContext(), IFResourceUtil.getStringById(R.string.fr_chart_new_to_use_h5));
            plotTypeSupport = false;
        } else if (!attrs.has("plotType") || IFStringUtils.isNotEmpty(attrs.optString("plotType"))) {
            legendGlyph = null;
            IFUIMessager.error(getContext(), IFResourceUtil.getStringById(R.string.fr_chart_type_not_supported) + attrs.optString("plotType"));
            plotTypeSupport = false;
        }
    }

    /**
     * Skipped when either scale is zero or negative. Covers the chart info and the plot's info,
     * condition collection and custom type condition.
     */
    private void dealImageInitScale(JSONObject attr, double imageInitScaleWidth, double imageInitScaleHeight) {
        if (attr == null || imageInitScaleWidth <= 0 || imageInitScaleHeight <= 0) {
            return;
        }
        dealInfoImageInitScale(attr.optJSONObject("info"), imageInitScaleWidth, imageInitScaleHeight);
        JSONObject plotGlyph = attr.optJSONObject("plotGlyph");
        if (plotGlyph != null) {
            dealInfoImageInitScale(plotGlyph.optJSONObject("info"), imageInitScaleWidth, imageInitScaleHeight);
            dealImageInitScale4ConditionCollection(plotGlyph.optJSONObject("conditionCollection"), imageInitScaleWidth, imageInitScaleHeight);
            dealImageInitScale4ConditionCollection(plotGlyph.optJSONObject("customTypeCondition"), imageInitScaleWidth, imageInitScaleHeight);
        }
    }

    private void dealImageInitScale4ConditionCollection(JSONObject conditionCollection, double imageInitScaleWidth, double imageInitScaleHeight) {
        if (conditionCollection != null) {
            dealImageDefaultAttr(conditionCollection.optJSONObject("defaultAttr"), imageInitScaleWidth, imageInitScaleHeight);
            dealImageInitScale4AttrList(conditionCollection.optJSONArray("conditionAttrList"), imageInitScaleWidth, imageInitScaleHeight);
        }
    }

    /**
     * Only the series background inside the info gets the scale.
     */
    private void dealInfoImageInitScale(JSONObject info, double imageInitScaleWidth, double imageInitScaleHeight) {
        if (info == null) {
            return;
        }
        if (imageInitScaleWidth <= 0 || imageInitScaleHeight <= 0) {
            return;
        }
        if (info == null) {
            return;
        }
        dealImageInitScale4AttrBackground(info.optJSONObject("seriesAttrBackground"), imageInitScaleWidth, imageInitScaleHeight);
    }

    /**
     * Writes both scale values into "seriesBackground", if present, for the background to read
     * when parsed.
     */
    private void dealImageInitScale4AttrBackground(JSONObject attrBackground, double imageInitScaleWidth, double imageInitScaleHeight) {
        if (attrBackground != null) {
            JSONObject background = attrBackground.optJSONObject("seriesBackground");
            if (background != null) {
                try {
                    background.put("image_scale_width", imageInitScaleWidth);
                    background.put("image_scale_height", imageInitScaleHeight);
                } catch (JSONException e) {
                    IFLogger.error("error in info image scale");
                }
            }


        }
    }

    /**
     * Skipped when both scales are 1.0. Otherwise it rescales the fonts of the title, legend, all
     * three axes and their titles, conditional content attributes, and every data point label.
     */
    private void dealReportInitScale4FontSize(JSONObject options, double reportInitScaleWidth, double reportInitScaleHeight) {
        if ((reportInitScaleWidth != DEFAULT_REPORT_INIT_SCALE) || reportInitScaleHeight != DEFAULT_REPORT_INIT_SCALE) {
            JSONObject title = options.optJSONObject("titleGlyph");
            if (title != null) {
                dealReportInitScale4TextAttr(title.optJSONObject("textAttr"), reportInitScaleWidth, reportInitScaleHeight);
            }

            JSONObject legendGlyph = options.optJSONObject("legendGlyph");
            if (legendGlyph != null) {
                dealReportInitScale4Font(legendGlyph.optJSONObject("font"), reportInitScaleWidth, reportInitScaleHeight);
            }

            JSONObject plotGlyph = options.optJSONObject("plotGlyph");
            if (plotGlyph != null) {
                dealReportInitScale4Axis(plotGlyph.optJSONObject("xAxisGlyph"), reportInitScaleWidth, reportInitScaleHeight);
                dealReportInitScale4Axis(plotGlyph.optJSONObject("yAxisGlyph"), reportInitScaleWidth, reportInitScaleHeight);
                dealReportInitScale4Axis(plotGlyph.optJSONObject("secondAxisGlyph"), reportInitScaleWidth, reportInitScaleHeight);
                dealReportInitScale4ConditionCollection(plotGlyph.optJSONObject("conditionCollection"), reportInitScaleWidth, reportInitScaleHeight);
                dealReportInitScale4ConditionCollection(plotGlyph.optJSONObject("customTypeCondition"), reportInitScaleWidth, reportInitScaleHeight);
                JSONArray seriesList = plotGlyph.optJSONArray("seriesList");
                if (seriesList != null) {
                    for (int i = 0; i < seriesList.length(); i++) {
                        dealReportInitScale4Series(seriesList.optJSONObject(i), reportInitScaleWidth, reportInitScaleHeight);
                    }
                }
            }
        }
    }

    /**
     * A missing "dataPoints" array counts as zero points.
     */
    private void dealReportInitScale4Series(JSONObject series, double reportInitScaleWidth, double reportInitScaleHeight) {
        if (series != null) {
            JSONArray points = series.optJSONArray("dataPoints");
            int count = points == null ? 0 : points.length();
            for (int index = 0; index < count; index++) {
                JSONObject point = points.optJSONObject(index);
                if (point != null) {
                    dealReportInitScale4Label(point.optJSONObject("dataLabel"), reportInitScaleWidth, reportInitScaleHeight);
                }
            }
        }
    }

    private void dealReportInitScale4Label(JSONObject label, double reportInitScaleWidth, double reportInitScaleHeight) {
        if (label != null) {
            dealReportInitScale4TextAttr(label.optJSONObject("textAttr"), reportInitScaleWidth, reportInitScaleHeight);
        }
    }

    private void dealReportInitScale4ConditionCollection(JSONObject conditionCollection, double reportInitScaleWidth, double reportInitScaleHeight) {
        if (conditionCollection != null) {
            dealReportDefaultAttr(conditionCollection.optJSONObject("defaultAttr"), reportInitScaleWidth, reportInitScaleHeight);
            dealReportInitScale4AttrList(conditionCollection.optJSONArray("conditionAttrList"), reportInitScaleWidth, reportInitScaleHeight);
        }
    }

    /**
     * Only "AttrContents" entries have text fonts to rescale.
     */
    private void dealReportDefaultAttr(JSONObject defaultAttr, double reportInitScaleWidth, double reportInitScaleHeight) {
        if (defaultAttr != null) {
            JSONArray attrList = defaultAttr.optJSONArray("attrList");
            if (attrList != null) {
                for (int index = 0; index < attrList.length(); index++) {
                    JSONObject tmp = attrList.optJSONObject(index);
                    if (tmp != null && IFComparatorUtils.equals("AttrContents", tmp.optString("attrType"))) {
                        JSONObject attr = tmp.optJSONObject("attr");
                        if (attr != null) {
                            dealReportInitScale4TextAttr(attr.optJSONObject("textAttr"), reportInitScaleWidth, reportInitScaleHeight);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only "AttrBackground" entries are scaled. Their "attr" object is treated as a series
     * background holder.
     */
    private void dealImageDefaultAttr(JSONObject defaultAttr, double imageInitScaleWidth, double imageInitScaleHeight) {
        if (defaultAttr != null) {
            JSONArray attrList = defaultAttr.optJSONArray("attrList");
            if (attrList != null) {
                for (int index = 0; index < attrList.length(); index++) {
                    JSONObject tmp = attrList.optJSONObject(index);
                    if (tmp != null && IFComparatorUtils.equals("AttrBackground", tmp.optString("attrType"))) {
                        JSONObject attr = tmp.optJSONObject("attr");
                        if (attr != null) {
                            dealImageInitScale4AttrBackground(attr, imageInitScaleWidth, imageInitScaleHeight);
                        }
                    }
                }
            }
        }
    }


    /**
     * Same walk as the report version, but over background entries of each condition.
     */
    private void dealImageInitScale4AttrList(JSONArray list, double imageInitScaleWidth, double imageInitScaleHeight) {
        if (list != null) {
            int size = list.length();
            for (int i = 0; i < size; i++) {
                JSONObject condition = list.optJSONObject(i);
                if (condition != null) {
                    JSONArray attrList = condition.optJSONArray("attrList");
                    if (attrList != null) {
                        for (int index = 0; index < attrList.length(); index++) {
                            JSONObject tmp = attrList.optJSONObject(index);
                            if (tmp != null && IFComparatorUtils.equals("AttrBackground", tmp.optString("attrType"))) {
                                JSONObject attr = tmp.optJSONObject("attr");
                                if (attr != null) {
                                    dealImageInitScale4AttrBackground(attr, imageInitScaleWidth, imageInitScaleHeight);
                                }
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Walks every condition's "attrList" and rescales the fonts of "AttrContents" entries.
     */
    private void dealReportInitScale4AttrList(JSONArray list, double reportInitScaleWidth, double reportInitScaleHeight) {
        if (list != null) {
            int size = list.length();
            for (int i = 0; i < size; i++) {
                JSONObject condition = list.optJSONObject(i);
                if (condition != null) {
                    JSONArray attrList = condition.optJSONArray("attrList");
                    if (attrList != null) {
                        for (int index = 0; index < attrList.length(); index++) {
                            JSONObject tmp = attrList.optJSONObject(index);
                            if (tmp != null && IFComparatorUtils.equals("AttrContents", tmp.optString("attrType"))) {
                                JSONObject attr = tmp.optJSONObject("attr");
                                if (attr != null) {
                                    dealReportInitScale4TextAttr(attr.optJSONObject("textAttr"), reportInitScaleWidth, reportInitScaleHeight);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Rescales both the axis label font and the axis title font.
     */
    private void dealReportInitScale4Axis(JSONObject axis, double reportInitScaleWidth, double reportInitScaleHeight) {
        if (axis != null) {
            dealReportInitScale4TextAttr(axis.optJSONObject("textAttr"), reportInitScaleWidth, reportInitScaleHeight);
            JSONObject title = axis.optJSONObject("titleGlyph");
            if (title != null) {
                dealReportInitScale4TextAttr(title.optJSONObject("textAttr"), reportInitScaleWidth, reportInitScaleHeight);
            }
        }
    }

    private void dealReportInitScale4TextAttr(JSONObject textAttr, double reportInitScaleWidth, double reportInitScaleHeight) {
        if (textAttr != null) {
            dealReportInitScale4Font(textAttr.optJSONObject("font"), reportInitScaleWidth, reportInitScaleHeight);
        }
    }

    /**
     * Only the width factor is used. For example, size 12 at width scale 1.5 becomes 18. A missing
     * size reads as NaN, fails the check, and is left alone.
     */
    private void dealReportInitScale4Font(JSONObject font, double reportInitScaleWidth, double reportInitScaleHeight) {
        if (font != null) {
            double size = font.optDouble("size");
            if (size > 0) {
                try {
                    font.put("size", size * reportInitScaleWidth);
                } catch (Exception e) {
                    IFLogger.error(e.getLocalizedMessage());
                }
            }
        }
    }

    @Override
    public void startAnimation(IFChartActionModel actionModel) {
        // Without a plot or with NOANIMATE, the chart is only invalidated.
        if (plotGlyph == null || actionModel == IFChartActionModel.NOANIMATE) {
            // 当不需要动画时，直接显示
            refreshChartView();
        } else {
            // end() jumps each running animator to its final value, so a new animation never
            // overlaps an old one.
            for (int i = 0; i < animationMananger.size(); i++) {
                animationMananger.get(i).end();
            }
            animationMananger.clear();
            final IFAnimationValueSetter setter = plotGlyph.getAnimationsShapes();

            // ObjectAnimator finds the "factor" property on the setter by name through a
            // setFactor(float) method.
            final ObjectAnimator chartGlyphAnimator = ObjectAnimator.ofFloat(setter, "factor", new float[]{START_VALUE, END_VALUE});
            animationMananger.add(chartGlyphAnimator);

            chartGlyphAnimator.setDuration(ANIMATE_TIME);
            chartGlyphAnimator.setInterpolator(new LinearInterpolator());
            chartGlyphAnimator.setTarget(setter);
            chartGlyphAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Each frame invalidates the view, so the plot draws at the current factor.
                    refreshChartView();
                }
            });
            chartGlyphAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationMananger.remove(chartGlyphAnimator);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            chartGlyphAnimator.start();
        }
    }

    public void refreshChartView() {
        this.invalidate();
    }


    /**
     * Unsupported plot types, or an inner size not larger than the padding, draw nothing. The
     * first draw only lays out and starts the animation. The animation, or the direct invalidate
     * under NOANIMATE, causes the next frame, which paints.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 移动端不支持的图表类型不绘制
        if (!plotTypeSupport || (height <= getDefaultPadding()) || (width <= getDefaultPadding())) {
            return;
        }
        long startTime = System.currentTimeMillis();

        if (paint == null) {
            paint = new Paint();
        }

        // Reset every frame so settings from the last frame do not leak.
        paint.reset();

        if (isFirstDraw) {
            isFirstDraw = false;
            refreshLayoutAndChangeAxis();
            // 移动端图表进入动画
            startAnimation(IFOEMConstants.isUsePhoneChartAnimate() ? actionModel : IFChartActionModel.NOANIMATE);
        } else {
            paint.setAntiAlias(true); // 抗锯齿
            if (isImage && chartImage != null) {
                Rect rect = new Rect();
                rect.left = (int) x;
                rect.top = (int) y;
                rect.right = (int) (x + width);
                rect.bottom = (int) (y + height);
                canvas.drawBitmap(chartImage, null, rect, paint);
            } else {
                drawChartGlyph(canvas, paint);
            }

            long endTime = System.currentTimeMillis();
            // Logs the time spent painting this frame.
            IFLogger.testRx("图表时间消耗: ---> " + (endTime - startTime));
        }
    }

    /**
     * Paint order: frame background, then the plot clipped to its zero bounds plus 15 px on each
     * side, then legend and title without that clip. After these come the switch and restore
     * buttons, the data tips, and the dragged-series shapes clipped to bounds. Each clip sits
     * inside save/restore so it does not reach later steps.
     */
    protected void drawChartGlyph(Canvas canvas, Paint paint) {
        if (bounds != null) {
            canvas.save();
            if (info != null) {
                info.draw(canvas, paint, bounds);
            }

            if (plotGlyph != null) {
                IFChartRect rect = plotGlyph.getPlotZeroBounds();
                if (rect != null) {
                    canvas.clipRect((int) (rect.getX() - 15.0D),
                            (int) (rect.getY() - 15.0D),
                            (int) (rect.getX() + rect.getWidth() + 15.0D),
                            (int) (rect.getY() + rect.getHeight() + 15.0D));
                }
                drawGlyph(plotGlyph, canvas, paint);
            }

            canvas.restore();

            canvas.save();
            drawGlyph(legendGlyph, canvas, paint);

            drawGlyph(titleGlyph, canvas, paint);

            canvas.restore();

            if (changeButton != null) {
                canvas.save();
                changeButton.paint(canvas, paint);
                canvas.restore();
            }
            if (chartRestorebutton != null) {
                canvas.save();
                chartRestorebutton.paint(canvas, paint);
                canvas.restore();
            }
            if (plotGlyph != null) {
                //填充提示框
                if (plotGlyph.isSupportDataTip()) {
                    plotGlyph.drawChooseDataTips(canvas, paint);
                }

                canvas.save();
                canvas.clipRect(bounds.getRect());
                plotGlyph.drawShape4SeriesWhenDrag(canvas, paint);
                canvas.restore();
            }

        }
    }

    private void drawGlyph(IFGeneralGlyph glyph, Canvas canvas, Paint paint) {
        if (glyph != null) {
            glyph.draw(canvas, paint);
        }
    }

    public IFChartTitleGlyph getTitleGlyph() {
        return this.titleGlyph;
    }

    public IFPlotGlyph getPlotGlyph() {
        return plotGlyph;
    }

    public void setPlotGlyph(IFPlotGlyph plotGlyph) {
        this.plotGlyph = plotGlyph;
    }

    public IFLegendGlyph getLegendGlyph() {
        return legendGlyph;
    }

    public void setLegendGlyph(IFLegendGlyph legendGlyph) {
        this.legendGlyph = legendGlyph;
    }

    public void setNeedRefreshNoAnimate(boolean needRefreshNoAnimate) {
        this.needRefreshNoAnimate = needRefreshNoAnimate;
    }

    /**
     * The interval is in seconds. Because the tick step equals the whole countdown, only onFinish
     * matters; it requests data and restarts the timer. For example, 5 gives a request every 5
     * seconds. A second call restarts the same timer.
     */
    public void dealAuto(final long refreshTime) {
        if (refreshTime < MIN_AUTO_SECOND) {
            return;
        }
        if (autoRefreshTimer == null) {
            autoRefreshTimer = new CountDownTimer(refreshTime * 1000L, 1000L * refreshTime) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    autoAjax();
                    autoRefreshTimer.start();
                }
            };
        }
        autoRefreshTimer.start();
    }

    @Override
    public void autoAjax() {
        // Session, chart ID, inner size, sheet index and ecName form the request. The returned
        // "relateChartList" goes to chartRelated, and failures are ignored.
        double width = this.width;
        double height = this.height;
        int sheetIndex = this.sheetIndex;
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("sessionID", sessionID);
        maps.put("chartID", this.chartID);
        maps.put("chartWidth", "" + width);
        maps.put("chartHeight", "" + height);
        maps.put("sheetIndex", ("" + sheetIndex));
        maps.put("ecName", ecName);
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "chartauto",
                "chart_auto_refresh", maps, new Callback<JSONObject>() {

                    @Override
                    public void load(JSONObject data) {
                        if (data != null) {
                            self.chartRelated(data.optJSONArray("relateChartList"));
                        }
                    }

                    @Override
                    public void loadFail() {
                    }
                });
    }

    @Override
    public void dealChartAjax(String para) {

        // Same request fields as autoAjax, plus the optional "__parameters__". The returned
        // "relateChartList" is handed to chartRelated.
        double width = this.width;
        double height = this.height;
        int sheetIndex = this.sheetIndex;
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("sessionID", sessionID);
        maps.put("chartID", this.chartID);
        maps.put("chartWidth", "" + width);
        maps.put("chartHeight", "" + height);
        maps.put("sheetIndex", ("" + sheetIndex));
        maps.put("ecName", ecName);
        if (IFStringUtils.isNotEmpty(para)) {
            maps.put("__parameters__", para);
        }

        String url = IFBaseFSConfig.getCurrentUrl();
        IFNetworkHelper.loadJSONDataAsync(url, "chartlink", "refresh_relate_data", maps, new Callback<JSONObject>() {

            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    self.chartRelated(data.optJSONArray("relateChartList"));
                }
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * For each entry, every registered chart that matches its "id" and this session gets the
     * entry's chartAttr and action model. Empty or null lists do nothing.
     */
    public void chartRelated(JSONArray attrList) {
        if (attrList == null || attrList.length() <= 0) {
            return;
        }
        int size = attrList.length();
        for (int i = 0; i < size; i++) {
            JSONObject json = attrList.optJSONObject(i);
            IFBaseChartGlyph[] chartSets = IFChartManager.getChartGlyphAppointed(json.optString("id"), this.sessionID);
            for (int index = 0; index < chartSets.length; index++) {
                if (chartSets[index] != null) {
                    chartSets[index].changeData(json.optJSONObject("chartAttr"), IFChartActionModel.parse(json.optInt("actionModel")));
                }
            }
        }
    }

    /**
     * Applies one chartAttr and action model directly to this chart.
     */
    private void chartRelated4BI(JSONObject data) {
        if (data != null) {
            changeData(data.optJSONObject("chartAttr"), IFChartActionModel.parse(data.optInt("actionModel")));
        }
    }

    @Override
    public void changeData(JSONObject options, IFChartActionModel actionModel) {

        // The stored widget options get the new chartAttr, so views built later from them show the
        // new data.
        JSONObject widgetOption = IFLinkManager.getWidgetOptions(widgetName, sessionID);//更新组件属性
        if (widgetOption != null) {
            try {
                widgetOption.put("chartAttr", options);
            } catch (Exception e) {
            }
        }

        chartRestorebutton = null;
        initChartJSON(options, reportInitScaleWidth, reportInitScaleHeight);
        // The new plot shows the data tip only where the data has tooltip info, as the painter does.
        if (!hasTooltipInfo()) {
            setShowDataTip(false);
            setShowDataTipInfo(false);
        }
        // The padding that initDimension removed is added back so the outer rectangle stays the
        // same. With padding 10, bounds (15,25,390,290) gives (10,20,400,300), which initDimension
        // turns back into the same bounds. bounds must already be set.
        int padding = getDefaultPadding();
        IFChartRect chartRect = new IFChartRect(bounds.getX() - padding / 2,
                bounds.getY() - padding / 2, bounds.getWidth() + padding, bounds.getHeight() + padding);
        initDimension(chartRect.getX(), chartRect.getY(), chartRect.getWidth(), chartRect.getHeight());
        startAnimation(actionModel);
        refreshLayoutAndChangeAxis();
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setChartID(String chartID) {
        this.chartID = chartID;
    }

    private String chartID;

    @Override
    public String getChartPainterID() {
        return chartPainterID;
    }

    /**
     * Stops and drops the auto-refresh timer; a later dealAuto builds a new one.
     */
    @Override
    public void release() {
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
            autoRefreshTimer = null;
        }
    }

    public void setChartPainterID(String chartPainterID) {
        this.chartPainterID = chartPainterID;
    }

    private String chartPainterID;

    public void setChartCount(int chartCount) {
        this.chartCount = chartCount;
    }

    /**
     * More than one means the chart is one of several that a swipe switches between.
     */
    protected int chartCount;

    /**
     * The button starts at the painter's default show index, or at 0 when no painter is registered
     * for the ID.
     */
    public void initMoreChartsChangeButton(IFChartRect chartBounds) {
        if (IFStringUtils.isNotEmpty(getChartPainterID()) && chartCount > 1) {
            IFBaseChartPainter painter = IFChartPainterManager
                    .getChartPainterWithID(getChartPainterID());
            int defaultIndex = 0;
            if (painter != null) {
                defaultIndex = painter.getDefaultShowIndex();
            }
            changeButton = new IFChartChangeButtons(defaultIndex, chartCount, chartBounds);
        }

    }

    public void setActionModel(IFChartActionModel actionModel) {
        this.actionModel = actionModel;
    }

    @Override
    public IFChartActionModel getActionModel() {
        return actionModel;
    }

    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {
        // Tells the hovered part that a rotation started on every scroll callback, using the down
        // position.
        if (lastHover != null && downPosition != null) {
            lastHover.onRotateStart(downPosition, self);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

        // isFound is saved and restored so that the searches here do not change the state from the
        // touch-down. A series under the down point may start a long-press drag. For the delegate,
        // a second search runs on the plot only, and lastHover is put back afterwards.
        boolean oldFound = isFound;
        isFound = false;
        if (plotGlyph != null && isMouseDown) {
            IFDataSeries longPressSeries = plotGlyph.findLongPressOnGlyph(downPosition, this);
            if (longPressSeries != null) {
                longPressSeries.findLongPressDragTargetGlyph(this);
                if (draggingTarget != null) {
                    if (draggingTarget.isDragEnable()) {
                        isDragging = true;
                        isLongPressStart = true;
                        draggingTarget.longDragStart(downPosition, this);
                    }
                }
            }
            if (getChartDelegate() != null) {
                // onLongPress还是保留，交给用户做代理处理
                IFChartHandler tmp = this.lastHover;
                // 调用一次onFind，获取pos附近的IFChartGlyph和IFDataPoint数据
                plotGlyph.findOnMoveGlyph(downPosition, this);
                if (this.lastHover instanceof IFDataPoint) {
                    getChartDelegate().onLongPress((IFDataPoint) this.lastHover);
                }
                this.lastHover = tmp;
            }
        }
        isFound = oldFound;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {

        return false;
    }

    private void startCountTime() {
        // The Handler is created on the first call, on the calling thread. The runnable clears the
        // tip, lays the chart out again and removes itself. Each lift posts it once more, and a
        // down inside the chart removes all pending posts.
        if (isDataTipDisappear) {
            if (timeHandler == null) {
                timeHandler = new Handler();
            }
            if (timeRunnable == null) {
                timeRunnable = new Runnable() {

                    @Override
                    public void run() {
                        IFPlotGlyph tmpPlotGlyph = getPlotGlyph();
                        if (tmpPlotGlyph != null) {
                            tmpPlotGlyph.resetDataTip();
                        }
                        refreshLayoutAndChangeAxis();
                        stopCountTime();
                    }

                };
            }
            timeHandler.postDelayed(timeRunnable, DISAPPEAR_COUNT_TIME);
        }
    }

    private void stopCountTime() {
        if (timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
    }

    public void setWidgetName(String current) {
        this.widgetName = current;
    }

    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {

        // Acts as the drag target when switching charts. With width 400, moving more than 100 px
        // right shows the previous chart and more than 100 px left shows the next one. Nothing
        // switches while the plot rotates.
        if (plotGlyph != null && chartCount > 1 && (!plotGlyph.isRotating()) && mouseNow != null && mouseStart != null) {
            // 判断是否滑动幅度够大，避免多余的横向手势
            if (mouseNow.getX() > mouseStart.getX() + getBounds().getWidth() / FOUR) {
                IFLogger.info("向右滑动");
                IFBaseChartPainter painter = IFChartPainterManager
                        .getChartPainterWithID(getChartPainterID());
                if (painter != null) {
                    painter.showChartGlyphByIndex(painter.getDefaultShowIndex() - 1);
                }
            } else if (mouseNow.getX() < mouseStart.getX() - getBounds().getWidth() / FOUR) {
                IFLogger.info("向左滑动");
                IFBaseChartPainter painter = IFChartPainterManager
                        .getChartPainterWithID(getChartPainterID());

                if (painter != null) {
                    painter.showChartGlyphByIndex(painter.getDefaultShowIndex() + 1);
                }
            }
        }
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        // The chart names itself as the drag target, so long-press drags on it become chart
        // switches.
        event.setDragTarget(this);
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        // When the hit test falls back to the chart, the chart becomes the drag target in
        // mouseDownHandler.
        event.setDragTarget(this);
    }

    @Override
    public void doOnMove(IFPoint2D start, IFPoint2D now, IFChartGlyph event) {
    }

    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public void relate() {

    }

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {

    }

    @Override
    public void longDragStart(IFPoint2D pos, IFChartGlyph event) {
    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public boolean isSupportRotate(IFPoint2D mousePos, IFChartGlyph event) {
        return false;
    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow,
                            IFChartGlyph event) {
        // Hands the rotation end to the plot, which may be rotating even when the chart itself was
        // hovered.
        if (plotGlyph != null) {
            plotGlyph.onRotateEnd(mouseStart, mouseNow, event);
        }
    }

    @Override
    public boolean isDragEnable() {
        // Only charts that switch between several charts can be dragged, so dragStartHandler
        // starts a swipe only then.
        return chartCount > 1;
    }

    /**
     * 与 isInterceptTouchEvent 中通过lastHover来获取的点一致，主要用来解决 是否能处理翻动时的左右手势
     *
     * @param event
     * @return
     */
    private boolean canDrag(MotionEvent event) {
        // Needs the chart itself as drag target and several charts. A move of 80 px right and 20
        // px down is horizontal, so the painter is asked whether index minus 1 exists. Movement
        // that is more vertical than horizontal returns false, and a move with no distance returns
        // true.
        boolean result = false;
        if (!(draggingTarget instanceof IFChartGlyph) || chartCount <= 1 || event == null || downRawPosition == null) {
            return result;
        }
        // 判断是否左右滑动依据是和全局变量里手指按下位置（downRawPosition）相比较
        double mouseNow = event.getRawX();
        double mouseStart = downRawPosition.getX();
        if (Math.abs((mouseNow - mouseStart)) < Math.abs(event.getRawY() - downRawPosition.getY())) {
            return result;
        }

        if (mouseNow > mouseStart) {
            // 向右滑动;
            IFBaseChartPainter painter = IFChartPainterManager.getChartPainterWithID(getChartPainterID());
            if (painter != null) {
                result = painter.canChangeChart((painter.getDefaultShowIndex() - 1));
            }
        } else if (mouseNow < mouseStart) {
            // 向左滑动;
            IFBaseChartPainter painter = IFChartPainterManager.getChartPainterWithID(getChartPainterID());
            if (painter != null) {
                result = painter.canChangeChart((painter.getDefaultShowIndex() + 1));
            }
        } else {
            // 水平方向上没有滑动，则不存在切换图表问题
            result = true;
        }

        return result;
    }

    public void setDisTouchMove(boolean disTouchMove) {
        this.disTouchMove = disTouchMove;
    }

    /**
     * Only one button is kept, and none is made for charts without restoreOptions.
     */
    public void initChartRestoreButton(int x, int y) {
        if (this.chartRestorebutton == null && restoreOptions != null) {
            this.chartRestorebutton = new IFChartRestoreButton(x, y);
        }

    }

    private IFChartDelegate chartDelegate;

    public IFChartDelegate getChartDelegate() {
        return chartDelegate;
    }

    public void setChartDelegate(IFChartDelegate chartDelegate) {
        this.chartDelegate = chartDelegate;
    }

    public void setShowDataTip(boolean isShowDataTip) {
        // Ignored when no plot was parsed; the other forwarding setters below behave the same way.
        if (plotGlyph != null) {
            plotGlyph.setShowDataTip(isShowDataTip);
        }
    }

    public void setSupportZoom(boolean isSupportZoom) {
        if (plotGlyph != null) {
            plotGlyph.setSupportZoom(isSupportZoom);
        }
    }

    /**
     * Builds a default legend if none exists, with the phone position rule, and then fills it from
     * the plot.
     */
    public void initLegentItem() {
        if (legendGlyph == null) {
            legendGlyph = new IFLegendGlyph();
            dealPosition4MobileLegendGlyph();
        }
        if (plotGlyph != null) {
            plotGlyph.initLegendItems(legendGlyph);
        }
    }

    public void initLegendColors() {
        if (plotGlyph != null) {
            plotGlyph.initLegendItemColors(legendGlyph);
        }
    }

    public void setShowDataTipInfo(boolean isShowDataTipInfo) {
        if (plotGlyph != null) {
            plotGlyph.setShowDataTipInfo(isShowDataTipInfo);
        }
    }

    public boolean hasTooltipInfo() {
        // False when no plot was parsed.
        return plotGlyph != null ? plotGlyph.hasTooltipInfo() : false;
    }

    public void setDoRelateOnly(boolean isDoRelate) {
        // When true, doHyperlink stops after the related updates and pops no hyperlink.
        this.doRelateOnly = isDoRelate;
    }

    public void setDataTipDisappear(boolean isDataTipDisappear) {
        this.isDataTipDisappear = isDataTipDisappear;
    }


    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        // Forwards to the Context when it implements IFHyperLinkDynamicHandler. Otherwise the cast
        // fails and the error is only logged.
        try {
            IFHyperLinkDynamicHandler dealer = (IFHyperLinkDynamicHandler) this.getContext();
            dealer.doHyperLinkDynamic(paras);
        } catch (Exception e) {
            IFLogger.error("Error in chart dynamic para");
        }
    }

    @Override
    public void setPageScale(float pageScaleWidth, float pageScaleHeight) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Opens the zoom page only in portrait, with both a session and a widget name, and not
        // from the zoom page itself. It returns false in all cases.
        if (IFStringUtils.isNotEmpty(sessionID) && IFStringUtils.isNotEmpty(widgetName) && IFDeviceUtils.isPortrait(getContext()) && !reportFromZoom) {
            Intent intent = new Intent(getContext(), IFZoomActivity.class);
            intent.putExtra("sessionID", sessionID);
            intent.putExtra("widgetName", widgetName);
            intent.putExtra("entryinfoid", entryinfoid);
            getContext().startActivity(intent);
        }

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * True on the zoom page. It allows pinch zoom in widget mode and stops double-tap from opening
     * another zoom page.
     */
    private boolean reportFromZoom;

    public boolean isReportFromZoom() {
        return reportFromZoom;
    }

    public void setReportFromZoom(boolean reportFromZoom) {
        this.reportFromZoom = reportFromZoom;
    }

    private int entryinfoid;

    public void setEntryinfoid(int entryinfoid) {
        this.entryinfoid = entryinfoid;
    }

    private int currentIndex;

    @Override
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void resize(int width, int height) {
        // The legend position is checked again for the current orientation before the new size is
        // laid out from the current x and y.
        dealPosition4MobileLegendGlyph();
        initDimension(x, y, width, height);
    }

    /**
     * Sent as "sheetIndex" in both server requests.
     */
    private int sheetIndex = 0;

}
