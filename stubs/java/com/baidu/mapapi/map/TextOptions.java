// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

import android.graphics.Color;
import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

/**
 * Black 12 px text on no background unless set otherwise.
 */
public final class TextOptions extends OverlayOptions {
    private LatLng position;
    private String text;
    private int fontColor = Color.BLACK;
    private int bgColor = Color.TRANSPARENT;
    private int fontSize = 12;
    private Typeface typeface;
    private int zIndex;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions fontColor(int color) {
        this.fontColor = color;
        return this;
    }

    public TextOptions bgColor(int color) {
        this.bgColor = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        this.fontSize = size;
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay getOverlay() {
        return new Text(position, zIndex, text, fontColor, bgColor, fontSize, typeface);
    }
}
