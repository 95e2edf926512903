/*
 * Toolbar search control that swaps between a search icon and a pad search bar inside one
 * horizontal container. Tapping the icon reveals the bar. Typing while the bar has focus marks the
 * action as searching and reports each keyword to an IFSearchCallback. Leaving search clears the
 * flag, hides the bar, restores the icon and reports onExit. setEnabled and setVisible touch
 * searchBar and searchIcon, which only wrap creates, so they need wrap to have run first.
 */
package com.fr.android.parameter.ui.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.platform.ui.IFSearchToolBar;
import com.fr.android.platform.ui.IFSearchToolBar4Pad;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;

public class IFSearchAction extends IFAction{

    private LinearLayout container;
    private IFSearchToolBar searchBar;
    private ImageView searchIcon;

    /**
     * Set by entering search or by a focused filter, cleared on exit or through setSearching;
     * setEnabled and setVisible leave it unchanged.
     */
    private boolean searching = false;

    /**
     * Stored in its own field and returned by getCallback; the default performAction of
     * IFSearchCallback does nothing, so the search events reach code through onFilter and onExit.
     */
    private IFSearchCallback searchCallback;

    @Override
    protected void wrap(@NonNull FrameLayout wrapper) {

        container = new LinearLayout(wrapper.getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        searchBar = new IFSearchToolBar4Pad(wrapper.getContext()){
            @Override
            protected void filterData(String word) {
                // A keyword is reported only while the bar has focus, so text changes made without
                // focus, such as after clearFocus on exit, reach no callback.
                if(searchBar.hasFocus()){

                    //指定对可以关键字过滤
                    searching = true;

                    if(searchCallback != null){
                        searchCallback.onFilter(IFSearchAction.this, word);
                    }
                }

            }

            @Override
            public void onEnterSearch() {
                //指定对可以关键字过滤
                searching = true;

            }

            @Override
            public void onExitSearch() {
                //不指定关键字过滤
                searching = false;
                // Focus is dropped before the bar is hidden, so later text changes made without
                // focus are not reported as filters.
                searchBar.clearFocus();
                searchBar.setVisibility(View.GONE);
                if(searchIcon != null){
                    searchIcon.setVisibility(View.VISIBLE);
                }
                if(searchCallback != null){
                    searchCallback.onExit(IFSearchAction.this);
                }
            }
        };
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(searchBar);

        searchIcon = new ImageView(wrapper.getContext());
        searchIcon.setId(R.id.fr_platform_search);
        searchIcon.setMaxHeight(IFHelper.dip2px(wrapper.getContext(), 50));
        searchIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        searchIcon.setImageResource(R.drawable.fr_icon_search_blue);
        searchIcon.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Reveals the bar and hides the icon; onExitSearch reverses this.
                if(searchBar != null){
                    searchBar.setVisibility(View.VISIBLE);
                }
                searchIcon.setVisibility(View.GONE);
            }

        });
        container.addView(searchIcon);

        wrapper.addView(container);
    }


    @Override
    public int getPriority() {
        return -1;
    }

    /**
     * Stores the search callback and returns this for chaining; the base callback is not set here.
     */
    public IFAction setCallback(@Nullable IFSearchCallback callback) {
        this.searchCallback = callback;
        return this;
    }

    @Nullable
    public IFSearchCallback getCallback() {
        return searchCallback;
    }

    public IFAction setEnabled(boolean enabled) {
        // Both branches collapse any open bar back to the icon; the only difference is whether the
        // icon accepts taps.
        if(enabled){
            searchBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            searchIcon.setEnabled(true);
        } else {
            searchBar.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            searchIcon.setEnabled(false);
        }
        return this;
    }

    public IFAction setVisible(boolean visible) {
        if (getWrapper() != null) {
            // Does nothing while getWrapper returns null; showing the action again always resets
            // it to the icon with the bar hidden.
            if (visible) {
                getWrapper().setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                getWrapper().setVisibility(View.GONE);
            }
        }

        return this;
    }

    public IFAction setSearching(boolean searching) {
        this.searching = searching;
        return this;
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Base for search listeners: performAction is a no-op, and subclasses must supply onExit and
     * onFilter.
     */
    public static abstract class IFSearchCallback implements IFActionCallback{

        @Override
        public void performAction(IFAction iAction) {
            // 默认不重载
        }

        public abstract void onExit(IFSearchAction iAction);

        public abstract void onFilter(IFSearchAction iAction, String keyword);
    }
}
