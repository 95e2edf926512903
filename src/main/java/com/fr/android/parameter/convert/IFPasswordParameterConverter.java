/*
 * Masks a password parameter's label by replacing each character, except line terminators, with an
 * asterisk.
 */
package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * 密码转化 显示成*
 */
public class IFPasswordParameterConverter extends IFAbstractParameterConverter {
    @Override
    public String convertValue4Label(String originValue, String label, JSONObject options) {
        return label.replaceAll(".", "*");
    }
}
