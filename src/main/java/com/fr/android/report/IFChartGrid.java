/*
 * Hosts chart widgets inside an absolute-positioned child layout and, while edit mode is on,
 * records finger strokes as a red path drawn over the charts. setRealReportSize attaches that
 * child layout at the report's size, and addIFChart places each new chart inside it. Touches
 * become path segments only when editing, shifted by scroll values that the owner must keep
 * current through the setters.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.fr.android.ui.IFChart;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;

/**
 * Holds the chart cells of a report and draws the free-hand path while editing.
 */
public class IFChartGrid extends LinearLayout {

    /**
     * Collects all strokes until reset; it survives edit mode being switched off, so old strokes
     * show again when editing resumes.
     */
    private Path path = new Path();

    private Paint paint = new Paint();

    private boolean isEdit = false;

    private AbsoluteLayout absolute;

    private int scrolledY = 0;
    private int scrolledX = 0;

    public IFChartGrid(Context context) {
        super(context);

        this.setBackgroundColor(Color.TRANSPARENT);
        // Created here but attached only in setRealReportSize, so charts added before that call
        // are not shown until then.
        absolute = new AbsoluteLayout(context);
    }

    //后台配置的Report的实际尺寸。
    public void setRealReportSize(int width, int height) {
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
        absolute.setLayoutParams(layoutParams);
        // The layout gets a parent here, so adding it again would fail; this must be called only
        // once.
        this.addView(absolute);
    }

    //添加一个ChartCell
    public IFChart addIFChart(Context context, org.mozilla.javascript.Context jsCx, JSONObject json) {
        IFChart widget = new IFChart(context, jsCx, json);
        widget.setShowDataTip(false);
        widget.setSupportZoom(false);
        absolute.addView(widget);
        return widget;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        //同步分享模式下的编辑状态
        IFContextManager.setEditInShare(isEdit);
    }


    @Override
    public void draw(Canvas canvas) {
        // Charts are drawn first so the red path lies on top of them.
        super.draw(canvas);

        if (isEdit) {
            canvas.save();
            if (!path.isEmpty()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.RED);
                paint.setStrokeWidth(4);
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what makes Android send the following move and up
        // events to this view.
        boolean canHandle = true;
        if (isEdit) {
            //scroll偏移量要自己维护
            float pointX = event.getX() + getScrolledX();
            float pointY = event.getY() + getScrolledY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(pointX, pointY);
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    path.lineTo(pointX, pointY);
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // Up and any other action only move the pen, so no line joins separate
                    // strokes; getAction is not masked, so secondary-pointer events also fall into
                    // default.
                    path.moveTo(pointX, pointY);
                    invalidate();
                    break;
                default:
                    path.moveTo(pointX, pointY);
                    break;

            }
        } else {
            // Outside edit mode, returning false lets the touch go on to the views that handle it.
            canHandle = false;
        }
        return canHandle;
    }

    public int getScrolledY() {
        return scrolledY;
    }

    public void setScrolledY(int scrolledY) {
        this.scrolledY = scrolledY;
    }

    public int getScrolledX() {
        return scrolledX;
    }

    public void setScrolledX(int scrolledX) {
        this.scrolledX = scrolledX;
    }

    public void reset() {
        // Clears the strokes without invalidate, so they vanish at the next redraw.
        path.reset();
    }

}
