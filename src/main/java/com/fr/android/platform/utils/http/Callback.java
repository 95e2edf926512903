/*
 * Callback for a load: load receives the value, and loadFail reports failure without any details.
 */
package com.fr.android.platform.utils.http;

public interface Callback<T> {
    public void load(T var);

    public void loadFail();
}
