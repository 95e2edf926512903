/*
 * A multi-editor converter for date parameters. It returns null as the label text, and its icon is
 * the drawable resource id found for the name icon_datetime_normal in the given context.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;

public class IFDateParameterConverter extends IFAbstractParameterConverter implements IFParameterConverter4MultiEditor {

    /**
     * 将值转化为Label上显示的。
     *
     * @param value 原始值
     * @return 转化后的字符串
     */
    @Override
    public String convertValue4Label(JSONObject value) {
        return null;
    }

    /**
     * 获取图片
     *
     * @return 图片
     */
    @Override
    public int convertImage(Context context) {
        return IFResourceUtil.getDrawableId(context,"icon_datetime_normal");
    }
}
