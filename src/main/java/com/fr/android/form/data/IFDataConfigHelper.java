/*
 * Reads a widget's data options from its JSON once, in the constructor, and exposes them as
 * read-only flags.
 */
package com.fr.android.form.data;

import org.json.JSONObject;

public class IFDataConfigHelper {

    protected String type;
    private boolean canCustomData;//是否支持自定义数据
    private boolean isReturnFullPath = false;
    private boolean isAsync;
    private boolean isMultiSelection;
    private boolean selectLeafOnly;
    private IFDataProvider dataHost;

    public IFDataConfigHelper(IFTreeDataProvider dataHost, JSONObject widgetOption) {
        // Missing keys give false, except async, which defaults to true; type becomes an empty
        // string when absent.
        this.canCustomData = widgetOption.optBoolean("customData", false);
        this.type = widgetOption.optString("type");
        this.isReturnFullPath = widgetOption.optBoolean("returnFullPath", false);
        this.isAsync = widgetOption.optBoolean("async", true);
        // The key is read with this exact spelling, so options must use "mutiSelection".
        this.isMultiSelection = widgetOption.optBoolean("mutiSelection");
        this.selectLeafOnly = widgetOption.optBoolean("selectLeafOnly");
    }



    public boolean canCustomData() {
        return canCustomData;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public boolean isReturnFullPath() {
        return isReturnFullPath;
    }

    public boolean isSelectLeafOnly() {
        return selectLeafOnly;
    }

    public boolean isMultiSelection() {
        return isMultiSelection;
    }
}
