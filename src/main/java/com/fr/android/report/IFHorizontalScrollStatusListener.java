package com.fr.android.report;

/**
 * Tells whether a horizontally scrolling view sits at its left or right edge.
 */
public interface IFHorizontalScrollStatusListener {

    boolean isScroll2End();

    boolean isScroll2Start();
}
