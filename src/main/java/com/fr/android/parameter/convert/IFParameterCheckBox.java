/*
 * Models an on/off switch parameter whose value is held as the strings "true" or "false".
 * initValues normalizes the "value" option to one of those strings and copies the "text" option
 * into all three label fields. Clicks toggle the value through setValue, which fires the change
 * listener only when the stored value differs. The icon and the server JSON both read the current
 * value, and the server JSON turns the two strings into JSON booleans.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.report.R;
import com.fr.android.stable.IFLogger;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterCheckBox extends IFParameter {
    public IFParameterCheckBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId) {
        super(context, jsCx, parentScope, widgetName, initOptions, wId);
    }

    @Override
    protected void initValues() {
        if (initOptions != null) {
            String tmpStr = initOptions.optString("value");
            try {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE"
                // becomes "true", while "yes" or an empty or missing option becomes "false".
                tmpStr = Boolean.parseBoolean(tmpStr) + "";
            } catch (Exception e) {

            }
            value = tmpStr;
            String s = initOptions.optString("text");
            mobileLabel = s;
            label = s;
            text = s;
        }
    }

    @Override
    public String getMobileUITitleLabel() {
        return label;
    }

    @Override
    public int getImageID(Context context) {
        // Turns the submit form back into a string and compares it with "true", ignoring case; any
        // other result shows the off switch.
        String value = IFStringUtils.toString(getValueForSubmit());
        return IFStringUtils.equalsNoCap("true", value) ? R.drawable.fr_switch_on : R.drawable.fr_switch_off;
    }

    @Override
    public void didClickItem(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, int pos, String controllerId, IFParaLabel4Pad label4Pad) {
        // The JS context, scope, controller id and pad label are not used, so a pad click is
        // handled like a phone click.
        didClickItem(context, pos);
    }

    @Override
    public void didClickItem(Context context, int pos) {
        String value = IFStringUtils.toString(getValueForSubmit());
        // A current "true" becomes "false"; anything else, including an empty value, becomes
        // "true".
        if (IFStringUtils.equalsNoCap("true", value)) {
            setValue("false");
        } else {
            setValue("true");
        }
    }

    @Override
    public void addServerResultToJSON(JSONObject resultJSON) {
        if (resultJSON != null) {
            try {
                // The match is case-sensitive, so only these exact strings become JSON booleans
                // and any other value is put as the string it is.
                if (IFStringUtils.equals("true", value)) {
                    resultJSON.put(widgetName, true);
                } else if (IFStringUtils.equals("false", value)) {
                    resultJSON.put(widgetName, false);
                } else {
                    resultJSON.put(widgetName, value);
                }
            } catch (Exception e) {
                IFLogger.error("Error in addServerResultToJSON");
            }
        }
    }

    @Override
    public void setValue(String value) {
        String oldValue = this.value;
        text = value;
        checkDataValues();
        writeValue(value);
        // Compares with this.value as it stands after checkDataValues and writeValue, so a toggle
        // fires the listener and setting the same value again does not.
        if (!IFStringUtils.equals(oldValue, this.value)) {
            fireTextChangeListener();
        }
    }

    @Override
    public Object getValueForSubmit() {
        return IFStringUtils.string2Boolean(value);
    }

    @Override
    public String getValue4Label() {
        return value;
    }

    @Override
    public void setText(String text) {
        String textOld = this.text;
        this.text = text;
        // Keeps text, label and mobileLabel equal, the way initValues sets them.
        label = text;
        mobileLabel = text;
        if (!IFStringUtils.equals(textOld, text)) {
            fireTextChangeListener();
        }
    }
}
