/*
 * Pad variant of the favorites fragment. It wraps the pad UI in a vertical LinearLayout with the
 * pad background and returns that wrapper as the fragment's view. On resume it runs the parent's
 * one-time reload, then reattaches the search bar listener. Search cancelling is forwarded to the
 * pad UI.
 */
package com.fr.android.platform.index.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.platform.R;
import com.fr.android.stable.IFResourceUtil;

public class IFFragment4CollectionsPad extends IFFragment4Collections {

    private LinearLayout root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createUI must run first, because it is what creates root.
        createUI();
        return root;
    }

    @Override
    public void createUI() {
        initRoot();
        collectionsChange = true;
        collectionFmt = new IFFragmentUI4CollectionsPad(getActivity());
        collectionFmt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The UI is placed inside root, so root, not collectionFmt, is the view the fragment
        // returns.
        root.addView(collectionFmt);
    }

    private void initRoot() {
        root = new LinearLayout(getActivity());
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_body_background_pad));
    }

    @Override
    public void exitEdit() {
        if (collectionFmt != null) {
            collectionFmt.exitEdit();
        }
    }

    /**
     * 重新设置searchbar的监听
     */
    @Override
    public void onResume() {
        super.onResume();
        if (collectionFmt != null) {
            ((IFFragmentUI4CollectionsPad)collectionFmt).resetSearchListener();
        }
    }

    /**
     * 终止搜索结果
     */
    public void cancelSearch() {
        if (collectionFmt != null) {
            ((IFFragmentUI4CollectionsPad)collectionFmt).cancelSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
