package com.fr.android.form.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Form widget that shows its value in place and is edited in the editor fragment that the form
 * layout opens when the widget is tapped.
 */
public abstract class IFTriggerEditor extends IFFormWidget {

    public IFTriggerEditor(
            Context context,
            org.mozilla.javascript.Context jsCx,
            Scriptable parentScope,
            JSONObject options,
            String sessionID,
            int entryinfoid,
            boolean appRelayout
    ) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
    }

    public boolean hasEditor() {
        return true;
    }

    /**
     * Text box used by the text-like widgets: the value (or the hint while it is empty) on one
     * line, or from the top on several lines. The pad style draws the edit border.
     */
    protected static class TextBox extends IFAbsFormParaWidgetAttacher {

        private TextView textView;

        public TextBox(Context context, boolean padStyle, boolean multiLine, boolean password) {
            super(context);
            if (padStyle) {
                setBackgroundResource(R.drawable.fr_button_edit_normal);
            }
            if (multiLine) {
                textView.setSingleLine(false);
                textView.setGravity(Gravity.TOP | Gravity.LEFT);
            }
            if (password) {
                textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        @Override
        protected void init(Context context) {
            setOrientation(HORIZONTAL);
            int padding = IFHelper.dip2px(context, 7);
            setPadding(padding, 0, padding, 0);
            textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(15);
            textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            textView.setHintTextColor(Color.LTGRAY);
            addView(textView);
        }

        @Override
        public String getValue() {
            return String.valueOf(textView.getText());
        }

        @Override
        public void setValue(String value) {
            textView.setText(value);
        }

        @Override
        public void setHint(String hint) {
            textView.setHint(hint);
        }
    }
}
