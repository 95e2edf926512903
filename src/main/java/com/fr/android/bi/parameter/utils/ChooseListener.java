/*
 * Callback with no arguments, run after a choice is made.
 */
package com.fr.android.bi.parameter.utils;

public interface ChooseListener {
    void doAfterChoose();
}
