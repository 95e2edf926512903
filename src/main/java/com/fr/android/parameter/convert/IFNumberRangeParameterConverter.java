/*
 * Builds a readable label for a numeric range held as "min" and "max" with "closemin" and
 * "closemax" flags. The resource text for the value is placed between comparison symbols. The
 * string overload keeps the base behaviour.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;

public class IFNumberRangeParameterConverter extends IFAbstractParameterConverter implements IFParameterConverter4MultiEditor{
    /**
     * Index 0 holds the inclusive symbol and index 1 the strict one.
     */
    private static final String[] COMPARE_SYMBOL = {"≤", "<"};
    private static final String[] COMPARE_SYMBOL_REVERSED = {"≥", ">"};

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        return super.convertValue4Label(value, realValue, options);
    }

    @Override
    public String convertValue4Label(JSONObject value) {
        String min = value.optString("min");
        String max = value.optString("max");
        String valueText = IFResourceUtil.getStringById(R.string.fr_parameter_value);

        if(value.length() > 1) {
        }

        String value4Label;
        // For example, min 1 with closemin true and max 5 with closemax false gives 1≤, the value
        // text, then <5. With only min set and closemin false, it gives the value text, then >1.
        if (!IFStringUtils.isNotEmpty(max) && !IFStringUtils.isNotEmpty(min)) {
            value4Label = IFResourceUtil.getStringById(R.string.fr_no_limitation);
        } else if (IFStringUtils.isEmpty(max)) {
            value4Label = valueText + getReversedCompareSymbol(value.optBoolean("closemin")) + min;
        } else if (IFStringUtils.isEmpty(min)) {
            value4Label = valueText + getCompareSymbol(value.optBoolean("closemax")) + max;
        } else {
            value4Label = min + getCompareSymbol(value.optBoolean("closemin")) + valueText + getCompareSymbol(value.optBoolean("closemax")) + max;
        }
        return value4Label;
    }

    private String getCompareSymbol(boolean inclusive) {
        return inclusive ? COMPARE_SYMBOL[0] : COMPARE_SYMBOL[1];
    }

    private String getReversedCompareSymbol(boolean inclusive) {
        return inclusive ? COMPARE_SYMBOL_REVERSED[0] : COMPARE_SYMBOL_REVERSED[1];
    }

}
