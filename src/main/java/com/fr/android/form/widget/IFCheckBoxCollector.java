/*
 * Renders a multi-choice checkbox group parameter as a full-size attacher, in a pad or phone
 * variant, whose delimiter and enabled state come from the widget's options.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher4Pad;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckBoxCollector extends IFWidgetCollector {

    public IFCheckBoxCollector(
            Context context,
            org.mozilla.javascript.Context jsCx,
            Scriptable parentScope,
            JSONObject options,
            String sessionID,
            int entryinfoid,
            boolean appRelayout
    ) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
    }

    protected void initDataShow(JSONObject options) {
        // collectorGroup must already exist here, so createRenderer has to run first; the items
        // are loaded in their shortened form before the superclass continues its own setup.
        collectorGroup.setItems(getDataProvider().getItemsAsEllipsis());
        super.initDataShow(options);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (collectorGroup == null) {
            if (usePadLayoutView()) {
                collectorGroup = new IFFormParaCheckbocGroupAttacher4Pad(context);
            } else {
                collectorGroup = new IFFormParaCheckbocGroupAttacher(context);
            }
            initSymbol(options);
            collectorGroup.setDelimiter(getDelimiter());
            collectorGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A missing "disabled" key counts as false, so the group starts enabled.
            setEnable(!options.optBoolean("disabled", false));
        }
        return collectorGroup;
    }



}
