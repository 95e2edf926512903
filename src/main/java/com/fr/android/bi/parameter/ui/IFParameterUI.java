/*
 * Abstract base for parameter panels. It holds the session id, request URL, entry id and the sheet
 * and page to load. doParameterOK is the confirm path: online, it posts the subclass's
 * getResultObject JSON and, on success, calls loadPageContentBySheet. Offline, it skips the
 * network and reads stored entry content. setReportRefreshIndex, called before confirming, makes
 * the load request a chosen sheet and page; after a load that succeeds or fails, these reset to
 * sheet 0 and page 1. The toolbar methods do nothing until a subclass sets the toolbar.
 */
package com.fr.android.bi.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.bi.R;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.widgetattach.IFParaAttacherFilter;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class IFParameterUI extends LinearLayout{

    protected Context context;
    protected SelectListener listener;
    protected String url;
    protected String entryid = "-1";
    protected String sessionID;

    protected boolean isValid;
    protected IFReportShowType showType;
    protected IFParaAttacherFilter mCallback;
    protected IFParameterToolbar toolbar;
    protected boolean isRealTime;

    /**
     * The length of the "sheets" array. It is filled in as reportTotalPage when loaded content
     * lacks that key.
     */
    protected int totalpages = 0;
    protected int reportSheetIndex = 0;
    protected int currentPageIndex = 1;
    /**
     * Set by setReportRefreshIndex. It keeps doParameterOK from clearing the refresh state, and
     * the load resets it.
     */
    protected boolean fromRefresh = false;

    protected static final int START_PAGE_NUMBER = 1;

    public IFParameterUI(Context context, JSONObject optionObject, String url, IFReportShowType show, String id){
        super(context);
        this.context = context;
        showType = show;
        entryid = id;
        this.url = url;
        if (optionObject != null) {
            // The lowercase key is tried first. optString gives "" for a missing key, in which
            // case the camelCase key is read.
            sessionID = optionObject.optString("sessionid");
            if (IFStringUtils.equals(sessionID,"")) {
                sessionID = optionObject.optString("sessionID");
            }
            // With no "sheets" array, totalpages stays 0.
            if (optionObject.has("sheets") && optionObject.optJSONArray("sheets") != null) {
                totalpages = optionObject.optJSONArray("sheets").length();
            }
        }
        this.setBackgroundColor(Color.WHITE);
    }

    public abstract String getErrorMsg();

    public abstract JSONObject getResultObject();

    public SelectListener getListener() {
        return listener;
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Empty hooks for subclasses that accept editor results.
     */
    public void getEditorResult(int index, String itemString, String value) {

    }

    public void getEditorResult(String widgetName, String value) {

    }

    public void doSelectOK() {
        if (toolbar != null) {
            toolbar.doOk();
        }
    }

    public boolean isValid(){
        return isValid;
    }

    public void setOnOKListener(OnClickListener listener) {
        if (toolbar != null) {
            toolbar.setOnOkListener(listener);
        }
    }

    public void setOnCancelListener(OnClickListener listener) {
        if (toolbar != null) {
            toolbar.setOnCancelListener(listener);
        }
    }

    /**
     * By default every panel counts as valid.
     */
    public boolean checkValid() {
        return true;
    }

    public static void addWidgetResultToJSON(final JSONObject jsonObject, IFParameter4BIBase parameter){
        if (parameter != null) {
            parameter.addServerResultToJSON(jsonObject);
        }
    }

    protected void doParameterOK(){
        // Leaves the parameter-UI state. The refresh flag is cleared only when this confirm did
        // not come from setReportRefreshIndex.
        IFContextManager.setInParaUI(false);
        if (IFContextManager.isDoingRefresh() && !fromRefresh) {
            IFContextManager.setDoingRefresh(false);
        }
        if (IFAppConfig.isOfflineUse()) {
            loadPageContentBySheet();
        } else {
            Map<String, String> parameters = new HashMap<String, String>();
            // getResultObject is called here, so subclasses must return a non-null object.
            parameters.put("__parameters__", getResultObject().toString());
            parameters.put("sessionID", sessionID);
            // The response text is ignored; the page loads only when the request succeeds. On
            // failure a toast is shown, and the sheet and page values stay as they were.
            IFNetworkHelper.loadTextString(url, "fr_dialog", "parameters_d", parameters, new Callback<String>() {
                @Override
                public void load(String stringResponse) {
                    loadPageContentBySheet();
                }

                @Override
                public void loadFail() {
                    String tipString = context.getString(R.string.fr_bi_parameter_query_failed);
                    IFUIMessager.toast(context, tipString, 300);
                }
            });
        }
    }

    protected void doParameterError(String errorString){
        isValid = false;
        String  tipString2 = context.getString(R.string.fr_bi_parameter_incorrect);
        IFUIMessager.error(context, tipString2, errorString);
    }

    private String getLoadOp(){
        // Write mode loads with fr_write/read_by_json; every other show type uses
        // page_content/json.
        if (showType == IFReportShowType.WRITE) {
            return "fr_write";
        } else {
            return "page_content";
        }
    }

    private String getLoadCmd(){
        if (showType == IFReportShowType.WRITE) {
            return "read_by_json";
        } else {
            return "json";
        }
    }

    public void setReportRefreshIndex(int sheetIndex, int pn){
        this.reportSheetIndex = sheetIndex;
        this.currentPageIndex = pn;
        fromRefresh = true;
    }

    private void resetRefreshValues(){
        reportSheetIndex = 0;
        currentPageIndex = START_PAGE_NUMBER;
        fromRefresh = false;
    }

    protected void loadPageContentBySheet(){
        if(IFAppConfig.isOfflineUse()){
            // The offline path: stored content is read and reportTotalPage is added if missing.
            // listener.onOK runs even when the content is null, so the listener must be set before
            // an offline confirm.
            JSONObject reportContent = IFLoginInfo.getEntryInfoShowValue(entryid+"");
            if (reportContent != null) {
                try{
                    if (!reportContent.has("reportTotalPage")) {
                        reportContent.put("reportTotalPage", totalpages);
                    }
                }catch (Exception e){
                    IFLogger.error(e.getMessage());
                }
            }
            listener.onOK(reportContent);

        } else {
            // The current configured URL takes precedence over the URL given to the constructor.
            String urlString = IFBaseFSConfig.getCurrentUrl() == null ? url : IFBaseFSConfig.getCurrentUrl();
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            others.put("reportIndex", reportSheetIndex+"");
            others.put("pn", currentPageIndex+"");
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(urlString, getLoadOp(), getLoadCmd(), others, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    if (data != null) {
                        try {
                            // A non-empty "message" shows a toast and cancels the listener. It
                            // returns before resetRefreshValues, so the sheet, page and
                            // fromRefresh stay set.
                            if(data.has("message") && !IFStringUtils.isEmpty(data.optString("message"))){
                                IFUIMessager.toast(IFContextManager.getDeviceContext(), data.optString("message"), 300);
                                listener.onCancel();
                                return;
                            }
                            if (!data.has("reportTotalPage")) {
                                data.put("reportTotalPage", totalpages);
                            }
                            // Written before the reset, so the listener sees the page that was
                            // requested.
                            data.put("currentPageIndex", currentPageIndex);
                        } catch (Exception e) {
                            IFLogger.error(e.getMessage());
                        }
                    }
                    // For example, setReportRefreshIndex(2, 3) requests reportIndex 2 and pn 3,
                    // and then the values go back to 0 and 1 for the next load.
                    resetRefreshValues();
                    if(listener != null){
                        listener.onOK(data);
                    }
                }

                @Override
                public void loadFail() {
                    resetRefreshValues();
                    String tipString = context.getString(R.string.fr_bi_page_loading_failed);
                    IFUIMessager.toast(context, tipString, 300);
                }
            }, getContext());
        }
    }

    public void setCallback(IFParaAttacherFilter callback) {
        mCallback = callback;
    }

    public boolean isRealTime() {
        return isRealTime;
    }

    public void setRealTime(boolean realTime) {
        isRealTime = realTime;
    }

}
