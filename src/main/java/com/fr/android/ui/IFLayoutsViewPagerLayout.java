/*
 * Vertical layout with a 15 dp page indicator strip above a ViewPager that fills the rest. It
 * pages through a fixed list of views. The pager adds each list view as its own page and removes
 * it when the page is destroyed, and each page selection moves the indicator.
 */
package com.fr.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.layout.IFIndicator;

import java.util.List;

@SuppressLint("ViewConstructor")
public class IFLayoutsViewPagerLayout<T extends View> extends LinearLayout {
    private Context context;

    private ViewPager viewPager;

    private IFIndicator indicator;

    private List<T> viewList;

    private int pageNum;

    private ViewPagerAdapter adapter;

    public IFLayoutsViewPagerLayout(Context context, List<T> viewList) {
        super(context);
        this.context = context;
        this.setOrientation(VERTICAL);

        // Must run before initIndicator, which needs pageNum for the indicator's page count.
        setViewList(viewList);

        // Built before the pager so the indicator strip sits above it in this vertical layout.
        initIndicator();
        initViewPager();
    }


    private void initViewPager() {
        viewPager = new ViewPager(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(lp);
        addView(viewPager);

        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager counts from 0 and the indicator from 1, so position 0 shows page 1.
                int currNum = position + 1;
                indicator.gotoPage(currNum);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setViewList(List<T> viewList) {
        // A null list fails at once; an empty list gives zero pages.
        if (viewList == null) {
            throw new RuntimeException("ViewList can not be null");
        }

        this.viewList = viewList;
        // Fixed at construction for the indicator, while getCount reads the live list size.
        this.pageNum = viewList.size();
    }

    private void initIndicator(){
        LinearLayout indicatorWrapper = new LinearLayout(getContext());
        indicatorWrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 15)));
        indicatorWrapper.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        indicatorWrapper.setClickable(false);
        addView(indicatorWrapper);

        // Starts on page 1 and stays visible, because auto hide is turned off.
        indicator = new IFIndicator(getContext(), pageNum, 1, false);
        indicator.setBackgroundColor(Color.parseColor("#22222225"));
        indicator.setAutoHide(false);
        indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorWrapper.addView(indicator);
    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the list's own view instance, so it must have no other parent at that moment,
            // or Android's addView throws.
            T view = viewList.get(position);
            container.addView(view);

            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            T view = (T) object;
            // Only detaches the view; it stays in the list for reuse when the page comes back.
            container.removeView(view);
        }

    }
}
