/*
 * Base for form parameter widgets built as a LinearLayout. The constructor calls the subclass's
 * init hook, and getText and setText forward to the subclass's getValue and setValue. The hint,
 * items, listener, text-style, background and delimiter setters do nothing unless a subclass
 * overrides them.
 */
package com.fr.android.bi.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class IFAbsFormParaWidgetAttacher extends LinearLayout implements IFFormParaWidgetAttacher {
    public IFAbsFormParaWidgetAttacher(Context context) {
        super(context);
        // init runs inside the superclass constructor, before the subclass's field initializers. A
        // subclass field with an explicit initializer is therefore reset after init returns.
        init(context);
    }

    protected abstract void init(Context context);

    public String getText() {
        return getValue();
    }

    @Override
    public void setText(String string) {
        setValue(string);
    }

    @Override
    public void setHint(String hint) {
    }

    @Override
    public void setItems(ArrayList<String> items) {
    }


    public void setClicklistener(View.OnClickListener listener) {
    }


    public void setTextCenter(boolean center) {
    }

    public void setTextSize(int size) {
    }


    public void setEditorBackground(int res) {
    }

    public void setDelimiter(String delimiter) {
    }

    @Override
    public abstract String getValue();

    @Override
    public abstract void setValue(String value);
}
