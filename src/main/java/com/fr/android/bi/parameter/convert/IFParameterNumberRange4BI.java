/*
 * Holds a number-range parameter with optional min and max bounds, each of which can be closed or
 * open. getValue4Label renders the stored JSON as an inequality around a localized value word.
 * addServerResultToJSON sends the parsed value unchanged as a type-50 filter for each bound
 * dimension.
 */
package com.fr.android.bi.parameter.convert;

import android.content.Context;

import com.fr.android.bi.R;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParameterNumberRange4BI extends IFParameter4BIBase {

    /**
     * Index 0 is used for a closed bound and index 1 for an open one.
     */
    private static final String[] COMPARE_SYMBOL = new String[] {"≤", "<"};

    private static final String[] COMPARE_SYMBOL_REVERSED = new String[] {"≥", ">"};

    public IFParameterNumberRange4BI(Context context, String para_name, JSONObject initOptions, String sessionID) {

        super(context, para_name, initOptions, sessionID);
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_figure_normal;
    }

    /**
     * Renders min, symbol, value text, symbol and max, so {"min":"1","max":"9","closemin":true}
     * gives "1≤" plus the value text plus "<9". A missing side shows defaultEmptyValue. When both
     * sides are empty, or parsing fails, the label stays defaultEmptyValue.
     */
    @Override
    public String getValue4Label() {
        String value4Label = defaultEmptyValue;
        if (IFStringUtils.isNotEmpty(value)) {
            try {
                JSONObject valueObjcet = new JSONObject(value);
                String min = valueObjcet.optString("min");
                String max = valueObjcet.optString("max");
                String valueText = IFResourceUtil.getStringById(R.string.fr_parameter_value);
                if (IFStringUtils.isNotEmpty(max) || IFStringUtils.isNotEmpty(min)) {
                    value4Label = new StringBuilder()
                        .append(IFStringUtils.isEmpty(min) ? defaultEmptyValue : min)
                        .append(getCompareSymbol(valueObjcet.optBoolean("closemin")))
                        .append(valueText)
                        .append(getCompareSymbol(valueObjcet.optBoolean("closemax")))
                        .append(IFStringUtils.isEmpty(max) ? defaultEmptyValue : max).toString();
                }
            } catch (JSONException e) {
                IFLogger.error(e.getLocalizedMessage());
            }

        }
        return value4Label;
    }

    private String getCompareSymbol(boolean para) {
        return para ? COMPARE_SYMBOL[0] : COMPARE_SYMBOL[1];
    }

    private String getReversedCompareSymbol(boolean para) {
        return para ? COMPARE_SYMBOL_REVERSED[0] : COMPARE_SYMBOL_REVERSED[1];
    }

    /**
     * Sets resultJSON's filter type to 80, then appends one entry per non-empty dimension to any
     * existing filterValue array. Each entry carries the value from getJsonValue, filter type 50
     * and the dimension's _src.
     */
    @Override
    public void addServerResultToJSON(JSONObject resultJSON) {
        if (dimensions == null || dimensions.length() == 0) {
            return;
        }
        KeyCompat keyCompat = KeyCompat.get();
        try {
            resultJSON.put(keyCompat.filterType, 80);

            JSONArray filterValue = resultJSON.optJSONArray(keyCompat.filterValue);
            if (filterValue == null) {
                filterValue = new JSONArray();
            }
            for (Iterator<?> keys = dimensions.keys(); keys.hasNext();) {
                String id = keys.next().toString();
                JSONObject dimensionObject = dimensions.optJSONObject(id);
                if (dimensionObject != null && dimensionObject.length() > 0) {
                    JSONObject src = dimensionObject.optJSONObject("_src");
                    JSONObject valueObject = new JSONObject();

                    JSONObject jsonValue = getJsonValue();
                    // An empty value leaves the method at once, so the array is not written back,
                    // although the filter type 80 is already set.
                    if (null == jsonValue || jsonValue.length() == 0) {
                        return;
                    }

                    valueObject.put(keyCompat.filterValue, jsonValue);
                    valueObject.put(keyCompat.filterType, getFilterType());
                    valueObject.put("_src", src);
                    filterValue.put(valueObject);
                }
            }
            resultJSON.put(keyCompat.filterValue, filterValue);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
    }

    @Override
    protected int getFilterType() {
        return 50;
    }

}
