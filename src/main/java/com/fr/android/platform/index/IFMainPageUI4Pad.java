/*
 * Creates the tablet main page's root container: a RelativeLayout that fills its parent, painted
 * with the pad background drawable and given the fr_main_page_content id.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.widget.RelativeLayout;

import com.fr.android.platform.R;
import com.fr.android.stable.IFResourceUtil;

public class IFMainPageUI4Pad extends RelativeLayout {

    public IFMainPageUI4Pad(Context context) {
        super(context);

        this.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_pad_background_2x));

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setId(R.id.fr_main_page_content);
    }
}
