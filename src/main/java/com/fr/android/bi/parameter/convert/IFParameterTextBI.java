/*
 * Turns a text filter value, a JSON string such as {"type":2,"value":["a","b"]}, into a display
 * label, a payload for the BI server and a direct parameter list. setValue stores the string as
 * given, and getValue4Label, getValue4BIServer and getDirectParameterValue each reparse it on
 * every call. addServerResultToJSON calls getValue4BIServer once for each non-empty dimension, so
 * every dimension gets the same type and value pair with its own _src.
 */
package com.fr.android.bi.parameter.convert;

import android.content.Context;

import com.fr.android.bi.R;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParameterTextBI extends IFParameter4BIBase {

    public IFParameterTextBI(Context context, String label, JSONObject initOptions, String sessionID) {
        super(context, label, initOptions, sessionID);
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_down_normal;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue4Label() {
        // The placeholder is returned unchanged when value is empty, fails to parse, or yields no
        // visible entries.
        String showLabel = defaultEmptyValue;
        if (IFStringUtils.isNotEmpty(value)) {
            try {
                JSONObject jo = new JSONObject(value);
                JSONArray ja = jo.optJSONArray("value");
                showLabel = "";
                // 判断是 包含 还是 除外
                boolean isExcept = jo.optInt("type") == 2;
                if (isExcept) {
                    // mobileLabel is an inherited field that this overwrites on each call; further
                    // down it serves as a format pattern wrapped around the joined values.
                    mobileLabel = IFResourceUtil.getStringById(R.string.fr_bi_text_except);
                }
                if (ja == null || ja.length() <= 0) {
                    if (isExcept) {
                        // An except filter with nothing excluded means everything is picked, so
                        // that resource string is shown instead of the placeholder.
                        mobileLabel = IFResourceUtil.getStringById(R.string.fr_bi_text_all_picked);
                        showLabel = mobileLabel;
                    } else {
                        showLabel = defaultEmptyValue;
                    }
                } else {
                    for (int i = 0; i < ja.length(); i++) {
                        // Entries that optString returns as null are skipped; an empty string
                        // becomes one space so it still takes a slot between separators.
                        String arrValue = ja.optString(i, null);
                        if (arrValue != null) {
                            if (arrValue.equals("")) {
                                arrValue = " ";
                            }
                            showLabel += i == 0 ? arrValue
                                    : "，" + arrValue;
                        }
                        // Caps the label at 52 values: at i = 51 with entries still left, "..." is
                        // appended with no separator and the loop stops, so a 53-entry array shows
                        // its first 52 values and one of 52 or fewer is shown in full.
                        if (i > 50 && i < ja.length() - 1) {
                            showLabel += "...";
                            break;
                        }
                    }
                    if (IFStringUtils.isEmpty(showLabel)) {
                        showLabel = defaultEmptyValue;
                    } else if (isExcept) {
                        showLabel = String.format(mobileLabel, showLabel);
                    }

                }
            } catch (Exception e) {
                // Any parse or format failure falls back to the placeholder instead of showing raw
                // JSON.
                IFLogger.error(e.getLocalizedMessage());
                showLabel = defaultEmptyValue;
            }

        }
        return showLabel;
    }

    /**
     * 生成发送给底层的json数据
     */
    @Override
    public void addServerResultToJSON(JSONObject fatherResultJSON) {
        // Without dimensions the parent is left untouched; otherwise its type is forced to 80 and
        // entries are appended to any filter value array it already holds.
        if (dimensions == null || dimensions.length() == 0) {
            return;
        }
        KeyCompat key = KeyCompat.get();
        try {
            fatherResultJSON.put(key.filterType, 80);
            JSONArray filterValueArray = fatherResultJSON.optJSONArray(key.filterValue);
            if (filterValueArray == null) {
                filterValueArray = new JSONArray();
            }
            Iterator<?> keyItr = dimensions.keys();
            while (keyItr.hasNext()) {
                String key2 = keyItr.next().toString();
                JSONObject dimObj = dimensions.optJSONObject(key2);
                if (dimObj == null || dimObj.length() <= 0) {
                    continue;
                }
                // The result does not depend on the dimension; an empty result means no entry is
                // added for any dimension.
                JSONObject values = getValue4BIServer();
                if (values.length() == 0) {
                    continue;
                }
                JSONObject source = dimObj.optJSONObject("_src");
                JSONObject filterValue = new JSONObject();
                filterValue.put(key.filterType, getFilterType());
                filterValue.put(key.filterValue, values);
                // When the dimension has no _src, putting null leaves the key out of the entry.
                filterValue.put("_src", source);
                filterValueArray.put(filterValue);
            }
            fatherResultJSON.put(key.filterValue, filterValueArray);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
    }


    /**
     * {"type":1,"value":["中国","日本"]}
     */
    @Override
    protected JSONObject getValue4BIServer() {
        JSONObject values = new JSONObject();
        if (IFStringUtils.isNotEmpty(value)) {
            try {
                JSONObject filterJO = new JSONObject(value);
                int result = filterJO.optInt("type");
                // values becomes the object stored under initOptions' value key, so type and value
                // are written into initOptions itself and any other keys there are sent too; an
                // empty or unparsable value gives an empty object.
                values = initOptions.optJSONObject("value");
                values.put("type", result);
                values.put("value", filterJO.optJSONArray("value"));
            } catch (JSONException e) {
                IFLogger.error(e.getLocalizedMessage());
            }
        }
        return values;
    }

    @Override
    protected int getFilterType() {
        return 32;
    }

    /**
     * 获取合并值
     */
    @Override
    public List<Object> getDirectParameterValue() {
        // type decides the shape: 59 passes the whole parsed value, 32 and 37 pass a new object
        // holding only value and type, and any other type gives an empty list.
        List<Object> parameterValue = new ArrayList<Object>();
        try {
            JSONObject temp = new JSONObject(value);
            JSONObject result = new JSONObject();
            switch (type) {
                case "59":
                    parameterValue.add(temp);
                    break;
                case "32":
                case "37":
                    result.put("value", temp.opt("value"));
                    result.put("type", temp.opt("type"));
                    parameterValue.add(result);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameterValue;
    }
}
