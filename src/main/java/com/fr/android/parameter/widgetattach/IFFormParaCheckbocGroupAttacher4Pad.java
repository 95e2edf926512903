package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

import java.util.ArrayList;

/**
 * Check box group (pad): the items in as many columns of ITEM_WIDTH dp as the width allows, each
 * with its check mark. The value is the checked items joined by the delimiter.
 */
public class IFFormParaCheckbocGroupAttacher4Pad extends IFAbsFormParaWidgetAttacher4Pad {

    private static final int ITEM_WIDTH = 120;

    private IFParaCheckItemGroup group;

    public IFFormParaCheckbocGroupAttacher4Pad(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        group = new IFParaCheckItemGroup(context);
        group.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(group);
    }

    @Override
    protected void onSizeSet(int width, int height) {
        group.setColumns(Math.max(1, width / IFHelper.dip2px(getContext(), ITEM_WIDTH)));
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
