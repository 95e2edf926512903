/*
 * Placeholder widget that renders an empty Space view and loads nothing, so it only takes up its
 * slot in the layout.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Space;

import com.fr.android.bi.model.IFBIBaseWidgetModel;

import org.json.JSONObject;

public class IFBISpace extends BIBaseWidget {
    public IFBISpace(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
    }

    public IFBISpace(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
        super(context, options, sessionID, entryInfoID, width, height, appRelayout);
    }

    /**
     * No options need preparing, because the renderer draws nothing.
     */
    @Override
    protected void initData() {

    }

    @NonNull
    @Override
    protected View createRenderer() {
        return new Space(getContext());
    }

    @Override
    public void refreshData() {

    }
}
