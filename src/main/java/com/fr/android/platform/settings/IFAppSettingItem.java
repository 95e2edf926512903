/*
 * Builds one settings row from an IFBaseItemSetting: a full-width text button with the item's
 * title and click listener, inside a vertical LinearLayout one dip taller than the button. A null
 * setting, or one with neither a title nor a listener, leaves the row empty with no layout params
 * set. A listener with no title gives a half-height row.
 */
package com.fr.android.platform.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFAppSettingItem extends LinearLayout {

    private static final int HEIGHT = 45;
    /**
     * White at alpha 110 out of 255, used as the button's translucent background.
     */
    private static final int BACKGROUND_COLOR = Color.argb(110, 255, 255, 255);

    public IFAppSettingItem(Context context, IFBaseItemSetting baseItemSetting) {
        super(context);
        initWithTitle(baseItemSetting);
    }

    private void initWithTitle(IFBaseItemSetting baseItemSetting) {
        if (baseItemSetting != null) {
            String title = baseItemSetting.getTitle();
            View.OnClickListener clickListener = baseItemSetting.getBaseListener();
            // Returns early and adds no child, so this row takes no space beyond its defaults.
            if (IFStringUtils.isEmpty(title) && clickListener == null) {
                return;
            }
            // Example: if dip2px turns 45 dip into 90 px, the right shift below halves it to 45 px
            // for an untitled row.
            int height = IFHelper.dip2px(getContext(), HEIGHT);
            if (IFStringUtils.isEmpty(title)) {
                height = height >> 1;
            }
            TextView textButton = new TextView(getContext());
            textButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textButton.setText(title);
            textButton.setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
            textButton.setGravity(Gravity.CENTER_VERTICAL);
            textButton.setTextSize(17);
            textButton.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            textButton.setBackgroundColor(BACKGROUND_COLOR);
            // A null listener is passed on as it is, so a titled row without a listener shows only
            // text.
            textButton.setOnClickListener(clickListener);
            // The row is one dip taller than the button, and CENTER gravity places the button in
            // the middle of that height.
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    height + IFHelper.dip2px(getContext(), 1)));
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            addView(textButton);
        }
    }
}
