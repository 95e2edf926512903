/*
 * Hosts the second-level index view in a fragment. The view is built when the fragment is
 * attached, the same instance is handed back from onCreateView, and its back button triggers the
 * activity's back press. A request to show a given node index goes straight to the view, or, if no
 * view exists yet, is stored and applied together with a data refresh on the next resume. A
 * receiver registered for the "cover_change" broadcast asks the view to update its data, and it is
 * unregistered in onDestroy.
 */
package com.fr.android.platform.index.second;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.platform.index.IFBaseFragments;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

public class IFFragment4SecondIndex extends IFBaseFragments {

    protected IFFragmentUI4SecondIndex secondUIView;

    /**
     * Broadcasts that arrive while no view exists are ignored.
     */
    private IFBroadcastReceiver refreshCover = new IFBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (secondUIView != null) {
                secondUIView.notifyDataChange();
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // createUI runs here, before onCreateView, so the view already exists when the framework
        // asks for it. A subclass that overrides createUI replaces this whole setup.
        createUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return secondUIView;
    }

    /**
     * -1 means nothing is pending; any other value is a node index waiting for the next onResume.
     */
    private int initNodeIndex = -1;// applied in onResume when the UI was not ready yet

    public void createUI() {
        secondUIView = new IFFragmentUI4SecondIndex(getActivity());
        secondUIView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        secondUIView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        secondUIView.setFragment4SecondIndex(this);
        IFBroadCastManager.register(getActivity(), "cover_change", refreshCover);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initNodeIndex != -1) {
            if (secondUIView != null) {
                secondUIView.setNodeIndex(initNodeIndex);
                refreshData();
            }
            // Reset after one use so later resumes do not apply it again. It is reset even when
            // the view is still missing.
            initNodeIndex = -1;
        }
    }

    /**
     * With a view present, the index is applied and the list is scrolled to the top at once.
     * Without one, only the index is kept, and onResume later refreshes the data instead of
     * scrolling.
     */
    public void changeShowPosition(int index) {
        if (secondUIView != null) {
            secondUIView.setNodeIndex(index);
            secondUIView.scrollToTop();
        } else {
            initNodeIndex = index;
        }
    }

    public void refreshData() {
        if (secondUIView != null) {
            secondUIView.refreshData();
        }
    }

    @Override
    public void onDestroy() {
        IFBroadCastManager.unregister(getActivity(), refreshCover);
        super.onDestroy();
    }
}
