/*
 * Holds a slider range parameter stored as JSON with min, max and a hasClean flag. A set hasClean
 * means the selection was cleared: the label becomes defaultEmptyValue and getValue4BIServer
 * returns an empty object. addServerResultToJSON sends the non-empty value as a type-50 filter
 * with both bounds inclusive for each bound dimension.
 */
package com.fr.android.bi.parameter.convert;

import android.content.Context;

import com.fr.android.bi.R;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.stable.IFLogger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParameterRangeSeekBar extends IFParameter4BIBase {

    public IFParameterRangeSeekBar(Context context, String para_name, JSONObject initOptions, String sessionID) {

        super(context, para_name, initOptions, sessionID);
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_bi_filter_range_seek_bar;
    }

    @Override
    public String getValue4Label() {
        String text;
        // The label is defaultEmptyValue when there are no dimensions or the value text is empty.
        if(dimensions == null || dimensions.length() == 0 || value.length() == 0){
            text = defaultEmptyValue;
        } else {
            try {
                JSONObject valueObject = new JSONObject(value);
                // This parses as (no min and no max) or hasClean, so a set hasClean empties the
                // label even when bounds exist. Otherwise {"min":1,"max":10} renders "1-10", and a
                // missing side renders as an empty string around the dash.
                if((!valueObject.has("min")) && (!valueObject.has("max")) || valueObject.optBoolean("hasClean")) {
                    text = defaultEmptyValue;
                } else {
                    text = valueObject.optString("min") + "-" + valueObject.optString("max");
                }
            } catch (JSONException e){
                IFLogger.error(e.getMessage());
                // When parsing fails, the raw value text is shown.
                text = value;
            }
        }
        return text;
    }

    @Override
    public void addServerResultToJSON(JSONObject resultJSON) {
        // Only null dimensions return early. Empty dimensions still set filter type 80 and write
        // the array back.
        if (dimensions == null) {
            return;
        }
        KeyCompat keyCompat = KeyCompat.get();
        try {
            resultJSON.put(keyCompat.filterType, 80);

            JSONArray filterValue = resultJSON.optJSONArray(keyCompat.filterValue);
            if(filterValue == null) {
                filterValue = new JSONArray();
            }
            for (Iterator<?> keys = dimensions.keys(); keys.hasNext();) {
                String id = keys.next().toString();
                JSONObject dimensionObject = dimensions.optJSONObject(id);
                if (dimensionObject != null && dimensionObject.length() > 0) {
                    JSONObject filterObject = getValue4BIServer();
                    // A dimension whose filter is empty adds no entry.
                    if(filterObject.length()==0)
                        continue;
                    JSONObject src = dimensionObject.optJSONObject("_src");
                    JSONObject valueObject = new JSONObject();
                    valueObject.put(keyCompat.filterType, getFilterType());
                    valueObject.put(keyCompat.filterValue, filterObject);
                    valueObject.put("_src", src);
                    filterValue.put(valueObject);
                }
            }
            resultJSON.put(keyCompat.filterValue, filterValue);
        } catch (JSONException e){
            IFLogger.error(e.getLocalizedMessage());
        }
    }

    /**
     * Both bounds are marked inclusive on any non-empty value, so {"min":1,"max":10} gains
     * closemin and closemax set to true. A cleared or unparseable value yields an empty object.
     */
    @Override
    protected JSONObject getValue4BIServer(){
        JSONObject object;
        try{
            object = new JSONObject(value);
            if(object.optBoolean("hasClean")) {
                object = new JSONObject();
            }
            if(object.length() != 0) {
                object.put("closemin",true);
                object.put("closemax",true);
            }
        } catch (JSONException e){
            IFLogger.error(e.getMessage());
            object = new JSONObject();
        }
        return object;
    }

    @Override
    protected int getFilterType() {
        return 50;
    }

}
