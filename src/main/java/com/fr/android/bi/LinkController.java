/*
 * Opens one content node in an embedded browser page. The node arrives as a JSON string in the
 * "node" intent extra, supplying the action bar title and either a report id or a raw address. The
 * address is normalised to an absolute URL, the current server's session cookie is copied into the
 * WebView cookie store, and then the page loads. A progress bar view stays up until the page
 * reports full progress or the node cannot be parsed. The home arrow and the back key both close
 * the screen with a slide-out animation.
 */
package com.fr.android.bi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.bi.widget.FRHudView;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkController extends Activity {
    /**
     * The full-load value reported to onProgressChanged; the progress view is hidden only on this
     * exact value.
     */
    public static final int PROGRESS = 100;

    /**
     * Only this value is tested; every other type, including 3, takes the branch that reads the
     * node's "url" field.
     */
    public static final int FINE_BI_SUB_NODE_TYPE_FR = 2;
    public static final int FINE_BI_SUB_NODE_TYPE_URL = 3;

    private WebView webView;
    private FRHudView hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any page loads so that CookieSyncManager.getInstance() in synCookies has
        // an instance to return.
        CookieSyncManager.createInstance(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(IFResourceUtil.getLayoutId(this, "link"));

        hud = (FRHudView) findViewById(IFResourceUtil.getId(this, "hud"));
        webView = (WebView) findViewById(IFResourceUtil.getId(this, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps clicked links inside this WebView instead of handing them to another app;
        // returning true marks the load as already handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == PROGRESS) {
                    hud.setVisibility(View.GONE);
                }
            }
        });
        try {
            String nodeString = getIntent().getStringExtra("node");
            JSONObject node = new JSONObject(nodeString);
            getActionBar().setTitle(node.getString("text"));
            String url;
            if (node.getInt("type") == FINE_BI_SUB_NODE_TYPE_FR) {
                // A report node becomes an entry address on the current server built from its
                // "id", so it needs no "url" field.
                url = FineBIHelper.appendUrlToCurrentServerUrl("?op=fs_main&cmd=entry_report&id=" + node.getString("id"));
            } else {
                url = node.getString("url");
                if (!url.toUpperCase().startsWith("HTTP")) {
                    if (url.startsWith("?")) {
                        url = FineBIHelper.appendUrlToCurrentServerUrl(url);
                    } else {
                        url = "http://" + url;
                    }
                }
            }
            // The cookie has to be in place before loadUrl so that the first request already
            // carries the session.
            synCookies(this, url);
            webView.loadUrl(url);
        } catch (JSONException e) {
            // Any missing "text", "type", "id" or "url" key lands here, so nothing loads; hiding
            // the progress view keeps it from spinning forever.
            IFLogger.error(e.getMessage());
            hud.setVisibility(View.GONE);
        }
    }

	/**
	 * Uses appendUrlToCurrentServerUrl("") as the server's base prefix; a URL outside that prefix,
	 * or null, gets no cookie, and sync() pushes the stored cookie to the WebView.
	 */
	public static void synCookies(Context context, String url) {
        if (url == null) {
            return;
        }
        // The session cookie is set only for URLs that start with the current server's base URL.
        if (url.startsWith(FineBIHelper.appendUrlToCurrentServerUrl(""))) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, FineBIHelper.currentServerInfor().getCookie());
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow goes through onBackPressed so it plays the same slide animation as
            // the back key; the superclass result is still returned afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed() has started finishing the activity, so these
        // animations replace the default exit transition.
        overridePendingTransition(IFResourceUtil.getAnimId(this, "push_right_in"),
                IFResourceUtil.getAnimId(this, "push_right_out"));
    }
}
