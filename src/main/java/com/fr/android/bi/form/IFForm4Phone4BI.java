/*
 * Builds a phone layout for a BI form: a titled top bar with a back action, a ViewPager with one
 * page per widget group, a page indicator, and a bottom toolbar for filter, collect and share. The
 * constructor inflates the layout, then builds one SwipeRefreshLayout and FormRecyclerView pair
 * per group, and attaches listeners last. The lists layouts and refreshLayouts share their indexes
 * with the pager's pages, so the tab numbers in getCurrentIndex and gotoWidget address both.
 * Filter calls go to every page's adapter, and notifyRefreshEnd stops every page's spinner.
 */
package com.fr.android.bi.form;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.bi.R;
import com.fr.android.bi.form.cache.FormPageListener;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.ui.IFIndicator;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.form.IFToolbarCenter;
import com.fr.android.platform.ui.IFTopActionViewBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFForm4Phone4BI extends IFForm4BI implements FormPageListener{

    /**
     * 所有模型
     */
    private List<List<IFBIBaseWidgetModel>> allModels;

    /**
     * 布局引入器
     */
    private LayoutInflater inflater;

    /**
     * 模板数据模型
     */
    private TemplateModel templateModel;

    /**
     * 工具栏
     */
    private IFTopActionViewBar topToolsBar;

    /**
     * 里面viewpage的分页指示器
     */
    private IFIndicator indicator;

    /**
     * ViewPager
     */
    private ViewPager viewPager;

    /**
     * 底部工具栏
     */
    private IFToolbarCenter bottomBar;

    /**
     * 刷新功能
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Recycler views in page order: entry i belongs to ViewPager page i. initWidgets clears and
     * refills this list.
     */
    private List<RecyclerView> layouts = new ArrayList<RecyclerView>();

    /**
     * Refresh containers in page order, all sharing the same refresh listener.
     */
    private List<SwipeRefreshLayout> refreshLayouts = new ArrayList<SwipeRefreshLayout>();

    /**
     * The call order matters: initView must run first because initWidgets and initListener use the
     * views it looks up. templateModel must not be null, since getWidgetModels is called on it at
     * once.
     */
    public IFForm4Phone4BI(Context context, String uiTitle, TemplateModel templateModel, String sessionID, boolean isFavourite) {
        super(context, uiTitle, sessionID, isFavourite);

        this.templateModel = templateModel;
        this.allModels = templateModel.getWidgetModels();
        this.inflater = LayoutInflater.from(context);
        initView();
        initWidgets();
        initListener();
    }

    private void initView() {
        // Inflates with this form as root, so the layout's children are attached directly to this
        // view.
        inflater.inflate(R.layout.fr_bi_form_page_layout, this);
        this.topToolsBar = (IFTopActionViewBar) findViewById(R.id.fr_top_action_bar);
        topToolsBar.setTitle(uiTitle);
        this.indicator = (IFIndicator)findViewById(R.id.fr_bi_form_indicator);
        this.viewPager = (ViewPager)findViewById(R.id.fr_bi_form_view_pager);
        this.bottomBar = (IFToolbarCenter) findViewById(R.id.fr_bi_form_bottom_bar);
    }

    private void initListener() {
        // The context is cast to Activity when the button is clicked, so the form must be created
        // with an Activity context.
        topToolsBar.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).onBackPressed();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator counts from one while pager positions count from zero: page 0 is
                // shown as 1.
                indicator.gotoPage(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bottomBar.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doFilter();
            }
        });
        // The collect icon starts in its pressed state when the form is already a favourite.
        if (isFavourite) {
            bottomBar.setCollectIcon(R.drawable.fr_icon_like_press);
        }
        bottomBar.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doCollection();
            }
        });
        bottomBar.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToShare4Phone();
            }
        });
        // The collect button is hidden whenever the context manager says so, whatever the
        // favourite state.
        if (IFContextManager.isNoShowCollectButton()) {
            bottomBar.hideCollect();
        }
    }

    private void initWidgets() {
        int groupSize  = allModels.size();
        // The indicator is hidden when there are zero or one groups. For example, with groupSize 3
        // it is shown with a total of 3, starting at page 1.
        indicator.setVisibility(groupSize <= 1 ? GONE : VISIBLE);
        indicator.setTotal(groupSize);
        indicator.gotoPage(1);
        indicator.setAutoHide(false);
        layouts.clear();
        refreshLayouts.clear();
        List<View> allViews = new ArrayList<View>();
        for(int j = 0; j < groupSize; j ++) {
            // The pager is passed as parent only for layout params; attachToRoot is false because
            // ViewPagerAdapter.instantiateItem adds the view itself.
            View item = inflater.inflate(R.layout.fr_bi_form_view_pager_item, viewPager, false);
            allViews.add(item);
            swipeRefreshLayout = (SwipeRefreshLayout) item.findViewById(R.id.fr_bi_form_refresh_layout);
            FormRecyclerView recyclerView = (FormRecyclerView) item.findViewById(R.id.fr_bi_form_list);
            // The page index j tells the adapter which group of templateModel to show.
            FormListAdapter adapter= new FormListAdapter(getContext(), j, templateModel);
            recyclerView.setAdapter(adapter);
            swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
            refreshLayouts.add(swipeRefreshLayout);
            layouts.add(recyclerView);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(allViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void notifyRefreshEnd(boolean success) {
        // A refresh ends on every page at once, so each spinner is stopped, not just the one the
        // user pulled.
        for (SwipeRefreshLayout refreshLayout : refreshLayouts) {
            refreshLayout.setRefreshing(false);
        }
        if(success) {
            String refreshSucceeded = getContext().getString(R.string.fr_refresh_succeeded);
            IFUITopMessager.topInfo(getContext(), refreshSucceeded, IFUIConstants.TEXT_COLOR_BLUE);
        } else {
            String refreshFailed = getContext().getString(R.string.fr_refresh_failed);
            IFUITopMessager.topInfo(getContext(), refreshFailed, IFUIConstants.TEXT_COLOR_RED);
        }
    }

    private void goToShare4Phone() {
        Context context = getContext();
        // Only the pager's current size is captured, so the shared screenshot covers the pager
        // area.
        int viewpagerW = viewPager.getWidth();
        int viewpagerH = viewPager.getHeight();
        IFUIHelper.getShareHeight(context, topToolsBar.getHeight());
        IFUIHelper.doShareScreen(viewpagerW, viewpagerH, context, viewPager);
    }

    @Override
    public void filterBIParameter(JSONObject paraObject) {
        // Every page's adapter gets the same parameter object, so all groups are filtered alike.
        // The cast holds because initWidgets gives each recycler a FormListAdapter.
        if(layouts != null && layouts.size() > 0) {
            for (RecyclerView recyclerView : layouts) {
                FormListAdapter adapter = (FormListAdapter) recyclerView.getAdapter();
                adapter.filterPara(paraObject);
            }
        }
    }

    @Override
    public void filterBIDimensions(JSONObject widget) {
        if(layouts != null && layouts.size() > 0) {
            for (RecyclerView recyclerView : layouts) {
                FormListAdapter adapter= (FormListAdapter) recyclerView.getAdapter();
                adapter.filterDimensions(widget);
            }
        }
    }

    @Override
    public IFToolbarCenter getBottomBar() {
        return bottomBar;
    }

    @Override
    public int getCurrentTab() {
        // Returns 0 before the pager exists.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    @Override
    public int getCurrentIndex() {
        // Stays 0 when the tab is out of range, or when there is no recycler or layout manager.
        int index = 0;
        int currentTab = getCurrentTab();
        if (currentTab < layouts.size()) {
            RecyclerView recyclerView = layouts.get(currentTab);
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager != null) {
                    // Prefers the last fully visible item. If no item is fully visible, for
                    // example one item taller than the screen, the call returns NO_POSITION and
                    // the code falls back to the last partly visible item.
                    index = layoutManager.findLastCompletelyVisibleItemPosition();
                    if(index == RecyclerView.NO_POSITION) {
                        index = layoutManager.findLastVisibleItemPosition();
                    }
                }
            }
        }
        return index;
    }

    @Override
    public void gotoWidget(int tab, int index) {
        // An out-of-range tab is ignored without error: with 3 pages, tab 3 does nothing.
        if (viewPager != null && tab >= 0 && tab < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(tab);
            if (tab < layouts.size()) {
                RecyclerView recyclerView = layouts.get(tab);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // If index is out of range, the page still changes but the list keeps its scroll
                // position.
                if (index >= 0 && index < layoutManager.getItemCount()) {
                    layoutManager.scrollToPosition(index);
                }
            }
        }
    }

    @Override
    public View getWidgetContainer() {
        return viewPager;
    }

    /**
     * Holds a fixed list of prebuilt page views and only adds or removes them from the container.
     * Each page's recycler and adapter therefore survive page swaps and stay reachable through
     * layouts.
     */
    private static class ViewPagerAdapter extends PagerAdapter {

        private List<View> viewList;

        ViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // This only detaches the view; it stays in viewList and is added again when the page
            // returns.
            container.removeView(view);
        }
    }
}
