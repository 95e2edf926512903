/*
 * Reads the tree widget's configuration flags from its option JSON once, in the constructor, and
 * exposes them through getters.
 */
package com.fr.android.form.data;

import org.json.JSONObject;

//这里记录tree所需要获取的相关控件信息
public class IFTreeConfigHelper {

    private boolean canCustomData;//是否支持自定义数据
    protected String type;
    private boolean isReturnFullPath = false;
    private boolean isAsync;//是否是异步获取
    private boolean isMultiSelection;
    private boolean selectLeafOnly;//the enable selecte only leaf
    private IFTreeDataProvider dataHost;

    /**
     * widgetOption must be non-null. async defaults to true when absent and every other flag to
     * false. Multi-selection is read from the key "mutiSelection" exactly as spelled.
     */
    public IFTreeConfigHelper(IFTreeDataProvider dataHost, JSONObject widgetOption) {
        this.canCustomData = widgetOption.optBoolean("customData", false);
        this.type = widgetOption.optString("type");
        this.isReturnFullPath = widgetOption.optBoolean("returnFullPath", false);
        this.isAsync = widgetOption.optBoolean("async", true);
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
