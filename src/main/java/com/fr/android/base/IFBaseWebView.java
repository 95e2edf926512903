package com.fr.android.base;

import android.content.Context;
import android.webkit.WebView;

/**
 * The app's base WebView; report HTML5 pages, HTML cells and web pages derive from it. A subclass
 * sets its own settings in initSelfSpecialAttr, which the constructor calls last.
 */
public class IFBaseWebView extends WebView {

    public IFBaseWebView(Context context) {
        super(context);
        initSelfSpecialAttr();
    }

    protected void initSelfSpecialAttr() {
    }
}
