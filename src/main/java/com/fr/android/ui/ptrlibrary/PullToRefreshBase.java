/*
 * Touch events pass from onInterceptTouchEvent or onTouchEvent through checkStartDrag, which picks
 * an edge once the move passes the slop, into pullEvent, which scrolls the container and moves the
 * state between PULL_TO_REFRESH and RELEASE_TO_REFRESH. setState is the only place that changes
 * state and drives the loading layouts, the scroll animation and the pull-event listener. mode
 * decides which loading layouts are attached, while currentMode holds the edge of the current pull
 * and selects the layout, the scroll sign and the callback. One shared ValueAnimator does all
 * animated scrolling.
 */
package com.fr.android.ui.ptrlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.ui.ptrlibrary.internal.ArrowLoadingLayout;
import com.fr.android.ui.ptrlibrary.internal.LoadingLayout;

/**
 * A container that wraps one refreshable view T between a header (start) and a footer (end)
 * loading layout. Both sit just outside the visible area (negative padding). Dragging past an edge
 * of the refreshable view, when the subclass says it is at that edge, scrolls this container so
 * the loading layout shows, at half the finger distance. Releasing past the loading layout's own
 * size starts a refresh: the layout stays shown and the listener is called until
 * onRefreshComplete scrolls it away again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger distance is divided by this, so a 200 px drag scrolls the container 100 px; the
     * maximum pull, and so the loading layouts' size, is the container size divided by it too.
     */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * Created once in init by the subclass; subclasses read it directly in their edge checks.
     */
    protected T mRefreshableView;
    /**
     * Null unless the constructor taking a session ID was used.
     */
    protected String sessionID;

    /**
     * Sits between this container and the refreshable view; onSizeChanged fixes its size along the
     * pull axis to the container's size.
     */
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    /**
     * Which edges may be pulled; DISABLED makes both touch handlers return false at once.
     */
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * Edge of the pull in progress (PULL_FROM_START or PULL_FROM_END).
     */
    private Mode currentMode = Mode.PULL_FROM_START;
    /**
     * Changed only through setState, which also updates the loading layouts.
     */
    private State state = State.RESET;
    /**
     * While false, every move during a refresh is swallowed, so neither the content nor the
     * container scrolls.
     */
    private boolean scrollingWhileRefreshingEnabled;

    private int touchSlop;
    /**
     * Set by startDrag and cleared on down, up, cancel and RESET; both touch handlers share it, so
     * once a drag begins onInterceptTouchEvent keeps taking the gesture from the child.
     */
    private boolean isBeingDragged;
    /**
     * Where the drag began; startDrag moves it from the down position to the point the slop was
     * passed.
     */
    private float initialMotionX;
    private float initialMotionY;
    /**
     * Not updated before a drag starts, so checkStartDrag compares the whole move since the down
     * event with the slop.
     */
    private float lastMotionX;
    private float lastMotionY;

    /**
     * The one running scroll animation; cancelled before a new one starts and when a drag begins.
     */
    private ValueAnimator scrollAnimator;
    /**
     * At most one of the two refresh listeners is set, since each setter clears the other.
     */
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        super(context);
        // init calls the subclass's createRefreshableView and getPullToRefreshScrollDirection from
        // here, so those must not rely on the subclass's own fields, whose initialisers have not
        // run yet.
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The session ID is set before createRefreshableView runs, so subclasses can register with it.
     */
    public PullToRefreshBase(Context context, String sessionID) {
        super(context);
        this.sessionID = sessionID;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The refreshable view and its wrapper are added before the loading layouts exist, so
        // updateUIForMode can later put the header at index 0 before it and the footer last after
        // it.
        mRefreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView is needed because this class's addView sends children into the refreshable
        // view.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Both layouts are made whatever the mode, so setMode can attach either later; labels set
        // through the proxy apply to the same objects.
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, null);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, null);
        // getHeight is still 0 here, so the layouts get size 0 until onSizeChanged posts
        // refreshLoadingViewsSize.
        updateUIForMode();
    }

    /**
     * Children given to this container, as those of a layout file, go into the refreshable view;
     * the container's own parts are added through super.addView.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only a ViewGroup can take children; otherwise the child becomes a sibling inside this
        // container.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the refreshable view is at its start edge, so a pull from the start may
     * begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return true when the refreshable view is at its end edge, so a pull from the end may begin.
     */
    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * attrs is always null as called from init.
     */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new ArrowLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        // Setting the current mode again does nothing; a change reattaches the layouts and resets
        // currentMode.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final Mode getMode() {
        return mode;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /**
     * Ends a refresh: the loading layout is reset and scrolled out of sight.
     */
    public final void onRefreshComplete() {
        // A call while not refreshing does nothing, so it cannot cancel a pull that is still being
        // dragged.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * Label setters for the start layout, the end layout, or both.
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(int resId) {
                if (includeStart) {
                    headerLayout.setPullLabel(resId);
                }
                if (includeEnd) {
                    footerLayout.setPullLabel(resId);
                }
            }

            @Override
            public void setRefreshingLabel(int resId) {
                if (includeStart) {
                    headerLayout.setRefreshingLabel(resId);
                }
                if (includeEnd) {
                    footerLayout.setRefreshingLabel(resId);
                }
            }

            @Override
            public void setReleaseLabel(int resId) {
                if (includeStart) {
                    headerLayout.setReleaseLabel(resId);
                }
                if (includeEnd) {
                    footerLayout.setReleaseLabel(resId);
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every touch to the children.
        if (mode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        // Up or cancel only ends tracking here; when this view owns the gesture, onTouchEvent
        // handles the release.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag has begun, every later event is taken from the child and goes to
        // onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = initialMotionX = event.getX();
                lastMotionY = initialMotionY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    // Swallow the gesture so the content does not scroll during the refresh.
                    return true;
                }
                // May set isBeingDragged, in which case the return below takes the rest of the
                // gesture.
                checkStartDrag(event);
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        // Claims the gesture so nothing else scrolls while the refresh runs.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = initialMotionX = event.getX();
                lastMotionY = initialMotionY = event.getY();
                // Claims the gesture only when an allowed edge is reached, so the following moves
                // arrive here.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    // No child took the touch, so the intercept check never ran: start here.
                    checkStartDrag(event);
                }
                // pullEvent reads lastMotion, so it must be updated first.
                if (isBeingDragged) {
                    lastMotionX = event.getX();
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Past the threshold but with no refresh listener set, the release falls
                    // through to RESET instead.
                    if (state == State.RELEASE_TO_REFRESH
                            && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                        return true;
                    }
                    if (isRefreshing()) {
                        // A drag during a refresh springs back to the refreshing position.
                        smoothScrollTo(getRefreshingScroll(), null);
                        return true;
                    }
                    // Released before the threshold: the layouts reset and the container springs
                    // back to 0.
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkStartDrag(MotionEvent event) {
        if (!isReadyForPull()) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        float diff;
        float oppositeDiff;
        // diff is measured along the pull axis and is positive when the finger moves down or
        // right.
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            diff = y - lastMotionY;
            oppositeDiff = x - lastMotionX;
        } else {
            diff = x - lastMotionX;
            oppositeDiff = y - lastMotionY;
        }
        // E.g. slop 8, down at y=100, move to y=112 with x unchanged: 12 > 8 and 12 > 0, so a pull
        // from the start begins if the content is at its top; y=88 would try the end.
        if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
            // With BOTH the finger's direction picks the edge; a move toward an edge the content
            // is not at starts nothing.
            if (mode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                startDrag(x, y, Mode.PULL_FROM_START);
            } else if (mode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                startDrag(x, y, Mode.PULL_FROM_END);
            }
        }
    }

    /**
     * The pull is measured from where the drag starts, so the layout does not jump by the slop.
     */
    private void startDrag(float x, float y, Mode edge) {
        lastMotionX = initialMotionX = x;
        lastMotionY = initialMotionY = y;
        isBeingDragged = true;
        currentMode = edge;
        // Stops any spring-back so the animation and the finger do not fight over the scroll.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                // Either edge is enough here; checkStartDrag then checks the one matching the
                // direction.
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    /**
     * Moves the loading layout with the finger and switches between the pull and release states
     * at the layout's content size.
     */
    private void pullEvent() {
        float initialMotion;
        float lastMotion;
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            initialMotion = initialMotionY;
            lastMotion = lastMotionY;
        } else {
            initialMotion = initialMotionX;
            lastMotion = lastMotionX;
        }

        int newScroll;
        LoadingLayout layout;
        if (currentMode == Mode.PULL_FROM_END) {
            // A pull from the end only scrolls positive and one from the start only negative, so
            // moving back past the start point clamps to 0; e.g. start y=300, finger y=500 gives
            // min(-200, 0) / 2 = -100.
            newScroll = Math.round(Math.max(initialMotion - lastMotion, 0) / FRICTION);
            layout = footerLayout;
        } else {
            newScroll = Math.round(Math.min(initialMotion - lastMotion, 0) / FRICTION);
            layout = headerLayout;
        }
        // setHeaderScroll clamps the value, so the pull stops at half the container size.
        setHeaderScroll(newScroll);

        // The content size is the threshold: with 60 px, a scroll of -50 gives PULL_TO_REFRESH and
        // -100 gives scale 1.67 and RELEASE_TO_REFRESH.
        int itemDimension = layout.getContentSize();
        // During a refresh the layout is only moved, not relabelled; nothing changes before the
        // layout has a size.
        if (newScroll != 0 && !isRefreshing() && itemDimension > 0) {
            float scale = Math.abs(newScroll) / (float) itemDimension;
            layout.onPull(scale);
            // Covers both the first move from RESET and dragging back under the threshold;
            // RELEASE_TO_REFRESH is reached only from PULL_TO_REFRESH.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State newState) {
        state = newState;
        // The layout of the edge being pulled; RESET resets both.
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState) {
            case RESET:
                isBeingDragged = false;
                headerLayout.reset();
                footerLayout.reset();
                // The layouts turn invisible through setHeaderScroll once the scroll reaches 0.
                smoothScrollTo(0, null);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // The listener is called only after the layout has reached its refreshing
                // position.
                smoothScrollTo(getRefreshingScroll(), new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the refresh was completed before the layout got into place.
                        if (isRefreshing()) {
                            callRefreshListener();
                        }
                    }
                });
                break;
            default:
                break;
        }
        // Told of every state change, including the RESET from onRefreshComplete.
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, currentMode);
        }
    }

    private int getRefreshingScroll() {
        // E.g. a header content size of 60 gives -60, which keeps the header exactly in view while
        // refreshing.
        return currentMode == Mode.PULL_FROM_END ? footerLayout.getContentSize() : -headerLayout.getContentSize();
    }

    private void callRefreshListener() {
        // OnRefreshListener wins; with OnRefreshListener2 the edge picks the callback, a pull from
        // the start being down.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * Scrolls this container; negative values show the header, positive ones the footer. The
     * loading layouts are visible only while they are pulled into view.
     */
    private void setHeaderScroll(int value) {
        int maximum = getMaximumPullScroll();
        // Clamped to plus or minus half the container size, the loading layouts' own size; e.g.
        // height 800 allows -400 to 400.
        value = Math.min(maximum, Math.max(-maximum, value));
        headerLayout.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
        footerLayout.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private int getCurrentScroll() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? getScrollY() : getScrollX();
    }

    private void smoothScrollTo(int target, final Runnable onEnd) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        int current = getCurrentScroll();
        // Nothing to animate, but the end action still runs at once, so a refresh already in
        // position still calls the listener.
        if (current == target) {
            setHeaderScroll(target);
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(current, target);
        scrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setHeaderScroll, so clamping and layout visibility stay
                // in step.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        if (onEnd != null) {
            // An Android animator also calls onAnimationEnd after cancel, so the end action runs
            // even when a drag or new scroll cuts it short.
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        scrollAnimator.start();
    }

    private int getMaximumPullScroll() {
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            // Half the container along the pull axis; 0 before the first layout pass.
            return Math.round(getHeight() / FRICTION);
        }
        return Math.round(getWidth() / FRICTION);
    }

    /**
     * Adds the header and footer the mode allows, outside the refreshable view.
     */
    private void updateUIForMode() {
        // Removing first keeps each layout attached at most once across mode changes.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.permitsPullFromStart()) {
            super.addView(headerLayout, 0, createLoadingLayoutParams());
        }
        if (mode.permitsPullFromEnd()) {
            super.addView(footerLayout, -1, createLoadingLayoutParams());
        }
        refreshLoadingViewsSize();
        // BOTH and DISABLED both start from the start edge until a drag picks one.
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
    }

    private LinearLayout.LayoutParams createLoadingLayoutParams() {
        int size = getMaximumPullScroll();
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        }
        return new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Gives the loading layouts the maximum pull size and hides them with negative padding.
     */
    private void refreshLoadingViewsSize() {
        int size = getMaximumPullScroll();
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        int startPadding = 0;
        int endPadding = 0;
        if (headerLayout.getParent() == this) {
            setLoadingLayoutSize(headerLayout, size, vertical);
            // Negative padding equal to the layout's size pushes it just outside this container;
            // e.g. size 400 gives top padding -400.
            startPadding = -size;
        }
        if (footerLayout.getParent() == this) {
            setLoadingLayoutSize(footerLayout, size, vertical);
            endPadding = -size;
        }
        if (vertical) {
            setPadding(getPaddingLeft(), startPadding, getPaddingRight(), endPadding);
        } else {
            setPadding(startPadding, getPaddingTop(), endPadding, getPaddingBottom());
        }
    }

    private static void setLoadingLayoutSize(LoadingLayout layout, int size, boolean vertical) {
        // The layout already has params here, since it is only called for a layout added in
        // updateUIForMode.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (vertical) {
            params.height = size;
        } else {
            params.width = size;
        }
        layout.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout params cannot change during layout, so the sizes are updated afterwards.
        post(new Runnable() {
            @Override
            public void run() {
                refreshLoadingViewsSize();
                // The wrapper is fixed to the container's full size along the pull axis, so the
                // refreshable view fills the visible area while the layouts stay outside it.
                ViewGroup.LayoutParams params = refreshableViewWrapper.getLayoutParams();
                if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
                    params.height = h;
                } else {
                    params.width = w;
                }
                refreshableViewWrapper.setLayoutParams(params);
            }
        });
    }

    /**
     * DISABLED turns off both touch handlers; BOTH allows either edge, chosen by the drag
     * direction.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Separate callbacks for a pull from the start and a pull from the end.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Called from setState after each state change, with the edge of the current pull.
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }
}
