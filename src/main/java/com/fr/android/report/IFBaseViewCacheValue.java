/*
 * Holds a report entry's loaded state: the page JSON, parameter and content JSON, the parameter UI
 * and three flags. Parameter and content JSON are written both to the field and to IFLoginInfo
 * under the entry id. In offline use they are read back from IFLoginInfo instead of the field.
 * Show-value JSON is kept only in IFLoginInfo. The entry id is "-1" when the no-argument
 * constructor is used.
 */
package com.fr.android.report;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.platform.data.IFLoginInfo;

import org.json.JSONObject;

public class IFBaseViewCacheValue {
    //报表的json
    private JSONObject pageJSON;
    private boolean hasParameterUI;
    private boolean hasSubmitButton;
    private boolean unloadCheck;
    private JSONObject paraJSON;
    private IFParameterUI parameterUI;
    private JSONObject contentJSON;
    /**
     * Key under which this entry's data is stored in IFLoginInfo; every instance built without an
     * id shares the key "-1".
     */
    private String entryid = "-1";

    public IFBaseViewCacheValue() {

    }

    public IFBaseViewCacheValue(String entryId) {
        this.entryid = entryId;
    }

    public JSONObject getPageJSON() {
        return pageJSON;
    }

    public void setPageJSON(JSONObject pageJSON) {
        this.pageJSON = pageJSON;
    }

    public JSONObject getShowValueJSON2OffLine() {
        // Show values are not kept in memory; each call reads the copy stored under this entry id.
        return IFLoginInfo.getEntryInfoShowValue("" + entryid);
    }

    public void setShowValueJSON2OffLine(JSONObject showJSONObject) {
        IFLoginInfo.cacheEntryInfoShowValueJSON(entryid, showJSONObject);
    }

    public boolean isHasParameterUI() {
        return hasParameterUI;
    }

    public void setHasParameterUI(boolean hasParameterUI) {
        this.hasParameterUI = hasParameterUI;
    }

    public boolean isHasSubmitButton() {
        return hasSubmitButton;
    }

    public void setHasSubmitButton(boolean hasSubmitButton) {
        this.hasSubmitButton = hasSubmitButton;
    }

    public boolean isUnloadCheck() {
        return unloadCheck;
    }

    public void setUnloadCheck(boolean unloadCheck) {
        this.unloadCheck = unloadCheck;
    }

    public JSONObject getParaJSON() {
        // Offline, the stored copy is returned; online, the field is returned, which stays null
        // until setParaJSON is called.
        return IFAppConfig.isOfflineUse() ? IFLoginInfo.getEntryInfoParaValue("" + entryid) : paraJSON;
    }

    public void setParaJSON(JSONObject paraJSON) {
        // Writing to both places keeps the online and offline reads in step after a set.
        IFLoginInfo.cacheEntryInfoParaValueJSON("" + entryid, paraJSON);
        this.paraJSON = paraJSON;
    }

    public JSONObject getContentJSON() {
        // Works like getParaJSON: the stored copy when offline, otherwise the in-memory field.
        return IFAppConfig.isOfflineUse() ? IFLoginInfo.getEntryInfoContentValue(entryid) : contentJSON;
    }

    public void setContentJSON(JSONObject contentJSON) {
        IFLoginInfo.cacheEntryInfoContentValueJSON("" + entryid, contentJSON);
        this.contentJSON = contentJSON;
    }

    public IFParameterUI getParameterUI() {
        return parameterUI;
    }

    public void setParameterUI(IFParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }
}
