/*
 * Shows a text filter as a one-line text area that displays the linked parameter's label. initData
 * fetches the text parameter from the link manager, copies its display label into value4Label and
 * sets up the click listener. initView reads both of those to build the attacher, which is sized
 * to the widget's width and 28 dp high. If no parameter is linked, neither the label nor the
 * listener is set up.
 */
package com.fr.android.bi.widget.attacher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.parameter.convert.IFParameterTextBI;
import com.fr.android.bi.parameter.widgetattach.IFFormParaTextAreaAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONObject;

public class BITextFilterWidget extends BIBaseFilterWidget4Pad{
    public BITextFilterWidget(Context context, IFBIBaseWidgetModel model) {
        super(context, model);
    }

    public BITextFilterWidget(Context context, JSONObject jsonObject, String sessionID, int entryInfoID, int width, int height, boolean isUseAppRelayout) {
        super(context, jsonObject, sessionID, entryInfoID, width, height, isUseAppRelayout);
    }
    protected void initData() {
        // The cast fails with a ClassCastException if the parameter linked under this widget id is
        // of another type.
        this.parameter = (IFParameterTextBI) IFLinkManager.getParameter(this.getBIWidgetId(), this.getSessionID());
        if (this.parameter != null) {
            this.value4Label = this.parameter.getValue4Label();
            this.initListener();
        }
    }

    protected View initView() {
        this.attacher4Pad = new IFFormParaTextAreaAttacher4Pad(this.getContext());
        // Width comes from the widget model's bounds, truncated to int; height is a fixed 28 dp
        // converted to pixels.
        this.attacher4Pad.setLayoutParams(new ViewGroup.LayoutParams((int)this.getWidgetModel().getBounds().getWidth(), IFHelper.dip2px(this.getContext(), 28.0F)));
        // The label serves as both the stored value and the displayed text.
        this.attacher4Pad.setValue(this.value4Label);
        this.attacher4Pad.setText(this.value4Label);
        this.attacher4Pad.setOnClickListener(this.clickListener);
        return this.attacher4Pad;
    }
}
