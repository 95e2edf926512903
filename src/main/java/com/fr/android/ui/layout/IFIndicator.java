/*
 * Draws a row or column of page dots, where the current page's dot is larger and uses the selected
 * image, and can fade itself out after a quiet spell. Pages count from 1, and setCurrent ignores
 * values outside 1..total. So gotoNext on the last page, or gotoPrevious on the first, leaves the
 * selection unchanged. When attached with auto hide on, a one-shot timer fades the view out. Each
 * page change restarts that timer and fades the view back in if it was hidden.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;

import java.util.ArrayList;
import java.util.List;

public class IFIndicator extends LinearLayout {

    /**
     * Dot sizes in dp for unselected and selected dots; half of DOT_SIZE is also the margin on
     * each side along the axis.
     */
    private static final int SMALL_SIZE = 7;
    private static final int DOT_SIZE = 9;
    private static final int ANIMATION_DURATION_MILLIS = 400;
    /**
     * Delay in milliseconds before the indicator fades out.
     */
    private static final long DEFAULT_HIDE_TIME = 2500;
    private int total;
    /**
     * 1-based index of the selected dot; 0 means none has been selected yet.
     */
    private int current;
    private boolean isVertical;
    private List<DotView> dotList;
    private Animation hideAnimation;
    /**
     * Both animations are built in onAttachedToWindow, and only when auto hide is on.
     */
    private Animation showAnimaiton;
    private CountDownTimer timer;
    private long autoHideTime;
    /**
     * Read on attach to decide whether to build the timer and animations, and on each page change.
     */
    private boolean autoHide = true;

    public IFIndicator(Context context, int num) {
        // The shorter constructors default to page 1, a vertical column and DEFAULT_HIDE_TIME.
        this(context, num, 1);
    }

    public IFIndicator(Context context, int num, int current) {
        this(context, num, current, true);
    }

    public IFIndicator(Context context, int num, int current, boolean vertical) {
        this(context, num, current, DEFAULT_HIDE_TIME, vertical);
    }

    public IFIndicator(Context context, int num, int current, long hideTime, boolean vertical) {
        super(context);
        this.total = num;
        this.isVertical = vertical;
        this.autoHideTime = hideTime;
        dotList = new ArrayList<DotView>();

        // createRenderer fills dotList before setCurrent indexes into it.
        initLayout();
        createRenderer();
        setCurrent(current);
    }

    private void initLayout() {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        // LinearLayout is horizontal by default, so only the vertical case sets the orientation.
        if(isVertical) {
            setOrientation(VERTICAL);
        }
        setGravity(Gravity.CENTER);
    }

    private void createRenderer() {

        // A zero or negative count adds no dots.
        if(total > 0) {
            for(int i = 0; i < total; i++) {
                DotView dotView = new DotView(getContext());
                addView(dotView);
                dotList.add(dotView);
            }
        }
    }

    public void setCurrent(int cur) {

        // Example: with total 5 and current 5, gotoNext calls setCurrent(6), which fails this test
        // and changes nothing.
        if(cur > 0 && cur <= total) {
            DotView oldDot;
            // The old dot is cleared only when one was selected; the constructor's first call sees
            // current 0.
            if (this.current > 0 && (oldDot = dotList.get(current - 1)) != null) {
                oldDot.setSelected(false);
            }
            DotView dotView = dotList.get(cur - 1);
            if(dotView != null) {
                dotView.setSelected(true);
            }
           this.current = cur;
        }
    }

    public int getCurrent() {
        return current;
    }

    public void gotoNext() {

        setCurrent(current + 1);
        refreshTimer();
        // The view fades back in only when it is INVISIBLE, which the end of the hide animation
        // sets.
        if(autoHide && getVisibility() == View.INVISIBLE) {
            smoothShowView();
        }
    }

    public void gotoPrevious() {
        setCurrent(current - 1);
        refreshTimer();
        if(autoHide && getVisibility() == View.INVISIBLE) {
            smoothShowView();
        }
    }

    public void gotoPage(int page) {
        setCurrent(page);
        refreshTimer();
        if(autoHide && getVisibility() == View.INVISIBLE) {
            smoothShowView();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoHide) {
            initAnimation();

            // Built once per view, even if it is attached again later.
            if (timer == null) {
                // Countdown and interval are both autoHideTime, so onTick does nothing useful and
                // onFinish hides the view once after the delay.
                timer = new CountDownTimer(autoHideTime, autoHideTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        smoothHideView();
                    }
                }.start();
            }
        }
    }

    private void refreshTimer() {
        if (autoHide && timer != null) {
            // Cancelling and starting again restarts the full countdown from autoHideTime.
            timer.cancel();
            timer.start();
        }
    }

    private void initAnimation() {
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view turns INVISIBLE only when the fade ends, so the page-change methods see
                // it as hidden after that.
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation.setDuration(ANIMATION_DURATION_MILLIS);

        showAnimaiton = new AlphaAnimation(0.0f, 1.0f);
        showAnimaiton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the fade-in can be seen.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showAnimaiton.setDuration(ANIMATION_DURATION_MILLIS);
    }

    private void smoothHideView() {
        startAnimation(hideAnimation);
    }

    private void smoothShowView() {
        startAnimation(showAnimaiton);
    }

    private class DotView extends ImageView {
        int size;
        int smallSize;
        public DotView(Context context) {
            super(context);

            // Both sizes are converted from dp to pixels.
            size = IFHelper.dip2px(context,DOT_SIZE);
            smallSize = IFHelper.dip2px(context, SMALL_SIZE);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(smallSize, smallSize);
            setImageResource(R.drawable.fr_dot_un);

            // The margins use the large size for every dot, so spacing stays the same when the
            // selection changes.
            if (isVertical) {
                layoutParams.setMargins(0, size / 2, 0, size / 2);
            } else {
                layoutParams.setMargins(size / 2, 0, size / 2, 0);
            }
            setLayoutParams(layoutParams);
        }

        @Override
        public void setSelected(boolean isSelected) {

            LinearLayout.LayoutParams layoutParams;
            if(isSelected) {
                // Selecting swaps both size and image; fresh params replace the old ones with the
                // same margins.
                layoutParams = new LayoutParams(size, size);
                setImageResource(R.drawable.fr_dot);
            } else {
                layoutParams = new LayoutParams(smallSize, smallSize);
                setImageResource(R.drawable.fr_dot_un);
            }
            if (isVertical) {
                layoutParams.setMargins(0, size / 2, 0, size / 2);
            } else {
                layoutParams.setMargins(size / 2, 0, size / 2, 0);
            }
            setLayoutParams(layoutParams);
        }
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }
}
