// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

/**
 * A text on a filled box, centred on a point.
 */
final class Text extends Overlay {
    final String text;
    final int fontColor;
    final int bgColor;
    final int fontSize;
    final Typeface typeface;

    Text(LatLng position, int zIndex, String text, int fontColor, int bgColor, int fontSize, Typeface typeface) {
        super(position, zIndex);
        this.text = text;
        this.fontColor = fontColor;
        this.bgColor = bgColor;
        this.fontSize = fontSize;
        this.typeface = typeface;
    }
}
