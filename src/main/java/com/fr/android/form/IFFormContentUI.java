/*
 * Loads a report form entry, either from the server or from offline or page caches, optionally
 * shows a parameter panel first, then builds a device-specific form view and swaps it into root.
 * Entry loads from preLoad4Url or preLoad4FSID answer to this object's own
 * load/loadFail/loadCancel, which lead to loadFormViewSuccess. That method picks an H5 view, the
 * parameter UI, or a direct content load through loadFormContent. Content responses end in
 * loadFormContentSuccess, which builds formUI. Confirming the parameter panel goes doLoadWithPara,
 * then loadFormContentWithParas, then loadFormContentWithParasSuccess. State shared across these
 * calls is sessionID, formUI, parameterUI and root, and actionEventResolver is re-registered on
 * the event bus whenever the session changes; release tears all of it down and should come last.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseContentUI;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.ui.action.IFActionEvent;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFActionEventResolver;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.api.FavoriteApi;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.collection.IFFragment4Collections;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.utils.IFAppManager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.CallbackWithCancel;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.report.IFH5UI;
import com.fr.android.report.R;
import com.fr.android.script.IFJSWebUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFFormLinkHelper;
import com.fr.android.utils.IFLinkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallbackWithCancel<JSONObject> so the instance itself receives the entry responses
 * requested in preLoad4Url and preLoad4FSID.
 */
public abstract class IFFormContentUI extends IFBaseContentUI implements CallbackWithCancel<JSONObject> {
	/**
	 * Built by loadFormContentSuccess and nulled by release; most users check it for null first.
	 */
	protected IFForm formUI;
    /**
     * Widget names handed to formUI.doMakeNotificationBubble when the form is rebuilt after an
     * orientation change; set from outside and cleared on refresh and release.
     */
    protected List<String> lastWidgets;
	/**
	 * Passed to setDuration for the parameter UI animation in start.
	 */
	private static final int DURATION = 500;
	
	/**
	 * The last entry response, which carries the parameter definition; doShowParameter rebuilds
	 * the parameter UI from it.
	 */
	protected JSONObject paraJSON;
	/**
	 * In this class it is only cleared, in release.
	 */
	protected IFViewFlipper viewFlipper;
	
    /**
     * Request parameters for the entry load; doLoadWithPara and dbCommit declare local maps of the
     * same name that shadow this one.
     */
    protected Map<String, String> parameters = new HashMap<String, String>();
    /**
     * Reset to -1 by preLoad4FSID; getBaseUrlFromURL declares its own local of the same name.
     */
    protected int index = -1;
    /**
     * When true, doShowParameter drops the current parameter UI so it is rebuilt, then resets the
     * flag.
     */
    protected boolean isDoRefresh;
    
    /**
     * Read from the "isUseHTML" key; when true the content pane is an IFH5UI instead of formUI.
     */
    private boolean isUseHTML = false;
    /**
     * Read from the "hash5" key and passed through to IFH5UI.
     */
    private boolean isHasH5 = false;
    
    
    /**
     * baseViewCacheValue may be null (the two-argument constructor passes null); the FavoriteApi
     * made here serves doShowCollection.
     */
    public IFFormContentUI(Context context, String uiTitle,
			IFBaseViewCacheValue baseViewCacheValue) {
		super(context, uiTitle, baseViewCacheValue);
		this.setId(R.id.fr_content_ui);
        favoriteAPI = new FavoriteApi(context);
	}
	
	public IFFormContentUI(Context context, String uiTitle) {
		this(context, uiTitle, null);
	}

	/**
	 * Records the server derived from url as the current URL, then requests with empty op and cmd;
	 * the response lands in this object's load/loadFail/loadCancel.
	 */
	protected void preLoad4Url() {
    	IFBaseFSConfig.setCurrentUrl(IFContextManager.getServerFromString(url));
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "", "", parameters, this, getContext());
    }
	
	/**
	 * Three paths: a caller-supplied sessionID goes to loadJSONWhenDynamic; cached page data, when
	 * not showing the parameter or page UI, is rendered with no request; otherwise offline mode
	 * uses cached content and online mode requests fs_main/entry_report.
	 */
	protected void preLoad4FSID() {
		index = -1;
		// True when parameters is null or lacks a "sessionID" key.
		if(!(null != parameters && parameters.containsKey("sessionID"))) {
			if(null != getCachePageShowData() && !isNowPrameterOrPageUI){
				String oldSessionID = sessionID;
				// Cached page data stores the key as "sessionID", stamped by loadFormContent,
				// whereas entry responses use "sessionid".
				sessionID = getCachePageShowData().optString("sessionID");
				// remove actionEventResolver first, if has multiple try
				IFActionEventBus.getInstance().newOrReplaceRegistry(oldSessionID, sessionID, actionEventResolver);
				IFContextManager.setCurrentSessionid(sessionID);
				JSONObject content = getCacheContentData();
				if (content != null){
					isUseHTML = content.optBoolean("isUseHTML");
					isHasH5 = content.optBoolean("hash5");
				}
				// Done after sessionID is replaced so the JS side sees the reused session.
				initJSSessionID(sessionID);
                loadFormContentSuccess(getCachePageShowData());
			} else {
				if (IFAppConfig.isOffLine) {
					JSONObject cacheContent = getCacheContentData();
					if(cacheContent != null) {
						// Ends any pull-to-refresh as successful before the cached view is built.
						changeLayoutState(true);
						loadFormViewSuccess(cacheContent);
					} else {
						IFOnlineManager.showNoOffLine(getContext());
					}
				} else {
					// The response comes back to load or loadFail on this object, and cancelling
					// the wait dialog finishes the activity.
					IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFBaseFSConfig.getCurrentUrl(), "fs_main", "entry_report", parameters, this, getContext());
				}
			}
		} else {
			// Reached when a sessionID was already passed in.
			loadJSONWhenDynamic();
		}
	}
	
	/**
	 * Default just shows the fr_not_load message in red at the top; subclasses may override.
	 */
	protected void loadJSONWhenDynamic() {
		String notLoad = IFResourceUtil.getStringById(R.string.fr_not_load);
        IFUITopMessager.topInfo(getContext(), notLoad, Color.RED);
	}
	
    /**
     * Posts paras for the current session to fr_dialog/parameters_d, then loads content with the
     * server's text reply as the parameter string; failures are ignored.
     */
    public void doHyperLinkDynamic(String paras) {
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("sessionID", sessionID);
        paraMap.put("__parameters__", paras);
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog",
                "parameters_d", paraMap, new Callback<String>() {

            @Override
            public void load(String data) {
                loadFormContentWithParas(data);
            }

            @Override
            public void loadFail() {
                // do nothing when load failed
            }
        });
    }

	/**
	 * Offline, renders the stored show value or reports no offline data. Online, requests
	 * getFormContentOp/getFormContentCmd ("fr_form"/"load_content" by default) with getFormMap and
	 * renders the result.
	 */
	protected void loadFormContent() {
        if (IFAppConfig.isOffLine) {
            JSONObject showValue = getShowValueJSON2OffLine();
            if(showValue != null) {
                changeLayoutState(true);
				loadFormContentSuccess(showValue);
            } else {
                changeLayoutState(false);
                IFOnlineManager.showNoOffLine(getContext());
            }
		} else {
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getFormContentOp(), getFormContentCmd(), getFormMap(), new CallbackWithCancel<JSONObject>() {
    			
    			@Override
    			public void load(JSONObject data) {
                    try {
                        // Stamps the session into the data before caching so preLoad4FSID can
                        // recover it from the page cache later.
                        data.put("sessionID", sessionID);
                    } catch (JSONException e) {
                    }
    				// Cached before rendering, so the show value is stored even if building the
    				// form fails.
    				cacheShowValueData(data);
                    changeLayoutState(true);
                    loadFormContentSuccess(data);
    			}

    			@Override
    			public void loadFail() {
                    changeLayoutState(false);
    			}

                @Override
                public void loadCancel() {}
    		}, getContext());   
        }

    }

    /**
     * Hook overridden to target another endpoint; paired with getFormContentCmd and getFormMap.
     */
    protected String getFormContentOp() {
        return "fr_form";
    }

    protected String getFormContentCmd() {
        return "load_content";
    }

    /**
     * Sends only the session id; parameterised loads use getFormMapWithParas instead.
     */
    protected Map<String, String> getFormMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        return map;
    }

	@Override
	public void doRefreshPage() {
        clearLinkWidgets();
        refreshChangeStateAndReleaseSessionID();
        IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), "fs_main", "entry_report", parameters, new Callback<JSONObject>() {

            @Override
            public void load(JSONObject data) {
                loadFromRefresh(data);
            }

            @Override
            public void loadFail() {
                changeLayoutState(false);
            }
        });
	}

    protected void clearLinkWidgets() {
        if(lastWidgets != null){
            lastWidgets.clear();
        }
    }

	/**
	 * A null reply or one with an "exception" key only ends the refresh as failed. Otherwise the
	 * data is marked "fromrefresh" = "true", which optBoolean in startToLoadParameterUI reads as
	 * true, so the existing parameter UI is resubmitted rather than rebuilt.
	 */
	protected void loadFromRefresh(JSONObject data) {
        if (null != data && !data.has("exception")) {
            try {
                data.put("fromrefresh", "true");
            } catch (Exception e) {
            }
            load(data);
        } else {
            changeLayoutState(false);
        }
	}

    @Override
    public void loadCancel() {
        ((Activity) getContext()).finish();
    }

    /**
     * The global current URL, as set by preLoad4Url or elsewhere.
     */
    protected String getBaseUrl() {
        return IFBaseFSConfig.getCurrentUrl();
    }
    
    protected String getBaseUrlFromURL(){
    	if(IFStringUtils.isNotEmpty(url)){
			int index = url.indexOf("?");
			if(index > 0){
				return url.substring(0, index);
			}
    	}
    	return IFBaseFSConfig.getBaseServerURL();
    }

    @Override
    public void load(JSONObject data) {
        cacheContentData(data);
        changeLayoutState(true);
        loadFormViewSuccess(data);
        IFOnlineManager.getInstance().addSession(data.optString("sessionid"));
    }

    @Override
    public void loadFail() {
        changeLayoutState(false);
        loadFormViewFailToFinish();
    }

    /**
     * Message depends on IFWelcome.isOutAppUsing; nothing is shown if the activity is no longer
     * running, so the activity then stays open.
     */
    protected void loadFormViewFailToFinish() {
        String useOfflineMode = IFResourceUtil.getStringById(R.string.fr_unable_connect_internet_offline_mode);
        String checkConnectionSettings = IFResourceUtil.getStringById(R.string.fr_check_connection_settings);

        if (IFContextHelper.isActivityRunning(getContext())){
            final String s = IFWelcome.isOutAppUsing ? checkConnectionSettings : useOfflineMode;
            IFUIMessager.operation(getContext(), s, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    ((Activity) getContext()).finish();
                }
            });
        }
    }

    /**
     * Same message as loadFormViewFailToFinish, but the button only dismisses it and leaves the
     * activity open.
     */
    protected void loadFormViewFailNofinish(){
        if (IFContextHelper.isActivityRunning(getContext())){
            String useOfflineMode = IFResourceUtil.getStringById(R.string.fr_unable_connect_internet_offline_mode);
            String checkConnectionSettings = IFResourceUtil.getStringById(R.string.fr_check_connection_settings);

            final String s = IFWelcome.isOutAppUsing ? checkConnectionSettings : useOfflineMode;
            IFUIMessager.operation(getContext(), s, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                }
            });
        }
    }


    /**
     * Acts only while a refresh is in progress: tells formUI the outcome and clears the flag, so
     * repeated calls after the first are no-ops.
     */
    protected void changeLayoutState(boolean loadSuccess) {
        if (IFContextManager.isDoingRefresh()) {
            if(formUI != null){
                formUI.notifyRefreshEnd(loadSuccess);
            }
            IFContextManager.setDoingRefresh(false);
        }
    }

	/**
	 * Null data is ignored. Otherwise it switches to the response's session, then picks the
	 * branch: H5 first, then the parameter page, else a direct content load. An H5 entry never
	 * shows the native parameter UI.
	 */
	protected void loadFormViewSuccess(JSONObject data) {
		if(null != data) {
            paraJSON = data;
        	String oldSessionID = sessionID;
            sessionID = data.optString("sessionid");
        	// remove actionEventResolver first, if has multiple try
            IFActionEventBus.getInstance().newOrReplaceRegistry(oldSessionID, sessionID, actionEventResolver);
            IFContextManager.setCurrentSessionid(sessionID);
	        initJSSessionID(sessionID);
            // e.g. {"parameter":{...},"isShowWindow":false} gives false, so content loads straight
            // away with no panel.
            hasParameterPage = data.has("parameter") && data.optBoolean("isShowWindow");
            setHasParameterUI(hasParameterPage);
            isUseHTML = data.optBoolean("isUseHTML");
            isHasH5 = data.optBoolean("hash5");
            if(isUseHtml5()){
            	showContentPaneView();
            } else if (hasParameterPage) {
				cacheParaJSON(paraJSON);
				startToLoadParameterUI(data);
			} else {
				loadFormContent();
			}
        }
	}

    /**
     * On a refresh with an existing parameter UI it just resubmits it; otherwise it builds and
     * shows a new one. Both paths then init the global parameter object and call doAfterInitial.
     */
    protected void startToLoadParameterUI(JSONObject data) {
        boolean fromRefresh = data.optBoolean("fromrefresh");
        if (fromRefresh && null != parameterUI) {
            parameterUI.doSelectOK();
        } else {
            justInitParameterUI(data);
            toShowParameter(data);
        }
        initGlobalobjectParameterUI();
        if(parameterUI != null){
            parameterUI.doAfterInitial();
        }
    }

    /**
     * Without "delay", the panel is shown only if the current values are invalid, and doSelectOK
     * runs either way. With "delay" it only shows the panel and waits for the user.
     */
    protected void toShowParameter(JSONObject data) {
        boolean delay = data.optBoolean("delay");
        if (!delay) {
            if (!parameterUI.checkValid()) {
                showParaEditView();
            }
            parameterUI.doSelectOK();
        } else {
            showParaEditView();
        }
    }

    /**
     * Pads always get a new panel; phones reuse one cached in baseViewCacheValue when present.
     * Root is emptied but the panel is not added; showParaEditView does that.
     */
    protected void justInitParameterUI(JSONObject data) {
        if (IFDeviceUtils.isPad()) {
            parameterUI = new IFParameterUI4Pad(getContext(), jsCx, parentScope,
                    data, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        } else {
        	if(baseViewCacheValue != null && null != baseViewCacheValue.getParameterUI()) {
        		parameterUI = baseViewCacheValue.getParameterUI();
        	} else {
        		parameterUI = new IFParameterUI4Phone(getContext(), jsCx, parentScope,
                    data, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        	}
        }
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initParameterUIListeners();
        root.removeAllViews();
    }

    /**
     * OK offline renders cached content via doWhenOffline; online, it validates, then submits or
     * shows the error. Cancel goes to doWhenParameterUICancel.
     */
    private void initParameterUIListeners() {
        parameterUI.setOnOKListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IFAppConfig.isOffLine) {
                    doWhenOffline();
                } else {
                    if(IFDeviceUtils.isPad()) {
                        // Pad-only: leaving the parameter UI flag before submitting.
                        IFContextManager.setInParaUI(false);
                    }
                    if (parameterUI.checkValid()) {
                        doLoadWithPara();
                    } else {
                        String parameterIncorrect = IFResourceUtil.getStringById(R.string.fr_parameter_incorrect);
                        IFUIMessager.error(getContext(), parameterIncorrect, parameterUI.getErrorMsg());
                    }
                }
            }
        });
        parameterUI.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doWhenParameterUICancel();
            }
        });
    }

    /**
     * parameterUI must already exist, since the animator is started on it.
     */
    protected void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		animator.setDuration(DURATION);
		animator.start(parameterUI);
	}

    /**
     * Collects every listener object at items[i].el.items[j].listeners[k] into contentListeners.
     * It appends without clearing, e.g. two reports each holding one item with three listeners add
     * six entries per call.
     */
    protected void initContentListeners(JSONObject data) {
        if (contentListeners == null) {
            contentListeners = new JSONArray();
        }
        JSONArray reports = data.optJSONArray("items");
        int size = reports == null? 0 : reports.length();
        for (int i = 0; i < size; i++) {
            JSONObject el = reports.optJSONObject(i).optJSONObject("el");
            if (el != null) {
                JSONArray items = el.optJSONArray("items");
                if (items != null) {
                    for (int j = 0; j < items.length(); j++) {
                        if(null != items.optJSONObject(j)) {
                            JSONArray listers = items.optJSONObject(j).optJSONArray("listeners");
                            if (listers != null) {
                                for (int nl = 0; nl < listers.length(); nl ++) {
                                    contentListeners.put(listers.optJSONObject(nl));
                                }
                            }
                        }
                    }
                }

            }
        }
    }

	/**
	 * Caches the page, gathers listeners, then builds the form: pad uses IFForm4Pad; a landscape
	 * phone uses IFForm4PhoneHorizontal with full screen height; a portrait phone uses
	 * IFForm4Phone with getShowHeight. It then publishes the filter-button state, registers the
	 * form with JS, and swaps it into root.
	 */
	protected void loadFormContentSuccess(JSONObject data){
		cachePageData(data);
	    initContentListeners(data);
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), data);
        int showWidth = getShowWidth();
        int showHeight = getShowHeight();
        int screenHeight = IFDeviceUtils.getScreenHeight(getContext());
        
        // Entry id is turned into a string for the table lookup.
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(""+getEntryID());
        boolean favorite;
        // Favorite only when a node exists and reports itself favorite.
        if (null != node && node.isFavorite()) {
        	favorite = true;
        } else {
        	favorite = false;
        }
        if (IFDeviceUtils.isPad()) {
	        formUI = new IFForm4Pad(getContext(), jsCx, parentScope, uiTitle, data, sessionID, favorite, entryinfoid, showWidth, showHeight);
	        formUI.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                formUI = new IFForm4PhoneHorizontal(getContext(), jsCx, parentScope, uiTitle, data, sessionID, favorite, hasParameterPage, false, entryinfoid, showWidth, screenHeight);
            } else {
                formUI = new IFForm4Phone(getContext(), jsCx, parentScope, uiTitle, data, sessionID, favorite, entryinfoid, showWidth, showHeight);
            }
        }

        // Same target 9 / type 2 event as doShowOrHideFilterButton, carrying whether a parameter
        // page exists.
        IFActionEventBus.getInstance().publish(sessionID, 9, 2, hasParameterPage);
        IFJSWebUtils.setCurrentJSForm(formUI);
        showContentPaneView();

        if (formObject != null) {
        	formObject.setForm(formUI);
        }

        // Bubbles are restored only when the form is rebuilt for an orientation change.
        if (lastWidgets != null && isChangingOrientation) {
            formUI.doMakeNotificationBubble(lastWidgets);
        }

        // "afterinit" fires only for a fresh build, not an orientation rebuild.
        if (!isChangingOrientation) {
            fireEvent("afterinit");
            isChangingOrientation = false;
        }

        // Empty hooks by default (checkPull2Refresh, initOperator); subclasses fill them.
        checkPull2Refresh();

        initOperator();
	}

    @Override
    protected void fireEvent(String fireEventName) {
        if(formUI != null){
            formUI.fireEventAfterInit(fireEventName);
        }
    }

    protected void initOperator() {}

    protected void checkPull2Refresh() {
    }

    /**
     * Reuses the current panel unless isDoRefresh forced a rebuild from paraJSON; without a
     * parameter page it toasts for 1000 instead.
     */
    protected void doShowParameter() {
    	//主要ui中filter专用
		if (hasParameterPage) {
		    if(isDoRefresh){
                parameterUI = null;
                isDoRefresh = false;
            }
			if (parameterUI == null) {
                initParaEditView(paraJSON);
            }
            showParaEditView();
        } else {
            IFUIMessager.toast(getContext(), IFResourceUtil.getStringById(R.string.fr_no_parameter_interface), 1000);
        }
	}

    @Override
    protected void showContentPaneView() {
        if(root != null){
            root.removeAllViews();
            if(isUseHtml5()){
            	h5UI = new IFH5UI(getContext(), node, uiTitle, url,
                        parameters, isHasH5());
                h5UI.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            	root.addView(h5UI);
            } else {
            	root.addView(formUI);
            }
            isNowPrameterOrPageUI = false;
        }
    }


    public boolean isHasH5() {
        return isHasH5;
    }

    @Override
    public boolean isUseHtml5(){
    	return isUseHTML;
    }

    public void removeParameterUI(){
    	if(parameterUI != null && root != null){
    		root.removeView(parameterUI);
    	}
    }
    
    public IFParameterUI getParameterUI(){
    	return parameterUI;
    }

    @Override
    protected void showParaEditView() {
        if (parameterUI != null) {
            root.removeAllViews();
            root.addView(parameterUI);
        }
        isNowPrameterOrPageUI = true;
    }

    /**
     * Unlike justInitParameterUI it never reuses a cached panel and runs
     * initGlobalobjectParameterUI itself; root is emptied but the panel is not added.
     */
    protected void initParaEditView(JSONObject data) {
        if (IFDeviceUtils.isPad()) {
            parameterUI = new IFParameterUI4Pad(getContext(), jsCx,
                    parentScope,data, getBaseUrl(),
                    IFReportShowType.VIEW, getEntryID());
        } else {
            parameterUI = new IFParameterUI4Phone(getContext(), jsCx,
                    parentScope, data, getBaseUrl(), IFReportShowType.VIEW, getEntryID());
        }

        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initParameterUIListeners();
        root.removeAllViews();
        initGlobalobjectParameterUI();
    }

    private FavoriteApi favoriteAPI;
    /**
     * Toggles the favorite state of the local-history node with this node's id. On success it
     * stores the returned id, publishes target 8 / type 6 with the new state, and flags the
     * collections list as changed. Failures, a missing node or formUI, or no history match do
     * nothing.
     */
    public void doShowCollection() {
        if (null != node && null != formUI) {
            final IFEntryNode temp = IFLocalHistory.findNodeWithID(node.getId());

			if (null != temp) {
				if (temp.isFavorite()) {
					favoriteAPI.doUnfavorite(temp, new FavoriteApi.Callback() {
						@Override
						public void onSuccess(int favoriteId) {
							temp.setFavoriteid(favoriteId);
							IFActionEventBus.getInstance().publish(sessionID, 8, 6, false);
							IFFragment4Collections.collectionsChange = true;
						}

						@Override
						public void onFailed() {

						}
					});
				} else {
					favoriteAPI.doFavorite(temp, new FavoriteApi.Callback() {
						@Override
						public void onSuccess(int favoriteId) {
							temp.setFavoriteid(favoriteId);
							IFActionEventBus.getInstance().publish(sessionID, 8, 6, true);
							IFFragment4Collections.collectionsChange = true;
						}

						@Override
						public void onFailed() {

						}
					});
				}
            }

        }
    }


    /**
     * Restores parameter state from the view cache: an existing panel only gets its listeners
     * rewired to this instance, otherwise one is built from the cached JSON. The filter button is
     * then shown or hidden to match.
     */
    public void resetWithBaseCacheValue(){
        if(baseViewCacheValue != null){
            hasParameterPage = baseViewCacheValue.isHasParameterUI();
            if(hasParameterPage){
                paraJSON = baseViewCacheValue.getParaJSON();
                if(parameterUI != null){
                    initParameterUIListeners();
                } else {
                    justInitParameterUI(paraJSON);
                }
                initGlobalobjectParameterUI();
            }
            doShowOrHideFilterButton(hasParameterPage);
        }
    }

    protected void doShowOrHideFilterButton(boolean filter) {
        IFActionEventBus.getInstance().publish(sessionID, 9, 2, filter);
    }

    /**
     * Screen width minus the border padding on both sides, e.g. 1080 - 2*16 = 1048.
     */
    protected int getShowWidth() {
        int padding = IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding) * 2;
        return IFDeviceUtils.getScreenWidth(getContext()) - padding;
    }

    protected int getShowHeight() {
    	return IFDeviceUtils.getFormShowHeight(getContext());
    }
    
    /**
     * Offline counterpart of a parameter submit: renders the stored show value through
     * loadFormContentWithParasSuccess, or reports no offline data.
     */
    protected void doWhenOffline() {
        JSONObject showValue = getShowValueJSON2OffLine();
        if(showValue != null) {
            changeLayoutState(true);
            loadFormContentWithParasSuccess(showValue);
        } else {
            changeLayoutState(false);
            IFOnlineManager.showNoOffLine(getContext());
        }
    }
    
    @Override
    public void onFragmentReturn(String fragTag) {
        if(formUI != null){
            formUI.onFragReturn(fragTag);
        }
    }
    
    @Override
    protected void onFragParaReturn(int widgetIndex, String result, String result_real) {
    	if(parameterUI != null){
    		parameterUI.getEditorResult(widgetIndex, result, result_real);
    	}
    }

    @Override
    protected void doBackContentFromEdit(int requestCode, int resultCode,
                                         Intent data) {
        if(requestCode == 20) {
            if(resultCode == Activity.RESULT_OK) {
                loadFormContentWithParas(data.getStringExtra("result"));
            } else {
                if (!IFDeviceUtils.isPad() && null != myContext) {
                    ((Activity) myContext).finish();
                }
                IFLogger.info("Result been cancelled");
            }
        } else {
            if (data != null) {
                formUI.getResult(requestCode,
                        data.getStringExtra("value"),
                        data.getStringExtra("realValue"));
            }
        }
    }

    /**
     * Hook for parameterised loads; by default identical to loadFormContentSuccess.
     */
    protected void loadFormContentWithParasSuccess(JSONObject data) {
        loadFormContentSuccess(data);
    }

    @Override
    protected void doWhenParameterUICancel() {
        if (formUI == null && null != myContext) {
            ((Activity) myContext).finish();
        } else {
        	// 当手机横竖屏幕切换时，参数界面status会随之变动
        	int	orientation = getResources().getConfiguration().orientation;
        	if(Configuration.ORIENTATION_PORTRAIT == orientation){ // 竖屏
        		if(!formUI.isOrientationPortrait()){
        			loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
        			return;
        		}
        	} else if(Configuration.ORIENTATION_LANDSCAPE == orientation){ // 横屏
        		if(formUI.isOrientationPortrait()){
        			loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
        			return;
        		}
        	}
            showContentPaneView();
        }
    }

    /**
     * Posts the panel's result for the session to fr_dialog/parameters_d. On success it loads
     * content with the same string it sent, not the server reply.
     */
    protected void doLoadWithPara() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("__parameters__", parameterUI.getResultObject().toString());
        parameters.put("sessionID", sessionID);

        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>() {

        @Override
        public void load(String data) {
            changeLayoutState(true);
            loadFormContentWithParas(parameters.get("__parameters__").toString());
        }

        @Override
        public void loadFail() {
            changeLayoutState(false);
        }
      });
    }

    /**
     * Unlike loadFormContent, the result is not stored with cacheShowValueData; failure only ends
     * the refresh state.
     */
    protected void loadFormContentWithParas(String result) {
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), getFormContentOp(), getFormContentCmd(), getFormMapWithParas(result), new Callback<JSONObject>() {

            @Override
            public void load(JSONObject data) {
                try {
                    data.put("sessionID", sessionID);
                } catch (JSONException e) {
                }
                loadFormContentWithParasSuccess(data);
            }

            @Override
            public void loadFail() {
                changeLayoutState(false);
            }
        }, getContext());	

    }

    protected Map<String, String> getFormMapWithParas(String result) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        paras.put("__parameters__", result);
        return paras;
    }

    public List<String> getLastWidgets() {
        return lastWidgets;
    }

    public void setLastWidgets(List<String> lastWidgets) {
        this.lastWidgets = lastWidgets;
    }

    @Override
	public void reload() {
        IFAppManager.releaseSessionID(sessionID);
        IFOnlineManager.getInstance().removeSession(sessionID);
        if (IFAppConfig.isOffLine) {
            IFOnlineManager.showNoOffLine(getContext());
        } else {
        	doRefreshPage();
        }
	}

    @Override
    public void dbCommit(Object nativeObject) {
        if (IFAppConfig.isOffLine) {
            IFUIMessager.info(getContext(), IFResourceUtil.getStringById(R.string.fr_not_available_offline_state));
        } else {
            if (null != formUI) {
                final Map<String, String> parameters = new HashMap<String, String>();
                JSONObject para = new JSONObject();
                try {
                    IFMozillaJSUtils.initNativeObject2JSON(nativeObject, para);
                    para.put("sessionID", sessionID);
                } catch (Exception e) {
                    IFLogger.error("error in 2 json");
                }
                IFFormLinkHelper helper = IFLinkManager.getHelper(sessionID);
                if(helper != null){
                    helper.updateParameters(para);
                }
                parameters.put("__parameters__", para.toString());
                IFNetworkHelper.loadJSONDataAsync(getBaseUrl(), "dbcommit", "", parameters, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (null != data) {
                            fireAction(IFNetworkHelper.replaceBackSpecialSymbol(data.optString("callback")));
                        }
                    }

                    @Override
                    public void loadFail() {
                        IFLogger.error("Error in IFReportContentUI.dbCommit(): ");
                    }
                });
            }
        }
    }

    /**
     * Frees the form, clears the lists and drops view and JS references, then unregisters the
     * resolver and releases the session. setLastWidgets stores the caller's list, so clearing it
     * empties that list too; root is null afterwards, so call this last.
     */
    public void release() {
    	if (formUI != null) {
    		formUI.release();
    	}

    	removeAllViews();
        formUI = null;
        parameterUI = null;
        root = null;
        viewFlipper = null;
        if (parameters != null) {
            parameters.clear();
        }
        if(lastWidgets != null){
            lastWidgets.clear();
        }
        myContext = null;
        jsCx = null;
        parentScope = null;
        IFActionEventBus.getInstance().removeRegistry(sessionID);
        IFAppManager.releaseSessionID(sessionID);
        IFOnlineManager.getInstance().removeSession(sessionID);
    }
    
    /**
     * Only drops the session from the online manager; unlike release it keeps the server session
     * and the bus registration.
     */
    public void doWhenDestroy(){
    	IFOnlineManager.getInstance().removeSession(sessionID);
    }

    @Override
    public IFBaseWidget getWidgetByName(String widgetName) {
        return formUI != null ? formUI.getWidgetByName(widgetName) : null;
    }

    /**
     * Registered per session by preLoad4FSID and loadFormViewSuccess. Type 7 on target 8 toggles
     * the favorite and on target 9 shows the parameter panel; other events are ignored.
     */
    protected IFActionEventResolver actionEventResolver = new IFActionEventResolver() {
        @Override
        public void resolve(IFActionEvent event) {
            switch (event.target) {
                case 8:
                    if (event.type == 7) {
                        doShowCollection();
                    }
                    break;
                case 9:
                    if (event.type == 7) {
                        doShowParameter();
                    }
                    break;
            }
        }
    };
}
