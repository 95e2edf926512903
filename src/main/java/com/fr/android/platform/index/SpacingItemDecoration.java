package com.fr.android.platform.index;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same gap on every side of each item, so two neighbours end up twice the spacing apart
 * and the grid keeps a single spacing at its outer edges.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private Spacing spacing;

    public SpacingItemDecoration(Spacing spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing.space, spacing.space, spacing.space, spacing.space);
    }

    public static class Spacing {
        private int space;

        public Spacing(int space) {
            this.space = space;
        }
    }
}
