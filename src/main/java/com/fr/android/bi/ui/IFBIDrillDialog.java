/*
 * Extends IFBIListDialog with a drill-up section above its list. The inherited list holds the
 * drill-down choices, while a separate single item with its own title triggers drill-up. The base
 * initView runs first, then the drill-up views are bound and sized. Every setter here except
 * setDrillUpListener uses fields assigned in initView, so callers must wait until it has run.
 * Tapping the drill-up item dismisses the dialog, then notifies the drill-up listener with index
 * 0.
 */
package com.fr.android.bi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.utils.IFBIUIUtils;

import java.util.List;

@SuppressWarnings("resource")
public class IFBIDrillDialog extends IFBIListDialog {
    private static final int ITEM_HEIGHT_DP = 50;  //标题等相关的返回按钮等的控件高度
    private LinearLayout mDrillUpContainer;
    private TextView mDrillUpTitleView;
    private TextView mDrillUpItem;
    private LinearLayout mDrillDownContainer;
    private DialogInterface.OnClickListener mDrillUpListener;

    public IFBIDrillDialog(Context context) {
        super(context);
    }

    /**
     * 子类重写在这里替换布局
     *
     * @param inflater Inflater
     * @return 带有下钻上钻的布局
     */
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater does not apply the layout parameters of the XML root
        // element, which is what the InflateParams lint check warns about.
        return inflater.inflate(R.layout.fr_bi_table_drill_dialog_layout, null);
    }

    /**
     * 在这里处理上钻的点击事件并进行布局调整
     *
     * @param root Root
     */
    @Override
    protected void initView(@NonNull View root) {
        super.initView(root);
        mDrillUpContainer = root.findViewById(R.id.fr_drill_up_container);
        mDrillUpTitleView = root.findViewById(R.id.fr_drill_up_title);
        mDrillUpItem = root.findViewById(R.id.fr_drill_up_item);
        // The drill-up item's height is set here from ITEM_HEIGHT_DP through
        // IFBIUIUtils.getActualHeight, replacing whatever height the layout declares.
        int itemHeight = IFBIUIUtils.getActualHeight(root.getContext(), ITEM_HEIGHT_DP);
        ViewGroup.LayoutParams lp = mDrillUpItem.getLayoutParams();
        lp.height = itemHeight;
        mDrillUpItem.setLayoutParams(lp);
        mDrillDownContainer = root.findViewById(R.id.fr_drill_down_container);
        mDrillUpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. The listener receives the same
                // dialog and index 0, since there is only one drill-up item.
                getDialog().dismiss();
                if (mDrillUpListener != null) {
                    mDrillUpListener.onClick(getDialog(), 0);
                }
            }
        });
    }

    public void setHasDrillUp(boolean hasDrillUp) {
        mDrillUpContainer.setVisibility(hasDrillUp ? View.VISIBLE : View.GONE);
    }

    public void setHasDrillDown(boolean hasDrillDown) {
        mDrillDownContainer.setVisibility(hasDrillDown ? View.VISIBLE : View.GONE);
    }

    public void setDrillUpTitle(CharSequence title) {
        mDrillUpTitleView.setText(title);
    }

    /**
     * Setting the item also shows the container, so a later setHasDrillUp(false) is needed to hide
     * it again.
     */
    public void setDrillUpItem(CharSequence item) {
        mDrillUpItem.setText(item);
        mDrillUpContainer.setVisibility(View.VISIBLE);
    }

    public void setDrillUpListener(DialogInterface.OnClickListener listener) {
        mDrillUpListener = listener;
    }

    /**
     * The drill-down title and items use the base list setters, so the drill-down list behaves
     * like any IFBIListDialog list.
     */
    public void setDrillDownTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setDrillDownItems(List<CharSequence> charSequences, DialogInterface.OnClickListener listener) {
        super.setItems(charSequences, listener);
    }

    public void setDrillDownItems(CharSequence[] charSequences, DialogInterface.OnClickListener listener) {
        super.setItems(charSequences, listener);
    }
}
