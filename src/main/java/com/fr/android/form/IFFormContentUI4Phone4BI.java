/*
 * Shows a form on a phone: it loads the form JSON from an entry node's URL, a cached page or
 * offline cache data, and builds a form view from it. preLoad4FSID picks the source, and each path
 * ends in loadFormContentSuccess, either directly or through loadFormViewSuccess.
 * loadFormContentSuccess caches the data and picks a landscape or portrait form class from the
 * device orientation. It then installs that form as the current JS form and shows the content
 * pane. The parameter page built by initParamUI is skipped here, because loadFormViewSuccess sets
 * hasParameterPage to false.
 */
package com.fr.android.form;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.ui.IFParameterUI4Phone4BI;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.script.IFJSWebUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFFormContentUI4Phone4BI extends IFFormContentUI4Phone {
    public IFFormContentUI4Phone4BI(Context context, IFEntryNode node, String uiTitle, Map<String, String> parameters) {
        super(context, node, uiTitle, parameters);
    }

    public IFFormContentUI4Phone4BI(Context context, IFEntryNode node, String uiTitle, Map<String, String> parameters, IFBaseViewCacheValue baseViewCacheValue) {
        super(context, node, uiTitle, parameters, baseViewCacheValue);
    }

    @Override
    protected void loadFormViewSuccess(JSONObject data) {
        // Null data is ignored. Data with a "message" key is shown to the user as an info notice,
        // and the session and view state stay unchanged.
        if (data != null) {
            if (data.has("message")) {
                IFUIMessager.info(getContext(), data.optString("message"));
            } else {
                paraJSON = data;
                // The session id goes to the JS layer and the context manager before the form is
                // built, because the form constructors also receive sessionID.
                sessionID = data.optString("sessionID");
                initJSSessionID(sessionID);
                IFContextManager.setCurrentSessionid(sessionID);
                // With the flag cleared, the else branch runs and the form is built from the
                // "popConfig" object. optJSONObject gives null when that key is absent.
                hasParameterPage = false;
                setHasParameterUI(hasParameterPage);

                if(hasParameterPage){
                    cacheParaJSON(paraJSON);
                    initParamUI(true);
                } else {
                    loadFormContentSuccess(data.optJSONObject("popConfig"));

                }

            }
        }
    }

    @Override
    protected void initParamUI(boolean delay) {
        // The parameter UI gets the shared JS context and scope and the cached paraJSON, so
        // paraJSON must already be set before this call.
        parameterUI = new IFParameterUI4Phone4BI(getContext(), jsCx, parentScope, paraJSON, getBaseUrl(),IFReportShowType.VIEW, getEntryID());
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parameterUI.setOnOKListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When offline, submitting goes to doWhenOffline, and validation and checkCustom
                // do not run.
                if (IFAppConfig.isOffLine) {
                    doWhenOffline();
                } else {
                    // On a pad, the in-parameter-UI flag is cleared before validation, so it is
                    // reset even if validation then fails.
                    if(IFContextManager.isPad()){
                        IFContextManager.setInParaUI(false);
                    }
                    if (parameterUI.checkValid()) {
                        parameterUI.checkCustom();
                    } else {
                        IFUIMessager.error(getContext(), "参数填写存在错误", parameterUI.getErrorMsg());
                    }
                }
            }
        });

        parameterUI.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWhenParameterUICancel();
            }
        });

        // Clears root before the parameter edit view is shown, so the old content does not stay
        // under it.
        root.removeAllViews();

        // Without delay, the current values are submitted at once through doSelectOK, and the edit
        // view is shown first only if they fail checkValid. With delay, only the edit view is
        // shown.
        if (!delay) {
            if (!parameterUI.checkValid()) {
                showParaEditView();
            }
            parameterUI.doSelectOK();
        } else {
            showParaEditView();
        }

        initGlobalobjectParameterUI();
        formObject.setParameterUI(parameterUI);
        parameterUI.doAfterInitial();
    }

    @Override
    protected void preLoad4FSID() {
        // Resets index before any load path runs.
        index = -1;
        // Sources are tried in order: a sessionID passed in parameters, then cached page data when
        // not on the parameter or page UI, then offline cache content, then a network request.
        if (parameters != null && parameters.containsKey("sessionID")) {
            loadJSONWhenDynamic();
        } else if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
            sessionID = getCachePageShowData().optString("sessionID");
            loadFormContentSuccess(getCachePageShowData());
        } else if (IFAppConfig.isOffLine) {
            // Offline content is passed through loadFormViewSuccess rather than straight to the
            // content builder, so a "message" entry or the popConfig lookup applies to it as well.
            JSONObject cacheContent = getCacheContentData();
            if (cacheContent != null) {
                changeLayoutState(true);
                loadFormViewSuccess(cacheContent);
            } else {
                IFUIHelper.showNoOffLine(getContext());
            }
        } else {
            // Starts as a single space, which also stays the value when the node JSON is empty,
            // has no "url", or fails to parse.
            String url = " ";
            if (node != null) {
                String nodeJSONString = node.getNodeJSON();
                if (IFStringUtils.isNotEmpty(nodeJSONString)) {
                    try {
                        url = new JSONObject(nodeJSONString).optString("url", " ");
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            } else {
                if (IFStringUtils.isEmpty(url)) {
                    return;
                }
            }
            // Relative URLs are resolved against the current base URL before the request, and this
            // object is passed along with the context to the async loader.
            String endUrl = caseURL(url);
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(
                    endUrl, null, null, null, IFFormContentUI4Phone4BI.this, getContext()
            );
        }
    }

    /**
     * A URL not starting with "http" keeps only its query part, added to the current base URL.
     * With base B, "x?op=y#z" becomes B + "?op=yz", and "op=y" becomes B + "?op=y". Every "#" is
     * removed, even from absolute URLs.
     */
    private String caseURL(String url) {
        if (!url.startsWith("http")) {
            String baseUrl = IFContextManager.getCurrentUrl();
            if(url.contains("?")){
                url = baseUrl + url.subSequence(url.indexOf("?"), url.length());
            } else {
                url = baseUrl + "?" + url;
            }
        }
        return url.replace("#", "");
    }

    @Override
    protected void loadFormContentSuccess(JSONObject data) {
        // Caches the page and the entry's show JSON before anything else, so these steps run even
        // if a later form constructor throws.
        cachePageData(data);
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), data);
        try {
            // Rebuilds data from its string form, so the form receives a JSONObject instance
            // separate from the one passed to the caches. If parsing fails, the original object is
            // kept.
            data = new JSONObject(data.toString());
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }

        final int showWidth = getShowWidth();
        final int showHeight = getShowHeight();
        final int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(getEntryID());
        // Landscape uses IFForm4PhoneHorizontal and portrait uses IFForm4Phone4BI. The true or
        // false argument in each pair is whether node is in the favourites list.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                formUI = new IFForm4PhoneHorizontal(getContext(), jsCx, parentScope, uiTitle, data, sessionID, true, hasParameterPage, false, entryinfoid, showWidth, showHeight);
            } else {
                formUI = new IFForm4PhoneHorizontal(getContext(), jsCx, parentScope, uiTitle, data, sessionID, false, hasParameterPage, false, entryinfoid, showWidth, showHeight);
            }
        } else {
            if (node != null && IFLocalHistory.getFavourite().contains(node)) {
                formUI = new IFForm4Phone4BI(getContext(), jsCx, parentScope, uiTitle, data, sessionID, true, entryinfoid, showWidth, showHeight);
            } else {
                formUI = new IFForm4Phone4BI(getContext(), jsCx, parentScope, uiTitle, data, sessionID, false, entryinfoid, showWidth, showHeight);
            }
        }
        // The toolbar filter is hidden whenever there is no parameter page.
        formUI.getToolbar().hideFilter(!hasParameterPage);
        IFJSWebUtils.setCurrentJSForm(formUI);
        showContentPaneView();
        if(formObject!=null){
            formObject.setForm(formUI);
        }
        // Widgets left over from an earlier form, if any, are shown as notification bubbles on the
        // new form.
        if(lastWidgets != null) {
            formUI.doMakeNotificationBubble(lastWidgets);
        }
        checkPull2Refresh();
        initOperator();
    }
}
