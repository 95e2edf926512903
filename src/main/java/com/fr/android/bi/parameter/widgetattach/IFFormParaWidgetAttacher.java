/*
 * Contract for form parameter widgets: a value read and set through getValue and setValue, plus
 * display text, a hint, option items and a click listener.
 */
package com.fr.android.bi.parameter.widgetattach;

import android.view.View;

import java.util.ArrayList;

public interface IFFormParaWidgetAttacher {
    /**
     * 返回控件的值
     */
    String getValue();

    /**
     * 给控件设置默认值
     */
    void setValue(String value);

    void setText(String t);

    void setHint(String hint);

    void setItems(ArrayList<String> items);

    void setClicklistener(View.OnClickListener listener);
}
