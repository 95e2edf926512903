package com.fr.android.parameter.utils;

/**
 * Callback run after a choice is made in an editor; it carries no data.
 */
public interface ChooseListener {
    void doAfterChoose();
}
