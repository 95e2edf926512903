package com.fr.android.report;

/**
 * Tells whether a vertically scrolling view sits at its top edge.
 */
public interface IFVerticalScrollStatusListener {

    boolean isScroll2Start();
}
