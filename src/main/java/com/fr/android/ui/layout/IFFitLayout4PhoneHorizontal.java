/*
 * Shows form widgets one per page in a pager sized to the full display, for a phone in landscape.
 * A widget is accepted only when skipWidget does not exclude it and the factory can show its type
 * full screen. Each accepted widget gets screen-sized layout params and a background before it is
 * added to the pager. After creation the pager gets the widget count and is refreshed, and
 * jump2Widget turns a widget name into a page index.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.fr.android.form.IFFormUIBackgroundPane;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayoutViewPager;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFitLayout4PhoneHorizontal extends IFFitLayoutAbstractPhone {

    private CoreFitLayoutViewPager layout;
    /**
     * Offset in dp taken off the display height for each page.
     */
    private static final int YSHIFT = 35;

    public IFFitLayout4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, int showWidth, int showHeight) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, showWidth, showHeight);
    }

    @Override
    protected boolean isWidgetSupported(JSONObject widgetOption) {
        return !skipWidget(widgetOption) && IFWidgetFactory.canFullScreen(widgetOption.optString("type"));
    }

    @Override
    protected void initWidgetLayout(int showCount,JSONObject widgetOption, IFWidget widget, int itemCount) {
        if (widget != null) {
            // The size argument is 1 here, whatever the item count.
            setWidgetBackground(widget, widgetOption, 1);
            int width = widgetOption.optInt("width");
            int height = widgetOption.optInt("height");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // Charts are also resized to the full display width, since getWidgetWidth ignores its
            // argument.
            widget.setLayoutParams(layoutParams);
            if (widget instanceof IFChart) {
                ((IFChart) widget).resize(getWidgetWidth(null), height);
            }
            layout.addFitWidget(widget);
        }
    }

    @Override
    protected void loadAfterCreate() {
        //特殊处理，因为这里适应的组件需要随着孩子改变父亲的属性
        layout.setWidgetNumber(widgets.size());
        if (layout != null) {
            layout.notifyDataSetChanged();
        }
        // Every widget in the session is then reloaded with its default parameters.
        IFLinkManager.reloadAllWidgetWithDefaultPara(sessionID);
    }

    @Override
    protected int getWidgetHeight(String type, int count, JSONObject widgetItem, JSONObject fitLayoutOption) {
        int screenHeight = 0;
        if(getContext() != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Page height is the display height less YSHIFT converted to pixels; without a context
            // it stays 0.
            screenHeight = (metrics.heightPixels - IFHelper.dip2px(getContext(), YSHIFT));
        }
        return screenHeight;
    }

    @Override
    protected int getWidgetWidth(JSONObject widgetItem) {
        int screenWidth = 0;
        if(getContext() != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Full display width, or 0 when there is no context.
            screenWidth = metrics.widthPixels;
        }
        return screenWidth;
    }

    @Override
    protected void setWidgetBackground(IFWidget widget, JSONObject value, int size) {
        JSONObject widgetBackground = value.optJSONObject("widgetBackground");
        // The widget's own background wins; otherwise it is transparent when the form has a custom
        // background and white when it does not.
        if (widgetBackground != null) {
            widget.setBackgroundDrawable(new IFFormUIBackgroundPane(widgetBackground, true));
        } else {
            widget.setBackgroundColor(hasCustomBackground ? Color.TRANSPARENT : Color.WHITE);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (layout == null) {
            layout = new CoreFitLayoutViewPager(context, sessionID, this);
            // The base class forwards the scroll listener through its own field.
            super.layout = layout;
        }
        return layout;
    }

    @Override
    public void jump2Widget(String widgetName) {

        int id = IFLinkManager.indexWidget(widgetName, sessionID);
        // A negative index means the name was not found, and the current page is kept.
        if (id >= 0 && layout != null) {
            layout.changeChosenID(id);
        }
    }

    public void setAbsHeight(int absHeight) {

        if (layout == null) {

        }
    }
}
