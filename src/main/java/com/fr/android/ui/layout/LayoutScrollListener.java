package com.fr.android.ui.layout;

/**
 * Listener that a form layout hands to its renderer (CoreFitInterface.setScrollListener) to be
 * told about scrolling of the widget area. The current renderers accept it and call nothing on it.
 */
public interface LayoutScrollListener {
}
