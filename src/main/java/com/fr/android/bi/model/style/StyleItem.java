package com.fr.android.bi.model.style;

import java.util.ArrayList;
import java.util.List;

/**
 * One predefined chart style of the plate config: its value, display text and colour list.
 */
public class StyleItem {
    private String value;
    private String text;
    private List<String> colorList = new ArrayList<String>();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getColorList() {
        return colorList;
    }

    public void setColorList(List<String> colorList) {
        this.colorList = colorList;
    }
}
