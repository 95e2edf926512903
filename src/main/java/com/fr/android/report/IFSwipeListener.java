package com.fr.android.report;

/**
 * Page turning by swipe, and leaving the report.
 */
public interface IFSwipeListener {

    void gotoNextPage();

    void gotoLastPage();

    void leave();
}
