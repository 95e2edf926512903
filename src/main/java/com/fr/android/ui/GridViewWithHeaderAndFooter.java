package com.fr.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with footer rows: each footer view spans a whole row below the items. The adapter
 * given to setAdapter is wrapped so the last item row is padded with empty cells and every footer
 * takes one full row (the footer in its first cell, stretched over the grid's width, and invisible
 * fillers in the other cells).
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> footerViews = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    /**
     * Call before setAdapter; footers added later show with the next setAdapter.
     */
    public void addFooterView(View view) {
        footerViews.add(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old instanceof FooterViewGridAdapter) {
            ((FooterViewGridAdapter) old).release();
        }
        if (adapter != null && !footerViews.isEmpty()) {
            super.setAdapter(new FooterViewGridAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    private int getColumns() {
        return Math.max(1, getNumColumns());
    }

    private class FooterViewGridAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        private final DataSetObserver observer;

        FooterViewGridAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
            adapter.registerDataSetObserver(observer);
        }

        private void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        /**
         * Item count rounded up to whole rows.
         */
        private int getItemCells() {
            int columns = getColumns();
            return (adapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            return getItemCells() + footerViews.size() * getColumns();
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Fillers and footers are never recycled.
            return position < adapter.getCount() ? adapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            // GridView starts the next row below the last cell of a row, so every filler must be
            // as tall as the cells beside it.
            int offset = position - getItemCells();
            if (offset < 0) {
                // Empty cells after the last item: an invisible copy of the last item.
                View filler = adapter.getView(adapter.getCount() - 1, null, parent);
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            final View footer = footerViews.get(offset / getColumns());
            if (offset % getColumns() == 0) {
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                FullWidthLayout container = new FullWidthLayout(parent.getContext());
                container.addView(footer);
                return container;
            }
            // The footer's cell is made and measured first, as a row is filled from left to right.
            View filler = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), footer.getMeasuredHeight());
                }
            };
            filler.setVisibility(View.INVISIBLE);
            return filler;
        }
    }

    /**
     * Measures to the grid's full inner width, so a footer in the first column spans the row.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
