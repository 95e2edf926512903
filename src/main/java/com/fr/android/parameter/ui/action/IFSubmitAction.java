/*
 * Toolbar action that shows a centred submit icon; a tap on its wrapper passes the action to the
 * registered callback, or does nothing when none is set.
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

public class IFSubmitAction extends IFAction<IFSubmitAction> {
    @Override
    public int getPriority() {
        // Placed above save at 1 and below share at 32.
        return 2;
    }

    @Override
    protected void wrap(@NonNull FrameLayout wrapper) {
        wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getCallback() != null){
                    getCallback().performAction(IFSubmitAction.this);
                }
            }
        });


        ImageView iconView = new ImageView(wrapper.getContext());
        iconView.setId(R.id.fr_report_submit);
        // The maximum height comes from IFHelper.dip2px for 50 with the wrapper's context; the
        // icon wraps its width and fills the wrapper's height.
        iconView.setMaxHeight(IFHelper.dip2px(wrapper.getContext(), 50));
        FrameLayout.LayoutParams iconViewLp = new  FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconViewLp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconViewLp);
        iconView.setImageResource(R.drawable.fr_icon_sure_submit);
        // FIT_CENTER scales the drawable to fit inside the view while keeping its aspect ratio,
        // centred.
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        wrapper.addView(iconView);
    }
}
