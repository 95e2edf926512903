/*
 * Builds the phone about panel: a white RelativeLayout fills this view and holds an
 * IFTopActionViewBar titled with the about string, followed by the shared centre and bottom blocks
 * from IFAboutUI. The close action is the bar's back listener, set through setOnCloseClick.
 */
package com.fr.android.platform.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.platform.R;
import com.fr.android.platform.ui.IFTopActionViewBar;

public class IFAboutUI4Phone extends IFAboutUI {

    private IFTopActionViewBar topActionViewBar;

    public IFAboutUI4Phone(Context context) {
        super(context);
        RelativeLayout bodylayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams boParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bodylayout.setLayoutParams(boParams);
        bodylayout.setBackgroundColor(Color.WHITE);
        addView(bodylayout);

        createTopLine(bodylayout, context);
        createCenterView(bodylayout, context);
        createBottom(bodylayout, context);
    }

    private void createTopLine(RelativeLayout mainView, Context context) {
        topActionViewBar = new IFTopActionViewBar(context);
        topActionViewBar.setTitle(getResources().getString(R.string.fr_about));
        // No alignment rule is set, so the bar sits at the top-left of mainView and spans its
        // width.
        topActionViewBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainView.addView(topActionViewBar);
    }

    /**
     * Call this only after construction, because topActionViewBar is created in the constructor.
     */
    public void setOnCloseClick(View.OnClickListener listener) {
        topActionViewBar.setOnBackListener(listener);
    }
}
