/*
 * A parameter widget that holds its value as a JSON object instead of text. Text, value and
 * real-value getters return a single space or null, and their setters do nothing. The value is
 * read from the init options and stored in widgetValue. After that, setValueWithJson replaces it
 * and getJsonValue returns it.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ui.IFWidget4MultiEditor;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameter4MultiEditor extends IFParameter implements IFWidget4MultiEditor {

    /**
     * The JSON value of this parameter. It is null when the init options lack a "value" object or
     * were never given.
     */
    private JSONObject widgetValue;

    public IFParameter4MultiEditor(Context parentContext, org.mozilla.javascript.Context cx,
                                   Scriptable parentScope, String name, String label, IFParameterConverter converter, JSONObject initOptions, String sessionID) {
        super(parentContext, cx, parentScope, name, label, converter, initOptions, sessionID);
    }

    @Override
    protected void initPara() {
        // Without init options, none of the flags are set and the converter is not linked to this
        // parameter.
        if (fromInitOptions != null) {
            enable = true;
            visible = true;
            hint = null;
            returnDate = false;
            widgetValue = fromInitOptions.optJSONObject("value");
            if(converter != null){
                // Links the converter back to this parameter so it can read the parameter's state
                // while converting.
                converter.setParameter(this);
            }
        }
    }

    @Override
    public void initEditor() {

    }

    @Override
    public void write2Option() {

    }

    @Override
    public void writeValue2Option(String currentValue, JSONObject optionsTarget) {

    }

    @Override
    public String getText() {
        return " ";
    }

    @Override
    public void setText(String strValue) {
    }

    @Override
    public String getValue() {
        return " ";
    }

    @Override
    public void setValue(String strValue) {

    }

    @Override
    public String getRealValue() {
        return " ";
    }

    @Override
    public void setRealValue(String strValue) {

    }

    @Override
    public String getValue(int valueRole) {
        return null;
    }

    @Override
    public void setValue(String strValue, int valueRole) {

    }

    @Override
    public int getImage(Context context) {
        // Keeps the parent's icon lookup, which is where a converter such as the date converter
        // can supply its image.
        return super.getImage(context);
    }

    /**
     * 获取转化为Label后的显示
     *
     * @return 显示的值
     */
    @Override
    public String getValue4Label() {
        if (converter != null && converter instanceof IFParameterConverter4MultiEditor) {
            ((IFParameterConverter4MultiEditor) converter).convertValue4Label(widgetValue);
        }
        return " ";
    }

    /**
     * 从JSON初始化值
     *
     * @param value json值
     */
    @Override
    public void setValueWithJson(JSONObject value) {
        widgetValue = value;
    }

    /**
     * 获得值JSON
     *
     * @return 值
     */
    @Override
    public JSONObject getJsonValue() {
        return widgetValue;
    }
}
