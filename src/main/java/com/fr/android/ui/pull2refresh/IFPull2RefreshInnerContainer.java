/*
 * Turns single-pointer vertical drags over a FrameLayout into pull-to-refresh. dispatchTouchEvent
 * gives each event to the children first, then runs onTouchEvent for moves no child handled and
 * for every up. Moves scroll the content by half the accumulated drag and shift the hint's top
 * margin; a release past PULL_DOWN_HEIGHT switches to REFRESHING, calls the listener and parks the
 * content 100 dp down. exitRefresh or exitRefreshImmediate then animate it back to 0 through
 * ScrollToNormalRunnable. Every nested scroll is accepted, but none of it is consumed.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.report.IFVerticalScrollStatusListener;
import com.fr.android.stable.IFHelper;

/**
 *   实现 NestedScrollingParent，接收并屏蔽子 View 的嵌套滑动
 */
public class IFPull2RefreshInnerContainer extends FrameLayout implements NestedScrollingParent {

    /**
     * Delay in milliseconds between steps of the return animation.
     */
    public static final int DELAY_MILLIS = 16;
    /**
     * The timer in exitRefresh runs for 1000 ms with 500 ms ticks, and only its finish acts, so
     * the result hint stays for about a second.
     */
    public static final int MILLIS_IN_FUTURE = 1000;
    public static final int COUNT_DOWN_INTERVAL = 500;
    public static final float THOU_F = 1000.0F;
    public static final float TWO_F = 2.0F;
    /**
     * Length in milliseconds of the return animation, used to normalise elapsed time.
     */
    public static final int ANI_DALAY = 250;
    /**
     * Becomes false once the drag passes PULL_DOWN_HEIGHT, after which the content stops following
     * the finger.
     */
    private boolean canScroll = true;
    /**
     * Drag in pixels accumulated since touch down; it goes negative when pulling down, because
     * each move subtracts the finger's downward movement.
     */
    private float deltaY;
    private boolean enabled = true;
    private IFPull2RefreshHintLayout hintLayout;
    private IFVerticalScrollStatusListener verticalScrollStatusListener;
    private float lastMotionY;
    /**
     * Static, so all instances share one value and each constructor rewrites it.
     */
    private static float PULL_DOWN_HEIGHT;
    private State currentState = State.NORMAL;
    private IFPull2RefreshListener refreshListener;
    private ScrollToNormalRunnable scrollToNormalRunnable;
    private NestedScrollingParentHelper mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);

    public IFPull2RefreshInnerContainer(Context context) {
        super(context);
        // Twice 100 dp in pixels, which is double the 100 dp offset where the content rests while
        // refreshing.
        PULL_DOWN_HEIGHT = IFHelper.dip2px(getContext(),100) * 2;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTopHint(IFPull2RefreshHintLayout linearLayout){
        hintLayout = linearLayout;
    }

    public void setRefreshListener(IFPull2RefreshListener listener){
        refreshListener = listener;
    }

    /**
     * Shows the success or failure hint, then once the 1000 ms timer finishes animates the content
     * back to 0.
     */
    public void exitRefresh(boolean success){
        if (success){
            currentState = State.REFRESHED;
        } else {
            currentState = State.FAILED;
        }
        changeHintStatus(currentState);
        Timer timer = new Timer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        timer.start();
    }


    /**
     * 退出刷新
     */
    public void exitRefreshImmediate(){
        currentState = State.REFRESHED;
        changeHintStatus(currentState);
        // smoothScrollTo halves its argument, so passing twice getScrollY() starts the animation
        // from the current scroll position.
        smoothScrollTo(getScrollY() * TWO_F);
    }

    private void changeHintStatus(State currentState){
        if (hintLayout != null) {
            switch (currentState){
                case PULLING:
                    hintLayout.setHintType(IFPull2RefreshHintLayout.HintType.NORMAL);
                    break;
                case REFRESHING:
                    hintLayout.setHintType(IFPull2RefreshHintLayout.HintType.WAITING);
                    break;
                case REFRESHED:
                    hintLayout.setHintType(IFPull2RefreshHintLayout.HintType.SUCCESS);
                    break;
                case FAILED:
                    // FAILED falls through to default, which adds nothing.
                    hintLayout.setHintType(IFPull2RefreshHintLayout.HintType.FAILED);
                default:
                    //DO NOTHING HERE
                    break;
            }
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean exec = false;
        // Multi-pointer events go only to the children, so pull handling runs only for
        // single-pointer events.
        if (event.getPointerCount() > 1){
            exec = super.dispatchTouchEvent(event);
        } else {
            exec = super.dispatchTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_DOWN){
                onUserInteraction(event);
            }

            // A move reaches onTouchEvent only when no child handled it, but every up reaches it,
            // so each release ends or resets the pull.
            if (event.getAction() == MotionEvent.ACTION_MOVE && !exec){
                exec = onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_UP){
                exec = onTouchEvent(event);
            }
        }

        return exec;
    }

    /**
     * touch down
     * @param event
     */
    private void onUserInteraction(MotionEvent event) {
        lastMotionY = event.getY();
        deltaY = 0;

        if (hintLayout != null){
            // Places the strip above the view: half of 100 dp plus the text height, negated; if
            // 100 dp is 200 px and the text is 50 px, the margin is -150.
            int topMargin = -IFHelper.dip2px(getContext(), 100) / 2 - hintLayout.getTextHeight();
            hintLayout.setTopMargin(topMargin);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = false;
        // Events are ignored and return false when raw x is within 60 dp of the screen's left
        // edge, during a refresh, in offline use, while the status listener reports the content is
        // not at its start, or when disabled.
        if (!isOnTouchEnable(event)){
            return handle;
        }
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
              float upDeltaY = event.getY() - lastMotionY;
              deltaY -= upDeltaY;
              // Refresh triggers when the drag since touch down reaches PULL_DOWN_HEIGHT; with a
              // 400 px threshold, a deltaY of -400 gives 400 + (-400) <= 0.
              if (currentState  == State.PULLING &&  PULL_DOWN_HEIGHT + deltaY <= 0) {
                  currentState = State.REFRESHING;
                  if (refreshListener != null){
                      IFContextManager.setDoingRefresh(true);
                      refreshListener.doRefresh();
                  }
                  changeHintStatus(currentState);
                  // Parks the content 100 dp below its rest position (negative scrollY) during the
                  // refresh; returning here skips super.onTouchEvent.
                  scrollTo(0, - IFHelper.dip2px(getContext(), 100));
                  return true;
              }

              // NORMAL here means no counted move since the last reset, so there is nothing to
              // animate back.
              if (currentState == State.NORMAL) {
                  return true;
              }
              // The pull was too short or refresh has no listener path: animate from half of
              // deltaY back to 0 and hide the strip.
              smoothScrollTo(deltaY);
              if (hintLayout != null) {
                  hintLayout.setVisibility(GONE);
              }
              break;
          case MotionEvent.ACTION_MOVE:
              float innerDeltaY = event.getY() - lastMotionY;
              // Moves of 1 px or less change neither state nor scroll, but lastMotionY still
              // advances below, so that movement is not counted later.
              if (Math.abs(innerDeltaY) > 1) {
                  currentState = State.PULLING;
                  changeHintStatus(currentState);
                  deltaY -= innerDeltaY;
                  pull(deltaY);
              }

              if (hintLayout != null) {
                  // Shows release-to-refresh once the threshold is crossed, otherwise
                  // pull-to-refresh.
                  if (PULL_DOWN_HEIGHT + deltaY <= 0){
                      hintLayout.setHintType(IFPull2RefreshHintLayout.HintType.OK);
                  } else {
                      hintLayout.setHintType(IFPull2RefreshHintLayout.HintType.NORMAL);
                  }
                  int topMargin;
                  if (canScroll) {
                      // While the content follows the finger, the margin grows by this move passed
                      // through px2dip; past the threshold the margin is pinned at 0.
                      topMargin = hintLayout.getTopMargin() + IFHelper.px2dip(getContext(), innerDeltaY);
                  } else {
                      topMargin = 0;
                  }
                  hintLayout.setTopMargin(topMargin);
              }
              lastMotionY = event.getY();
              break;
          default:
              break;
        }
        // Moves and short releases still reach FrameLayout's handler, whose result is returned.
        handle = super.onTouchEvent(event);

        return handle;
    }

    private boolean isOnTouchEnable(MotionEvent event){
        return  !(event.getRawX() < IFHelper.dip2px(getContext(),60)) &&
                currentState != State.REFRESHING && !IFAppConfig.isOfflineUse()
                && (verticalScrollStatusListener == null || verticalScrollStatusListener.isScroll2Start())
                && enabled;
    }
    /**
     * 按下拉距离滚动内容
     * @param deltaY
     */
    private void pull(float deltaY){
        if (canScroll){
            // The content moves half as far as the finger: a deltaY of -300 scrolls to -150.
            int value = Math.round(deltaY/TWO_F);
            scrollTo(0, value);
        }

        // Checked after scrolling, so the move that crosses the threshold still scrolls; later
        // moves leave the content still until the drag falls back under the threshold.
        canScroll = PULL_DOWN_HEIGHT + deltaY > 0;

    }

    /**
     * 下拉回弹
     * @param deltaY
     */
    private void smoothScrollTo(float deltaY){
        int value = Math.round(deltaY/TWO_F);
        scrollToNormalRunnable = new ScrollToNormalRunnable(value, 0);
        // NORMAL is set before the animation runs, and changeHintStatus does nothing for NORMAL,
        // so the strip keeps its last look.
        currentState = State.NORMAL;
        changeHintStatus(currentState);
        post(scrollToNormalRunnable);
    }

    /**
     * 注册滑动状态的监听
     * @param listener
     */
    public void setVerticalScrollStatusListener(IFVerticalScrollStatusListener listener){
        verticalScrollStatusListener = listener;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts nested scrolls on any axis, while the empty callbacks below consume nothing and
        // decline every fling.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {

    }

    @Override
    public void onStopNestedScroll(View target) {

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }


    private enum State{
        REFRESHING, REFRESHED, FAILED, PULLING,NORMAL
    }

    class Timer extends CountDownTimer{

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            smoothScrollTo(getScrollY() * TWO_F);
        }
    }

    /**
     * 回弹动画
     */
     final class ScrollToNormalRunnable implements  Runnable {

        private final Interpolator interpolator;
        private int current;
        private int target;
        /**
         * -1 means no start time yet; the first run only records the start time and does not
         * scroll.
         */
        private long startTime = -1;


        public ScrollToNormalRunnable(int current, int target) {
            this.target = target;
            this.current = current;
            interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {

			/**
			 * Only set startTime if this is the first time we're starting,
			 * else actually calculate the Y delta
			 */
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {

				/**
				 * We do do all calculations in long to reduce software float
				 * calculations. We use 1000 as it gives us good accuracy and
				 * small rounding errors
				 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANI_DALAY;
                normalizedTime = Math.max(Math.min(normalizedTime,1000),0);

                // Each step moves the eased fraction of the remaining distance; with 100 px left
                // at progress 0.5, DecelerateInterpolator gives 0.75 and the step moves 75 px. At
                // progress 1 the whole remainder is used, so the target is reached once 250 ms
                // have passed.
                final int deltaY = Math.round((current - target) * interpolator.getInterpolation(normalizedTime/THOU_F));
                current -= deltaY;
                scrollTo(0, current);
            }

            // If we're not at the target Y, keep going...
            if (current != target) {
                postDelayed(this, DELAY_MILLIS);
            } else {
                // NORMAL is set again at the end; smoothScrollTo already set it when the animation
                // began.
                currentState = State.NORMAL;
            }
        }
    };



}
