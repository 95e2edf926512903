/*
 * Lays out children at the absolute boxes in their CoreFitLayoutParams, as a white area the width
 * of the screen. A child with a non-zero changeHeight pushes down every child whose y lies
 * strictly below its own. getLayoutChangesArray collects this growth per y, onMeasure adds the
 * total to showHeight, and onLayout and onSingleTapUp shift each child by the growth keyed above
 * it. A tap goes to the first child whose shifted box holds it.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.core.R;
import com.fr.android.stable.IFDeviceUtils;

public class IFAbsoluteLayout4Pad extends CoreFitLayoutAbstract {

    /**
     * Base height set by the caller. The measured height is this value plus all changeHeight
     * growth.
     */
    private int showHeight = 0;

    /**
     * Read once from the device. The layout always measures this wide, whatever the parent offers.
     */
    private int screenWidth;

    private int totalHeight;// 根据layout实际布局情况计算

    public IFAbsoluteLayout4Pad(Context context, int showWidth, int initShowHeight) {
        super(context);
        showHeight = initShowHeight;
        this.setBackgroundColor(Color.WHITE);
        screenWidth = IFDeviceUtils.getScreenWidth(context);
        totalHeight = initShowHeight;
    }

    /**
     * Inflation constructors leave showHeight at 0, so the measured height is the growth total
     * alone.
     */
    public IFAbsoluteLayout4Pad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = IFDeviceUtils.getScreenWidth(context);
    }

    public IFAbsoluteLayout4Pad(Context context) {
        this(context, null);
    }

    public IFAbsoluteLayout4Pad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);

            if (v != null) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (lp != null) {
                    measureChild(v, lp.width, lp.height);
                }
            }
        }

        // Example: showHeight 600, with growth 40 at y=100 and 60 at y=300, measures 700 tall.
        totalHeight = showHeight + effectAllParamYValue();

        setMeasuredDimension(screenWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Built once per pass, so every child is shifted from the same snapshot of growth.
        SparseIntArray map = getLayoutChangesArray();

        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);

            if (v != null) {
                // Every child must carry CoreFitLayoutParams; any other params type throws
                // ClassCastException at this cast.
                CoreFitLayoutParams lp = (CoreFitLayoutParams) v.getLayoutParams();
                if (lp != null) {
                    int x = lp.getX();
                    // A child at the left edge is inset by the border padding.
                    if (x == 0) {
                        x = IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding);
                    }
                    // The right edge comes from the param x, not the inset x. Example: x=0 with
                    // width=screenWidth lays out from the padding to screenWidth minus the
                    // padding.
                    int width = lp.getX() + lp.width;
                    if (width == screenWidth) {
                        width = width - IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding);
                    }

                    int y = lp.getY();

                    int changeHeight = 0;
                    // Only growth keyed at a smaller y counts, so a child's own changeHeight never
                    // moves it. Example: with growth {100:40, 300:60}, a child at y=300 moves down
                    // 40 and a child at y=400 moves down 100.
                    changeHeight += effectOtherParamValue(map, y);

                    y += changeHeight;

                    // The bottom keeps the param height. changeHeight makes room below a child but
                    // does not enlarge it.
                    int height = y + lp.height;

                    // 多个控件共存时，图表和报表按布局参数设置尺寸
                    if (v instanceof IFBaseWidget) {
                        IFBaseWidget baseWidget = ((IFBaseWidget) v);
                        if (getChildCount() > 1 && (baseWidget.isChart() || baseWidget.isReport())) {
                            baseWidget.setDimension(lp.width, lp.height, false, false);
                        }
                    }

                    v.layout(x, y, width, height);
                }
            }
        }
    }

    protected SparseIntArray getLayoutChangesArray() {
        // SparseIntArray keeps its keys sorted, so later iteration runs in ascending y.
        SparseIntArray ret = new SparseIntArray();

        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v == null || v.getLayoutParams() == null) {
                continue;
            }

            CoreFitLayoutParams lp = (CoreFitLayoutParams) v.getLayoutParams();
            int changeHeight = lp.getChangeHeight();
            if (changeHeight != 0) {
                // Keyed by y, so when children share a y, the largest changeHeight is kept.
                int index = ret.indexOfKey(lp.getY());
                ret.put(lp.getY(), index < 0 ? changeHeight : Math.max(ret.valueAt(index), changeHeight));
            }
        }

        return ret;
    }


    /**
     * Sums the growth for every y, which is the whole extra height added to showHeight. The array
     * is rebuilt on each call.
     */
    public int effectAllParamYValue() {
        int endChange = 0;
        SparseIntArray map = getLayoutChangesArray();

        for (int i = 0; i < map.size(); i++) {
            int key = map.keyAt(i);
            int changeValue = map.get(key);
            endChange += changeValue;
        }
        return endChange;
    }


    /**
     * The comparison is strict, so a child exactly at a key's y is not moved by that key.
     */
    public int effectOtherParamValue(SparseIntArray map, int y) {
        int endChange = 0;

        for (int i = 0; i < map.size(); i++) {
            int key = map.keyAt(i);
            int changeValue = map.get(key);

            if ((y > key)) {
                endChange += changeValue;
            }
        }
        return endChange;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Only onDown and onFling report the event as handled; the other callbacks decline without
        // acting.
        return true;
    }

    @Override
    public void computeScroll() {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        SparseIntArray map = getLayoutChangesArray();
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v != null) {
                CoreFitLayoutParams lp = (CoreFitLayoutParams) v.getLayoutParams();
                // Hit testing uses the param box with the same changeHeight shift applied in
                // onLayout. The first match in child order wins, and the tap is never reported as
                // consumed.
                int shift = effectOtherParamValue(map, lp.getY());
                // Subtracting the shift maps the tap back into param coordinates. Example: a tap
                // at y=450 over a child at y=400 that is shifted by 40 is tested at y=410.
                if (lp.isContains(event.getX(), event.getY() - shift)) {
                    if (v instanceof IFBaseWidget) {
                        ((IFBaseWidget) v).fireEventSingleUp(event);
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Resets totalHeight to the bare show height. No relayout is requested here, so growth is
     * added back only at the next measure pass.
     */
    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
        totalHeight = showHeight;
    }
}
