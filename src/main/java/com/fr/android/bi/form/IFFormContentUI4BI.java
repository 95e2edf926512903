/*
 * Base content screen for a BI form: it holds one root panel that shows either the form view or
 * the parameter panel, and it drives loading, refreshing, favorites and cleanup. A subclass starts
 * a request in preLoadData. This object is the network callback, so the response arrives in load,
 * loadFail or loadCancel. load ends any refresh, builds the view through the loadFormViewSuccess
 * hook and registers the session. A refresh response enters through loadFromRefresh instead.
 * release and doWhenDestroy drop the session that loading registered.
 */
package com.fr.android.bi.form;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.R;
import com.fr.android.bi.api.BIFavoriteApiCompact;
import com.fr.android.bi.api.BIParaDataApi;
import com.fr.android.bi.api.BIRelationPoolApi;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.relate.IFBIRelation;
import com.fr.android.bi.model.relate.IFBIRelationPoolModel;
import com.fr.android.bi.parameter.ui.IFParameterUI;
import com.fr.android.bi.utils.relate.IFBIRelationPoolUtils;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.form.IFViewFlipper;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.collection.IFFragment4Collections;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.utils.IFAppManager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.http.CallbackWithCancel;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内容界面
 */
public abstract class IFFormContentUI4BI extends IFBaseContentUI4BI implements CallbackWithCancel<JSONObject> {
    /**
     * Switches between formUI and parameterUI; both show methods clear it and add the chosen view.
     */
    protected LinearLayout root; //界面的主面板
    protected IFViewFlipper viewFlipper;
    /**
     * Null until a subclass builds it; initOperator, doShowCollection and doWhenParameterUICancel
     * all check it before use.
     */
    protected IFForm4BI formUI;
    /**
     * Source for building the parameter panel lazily in doShowParameter.
     */
    protected JSONObject paraJSON; //参数的json数据
    private static final int DURATION = 500; //参数面板动画时长

    private BIFavoriteApiCompact favoriteApiCompact; //收藏的适配器


    /**
     * Setting the id lets this screen be found by that resource id; the favorite adapter is
     * created here so doShowCollection can use it at any time.
     */
    public IFFormContentUI4BI(Context context, String uiTitle) {
        super(context, uiTitle);
        this.setId(R.id.fr_content_ui);
        favoriteApiCompact = new BIFavoriteApiCompact(context);
    }

    public abstract void preLoadData(); //加载数据 加载完成进入load()

    /**
     * A null response or one with an "exception" key only ends the refresh as failed, and the view
     * is not rebuilt. Otherwise the response is tagged "fromrefresh"="true" before going through
     * the normal load path, and a failed put is ignored.
     */
    protected void loadFromRefresh(JSONObject result) {
        if (result == null || result.has("exception")) {
            changeLayoutState(false);
        } else {
            try {
                result.put("fromrefresh", "true");
            } catch (Exception e) {
                //no news is good news
            }
            load(result);
        }
    }

    /**
     * Cancelling the request closes the host screen; the context is cast to Activity.
     */
    public void loadCancel() {
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    protected String getBaseUrl() {
        return IFBaseFSConfig.getCurrentUrl();
    }

    /**
     * The refresh state is ended first, then the view is built, and only then is the "sessionID"
     * value registered as an online session.
     */
    public void load(JSONObject formJSON) {
        changeLayoutState(true); //刷新按钮停止
        loadFormViewSuccess(formJSON);
        IFOnlineManager.getInstance().addSession(formJSON.optString("sessionID"));
    }

    /**
     * Ends the refresh state as failed, then shows the blocking error that leaves the screen.
     */
    public void loadFail() {
        changeLayoutState(false);
        loadFormViewFailToFinish();
    }

    //仅当报表界面加载失败时 显示错误提示 返回上一级
    private void loadFormViewFailToFinish() {
        // When IFWelcome.isOutAppUsing is true the check-connection text is shown, otherwise the
        // offline-mode text. No dialog appears if the activity is no longer running. Its button
        // dismisses the dialog and finishes the activity.
        final String useOfflineMode = getContext().getString(R.string.fr_unable_connect_internet_offline_mode);
        String checkConnectionSettings = getContext().getString(R.string.fr_check_connection_settings);
        if (IFContextHelper.isActivityRunning(getContext())) {
            String errorMsg = IFWelcome.isOutAppUsing ? checkConnectionSettings : useOfflineMode;
            IFUIMessager.operation(getContext(), errorMsg, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    IFUIMessager.dismiss();
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
            });
        }
    }

    //刷新结束时通知表单并重置刷新状态
    protected void changeLayoutState(boolean isSuccess) {
        // Does nothing unless a refresh is flagged, so it can be called after a first load as
        // well. The global flag is cleared even when formUI is still null.
        if(IFContextManager.isDoingRefresh()){
            if (formUI != null) {
                formUI.notifyRefreshEnd(isSuccess);
            }
            IFContextManager.setDoingRefresh(false);
        }
    }

    /**
     * Hook that subclasses fill in to build the view from the response.
     */
    protected void loadFormViewSuccess(JSONObject formJSON) {

    }

    /**
     * 构建和初始化参数面板
     */
    protected void justInitParameterUI(final JSONObject formJSON) {

    }

    /**
     * Animates parameterUI with the given effect for DURATION ms, so it is meant for after the
     * panel exists.
     */
    protected void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        animator.setDuration(DURATION);
        animator.start(parameterUI);
    }

    //获取已经关联的parameterListener
    protected void initContentListeners(JSONObject config) {
        // Created lazily and only ever appended to, so each call adds its listeners after those
        // already held.
        if (contentListeners == null) {
            contentListeners = new JSONArray();
        }
        // Walks items[i].el.items[j].listeners[k] and copies each listener. For example, one item
        // whose el holds one entry with two listeners adds two entries. A missing "items" array
        // gives length 0 and adds nothing.
        JSONArray items = config.optJSONArray("items");
        int length = items == null ? 0 :
                items.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = items.optJSONObject(i).optJSONObject("el");
            if (item != null) {
                JSONArray dItems = item.optJSONArray("items");
                if (dItems != null) {
                    for (int j = 0, l = dItems.length(); j < l; j++) {
                        // Entries that are not JSON objects are skipped.
                        if(dItems.optJSONObject(j) != null){
                            JSONArray listeners = dItems.optJSONObject(j).optJSONArray("listeners");
                            if (listeners != null) {
                                for (int k = 0, len = listeners.length(); k < len; k++) {
                                    contentListeners.put(listeners.optJSONObject(k));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * On success, every widget model in every group gets the same pool model. Errors go to the
     * default callback handling. The phone and the pad content screens both ask for it.
     */
    protected void initRelationPool(final TemplateModel templateModel, boolean isRealTime) {
        BIRelationPoolApi relationPoolApi = new BIRelationPoolApi(isRealTime);
        relationPoolApi.getRelationPool(getSessionID(), IFBIRelationPoolUtils.getTableIDs(templateModel), new BIParaDataApi.JSONObjectCallback() {

            @Override
            public void onSuccess(@Nullable JSONObject data) {
                // One pool model is built from the response and shared by every widget relation.
                IFBIRelationPoolModel relationPoolModel = new IFBIRelationPoolModel(data);
                List<List<IFBIBaseWidgetModel>> widgetModels = templateModel.getWidgetModels();
                for (List<IFBIBaseWidgetModel> list : widgetModels) {
                    for (IFBIBaseWidgetModel widgetModel : list) {
                        IFBIRelation relation = widgetModel.getRelation();
                        relation.setPoolModel(relationPoolModel);
                    }
                }
            }

            @Override
            public void onError(IFRequestError err) {
                super.onError(err);
            }
        });
    }

    /**
     * Routes the form's filter action to doShowParameter and its collect action to
     * doShowCollection. Before formUI exists this does nothing.
     */
    protected void initOperator() {
        if (formUI != null) {
            formUI.setOperator(new IFFormOperator() {
                @Override
                public void doFilter() {
                    doShowParameter();
                }

                @Override
                public void doCollection() {
                    doShowCollection();
                }
            });
        }
    }

    /**
     * The panel is built on first request from paraJSON, then reused. Without a parameter page
     * only a 1000 ms toast appears.
     */
    protected void doShowParameter() {
        if (hasParameterPage) {
            if (parameterUI == null) {
                justInitParameterUI(paraJSON);
            }
            showParaEditView();
        } else {
            IFUIMessager.toast(getContext(), IFResourceUtil.getStringById(R.string.fr_no_parameter_interface), 1000);
        }
    }

    @Override
    protected void showContentPaneView() {
        root.removeAllViews();
        root.addView(formUI);
        // Marks that the form, not the parameter panel, is on screen.
        isNowParameterOrPageUI = false;
    }

    public void removeParameterUI() {
        if (parameterUI != null && root != null) {
            root.removeView(parameterUI);
        }
    }

    public IFParameterUI getParameterUI() {
        return this.parameterUI;
    }

    @Override
    protected void showParaEditView() {
        if (parameterUI != null) {
            root.removeAllViews();
            root.addView(parameterUI);
        }
        // The flag is set whether or not a panel was there to show.
        isNowParameterOrPageUI = true;
    }

    /**
     * Toggles the favorite state of the local-history entry with this node's id; without a node, a
     * form or a history entry nothing happens. On success the returned favoriteId is stored on the
     * entry, the bottom-bar icon is swapped, and the collections list is flagged as changed.
     */
    public void doShowCollection() {
        if (node == null || formUI == null) {
            return;
        }
        final IFEntryNode temp = IFLocalHistory.findNodeWithID(node.getId());
        if (temp != null) {
            if (temp.isFavorite()) {
                favoriteApiCompact.doUnFavorite(temp, new BIFavoriteApiCompact.CompactCallback() {
                    @Override
                    public void onSuccess(int favoriteId) {
                        super.onSuccess(favoriteId);
                        temp.setFavoriteid(favoriteId);
                        formUI.getBottomBar().setCollectIcon(R.drawable.fr_icon_collect_normal);
                        IFFragment4Collections.collectionsChange = true;
                    }
                });
            } else {
                favoriteApiCompact.doFavorite(temp, new BIFavoriteApiCompact.CompactCallback() {
                    @Override
                    public void onSuccess(int favoriteId) {
                        super.onSuccess(favoriteId);
                        temp.setFavoriteid(favoriteId);
                        formUI.getBottomBar().setCollectIcon(R.drawable.fr_icon_like_press);
                        IFFragment4Collections.collectionsChange = true;
                    }
                });
            }
        }
    }

    /**
     * Ends any refresh as failed and shows the no-offline notice instead of loading.
     */
    protected void doWhenOffline() {
        changeLayoutState(false);
        IFOnlineManager.showNoOffLine(getContext());
    }

    /**
     * Passes an editor's chosen value to the panel by widget index; it is dropped if no panel
     * exists.
     */
    protected void onFragParaReturn(int widgetIndex, String value, String realValue) {
        if (parameterUI != null) {
            this.parameterUI.getEditorResult(widgetIndex, value, realValue);
        }
    }

    protected void onFragParaReturn(String widgetName, String value) {
        if (parameterUI != null) {
            this.parameterUI.getEditorResult(widgetName, value);
        }
    }

    /**
     * With no form built yet there is nothing to go back to, so the activity closes; otherwise the
     * form is shown again.
     */
    protected void doWhenParameterUICancel() {
        if (formUI == null) {
            Activity topActivity = (Activity) getContext();
            topActivity.finish();
        } else {
            showContentPaneView();
        }
    }

    /**
     * 读取参数设置
     */
    protected void doLoadWithPara() {

    }

    /**
     * 释放资源
     */
    public void release() {
        // The form is released first, then all child views and references go. sessionID is still
        // held afterwards, so both managers can drop the session.
        if (this.formUI != null) {
            formUI.release();
        }
        this.removeAllViews();

        formUI = null;
        parameterUI = null;
        root = null;
        viewFlipper = null;

        IFAppManager.releaseSessionID(sessionID);
        IFOnlineManager.getInstance().removeSession(sessionID);
    }


    public void doWhenDestroy() {
        // Only unregisters the online session; views and the form are left to release or to
        // subclasses.
        IFOnlineManager.getInstance().removeSession(sessionID);
    }
}
