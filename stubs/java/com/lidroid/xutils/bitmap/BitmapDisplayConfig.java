// Stand-in for the xUtils SDK, which no package registry serves: only the members this app calls.
package com.lidroid.xutils.bitmap;

/**
 * How a bitmap is displayed: it is decoded no larger than the maximum size.
 */
public class BitmapDisplayConfig {
    private int bitmapMaxWidth;
    private int bitmapMaxHeight;

    public int getBitmapMaxWidth() {
        return bitmapMaxWidth;
    }

    public int getBitmapMaxHeight() {
        return bitmapMaxHeight;
    }

    public void setBitmapMaxSize(int maxWidth, int maxHeight) {
        this.bitmapMaxWidth = maxWidth;
        this.bitmapMaxHeight = maxHeight;
    }
}
