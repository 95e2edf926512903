/*
 * Phone screen that loads a report, either from a URL or from an entry node, and shows it inside a
 * ViewFlipper on a root pane under a title bar. Confirming the parameter pane sends page JSON to
 * loadReportComplete. That method records the new session ID, moves the action-event registration
 * to it, caches the page, fixes the page counts, and then calls initReportUI and showReportUI to
 * build and display the report view. Filter lays the parameter pane over the report again. Cancel
 * either replays the cached page or leaves the screen.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.fr.android.base.IFWriteDataNode;
import com.fr.android.effects.Effectstype;
import com.fr.android.form.IFViewFlipper;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFReportContentUI4Phone extends IFReportContentUI {

    /**
     * Holds the report view that is currently shown; showReportUI adds views to it and
     * removeReportUI takes them out.
     */
    protected ViewFlipper viewFlipper;

    /**
     * @param url 操作URL
     */
    public IFReportContentUI4Phone(Context context, String url, String uiTitle, Map<String, String> parameters) {
        // Passes a null cache value, so nothing is restored from an earlier view.
        this(context,url,uiTitle,parameters,null);
    }

    /**
     * The order matters: fields are set first, then the root pane, then the flipper, and only then
     * is loading started. Loading can finish synchronously through loadReportComplete, and
     * showReportUI then adds to viewFlipper, so the flipper must already exist.
     */
    public IFReportContentUI4Phone(Context context, String url, String uiTitle, Map<String, String> parameters, IFBaseViewCacheValue baseViewCacheValue) {
        super(context, uiTitle, baseViewCacheValue);
        this.url = url;
        this.parameters = parameters;

        // On the URL path only the submit-button flag is restored from the cache; the node path
        // also restores hasParameterPage.
        if(baseViewCacheValue != null){
            hasSubmitButton = baseViewCacheValue.isHasSubmitButton();
        }

        initRootPaneAndTitleActionBar(context);
        initFlipper();
        preLoad4Url();
    }


    /**
     * @param node 操作node
     */
    public IFReportContentUI4Phone(Context context, IFEntryNode node, String uiTitle, Map<String, String> parameters) {
        // Passes a null cache value, so the node path starts without restored state.
        this(context,node,uiTitle,parameters,null);
    }

    public IFReportContentUI4Phone(Context context, IFEntryNode node, String uiTitle, Map<String, String> parameters, IFBaseViewCacheValue baseViewCacheValue) {
        super(context, uiTitle, baseViewCacheValue);
        this.parameters = parameters;
        this.node = node;

        if(baseViewCacheValue != null){
            hasParameterPage = baseViewCacheValue.isHasParameterUI();
            hasSubmitButton = baseViewCacheValue.isHasSubmitButton();
        }

        initRootPaneAndTitleActionBar(context);
        initFlipper();
        // The node path loads through preLoad4FSID instead of preLoad4Url.
        preLoad4FSID();
    }

    protected void initFlipper(){
        viewFlipper = new IFViewFlipper(getContext());
        root.addView(viewFlipper,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
    }

    @Override
    public void loadFail() {
        // The dialog is shown only while the activity is running. Clicking it dismisses the dialog
        // and finishes the activity, so a failed load closes the screen. The cast assumes the
        // context is an Activity.
        if (IFContextHelper.isActivityRunning(getContext())) {
            IFUIMessager.operation(getContext(), getErrorInfo(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    ((Activity) getContext()).finish();
                }
            });
        }
    }

    @Override
    public void justInitParameterUI(JSONObject data){
        // Reuses the parameter pane held in the view cache when there is one; otherwise builds a
        // new phone parameter pane from the JS context and scope.
        if(baseViewCacheValue != null && baseViewCacheValue.getParameterUI() != null){
            this.parameterUI = baseViewCacheValue.getParameterUI();
        }else{
            this.parameterUI = new IFParameterUI4Phone(getContext(), jsCx, parentScope, data, getBaseUrl(), getShowType(), getEntryID());
        }

        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        parameterUI.setSelectListener(new SelectListener() {
            @Override
            public void onOK(JSONObject pageData) {
                // Null page data is ignored, so the parameter pane stays open.
                if (pageData != null) {
                    // During a refresh the layout state is switched instead of clearing the cached
                    // page images of this report.
                    if (IFContextManager.isDoingRefresh()) {
                        changeLayoutState(true);
                    } else {
                        IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
                    }

                    // Write mode counts sheet pages and other modes count report pages, both
                    // defaulting to 1. For example, {"reportTotalPage":5} in view mode sets
                    // totalPages to 5.
                    if(getShowType() == IFReportShowType.WRITE){
                        totalPages = pageData.optInt("sheetTotalPage",1);
                    }else{
                        totalPages = pageData.optInt("reportTotalPage",1);
                    }

                    cacheShowValueData(pageData);
                    loadReportComplete(pageData, sessionID);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the parameter pane falls back to the previous report or leaves the
                // screen.
                doWhenParameterUICancel();
            }
        });
    }

    protected void showReportUI() {
        // The parameter pane and the previous report views are removed first, so the flipper ends
        // up holding only the new view.
        initOperator();
        removeView(parameterUI);
        removeReportUI();

        // In HTML5 mode a new IFH5UI is built on every call; otherwise the reportUI built by
        // initReportUI is added. showNext then moves to the newly added child.
        if(isUseHtml5()){
            h5UI = new IFH5UI(getContext(),node,uiTitle,url,parameters,isHasH5());
            viewFlipper.addView(h5UI);
        }else{
            viewFlipper.addView(reportUI);
        }

        viewFlipper.showNext();

        isNowPrameterOrPageUI = false;
    }

    @Override
    protected void doWhenParameterUICancel(){
        // With no report built yet, cancelling leaves the screen; otherwise the cached page is
        // loaded again under the current session ID.
        isNowPrameterOrPageUI = false;

        if(reportUI == null){
            leave();
        }else{
            loadReportComplete(getCachePageShowData(), sessionID);
        }
    }

    @Override
    protected void showContentPaneView() {
        showReportUI();
    }

    @Override
    protected void filter() {
        if(parameterUI != null){
            // The pane is removed before it is added again, because Android throws when a view
            // that already has a parent is added.
            removeView(parameterUI);
            addView(parameterUI);

            isNowPrameterOrPageUI = true;

            start(Effectstype.SlideBottom);
        }else{
            // Without a parameter pane, only a short toast is shown.
            IFUIMessager.toast(getContext(), IFResourceUtil.getStringById(R.string.fr_no_parameter_interface), 300);
        }
    }

    @Override
    protected IFReportShowType getShowType(){
        // The node's show type wins. Without a node, the result is WRITE only when the "op"
        // parameter parses to WRITE; null parameters give VIEW.
        return node == null ?
                (parameters != null && IFReportShowType.parseSring(parameters.get("op")) == IFReportShowType.WRITE ? IFReportShowType.WRITE :
                        IFReportShowType.VIEW) : node.getShowType();
    }

    @Override
    protected void initReportUI(JSONObject pageData) {
        // The sheet index is exposed to the JS scope as "reportIndex" before the report view is
        // built.
        IFMozillaJSUtils.putProperty(parentScope,"reportIndex", reportSheetIndex);
        putFitConfigFormReportToPage(pageData);

        // The orientation is read at build time to choose between the landscape and portrait
        // classes, so a rotation needs a rebuild to switch layouts.
        int orientation = getResources().getConfiguration().orientation;
        checkPageDataNodeType(pageData);

        int showWidth = this.getShowWidth();
        int showHeight = this.getShowHeight();
        int entryInfoId = IFLoginInfo.getEntryInfoIdInTable(getEntryID());


        // The cached cell lists are captured before reportUI is replaced and are applied to the
        // new view at the end.
        List<IFWriteDataNode> sList = getsList();
        List<IFWriteDataNode> vList = getvList();
        List<IFWriteDataNode> cacheEvery = getCacheEveryCellValueList();

        IFReportShowType showType = this.getShowType();
        // Favorite is true only when a node exists and is marked favorite.
        boolean favorite =  (node!=null && node.isFavorite() ) ? true : false ;

        // There are four variants. The two write variants also receive the current scale width and
        // height; the view variants do not.
        if(showType == IFReportShowType.WRITE){
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                reportUI = new IFReportUI4PhoneHorizontalWrite(getContext(), this.jsCx, this.parentScope, this.uiTitle, pageData, sessionID, this.getShowType(), favorite, this,entryInfoId, showWidth, showHeight, this.currentScaleWidth, this.currentScaleHeight);
            }else{
                reportUI = new IFReportUI4PhoneWrite(getContext(), this.jsCx, this.parentScope, this.uiTitle, pageData, sessionID, this.getShowType(), favorite, this,entryInfoId, showWidth, showHeight, this.currentScaleWidth, this.currentScaleHeight);
            }
        }else{
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                reportUI = new IFReportUI4PhoneHorizontal(getContext(), this.jsCx, this.parentScope, this.uiTitle, pageData, sessionID, this.getShowType(), favorite, this,entryInfoId, showWidth, showHeight);
            }else{
                reportUI = new IFReportUI4Phone(getContext(), this.jsCx, this.parentScope, this.uiTitle, pageData, sessionID, this.getShowType(), favorite, this,entryInfoId, showWidth, showHeight);
            }
        }


        // 向左向右滑动翻页
        reportUI.setSwipeListener(this);
        // Write data is passed only in write mode and only when it is not empty.
        if(IFReportShowType.WRITE == getShowType() && IFStringUtils.isNotEmpty(writeData)){
            reportUI.setWriteData(writeData);
        }

        // The JS content pane is initialised before the submit settings and the sheet index are
        // set on the view.
        initJSContentPane();

        if(reportUI != null){
            reportUI.setSubmitParas(unloadCheck,hasSubmitButton);
            reportUI.setSheetIndex(reportSheetIndex);
        }

        applyCacheCells(sList,vList,cacheEvery);
    }

    @Override
    protected void loadReportComplete(JSONObject pageData, String sessionID) {
        putFitConfigFormReportToPage(pageData);
        // The old session ID is kept so that the event bus registration can be moved from the old
        // key to the new one.
        String oldSessionID = this.sessionID;
        this.sessionID = sessionID;

        if (pageData != null) {
            try {
                // The session ID is stored inside the page data so that a cached copy carries it;
                // the URL subclass reads "sessionID" back when it reuses the cache.
                pageData.put("sessionID", this.sessionID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        IFActionEventBus.getInstance().newOrReplaceRegistry(oldSessionID, this.sessionID,actionEventResolver);

        IFContextManager.setCurrentSessionid(sessionID);

        // A null page is only logged and leaves the current UI unchanged.
        if (pageData == null){
            IFLogger.error("Load PageData Failed!");
        }else {
            this.removeReportUI();
            this.cachePageData(pageData);

            // A missing or zero report total means the counts come from this object: the total
            // pages and the overall index are written into the page data. Otherwise the data wins.
            // For example, reportTotalPage 12 with currentPageIndex 3 sets currentPageIndex to
            // getPageIndexInSheet(3), and then either updates this sheet's entry or sets
            // totalPages to 12.
            int total = pageData.optInt("reportTotalPage",0);
            if ( total == 0){
                try {
                    pageData.put("reportTotalPage",getTotalPages());
                    pageData.put("currentPageIndex",getReportTotalIndex(reportSheetIndex, currentPageIndex));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }else {
                this.currentPageIndex = getPageIndexInSheet(pageData.optInt("currentPageIndex",1));
                if (isUseToShowSheetName()){
                    int sheetTotalPage = pageData.optInt("sheetTotalPage",1);
                    // The list must already have an entry at reportSheetIndex.
                    sheetTotalPageList.set(reportSheetIndex,sheetTotalPage);
                }else{
                    this.totalPages = total;
                }
            }

            try {
            	pageData.put("reportSheetIndex", reportSheetIndex);
                // sheetTotalCount is 1 when sheets is null; a failure to add these keys is
                // ignored.
                pageData.put("sheetTotalCount", sheets == null ? 1 : sheets.length);
            } catch (Exception e) {
                 //if add failed, do nothing
            }

            this.contentPaneObject.setCurrentPageIndex(currentPageIndex);
            this.contentPaneObject.setReportTotalPage(getTotalPages());

            // The order is: operator, report view, toolbar buttons, listeners, display, and
            // finally "afterload", so afterload handlers see the report that is already shown.
            setNodeInfo(pageData, node);
            initOperator();
            initReportUI(pageData);
            this.doToolBarHideOrShowSomeButton();
            this.initReportListeners();
            this.showReportUI();
            this.fireEvent("afterload");
        }
    }

    public IFParameterUI getParameterUI() {
        return parameterUI;
    }

    public void removeParameterUI(){
        // Only detaches the pane; parameterUI itself is kept for a later filter.
        if(parameterUI != null){
            removeView(parameterUI);
        }
    }

    @Override
    public void removeReportUI(){
        // Both the native and the HTML5 views are removed from the flipper, but only when a native
        // report view exists.
        if(reportUI != null){
            viewFlipper.removeView(reportUI);
            viewFlipper.removeView(h5UI);
        }
    }
}
