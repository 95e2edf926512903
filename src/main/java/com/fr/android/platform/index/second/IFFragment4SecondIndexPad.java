/*
 * Pad version of the second-level index fragment. It wraps the pad index view in a vertical root
 * layout and wires it to the title bar that the host activity keeps as its action bar's custom
 * view. The title bar's search feeds the index view's search listener, and switching the left
 * folder exits an active search. Each resume scrolls the left folder list, re-attaches the search
 * listener and cancels any search. A "cover_change" receiver updates the data until onDestroy.
 */
package com.fr.android.platform.index.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.platform.R;
import com.fr.android.platform.index.IFMainPageTitleUI4Pad;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.settings.IFConfigActivity4Pad;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

public class IFFragment4SecondIndexPad extends IFFragment4SecondIndex {

    private LinearLayout root;
    private IFMainPageTitleUI4Pad mainPageTitleUI;

    /**
     * Registered by this class's createUI in place of the parent's receiver.
     */
    private IFBroadcastReceiver refreshCover4Pad = new IFBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (secondUIView != null) {
                secondUIView.notifyDataChange();
            }
        }
    };


    /**
     * root is built by createUI, which the parent calls from onAttach, so it exists by the time
     * this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return root;
    }

    /**
     * root is a full-size vertical LinearLayout with the pad background, and secondUIView is added
     * to it at the end of createUI.
     */
    private void initRoot() {
        root = new LinearLayout(getActivity());
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_body_background_pad));
    }

    /**
     * Replaces the parent's createUI entirely, so the parent's receiver registration and view
     * setup are not used. initRoot must run first because secondUIView is added to root at the
     * end.
     */
    public void createUI() {
        initRoot();
        if(getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity)getActivity();
            final ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                // The custom view is cast to the pad title bar, so a custom view of any other type
                // would throw here.
                mainPageTitleUI = (IFMainPageTitleUI4Pad)actionBar.getCustomView();
                if(mainPageTitleUI != null) {
                    mainPageTitleUI.hideEdit();
                    // The options button opens the pad settings screen unless
                    // IFWelcome.isOutAppUsing and IFContextManager.isHideOptions() are both true.
                    if (!IFWelcome.isOutAppUsing || !IFContextManager.isHideOptions()) {
                        mainPageTitleUI.setOnClickOptions(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), IFConfigActivity4Pad.class);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
            }
        }

        // Must be the pad view, because the casts below, in onResume and in scrollToSecondRunnable
        // all rely on it.
        secondUIView = new IFFragmentUI4SecondIndexPad(getActivity());
        secondUIView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        secondUIView.setFragment4SecondIndex(this);

        if(mainPageTitleUI != null) {
            mainPageTitleUI.setOnSearchListener(((IFFragmentUI4SecondIndexPad)secondUIView).getOnSearchListener());
        }

        ((IFFragmentUI4SecondIndexPad)secondUIView).setOnLeftFolderChangeListener(new IFFragmentUI4SecondIndexPad.OnLeftFolderChangeListener() {
            @Override
            public void onChange() {
                // Moving to another left folder ends any search active in the title bar.
                if(mainPageTitleUI != null && mainPageTitleUI.isSearching()) {
                    mainPageTitleUI.exitSearch();
                }
            }
        });
        root.addView(secondUIView);
        IFBroadCastManager.register(getActivity(), "cover_change", refreshCover4Pad);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the calling thread rather than being posted, so the left folder list scrolls
        // before the search listener is re-attached.
        scrollToSecondRunnable.run();
        // re-attach this page's search listener to the shared title bar
        if(mainPageTitleUI != null && secondUIView != null) {
            mainPageTitleUI.setOnSearchListener(((IFFragmentUI4SecondIndexPad)secondUIView).getOnSearchListener());
            // Every resume starts with no search active.
            cancelSearch();
        }
    }

    public void cancelSearch() {
        if(mainPageTitleUI != null) {
            mainPageTitleUI.cancelSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        IFBroadCastManager.unregister(getActivity(), refreshCover4Pad);
        super.onDestroy();
    }

    /**
     * Only scrolls the pad view's left folder list, and onResume invokes it directly.
     */
    private Runnable scrollToSecondRunnable = new Runnable() {
        @Override
        public void run() {
            ((IFFragmentUI4SecondIndexPad)secondUIView).scrollLeftFolderList();
        }
    };
}
