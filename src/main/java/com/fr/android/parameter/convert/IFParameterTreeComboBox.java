/*
 * Tree-shaped data parameter whose data provider is an IFTreeDataProvider; isReturnArray is always
 * true.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.form.data.IFTreeDataProvider;
import com.fr.android.report.R;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterTreeComboBox extends IFParameterCustomUseData {

    public IFParameterTreeComboBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId) {
        super(context, jsCx, parentScope, widgetName, initOptions, wId);
    }

    @Override
    protected void initValues() {
        // Restores both value and text from the raw "value" option. Unlike the sibling classes,
        // this reads initOptions without a null check, so initOptions must be set when it runs.
        restoreValue(initOptions.optString("value"));
        restoreText(initOptions.optString("value"));
    }

    @Override
    protected void createDataProvider(JSONObject options) {

        if (options == null) {
            options = new JSONObject();
        }

        // The provider is built from initOptions and this parameter; only the restored value comes
        // from the options argument, which a null has already turned into an empty object.
        dataProvider = new IFTreeDataProvider(initOptions, this);
        if (options.has("value")) {
            dataProvider.restoreValue(options.optString("value"));
        }
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_down_normal;
    }

    @Override
    public boolean isReturnArray() {
        return true;
    }
}
