/*
 * Number dimension model that, after the common parsing, asks the data range API for the field's
 * min and max when the JSON has no "group" object, then writes them back into that same JSON
 * object.
 */
package com.fr.android.bi.model.dimension;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.api.BIDataRangeApi;
import com.fr.android.bi.api.BIParaDataApi;
import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class IFBINumberDimensionModel extends IFBIDimensionModel{



    public IFBINumberDimensionModel(String id) {
        super(id);
    }

    public IFBINumberDimensionModel(String id, @NonNull JSONObject json) {
        super(id, json);
    }

    @Override
    public void parse(@NonNull final JSONObject json) {
        super.parse(json);
        // When a group object is present, no range request is made.
        if(json.optJSONObject("group") == null) {
            BIDataRangeApi dataApi = new BIDataRangeApi();
            // The request is keyed by the source field ID. The values are put into json only after
            // super.parse has returned, so they reach only code that reads this JSONObject later.
            dataApi.loadRange(getSrc().getFieldId(), new BIParaDataApi.JSONObjectCallback() {
                @Override
                public void onSuccess(@Nullable JSONObject jsonObject) {
                    if(jsonObject != null) {
                        try {
                            // optInt yields 0 for a missing or non-numeric entry; a null response
                            // leaves json untouched.
                            json.put("min", jsonObject.optInt("min"));
                            json.put("max", jsonObject.optInt("max"));
                        } catch (JSONException e) {
                            IFLogger.error(e.getMessage());
                        }
                    }
                }
            });
        }
    }
}
