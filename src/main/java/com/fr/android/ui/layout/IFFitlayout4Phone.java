/*
 * Stacks form widgets on a phone in a line container, each at the full shown width. Height depends
 * on the widget type, always less the border padding on both sides. A lone widget fills the shown
 * height. Charts take a height derived from their design size, capped at the active show height.
 * Element cases take the active show height, and any other type gets a 40 dp row. After creation,
 * a 50 dp spacer follows when there are two or more widgets, a zoom tip opens once in portrait,
 * and widgets reload with default parameters.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.form.IFZoomTipActivity;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayoutAutoLine;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFSharedPreferencesHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFitlayout4Phone extends IFFitLayoutAbstractPhone {

    public IFFitlayout4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, showWidth, showHeight);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (layout == null) {
            // Built once; the return casts the interface field to View, which holds for the
            // CoreFitLayoutAutoLine created here.
            layout = new CoreFitLayoutAutoLine(context, sessionID);
        }
        return (View) layout;
    }

    @Override
    protected void initWidgetLayout(int showCount, JSONObject widgetOption, IFWidget widget, int itemCount) {
        if (widget != null && layout != null) {
            int width = widgetOption.optInt("width");
            int height = widgetOption.optInt("height");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            widget.setLayoutParams(layoutParams);
            // Charts are resized to showWidth, since getWidgetWidth ignores its argument.
            if( widget instanceof IFChart){
                ((IFChart)widget).resize(getWidgetWidth(null), height);
            }
            // showCount is passed as the size argument for the background.
            setWidgetBackground(widget,widgetOption, showCount);

            layout.addFitWidget(widget);
        }
    }

    @Override
    protected void loadAfterCreate() {
        int size = widgets.size();
        // The empty 50 dp row is added only with two or more widgets, after all of them, so it
        // sits at the end.
        if(size > 1) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 50));
            linearLayout.setLayoutParams(layoutParams);
            if(layout != null) {
                layout.addFitWidget(linearLayout);
            }
        }
        // The tip opens only when it has not been shown and the device is in portrait; the flag is
        // written right after starting it, so later loads skip it.
        if (!IFSharedPreferencesHelper.hasShowTip(getContext()) && IFDeviceUtils.isPortrait(getContext())) {
            Intent intent = new Intent(getContext(), IFZoomTipActivity.class);
            getContext().startActivity(intent);
            //手机只有第一次显示提示
            IFSharedPreferencesHelper.writeShowTip(getContext());
        }
        IFLinkManager.reloadAllWidgetWithDefaultPara(getSessionID());
    }

    @Override
    protected int getWidgetHeight(String type, int count, JSONObject widgetItem, JSONObject fitLayoutOption) {

        int PADDING = IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding);
        // The count check comes before the type checks, e.g. a single chart with showHeight 800
        // and padding 8 gets 784.
        return count == 1 ? showHeight - PADDING * 2 : (IFStringUtils.equals(type, "chartwidget") ? (int) getChartPhoneHeight(widgetItem, fitLayoutOption) - PADDING * 2 :
                (IFStringUtils.equals(type, "elementcase") ? IFDeviceUtils.getActiveShowHeight(getContext()) - PADDING * 2 : IFHelper.dip2px(getContext(), 40f) - PADDING * 2));
    }

    @Override
    protected int getWidgetWidth(JSONObject widgetItem) {
        return showWidth;
    }

    private double getChartPhoneHeight(JSONObject widgetOption, JSONObject fitLayoutOption) {
        double itemWidth = IFHelper.pcPix2MobilePix(getContext(), widgetOption.optInt("width"));
        double itemHeight = IFHelper.pcPix2MobilePix(getContext(), widgetOption.optInt("height"));
        double height = 0d;
        // Narrow charts, and any chart in a portrait design, are scaled so their width fills
        // showWidth, e.g. 300 by 200 with showWidth 600 gives scale 0.5 and height 400.
        if(itemWidth <= showWidth || isPhoneTemplate(fitLayoutOption)) {
            double scale = itemWidth / showWidth;
            height = itemHeight;
            // A zero design width gives scale 0, and the unscaled height is kept.
            if (scale != 0) {
                height = (int)(itemHeight / scale);
            }
            height = Math.min(height, IFDeviceUtils.getActiveShowHeight(getContext()));
        } else {
            // Example: 900 by 300 with showWidth 600 gives 450, capped at the active show height.
            height = itemWidth * itemHeight / showWidth;
            height = Math.min(height, IFDeviceUtils.getActiveShowHeight(getContext()));
        }
        return height;
    }

    private boolean isPhoneTemplate(JSONObject fitLayoutOption) {

        // A design whose width is below its height counts as a portrait template; equal sides do
        // not.
        return fitLayoutOption.optInt("fitLayoutWidth") < fitLayoutOption.optInt("fitLayoutHeight");
    }
}
