/*
 * Adds list-choosing behaviour to CoreBaseEditor. It loads more rows when a ListView is scrolled
 * to its end, and it drops a fetched page that largely repeats items already selected. It moves a
 * unit to the top or bottom of the selection list and plays the matching pop animation. The
 * IFParaDataHandler set through setDataHandler is shared state: the scroll listener from
 * monitorNeedLoadMore reads it each time scrolling stops, so no paging happens until it is set.
 * The search and finish-edit hooks are empty defaults for subclasses.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.bi.parameter.data.IFParaDataHandler;
import com.fr.android.bi.parameter.data.IFParaDataList;
import com.fr.android.bi.parameter.data.IFParaDataUnit;
import com.fr.android.bi.parameter.utils.ItemClickListener;
import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;

public abstract class CoreChooseEditor extends CoreBaseEditor {

    protected static final int ANIMATION_TIME = 300;
    /**
     * Threshold for isDuplicatedData: a sixth match within one page causes the page to be
     * discarded.
     */
    protected static final int MAX_DUP_COUNT = 5;
    protected ItemClickListener itemClickListener;
    private IFParaDataHandler mHandler;

    public CoreChooseEditor(Context context) {
        super(context);
    }


    protected void monitorNeedLoadMore(ListView listview) {
        if (listview != null) {
            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Paging is skipped in offline use, when no handler is set, or when the
                    // handler reports no more data.
                    if (!IFAppConfig.isOfflineUse() && mHandler != null && mHandler.hasMore()) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // Loads only when scrolling has stopped with the last row visible; for
                            // example, with 20 rows the last visible position must be 19.
                            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                                mHandler.doLoadMore();
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    public void setDataHandler(IFParaDataHandler handler) {
    	this.mHandler = handler;
    }

    public IFParaDataHandler getDataHandler() {
    	return mHandler;
    }
    /**
     * 过滤数据
     */
    public void applySearch(String constrain) {
    }

    /**
     * 移去自定义项
     */
    public void removeCustomItem() {
    }

    /**
     * 进入搜索
     */
    public void enterSearch() {

    }

    /**
     * 退出搜索
     */
    public void exitSearch() {

    }

    /**
     * 是否是重复的数据
     * @param mSelectedItems
     * @param mArrayData
     * @return
     */
    public boolean isDuplicatedData(IFParaDataList mSelectedItems, IFParaDataList mArrayData) {
        int dupCunt = 0;
        // An empty mArrayData never enters the loop and returns false; both lists must be
        // non-null.
        for (int i = 0; i < mArrayData.getSize(); i++) {
            IFParaDataUnit unit = mArrayData.get(i);
            // A unit counts as a duplicate when the selected list holds a unit with the same text
            // and value.
            if (mSelectedItems.hasUnit(unit.getText(), unit.getValue())) {
                dupCunt++;
                // On the sixth matching unit (more than MAX_DUP_COUNT = 5), mArrayData is cleared
                // and true is returned. For example, 8 units with 6 already selected are cleared.
                // With 5 or fewer matches, the list is kept and false is returned, unless every
                // unit of the page matches.
                if (dupCunt > MAX_DUP_COUNT ||  dupCunt >= mArrayData.getSize()) {
                    mArrayData.clearList();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 移到顶部
     * @param isSearch
     * @param mSelectedItems
     * @param unitPosition
     * @param unit
     */
    public void doPopUp(boolean isSearch, IFParaDataList mSelectedItems, int unitPosition, IFParaDataUnit unit) {
        if (!isSearch && mSelectedItems != null) {
            // The unit is removed before it is inserted so it is not listed twice; unitPosition
            // must be its current index in mSelectedItems, and during search the list is left
            // unchanged.
            mSelectedItems.removeUnit(unitPosition);
            mSelectedItems.addUnit(0, unit);
        }
    }

    /**
     * 移到列表底部
     * @param isSearch
     * @param mSelectedItems
     * @param unitPosition
     * @param unit
     */
    public void doPopDown(Boolean isSearch, IFParaDataList mSelectedItems, int unitPosition, IFParaDataUnit unit) {
        // isSearch is a boxed Boolean that gets unboxed here, so it must not be null.
        if (!isSearch && mSelectedItems != null) {
            mSelectedItems.removeUnit(unitPosition);
            // The size is read after the removal, so the unit lands at the last index; for
            // example, with 4 items, moving index 1 leaves size 3 and the unit ends at index 3.
            mSelectedItems.addUnit(mSelectedItems.getSize(), unit);
        }
    }

    /**
     * 添加项目动画
     * @param isSelected
     * @param isSearch
     * @param view
     */
    public void addItemAnimation(boolean isSelected, boolean isSearch, View view) {
        // Selecting plays Pop2top only outside search, while deselecting always plays Pop2Bottom,
        // mirroring the list moves in doPopUp and doPopDown.
        if (isSelected) {
            if (!isSearch) {
                BaseEffects mEffect = Effectstype.Pop2top.getAnimator();
                mEffect.setDuration(CoreChooseEditor.ANIMATION_TIME);
                mEffect.start(view);
            }
        }  else {
            BaseEffects mEffect = Effectstype.Pop2Bottom.getAnimator();
            mEffect.setDuration(CoreChooseEditor.ANIMATION_TIME);
            mEffect.start(view);
        }
    }

    /**
     * 获得焦点
     */
    public void getFocus() {
    }

    protected void doWhenItemClicked() {
        if (itemClickListener != null) {
            // Subclasses call this on an item click; it does nothing until setItemClickListener
            // has been called.
            itemClickListener.doWhenClicked();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 点击确认后 执行的动作
     */
    public void onFinishEdit() {
    }
}
