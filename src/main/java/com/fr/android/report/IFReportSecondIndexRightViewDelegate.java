/*
 * Builds the right-hand content of the second-level index for any entry, choosing the view by the
 * entry URL. A ".cpt" URL gets a pad report view and a ".frm" URL a pad form view. Any other URL
 * gets a full-size white web view with JavaScript enabled.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fr.android.base.IFBaseWebView;
import com.fr.android.form.IFFormContentUI4PadRightView;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;

public class IFReportSecondIndexRightViewDelegate implements IFFormRouter.SecondIndexRightViewDelegate {
    @Override
    public String getKey() {
        return "IFReportSecondIndexRightViewDelegate";
    }

    @Override
    public boolean accept(IFEntryNode entryNode) {
        // Every entry is accepted, so this delegate can handle any node it is asked about.
        return true;
    }

    @Override
    public void onAddToRightView(@NonNull Context context, @NonNull ViewGroup parent, @NonNull IFEntryNode entryNode) {
        String url = entryNode.getUrl();

        // ".cpt" is checked first, so a URL that contains both endings is shown as a report.
        if(url.contains(".cpt")){
            IFReportContentUI4PadRightView report = new IFReportContentUI4PadRightView(context, url, null);
            parent.addView(report);
        }else if (url.contains(".frm")){
            IFFormContentUI4PadRightView formContent = new IFFormContentUI4PadRightView(context, url, null);
            parent.addView(formContent);
        }
        else {
            IFBaseWebView webView = new IFBaseWebView(context);
            webView.loadUrl(url);
            webView.setBackgroundColor(Color.WHITE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            // Returning true after loading the target in the same view keeps link navigation
            // inside this web view instead of handing it to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 返回true,由当前webView自己加载新的跳转地址
                    view.loadUrl(url);
                    return true;
                }
            });
            parent.addView(webView);
        }
    }
}
