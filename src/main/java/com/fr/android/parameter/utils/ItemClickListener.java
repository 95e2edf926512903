package com.fr.android.parameter.utils;

/**
 * Click callback of an editor item, with no arguments.
 */
public interface ItemClickListener {
    void doWhenClicked();
}
