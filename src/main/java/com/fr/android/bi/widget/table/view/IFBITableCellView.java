/*
 * A table cell drawn as a TextView with a one-pixel border in a set colour. It can also show an
 * optional status drawable on the right and an optional expand or collapse triangle. setIcon
 * stores the drawable style and setIconColor picks the matching drawable. setExpandIcon chooses
 * the triangle, which onDraw paints on every draw. Clicks and long clicks go to the cell listeners
 * together with the IFBITableCell model set through setTableCell.
 */
package com.fr.android.bi.widget.table.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFBITableCellView extends TextView implements View.OnClickListener, View.OnLongClickListener{

    private static final String TAG = "IFBITableCellView";

    /**
     * Used as iconState values. iconStyle also starts at EXPAND (1), which initIcon treats as no
     * drawable, because only 2 and 3 select one.
     */
    public static final int EXPAND = 1;

    public static final int COLLAPSE = 2;

    /**
     * Kept as a field and reset on each draw, so no new Path is made per frame.
     */
    private Path path;

    private Paint paint;

    private int lineColor;

    private IFBITableCell mTableCell;

    private OnCellClickListener mCellClickListener;

    private OnCellLongClickListener mCellLongClickListener;

    //折叠状态 0表示不需要图标,EXPAND表示展开,COLLAPSE表示折叠
    private int iconState;

    //图标样式 0表示不需要图标
    private int iconStyle;

    private int iconColor;

    private Drawable icon;


    public IFBITableCellView(Context context) {
        super(context);
        init();
    }

    public IFBITableCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IFBITableCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IFBITableCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Default look: centred text at 11sp, at most two lines ending in an ellipsis, and 4dp of
     * horizontal padding. No triangle is drawn until setExpandIcon gives a nonzero state.
     */
    private void init() {
        paint = new Paint();
        path = new Path();
        lineColor = Color.parseColor("#eaeaea");
        iconState = 0;
        iconStyle = EXPAND;
        this.setGravity(Gravity.CENTER);
        this.setPadding(IFHelper.dip2px(this.getContext(), 4), 0,
                IFHelper.dip2px(this.getContext(), 4), 0);
        this.setTextSize(11);
        this.setMaxLines(2);
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Chooses the drawable by exact match against two colour constants; any other colour falls
     * into the last branch of each style.
     */
    private void initIcon() {
        if (iconStyle == 2){//圆点
            if (iconColor == Color.parseColor("#58cc7d")) {//绿
                icon = IFResourceUtil.getDrawableById(R.drawable.fr_bi_table_cell_icon_circle_green);
            } else if (iconColor == Color.parseColor("#e85050")) {//红
                icon = IFResourceUtil.getDrawableById(R.drawable.fr_bi_table_cell_icon_circle_red);
            } else {//黄
                icon = IFResourceUtil.getDrawableById(R.drawable.fr_bi_table_cell_icon_circle_yellow);
            }
        } else if (iconStyle == 3) {
            if (iconColor == Color.parseColor("#58cc7d")) {//上箭头
                icon = IFResourceUtil.getDrawableById(R.drawable.fr_bi_table_cell_icon_arrow_up);
            } else if (iconColor == Color.parseColor("#e85050")) {//下箭头
                icon = IFResourceUtil.getDrawableById(R.drawable.fr_bi_table_cell_icon_arrow_down);
            } else {//-
                icon = IFResourceUtil.getDrawableById(R.drawable.fr_bi_table_cell_icon_equal);
            }
        } else {
            icon = null;
        }
        if (icon != null) {
            int w = IFBIUIUtils.getBITableCellActualHeight(getContext());
            // The icon is a square half the cell height. A 40px cell gets a 20x20 icon.
            icon.setBounds(0, 0, w / 2, w / 2);
            setCompoundDrawables(null, null, icon, null);//只放右边
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Left padding grows by 8dp per level from a 4dp base: level 0 gives 4dp, level 1 gives 12dp
     * and level 2 gives 20dp. The right side stays at 4dp.
     */
    public void setLevel(int level) {
        int leftPadding = (level * 2 + 1) * 4;
        setPadding(IFHelper.dip2px(getContext(), leftPadding), 0,
                IFHelper.dip2px(getContext(), 4), 0);
    }

    /**
     * The cell must be non-null because its text is read at once; the same object is later handed
     * to the click listeners.
     */
    public void setTableCell(IFBITableCell cell) {
        mTableCell = cell;
        this.setText(cell.getText());
    }

    public IFBITableCell getTableCell() {
        return mTableCell;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(lineColor);
        paint.setStrokeWidth(1);
        int w = this.getWidth();
        int h = this.getHeight();
        // The four edges are drawn at 0 and at width-1 or height-1, so the border lies inside the
        // view bounds.
        canvas.drawLine(0, 0, w - 1, 0, paint);
        canvas.drawLine(0, 0, 0, h - 1, paint);
        canvas.drawLine(w - 1, 0, w - 1, h - 1, paint);
        canvas.drawLine(0, h - 1, w - 1, h - 1, paint);
        if (iconState != 0) {
            int iconSideLen = IFHelper.dip2px(getContext(), 4);
            int margin = IFHelper.dip2px(getContext(), 15);
            int midY = h / 2;
            paint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
            path.reset();
            // Any nonzero state other than COLLAPSE draws a downward triangle centred on x = w -
            // 15dp, spanning ±4dp horizontally and 4dp below the vertical midline. COLLAPSE draws
            // a right-pointing triangle at the same x.
            if (iconState != COLLAPSE) {//向下
                path.moveTo(w - margin - iconSideLen, midY);
                path.lineTo(w - margin + iconSideLen, midY);
                path.lineTo(w - margin, midY + iconSideLen);
            } else {//向右
                path.moveTo(w - margin, midY + iconSideLen);
                path.lineTo(w - margin + iconSideLen, midY);
                path.lineTo(w - margin, midY - iconSideLen);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Only stores the style. The drawable is picked in initIcon, which runs from setIconColor, so
     * this must be called before setIconColor to take effect.
     */
    public void setIcon(int icon) {
        this.iconStyle = icon;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
        initIcon();
    }

    /**
     * Does not request a redraw; the colour is used the next time onDraw runs.
     */
    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void setExpandIcon(int state) {
        this.iconState = state;
    }

    /**
     * Registers this view as its own click listener, so the view becomes clickable even when the
     * given listener is null.
     */
    public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
        mCellClickListener = onCellClickListener;
        this.setOnClickListener(this);
    }

    public void setOnCellLongClickListener(OnCellLongClickListener onCellLongClickListener) {
        mCellLongClickListener = onCellLongClickListener;
        this.setOnLongClickListener(this);
    }

    /**
     * CellView被点击
     */
    public interface OnCellClickListener {

        /**
         * 本控件被点击
         *
         * @param cellView 本控件
         * @param cell     通过{@link IFBITableCellView#setTableCell(com.fr.android.bi.widget.table.model.IFBITableCell)}设置的对象
         */
        void onClick(IFBITableCellView cellView, @NonNull IFBITableCell cell);
    }

    /**
     * CellView被长按
     */
    public interface OnCellLongClickListener {

        /**
         * 本控件被长按
         *
         * @param cellView 本控件
         * @param cell     通过{@link IFBITableCellView#setTableCell(com.fr.android.bi.widget.table.model.IFBITableCell)}设置的对象
         */
        boolean onLongClick(IFBITableCellView cellView, @NonNull IFBITableCell cell);
    }

    /**
     * Forwards the click only when a cell model is set; otherwise it logs a warning and does
     * nothing else.
     */
    @Override
    public void onClick(View v) {
        if (mTableCell != null) {
            if (mCellClickListener != null) {
                mCellClickListener.onClick(this, mTableCell);
            }
        } else {
            Log.w(TAG, "onClick: 没有设置TableCell对象");
        }
    }

    /**
     * Reports the long click as consumed unless a listener is set and a cell model is present, in
     * which case the listener's return value decides.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean consume = true;
        if (mTableCell != null) {
            if (mCellLongClickListener != null) {
                consume = mCellLongClickListener.onLongClick(this, mTableCell);
            }
        }
        return consume;
    }
}
