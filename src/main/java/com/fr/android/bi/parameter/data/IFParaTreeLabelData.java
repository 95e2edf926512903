package com.fr.android.bi.parameter.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a label filter: a title (the dimension name) and its labels. An "unlimited" label
 * stands for no restriction; it may be marked as having no option value, in which case it cannot
 * be picked.
 */
public class IFParaTreeLabelData {

    private String mTitle;
    private List<Item> mDataList;

    public IFParaTreeLabelData(String title, List<Item> dataList) {
        mTitle = title;
        mDataList = dataList;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<Item> getDataList() {
        return mDataList;
    }

    /**
     * The selected labels, without the unlimited one.
     */
    public List<Item> getSelectedItemList() {
        List<Item> selected = new ArrayList<Item>();
        if (mDataList != null) {
            for (Item item : mDataList) {
                if (item.isSelected() && !item.isUnLimited()) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    /**
     * The texts of getSelectedItemList, in order.
     */
    public List<String> getSelectedStringList() {
        List<String> selected = new ArrayList<String>();
        for (Item item : getSelectedItemList()) {
            selected.add(item.getData());
        }
        return selected;
    }

    public static class Item {
        private String mData;
        private boolean mSelected;
        private boolean mUnLimited;
        private boolean mNoOptionValue;

        public Item(String data) {
            mData = data;
        }

        public String getData() {
            return mData;
        }

        public void setData(String data) {
            mData = data;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            mSelected = selected;
        }

        public boolean isUnLimited() {
            return mUnLimited;
        }

        public void setUnLimited(boolean unLimited) {
            mUnLimited = unLimited;
        }

        public boolean isNoOptionValue() {
            return mNoOptionValue;
        }

        public void setNoOptionValue(boolean noOptionValue) {
            mNoOptionValue = noOptionValue;
        }
    }
}
