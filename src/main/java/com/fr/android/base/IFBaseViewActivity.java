/*
 * Abstract base activity for report screens. On first creation, or after a state restore, it
 * registers itself with the report and context managers and takes the entry node from local
 * history. It also sets the orientation, decides whether it counts as a drilled page, lets the
 * subclass build content, and listens for refresh and close broadcasts tied to this instance. A
 * configuration-change counter lets views decide whether to reuse themselves. The previous server
 * URL is kept so finish can restore it. The server session is closed on finish, and also before
 * the view is rebuilt after a restore. Receivers passed to registerReceiver are recorded and
 * unregistered in finish.
 */
package com.fr.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.chart.IFChartWebViewManager;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.common.IFDialogActivity;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFMainPageAbstract;
import com.fr.android.platform.utils.IFAppManager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFTestHelper;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.HttpUtil;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.plugin.IFLocationPlugin;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFConfigurationChangable;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class IFBaseViewActivity extends IFDialogActivity implements IFHyperLinkDynamicHandler {


    protected IFEntryNode node;

    protected String currentServerUrl;
    protected String lastServerUrl;

    protected Map<String, String> parameters;
    /**
     * Every receiver passed to registerReceiver; unregistered and emptied in finish.
     */
    private List<BroadcastReceiver> usesReceiver = new ArrayList<BroadcastReceiver>();
    /**
     * Incremented on each configuration change and compared in requestReportReuse.
     */
    private int configChangeID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // During a restore, createView is left to onRestoreInstanceState, which first closes any
        // saved session.
        if (savedInstanceState == null) {
            createView();
        }
    }

    private void createView() {
        IFReportManager.addReport(this);
        IFContextManager.registerDeviceContext(this);
        // The "node" extra is replaced by the local-history copy with the same id when one exists.
        node = getIntent().getParcelableExtra("node");
        if (node != null) {
            IFEntryNode temp = IFLocalHistory.findNodeWithID(node.getId());
            if (temp != null) {
                node = temp;
            }
        }
        IFTestHelper.startTotal(getTestViewName());
        initActivityOrientation();
        addDrilledToManager();
        // Orientation and drill status are set before initViewContentUI builds the content.
        IFContextManager.setInParaUI(false);
        initViewContentUI();

        boolean toCheckVersion = getIntent().getBooleanExtra("toCheckVersion", false);
        // The version check runs only when the intent asks for it and a home page URL is stored.
        if (toCheckVersion && IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
            IFMainPageAbstract.dealNewVersion(this);
        }

        // Channel names end with this.toString(), so each activity instance gets its own refresh
        // and close broadcasts.
        IFBroadCastManager.register(this, "refresh_view" + this.toString(), new IFBroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (context != null) {
                    doRefresh();
                }
            }

        });
        IFBroadCastManager.register(this, "close_tab" + this.toString(), new IFBroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (context != null) {
                    finish();
                }
            }

        });

    }

    public String getEntryID() {
        return node == null ? "-1" : node.getId();
    }

    protected abstract String getSessionID();

    public void doRefresh() {

    }

    protected abstract String getTestViewName();

    protected void initActivityOrientation() {
        // Pads are locked to sensor landscape; every device gets a translucent window format.
        if (IFDeviceUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Incremented first, so requestReportReuse calls made during the rebuild below compare
        // against the new id.
        configChangeID++;
        // The top fragment is popped unless parameters are being edited; the content is rebuilt
        // either way.
        if (!isEditParameterUI()) {
            restoreViewWhenConfigChange();
        }
        initViewContentUI();
    }

    /**
     * Stamps the view with the current id and returns true only when its previous stamp was
     * exactly one change behind. Example: after the third change configChangeID is 3; a view
     * stamped 2 gets true and is restamped 3, while a view stamped 1, or the same view asking
     * again, gets false. A null view gets false.
     */
    public boolean requestReportReuse(IFConfigurationChangable configurationChangable) {
        boolean isReuse = false;
        if (configurationChangable != null) {
            int orientatationID = configurationChangable.getOrientationID();
            configurationChangable.setOrientationID(configChangeID);
            if (orientatationID == configChangeID - 1) {
                isReuse = true;
            }
        }
        return isReuse;
    }

    protected boolean isEditParameterUI() {
        return false;
    }

    private void restoreViewWhenConfigChange() {
        try {
            // Exceptions from popping the back stack are logged, not rethrown.
            getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    protected void initActivityServerUrl() {
        // The previous URL is the current one if set, else the base URL; on the first call both
        // fields end up as the base URL.
        lastServerUrl = IFStringUtils.isEmpty(this.currentServerUrl) ? IFBaseFSConfig.getBaseServerURL() : this.currentServerUrl;
        currentServerUrl = IFBaseFSConfig.getBaseServerURL();
    }

    protected void initActivityServerUrlWithPath(String url) {
        lastServerUrl = IFStringUtils.isEmpty(this.currentServerUrl) ? IFBaseFSConfig.getBaseServerURL() : this.currentServerUrl;
        // The server part of url becomes the current URL, both here and in the global config.
        currentServerUrl = IFContextManager.getServerFromString(url);
        IFBaseFSConfig.setCurrentUrl(currentServerUrl);
    }

    protected void addDrilledToManager() {
    }

    /**
     * Counts as drilled unless the url contains "__replaceview__=true" (case-sensitive), the
     * hyperlink parameter __replaceview__ parses as true (Boolean.valueOf ignores case), the page
     * opened from the main menu, or it came from an OEM URL.
     */
    protected void addDrilledToManager4Path() {
        String intentUrl = getIntent().getStringExtra("url");
        boolean isDrilled = true;
        if (IFStringUtils.contains(intentUrl, "__replaceview__=true")) {
            isDrilled = false;
        }
        String replaceview = getParametersFromHyperlinkIntent().get("__replaceview__");
        if (IFStringUtils.isNotEmpty(replaceview) && Boolean.valueOf(replaceview)) {
            isDrilled = false;
        }

        boolean isMain = getIntent().getBooleanExtra("fromMainMenu", false);
        if (isMain) {
            isDrilled = false;
        }

        boolean isFromOem = getIntent().getBooleanExtra("isFromOEMUrl", false);
        if (isFromOem) {
            isDrilled = false;
        }
        if (isDrilled) {
            IFContextManager.addDrilledActivity(this);
        }
    }

    /**
     * Sends closesessionid without a callback; an empty or null session id sends nothing.
     */
    private void closeSessionid() {
        String sessionid = getSessionID();
        if (!IFStringUtils.isEmpty(sessionid)) {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("sessionID", sessionid);
            IFNetworkHelper.getStringData(IFBaseFSConfig.getBaseServerURL(), "closesessionid", "", paraMaps, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the soft keyboard after the back action.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts "onResume" with this screen's session id, which may be null.
        Intent intent = new Intent();
        intent.putExtra("sessionId", getSessionID());
        IFBroadCastManager.sendBroadCast(this, intent, "onResume");
    }

    abstract protected Map<String, String> getParametersFromHyperlinkIntent();

    @Override
    public void doHyperLinkDynamic(String action) {
    }


    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Recorded so finish can unregister it through the broadcast manager.
        if (this.usesReceiver != null) {
            this.usesReceiver.add(receiver);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        IFContextManager.removeDrilledActivity(this);
        IFReportManager.removeReport(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        HttpUtil.cancelRequests(this);
        closeSessionid();
        IFChartWebViewManager.releaseSession(getSessionID());
        if (node != null) {
        }
        if (IFStringUtils.isNotEmpty(lastServerUrl)) {
            this.currentServerUrl = lastServerUrl;
            IFBaseFSConfig.setCurrentUrl(lastServerUrl);
        }
        if (usesReceiver != null) {
            for (BroadcastReceiver receiver : usesReceiver) {
                IFBroadCastManager.unregister(this, receiver);
            }
            usesReceiver.clear();
        }
        super.finish();
    }

    abstract protected void initViewContentUI();

    /**
     * 恢复页面；若保存了sessionid，先关闭该session再重建页面
     *
     * @param savedInstanceState
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The intent is replaced by one that carries every saved extra, so createView reads node,
        // url and flags from the saved bundle.
        IFAppManager.restoreInstanceState(this, savedInstanceState);
        Intent intent = new Intent();
        String sessionID = null;
        if (savedInstanceState != null) {
            intent.putExtras(savedInstanceState);
            sessionID = savedInstanceState.getString("sessionID");
        }
        setIntent(intent);
        // With no saved session the view is rebuilt at once; otherwise the old session is closed
        // first and the view is rebuilt whether that request succeeds or fails.
        if (IFStringUtils.isEmpty(sessionID)) {
            createView();
        } else {
            Map<String, String> paraMaps = new HashMap<String, String>();
            paraMaps.put("sessionID", sessionID);
            IFNetworkHelper.getStringData(IFBaseFSConfig.getBaseServerURL(), "closesessionid", "", paraMaps, new Callback<String>() {

                @Override
                public void load(String result) {
                    createView();
                }

                @Override
                public void loadFail() {
                    createView();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IFAppManager.saveInstanceState(this, outState);
        // Intent extras are copied after sessionID, so an extra with the same key replaces it.
        outState.putString("sessionID", getSessionID());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            outState.putAll(extras);
        }
    }

    //Android 6.0高版本权限处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == IFConstants.LOCATION_PERMISSION_REQUESTCODE) {
            // Empty results or a denied first permission make the location plugin exit.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                IFLocationPlugin locationPlugin = (IFLocationPlugin) IFPluginManager.getPlugin(IFLocationPlugin.TAG);
                if (locationPlugin != null) {
                    locationPlugin.exit();
                }
            }
        }
    }

}
