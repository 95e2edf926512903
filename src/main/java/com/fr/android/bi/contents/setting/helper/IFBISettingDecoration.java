package com.fr.android.bi.contents.setting.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fr.android.stable.IFHelper;

/**
 * Draws a thin divider below every row of the settings list. The row being dragged (an index
 * among the visible children, -1 for none) gets no divider, so it reads as lifted off the list.
 */
public class IFBISettingDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_COLOR = 0xFFE8E8E8;

    private final Paint mPaint = new Paint();
    private final int mDividerHeight;
    private int mDragItem = -1;

    public IFBISettingDecoration(Context context) {
        mDividerHeight = Math.max(1, IFHelper.dip2px(context, 0.5f));
        mPaint.setColor(DIVIDER_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDragItem(int dragItem) {
        mDragItem = dragItem;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == mDragItem) {
                continue;
            }
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
