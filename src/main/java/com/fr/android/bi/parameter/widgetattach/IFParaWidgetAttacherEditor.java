/*
 * Contract for editor children: value access, editor background and button image resources, a hint
 * and a click listener.
 */
package com.fr.android.bi.parameter.widgetattach;

import android.view.View;

public interface IFParaWidgetAttacherEditor {
    String getValue();

    void setValue(String value);

    void setEditorResource(int resId);

    void setButtonResource(int resId);

    void setHint(String hint);

    void setClicklistener(View.OnClickListener listener);
}
