/*
 * Contract for fit containers: add a child, take a scroll listener, select a widget index.
 */
package com.fr.android.ui.layout.core;

import com.fr.android.ui.layout.LayoutScrollListener;

public interface CoreFitInterface<T> {

    void setScrollListener(LayoutScrollListener scrollListener);

    void addFitWidget(T child);

    void changeChosenID(int chosenWidgetID);
}
