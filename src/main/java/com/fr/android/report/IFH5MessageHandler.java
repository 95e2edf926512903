/*
 * Base for bridge handlers; onUiThread, true by default, makes IFH5JSBridge post handleMessage to
 * its WebView.
 */
package com.fr.android.report;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public abstract class IFH5MessageHandler {
    private boolean onUiThread = true;

    public IFH5MessageHandler() {
        this.onUiThread = true;
    }

    public void setOnUiThread(boolean onUiThread) {
        this.onUiThread = onUiThread;
    }

    public boolean isOnUiThread() {
        return this.onUiThread;
    }

    /**
     * data is null when the message lacked it.
     */
    abstract void handleMessage(@Nullable JSONObject data);
}
