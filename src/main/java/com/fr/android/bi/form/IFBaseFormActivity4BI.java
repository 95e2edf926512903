/*
 * Base activity for BI form screens: it initializes the widget cache on every creation and
 * releases it in onDestroy, and it builds the view in createView, either at once on a fresh start
 * or after a saved session is closed on restore. createView reads the "node" and "toCheckVersion"
 * extras, applies orientation, asks the subclass for its content UI and registers per-instance
 * refresh and close receivers. Receivers registered through registerReceiver are recorded so
 * finish can unregister them, after it cancels this activity's HTTP requests and closes the
 * subclass's session. onSaveInstanceState stores the session ID and intent extras that
 * onRestoreInstanceState turns back into the intent.
 */
package com.fr.android.bi.form;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.fr.android.bi.form.cache.WidgetCacheManager;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.common.IFDialogActivity;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.api.SessionApi;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFMainPageAbstract;
import com.fr.android.platform.utils.IFAppManager;
import com.fr.android.platform.utils.IFTestHelper;
import com.fr.android.platform.utils.http.HttpUtil;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IMEUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class IFBaseFormActivity4BI extends IFDialogActivity {
    /**
     * Entry node read from the "node" extra in createView; null when the intent has none, and
     * replaceable through setNode.
     */
    private IFEntryNode node;
    /**
     * Every receiver passed to this activity's registerReceiver; finish unregisters them all and
     * empties the list.
     */
    private List<BroadcastReceiver> usesReceiver = new ArrayList<BroadcastReceiver>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WidgetCacheManager.getInstance().init(this);
        // With a saved state the view is not built here; onRestoreInstanceState builds it once the
        // old session is closed.
        if (savedInstanceState == null) {
            createView();
        }
    }

    private void createView() {
        node = getIntent().getParcelableExtra("node");
        // An absent node is reported to the timer as an empty name rather than null.
        IFTestHelper.startTotal(node == null ? "" : node.getText());
        initActivityOrientation();
        initViewContentUI();
        boolean toCheckVersion = getIntent().getBooleanExtra("toCheckVersion", false);
        // The version check runs only when the intent asks for it and a home page URL is stored.
        if (toCheckVersion && IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
            IFMainPageAbstract.dealNewVersion(this);
        }
        // 注册一个receiver用于触发view的刷新
        IFBroadCastManager.register(this, "refresh_view" + toString(), new IFBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context != null) {
                    doRefresh();
                }
            }
        });
        // 注册一个receiver用于关闭当前页面
        IFBroadCastManager.register(this, "close_tab" + toString(), new IFBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context != null) {
                    finish();
                }
            }
        });

    }

    /**
     * Supplied by subclasses; finish closes this session and onSaveInstanceState stores it under
     * "sessionID".
     */
    protected abstract String getSessionID();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The content UI is rebuilt so the layout matches the new configuration.
        initViewContentUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IMEUtils.hide(this, getWindow().getDecorView());
    }

    // 页面每使用一个receiver，就保存下来,在finish中进行反注册
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (usesReceiver != null) {
            usesReceiver.add(receiver);
        }
        return super.registerReceiver(receiver, filter);
    }


    protected abstract void initViewContentUI();

    /**
     * Pads are forced to landscape while other devices keep their declared orientation; the
     * transparent window format applies to both.
     */
    protected void initActivityOrientation() {
        if (IFDeviceUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 设置窗口为透明格式
        getWindow().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WidgetCacheManager.getInstance().release();
    }

    @Override
    public void finish() {
        // Pending requests are cancelled before the session is closed; the null callback means the
        // close result is not acted on.
        HttpUtil.cancelRequests(this);
        SessionApi.getInstance().closeSessionID(getSessionID(), null);
        // 在页面的finish中反注册页面自定义的receiver
        if (usesReceiver != null) {
            for (BroadcastReceiver receiver : usesReceiver) {
                IFBroadCastManager.unregister(this, receiver);
            }
            // Clearing stops a second finish call from unregistering the same receivers again.
            usesReceiver.clear();
        }
        super.finish();
    }

    /**
     * 刷新页面，子类按需重写
     */
    public void doRefresh() {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        IFAppManager.restoreInstanceState(this, savedInstanceState);

        // The saved bundle replaces the intent, so createView reads the same "node" and
        // "toCheckVersion" values that onSaveInstanceState copied from the old intent.
        Intent newIntent = new Intent();
        String sessionID = null;
        if (savedInstanceState != null) {
            newIntent.putExtras(savedInstanceState);
            sessionID = savedInstanceState.getString("sessionID");
        }
        setIntent(newIntent);
        if (IFStringUtils.isEmpty(sessionID)) {
            createView();
        } else {
            // The view is built in both outcomes, so a failed session close never leaves the
            // screen empty.
            SessionApi.getInstance().closeSessionID(sessionID, new SessionApi.SessionCallback() {
                public void onSuccess() {
                    createView();
                }

                public void onFail() {
                    createView();
                }
            });
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IFAppManager.saveInstanceState(this, outState);
        outState.putString("sessionID", getSessionID());
        // Copying the intent extras lets onRestoreInstanceState rebuild an equivalent intent from
        // this bundle.
        outState.putAll(getIntent().getExtras());
    }

    public IFEntryNode getNode() {
        return node;
    }

    public void setNode(IFEntryNode node) {
        this.node = node;
    }
}
