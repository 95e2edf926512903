/*
 * Callback with one hook, doAfterFilter, which takes no arguments and returns nothing.
 */
package com.fr.android.bi.parameter.widgetattach;

public interface IFParaAttacherFilter {
    void doAfterFilter();
}
