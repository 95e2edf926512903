/*
 * Toolbar that also carries a title, a back control and close text, each of whose parts can be
 * switched on or off separately.
 */
package com.fr.android.parameter.ui.action;

import android.view.View;

public interface IFTitleBar extends IFToolBar {

    void setShowBackEnabled(boolean enabled);

    void setShowBackIconEnabled(boolean enabled);

    void setShowBackTextEnabled(boolean enabled);


    void setTitle(String text);

    void setBackText(String text);

    void setCloseText(String text);

    void setOnBackListener(View.OnClickListener clickListener);

    void setShowCloseTextEnabled(boolean visible);
}
