/*
 * Callback reporting the index of the selected headline.
 */
package com.fr.android.platform.index;

public interface OnHeadLineSelectedListener {
    void onItemSelected(int position);
}
