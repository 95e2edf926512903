/*
 * A callback that IFRectCheckbox calls after each click that toggles an enabled box.
 */
package com.fr.android.platform.ui;

public interface IFSingleTabListener {

    void singleTab();
}
