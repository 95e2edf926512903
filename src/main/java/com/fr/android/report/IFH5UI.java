/*
 * Shows an HTML5 report in a web view inside a component UI and links it to the native top and
 * bottom bars through a JavaScript bridge. The constructor builds the web view, registers the
 * bridge handlers, adds the view, sets up the bottom bar, and only then loads the page and sets
 * the title. Native actions such as paging, refresh, filter, zoom and hiding the web toolbar go to
 * the page as app messages. Replies come back through the handlers. The updateKind field records
 * whether the last request was a page move or a refresh, so the updatePageNumber reply can show
 * the matching success or failure message.
 */
package com.fr.android.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.base.IFComponentUI;
import com.fr.android.core.utils.AppManager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFBottomBar;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFFilterAction;
import com.fr.android.parameter.ui.action.IFPageAction;
import com.fr.android.parameter.ui.action.IFShareAction;
import com.fr.android.platform.common.IFDialogActivity;
import com.fr.android.platform.data.api.FavoriteApi;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.Map;

import org.json.JSONObject;

public class IFH5UI extends IFComponentUI {
    private static final String TAG = "IFH5UI";

    private IFEntryNode node;
    private FavoriteApi favoriteAPI;
    /**
     * Set to UPDATE_PAGE by the three paging methods and to UPDATE_REFRESH by a connected
     * performRefresh; it is 0 until one of them runs. No reply resets it, so it keeps its last
     * value for every later updatePageNumber message.
     */
    private int updateKind;
    public static final int UPDATE_REFRESH = 1;
    public static final int UPDATE_PAGE = 2;

    /**
     * 控制工具栏是否隐藏
     */
    boolean showToolBar = false;

    private IFWebViewHtml5 webViewHtml5;

    @SuppressLint("AddJavascriptInterface")
    public IFH5UI(Context context, IFEntryNode node, String uiTitle, String url, Map<String, String> parameters, boolean isHasH5) {
        super(context);
        this.node = node;
        favoriteAPI = new FavoriteApi(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The anonymous subclass can only reveal the bar, never hide it. It does so on a draw
        // after showToolBar is set, and only once getContentHeight() is positive, so an empty page
        // keeps the bar hidden.
        webViewHtml5 = new IFWebViewHtml5(context, node, url, parameters, isHasH5) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (showToolBar && getContentHeight() > 0) {
                    getBottomBar().setVisibility(VISIBLE);
                }
            }
        };
        webViewHtml5.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Handlers are registered and the view is placed before load() runs at the end, so nothing
        // the page sends can reach the bridge before its handlers exist.
        initBridge();
        initContainer(context);
        initToolbar(context);
        webViewHtml5.load();
        getTopBar().setTitle(uiTitle);
        getTopBar().setShowBackTextEnabled(false);
    }

    private void initContainer(Context context) {
        this.getContentContainer().addView(webViewHtml5);
    }

    private void initToolbar(final Context context) {
        final IFBottomBar toolbar = this.getBottomBar();
        // Page and filter actions start hidden. The page action's callbacks only forward to the
        // public perform methods, which also set updateKind.
        toolbar.setActionVisible(IFPageAction.class, false);
        toolbar.setActionVisible(IFFilterAction.class, false);
        toolbar.addAction(IFPageAction.class).setCallback(new IFPageAction.ActionCallback() {
            @Override
            public void performPageUp(IFPageAction action) {
                IFH5UI.this.performPageUp();
            }

            @Override
            public void performPageTurn(IFPageAction action) {
                IFH5UI.this.performPageTurn();
            }

            @Override
            public void performPageDown(IFPageAction action) {
                IFH5UI.this.performPageDown();
            }
        });
        // With no node there is nothing to favorite, so the collect action is hidden. Otherwise it
        // starts in the node's current favorite state.
        if (node != null) {
            toolbar.addAction(IFCollectAction.class).show(node.isFavorite());
        } else {
            toolbar.setActionVisible(IFCollectAction.class, false);
        }
        // onSuccess treats -1 as "not a favorite" and any other value as a favorite, e.g. -1 gives
        // show(false) and 3 gives show(true). onFailed leaves the action as it was.
        final FavoriteApi.Callback callback = new FavoriteApi.Callback() {
            @Override
            public void onSuccess(int isFavorite) {
                toolbar.addAction(IFCollectAction.class).show(isFavorite != -1);
            }

            @Override
            public void onFailed() {
            }
        };
        toolbar.addAction(IFCollectAction.class).setCallback(new IFActionCallback<IFCollectAction>() {
            @Override
            public void performAction(IFCollectAction action) {
                // Which call is made depends on the node's current flag. With a null node a tap
                // does nothing.
                if (node != null) {
                    if (node.isFavorite()) {
                        favoriteAPI.doUnfavorite(node, callback);
                    } else {
                        favoriteAPI.doFavorite(node, callback);
                    }
                }
            }
        });
        toolbar.addAction((IFShareAction.class)).setCallback(new IFActionCallback<IFShareAction>() {
            @Override
            public void performAction(IFShareAction action) {
                // The width gets no extra value. The height gets twice the top action bar's
                // height, or 0 when there is no bar, e.g. a 56 px bar passes 112.
                int width = IFUIHelper.getShareWidth(context, 0);
                ActionBar bar = AppManager.getInstance().getTopActionBar();
                int height = IFUIHelper.getShareHeight(context, (bar != null ? bar.getHeight() : 0) * 2);

                IFUIHelper.doShareScreen(width, height, context, IFH5UI.this);
            }
        });
        // Whatever the actions above did, the bar ends hidden here and waits for showToolbarItems.
        showToolBar = false;
        toolbar.setVisibility(View.GONE);
    }

    private void initBridge() {
        IFH5JSBridge bridge = webViewHtml5.getJSBridge();
        // This handler sets showToolBar and redraws, so onDraw reveals the bottom bar once the
        // page has content. hideNativeToolbar hides the bottom bar and clears showToolBar.
        bridge.registerH5MessageHandler("showToolbarItems", new IFH5MessageHandler() {
            @Override
            void handleMessage(@Nullable JSONObject data) {
                showToolBar = true;
                webViewHtml5.postInvalidate();
            }
        });
        bridge.registerH5MessageHandler("updatePageNumber", new IFH5MessageHandler() {
            @Override
            void handleMessage(@Nullable JSONObject data) {
                // A reply counts as success only when currentPageIndex is present and at least 0;
                // a missing key reads as -1 and goes to the failure branch. On success only a
                // refresh shows a message. For example, {"currentPageIndex":2,"totalPage":5} calls
                // show(2, 5), and a missing totalPage becomes 1.
                if(data != null && data.optInt("currentPageIndex", -1) >= 0){
                    if(updateKind == UPDATE_REFRESH) {
                        IFUITopMessager.topInfo(getContext(), getContext().getString(R.string.fr_refresh_succeeded), IFUIConstants.TEXT_COLOR_BLUE);
                    }
                    int currentPageIndex = data.optInt("currentPageIndex", 1);
                    int maxPageIndex = data.optInt("totalPage", 1);
                    getBottomBar().addAction(IFPageAction.class).show(currentPageIndex, maxPageIndex);
                } else {
                    // The failure text follows updateKind. While it is still 0, a failed reply
                    // shows nothing.
                    if (updateKind == UPDATE_PAGE) {
                        IFUITopMessager.topInfo(getContext(), getContext().getString(R.string.fr_page_failed), IFUIConstants.TEXT_COLOR_RED);
                    } else if (updateKind == UPDATE_REFRESH) {
                        IFUITopMessager.topInfo(getContext(), getContext().getString(R.string.fr_refresh_failed), IFUIConstants.TEXT_COLOR_RED);
                    }
                }
            }
        });
        bridge.registerH5MessageHandler("showLoadingHandler", new IFH5MessageHandler() {
            @Override
            void handleMessage(@Nullable JSONObject data) {
                // The waiting dialog is used only when the hosting context is an IFDialogActivity;
                // any other context ignores the message.
                if(getContext() instanceof IFDialogActivity){
                    IFDialogActivity activity = (IFDialogActivity) getContext();
                    activity.showWaitingDialog();
                }
            }
        });
        bridge.registerH5MessageHandler("hideLoadingHandler", new IFH5MessageHandler() {
            @Override
            void handleMessage(@Nullable JSONObject data) {
                if(getContext() instanceof IFDialogActivity){
                    IFDialogActivity activity = (IFDialogActivity) getContext();
                    activity.hideWaitingDialog();
                }
            }
        });
        bridge.registerH5MessageHandler("hideNativeToolbar", new IFH5MessageHandler() {
             @Override
             void handleMessage(@Nullable JSONObject data) {
                 showToolBar = false;
                 getBottomBar().setVisibility(View.GONE);
             }
         });
        bridge.registerH5MessageHandler("resultOfRefresh", new IFH5MessageHandler() {
            @Override
            void handleMessage(@Nullable JSONObject data) {
                // Null data, or a missing or false "success", shows the refresh-failed message.
                if(data != null && data.optBoolean("success", false)){
                    IFUITopMessager.topInfo(getContext(), getContext().getString(R.string.fr_refresh_succeeded), IFUIConstants.TEXT_COLOR_BLUE);
                } else {
                    IFUITopMessager.topInfo(getContext(), getContext().getString(R.string.fr_refresh_failed), IFUIConstants.TEXT_COLOR_RED);
                }
            }
        });
    }

    /**
     * updateKind is set before sending, so the updatePageNumber reply is reported as a page move.
     */
    public void performPageUp() {
        updateKind = UPDATE_PAGE;
        webViewHtml5.getJSBridge().sendAppMessage("gotoPreviousPage");

    }

    public void performPageTurn() {
        updateKind = UPDATE_PAGE;
        webViewHtml5.getJSBridge().sendAppMessage("showPaginationModal");
    }

    public void performPageDown() {
        updateKind = UPDATE_PAGE;
        webViewHtml5.getJSBridge().sendAppMessage("gotoNextPage");
    }

    public void performRefresh() {
        // Offline, the failure is shown at once, no message is sent, and updateKind keeps its
        // previous value.
        if(!IFNetworkHelper.isNetworkConnect()){
            IFUITopMessager.topInfo(getContext(), getContext().getString(R.string.fr_refresh_failed), IFUIConstants.TEXT_COLOR_RED);
        }else{
            updateKind = UPDATE_REFRESH;
            webViewHtml5.getJSBridge().sendAppMessage("refresh");
        }

    }

    /**
     * Filter, zoom and hide-toolbar leave updateKind untouched, so the page replies they cause are
     * judged by the previous request.
     */
    public void performFilter() {
        webViewHtml5.getJSBridge().sendAppMessage("showFilter");
    }

    public void performZoomIn() {
        webViewHtml5.getJSBridge().sendAppMessage("zoomIn");
    }

    public void performZoomOut() {
        webViewHtml5.getJSBridge().sendAppMessage("zoomOut");
    }

    public void performHideWebToolBar() {
        webViewHtml5.getJSBridge().sendAppMessage("hideWebToolbar");
    }
}
