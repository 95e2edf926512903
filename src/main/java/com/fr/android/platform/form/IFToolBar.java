/*
 * Toolbar a form screen controls: hides submit, collect, filter; sets collect icon.
 */
package com.fr.android.platform.form;

import android.support.annotation.DrawableRes;

public interface IFToolBar {
    void hideSubmit();
    void hideCollect();
    void hideFilter(boolean hasWidget);
    void setCollectIcon(@DrawableRes int res);
}
