/*
 * Adds loadCancel to Callback, so one implementer can handle success, failure and cancellation.
 */
package com.fr.android.platform.utils.http;

public interface CallbackWithCancel<T> extends Callback<T> {
    public void loadCancel();
}
