/*
 * Bottom edit toolbar for the pad favorites list, whose main button carries the localized delete
 * label.
 */
package com.fr.android.platform.index.collection;

import android.content.Context;

import com.fr.android.platform.R;
import com.fr.android.stable.IFResourceUtil;

public class IFCollectionPadBottomTool extends IFEditItemPadBottomTool {

    public IFCollectionPadBottomTool(Context context) {
        super(context, IFResourceUtil.getStringById(R.string.fr_delete));
    }
}
