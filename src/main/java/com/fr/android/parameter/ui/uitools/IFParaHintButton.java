/*
 * A full-width bar, 40dp tall, with a thin light-grey divider above a centred blue label. It
 * serves either as a select-all toggle or as a selected-count display. The toggle mode only
 * changes the label text and records a flag that callers read back, while the count display
 * disables clicking and focus and writes the count into the label.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaHintButton extends LinearLayout {

    private ImageView line;
    private TextView buttonText;
    /**
     * Recorded by setSelectMode and returned by isSelectAll; it starts false before any
     * setSelectMode call.
     */
    private boolean selectAllMode;

    public IFParaHintButton(Context context) {
        super(context);
        initLayout(context);
        initWidget(context);
    }

    private void initLayout(Context context) {
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context,40)));
        this.setOrientation(LinearLayout.VERTICAL);
    }

    private void initWidget(Context context) {
        buttonText = new TextView(context);
        // The label is one pixel shorter than the 40dp bar because the divider above it takes 1dp.
        buttonText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,IFHelper.dip2px(context, 40) - 1));
        buttonText.setTextSize(17);
        buttonText.setBackgroundColor(Color.WHITE);
        buttonText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String selectAll = IFResourceUtil.getStringById(R.string.fr_select_all);
        this.buttonText.setText(selectAll);
        buttonText.setGravity(Gravity.CENTER);

        line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context,1)));
        line.setBackgroundColor(Color.LTGRAY);
        // The divider is added before the label, so in the vertical layout it sits on top.
        this.addView(line);

        addView(buttonText);

    }

    /**
     * 设置切换按钮
     * @param isSelectAll 切换后状态
     */
    public void setSelectMode(boolean isSelectAll){
        selectAllMode = isSelectAll;
        String selectAll = IFResourceUtil.getStringById(R.string.fr_select_all);
        String unselectAll = IFResourceUtil.getStringById(R.string.fr_select_all_cancel);
        // true shows the select-all text, and false shows the cancel-selection text.
        if(isSelectAll){
            this.buttonText.setText(selectAll);
        }else{
            this.buttonText.setText(unselectAll);
        }
    }

    /**
     * 设置为数量显示模式
     */
    public void setNumberMode(){
        // Only clicking and focus are disabled; the label changes when setNum is called.
        this.setClickable(false);
        this.setFocusable(false);
    }

    /**
     * 设置已选/全部
     * @param num 已选数量
     */
    public void setNum(int num){
        String selected = getContext().getString(R.string.fr_selected);
        String options = getContext().getString(R.string.fr_options);
        // The prefix, number and suffix are joined with no separator, e.g. num 3 gives prefix +
        // "3" + suffix.
        this.buttonText.setText(selected+num+options);
    }

    /**
     * 是否允许切换为全选
     * @return 是否全选
     */
    public boolean isSelectAll(){
        return selectAllMode;
    }

}
