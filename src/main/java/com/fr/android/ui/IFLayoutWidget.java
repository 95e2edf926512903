/*
 * Abstract base for home page card widgets. The constructor stores the script context, scope,
 * session and sizes, then builds the child view from the options through the subclass's
 * createRenderer. It then makes the background transparent and tracks the minimum height
 * separately.
 */
package com.fr.android.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.fr.android.ui.layout.core.CoreWarpperLayout;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 所有主页卡片Layout的基本布局
 */

public abstract class IFLayoutWidget extends CoreWarpperLayout {

    protected Scriptable parentScope;
    protected org.mozilla.javascript.Context jsCx;

    protected String sessionID;

    protected int offset = 0;
    protected int entryInfoID = -1;

    protected int showWidth = 0;
    protected int showHeight = 0;

    protected boolean hasResized = false;

    protected String label;

    protected boolean appRelayout = true;

    public IFLayoutWidget(android.content.Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                              JSONObject widget, String sessionID) {
        this(context, jsCx, parentScope, widget, sessionID, -1);
    }

    public IFLayoutWidget(android.content.Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                              JSONObject widget, String sessionID, int entryInfoID) {
        this(context, jsCx, parentScope, widget, sessionID, entryInfoID, 0, 0);
    }

    public IFLayoutWidget(android.content.Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                              JSONObject widgetOptions, String sessionID, int entryInfoID,
                              int showWidth, int showHeight) {
        super(context);

        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        this.entryInfoID = entryInfoID;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        // createRenderer runs from inside this constructor, so subclass field initializers and
        // constructor bodies have not run yet; fields assigned above are already set.
        initView4WidgetWhenLoadEnd(context, widgetOptions);

        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 组件自己初始化view
     *
     */
    protected void initView4WidgetWhenLoadEnd(android.content.Context context, JSONObject jsonObject) {
        // With no options, no child is created, hasResized stays false and appRelayout stays true.
        if (null == jsonObject) {
            return;
        }

        hasResized = jsonObject.optBoolean("hasResized");
        appRelayout = jsonObject.optBoolean("appRelayout", true);

        // Width and height come from the options; either one, when absent, fills the parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(jsonObject.optInt("width", FrameLayout.LayoutParams.MATCH_PARENT),
                jsonObject.optInt("height", FrameLayout.LayoutParams.MATCH_PARENT));

        View childView = createRenderer(context, jsCx, jsonObject);
        // A subclass may return null to add no child.
        if (null != childView) {
            childView.setLayoutParams(lp);
            addView(childView);
        }
    }

    protected abstract View createRenderer(android.content.Context context, org.mozilla.javascript.Context jsCx, JSONObject jsonObject);

    private int minHeight;

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        // Records the value so getWidgetMinimumHeight can return it; it is 0 until this is called.
        this.minHeight = minHeight;
    }

    public int getWidgetMinimumHeight() {
        return minHeight;
    }

    public String getSessionID() {
        return sessionID;
    }
}
