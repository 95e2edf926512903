/*
 * Links a WebView page to native code in both directions. bind enables JavaScript and exposes this
 * object to the page as JSBridge. The page then calls H5MessageHandler with a JSON string whose
 * type picks a registered IFH5MessageHandler, and sendAppMessage calls JSBridge.AppMessageHandler
 * in the page. bind must come first, because registering, receiving and sending all throw while no
 * WebView is bound.
 */
package com.fr.android.report;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fr.android.script.IFHyperlink4Internet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFH5JSBridge {
    private static final String TAG = "IFH5JSBridge";
    private static final String JS_OBJECT_NAME = "JSBridge";
    private WebView client;
    /**
     * Handlers are keyed by message type, and registering the same type again replaces the earlier
     * handler.
     */
    private Map<String,IFH5MessageHandler> registry;

    public IFH5JSBridge(){
        this.registry = new HashMap<>();
    }

    /**
     * Should called after acquiring a WebView successfully
     *
     * @param client a WebView used to receive h5 web page
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void bind(@NonNull WebView client) {
        // A bridge serves one WebView, so a second bind throws.
        if (this.client != null) {
            throw new IllegalStateException("JSBridge has already been bound with a WebView");
        }
        this.client = client;
        client.getSettings().setJavaScriptEnabled(true);
        client.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        client.addJavascriptInterface(this, JS_OBJECT_NAME);
    }

    /**
     * Register a receiver to handler message received from h5 web page with the matching type,
     * specifying that via UI thread or not.
     * The receiver registered would only be notified when the message assigned is received.
     *
     * @param type type of the message
     * @param receiver the receiver used to handle the message
     *
     * @see IFH5MessageHandler
     */
    public void registerH5MessageHandler(String type, IFH5MessageHandler receiver) {
        if (client == null) {
            throw new IllegalStateException("JsBridge doesn't be bound with any WebView");
        }
        registry.put(type, receiver);
    }

    /**
     * Called by the page. A JSON parse failure or a data field that is not an object is printed
     * and dropped. A missing type becomes null, which equalsIgnoreCase never matches. Example:
     * {"type":"close","data":{"x":1}} reaches a handler registered as CLOSE with {"x":1}.
     */
    @JavascriptInterface
    public void H5MessageHandler(String action) {
        if (client == null) {
            throw new IllegalStateException("JsBridge doesn't be bound with any WebView");
        }
        Log.d(TAG, "H5MessageHandler() called with: action = [" + action + "]");
        String type;
        JSONObject data = null;
        try {
            JSONObject actionReceived = new JSONObject(action);
            type = actionReceived.has("type") ? actionReceived.getString("type") : null;
            if (actionReceived.has("data")) {
                data = actionReceived.getJSONObject("data");
            }
            // Matching ignores case and stops at the first hit, so among keys that differ only in
            // case, HashMap iteration order decides which one is chosen.
            for (final Map.Entry<String, IFH5MessageHandler> entry : registry.entrySet()) {
                String t = entry.getKey();
                if (t.equalsIgnoreCase(type)) {
                    final IFH5MessageHandler handler = entry.getValue();
                    final JSONObject d = data;
                    // JavascriptInterface calls arrive off the UI thread, so handlers that need
                    // the UI thread are posted to the WebView.
                    if (handler.isOnUiThread()) {
                        client.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.handleMessage(d);
                            }
                        });
                    } else {
                        handler.handleMessage(d);
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendAppMessage(String type) {
        if (client == null) {
            throw new IllegalStateException("JsBridge doesn't be bound with any WebView");
        }
        JSONObject action = new JSONObject();
        try {
            action.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: type refresh runs JSBridge.AppMessageHandler({"type":"refresh"}) in the page.
        client.loadUrl("javascript: " + JS_OBJECT_NAME + ".AppMessageHandler(" + action + ")");
    }

    /**
     * Ignored when no WebView is bound; otherwise the link opens on the WebView's thread through
     * IFHyperlink4Internet.
     */
    @JavascriptInterface
    public void handleHyperLink(final String h5Path, final String name) {
        if (this.client != null) {
            this.client.post(new Runnable() {

                @Override
                public void run() {
                    if (client.getContext() != null) {
                        IFHyperlink4Internet.doHyperlinkWithUrl(h5Path, name, null, client.getContext(), false);
                    }
                }
            });
        }
    }
}
