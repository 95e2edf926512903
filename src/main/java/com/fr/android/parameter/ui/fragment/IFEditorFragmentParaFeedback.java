/*
 * Parameter-panel feedback fragment that keeps the inherited write-back and cancel behaviour.
 */
package com.fr.android.parameter.ui.fragment;

public class IFEditorFragmentParaFeedback extends  IFEditorFragmentFeedback {
}
