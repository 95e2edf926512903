package com.fr.android.ui;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFTreeView extends IFWidget {

    /**
     * Same as the full constructor, with a null source scope and a null session ID.
     */
    public IFTreeView(Context context, org.mozilla.javascript.Context cx, JSONObject jo) {
        this(context, cx, null, jo, null);
    }

    /**
     * All arguments are passed unchanged to IFWidget.
     */
    public IFTreeView(Context context, org.mozilla.javascript.Context cx,
            Scriptable sourceScope, JSONObject jo, String sessionID) {
        super(context, cx, sourceScope, jo, sessionID, true);
    }
    
    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject jo) {
        return null;
    }

    /**
	 * Sets the text associated with the widget.
	 * 
	 * @param text The new text associated with the widget.
	 */
	public void setText(String text) {
	}

	/**
	 * Returns the text associated with the widget. 
	 * 
	 * @return The text associated with the widget.
	 */
	public String getText() {
		return null;
	}
}
