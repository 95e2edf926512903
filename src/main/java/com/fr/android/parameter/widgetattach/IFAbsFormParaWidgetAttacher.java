package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * View that shows a form widget inside the form layout. The widget keeps the value; the attacher
 * only shows it. The optional setters do nothing unless a subclass needs them.
 */
public abstract class IFAbsFormParaWidgetAttacher extends LinearLayout {

    public IFAbsFormParaWidgetAttacher(Context context) {
        super(context);
        // init runs inside this constructor, before subclass field initializers; fields set in
        // init must therefore have no initializer.
        init(context);
    }

    protected abstract void init(Context context);

    public abstract String getValue();

    public abstract void setValue(String value);

    public String getText() {
        return getValue();
    }

    public void setText(String text) {
        setValue(text);
    }

    public void setHint(String hint) {
    }

    public void setItems(ArrayList<String> items) {
    }

    public void setDelimiter(String delimiter) {
    }
}
