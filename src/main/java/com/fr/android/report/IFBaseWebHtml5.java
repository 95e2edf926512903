/*
 * Abstract web view that creates and binds its own IFH5JSBridge and registers a "hyperLinkHandler"
 * message handler, so an H5 page can ask the app to open a hyperlink by url and name. loadBack
 * loads a url only when it is non-empty. release removes the "JSBridge" JavaScript interface
 * before destroying the view.
 */
package com.fr.android.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;

import com.fr.android.base.IFBaseWebView;
import com.fr.android.chart.IFWebViewInterface;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.script.IFHyperlink4Internet;

import org.json.JSONObject;

public abstract class IFBaseWebHtml5 extends IFBaseWebView implements IFWebViewInterface {
    private IFH5JSBridge bridge;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public IFBaseWebHtml5(Context context) {
        super(context);
        bridge = new IFH5JSBridge();
        // Binding comes before handler registration, so the handler is registered on a bridge
        // already attached to this view.
        bridge.bind(this);
        // 指定h5添加的跳转事件
        bridge.registerH5MessageHandler("hyperLinkHandler", new IFH5MessageHandler() {
            @Override
            void handleMessage(@Nullable JSONObject data) {
                if (data != null){
                    String url = data.optString("url");
                    String name = data.optString("name");
                    // optString gives an empty string, not null, for a missing key, so an absent
                    // url or name is still passed on as "".
                    if (url != null && name != null){
                        IFHyperlink4Internet.doHyperlinkWithUrl(url, name, null, IFBaseWebHtml5.this.getContext(), false);
                    }
                }
            }
        });
    }

    public IFH5JSBridge getJSBridge() {
        return this.bridge;
    }

    @Override
    public void loadBack(String url) {
        // A null or empty url is ignored and the current page stays loaded.
        if (!IFStringUtils.isEmpty(url)) {
            this.loadUrl(url);
        }
    }

    @Override
    public void release() {
        // The bridge's JavaScript interface is detached first; the view cannot be used after
        // destroy().
        removeJavascriptInterface("JSBridge");
        destroy();
    }
}
