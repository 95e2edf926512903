/*
 * A vertical bar that draws a one-dip light-gray divider line above a white, full-size text label
 * showing the localized reset string in centered blue 17-size text; this class sets up no click
 * handling itself.
 */
package com.fr.android.parameter.ui;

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

public class IFParameterResetButton extends LinearLayout {

    public IFParameterResetButton(Context context) {
        super(context);
        initUI();
    }

    private void initUI(){
        setOrientation(VERTICAL);

        ImageView divider = new ImageView(getContext());
        divider.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider);

        TextView reset = new TextView(getContext());
        reset.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        reset.setBackgroundColor(Color.WHITE);
        reset.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        // TextView.setTextSize(float) takes scaled pixels, so the label follows the user's
        // font-size setting.
        reset.setTextSize(17);
        reset.setText(IFResourceUtil.getStringById(R.string.fr_reset));
        reset.setGravity(Gravity.CENTER);
        addView(reset);
    }

}
