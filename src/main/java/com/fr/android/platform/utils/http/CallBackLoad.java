/*
 * Callback for a load: load receives the value, and loadFail receives an error message.
 */
package com.fr.android.platform.utils.http;

public interface CallBackLoad<T> {
    public void load(T var);

    public void loadFail(String err);
}
