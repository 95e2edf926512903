/*
 * Draws a small tab-shaped toggle, a trapezoid outline holding a downward chevron. Tapping it
 * reveals an attached drill view and hides the toggle. After BI_DRILL_VIEW_DELAY_TIME milliseconds
 * the two swap back. The drill view comes from setDrillView; while it is null, taps do nothing. A
 * java.util.Timer counts down on its own thread, so the swap back is posted to the drill view's
 * message queue. Detaching cancels the countdown, and reattaching restarts a full one if the drill
 * view is still showing and the toggle is gone.
 */
package com.fr.android.bi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fr.android.stable.IFHelper;

import java.util.Timer;
import java.util.TimerTask;

public class DrillViewToggle extends View {
    public static final int BI_DRILL_VIEW_DELAY_TIME = 3000;
    private View drillView;
    private Timer timer;
    private Path path = new Path();
    private Paint paint = new Paint();
    /**
     * size is the chevron's width and height; indent is how far each bottom corner of the
     * trapezoid is pulled in.
     */
    private final int size;
    private final int indent;

    public DrillViewToggle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        size = IFHelper.dip2px(context, 6);
        indent = IFHelper.dip2px(context, 3);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(IFHelper.dip2px(context, 1));
        paint.setAntiAlias(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap acts only while the drill view is hidden. Otherwise it does not restart
                // the countdown.
                if (drillView != null && drillView.getVisibility() != View.VISIBLE) {
                    drillView.setVisibility(View.VISIBLE);
                    setVisibility(GONE);
                    initTimer();
                }
            }
        });
    }

    public DrillViewToggle(Context context) {
        this(context, null);
    }

    public DrillViewToggle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initTimer() {
        // A cancelled Timer cannot schedule again, so a new one is created each time. Cancelling
        // the old one drops its pending task, so only the latest countdown fires.
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (drillView != null) {
                    // The timer thread cannot touch views, so the change is posted to run on the
                    // drill view's UI thread.
                    drillView.post(new Runnable() {
                        @Override
                        public void run() {
                            drillView.setVisibility(GONE);
                            // This call changes the toggle itself, not the drill view.
                            setVisibility(VISIBLE);
                        }
                    });
                }
            }
        }, BI_DRILL_VIEW_DELAY_TIME);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reschedule a hide that was still pending when the view was detached.
        if (timer != null && drillView != null && drillView.getVisibility() == View.VISIBLE
                && getVisibility() == GONE) {
            initTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops a pending hide from running while detached. The timer field stays
        // non-null, which onAttachedToWindow uses as its signal.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    public View getDrillView() {
        return drillView;
    }

    public void setDrillView(View drillView) {
        this.drillView = drillView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // The top edge spans the full width inside the padding, and the bottom edge is inset by
        // indent on each side. Example: width 40, height 20, no padding, indent 9 gives a top from
        // 0 to 40 and a bottom from 9 to 31.
        path.reset();
        path.moveTo(paddingLeft, paddingTop);
        path.lineTo(width - paddingRight, paddingTop);
        path.lineTo(width - indent - paddingRight, height - paddingBottom);
        path.lineTo(indent + paddingLeft, height - paddingBottom);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
        // The chevron is a V centred in the view, using integer division. Example: width 40,
        // height 20, size 18 gives (11,1) to (20,19) to (29,1).
        path.moveTo((width - size) / 2, (height - size) / 2);
        path.lineTo(width / 2, (size + height) / 2);
        path.lineTo((size + width) / 2, (height - size) / 2);
        canvas.drawPath(path, paint);
    }
}
