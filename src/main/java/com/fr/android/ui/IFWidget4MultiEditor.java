package com.fr.android.ui;

/**
 * Marks a parameter widget that is edited in the multi-value editor.
 */
public interface IFWidget4MultiEditor {
}
