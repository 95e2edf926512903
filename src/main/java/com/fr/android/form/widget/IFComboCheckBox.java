/*
 * Renders a multi-choice dropdown parameter as a full-size checkbox dropdown attacher, in a pad or
 * phone variant, with the "watermark" option as its hint and the "disabled" option applied when it
 * is created.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFFormParaDropdownCheckboxAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownCheckboxAttacher4Pad;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFComboCheckBox extends IFWidgetCollector {

    public IFComboCheckBox(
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
        // Built only once; a second call returns the same view without reading the options again.
        if (collectorGroup == null) {
            if (usePadLayoutView()) {
                collectorGroup = new IFFormParaDropdownCheckboxAttacher4Pad(context);
            } else {
                collectorGroup = new IFFormParaDropdownCheckboxAttacher(context);
            }
            collectorGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            collectorGroup.setHint(options.optString("watermark"));

            // setEnable also sets the alpha, so a disabled dropdown shows at 40% opacity; a
            // missing key leaves it enabled.
            setEnable(!options.optBoolean("disabled", false));
        }

        return collectorGroup;
    }
}
