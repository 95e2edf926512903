package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Check box group (phone): one item per row, each with its check mark. The value is the checked
 * items joined by the delimiter.
 */
public class IFFormParaCheckbocGroupAttacher extends IFAbsFormParaWidgetAttacher {

    private IFParaCheckItemGroup group;

    public IFFormParaCheckbocGroupAttacher(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        group = new IFParaCheckItemGroup(context);
        group.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(group);
    }

    @Override
    public void setItems(ArrayList<String> items) {
        group.setItems(items);
    }

    @Override
    public void setDelimiter(String delimiter) {
        group.setDelimiter(delimiter);
    }

    @Override
    public String getValue() {
        return group.getValue();
    }

    @Override
    public void setValue(String value) {
        group.setValue(value);
    }
}
