/*
 * Builds the phone report view. The constructors chain into initReportUI, which records the
 * favourite flag, show type and scales. When content JSON is given, it then sets up counting and
 * parameters and the top bar, and, if pageContent is set, the layout containers and widgets.
 * Widget setup ends with the bottom bar, which gets share, page, collect and filter actions only
 * for the CPT, CPR and NULL node types, with each action publishing a numeric code pair on
 * IFActionEventBus. A widget-embedded variant hides the top bar and places only the refresh layout
 * in the content container. setDimension resizes the view and recomputes showHeight from the given
 * height.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFBottomBar;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFFilterAction;
import com.fr.android.parameter.ui.action.IFPageAction;
import com.fr.android.parameter.ui.action.IFShareAction;
import com.fr.android.parameter.ui.action.IFTopBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.IFGridHorizontalScrollView;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4Phone extends IFReportUI {
    private static final int DELAY = 100;
    private static final int PERIOD = 300;
    /**
     * Set by initReportUI and used as the collect action's shown state on the bottom bar.
     */
    protected boolean isFavourite = false;


    /**
     * Only the base constructor runs and initReportUI is not called, so no content, bars or
     * widgets are built by this constructor.
     */
    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, String title, int entryinfoid, int showWidth, int showHeight) {
        super(context, cx, scope, sessionID, title, entryinfoid, showWidth, showHeight);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String uiTitle, JSONObject contentJO, String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight) {
        // The only constructor that passes caller-supplied values to initReportUI, and the other
        // full constructors reach it through this().
        super(context, cx, scope, sessionID, uiTitle, entryinfoid, showWidth, showHeight);
        initReportUI(context, cx, scope, contentJO, sessionID, showType, isFavourite, hyperLinkDynamicHandler, currentScaleWidth, currentScaleHeight);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String uiTitle, JSONObject contentJO, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, String widgetName) {
        super(context, cx, scope, sessionID, uiTitle, entryinfoid, showWidth, showHeight, widgetName);
        // Embedded mode always uses VIEW, not favourite, and zero scales. setInWidget runs
        // afterwards because it rearranges the content container that the build filled.
        initReportUI(context, cx, scope, contentJO, sessionID, IFReportShowType.VIEW, false, hyperLinkDynamicHandler, 0, 0);
        setInWidget(context, contentJO, widgetName);
    }
    
    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String uiTitle, JSONObject contentJO, String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        // Chains with favourite set to false, then through the overload that adds scale 0f, ending
        // with both scales at 0.
        this(context, cx, scope, uiTitle, contentJO, sessionID, showType, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String uiTitle, JSONObject contentJO, String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float currentScale) {
        // The single scale is used for both width and height, so 1.5f becomes (1.5f, 1.5f).
        this(context, cx, scope, uiTitle, contentJO, sessionID, showType, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, currentScale, currentScale);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String uiTitle, JSONObject contentJO, String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight) {
        this(context, cx, scope, uiTitle, contentJO, sessionID, showType, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String uiTitle, JSONObject contentJO, String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        // Scale 0f is passed on, and the next overload turns it into (0f, 0f).
        this(context, cx, scope, uiTitle, contentJO, sessionID, showType, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, 0f);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String uiTitle, JSONObject contentJO, String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float currentScale) {
        this(context, cx, scope, uiTitle, contentJO, sessionID, showType, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, currentScale, currentScale);
    }

    private void initReportUI(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject contentJO, String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, float currentScaleWidth, float currentScaleHeight) {
        // These fields are stored before the content check, so they are kept even when contentJO
        // is null.
        this.isFavourite = isFavourite;
        this.showType = showType;
        this.currentScaleWidth = currentScaleWidth;
        this.currentScaleHeight = currentScaleHeight;
        // With a null contentJO nothing more is built, and the view holds only what the base
        // constructor made.
        if (contentJO != null) {
            initCanNotCountTotal(contentJO);
            initParas(contentJO);
            initActionBar(context);
            // Layout and widgets are built only when pageContent is non-null. initLayout runs
            // first so that sub, frozenColLayout and horizontalScrollView exist before widget
            // setup.
            if (pageContent != null) {
                initLayout(context);
                initWidget(context, cx, scope, sessionID, hyperLinkDynamicHandler);
            }
        }


    }

    private void setInWidget(Context context, JSONObject contentJO, String widgetName){
        getTopBar().setVisibility(GONE);
        getContentContainer().removeAllViews();
        // If reportMainBasePage or refreshLayout is null, the container stays empty after
        // removeAllViews.
        if(reportMainBasePage != null && refreshLayout != null){
            getContentContainer().addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            reportMainBasePage.setBackgroundColor(Color.TRANSPARENT);
        }
        this.widgetName = widgetName;
    }

    @Override
    protected void initActionBar(final Context context) {
        final IFTopBar titleBar = getTopBar();
        titleBar.setTitle(uiTitle);
        titleBar.setShowBackTextEnabled(false);
        // The back handler casts the context to Activity, so the view must be created with an
        // Activity context, or a tap throws ClassCastException.
        titleBar.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    protected void initLayout(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);
        initRefreshMainPage();

        sub = new LinearLayout(context);
        // sub takes FrameLayout params, with its width wrapping its content and its height filling
        // the parent.
        sub.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        sub.setOrientation(VERTICAL);


        frozenColLayout = new LinearLayout(context);
        frozenColLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        frozenColLayout.setOrientation(VERTICAL);

        horizontalScrollView = new IFGridHorizontalScrollView(context);
        horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Fill viewport stretches content narrower than the scroll view to its width, and the
        // overscroll effect is turned off.
        horizontalScrollView.setFillViewport(true);
    }

    @Override
    protected void initWidget(final Context context, org.mozilla.javascript.Context cx, final Scriptable scope, String sessionID, final IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        initAllWidgetWithBlock(context, cx, scope, sessionID, hyperLinkDynamicHandler);
        // The bottom bar is set up only after all widgets are built.
        initBottomPhoneBar(context);
    }




    /**
     * 初始化分页条
     */
    protected void initBottomPhoneBar(final Context context) {
        // For any other node type the bottom bar is left untouched, including its visibility.
        if ((nodeType.isSameType(IFNodeType.CPT) || nodeType.isSameType(IFNodeType.CPR) || nodeType.isSameType(IFNodeType.NULL))) {
            IFBottomBar bottomPhoneBar = getBottomBar();
            bottomPhoneBar.addAction(IFShareAction.class).setCallback(new IFActionCallback<IFShareAction>() {
                @Override
                public void performAction(IFShareAction action) {
                    IFUIHelper.sharePicture(getContentContainer());
                }
            }).setVisible(true);
            // Uses the same code pairs (5, 6 or 7 with 7) as the pad write top bar's page action,
            // starting at curPageIndex of totalPages.
            bottomPhoneBar.addAction(IFPageAction.class).setCallback(new IFPageAction.ActionCallback() {
                @Override
                public void performPageUp(IFPageAction action) {
                    IFActionEventBus.getInstance().publish(sessionID, 5, 7);
                }

                @Override
                public void performPageTurn(IFPageAction action) {
                    IFActionEventBus.getInstance().publish(sessionID, 6, 7);
                }

                @Override
                public void performPageDown(IFPageAction action) {
                    IFActionEventBus.getInstance().publish(sessionID, 7, 7);
                }
            }).show(curPageIndex, totalPages);
            bottomPhoneBar.addAction(IFCollectAction.class).setCallback(new IFActionCallback<IFCollectAction>() {
                @Override
                public void performAction(IFCollectAction action) {
                    IFActionEventBus.getInstance().publish(sessionID, 8, 7);
                }
            }).show(isFavourite).setVisible(!IFContextManager.isNoShowCollectButton());
            bottomPhoneBar.addAction(IFFilterAction.class).setCallback(new IFActionCallback<IFFilterAction>() {
                @Override
                public void performAction(IFFilterAction action) {
                    // Unlike the pad write filter, there is no pending-data check here, and the
                    // pair is published straight away.
                    IFActionEventBus.getInstance().publish(sessionID, 9, 7);
                }
            });
            bottomPhoneBar.setVisibility(VISIBLE);
        }
    }

    @Override
    protected boolean isOrientationPortrait() {
        // Always reports portrait, whatever the device orientation.
        return true;
    }

    public void setDimension(int w, int h) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        setLayoutParams(lp);
        setGravity(Gravity.TOP);
        // showHeight is recomputed only when refreshLayout exists, otherwise it keeps its previous
        // value. The 2 × 2 dp margin is always subtracted, and a further 30 dp when the toolbar is
        // shown.
        if(refreshLayout != null){
            if(showToolbar){
                // If dip2px gives 60 px for 30 dp and 4 px for 2 dp, then h = 1000 gives 1000 − 60
                // − 8 = 932, and without the toolbar 1000 − 8 = 992.
                showHeight = h - IFHelper.dip2px(getContext(), 30) - 2 * IFHelper.dip2px(context, 2);
            }else{
                showHeight = h - 2 * IFHelper.dip2px(context, 2);
            }
        }
    }

}
