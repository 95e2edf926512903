/*
 * Page indicator that shows one dot per page and enlarges the dot of the current page, counted
 * from 1. setTotal rebuilds the dots but leaves current unchanged. The goto methods move the
 * selection, restart the auto-hide countdown, and fade the view back in if it was hidden. After
 * setAutoHide(true), a CountDownTimer fades the indicator out once autoHideTime passes without
 * navigation.
 */
package com.fr.android.bi.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.stable.IFHelper;

import java.util.ArrayList;
import java.util.List;

public class IFIndicator extends LinearLayout {
  private List<DotView> dotList = new ArrayList<DotView>();
  private int total;
  /**
   * Selected page, counted from 1; 0, the starting value, means no dot is selected.
   */
  private int current;
  private static final int ANIMATION_DURATION_MILLIS = 400;
  private static final long DEFAULT_HIDE_TIME = 5000;
  private static final int DOT_SIZE = 9;
  private static final int SMALL_SIZE = 7;
  private boolean autoHide = false;
  private long autoHideTime = DEFAULT_HIDE_TIME;
  private CountDownTimer timer;
  private Animation showAnimation;
  private Animation hideAnimation;

  public IFIndicator(Context context) {
    this(context, null);
  }

  public IFIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IFIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initLayout();
  }

  private void initLayout() {
    setClickable(false);
    setFocusable(false);
    setFocusableInTouchMode(false);
    setGravity(Gravity.CENTER);
  }

  public void setTotal(int total) {
    this.total = total;
    dotList.clear();
    removeAllViews();
    for (int i = 0; i < total; i++) {
      DotView dotView = new DotView(getContext());
      addView(dotView);
      dotList.add(dotView);
    }
  }

  private void setCurrent(int cur) {
    // Out-of-range pages and the current page are ignored: with total 3, pages 0 and 4 do nothing,
    // so gotoNext on the last page and gotoPrevious on the first keep the selection.
    if(cur != current && cur > 0 && cur <= total){
      // The old index is also checked against dotList because setTotal can shrink the list below
      // current.
      if(current > 0 && current <= dotList.size()) {
        DotView oldDot = dotList.get(current - 1);
        if(oldDot != null) {
          oldDot.setSelected(false);
        }
      }
      DotView dotView = dotList.get(cur - 1);
      if(dotView != null){
        dotView.setSelected(true);
      }
      current = cur;
    }
  }

  public int getCurrent() {
    return current;
  }


  public void gotoNext() {
    setCurrent(current + 1);
    // The countdown restarts even when the page did not change, for example at either end of the
    // range.
    refreshTimer();
    if(autoHide && getVisibility() == GONE) {
      smoothShowView();
    }
  }

  public void gotoPrevious() {
    setCurrent(current - 1);
    refreshTimer();
    if(autoHide && getVisibility() == GONE) {
      smoothShowView();
    }
  }

  public void gotoPage(int page){
    setCurrent(page);
    refreshTimer();
    if(autoHide && getVisibility() == GONE) {
      smoothShowView();
    }
  }

  private void refreshTimer() {
    // Cancelling and then starting restarts the full countdown, so the fade-out comes only after
    // autoHideTime with no navigation.
    if(autoHide && timer != null) {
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
        // GONE is set when the fade ends; the goto methods check for GONE to decide whether to
        // fade back in.
        setVisibility(GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    hideAnimation.setDuration(ANIMATION_DURATION_MILLIS);

    showAnimation = new AlphaAnimation(0.0f, 1.0f);
    showAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // Visibility is restored when the fade-in starts, so the alpha animation is actually
        // drawn.
        setVisibility(VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    showAnimation.setDuration(ANIMATION_DURATION_MILLIS);
  }

  private void smoothHideView() {
    startAnimation(hideAnimation);
  }

  private void smoothShowView() {
     startAnimation(showAnimation);
  }


  public void setAutoHide(boolean autoHide) {
    // Only a false-to-true switch sets up the animations and the timer; the timer is created once
    // and started at once, so the first hide comes autoHideTime after enabling. Turning auto-hide
    // off keeps the timer, and onFinish then skips the hide.
    if(!this.autoHide && autoHide) {
      initAnimation();
      if(timer == null) {
        // Both the total time and the tick interval are autoHideTime and onTick is empty, so only
        // onFinish matters; with the default 5000 ms the dots fade 5 s after the last navigation.
        timer = new CountDownTimer(autoHideTime, autoHideTime) {
          @Override
          public void onTick(long l) {

          }

          @Override
          public void onFinish() {
            if(IFIndicator.this.autoHide) {
              smoothHideView();
            }
          }
        }.start();
      }
    }
    this.autoHide = autoHide;
  }

  /**
   * getOrientation here is the enclosing IFIndicator's, since ImageView has none; margins are half
   * of DOT_SIZE on the layout's main axis in both states, so spacing stays even when a dot grows.
   */
  private class DotView extends ImageView {
    int size;
    int smallSize;
    public DotView(Context context) {
      super(context);
      // Example: with a conversion factor of 2, size is 18 and smallSize 14, so each dot gets 9 px
      // on both sides along the main axis.
      size = IFHelper.dip2px(context, DOT_SIZE);
      smallSize = IFHelper.dip2px(context, SMALL_SIZE);
      LayoutParams layoutParams = new LayoutParams(smallSize, smallSize);
      setImageResource(R.drawable.fr_dot_un);
      if (getOrientation() == VERTICAL) {
        layoutParams.setMargins(0, size / 2, 0, size / 2);
      } else {
        layoutParams.setMargins(size / 2, 0, size / 2, 0);
      }
      this.setLayoutParams(layoutParams);
    }

    @Override
    public void setSelected(boolean isSelected) {
      LayoutParams layoutParams;
      if(isSelected) {
        // New layout params replace the old ones, resizing the dot between size and smallSize
        // while keeping the same margins.
        layoutParams = new LayoutParams(size, size);
        setImageResource(R.drawable.fr_dot);
      } else {
        layoutParams = new LayoutParams(smallSize, smallSize);
        setImageResource(R.drawable.fr_dot_un);
      }
      if (getOrientation() == VERTICAL) {
        layoutParams.setMargins(0, size / 2, 0, size / 2);
      } else {
        layoutParams.setMargins(size / 2, 0, size / 2, 0);
      }
      this.setLayoutParams(layoutParams);
    }
  }
}
