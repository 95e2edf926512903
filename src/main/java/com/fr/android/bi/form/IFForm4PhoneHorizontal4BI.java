/*
 * Builds a landscape phone form that groups widgets by template group: each group becomes one page
 * of a vertical pager, and that page is a horizontal ViewPager of cached widgets. The
 * constructor's init order matters. initRelateInterface must run before initData, which hands
 * biRelateInterface to every widget. The vertical pager's current item is the group index shared
 * by cache lookups, template model lookups and relate calls. Lazy widgets load only when shown:
 * the first widget of a group when the group is selected, and any other widget when swiped to.
 * Parameter and dimension changes reach widgets through the cache manager.
 */
package com.fr.android.bi.form;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.bi.R;
import com.fr.android.bi.form.cache.FormPageListener;
import com.fr.android.bi.form.cache.WidgetCacheManager;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.ui.IFIndicator;
import com.fr.android.bi.ui.IFReportToolbar;
import com.fr.android.bi.ui.VerticalViewPager;
import com.fr.android.bi.utils.IFBIRelateInterface;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.utils.relate.IFBIRelateListListener;
import com.fr.android.bi.utils.relate.IFBIRelateSelectorHelper;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.bi.widget.BICrossTable;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.form.IFToolBar;
import com.fr.android.platform.ui.IFTopActionViewBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFUIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机横向强制布局的报表块
 *
 * <pre>
 *     一个VerticalViewPager
 *     ->
 *       VerticalViewPager.items: ViewPager
 *       ViewPager.items: BIBaseWidget
 *
 *     一组widget由一个横向的ViewPager构成
 * </pre>
 */
public class IFForm4PhoneHorizontal4BI extends IFForm4BI implements FormPageListener {

    private static final int DURATION = 200;

    private VerticalViewPager verticalViewPager;
    private IFTopActionViewBar titleBar;
    private LinearLayout mainContainer;
    private IFReportToolbar bottomToolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private IFIndicator indicator;

    /**
     * Holds the filter from the latest chart relate; each doChartRelate overwrites it, and it may
     * be null when the relate options carry no "filter" object.
     */
    private JSONObject relateFilter;
    private IFBIRelateInterface biRelateInterface;


    // 多组Widget，每一组放在一个横向的ViewPager中
    private TemplateModel templateModel;
    /**
     * The outer index is the group, that is the vertical page; the inner order is the model order
     * within that group. The constructor replaces the initial empty list with the template's list.
     */
    private List<List<IFBIBaseWidgetModel>> models = new ArrayList<>();
    /**
     * One horizontal pager per group, appended in group order, so index n is vertical page n;
     * onPageSelected, getCurrentIndex and gotoWidget all rely on this alignment.
     */
    private List<ViewPager> viewPagers = new ArrayList<>();


    /**
     * initView must come before initListener because listeners are attached to the views it finds.
     * initRelateInterface must come before initData so widgets receive a non-null relate
     * interface.
     */
    public IFForm4PhoneHorizontal4BI(Context context, String uiTitle, TemplateModel templateModel, String sessionID, boolean isFavourite) {
        super(context, uiTitle, sessionID, isFavourite);
        this.templateModel = templateModel;
        this.models = templateModel.getWidgetModels();
        LayoutInflater.from(context).inflate(R.layout.fr_bi_form_page_layout, this);
        initView();
        initListener();
        initRelateInterface();
        initData();
    }

    private void initView() {
        titleBar = (IFTopActionViewBar) findViewById(R.id.fr_top_action_bar);
        titleBar.setTitle(uiTitle);
        titleBar.noShowBackText();
        mainContainer = (LinearLayout) findViewById(R.id.fr_bi_form_container);
        indicator = (IFIndicator) findViewById(R.id.fr_bi_form_indicator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fr_bi_form_land_swipe);
        verticalViewPager = (VerticalViewPager) findViewById(R.id.fr_bi_form_vertical_view_pager);
        bottomToolbar = (IFReportToolbar) findViewById(R.id.fr_bottom_bar);
        // Collect and page controls are hidden first. Collect is shown again only when online and
        // not suppressed by the context manager, and it uses the pressed icon when the form is
        // already a favourite.
        bottomToolbar.hideCollect();
        bottomToolbar.hidePage();
        if (!IFAppConfig.isOffLine) {
            if (!IFContextManager.isNoShowCollectButton()) {
                bottomToolbar.showCollect();
                if (isFavourite) {
                    bottomToolbar.setCollectIcon(R.drawable.fr_icon_like_press);
                }
            }
        }
    }

    private void initData() {
        final Context context = getContext();
        int groupSize = models.size();

        for (int i=0; i<groupSize; i++) {
            List<IFBIBaseWidgetModel> list = models.get(i);
            final List<BIBaseWidget> horizontalList = new ArrayList<>();
            for (IFBIBaseWidgetModel model : list) {
                // Widgets come from the cache keyed by group index and model. Null results are
                // skipped, so a group's pager can hold fewer pages than its model list, or none at
                // all.
                final BIBaseWidget widget = WidgetCacheManager.getInstance().getWidgetWithoutParent(i, model);
                if (widget == null) {
                    continue;
                }
                widget.reset();
                widget.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                widget.setRelateInterface(biRelateInterface);
                if (widget instanceof BICrossTable) {
                    ((BICrossTable) widget).notifyOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
                }
                horizontalList.add(widget);
            }
            // 初始化每一组数据，第几组，对应的数据
            initHorizontalViewPager(context, viewPagers, horizontalList);
        }


        // The indicator is 1-based. With zero or one group it is hidden; otherwise it starts on
        // page 1 of groupSize, which equals the number of pagers because one pager is created per
        // group.
        if (viewPagers.size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setTotal(groupSize);
            indicator.gotoPage(1);
            indicator.setAutoHide(true);
        }

        ViewPagerAdapter<ViewPager> adapter = new ViewPagerAdapter<>(viewPagers);
        verticalViewPager.setAdapter(adapter);
        verticalViewPager.setCurrentItem(0);

        // Setting the current item to 0 does not fire onPageSelected, so the first group's first
        // widget is triggered here. For an empty group, trigger(0) does nothing.
        if (viewPagers.size() > 0) {
            HorizontalViewPagerAdapter horizontalViewPagerAdapter = ((HorizontalViewPagerAdapter) viewPagers.get(0).getAdapter());
            horizontalViewPagerAdapter.trigger(0);
        }
    }


    private void initListener() {
        titleBar.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((IFFormActivity4BI)getContext()).doRefresh();
            }
        });

        verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On every scroll step the indicator is re-sent its own current page, so the shown
                // number changes only when a page is actually selected.
                indicator.gotoPage(indicator.getCurrent());
            }

            @Override
            public void onPageSelected(int position) {
                // Only widget 0 of the newly selected group is triggered, whatever position that
                // group's horizontal pager was left at. Example: selecting position 2 shows
                // indicator page 3.
                indicator.gotoPage(position + 1);
                HorizontalViewPagerAdapter horizontalViewPagerAdapter = ((HorizontalViewPagerAdapter) viewPagers.get(position).getAdapter());
                horizontalViewPagerAdapter.trigger(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bottomToolbar.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screenshot uses the container's current size, which is zero before it has
                // been laid out.
                int width = mainContainer.getWidth();
                int height = mainContainer.getHeight();
                IFUIHelper.doShareScreenHorizontal(width, height, getContext(), mainContainer);
            }
        });

        bottomToolbar.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doFilter();
            }
        });

        bottomToolbar.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doCollection();
            }
        });


    }

    private void initRelateInterface(){
        biRelateInterface = new IFBIRelateInterface() {
            @Override
            public void doRelate(String widgetID, final String seriesName,final String cateName, String[] targetIDs) {
                final IFBIBaseWidgetModel model = findWidgetModel(widgetID);
                if (model == null) {
                    return;
                }
                final BIBaseWidget widget = getWidget(model);
                if (widget == null) {
                    return;
                }

                final List<IFBIRelateSelectorHelper.RelateListItem> relateList = IFBIRelateUtils.getRelateList(targetIDs, model);
                if (relateList.size() == 1) {
                    IFBIRelateSelectorHelper.RelateListItem listItem = relateList.get(0);
                    doChartRelate(seriesName, cateName, model, widget, listItem);
                } else {
                    IFBIRelateSelectorHelper.showRelateDialog(getContext(), relateList, new IFBIRelateListListener() {
                        @Override
                        public void getTargetNameOfClickedItem(IFBIRelateSelectorHelper.RelateListItem listItem) {
                            doChartRelate(seriesName, cateName, model, widget, listItem);
                        }
                    });
                }
            }

            @Override
            public void doTableRelate(JSONObject filter, String wId, String calculateId, String targetId) {
                IFBIBaseWidgetModel model = findWidgetModel(wId);
                if (model == null) {
                    return;
                }
                int group = verticalViewPager.getCurrentItem();
                IFBIRelateUtils.relateOtherWidgets(templateModel.getWidgetModels(group), model, filter, calculateId, group, targetId);
            }
        };
    }

    /**
     * calculateId defaults to the target name and is replaced by the first entry of the calculate
     * array when that array is non-empty; for example, ["a","b"] gives "a". The widget builds the
     * relate options from series, category, target and calculateId.
     */
    private void doChartRelate(String seriesName, String cateName, IFBIBaseWidgetModel model, BIBaseWidget widget, IFBIRelateSelectorHelper.RelateListItem listItem) {
        String targetName = listItem.getOriginalTargetName();
        JSONArray jsonArray = listItem.getCalculateArray();
        String calculateId = targetName;
        if (jsonArray != null && jsonArray.length() > 0) {
            calculateId = jsonArray.optString(0);
        }
        relateFilter = widget.getRelateOptions(seriesName, cateName, targetName, calculateId).optJSONObject("filter");

        int group = verticalViewPager.getCurrentItem();
        IFBIRelateUtils.relateOtherWidgets(templateModel.getWidgetModels(group), model, relateFilter, calculateId, verticalViewPager.getCurrentItem(), targetName);
    }

    @Nullable
    private IFBIBaseWidgetModel findWidgetModel(String wId) {

        int group = verticalViewPager.getCurrentItem();
        List<IFBIBaseWidgetModel> modes = templateModel.getWidgetModels(group);

        IFBIBaseWidgetModel model = null;
        for(IFBIBaseWidgetModel m : modes) {
            if (IFStringUtils.equals(m.getWidgetID(), wId)) {
                model = m;
                break;
            }
        }
        return model;
    }

    @Nullable
    private BIBaseWidget getWidget(@NonNull IFBIBaseWidgetModel model) {
        int group = verticalViewPager.getCurrentItem();
        return WidgetCacheManager.getInstance().getWidget(group, model);
    }

    /**
     * Runs once per group, in group order, which keeps viewPagers aligned with the groups.
     * horizontalList is the same list that backs the adapter, so the listener's position indexes
     * the widget actually shown.
     */
    private void initHorizontalViewPager(final Context context, final List<ViewPager> viewPagers, final List<BIBaseWidget> horizontalList) {
        ViewPager horizontalViewPager = new ViewPager(context);
        horizontalViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        horizontalViewPager.setAdapter(new HorizontalViewPagerAdapter(horizontalList));
        horizontalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                BIBaseWidget biBaseWidget = horizontalList.get(position);
                if (biBaseWidget.isLazy()) {
                    biBaseWidget.trigger();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPagers.add(horizontalViewPager);
    }

    /**
     * Each widget is itself the page view, so identity decides isViewFromObject. A view can have
     * only one parent, so destroyItem must detach a widget before the pager adds it again.
     */
    public class HorizontalViewPagerAdapter extends PagerAdapter {
        private List<BIBaseWidget> viewList;

        HorizontalViewPagerAdapter(List<BIBaseWidget> view) {
            viewList = view;
        }


        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public BIBaseWidget instantiateItem(ViewGroup container, int position) {
            BIBaseWidget view = viewList.get(position);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            BIBaseWidget view = (BIBaseWidget) object;
            container.removeView(view);
        }

        private void trigger (int position) {
            // Runs only when position is below the list size; for an empty group with position 0
            // the check fails and nothing is triggered.
            if (viewList.size() >= position + 1) {
                BIBaseWidget horizontalViewPager = viewList.get(position);
                if (horizontalViewPager.isLazy()) {
                    horizontalViewPager.trigger();
                }
            }
        }
    }

    /**
     * Same add/remove-by-identity scheme as the horizontal adapter, applied here to whole
     * horizontal pagers as the vertical pages.
     */
    private static class ViewPagerAdapter<T extends View> extends PagerAdapter {
        private List<T> viewList;

        ViewPagerAdapter(List<T> view) {
            viewList = view;
        }



        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            T view = viewList.get(position);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            T view = (T) object;
            container.removeView(view);
        }
    }


    @Override
    public IFToolBar getBottomBar() {
        return bottomToolbar;
    }

    @Override
    public View getWidgetContainer() {
        return mainContainer;
    }

    @Override
    public void filterBIParameter(final JSONObject paraObject) {
        List<List<IFBIBaseWidgetModel>> allWidgetModels = templateModel.getWidgetModels();
        WidgetCacheManager widgetCacheManager = WidgetCacheManager.getInstance();
        for (int i = 0; i < allWidgetModels.size(); i++) {
            List<IFBIBaseWidgetModel> models = allWidgetModels.get(i);
            for (IFBIBaseWidgetModel model : models) {
                final BIBaseWidget widget = widgetCacheManager.getWidget(i, model);
                if (widget != null) {
                    widget.doFilterParameter(paraObject);
                }
            }
        }
    }

    @Override
    public void filterBIDimensions(JSONObject model) {
        String wId = model.optString("widgetName");
        int groupCount = models.size();
        for (int i=0; i<groupCount; i++) {
            List<IFBIBaseWidgetModel> childModel = models.get(i);
            for (IFBIBaseWidgetModel baseModel : childModel) {
                if (IFStringUtils.equals(baseModel.getWidgetID(), wId)) {
                    baseModel.parse(model);
                    final BIBaseWidget widget = WidgetCacheManager.getInstance().getWidget(i, baseModel);
                    if (widget != null) {
                        widget.onDimensionChanged();
                        if (!widget.isLazy()) {
                            widget.refreshData();
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int getCurrentTab() {
        return verticalViewPager != null ? verticalViewPager.getCurrentItem() : 0;
    }

    @Override
    public int getCurrentIndex() {
        int currentTab = getCurrentTab();
        if (currentTab >= viewPagers.size()) {
            return 0;
        }
        ViewPager viewPager = viewPagers.get(currentTab);
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    @Override
    public void gotoWidget(int tab, int index) {
        if (verticalViewPager != null) {
            if (tab < 0 || tab >= verticalViewPager.getAdapter().getCount()) {
                return;
            }
            verticalViewPager.setCurrentItem(tab, false);

            if (tab >= viewPagers.size()) {
                return;
            }
            ViewPager viewPager = viewPagers.get(tab);
            if (viewPager != null) {
                // A negative index, or one past the end, leaves the horizontal pager where it
                // is, even though the group has already changed.
                if (index < 0 || index >= viewPager.getAdapter().getCount()) {
                    return;
                }
                viewPager.setCurrentItem(index, false);
            }
        }
    }


}
