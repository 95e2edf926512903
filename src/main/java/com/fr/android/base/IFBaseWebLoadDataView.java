/*
 * Web view whose loadUrl runs the string as JavaScript through evaluateJavascript on KitKat and
 * later, and loads it normally on older versions.
 */
package com.fr.android.base;

import android.content.Context;
import android.os.Build;

abstract public class IFBaseWebLoadDataView extends IFBaseWebView{

    public IFBaseWebLoadDataView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(url, null);
        } else {
            super.loadUrl(url);
        }
    }
}
