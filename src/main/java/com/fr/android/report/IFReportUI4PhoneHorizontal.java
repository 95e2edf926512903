/*
 * Builds a landscape phone view of a report page. The constructor chain fills in defaults, stores
 * the favourite flag, show type and scale, and parses the page JSON. Only when page data is
 * present does it run action bar, layout, widget and container setup, in that order. The bottom
 * bar's page, filter and collect actions publish events on a shared event bus keyed by the session
 * ID, while share captures the content container as a picture. The container step wraps the main
 * page in a refresh layout whose height grows and shrinks as the bars auto-hide and reappear,
 * re-applying the last scale each time.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComponentUI;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.parameter.ui.action.IFCollectAction;
import com.fr.android.parameter.ui.action.IFFilterAction;
import com.fr.android.parameter.ui.action.IFPageAction;
import com.fr.android.parameter.ui.action.IFShareAction;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.IFGridHorizontalScrollView;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 手机横屏的报表展示界面，用于展示整个reportlet。
 */
public class IFReportUI4PhoneHorizontal extends IFReportUI4Phone {

    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                      String title, JSONObject pageJSON, String sessionID, IFReportShowType type,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        // Passes 0 as the scale, so through the overloads below both current scale width and
        // height end up as 0.
        this(context, globalScope, extendContext, title, pageJSON, sessionID, type, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, 0);
    }

    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                      String title, JSONObject pageJSON, String sessionID, IFReportShowType type,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float lastScaleWidth) {
        // Not a favourite; the single scale value is copied into both width and height by the
        // overload it reaches.
        this(context, globalScope, extendContext, title, pageJSON, sessionID, type, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, lastScaleWidth);
    }

    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                      String title, JSONObject pageJSON, String sessionID, IFReportShowType type,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight,
                                      float currentScaleWidth, float currentScaleHeight) {
        // Not a favourite, with separate width and height scales, going straight to the full
        // constructor.
        this(context, globalScope, extendContext, title, pageJSON, sessionID, type, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, currentScaleWidth, currentScaleHeight);
    }

    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                      String title, JSONObject pageJSON, String sessionID, IFReportShowType type, boolean isFavourite,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        // Uses a scale of 0.0f, which the next overload passes on for both axes.
        this(context, globalScope, extendContext, title, pageJSON, sessionID, type, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, 0.0f);
    }

    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                      String title, JSONObject pageJSON, String sessionID, IFReportShowType type, boolean isFavourite,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float lastScaleWidth) {
        // One scale value serves for both axes, e.g. 1.5f gives currentScaleWidth =
        // currentScaleHeight = 1.5f.
        this(context, globalScope, extendContext, title, pageJSON, sessionID, type, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, lastScaleWidth, lastScaleWidth);
    }

    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                                      String title, JSONObject pageJSON, String sessionID, IFReportShowType type, boolean isFavourite,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight,
                                      float currentScaleWidth, float currentScaleHeight) {
        super(context, globalScope, extendContext, sessionID, title, entryinfoid, showWidth, showHeight);
        // These fields are assigned before the init calls below because initActionBar reads
        // isFavourite when configuring the collect action.
        this.isFavourite = isFavourite;
        this.showType = type;
        this.currentScaleWidth = currentScaleWidth;
        this.currentScaleHeight = currentScaleHeight;
        // pageContent is tested only after initParas has run on the page JSON, so this call must
        // stay ahead of the null check.
        initParas(pageJSON);
        // 页面数据缺失时不初始化界面，及时返回
        if (pageJSON == null || pageContent == null) {
            // The early return leaves the view without action bar, layout, widgets or container,
            // but a subclass constructor's own code after super still runs.
            return;
        }

        // 初始化父子控件
        initCanNotCountTotal(pageJSON);
        // initActionBar is overridable and runs inside this constructor, so a subclass override
        // executes before the subclass constructor body and its field assignments.
        initActionBar(context);
        // initLayout creates sub, frozenColLayout and the scroll view and calls
        // initRefreshMainPage. initContainer below uses refreshLayout without a null check when
        // adding reportMainBasePage, so layout setup has to come first.
        initLayout(context);
        initWidget(context, globalScope, extendContext, sessionID, hyperLinkDynamicHandler);
        initContainer(context);
    }

    /**
     * 初始化action相关
     */
    @Override
    protected void initActionBar(Context context) {
        // Back delegates to the hosting Activity's back handling; if the view's context is not an
        // Activity the cast throws ClassCastException.
        getTopBar().setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) (getContext())).onBackPressed();
            }
        });
        getTopBar().setShowBackTextEnabled(false);

        // 翻页
        getBottomBar().addAction(IFPageAction.class).setCallback(new IFPageAction.ActionCallback() {
            @Override
            public void performPageUp(IFPageAction action) {
                // Page up, page turn and page down each publish to the event bus under this
                // session ID, differing only in the first code; the bar itself never changes
                // pages.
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
        });

        getBottomBar().addAction(IFShareAction.class).setCallback(new IFActionCallback<IFShareAction>() {
            @Override
            public void performAction(IFShareAction action) {
                // Shares a picture of the content container, which holds the refresh layout and
                // report page added in initContainer.
                IFUIHelper.sharePicture(getContentContainer());
            }
        });

        // setCallback returns the filter action it was called on.
        IFFilterAction filterAction = getBottomBar().addAction(IFFilterAction.class).setCallback(new IFActionCallback<IFFilterAction>() {
            @Override
            public void performAction(IFFilterAction action) {
                // Filtering is likewise requested through the event bus rather than opened here.
                IFActionEventBus.getInstance().publish(sessionID, 9, 7);
            }
        });

        // Shown unconditionally here; setHasFilter can hide it later.
        filterAction.setVisible(true);

        // The collect callback is wired only when online and the collect button is not suppressed;
        // offline, this block adds no callback.
        if (!IFAppConfig.isOffLine && !IFContextManager.isNoShowCollectButton()) {
            getBottomBar().addAction(IFCollectAction.class).setCallback(new IFActionCallback<IFCollectAction>() {

                @Override
                public void performAction(IFCollectAction action) {
                    IFActionEventBus.getInstance().publish(sessionID, 8, 7);
                }
            }).show(isFavourite).setVisible(true);
        }


        // addAction is called again for the collect action and applies favourite state and
        // visibility unconditionally. Its visibility therefore follows isNoShowCollectButton even
        // offline, where the block above is skipped.
        getBottomBar().addAction(IFCollectAction.class).show(isFavourite).setVisible(!IFContextManager.isNoShowCollectButton());

        // The page indicator is filled from the current page index and total page count as known
        // at this point in construction.
        getBottomBar().addAction(IFPageAction.class).show(getCurPageIndex(), getTotalPages());

        getBottomBar().setVisibility(View.VISIBLE);
    }


    protected void initContainer(Context context) {
        setAutoHide(true);
        setOnAutoHideListener(new IFComponentUI.OnAutoHideListener() {
            @Override
            public void onAutoHide() {
                // With the bars hidden, the action-bar height plus 50dp is added to showHeight,
                // and onAutoShow subtracts the same sum, so a hide/show pair restores the value.
                // For example, 1000 becomes 1262 and then 1000 again when the sum is 262px.
                showHeight += IFDeviceUtils.getActionBarHeight(getContext()) + IFHelper.dip2px(getContext(), 50);
                if (refreshLayout != null) {
                    refreshLayout.getLayoutParams().height = showHeight;
                    refreshLayout.requestLayout();
                }
                // Re-applies the last scale against the new height without the flag set, so the
                // report refits the changed area.
                actionScaleSize(lastScaleWidth, lastScaleHeight, false);
            }

            @Override
            public void onAutoShow() {
                // Reverses the addition made in onAutoHide; an unpaired show would shrink
                // showHeight below its starting value.
                showHeight -= IFDeviceUtils.getActionBarHeight(getContext()) + IFHelper.dip2px(getContext(), 50);
                if (refreshLayout != null) {
                    refreshLayout.getLayoutParams().height = showHeight;
                    refreshLayout.requestLayout();
                }
                actionScaleSize(lastScaleWidth, lastScaleHeight, false);
            }
        });
        // The report page sits inside the refresh layout, which in turn fills the content
        // container.
        refreshLayout.addView(reportMainBasePage);
        getContentContainer().addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化横向面板布局，异步刷新，水平滚动和父面板的基本layout。
     */
    @Override
    protected void initLayout(Context context) {
        // The root is vertical, centred and fills its parent.
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        sub = new LinearLayout(context);
        frozenColLayout = new LinearLayout(context);
        initRefreshMainPage();
        // These params are replaced when addReportletGrid adds sub with match-parent params of its
        // own.
        sub.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        sub.setOrientation(LinearLayout.VERTICAL);
        frozenColLayout.setOrientation(LinearLayout.VERTICAL);
        // Likewise replaced in addReportletGrid, where the height becomes match-parent while the
        // width still wraps.
        frozenColLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        horizontalScrollView = new IFGridHorizontalScrollView(context);
        // fillViewport stretches the scroll child to the viewport width when it is narrower.
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // No overscroll effect is shown at either edge.
        horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 按block初始化所有组件
     */
    @Override
    protected void initWidget(Context context, org.mozilla.javascript.Context globalScope, Scriptable extendContext,
                              String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // Widgets are built block by block; the write subclass overrides this to build every grid
        // type instead.
        initAllWidgetWithBlock(context, globalScope, extendContext, sessionID, hyperLinkDynamicHandler);
    }

    /**
     * 将冻结列和主体网格添加到报表主页面上。
     */
    @Override
    protected void addReportletGrid() {
        // The page background is drawn from pageBackJSON.
        reportMainBasePage.setBackgroundDrawable(new IFReportUIBackgroundPane(pageBackJSON));
        // The frozen column is added before sub, so it comes first in the page's child order and
        // keeps its own width while sub takes the rest.
        reportMainBasePage.addView(frozenColLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        reportMainBasePage.addView(sub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean isOrientationPortrait() {
        // Reports landscape orientation to base-class logic.
        return false;
    }


    /**
     * 设置是否有过滤项
     *
     * @param hasFilter
     */
    @Override
    public void setHasFilter(boolean hasFilter) {
        // Overrides the unconditional setVisible(true) from initActionBar, so passing false hides
        // the filter action.
        getBottomBar().setActionVisible(IFFilterAction.class, hasFilter);
    }


    @Override
    public void setHideCollect(boolean hideCollect) {
        // Only hides; passing false leaves collect visibility as initActionBar set it.
        if (hideCollect) {
            getBottomBar().addAction(IFCollectAction.class).setVisible(false);
        }
    }
}
