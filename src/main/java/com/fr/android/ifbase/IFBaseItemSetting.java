package com.fr.android.ifbase;

import android.view.View;

/**
 * One custom row of the settings screen: a title and the listener run when it is clicked.
 */
public class IFBaseItemSetting {

    private String title;
    private View.OnClickListener baseListener;

    public IFBaseItemSetting(String title, View.OnClickListener baseListener) {
        this.title = title;
        this.baseListener = baseListener;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getBaseListener() {
        return baseListener;
    }
}
