/*
 * Base data provider for form widgets, which subclasses extend by overriding its empty hooks. The
 * constructor keeps the holder through a soft reference, reads the start symbol, end symbol and
 * delimiter from the options, and then calls initParas. setValue and setText both turn a JSON
 * array string into one delimiter-joined string. confirmChange notifies the holder if it is still
 * reachable. Submit values default to empty strings and the item list to an empty list.
 */
package com.fr.android.form.data;

import android.support.annotation.NonNull;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFJSONHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFDataProvider implements IFDataAvailable {

    private String text = "";
    /**
     * Soft, so the provider does not keep the view alive; once it is cleared, change notices are
     * dropped.
     */
    protected SoftReference<IFDataHolder> viewHolder;
    protected JSONObject widgetOption;
    protected IFDataConfigHelper config;
    private String startSymbol = "";
    private String endSymbol = "";
    private String delimiter = ",";

    public IFDataProvider(JSONObject widgetOption, IFDataHolder holder) {
        this.viewHolder = new SoftReference<IFDataHolder>(holder);
        this.widgetOption = widgetOption;
        // Symbols are read before initParas, so an override of initParas can already use them.
        initSymbol();
        initParas();
    }

    public void initParas() {

    }

    public void initSymbol() {
        if(widgetOption != null) {
            startSymbol = widgetOption.optString("startSymbol", "");
            endSymbol = widgetOption.optString("endSymbol", "");
            // With no options, the symbols stay empty and the delimiter stays a comma.
            delimiter = widgetOption.optString("delimiter", ",");
        }
    }

    public String getEndSymbol() {
        return endSymbol;
    }

    public String getStartSymbol() {
        return startSymbol;
    }

    public String getDelimiter() {
        return delimiter;
    }

    @Override
    public void setValue(String value) {
        // No separate value is kept: the value is flattened and stored as the text.
        this.setText(handleArrayStr(value));
    }

    @Override
    public void setText(String text) {
        this.text = handleArrayStr(text);
    }

    @Override
    public void setData(JSONArray data) {
        // 默认空实现, 若需要直接设定数据则覆写该方法
    }

    @Override
    public void confirmChange(final boolean hasChange) {

        // Null when the holder has been collected, in which case nothing is notified.
        IFDataHolder dataHolder = viewHolder.get();
        if (dataHolder != null) {
            dataHolder.onDataChanged(hasChange);
        }
    }

    @Override
    public void cancelChange() {

    }

    protected String createStringWithoutSymbol(String value) {
        String startSymbol = getStartSymbol();
        String endSymbol = getEndSymbol();
        int sLength = IFStringUtils.getLength(startSymbol);
        int eLength = IFStringUtils.getLength(endSymbol);

        // Strips the symbols only when both match and the string is long enough; e.g. with "[" and
        // "]", "[x]" gives "x" while "x" or "[x" come back unchanged.
        return (IFStringUtils.getLength(value) >= sLength + eLength
                && IFComparatorUtils.equals(value.substring(0, sLength), startSymbol)
                && IFComparatorUtils.equals(value.substring(value.length() - eLength), endSymbol))
                ? value.substring(sLength, value.length() - eLength) : value;
    }

    /**
     * 若为数组字符串, 将各项用分隔符拼接; 否则原样返回
     */
    protected String handleArrayStr(String arrayString) {

        String valueStr = null;
        try {
            valueStr = "";
            // Only array strings are joined; e.g. ["a","b","c"] with a comma delimiter gives
            // "a,b,c", and an empty array gives "".
            if(IFJSONHelper.isArrayString(arrayString)) {
                JSONArray array = new JSONArray(arrayString);
                int length = array.length();
                for(int i = 0; i < length; i++) {
                    valueStr += array.optString(i);
                    if(i < length - 1) {
                        valueStr += delimiter;
                    }
                }
            } else {
                return arrayString;
            }
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
            // If parsing fails, the input is returned as it was.
            valueStr = arrayString;
        }
        return valueStr;
    }

    protected String removeSymbol(String text) {
        // Same stripping as createStringWithoutSymbol, except that null input gives an empty
        // string.
        if(text == null) {
            return "";
        }
        String newText = text;
        String startSymbol = getStartSymbol();
        String endSymbol = getEndSymbol();
        int sLength = IFStringUtils.getLength(startSymbol);
        int eLength = IFStringUtils.getLength(endSymbol);

        if(IFStringUtils.getLength(text) >= sLength + eLength
                && IFComparatorUtils.equals(text.substring(0, sLength), startSymbol)
                && IFComparatorUtils.equals(text.substring(text.length() - eLength), endSymbol)) {
            newText = text.substring(sLength, text.length() - eLength);
        }
        return newText;
    }
    @Override
    public Object getValueForSubmit() {
        return "";
    }

    @Override
    public Object getTextForSubmit() {
        return "";
    }

    public void resetValue() {

    }

    public IFDataConfigHelper getConfig() {
        return config;
    }

    public void restoreText(String text) {

    }

    public void restoreValue(String value) {

    }

    /**
     * 必须是每一项用...括住
     */
    @NonNull
    @Override
    public ArrayList<String> getItemsAsEllipsis() {
        // A fresh empty list, so callers never get null, as the annotation requires.
        return new ArrayList<String>();
    }

}
