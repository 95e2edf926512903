/*
 * Handles success, failure with a message, and cancellation; it does not extend Callback, so it
 * cannot be passed where Callback is expected.
 */
package com.fr.android.platform.utils.http;

public interface CallbackWithCancelFailString<T> {
    public void load(T var);

    public void loadFail(String s);

    public void loadCancel();
}
