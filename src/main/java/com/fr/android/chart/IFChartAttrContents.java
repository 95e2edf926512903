/*
 * Reads a label or tooltip content condition from JSON: the text style, the label template string
 * and two optional formats built by IFFormatFactory.string2Format. Nothing changes after
 * construction, as there are no setters.
 */
package com.fr.android.chart;

import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

import java.text.Format;

/**
 * Label / tooltip content condition: which items to show (seriesLabel, e.g. "${SERIES}${VALUE}"),
 * the text style and the value and percent formats.
 */
public class IFChartAttrContents implements IFDataSeriesCondition {
    private IFChartTextAttr textAttr;
    private String seriesLabel;
    private Format format;
    private Format percentFormat;

    public IFChartAttrContents() {
        textAttr = new IFChartTextAttr();
    }

    public IFChartAttrContents(JSONObject jo) {
        // textAttr is never left null: both the no-arg and the null-JSON paths create a default
        // IFChartTextAttr.
        if (jo == null) {
            textAttr = new IFChartTextAttr();
            return;
        }
        textAttr = new IFChartTextAttr(jo.optJSONObject("textAttr"));
        // A missing key gives an empty string here, while the no-arg constructor leaves
        // seriesLabel null, so callers may see either.
        seriesLabel = jo.optString("seriesLabel");
        String formatString = jo.optString("format");
        // An empty format string leaves the format null, meaning no format was given.
        if (IFStringUtils.isNotEmpty(formatString)) {
            format = IFFormatFactory.string2Format(formatString);
        }
        String percentString = jo.optString("percentFormat");
        if (IFStringUtils.isNotEmpty(percentString)) {
            percentFormat = IFFormatFactory.string2Format(percentString);
        }
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public String getSeriesLabel() {
        return seriesLabel;
    }

    public Format getFormat() {
        return format;
    }

    public Format getPercentFormat() {
        return percentFormat;
    }
}
