package com.fr.android.parameter.ui.uitools;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of IFDragSortListView. While a row is dragged the list works on a copy of the items
 * (copyList, exchangeCopy) that is written back on drop (pastList). Subclasses build the rows;
 * they should hide the row at getInvisiblePosition() while isShowDropItem() is false, and show
 * the drag handle (the child tagged 0) in drag mode.
 */
public abstract class IFDragSortListViewAdapter<T> extends BaseAdapter {

    protected List<T> list;

    private List<T> copy = new ArrayList<T>();

    private int invisiblePosition = -1;

    private boolean showDropItem = true;

    private boolean onDrag;

    private boolean inDragMode;

    public IFDragSortListViewAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row can be dragged unless a subclass says otherwise.
     */
    public boolean isItemDraggable(int position) {
        return true;
    }

    /**
     * Whether the dragged row may move from one position to the other; always true here.
     */
    public boolean exchangeable(int from, int to) {
        return true;
    }

    public void setInvisiblePosition(int position) {
        this.invisiblePosition = position;
    }

    public int getInvisiblePosition() {
        return invisiblePosition;
    }

    public void copyList() {
        copy = new ArrayList<T>(list);
    }

    /**
     * Moves the item at from to to in the copy.
     */
    public void exchangeCopy(int from, int to) {
        T item = copy.remove(from);
        copy.add(to, item);
    }

    /**
     * Writes the copy back into the list.
     */
    public void pastList() {
        list.clear();
        list.addAll(copy);
    }

    public void setOnDrag(boolean onDrag) {
        this.onDrag = onDrag;
    }

    public boolean isOnDrag() {
        return onDrag;
    }

    public void showDropItem(boolean show) {
        this.showDropItem = show;
    }

    public boolean isShowDropItem() {
        return showDropItem;
    }

    public void setDragMode(boolean inDragMode) {
        this.inDragMode = inDragMode;
        notifyDataSetChanged();
    }

    public boolean isInDragMode() {
        return inDragMode;
    }
}
