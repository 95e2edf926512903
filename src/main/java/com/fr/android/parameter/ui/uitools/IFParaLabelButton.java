/*
 * A fixed-height row for a parameter list that shows a blue, centred text with a 1dp light-gray
 * divider above it. The text starts as the select-all label, and setNum replaces it with a count
 * of selected options. setNumberMode turns off clicking and focus so the row only displays that
 * count.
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

public class IFParaLabelButton extends LinearLayout {
    private TextView buttonText;
    private ImageView line;
    private boolean selectAllMode;

    public IFParaLabelButton(Context context) {
        super(context);
        this.initLayout(context);
        this.initWidget(context);
    }

    private void initLayout(Context context) {
        // Width -1 is MATCH_PARENT, and the row is 40dp tall; the children below are sized to fill
        // exactly this height.
        this.setLayoutParams(new LinearLayout.LayoutParams(-1, IFHelper.dip2px(context, 40)));
        this.setOrientation(LinearLayout.VERTICAL);
    }

    private void initWidget(Context context) {
        this.buttonText = new TextView(context);
        // The text gets 40dp minus 1dp so that, with the 1dp divider, the two children fill the
        // 40dp row. For example, at density 2 that is 80 − 2 = 78px of text plus 2px of line.
        this.buttonText.setLayoutParams(new LinearLayout.LayoutParams(-1, IFHelper.dip2px(context, 40) - IFHelper.dip2px(context, 1)));
        this.buttonText.setTextSize(17);
        this.buttonText.setBackgroundColor(Color.WHITE);
        this.buttonText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String selectAll = IFResourceUtil.getStringById(R.string.fr_select_all);
        this.buttonText.setText(selectAll);
        this.buttonText.setGravity(Gravity.CENTER);
        this.line = new ImageView(context);
        this.line.setLayoutParams(new LinearLayout.LayoutParams(-1, IFHelper.dip2px(context, 1)));
        this.line.setBackgroundColor(Color.LTGRAY);
        // The divider is added before the text, so in this vertical layout it is drawn above the
        // label.
        this.addView(this.line);
        this.addView(this.buttonText);
    }

    public void setNumberMode() {
        this.setClickable(false);
        this.setFocusable(false);
    }

    public void setNum(int num) {
        String selected = IFResourceUtil.getStringById(R.string.fr_selected);
        String options = IFResourceUtil.getStringById(R.string.fr_options);

        // The pieces are joined with no separator, so num 3 gives the selected string, then "3",
        // then the options string.
        this.buttonText.setText(selected+num+options);
    }

    public boolean isModel() {
        return this.selectAllMode;
    }
}
