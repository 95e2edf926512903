/*
 * Converts dp heights to pixels while scaling them up with the system font size.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fr.android.stable.IFHelper;

public class IFBIUIUtils {
    private IFBIUIUtils() {
    }


    public static int getBITableCellActualHeight(@NonNull Context context) {
        return getActualHeight(context, 28);
    }


    public static int getActualHeight(@NonNull Context context, int height) {

        float scale = context.getResources().getConfiguration().fontScale;
        // Font scales under 1 are raised to 1, so heights never shrink; e.g. 28 at scale 1.3
        // becomes dip2px of 36.4.
        scale = scale > 1 ? scale : 1;
        return IFHelper.dip2px(context, height * scale);
    }
}
