/*
 * Holds one entry of a parameter's choice list: the shown text, the value it stands for, and
 * selected and custom flags.
 */
package com.fr.android.parameter.data;

public class IFParaDataUnit {

    private CharSequence text;
    private String value;
    private boolean selected;
    private boolean customed;

    /**
     * Both flags start false; text and value are kept as given, null included.
     */
    public IFParaDataUnit(CharSequence unitText, String value) {
        this.text = unitText;
        this.value = value;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    /**
     * Never null: a null text reads as "", and toString drops any spans.
     */
    public String getText() {
        return text == null ? "" : text.toString();
    }

    /**
     * The raw text with any spans; may be null.
     */
    public CharSequence getCharSequenceText() {
        return text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setSelected(boolean state) {
        this.selected = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCustomed(boolean state) {
        this.customed = state;
    }

    public boolean isCustomed() {
        return customed;
    }
}
