/*
 * Shared base for list-style choice editors: it holds a data handler, a data provider, a paging
 * window (startIndex, limitIndex) and a search flag that subclasses read when they request or
 * filter data. Entering or leaving search resets startIndex to 0, so the next request starts from
 * the first page. Helper methods move or animate a clicked item, drop incoming batches that repeat
 * shown items, collect selected values, and merge a freshly loaded list into the existing one
 * while keeping its selections. monitorNeedLoadMore asks the handler for more data when an online
 * list comes to rest on its last row.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.utils.ItemClickListener;

import java.util.ArrayList;

public abstract class CoreChooseEditor extends CoreBaseEditor {

    /**
     * Number of repeated units isDuplicatedData tolerates in one incoming batch; the sixth repeat
     * makes it discard the whole batch.
     */
    protected static final int MAX_DUP_COUNT = 5;
    /**
     * Duration handed to both pop animations in addItemAnimation.
     */
    protected static final int ANIMATION_TIME = 300;

    /**
     * Target of search and load-more requests; while it is null, scrolling to the end loads
     * nothing.
     */
    private IFParaDataHandler mHandler;

    protected IFDataAvailable dataProvider;

    /**
     * Paging window sent with search requests, as in CoreComboBoxEditor.applySearch; enterSearch
     * and exitSearch both put startIndex back to 0.
     */
    protected int startIndex = 0;
    protected int limitIndex = 100;

    protected boolean searchStatus;

    protected ItemClickListener itemClickListener;

    public CoreChooseEditor(Context context) {
        super(context);
    }

    public void setDataHandler(IFParaDataHandler handler) {
        this.mHandler = handler;
    }

    public IFParaDataHandler getDataHandler() {
        return this.mHandler;
    }

    public void applySearch(String filter) {
    }

    ;

    public void removeCustomItem() {
    }

    ;

    public void enterSearch() {
        setStartIndex(0);
    }

    ;

    public void exitSearch() {
        setStartIndex(0);
    }

    ;

    // 判断数据有没有重复记录,如果有,删除
    public boolean isDuplicatedData(IFParaDataList showItems, IFParaDataList tmpItems) {
        // Example: a batch of 3 units that are all in showItems reaches 3 >= size on the third
        // match and is cleared; a batch of 20 with only 4 matches is kept untouched and the method
        // returns false.
        int duplicatedCount = 0;
        boolean isDuplicate = false;
        for (int i = 0; i < tmpItems.getSize(); i++) {
            IFParaDataUnit tmpUnit = tmpItems.get(i);
            if (showItems.hasUnit(tmpUnit.getText(), tmpUnit.getValue())) {
                duplicatedCount++;
                // Once a sixth unit of the batch, or every unit of it, is found in showItems, the
                // whole batch is dropped. clearList empties the caller's tmpItems in place, so the caller sees an
                // empty list after a true result.
                if (duplicatedCount > MAX_DUP_COUNT || duplicatedCount >= tmpItems.getSize()) {
                    tmpItems.clearList();
                    isDuplicate = true;
                    break;
                }
            }
        }
        return isDuplicate;
    }

    // 不使用默认下拉时，将该项移到列表顶部
    public void doPopUp(boolean dropDefault, IFParaDataList showItems, int position, IFParaDataUnit dataUnit) {
        // Removing before inserting at 0 moves the unit to the top: with position 3, the unit
        // lands at 0 and the old items 0 to 2 shift to 1 to 3. With dropDefault true the list is
        // left as it is.
        if (!dropDefault && showItems != null) {
            showItems.removeUnit(position);
            showItems.addUnit(0, dataUnit);
        }
    }

    // 不使用默认下拉时，将该项移到列表底部
    public void doPopDown(Boolean dropDefault, IFParaDataList showItems, int position, IFParaDataUnit dataUnit) {
        // The insert index is read after the removal, so the unit lands in the last slot: with 5
        // items and position 1, the size drops to 4 and the unit is added at index 4.
        if (!dropDefault && showItems != null) {
            showItems.removeUnit(position);
            showItems.addUnit(showItems.getSize(), dataUnit);
        }
    }

    // 添加选中或选消时，添加动画效果
    public void addItemAnimation(boolean clickState, boolean dropDefault, View clickView) {
        // 点击后选中状态，且不为支持下拉，则开启选中动画
        if (clickState) {
            // Selecting animates only when the default drop-down is off, while deselecting
            // animates whatever dropDefault is.
            if (!dropDefault) {
                BaseEffects animator1 = Effectstype.Pop2top.getAnimator();
                animator1.setDuration(ANIMATION_TIME);
                animator1.start(clickView);
            }
        } else {
            // 点击后不为选中状态，开启非选中动画
            BaseEffects animator1 = Effectstype.Pop2Bottom.getAnimator();
            animator1.setDuration(ANIMATION_TIME);
            animator1.start(clickView);
        }
    }

    @Override
    public void getFocus() {
    }

    protected void doWhenItemClicked() {
        if (itemClickListener != null) {
            itemClickListener.doWhenClicked();
        }
    }

    @Override
    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    protected void monitorNeedLoadMore(ListView lv) {
        if (lv != null) {
            // Setting this listener replaces any scroll listener already set on lv.
            lv.setOnScrollListener(new ListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (!IFAppConfig.isOfflineUse() && mHandler != null) {
                        if (mHandler.hasMore() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                            // More data is requested only when all of these hold: online use, a
                            // handler is set, it reports more data, scrolling has stopped, and the
                            // final adapter row is visible.
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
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

    @Override
    public void onFinishEdit() {
    }

    /**
     * Returns the values, not the texts, of selected units in list order. A null list gives an
     * empty result, and an exception while reading is printed and the values gathered so far are
     * returned.
     */
    ArrayList<String> getSelectedItemString(IFParaDataList selectedList) {

        ArrayList<String> selectValues = new ArrayList<String>();

        try {

            // 获取控件对应的SelectedList
            int num = selectedList == null ? 0 : selectedList.getSize();

            for (int i = 0; i < num; i++) {

                IFParaDataUnit dataUnit = selectedList.get(i);

                if (dataUnit.isSelected()) {
                    selectValues.add(dataUnit.getValue());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectValues;
    }

    /**
     * Merges in place. Each selected unit of originList is selected again in itemList, custom ones
     * matched by value alone and others by text and value. If nothing matches and the text is
     * non-empty, a selected custom unit is appended to itemList. originList is then emptied and
     * refilled with itemList's units, so callers holding originList see the new data.
     */
    protected void resetDataList(IFParaDataList originList, IFParaDataList itemList) {

        if (originList == null || itemList == null) {
            return;
        }

        // 依赖数据源更新自定义值
        int size = originList.getSize();

        for (int i = 0; i < size; i++) {

            IFParaDataUnit unit = originList.get(i);

            if (unit.isSelected()) {

                String text = unit.getText();
                String value = unit.getValue();

                boolean isSet = false;

                if (unit.isCustomed()) {
                    isSet = itemList.setSelectedUnit(value);
                } else {
                    isSet = itemList.setSelectedUnit(text, value);
                }

                if (IFStringUtils.isNotEmpty(text) && !isSet) {

                    // 本来是一个选择有意义值的控件，但是取值中已经没有可用的自定义值，所以必须增加一个选中的自定义值项
                    // 比如：自定义选中了AAA，可当前取值中只有BBB，这个时候，务必在取值中加上一个新选中项AAA
                    IFParaDataUnit customUnit = new IFParaDataUnit(text, value);
                    customUnit.setSelected(true);
                    customUnit.setCustomed(true);

                    itemList.addUnit(customUnit);

                }
            }
        }

        // Clearing has to come after the loop, because the loop reads the old selections from
        // originList.
        originList.clearList();

        int len = itemList.getSize();

        for (int i = 0; i < len; i++) {
            originList.addUnit(itemList.get(i));
        }

        // The custom-unit and multi-select flags are taken from the new list as well.
        originList.setParams(itemList.isCustomUnit(), itemList.isMultiSelect());
    }

    @Override
    public void setDataProvider(IFDataAvailable dataProvider) {
        super.setDataProvider(dataProvider);
        // Kept here as well so subclasses can test its concrete type, as setData does for
        // IFMapDataProvider.
        this.dataProvider = dataProvider;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getLimitIndex() {
        return limitIndex;
    }

    public void setLimitIndex(int limitIndex) {
        this.limitIndex = limitIndex;
    }

    public void setSearchStatus(boolean status) {
        searchStatus = status;
    }

    public boolean getSearchStatus() {
        return searchStatus;
    }

}
