/*
 * Builds the tree dropdown widget: the inherited constructor calls the overridden
 * createDataProvider, so the tree provider and its restored choice exist before the view does.
 * createRenderer then creates the dropdown view once; onDataChanged writes the provider's text
 * into it.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.form.data.IFDataProvider;
import com.fr.android.form.data.IFTreeDataProvider;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher4Pad;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Tree dropdown (types "treecombobox" and "tree"). The choice is held by a tree provider, whose
 * nodes the editor fragment loads and checks.
 */
public class IFTreeComboBox extends IFWidgetCollector {

    public IFTreeComboBox(
            Context context,
            org.mozilla.javascript.Context jsCx,
            Scriptable parentScope,
            JSONObject options,
            String sessionID,
            int entryinfoid,
            boolean appRelayout
    ) {
        // The inherited constructor calls createDataProvider below and then shows the provider's
        // current choice.
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
    }

    /**
     * The same "value" option restores both the value and the text of the tree.
     */
    @Override
    protected IFDataProvider createDataProvider(JSONObject options) {
        // Unlike the base provider, this one ignores "controlAttr.value" and reads only the
        // top-level "value".
        IFDataProvider provider = new IFTreeDataProvider(options, this);
        // A missing "value" gives "", so the tree starts with an empty choice.
        String value = options.optString("value");
        provider.restoreValue(value);
        provider.restoreText(value);
        return provider;
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // The view is built on the first call only; later calls return the same view, keeping its
        // hint.
        if (collectorGroup == null) {
            if (usePadLayoutView()) {
                collectorGroup = new IFFormParaDropdownComboboxAttacher4Pad(context);
            } else {
                collectorGroup = new IFFormParaDropdownComboboxAttacher(context);
            }
            collectorGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // No value is set here; onDataChanged fills in the text once collectorGroup is set.
            collectorGroup.setHint(options.optString("watermark"));
        }
        return collectorGroup;
    }
}
