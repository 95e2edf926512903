/*
 * Boolean editor built from two stacked single-choice radios: the first is labelled select and the
 * second deselected. The selected field holds the value, and every path keeps exactly one radio
 * selected to match it. Clicks update the field and report through doWhenEdited, while setValue
 * changes it without notifying. The value is read and written as the strings "true" and "false".
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.report.R;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.core.CoreRadio;

public class CoreCheckbox extends CoreBaseEditor {
    private CoreRadio radio0;
    private CoreRadio radio1;
    /**
     * True while radio0 is the chosen option.
     */
    private boolean selected = false;

    public CoreCheckbox(Context context, boolean defaultSelected) {
        super(context);
        initLayout(context);
        // Must follow initLayout, because setValue calls select on radios that only exist after
        // the layout is built.
        setValue(defaultSelected);
    }

    private void initLayout(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        radio0 = new CoreRadio(context);
        String select = IFResourceUtil.getStringById(R.string.fr_select);
        radio0.setText(select);
        radio0.setMultiChoice(false);
        radio1 = new CoreRadio(context);
        String deslect = IFResourceUtil.getStringById(R.string.fr_deselected);
        radio1.setText(deslect);
        radio1.setMultiChoice(false);
        radio0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is set before doWhenEdited, so a listener that reads getValue sees the
                // new value.
                selected = true;
                radio0.select();
                radio1.deselect();
                doWhenEdited();
            }
        });
        radio1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = false;
                radio0.deselect();
                radio1.select();
                doWhenEdited();
            }
        });
        this.addView(radio0);
        this.addView(radio1);
    }

    @Override
    public String getValue() {
        return selected ? "true" : "false";
    }

    /**
     * Used by the constructor and by the string overload, and never calls the edit listener.
     */
    public void setValue(boolean value) {
        this.selected = value;
        if (selected) {
            radio0.select();
            radio1.deselect();
        } else {
            radio0.deselect();
            radio1.select();
        }
    }

    @Override
    public void setValue(String value) {
        // Only "true" or "false" change the state. Any other string, for example "1", only logs
        // and leaves the current selection unchanged.
        if (IFComparatorUtils.equals(value, "true")) {
            setValue(true);
        } else if (IFComparatorUtils.equals(value, "false")) {
            setValue(false);
        } else {
            IFLogger.info("Wrong value in CoreCheckbox!");
        }
    }
}
