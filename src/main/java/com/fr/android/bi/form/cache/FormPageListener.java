/*
 * Declares jumping to a widget by section and widget index, and reading the current tab and index.
 */
package com.fr.android.bi.form.cache;

public interface FormPageListener {

    void gotoWidget(int sectionIndex, int widgetIndex);

    int getCurrentTab();

    int getCurrentIndex();
}
