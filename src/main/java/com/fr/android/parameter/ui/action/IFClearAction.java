/*
 * Builds a text button that reads "clear" in blue at 17sp, centred in its wrapper and no taller
 * than 50dp, and forwards each tap to its callback.
 */
package com.fr.android.parameter.ui.action;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Toolbar action labelled "clear". A click is passed to the callback if one is set.
 */
public class IFClearAction extends IFAction<IFClearAction> {

    @Override
    public int getPriority() {
        // With priority 0 it sorts to the front of a bottom bar, ahead of the filter (4) and
        // collect (16) actions.
        return 0;
    }

    @Override
    protected void wrap(@NonNull FrameLayout wrapper) {
        wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at tap time, so a callback set after the view is built
                // still gets the click. With no callback, a tap does nothing.
                if (getCallback() != null) {
                    getCallback().performAction(IFClearAction.this);
                }
            }
        });

        TextView textView = new TextView(wrapper.getContext());
        textView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        textView.setTextSize(17);
        textView.setGravity(Gravity.CENTER);
        // The 50dp cap matches the bottom bar's height.
        textView.setMaxHeight(IFHelper.dip2px(wrapper.getContext(), 50));
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textLp.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLp);
        textView.setText(R.string.fr_clear);
        wrapper.addView(textView);
    }
}
