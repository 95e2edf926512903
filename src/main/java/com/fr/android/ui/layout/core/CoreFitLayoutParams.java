/*
 * Layout params that add an absolute origin (x, y), a type tag and an extra height, changeHeight,
 * to the standard width and height. The pad layouts in this package place each child at this box,
 * push later children down by changeHeight, and hit-test taps against the box.
 */
package com.fr.android.ui.layout.core;

import android.view.ViewGroup;

public class CoreFitLayoutParams extends ViewGroup.LayoutParams {
    private int x;
    private int y;

    private int changeHeight;
    private int chooseHeight;

    private String type;
    public CoreFitLayoutParams(String type, int width, int height) {
        super(width, height);
        this.type = type;
    }
    public CoreFitLayoutParams(String type, int x, int y, int width, int height) {
        super(width, height);
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public CoreFitLayoutParams(String type, int x, int y, int width, int height, int changeHeight) {
        super(width, height);
        this.type = type;
        this.x = x;
        this.y = y;
        this.changeHeight = changeHeight;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getChangeHeight() {
        return changeHeight;
    }

    public void setChangeHeight(int changeHeight) {
        this.changeHeight = changeHeight;
    }

    /**
     * Bounds are strict, so a point lying exactly on any edge is outside. Example: with x=10 and
     * width=100, x=50 is inside, but x=10 and x=110 are not.
     */
    public boolean isContains(float x, float y){
        if((x>this.x&&x<this.x+width)&&(y>this.y&&y<this.y+height))
            return true;
        return false;
    }
}
