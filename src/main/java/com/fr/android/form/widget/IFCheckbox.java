/*
 * Draws a boolean form parameter as a label with an on/off switch image laid over its right side,
 * and keeps the state in the checked field rather than in the inherited value string.
 * createRenderer reloads the options into the fields, builds the views only once, and attaches the
 * click listener again on every call. Tapping the image toggles the state through
 * setValue(boolean), which swaps the image and fires a value change only when the state really
 * changes. The string setValue accepts only boolean text and routes it into the same path.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckbox extends IFFormWidget {

    private TextView text;

    private ImageView button;

    private FrameLayout root;

    private LinearLayout linearLayout;

    /**
     * Current switch state; getValueForSubmit returns it, so the submitted value is a Boolean
     * rather than a string.
     */
    private boolean checked;

    /**
     * Set from the "disabled" option and used only to pick the label colour; clicks are gated by
     * the inherited isEnable() instead.
     */
    private boolean enabled;

    private int resChecked;

    private int resUnChecked;

    public IFCheckbox(
            Context context,
            org.mozilla.javascript.Context jsCx,
            Scriptable parentScope,
            JSONObject options,
            String sessionID,
            int entryInfoID,
            boolean appRelayout
    ) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, appRelayout);
    }


    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Runs on every call, even when the views already exist, so the fields always reflect the
        // options passed most recently.
        initParameter(options);
        if (root == null) {
            root = new FrameLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 40)));
            root.setForegroundGravity(Gravity.CENTER_VERTICAL);

            linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Right gravity pushes the switch image to the end of the row, while the label, added
            // to the frame first, sits underneath it across the full width.
            linearLayout.setGravity(Gravity.RIGHT);

            button = new ImageView(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 120), IFHelper.dip2px(context, 30)));
            if (checked) {
                button.setImageResource(resChecked);
            } else {
                button.setImageResource(resUnChecked);
            }
            // The padding leaves 120 - 52 = 68 dp by 30 - 4 - 4 = 22 dp for the switch drawable
            // and pushes it toward the right edge.
            button.setPadding(IFHelper.dip2px(context, 52), IFHelper.dip2px(context, 4), 0, IFHelper.dip2px(context, 4));

            text = new TextView(context);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 28)));
            text.setText(options.optString("text"));
            text.setTextSize(17);
            text.setPadding(IFHelper.dip2px(context, 7), 0, 0, 0);
            if (enabled) {
                text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            } else {
                text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            }

            root.addView(text);
            linearLayout.addView(button);
            root.addView(linearLayout);
        }
        initClick();
        return root;
    }

    private void initParameter(JSONObject options) {
        enabled = !options.optBoolean("disabled");
        checked = options.optBoolean("value");
        resChecked = R.drawable.fr_switch_on;
        resUnChecked = R.drawable.fr_switch_off;
    }


    private void initClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a tap only shows a toast; otherwise the inherited enable flag
                // decides whether the tap toggles the switch.
                if (IFAppConfig.isOffLine) {
                    IFUIMessager.toast(getContext(), IFResourceUtil.getStringById(R.string.fr_widget_disabled), 300);
                } else if (isEnable()) {
                    setValue(!checked);
                }
            }
        });
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setValue(boolean selected) {
        boolean lastSelected = checked;
        // Setting the state it already has does nothing, so no duplicate change event fires.
        if (lastSelected != selected) {
            checked = selected;
            if (checked) {
                button.setImageResource(resChecked);
            } else {
                button.setImageResource(resUnChecked);
            }
            fireValueChange();
        }
    }

    /**
     * A string that is not boolean text is ignored and leaves the state unchanged.
     */
    public void setValue(String value) {
        String oldValue = IFStringUtils.toString(getValueForSubmit());
        if (!IFComparatorUtils.equals(value, oldValue)) {
            if (IFStringUtils.isBoolean(value)) {
                setValue(IFStringUtils.string2Boolean(value));
            }
        }
    }

    public Object getValueForSubmit() {
        return checked;
    }

    public int getWidgetMinimumInitHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }

    /**
     * Replaces the inherited reset, which passes an empty string to setValue, with an explicit
     * false through the boolean path.
     */
    public void reset() {
        setValue(false);
    }

    public boolean isPlain() {
        return true;
    }

    public boolean concretHeight() {
        return true;
    }

    @Override
    public IFAbsFormParaWidgetAttacher getAttacher() {
        return null;
    }
}
