/*
 * Holds one title, a numeric value, its display string and a percent value. There are no setters,
 * so an instance keeps the constructor's values; the no-argument form gives an empty title and
 * string and zero numbers.
 */
package com.fr.android.chart.plot;

/**
 * One title and value of a map area (an area may carry several).
 */
public class IFMapTitleValue {
    private String title = "";
    private double value;
    private String stringValue = "";
    private double percentValue;

    public IFMapTitleValue() {
    }

    public IFMapTitleValue(String title, double value, String stringValue, double percentValue) {
        this.title = title;
        this.value = value;
        this.stringValue = stringValue;
        this.percentValue = percentValue;
    }

    public String getTitle() {
        return title;
    }

    public double getValue() {
        return value;
    }

    public String getStringValue() {
        return stringValue;
    }

    public double getPercentValue() {
        return percentValue;
    }
}
