/*
 * Holds one section of a settings list: an ordered list of item models plus a view key, an
 * expanded flag and a title model. Callers add, remove, reorder and query the items, and selection
 * is kept on each item's own used flag rather than in this class.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.bi.model.setting.IFBISettingTitleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IFBISettingSubRegion {
    private List<IFBISettingItemModel> mItems = new ArrayList<>();

    private String mView;

    /**
     * Regions start expanded.
     */
    private boolean mIsExpand = true;

    private IFBISettingTitleModel mTitleModel;


    public IFBISettingSubRegion(String view) {
        this.mView = view;
    }

    public String getView(){
        return mView;
    }

    public boolean add(IFBISettingItemModel item){
        return mItems.add(item);
    }

    public void add(int position, IFBISettingItemModel item){
        // Positions from 0 to size inclusive are accepted, so with three items index 3 appends;
        // any other position is dropped silently without throwing.
        if(position < 0 || position > mItems.size()){
            return;
        }
        mItems.add(position, item);
    }

    public boolean remove(IFBISettingItemModel item){
        // Matches by equals, unlike has, which matches only by identity.
        return mItems.remove(item);
    }

    public int getSelectedCount() {
        int size = 0;
        for(IFBISettingItemModel item : mItems){
            if(item.isUsed()){
                size++;
            }
        }
        return size;
    }

    public void clearSelected() {
        for(IFBISettingItemModel item : mItems){
            if(item.isUsed()){
                item.setUsed(false);
            }
        }
    }

    public boolean has(IFBISettingItemModel item) {
        for(IFBISettingItemModel i : mItems){
            if(item == i){
                return true;
            }
        }
        return false;
    }

    public List<IFBISettingItemModel> values() {
        // Hands back the live list itself, so edits made through it change this region.
        return mItems;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public void setExpand(boolean isExpand) {
        this.mIsExpand = isExpand;
    }

    public IFBISettingTitleModel getTitleModel() {
        return mTitleModel;
    }

    public void setTitleModel(IFBISettingTitleModel titleModel) {
        this.mTitleModel = titleModel;
    }

    public void swap(int fromPosition, int toPosition) {
        // Collections.swap throws IndexOutOfBoundsException when either index is outside the list.
        Collections.swap(mItems, fromPosition, toPosition);
    }
}
