/*
 * URL-based pad report screen that can take up an existing server session: when the parameters
 * carry a "sessionID" key, loading goes through loadJSONWhenDynamic instead of a fresh request.
 * Write or view mode comes from the URL first and then from the "op" parameter. A refresh repeats
 * the request with the same URL and parameters, and cancelling the parameter screen closes the
 * host activity.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFReportShowType;

import java.util.Map;

import org.json.JSONObject;

public class IFReportContentUI4PadWithPath extends IFReportContentUI4Pad {

    public IFReportContentUI4PadWithPath(Context context, String url, String title, Map<String, String> parametersMap) {
        super(context, url, title, parametersMap);
    }

    @Override
    protected void preLoad4Url() {
        // Both preload entry points use the same test, and both fall back to requesting url with
        // this object as callback.
        if (parameters != null && parameters.containsKey("sessionID")) {
            loadJSONWhenDynamic();
        } else {
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, getContext());
        }
    }

    protected void preLoad4FSID() {
        if (parameters != null && parameters.containsKey("sessionID")) {
            loadJSONWhenDynamic();
        } else {
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, getContext());
        }
    }

    /**
     * 刷新页面
     */
    @Override
    public void doRefreshPage() {
        // The session is released and the layout state changed before the same url and parameters
        // are requested again. A failure calls changeLayoutState(false).
        refreshChangeStateAndReleaseSessionID();
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, new Callback<JSONObject>() {


            @Override
            public void load(JSONObject data) {
                loadFromRefresh(data);
            }

            @Override
            public void loadFail() {
                changeLayoutState(false);
            }
        }, getContext());
    }

    /**
     * 根据url或参数判断当前展示页是填报还是展示
     */
    @Override
    protected IFReportShowType getShowType() {
        // A substring test: a URL such as "...?op=write&x=1" gives WRITE before the "op" parameter
        // is even checked; otherwise the parameter decides, defaulting to VIEW.
        return ((IFStringUtils.isNotEmpty(url) && url.contains("op=write")) ? IFReportShowType.WRITE : (parameters != null && IFReportShowType.parseSring(parameters.get("op")) == IFReportShowType.WRITE ? IFReportShowType.WRITE : IFReportShowType.VIEW));
    }

    @Override
    protected String getBaseUrl() {
        return this.getBaseUrlFromURL();
    }

    @Override
    public void justInitParameterUI(JSONObject data) {
        parameterUI = new IFParameterUI4Pad(getContext(), jsCx, parentScope, data, getBaseUrl(), getShowType(), getEntryID());
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        parameterUI.setSelectListener(new SelectListener() {
            @Override
            public void onOK(JSONObject data) {
                if (data != null) {
                    if (IFContextManager.isDoingRefresh()) {
                        changeLayoutState(true);
                    } else {
                        IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
                    }
                    if (getShowType() == IFReportShowType.WRITE) {
                        totalPages = data.optInt("sheetTotalPage", 1);
                    } else {
                        totalPages = data.optInt("reportTotalPage", 1);
                    }

                    cachePageData(data);
                    cacheShowValueData(data);
                    // Rebuilds the report in place without loadReportComplete, so the session ID
                    // and page counts are not patched; the null check on root guards the final
                    // add.
                    removeReportUI();
                    setNodeInfo(data, node);
                    initReportUI(data);
                    initReportListeners();
                    doToolBarHideOrShowSomeButton();
                    initOperator();
                    removeView(parameterUI);
                    if (root != null) {
                        root.addView(reportUI);
                    }
                }
            }

            // Assumes the context is an Activity; any other context makes the cast throw
            // ClassCastException.
            @Override
            public void onCancel() {
                ((Activity) getContext()).finish();
            }
        });
    }
}
