/*
 * Builds the pad bottom tool for temp storage, handing its base constructor the localized submit
 * string.
 */
package com.fr.android.platform.settings.offline;

import android.content.Context;

import com.fr.android.platform.R;
import com.fr.android.platform.index.collection.IFEditItemPadBottomTool;
import com.fr.android.stable.IFResourceUtil;

public class IFTempStorageBottomTool extends IFEditItemPadBottomTool {
    public IFTempStorageBottomTool(Context context) {
        super(context, IFResourceUtil.getStringById(R.string.fr_submit));
    }
}
