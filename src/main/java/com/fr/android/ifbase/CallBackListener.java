package com.fr.android.ifbase;

/**
 * A callback without arguments, run when an operation has finished.
 */
public interface CallBackListener {

    void callBack();
}
