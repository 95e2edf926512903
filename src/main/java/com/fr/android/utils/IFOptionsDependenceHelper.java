/*
 * Extends the dependence registry with option linkage between form widgets. addDependence reads
 * the dependences a widget declares and records each one as a target–source pair through the
 * inherited two-argument addDependence. doOptionsDep takes a widget's new value, collects the
 * other widgets linked to it and posts the value to the server's form_getsource action with the
 * current session ID. When the reply arrives, it writes the returned values and option data into
 * the matching parameters, records the value as their dependence value and flags them for refresh.
 */
package com.fr.android.utils;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFOptionsDependenceHelper extends IFDependenceHelper {

    @Override
    public void addDependence(JSONObject options) {
        // For example, options {"widgetName":"B","dependence":["$A","C"]} register the pairs (A,
        // B) and (C, B). The leading $ is stripped so the target matches a plain widget name.
        JSONArray optionsDep = options.optJSONArray("dependence");
        int depsize = optionsDep == null ? 0 : optionsDep.length();
        // A missing or empty dependence array registers nothing.
        if (optionsDep != null && depsize > 0) {
            String source = options.optString("widgetName");
            for (int i = 0; i < optionsDep.length(); i++) {
                String target = optionsDep.optString(i);
                if (target.startsWith("$")) {
                    target = target.substring(1);
                }
                addDependence(target, source);
            }
        }
    }

    public void doOptionsDep(final String widgetName, final String value, final List<IFParameter> parameterList, final IFParameterList.DoOptionsDepCallBack callBack) {
        // With no value, or no dependence registered for the widget, there is nothing to fetch, so
        // the callback fires immediately and no request is made.
        if (value == null || !checkDependence(widgetName)) {
            if (callBack != null) {
                callBack.optionsDepCallBack();
            }
            return;
        }

        Map<String, String> mapParas = new HashMap<String, String>();
        mapParas.put("sessionID", IFContextManager.getCurrentSessionid());
        ArrayList<String> list = getDependence(widgetName);
        ArrayList<String> linked = new ArrayList<String>();
        int depsize = list == null ? 0 : list.size();
        // Drops null names and the widget itself, compared ignoring case, so the request asks only
        // for the other linked widgets.
        for (int i = 0; i < depsize; i++) {
            if (list.get(i) != null && !IFStringUtils.equalsNoCap(list.get(i), widgetName)) {
                linked.add(list.get(i));
            }
        }
        // Wraps the names joined by IFStringUtils.join in square brackets to form the
        // __widgetname__ value.
        String values = "[" + IFStringUtils.join(",", linked) + "]";
        mapParas.put("__widgetname__", values);
        JSONObject depObject = null;
        // The parameters object carries the changed widget's value and an empty string for each
        // linked widget. If building it throws, the request still goes out, but without
        // __parameters__.
        try {
            depObject = new JSONObject();
            depObject.put(widgetName, value);
            int size = linked.size();
            for (int i = 0; i < size; i++) {
                depObject.put(linked.get(i), "");
            }
            mapParas.put("__parameters__", depObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Asynchronous request. On failure only an error is logged, and callBack is not invoked.
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), "fr_form", "form_getsource", mapParas, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                // The caller's callback fires before the parameters are updated, and it fires even
                // when data is null.
                if (callBack != null) {
                    callBack.optionsDepCallBack();
                }
                if (data != null) {
                    // Each reply key names a widget and is matched case-insensitively against
                    // every parameter's widget name. A matching parameter takes the key's "value",
                    // or an empty string when absent, and takes its "data" array when one is
                    // present.
                    Iterator iterator = data.keys();
                    while (iterator.hasNext()) {
                        String keyName = iterator.next().toString();
                        for (IFParameter tmpParameter : parameterList) {
                            if (IFComparatorUtils.equals(tmpParameter.getWidgetName().toLowerCase(), keyName.toLowerCase())) {
                                JSONObject object = data.optJSONObject(keyName);
                                if (object != null) {
                                    tmpParameter.setValue(object.optString("value", ""));
                                    if (object.optJSONArray("data") != null) {
                                        tmpParameter.setData(object.optJSONArray("data"));
                                    }
                                }
                                // Creates the dependence-value object on first use, so later
                                // updates accumulate in the same object on the parameter.
                                JSONObject depend = tmpParameter.getOptionsDependenceValue();
                                if (null == depend) {
                                    depend = new JSONObject();
                                    tmpParameter.setOptionsDependenceValue(depend);
                                }
                                JSONArray optionsDependenceArray = tmpParameter.getOptionsDependenceArray();
                                int size = optionsDependenceArray == null ? 0 : optionsDependenceArray.length();
                                for (int i = 0; i < size; i++) {
                                    try {
                                        String opValue = optionsDependenceArray.optString(i);
                                        // Strips the $ prefix and compares the upper-cased name
                                        // with widgetName as given; the stored key is the original
                                        // entry upper-cased, with any $ kept.
                                        String opName = opValue.startsWith("$") ? opValue.substring(1, opValue.length()) : opValue;
                                        if (IFComparatorUtils.equals(opName.toUpperCase(), widgetName)) {
                                            // For other parameters the value is always written.
                                            // For the changed widget's own parameter, it is
                                            // written only when the key is not there yet, so an
                                            // existing entry is kept.
                                            if (!IFStringUtils.equals(tmpParameter.getWidgetName(), widgetName) || (!depend.has(opValue.toUpperCase()))) {
                                                depend.put(opValue.toUpperCase(), value);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Every parameter named in the reply is flagged for refresh,
                                // whether or not its entry was a JSON object.
                                tmpParameter.setNeedRefresh(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void loadFail() {
                IFLogger.error("error in get form_getsource");
            }
        });
    }
}
