/*
 * Lays out child IFWidgets and keeps a list of body-level script listeners read from the options
 * JSON. Most hooks here are left empty for subclasses to override: text, fragment results, the
 * linking handler and jumping to a widget. After initialisation, fireEventAfterInit runs the
 * matching body actions through Rhino, then asks each child to fire the same event.
 */
package com.fr.android.ui.layout;

import android.content.Context;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.ui.IFLayoutWidget;
import com.fr.android.ui.IFWidget;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFLayout extends IFLayoutWidget {
    protected List<IFWidget> widgets;
    protected JSONArray bodyListeners;
    protected LayoutScrollListener layoutScrollListener;

    public IFLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }

    /**
     * Only this constructor reads "listeners", so a layout built with the six-argument constructor
     * has no body listeners and fires none.
     */
    public IFLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, showWidth, showHeight);
        if (options != null) {
            // optJSONArray returns null when the key is missing or is not an array, and
            // fireEventAfterInit treats null as an empty list.
            bodyListeners = options.optJSONArray("listeners");
        }
    }


    public void onFragReturn(String content) {
        //nothing
    }

    public void getResult(int requestCode, String recResult, String recRealResult) {
        //nothing
    }

    //绑定view组件间联动的handler
    public void setHandler(IFWidgetLinkHandler handler) {
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public void setText(String text) {
    }

    //跳转到组件page
    public void jump2Widget(String name) {
    }

    public void setLayoutScrollListener(LayoutScrollListener scrollListener) {
        layoutScrollListener = scrollListener;
    }

    @Override
    public void fireEventAfterInit(String eventName) {
        //基类只需要实现body上的事件就好
        int length = this.bodyListeners == null ? 0 : this.bodyListeners.length();
        // Every listener whose eventName matches runs its action in parentScope, so two listeners
        // on the same event both run, in array order.
        for (int i = 0; i < length; i++) {
            JSONObject listener = this.bodyListeners.optJSONObject(i);
            String listenerEventName = listener.optString("eventName");
            if (IFComparatorUtils.equals(eventName, listenerEventName)) {
                IFMozillaJSUtils.fireEvent(jsCx, parentScope, listener.optString("action"));
            }
        }

        // Children are notified only after the body's own actions. widgets must already be set
        // here, and null entries are skipped.
        for (int i = 0; i < widgets.size(); i++) {
            IFWidget widget = widgets.get(i);
            if (widget != null) {
                widget.fireEventWithThisChange(eventName);
            }
        }
    }
}
