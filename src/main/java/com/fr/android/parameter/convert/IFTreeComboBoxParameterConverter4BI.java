package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * Tree combo box converter for the BI variant; label conversion defers entirely to the parent
 * class.
 */
public class IFTreeComboBoxParameterConverter4BI extends IFTreeComboBoxParameterConverter{

    /**
     * 将值转化为Label上显示的。
     *
     * @param value     原始值
     * @param realValue 真实值
     * @return 转化后的字符串
     */
    @Override
    public String convertValue4Label(String value,String realValue, JSONObject options) {
        return super.convertValue4Label(value, realValue, options);
    }
}
