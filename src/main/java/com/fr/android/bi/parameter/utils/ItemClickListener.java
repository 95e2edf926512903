/*
 * Callback with no arguments, run when an item is clicked.
 */
package com.fr.android.bi.parameter.utils;

public interface ItemClickListener {
    void doWhenClicked();
}
