package com.fr.android.form;

import android.content.Context;

import com.fr.android.platform.data.bean.IFEntryNode;

import java.util.Map;

/**
 * Form content on a pad. It is always built and loaded afresh.
 */
public class IFFormContentUI4Pad extends IFFormContentUI {

    public IFFormContentUI4Pad(Context context, IFEntryNode node, String uiTitle, Map<String, String> parameters) {
        super(context, uiTitle);
        this.node = node;
        this.parameters = parameters;
        initRootPaneAndTitleActionBar(context);
        preLoad4FSID();
    }

    /**
     * The URL and parameters are set before preLoad4Url runs, because overrides of it read both.
     */
    public IFFormContentUI4Pad(Context context, String url, String uiTitle, Map<String, String> parameters) {
        super(context, uiTitle);
        this.url = url;
        this.parameters = parameters;
        initRootPaneAndTitleActionBar(context);
        preLoad4Url();
    }
}
