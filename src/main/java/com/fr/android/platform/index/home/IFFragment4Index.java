/*
 * Phone home page that lists the cached root entry nodes and reports taps to its activity.
 * onAttach checks that the activity implements OnHeadLineSelectedListener and then builds the
 * whole UI, so the view exists before onCreateView, which only returns it, building it only if it
 * is still null. Building loads the roots from IFLocalHistory into nodeList and hands that same
 * list to an IFSimpleNameRecyclerAdapter whose taps pass the position to the activity.
 * refreshLoadMainRootDatas refills that list in place and notifies the adapter.
 */
package com.fr.android.platform.index.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.core.base.BaseFragment;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFSimpleNameRecyclerAdapter;
import com.fr.android.platform.index.OnHeadLineSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class IFFragment4Index extends BaseFragment {
    // The container Activity must implement this interface so the fragment can deliver messages
    private OnHeadLineSelectedListener mCallback;

    /**
     * Built in createUI and kept across onCreateView calls, so the same view object is handed back
     * each time.
     */
    protected IFFragmentUI4Index indexFmt;

    /**
     * The same list instance goes to the adapter. It is only cleared and refilled, never replaced,
     * so the adapter always sees the current roots.
     */
    private List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();
    protected IFSimpleNameRecyclerAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        // 此处要判断该类是否实现了OnHeadlineSelectedListener接口
        try {
            mCallback = (OnHeadLineSelectedListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the activity, so a wrong host fails at attach time
            // rather than on the first tap.
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
        // Builds the UI at attach time, so setUITitle and refreshes can run before the framework
        // asks for the view.
        createUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (indexFmt != null) {
            // A view may have only one parent, and adding a reused view to a new container while
            // it still has its old parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) indexFmt.getParent();
            if (parent != null) {
                parent.removeView(indexFmt);
            }
        } else {
            createUI();
        }
        return indexFmt;
    }

    public void createUI() {
        indexFmt = new IFFragmentUI4Index(getActivity());
        // -1 is MATCH_PARENT, so the page fills its container in both directions.
        indexFmt.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        initData();
        setUITitle();
    }

    public void setUITitle() {
        // Returns silently if the UI is not built or the fragment is detached, since both are
        // needed to read the title.
        if (indexFmt == null || getActivity() == null) {
            return;
        }
        String text = IFLoginInfo.getInstance(getActivity()).getServerUITitle(getActivity());
        indexFmt.setTitle(text);
    }

    private void initData() {
        // 加载根结点数据
        loadLocalRootData();
        // The adapter is created only after loadLocalRootData has filled nodeList, so the first
        // layout already has the roots.
        RecyclerView itemsView = indexFmt.getMainPageGrid();
        itemsView.setVerticalScrollBarEnabled(false);
        itemsView.setHorizontalScrollBarEnabled(false);
        adapter = new IFSimpleNameRecyclerAdapter(getContext(), nodeList);
        adapter.setOnItemClickListener(new IFSimpleNameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The activity gets an index into nodeList, which holds only the non-null cached
                // roots.
                mCallback.onItemSelected(position);
            }
        });
        itemsView.setAdapter(adapter);
    }

    public void checkOffLineButtonsVisible() {
        if (indexFmt != null) {
            indexFmt.checkOffLineButtonsVisible();
        }
    }

    private void loadLocalRootData() {
        nodeList.clear();
        // 取出缓存根结点
        List<IFEntryNode> list = IFLocalHistory.getRootData();
        // Null entries are skipped, so positions count only real nodes. With cached roots [A,
        // null, B], B is at position 1.
        for (IFEntryNode node : list) {
            if (node != null) {
                nodeList.add(node);
            }
        }
    }

    /**
     * 刷新加载首页根结点数据
     */
    public void refreshLoadMainRootDatas() {
        loadLocalRootData();
        // Calls indexFmt directly, so it must only be called after createUI; the adapter is still
        // null-checked before it is notified.
        indexFmt.refreshNodeList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Outside search mode, each resume hides the toolbar and scrolls the list back to the top.
        if (indexFmt != null && !indexFmt.isSearchMode() && indexFmt instanceof IFFragmentUI4Index) {
            indexFmt.setToolbarGone();
            indexFmt.scrollToTop();
        }
    }

}
