/*
 * Toolbar action that shows a centred share icon; a tap on its wrapper passes the action to the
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

public class IFShareAction extends IFAction<IFShareAction> {
    @Override
    public int getPriority() {
        // The largest priority value among the shown actions; submit is 2, save 1, and query and
        // search -1.
        return 32;
    }

    @Override
    protected void wrap(@NonNull FrameLayout wrapper) {
        wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getCallback() != null){
                    getCallback().performAction(IFShareAction.this);
                }
            }
        });


        ImageView iconView = new ImageView(wrapper.getContext());
        iconView.setId(R.id.fr_view_share);
        // The maximum height comes from IFHelper.dip2px for 50 with the wrapper's context, and the
        // layout fills the wrapper's height.
        iconView.setMaxHeight(IFHelper.dip2px(wrapper.getContext(), 50));
        FrameLayout.LayoutParams iconViewLp = new  FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconViewLp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconViewLp);
        // No scale type is set here, unlike save and submit, so the ImageView default applies.
        iconView.setImageResource(R.drawable.fr_icon_at_normal);
        wrapper.addView(iconView);
    }
}
