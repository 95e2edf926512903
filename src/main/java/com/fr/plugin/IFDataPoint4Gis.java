/*
 * Holds one map-chart data point read from its JSON form and builds the text shown for it. When
 * the flag is false, categoryName is parsed as a "longitude,latitude" pair. The tooltip and the
 * point label both come from getEndShowTipsString, which only checks which placeholders a template
 * contains and emits address, address name and area title/value entries in that fixed order. The
 * tooltip uses the attributes passed in and a ";" separator. The label uses conditional attributes
 * and a separator taken from its own template.
 */
package com.fr.plugin;

import com.baidu.mapapi.model.LatLng;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.plot.IFMapTitleValue;
import com.fr.android.ifbase.IFGeneralUtils;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.text.Format;

import org.json.JSONObject;

public class IFDataPoint4Gis {
    private int categoryIndex;
    private int seriesIndex;
    private boolean valueIsNull = false;
    private double value;
    private String seriesName;
    private String pointLabel;
    protected String hyperlink = null;
    private String categoryName;
    private String tooltip = null;
    private String addressName;
    private LatLng addressLatLng;
    private IFMapAreaValue areaValue;
    /**
     * Candidate separators in priority order; the first one found in a label template wins.
     */
    private static final String[] SEPARATION = new String[] { ",", ".", ":", "\n", " " };

    public IFDataPoint4Gis(JSONObject dataPointJSON, boolean isCoordinateOrAddress, IFChartAttrContents conditionAttr,
            IFConditionCollection conditionCollection) {
        if (dataPointJSON != null) {
            this.categoryIndex = dataPointJSON.optInt("categoryIndex");
            this.seriesIndex = dataPointJSON.optInt("seriesIndex");
            this.valueIsNull = dataPointJSON.optBoolean("valueIsNull");
            this.seriesName = dataPointJSON.optString("seriesName");
            this.value = dataPointJSON.optDouble("value");
            this.categoryName = dataPointJSON.optString("categoryName");
            this.addressName = dataPointJSON.optString("addressName");
            // A false flag means categoryName holds coordinates: "116.4,39.9" becomes latitude
            // 39.9 and longitude 116.4. Any other number of parts leaves addressLatLng null.
            if(!isCoordinateOrAddress){
            String[] lngLat = dataPointJSON.optString("categoryName").split(",");
            if (lngLat != null && lngLat.length == 2) {
                this.addressLatLng = new LatLng(IFStringUtils.string2Double(lngLat[1]), IFStringUtils.string2Double(lngLat[0]));
            }
            }

            this.hyperlink = dataPointJSON.optString("hyperlink");

            this.tooltip = addTooltipContent(dataPointJSON, conditionAttr);
            this.areaValue = new IFMapAreaValue(dataPointJSON.optJSONObject("mapAreaValue"));
            // Without a condition collection no point label is built, and pointLabel stays null.
            if (conditionCollection != null) {
                IFChartAttrContents attrContents = (IFChartAttrContents) conditionCollection.getDataSeriesCondition(new IFChartAttrContents(), dataPointJSON,
                        null);
                addPointLabel(dataPointJSON, attrContents);
            }
        }
    }

    private void addPointLabel(JSONObject dataPointJSON, IFChartAttrContents result) {
        if (result == null) {
            result = new IFChartAttrContents();
        }

        String pointLabelString = result.getSeriesLabel();
        if (IFStringUtils.isNotEmpty(pointLabelString)) {
            final Format format = result.getFormat() == null ? null : result.getFormat();
            // Example: "${ADDRESS}:${VALUE}" has no comma or dot, so ":" is picked; a template
            // with none of the candidates falls back to ",".
            String str = getSeparator(pointLabelString);
            this.pointLabel = getEndShowTipsString(pointLabelString, dataPointJSON, str, format);
        }
    }

    private String getSeparator(String pointLabelString) {
        String str = ",";
        for (int k = 0; k < SEPARATION.length; k++) {
            if (pointLabelString.indexOf(SEPARATION[k]) != -1) {
                str = SEPARATION[k];
                break;
            }
        }
        return str;
    }

    private String addTooltipContent(JSONObject dataPointJSON, IFChartAttrContents result) {
        if (result == null) {
            result = new IFChartAttrContents();
        }
        String labelString = result.getSeriesLabel();
        String str = "";
        // With no template, the tooltip is the raw category name.
        if (IFStringUtils.isEmpty(labelString)) {
            str = dataPointJSON.optString("categoryName");
        } else {
            final Format format = result.getFormat() == null ? null : result.getFormat();
            str = getEndShowTipsString(labelString, dataPointJSON, ";", format);
        }
        return str;
    }

    /**
     * Placeholders are only tested for presence; the template's other text and its order are not
     * copied. Example with ";", categoryName "A", area entries (t1, v1) and (t2, v2), and a
     * template holding ${ADDRESS}, ${AREA_TITTLE} and ${VALUE}: the result is "A;t1:v1;t2:v2". A
     * separator comes before the address name only when text came before it, and before the area
     * part only when both sides are non-empty.
     */
    private String getEndShowTipsString(String value, JSONObject dataPointJSON, String str, Format format) {
        String string = "";
        if (!IFStringUtils.isEmpty(value)) {
            String address = dataPointJSON.optString("categoryName");
            if (value.contains("${ADDRESS}")) {
                string += address;
            }
            String addName = dataPointJSON.optString("addressName");
            if (value.contains("${ADDRESS_NAME}")) {
                string += (IFStringUtils.isEmpty(string) ? "" : str) + addName;
            }
            // Parsed again from the JSON rather than taken from the areaValue field, which is not
            // yet set when the constructor builds the tooltip.
            IFMapAreaValue mapValueAreas = new IFMapAreaValue(dataPointJSON.optJSONObject("mapAreaValue"));
            int addTitleValueSize = 0;
            if (mapValueAreas != null) {
                addTitleValueSize = mapValueAreas.titleValueSize();
            }

            String pointValue = "";
            for (int i = 0; i < addTitleValueSize; i++) {
                IFMapTitleValue titleValues = mapValueAreas.getTitleValue(i);
                if (titleValues != null) {
                    String titleString = titleValues.getTitle();

                    // 若版图片有标题和值，则拼到一起
                    if (value.contains("${AREA_TITTLE}") && value.contains("${VALUE}")) {
                        pointValue += titleString + ":" + getValue4Show(titleValues, format);
                    } else if (!value.contains("${AREA_TITTLE}") && value.contains("${VALUE}")) {
                        pointValue += getValue4Show(titleValues, format);
                    } else if (value.contains("${AREA_TITTLE}") && !value.contains("${VALUE}")) {
                        pointValue += titleString;
                    }
                    // A separator follows every entry but the last, and only when the template
                    // asks for a title or a value; a null entry adds neither text nor separator.
                    pointValue += (i != (addTitleValueSize - 1)
                            && (value.contains("${AREA_TITTLE}") || value.contains("${VALUE}")) ? str : "");
                }
            }
            string += (IFStringUtils.isEmpty(string) || IFStringUtils.isEmpty(pointValue) ? "" : str) + pointValue;
        }
        return string;
    }

    private String getValue4Show(IFMapTitleValue values, final Format format) {
        String pointValue = "";
        if (values == null) {
            pointValue = "";
        } else {
            Number number = IFGeneralUtils.string2Number(values.getStringValue());
            // Numeric strings are formatted, using the given Format on getValue() when one exists
            // and convertNumberStringToString otherwise; non-numeric strings are shown unchanged.
            pointValue = number != null ? format != null ? format.format(values.getValue())
                    : IFStableUtils.convertNumberStringToString(number, true) : values.getStringValue();
        }
        return pointValue;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public boolean isValueIsNull() {
        return valueIsNull;
    }

	/**
	 * 返回地址
	 */
    public String getCategoryName() {
        return categoryName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public String getHyperlink() {
        return hyperlink;
    }

    public String getAddressName() {
        return addressName;
    }

    public LatLng getAddressLatLng() {
        return addressLatLng;
    }

    public void setAddressLatLng(LatLng latLng){
        this.addressLatLng = latLng;
    }

    public String getPointLabel() {
        return pointLabel;
    }

    public String getTooltip() {
        return tooltip;
    }

    public IFMapAreaValue getAreaValue() {
        return areaValue;
    }

}
