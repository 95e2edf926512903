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
 * Toolbar action with the collect (favourite) icon. show switches the icon between collected and
 * not collected. A click is passed to the callback if one is set.
 */
public class IFCollectAction extends IFAction<IFCollectAction> {

    private ImageView iconView;

    @Override
    public int getPriority() {
        return 16;
    }

    @Override
    protected void wrap(@NonNull FrameLayout wrapper) {
        wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() != null) {
                    getCallback().performAction(IFCollectAction.this);
                }
            }
        });

        iconView = new ImageView(wrapper.getContext());
        iconView.setId(R.id.fr_view_collection);
        iconView.setMaxHeight(IFHelper.dip2px(wrapper.getContext(), 50));
        FrameLayout.LayoutParams iconViewLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconViewLp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconViewLp);
        iconView.setImageResource(R.drawable.fr_icon_collect_normal);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        wrapper.addView(iconView);
    }

    /**
     * Changes the icon only; the visibility is left as it is.
     */
    public IFCollectAction show(boolean collected) {
        if (iconView != null) {
            iconView.setImageResource(collected ? R.drawable.fr_icon_like_press : R.drawable.fr_icon_collect_normal);
        }
        return this;
    }
}
