package com.fr.android.parameter.convert;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps a widget's value between the option JSON, the submitted value and the label text. One
 * converter is registered per widget type in IFParameterConverterFactory.
 */
public interface IFParameterConverter {

    /**
     * The text shown on the parameter's label.
     */
    String convertValue4Label(String value, String realValue, JSONObject options);

    String convertValue(String value, JSONObject options);

    String convertRealValue(String value, JSONObject options);

    /**
     * The reverse of convertValue.
     */
    String reconvertValue(String value, JSONObject options);

    JSONObject convertPara(JSONObject options);

    /**
     * Writes value and realValue into options and returns them.
     */
    JSONObject convertPara(String value, String realValue, JSONObject options);

    String convertToShortPath(String value);

    String readValueFromOption(JSONObject options);

    void writeValue2Option(String value, String realValue, JSONObject options);

    /**
     * Turns a bound value into the form the widget expects (JSON array text or plain text).
     */
    String handleDataBinding(String origin, JSONObject options);

    JSONArray generateDataArray(String value, String realValue);

    String getDelimiter(JSONObject options);
}
