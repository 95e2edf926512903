/*
 * Builds a title bar view in code, with a back arrow pinned to the left edge and a single-line
 * heading from a string resource, centred and ellipsised at the end. Only the heading gets a click
 * listener, which calls onBackPressed on the constructor's context, so this view must be created
 * with an Activity. The heading is added after the arrow and spans the full width, so it sits on
 * top of the arrow.
 */
package com.fr.android.parameter.ui.widget.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFTextScanTitle extends RelativeLayout{
    private ImageView back;
    private TextView title;
    public IFTextScanTitle(Context context) {
        super(context);
        back = new ImageView(context);
        back.setImageResource(R.drawable.fr_icon_leftblue_normal);
        // The arrow box is 50 by 40 dp, and 9 dp of top and bottom padding leaves 40 − 18 = 22 dp
        // for the icon.
        RelativeLayout.LayoutParams backRel = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        backRel.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backRel.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        back.setLayoutParams(backRel);

        title = new TextView(context);
        String QRBarCode = IFResourceUtil.getStringById(R.string.fr_QR_Bar_code);;
        title.setText(QRBarCode);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        // The full-width, 50 dp heading covers the arrow and is drawn above it, so taps over the
        // arrow reach the heading's listener as well.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50));
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);


        this.addView(back);
        this.addView(title);

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is the captured constructor parameter, and the cast below requires it to
                // be an Activity.
                if(context != null) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }
}
