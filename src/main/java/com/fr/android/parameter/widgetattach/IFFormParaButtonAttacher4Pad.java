package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.widget.TextView;

import com.fr.android.report.R;

/**
 * Form button (pad): its text centred on the button background. The value is the text; clicks go
 * to the listener set on this view. The text fills whatever size the button is given.
 */
public class IFFormParaButtonAttacher4Pad extends IFAbsFormParaWidgetAttacher4Pad {

    private TextView textView;

    public IFFormParaButtonAttacher4Pad(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        setBackgroundResource(R.drawable.fr_button_searchs_normal);
        textView = IFFormParaButtonAttacher.createButtonText(context);
        addView(textView);
    }

    @Override
    protected void onSizeSet(int width, int height) {
        // the text view matches the parent, so it follows the new size without work here
    }

    @Override
    public String getValue() {
        return String.valueOf(textView.getText());
    }

    @Override
    public void setValue(String value) {
        textView.setText(value);
    }
}
