/*
 * Builds phone form content from an entry node or a URL, optionally given the view cache kept from
 * before a rotation. Each constructor stores the node or URL and the parameters, builds the root
 * pane and title bar, and then starts a load.
 */
package com.fr.android.form;

import android.content.Context;

import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.report.IFBaseViewCacheValue;

import java.util.Map;

/**
 * Form content on a phone. After a rotation it is built again with the old view cache, so the
 * cached content is shown again instead of being loaded.
 */
public class IFFormContentUI4Phone extends IFFormContentUI {

    public IFFormContentUI4Phone(Context context, IFEntryNode node, String uiTitle, Map<String, String> parameters) {
        this(context, node, uiTitle, parameters, null);
    }

    public IFFormContentUI4Phone(Context context, IFEntryNode node, String uiTitle, Map<String, String> parameters,
                                 IFBaseViewCacheValue baseViewCacheValue) {
        super(context, uiTitle, baseViewCacheValue);
        this.node = node;
        this.parameters = parameters;
        // The node and parameters are assigned before the pane is built and the load starts, so
        // both steps can read them.
        initRootPaneAndTitleActionBar(context);
        preLoad4FSID();
    }

    public IFFormContentUI4Phone(Context context, String url, String uiTitle, Map<String, String> parameters) {
        this(context, url, uiTitle, parameters, null);
    }

    public IFFormContentUI4Phone(Context context, String url, String uiTitle, Map<String, String> parameters,
                                 IFBaseViewCacheValue baseViewCacheValue) {
        super(context, uiTitle, baseViewCacheValue);
        this.url = url;
        this.parameters = parameters;
        initRootPaneAndTitleActionBar(context);
        // With cached page data and no parameter or page pane showing, this takes the same loader
        // as the node constructors, preLoad4FSID; otherwise preLoad4Url loads from the URL.
        if (getCachePageShowData() != null && !isNowPrameterOrPageUI) {
            preLoad4FSID();
        } else {
            preLoad4Url();
        }
    }
}
