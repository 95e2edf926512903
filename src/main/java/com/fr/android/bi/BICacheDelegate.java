/*
 * Caches BI entry nodes for offline use: the cache method passes the node and download callback
 * straight to the default caching.
 */
package com.fr.android.bi;

import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.settings.offline.IFOfflineUtils;

public class BICacheDelegate extends IFOfflineUtils.DefaultCacheDelegate {


    /**
     * 缓存、下载
     */
    public void cache(IFEntryNode nodeData, IFOfflineUtils.IFDownloadCallback callback) {
        super.cache(nodeData, callback);
    }


}
