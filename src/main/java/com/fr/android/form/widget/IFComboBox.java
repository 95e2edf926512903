/*
 * Renders a single-choice dropdown parameter as a full-size combobox attacher, in a pad or phone
 * variant, with the "watermark" option as its hint text.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher4Pad;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFComboBox extends IFWidgetCollector {

    public IFComboBox(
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

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Built only once; unlike the two checkbox collectors, this method does not read the
        // "disabled" option.
        if (collectorGroup == null) {
            if (usePadLayoutView()) {
                collectorGroup = new IFFormParaDropdownComboboxAttacher4Pad(context);
            } else {
                collectorGroup = new IFFormParaDropdownComboboxAttacher(context);
            }

            collectorGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // optString returns an empty string when "watermark" is absent, so the hint is then
            // empty.
            collectorGroup.setHint(options.optString("watermark"));
        }

        return collectorGroup;
    }
}
