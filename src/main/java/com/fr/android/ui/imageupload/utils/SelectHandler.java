package com.fr.android.ui.imageupload.utils;

/**
 * Told by ImageGridAdapter after every change of the selected images.
 */
public interface SelectHandler {
    void syncSelectedNum();
}
