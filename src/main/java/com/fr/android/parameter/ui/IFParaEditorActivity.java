/*
 * Contract by which a parameter editor screen reports a display value, a real value and a result
 * code.
 */
package com.fr.android.parameter.ui;

/**
 * @description : 表单参数控件子页面接口
 *               
 */
public interface IFParaEditorActivity {
    public void setBackIntent(String value, String realValue, int resultCode);
}
