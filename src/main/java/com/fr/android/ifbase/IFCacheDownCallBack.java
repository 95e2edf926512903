package com.fr.android.ifbase;

import java.util.List;

/**
 * Called once a batch of offline downloads has ended.
 */
public interface IFCacheDownCallBack {

    /**
     * @param failedPaths the paths of the entries that could not be downloaded; empty when all
     *                    succeeded
     */
    void complete(List<String> failedPaths);
}
