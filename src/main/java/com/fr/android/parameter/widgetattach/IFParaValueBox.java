/*
 * Builds one row: a single-line text view that takes the spare width, followed by a 24 dp icon
 * when iconRes is not 0. The text and hint live only in that text view. The pad style adds the
 * edit background, and both styles have 7 dp side padding.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * One-line value with an optional icon on its right (dropdown arrow, calendar, scan code). The
 * hint is shown while the value is empty. The pad style draws a border around the box.
 */
class IFParaValueBox extends LinearLayout {

    /**
     * Height in dp; the pad attachers convert it with dip2px and use it as the box's height cap.
     */
    static final int PAD_BOX_HEIGHT = 36;

    private TextView textView;

    IFParaValueBox(Context context, int iconRes, boolean padStyle) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = IFHelper.dip2px(context, 7);
        setPadding(padding, 0, padding, 0);
        if (padStyle) {
            setBackgroundResource(R.drawable.fr_button_edit_normal);
        }

        textView = new TextView(context);
        // Zero width with weight 1 takes all the width left of the icon, so long values are
        // ellipsized instead of pushing the icon out.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(15);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // Light grey keeps the hint apart from a real value in the dark text colour.
        textView.setHintTextColor(Color.LTGRAY);
        addView(textView);

        // Android never gives a resource the id 0, so 0 here means no icon.
        if (iconRes != 0) {
            ImageView iconView = new ImageView(context);
            iconView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 24), IFHelper.dip2px(context, 24)));
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconView.setImageResource(iconRes);
            addView(iconView);
        }
    }

    void setText(String text) {
        textView.setText(text);
    }

    String getText() {
        return String.valueOf(textView.getText());
    }

    void setHint(String hint) {
        textView.setHint(hint);
    }
}
