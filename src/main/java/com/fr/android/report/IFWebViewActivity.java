package com.fr.android.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fr.android.base.IFBaseWebView;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.index.IFFormRouter;

/**
 * In-app browser for links that are neither reports nor forms. Extras: "url", "title", and for a
 * POST "web_post" = true with the form-encoded "web_post_parameter".
 */
public class IFWebViewActivity extends BaseActivity {

    private IFBaseWebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if (IFStringUtils.isNotEmpty(title)) {
            setTitle(title);
        }

        webView = new IFBaseWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links inside the page open in this view rather than in another browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setContentView(webView);

        if (IFStringUtils.isNotEmpty(url)) {
            if (intent.getBooleanExtra(IFFormRouter.WEB_POST, false)) {
                String parameters = intent.getStringExtra(IFFormRouter.WEB_POST_PARAMETER);
                webView.postUrl(url, (parameters == null ? "" : parameters).getBytes());
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Back goes to the previous page of the web view first, and closes the screen at the first page.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
