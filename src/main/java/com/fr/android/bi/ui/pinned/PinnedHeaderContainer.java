/*
 * Holds exactly one child, the header view pinned over a RecyclerView, measuring it with its
 * margins and padding and placing it at its margin offset. PinnedHeaderItemDecoration drives it on
 * each draw: offsetChildTo slides the child up as the next header pushes in, and
 * onPinnedHeaderDataChange passes a header position to the listener only when it differs from the
 * last one. reset and resetPinnedHeaderPosition put the remembered position back to -1, so the
 * next call notifies again.
 */
package com.fr.android.bi.ui.pinned;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/*
 * recyclerview pinnedheader 容器
 */
public class PinnedHeaderContainer extends ViewGroup {
    private static final String TAG = PinnedHeaderContainer.class.getSimpleName();
    /**
     * -1 means no header has been reported yet; any real position of 0 or more differs from it, so
     * the first report always reaches the listener.
     */
    private int mLastPinnedHeaderPosition = -1;
    private OnPinnedHeaderDataChange mOnPinnedHeaderDataChange;


    public PinnedHeaderContainer(Context context) {
        this(context, null);
    }

    public PinnedHeaderContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedHeaderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reset() {
        mLastPinnedHeaderPosition = -1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // onMeasure has already made sure there is exactly one child, so index 0 is present here.
        View sole = getChildAt(0);
        final MarginLayoutParams lp = (MarginLayoutParams) sole.getLayoutParams();
        final int left = lp.leftMargin + getPaddingLeft();
        final int right = left + sole.getMeasuredWidth();
        final int top = lp.topMargin + getPaddingTop();
        final int bottom = top + sole.getMeasuredHeight();
        sole.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The one-child rule is enforced here; layout, getChild and getChildHeight all read index
        // 0.
        if (getChildCount() != 1) {
            throw new RuntimeException("PinnedHeaderContainer must have only one child.");
        }
        final View sole = getChildAt(0);
        measureChildWithMargins(sole, widthMeasureSpec, 0, heightMeasureSpec, 0);
        final MarginLayoutParams lp = (MarginLayoutParams) sole.getLayoutParams();
        int width = sole.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        int height = sole.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize applies the parent's limits: a wanted width of 120 under AT_MOST 100 gives
        // 100, and under EXACTLY 200 gives 200.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Children always get MarginLayoutParams, so the casts in onMeasure and onLayout succeed.
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p != null && p instanceof MarginLayoutParams;
    }

    /**
     * Height from the last layout pass; it is 0 before the child has been laid out.
     */
    public int getChildHeight() {
        View child = getChildAt(0);
        return child.getHeight();
    }

    public void setOnPinnedHeaderDataChange(OnPinnedHeaderDataChange pinnedHeaderDataChange) {
        this.mOnPinnedHeaderDataChange = pinnedHeaderDataChange;
    }

    public void resetPinnedHeaderPosition() {
        this.mLastPinnedHeaderPosition = -1;
    }

    protected void onPinnedHeaderDataChange(int position) {
        if (mOnPinnedHeaderDataChange != null) {
            // With reports 3, 3, 5 the listener is called for 3 and 5 only.
            if (position != mLastPinnedHeaderPosition) {
                mOnPinnedHeaderDataChange.onChange(position);
            }
        }
        // Recorded even when no listener is set, so a listener added later is not told about the
        // current position.
        mLastPinnedHeaderPosition = position;
    }

    /**
     * Moves the child by the difference without a relayout: with the top at 0, a request for -30
     * shifts it up 30; the next layout pass puts it back at its margin position.
     */
    public void offsetChildTo(int top) {
        View child = getChild();
        int childTop = child.getTop();
        if (childTop != top) {
            child.offsetTopAndBottom(top - childTop);
        }
    }

    public View getChild() {
        return getChildAt(0);
    }

    public interface OnPinnedHeaderDataChange {
        void onChange(int position);
    }

}
