/*
 * Lets callers show and hide a screen's waiting dialog without knowing its activity class.
 */
package com.fr.android.platform.common;

public interface IFDialogListener {
    public void showWaitingDialog();

    public void hideWaitingDialog();

}
