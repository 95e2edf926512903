/*
 * Builds an icon button with a fixed view id, the image scaled to fit and centred in its wrapper,
 * and forwards each tap to its callback.
 */
package com.fr.android.parameter.ui.action;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;

/**
 * Toolbar action with the filter icon, which brings back the parameter panel. A click is passed
 * to the callback if one is set.
 */
public class IFFilterAction extends IFAction<IFFilterAction> {

    @Override
    public int getPriority() {
        // Priority 4 places it after priority-0 actions such as clear and paging, and before
        // collect at 16.
        return 4;
    }

    @Override
    protected void wrap(@NonNull FrameLayout wrapper) {
        wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is looked up on each tap, so one set later still takes effect.
                // Without one, the tap is ignored.
                if (getCallback() != null) {
                    getCallback().performAction(IFFilterAction.this);
                }
            }
        });

        ImageView iconView = new ImageView(wrapper.getContext());
        iconView.setId(R.id.fr_view_filter);
        // The icon's height is capped at 50dp, the bottom bar's height.
        iconView.setMaxHeight(IFHelper.dip2px(wrapper.getContext(), 50));
        FrameLayout.LayoutParams iconViewLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconViewLp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconViewLp);
        iconView.setImageResource(R.drawable.fr_icon_screen_normal);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        wrapper.addView(iconView);
    }
}
