/*
 * Shared base for phone fit layouts. It holds the renderer through CoreFitInterface so each
 * subclass can supply its own container. Widget options are reordered with adjustSeq, the link
 * handler is stored, jump2Widget moves to a widget by its session index, and the scroll listener
 * is passed on to the renderer once one exists.
 */
package com.fr.android.ui.layout;

import android.content.Context;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.ui.layout.core.CoreFitInterface;
import com.fr.android.utils.IFJSONHelper;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFFitLayoutAbstractPhone extends IFFitLayout {

    /**
     * Assigned by subclasses in createRenderer and null before that, so each use checks it.
     */
    protected CoreFitInterface layout;

    public IFFitLayoutAbstractPhone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, showWidth, showHeight);
    }

    @Override
    protected void ajustWidgetsIndex(JSONObject options) {
        IFJSONHelper.adjustSeq(options);
    }

    @Override
    public void setHandler(IFWidgetLinkHandler handler) {
        this.linkHandler = handler;
    }

    @Override
    public void jump2Widget(String widgetName) {
        int id = IFLinkManager.indexWidget(widgetName, sessionID);
        // A negative index from indexWidget is ignored.
        if (id >= 0 && layout != null) {
            layout.changeChosenID(id);
        }
    }

    @Override
    public void setLayoutScrollListener(LayoutScrollListener layoutScrollListener) {
        super.setLayoutScrollListener(layoutScrollListener);
        if (layout != null) {
            layout.setScrollListener(layoutScrollListener);
        }
    }
}
