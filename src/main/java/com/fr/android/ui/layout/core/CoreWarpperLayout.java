package com.fr.android.ui.layout.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that wraps the renderer of a form widget or form layout. Every form widget (IFWidget),
 * form layout (IFLayoutWidget) and BI widget is one, so they can be placed in the same containers
 * and share the text and event calls below.
 */
public abstract class CoreWarpperLayout extends FrameLayout {

    public CoreWarpperLayout(Context context) {
        super(context);
    }

    public abstract Object getText();

    public abstract void setText(String text);

    /**
     * Runs the scripts registered for the event once the form is built. A plain wrapper has none.
     */
    public void fireEventAfterInit(String eventName) {
    }

    /**
     * Vertical gap between the wrapper and its content, i.e. its top padding.
     */
    public int getvGap() {
        return getPaddingTop();
    }
}
