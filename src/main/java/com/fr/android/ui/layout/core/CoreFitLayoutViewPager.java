/*
 * Shows a list of widget views as the pages of a swipeable pager, wrapped in a pull-to-refresh
 * container. Callers add views with addFitWidget, set the page count with setWidgetNumber, then
 * call notifyDataSetChanged. The adapter reads both the count and the list, so the count must not
 * exceed the list size. Pulling down sends a broadcast named from the context's string form and
 * stops the spinner at once. Selecting a page refreshes it when it is a chart.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFSwipeRefreshLayout;
import com.fr.android.ui.IFViewPager;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.ui.layout.LayoutScrollListener;
import com.fr.android.utils.IFBroadCastManager;

import java.util.ArrayList;
import java.util.List;

public class CoreFitLayoutViewPager extends FrameLayout implements CoreFitInterface {

    /**
     * Page count given to the adapter. It is kept apart from widgetList, and addFitWidget does not
     * change it.
     */
    private int widgetNumber;
    /**
     * Views in page order. Each index is the page position and, once the page is instantiated,
     * also the view's id.
     */
    private List<View> widgetList = new ArrayList<View>();
    private IFViewPager viewPager;

    private String sessionID;
    private IFFitLayout4PhoneHorizontal fitLayout4PhoneHorizontal;

    private IFSwipeRefreshLayout refreshLayout;

    public CoreFitLayoutViewPager(Context context, String sessionID, IFFitLayout4PhoneHorizontal fitLayout4PhoneHorizontal) {
        super(context);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.sessionID = sessionID;
        this.fitLayout4PhoneHorizontal = fitLayout4PhoneHorizontal;
        widgetList.clear();
        this.addView(createLayoutContent());
    }


    private SwipeRefreshLayout createLayoutContent() {

        refreshLayout = new IFSwipeRefreshLayout(getContext());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The action name ends with the hosting context's toString, which ties the
                // broadcast to that context.
                IFBroadCastManager.sendBroadCast(getContext(), "refresh_view" + CoreFitLayoutViewPager.this.getContext().toString());
                // The spinner is cleared right away rather than after any reload finishes.
                refreshLayout.setRefreshing(false);
            }
        });

        viewPager = new IFViewPager(getContext());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return widgetNumber;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Pages are the views themselves, so instantiateItem returns the view as its key
                // object.
                return view == o;
            }




            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view by position from widgetList, not the passed object. The two
                // match only while the list order stays the same as when the pages were attached.
                container.removeView(widgetList.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // Defers to the base class, which keeps existing pages in place when
                // notifyDataSetChanged is called.
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = widgetList.get(position);
                // The view's id is overwritten with its page index, so ids are distinct only among
                // this pager's pages.
                view.setId(position);
                container.addView(view);
                return view;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Chart pages reload their data each time they are selected. Other views are left
                // unchanged.
                View view = widgetList.get(position);
                if (view instanceof IFChart) {
                    ((IFChart) view).refreshData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        refreshLayout.addView(viewPager, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return refreshLayout;
    }



    @Override
    public void changeChosenID(int selectedID) {
        if (viewPager != null) {
            // selectedID is used directly as a page index.
            viewPager.setCurrentItem(selectedID);
        }
    }

    @Override
    public void setScrollListener(LayoutScrollListener scrollListener) {

    }

    @Override
    public void addFitWidget(Object object) {
        // Objects that are not views are dropped silently. Adding a view does not refresh the
        // pager; the count and notifyDataSetChanged must follow.
        if(object instanceof View && widgetList != null) {
            widgetList.add((View) object);
        }
    }

    public void notifyDataSetChanged(){
        if(viewPager.getAdapter() != null){
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public int getWidgetNumber() {
        return widgetNumber;
    }

    public void setWidgetNumber(int widgetNumber) {
        this.widgetNumber = widgetNumber;
    }
}
