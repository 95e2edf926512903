/*
 * Lays form widgets out at fixed positions on a pad, scaling each widget's design coordinates and
 * size to the shown area. createRenderer runs first and builds the layout with a height scaled
 * from the design height. createAndInitWidgets then caches the X and Y scale, the border padding
 * and the design width before handing over to the base class. For each item, getWidgetJsonObject
 * copies and flattens its JSON and stores the scaled, padded rectangle under corefitx, corefity,
 * width and height. initWidgetLayout reads those keys back into CoreFitLayoutParams and adds the
 * widget to the layout.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fr.android.form.widget.IFFormWidget;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayoutAutoPad;
import com.fr.android.ui.layout.core.CoreFitLayoutParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFitLayout4Pad extends IFFitLayout {

    /**
     * Created once by createRenderer; initWidgetLayout adds every fitted widget to it.
     */
    protected CoreFitLayoutAutoPad layout;
    private int fitLayoutWidth = 0;
    /**
     * Ratio of shown width to design width; stays 1 until createAndInitWidgets assigns it.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Border padding in pixels, added to each position and taken off each size.
     */
    private int padding = 0;

    public IFFitLayout4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, int showWidth, int showHeight) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, showWidth, showHeight);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (layout == null) {
            // Only the first call builds the layout, and its height is the design height times the
            // Y scale, e.g. design height 600 at scale 1.5 gives 900.
            layout = new CoreFitLayoutAutoPad(context, sessionID, showWidth, getEndScaledShowHeight(options));
        }
        return layout;
    }

    private int getEndScaledShowHeight(JSONObject options) {
        float scaleY = compileScaleY(options);
        int layoutHeight = options.optInt("fitLayoutHeight");
        // The cast truncates, so 899.7 becomes 899.
        return (int) (layoutHeight * scaleY);
    }

    @Override
    protected void createAndInitWidgets(Context context, JSONObject options) {

        // These values are cached ahead of the base class call because getWidgetJsonObject,
        // getWidgetHeight and getWidgetWidth read them rather than recomputing.
        scaleX = compileScaleX(options);
        scaleY = compileScaleY(options);
        padding = IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding);
        fitLayoutWidth = options.optInt("fitLayoutWidth");
        super.createAndInitWidgets(context, options);
    }

    @Override
    @NonNull
    protected JSONObject getWidgetJsonObject(JSONObject options, int showCount,JSONObject item) {
        // This deep copy via a string round trip means optionsConverter writes into the copy, not
        // into item. If parsing fails, an empty object is used instead.
        JSONObject itemCopy;
        try {
            itemCopy = new JSONObject(item.toString());
        } catch (JSONException e) {
            itemCopy = new JSONObject();
            IFLogger.error(e.getMessage());
        }

        // The converter may return the first child of items instead of the copy, with the outer x,
        // y, width and height written onto it.
        JSONObject widgetOption = optionsConverter(itemCopy);
        String type = widgetOption.optString("type");
        int height = getWidgetHeight(type,showCount,widgetOption,options);
        // Example: design x 100, scaleX 1.2 and padding 8 give corefitx 128; the padding moves
        // every widget in from the top and left border.
        int x = (int) (widgetOption.optInt("x") * scaleX + padding);
        int y = (int) (widgetOption.optInt("y") * scaleY + padding);
        try {
            // The title is taken from the original item, not from the flattened option.
            widgetOption.put("widget_title", optionsConverterTitle(item));
            // single_line compares unscaled design width plus margins with the unscaled design
            // width.
            widgetOption.put("single_line", isSingleLineWidget(widgetOption, fitLayoutWidth));
            widgetOption.put("height", height);
            widgetOption.put("width", getWidgetWidth(widgetOption));
            // The design x and y are cleared; the scaled position travels only in corefitx and
            // corefity, which initWidgetLayout reads.
            widgetOption.put("x", 0);
            widgetOption.put("y", 0);
            widgetOption.put("corefitx", x);
            widgetOption.put("corefity", y);
            widgetOption.put("compState",options.optInt("compState"));
            widgetOption.put("showCount",showCount);
            widgetOption.put("appRelayout", true);
            widgetOption.put("hasFormBodyBackground", hasCustomBackground);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return widgetOption;
    }

    @Override
    protected void initWidgetLayout(int showCount,JSONObject widgetOption, IFWidget widget, int itemCount) {
        int width = widgetOption.optInt("width");
        int height = widgetOption.optInt("height");
        int x = widgetOption.optInt("corefitx");
        int y = widgetOption.optInt("corefity");
        widget.setLayoutParams(new CoreFitLayoutParams(widgetOption.optString("type"), x, y, width, height));

        // Form widgets are also resized to the same pixel size as their layout params.
        if (widget instanceof IFFormWidget) {
            ((IFFormWidget) widget).resize(width, height);
        }

        layout.addFitWidget(widget);

        setWidgetBackground(widget,widgetOption,itemCount);
    }

    @Override
    protected void loadAfterCreate() {
    }

    @Override
    protected int getWidgetHeight(String type, int count, JSONObject widgetItem, JSONObject fitLayoutOption) {
        // Example: design height 200, scaleY 1.5 and padding 8 give 292; together with the padded
        // y this leaves a gap between stacked widgets.
        return (int) (widgetItem.optInt("height") * scaleY - padding);
    }

    @Override
    protected int getWidgetWidth(JSONObject widgetItem) {
        // Example: width 300 at scaleX 1.2 rounds to 360, and becomes 352 with padding 8 unless
        // the widget reaches the right design edge.
        return Math.round(widgetItem.optInt("width") * scaleX) - (isInBorderRight(widgetItem, fitLayoutWidth) ? 0 : padding);
    }

    private boolean isSingleLineWidget(JSONObject value, int fitLayoutWidth) {
        // True when width plus both margins, all in design units, fills or exceeds the design
        // width.
        return (value.optInt("width") + value.optInt("marginLeft") + value.optInt("marginRight") >= fitLayoutWidth);
    }

    private boolean isInBorderRight(JSONObject value, int fitLayoutWidth) {
        // True when the widget's right edge, x plus width plus marginRight, reaches the design
        // width.
        return (value.optInt("width") + value.optInt("x") + value.optInt("marginRight") >= fitLayoutWidth);
    }

    protected float compileScaleX(JSONObject options) {

        float scale = 1;
        if (options != null) {
            int layoutWidth = options.optInt("fitLayoutWidth");
            // A zero design width keeps scale 1 and avoids dividing by zero; e.g. showWidth 1024
            // over 800 gives 1.28.
            scale = layoutWidth != 0 ? (float) showWidth / layoutWidth : scale;
        }
        return scale;
    }

    protected float compileScaleY(JSONObject options) {

        float scale = 1;
        if (options != null) {
            // With compState 0, Y scales on its own to the shown height less padding at top and
            // bottom, e.g. (768 - 16) / 600 ≈ 1.253; any other state reuses the X scale to keep
            // proportions.
            if (options.optInt("compState") == 0) {
                int layoutHeight = options.optInt("fitLayoutHeight");
                scale = layoutHeight != 0 ? (float) (showHeight - IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding) * 2) / layoutHeight : scale;
            } else {
                scale = compileScaleX(options);
            }
        }
        return scale;
    }

    @Override
    protected JSONObject optionsConverter(JSONObject object) {
        JSONObject options = object;
        JSONArray items = object.optJSONArray("items");
        // If items is missing or empty, or its first entry is not an object, the object comes back
        // unchanged.
        if (items != null && items.length() != 0) {
            options = items.optJSONObject(0);
            if (options != null) {
                try {
                    // These writes go into the child held by the passed object, so the caller's
                    // copy is changed.
                    options.put("x", object.optInt("x"));
                    options.put("y", object.optInt("y"));
                    options.put("width", object.optInt("width"));
                    options.put("height", object.optInt("height"));
                    if (object.has("listeners")) {
                        options.put("listeners", object.optJSONArray("listeners"));
                    }
                } catch (Exception e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        return options;
    }

    @Override
    public void setHandler(IFWidgetLinkHandler handler) {
        this.linkHandler = handler;
    }
}
