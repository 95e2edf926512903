/*
 * Widget that shows only a centered text from a string resource in place of a chart. It loads no
 * data on its own, because its refreshData is empty, so trigger and doFilterParameter fetch
 * nothing.
 */
package com.fr.android.bi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;

/**
 * There is no (Context, AttributeSet) constructor, so the view is built in code and not inflated
 * from XML.
 */
@SuppressLint("ViewConstructor")
public class BICommonSubmit extends BIBaseWidget {

    public BICommonSubmit(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
    }

    public BICommonSubmit(Context context, JSONObject widgetOptions, String sessionID, int entryID, int width, int height, boolean isFinalForm) {
        super(context, widgetOptions, sessionID, entryID, width, height, isFinalForm);
    }

    @Override
    protected void initData() {

    }

    @NonNull
    @Override
    protected View createRenderer() {
        // The text fills the main body and its layout gravity centers it.
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        textView.setLayoutParams(lp);
        textView.setText(IFResourceUtil.getStringById(R.string.fr_bi_not_support_general_inquire));
        return textView;
    }

    /**
     * Empty override that blocks the base filter merge, option update and fetch.
     */
    @Override
    public void refreshData() {

    }
}
