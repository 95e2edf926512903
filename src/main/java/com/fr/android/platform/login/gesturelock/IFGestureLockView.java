package com.fr.android.platform.login.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock drawn on a Canvas. The points are numbered 0 to 8, row by row; a finished
 * pattern is handed over as the string of its point numbers in drawing order.
 */
public class IFGestureLockView extends View {

    private static final int SIZE = 3;
    private static final int COLOR_NORMAL = Color.rgb(0x99, 0x99, 0x99);
    private static final int COLOR_SELECTED = Color.rgb(0x3D, 0x8E, 0xE8);
    private static final int COLOR_ERROR = Color.rgb(0xE8, 0x4C, 0x3D);
    private static final long ERROR_SHOW_TIME = 600;

    public interface OnPatternListener {
        void onPatternDone(String pattern);
    }

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> selected = new ArrayList<Integer>();
    private float[] centerX = new float[SIZE * SIZE];
    private float[] centerY = new float[SIZE * SIZE];
    private float radius;
    private float touchX, touchY;
    private boolean drawing = false;
    private boolean error = false;
    private OnPatternListener listener;

    private Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public IFGestureLockView(Context context) {
        super(context);
        circlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the drawn pattern in the error colour for a moment, then clears it.
     */
    public void showError() {
        error = true;
        invalidate();
        removeCallbacks(clearTask);
        postDelayed(clearTask, ERROR_SHOW_TIME);
    }

    public void clearPattern() {
        removeCallbacks(clearTask);
        selected.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cell = Math.min(w, h) / (float) SIZE;
        radius = cell / 5;
        for (int i = 0; i < SIZE * SIZE; i++) {
            centerX[i] = cell * (i % SIZE) + cell / 2;
            centerY[i] = cell * (i / SIZE) + cell / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = error ? COLOR_ERROR : COLOR_SELECTED;
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX[last], centerY[last], touchX, touchY, linePaint);
        }
        for (int i = 0; i < SIZE * SIZE; i++) {
            boolean on = selected.contains(i);
            circlePaint.setColor(on ? color : COLOR_NORMAL);
            circlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX[i], centerY[i], radius, circlePaint);
            if (on) {
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX[i], centerY[i], radius / 3, circlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                selectPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                if (!selected.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (Integer index : selected) {
                        pattern.append(index);
                    }
                    listener.onPatternDone(pattern.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void selectPointAt(float x, float y) {
        for (int i = 0; i < SIZE * SIZE; i++) {
            float dx = x - centerX[i];
            float dy = y - centerY[i];
            if (dx * dx + dy * dy <= radius * radius * 2 && !selected.contains(i)) {
                selected.add(i);
                return;
            }
        }
    }
}
