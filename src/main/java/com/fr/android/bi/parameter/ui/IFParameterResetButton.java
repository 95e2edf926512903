/*
 * Builds a vertical reset control: a 1dp light-grey line above a white area that shows the blue
 * reset label centred. No click handling is set here; callers attach their own listener.
 */
package com.fr.android.bi.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParameterResetButton extends LinearLayout {

    public IFParameterResetButton(Context context) {
        super(context);
        initUI();
    }

    private void initUI(){
        this.setOrientation(LinearLayout.VERTICAL);

        ImageView line = new ImageView(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(Color.LTGRAY);
        this.addView(line);

        TextView tv = new TextView(getContext());
        // MATCH_PARENT height lets the label fill all the space below the line, whatever height
        // the caller gives.
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        tv.setTextSize(17);
        tv.setText(IFResourceUtil.getStringById(R.string.fr_reset));
        tv.setGravity(Gravity.CENTER);
        this.addView(tv);
    }

}
