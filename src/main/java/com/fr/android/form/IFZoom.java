package com.fr.android.form;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.fr.android.platform.common.IFDialogActivity;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;

/**
 * Base of the full-screen overlays shown over a form (zoomed widget, first-use tip).
 */
public class IFZoom extends IFDialogActivity {

    private static final int ZOOM_PADDING = 4;

    /**
     * Replaces the content view with a vertical, translucent black pane and returns it. The pane
     * is the container (fr_content_ui) for editors opened from the zoomed widget.
     */
    protected LinearLayout createMainBackground() {
        LinearLayout mainPane = new LinearLayout(this);
        mainPane.setId(R.id.fr_content_ui);
        setContentView(mainPane);
        mainPane.setBackgroundColor(Color.argb(200, 0, 0, 0));
        mainPane.setOrientation(LinearLayout.VERTICAL);
        int padding = IFHelper.dip2px(this, ZOOM_PADDING);
        mainPane.setPadding(padding, padding, padding, padding);
        return mainPane;
    }
}
