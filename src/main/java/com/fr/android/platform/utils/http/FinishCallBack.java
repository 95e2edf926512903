/*
 * Adds a failure overload with a message and throwable; implementers must also provide the
 * no-argument loadFail from Callback.
 */
package com.fr.android.platform.utils.http;

public interface FinishCallBack<T> extends Callback<T> {
    public void loadFail(String err, Throwable throwable);
}
