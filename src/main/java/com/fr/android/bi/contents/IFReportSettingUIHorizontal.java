/*
 * Lays out the report settings view as a row: a preview image on the left and, on the right, a
 * vertical column with a fixed-height header above the recycler view. previewImage and
 * mRecyclerView are not created here, so the superclass must have built them before initLayout
 * adds them to the row. initWidget only resizes the preview when it exists.
 */
package com.fr.android.bi.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;

public class IFReportSettingUIHorizontal extends IFReportSettingUI {
    public IFReportSettingUIHorizontal(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
    }

    @Override
    protected void initWidget(Context context) {
        super.initWidget(context);
        int padding = IFHelper.dip2px(getContext(), 10);
        if (previewImage != null) {
            // The preview takes 40% of the screen width; for example, a 1080 px wide screen gives
            // 432 px. Its height fills the row, and FIT_CENTER keeps the whole image visible
            // inside that box.
            previewImage.setLayoutParams(new LayoutParams((int) (0.4 * IFDeviceUtils.getScreenWidth(getContext())), LayoutParams.MATCH_PARENT));
            previewImage.setPadding(padding, 0, padding, 0);
            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    protected void initLayout(Context context) {
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Horizontal orientation puts the preview and the right column side by side.
        this.setOrientation(HORIZONTAL);
        this.setBackgroundColor(Color.WHITE);

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rightLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout headView = new RelativeLayout(context);
        // The header is an empty 45 dp strip, padded 13 dp left and right and 8 dp top and bottom.
        headView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 45)));
        int leftRight = IFHelper.dip2px(context, 13);
        int topBottom = IFHelper.dip2px(context, 8);
        headView.setPadding(leftRight, topBottom, leftRight, topBottom);

        // The order of the addView calls sets the screen order: the preview first, then the right
        // column with the header above the list.
        this.addView(previewImage);
        rightLayout.addView(headView);
        rightLayout.addView(mRecyclerView);
        this.addView(rightLayout);
    }
}
