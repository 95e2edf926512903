/*
 * Phone form button: init puts the button background on this view and adds one text view, and the
 * value read and written is that view's text. createButtonText is package-visible so the pad
 * button attacher builds its text with the same style.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFUIConstants;

/**
 * Form button (phone): its text centred on the button background. The value is the text; clicks
 * go to the listener set on this view.
 */
public class IFFormParaButtonAttacher extends IFAbsFormParaWidgetAttacher {

    private TextView textView;

    public IFFormParaButtonAttacher(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        setBackgroundResource(R.drawable.fr_corebutton_bg);
        textView = createButtonText(context);
        addView(textView);
    }

    /**
     * Fills the button both ways and centres a single line, cutting long text at the end with an
     * ellipsis.
     */
    static TextView createButtonText(Context context) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(15);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        return textView;
    }

    @Override
    public String getValue() {
        // Converts the possibly styled CharSequence to a plain String.
        return String.valueOf(textView.getText());
    }

    @Override
    public void setValue(String value) {
        textView.setText(value);
    }
}
