/*
 * Places children in border regions. North and south span the full width at the top and bottom,
 * east and west fill the height between them at the sides, and anything else fills the remaining
 * centre. Layout makes two passes over the children: the first collects edge sizes and the second
 * positions each child against them.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CoreBorderLayout extends ViewGroup{

    public CoreBorderLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container takes the full sizes its parent spec offers, whatever its children need,
        // and measures each child with that same spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec,heightMeasureSpec);



        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Edge sizes come from the children's LayoutParams width and height, not from their
        // measured size, so edge children need explicit pixel sizes. If a region appears twice,
        // the later child's size wins.
        int topHeight = 0;
        int bottomHeight = 0;
        int eastWidth = 0;
        int westWidth = 0;

        int count = getChildCount();

        for (int j = 0; j < count; j++) {
            View widget = getChildAt(j);
            // A null child or null params stops the whole pass, so later children are left
            // unplaced.
            if (widget == null) {
                return;
            }
            // Every child must carry CoreBorderLayout.LayoutParams, otherwise this cast throws.
            LayoutParams layoutParams = (LayoutParams) widget.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            String region = layoutParams.getRegion();
            if (LayoutParams.NORTH.equals(region)) {
                topHeight = layoutParams.height;
            } else if (LayoutParams.SOUTH.equals(region)) {
                bottomHeight = layoutParams.height;
            } else if (LayoutParams.EAST.equals(region)) {
                eastWidth = layoutParams.width;
            } else if (LayoutParams.WEST.equals(region)) {
                westWidth = layoutParams.width;
            }
        }

        for (int j = 0; j < count; j++) {
            View widget = getChildAt(j);
            if (widget == null) {
                return;
            }
            LayoutParams layoutParams = (LayoutParams) widget.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            String region = layoutParams.getRegion();


            // Coordinates are relative to this view. Example: a 1000x800 view with north 100,
            // south 50, west 200 and east 150 puts the centre at (200,100)-(850,750).
            if (LayoutParams.NORTH.equals(region)) {
                widget.layout(0, 0, right - left, topHeight);
            } else if (LayoutParams.SOUTH.equals(region)) {
                widget.layout(0, bottom - top - bottomHeight, right - left, bottom - top);
            } else if (LayoutParams.EAST.equals(region)) {
                widget.layout(right - left - eastWidth, topHeight, right - left, bottom - top - bottomHeight);
            } else if (LayoutParams.WEST.equals(region)) {
                widget.layout(0, topHeight, westWidth, bottom - top - bottomHeight);
            } else {
                // A child whose region is null, CENETR or unrecognised lands in the centre.
                widget.layout(westWidth, topHeight, right - left - eastWidth, bottom - top - bottomHeight);
            }

            System.out.println("width=" + widget.getWidth() +";height="+widget.getHeight());
        }
    }


    public static final class LayoutParams extends ViewGroup.LayoutParams {

        public static final String NORTH = "north";
        public static final String SOUTH = "south";
        public static final String EAST = "east";
        public static final String WEST = "west";
        public static final String CENETR = "center";

        private String region;

        public LayoutParams(String region, int width, int height) {
            super(width, height);
            this.region = region;
        }

        public String getRegion() {
            return region;
        }
    }
}
