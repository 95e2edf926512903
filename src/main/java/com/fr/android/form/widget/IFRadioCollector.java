/*
 * Radio group form widget built on the shared collector base. Its renderer is a checkbox-group
 * attacher, the pad variant when the pad layout is in use, created once and stretched to fill its
 * parent. The items come from the data provider before the base class fills in the rest of the
 * shown data.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher4Pad;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Radio group: the items with a mark on the one chosen. The provider allows one choice for this
 * type ("radiogroup").
 */
public class IFRadioCollector extends IFWidgetCollector {

    public IFRadioCollector(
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
        collectorGroup.setItems(getDataProvider().getItemsAsEllipsis());
        super.initDataShow(options);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Created only once; later calls return the same group.
        if (collectorGroup == null) {
            if (usePadLayoutView()) {
                collectorGroup = new IFFormParaCheckbocGroupAttacher4Pad(context);
            } else {
                collectorGroup = new IFFormParaCheckbocGroupAttacher(context);
            }
            collectorGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Disabled when the "disabled" option is true; enabled when it is missing.
            setEnable(!options.optBoolean("disabled", false));
        }
        return collectorGroup;
    }
}
