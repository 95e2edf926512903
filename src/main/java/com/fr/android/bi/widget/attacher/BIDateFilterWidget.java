/*
 * Tablet date filter shown after its title as a tappable text field. initData fetches the date
 * parameter, keeps its label and builds the click listener. initView then creates a text-area
 * attacher that shows that label and opens the editor when tapped.
 */
package com.fr.android.bi.widget.attacher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.parameter.convert.IFParameterDate4BI;
import com.fr.android.bi.parameter.widgetattach.IFFormParaTextAreaAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONObject;

public class BIDateFilterWidget extends BIBaseFilterWidget4Pad{
    public BIDateFilterWidget(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
    }

    public BIDateFilterWidget(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
        super(context, options, sessionID, entryInfoID, width, height, appRelayout);
    }

    @Override
    protected void initData() {
        // The cast requires the parameter stored under this widget id to be a date parameter.
        parameter = (IFParameterDate4BI) IFLinkManager.getParameter(getBIWidgetId(), getSessionID());
        if (parameter != null) {
            value4Label = parameter.getValue4Label();
            // Built only when a parameter exists; otherwise clickListener stays null and tapping
            // the field does nothing.
            initListener();
        }
    }

    @Override
    protected View initView() {
        attacher4Pad = new IFFormParaTextAreaAttacher4Pad(getContext());
        // As wide as the widget bounds, truncated to int, and 28dp high.
        attacher4Pad.setLayoutParams(new ViewGroup.LayoutParams((int) getWidgetModel().getBounds().getWidth(), IFHelper.dip2px(getContext(), 28)));
        // Shows null if initData found no parameter.
        attacher4Pad.setValue(value4Label);
        attacher4Pad.setText(value4Label);
        attacher4Pad.setOnClickListener(clickListener);
        return attacher4Pad;
    }
}
