/*
 * Plain holder of four text settings, each read and written through its own getter and setter with
 * no check or conversion, so whatever string is set comes back unchanged.
 */
package com.fr.android.bi.model.style;

/**
 * Font setting of titles and charts, kept as the CSS-like strings the server sends.
 */
public class FontItem {
    private String fontWeight;
    private String color;
    private String fontStyle;
    private String textAlign;

    /**
     * The empty constructor leaves every field null, so an item whose settings were never set
     * returns null from each getter.
     */
    public FontItem() {
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }
}
