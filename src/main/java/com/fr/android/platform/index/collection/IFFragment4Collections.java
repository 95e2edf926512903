/*
 * Fragment hosting the phone favorites UI, built anew on each onCreateView. The static
 * collectionsChange flag is shared by every instance. createUI sets it, and onResume clears it
 * once and reloads, so any code can set it to request a reload on the next resume. On a resume
 * outside edit mode, the phone UI also resets its toolbar or search results and scrolls to the
 * top.
 */
package com.fr.android.platform.index.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFBaseFragments;

import java.util.ArrayList;
import java.util.List;

public class IFFragment4Collections extends IFBaseFragments {

	protected IFFragmentUI4Collections collectionFmt;
    protected List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();
    public static boolean collectionsChange = true;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createUI();
        return collectionFmt;
    }

    public void createUI() {
        collectionsChange = true;
        collectionFmt = new IFFragmentUI4Collections(getActivity());
        collectionFmt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 退出编辑状态
     */
    public void exitEdit() {
        if (collectionFmt != null) {
            collectionFmt.exitEdit();
            collectionFmt.getCollectionTitleUI4Phone().showEdit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is reloaded while editing; a pending reload waits for a resume after edit mode
        // has ended.
        if (collectionFmt != null && !collectionFmt.isInEdit()) {
            if (collectionsChange) {
                collectionsChange = false;
				refreshData();
            }
            // Pad UI instances skip the toolbar, search and scroll handling below.
            if (!(collectionFmt instanceof IFFragmentUI4CollectionsPad)) {
                if (!collectionFmt.isSearchMode()) {
                    collectionFmt.setToolbarGone();
                } else {
                    collectionFmt.initSearchResult();
                }
                collectionFmt.scrollToTop();
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        if (collectionFmt != null) {
            collectionFmt.refreshData();
        }
    }

}
