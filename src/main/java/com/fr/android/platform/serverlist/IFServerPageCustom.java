/*
 * Phone screen that lists the stored servers and opens the login page for one of them.
 * initServerData loads IFLoginInfo records from the database into serverList and mirrors each one
 * into a name/url map in data. Because both lists keep the same order, an adapter position indexes
 * both. A row tap, a "server" extra in the launching intent, or a newly added server each lead to
 * showWindow, which starts IFLoginPage through a 100 ms delayed handler message. The VPN row first
 * requests permissions and then opens IFVPNPage. onResume and refreshData reload the list and
 * refresh the VPN status text.
 */
package com.fr.android.platform.serverlist;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Phone;
import com.fr.android.platform.common.IFDialogListActivity;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.index.IFSimpleEditAdapter;
import com.fr.android.platform.login.IFLoginPage;
import com.fr.android.platform.login.IFVPNPage;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFFingerGesture;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFPermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFServerPageCustom extends IFDialogListActivity implements View.OnTouchListener {

    /**
     * Message code that sendHandler turns into startActivity for the login page.
     */
    private static final int SHOW_LOGIN_PAGE = 1;

    private View vpnInfo;

    private IFVPNPlugin vpnPlugin;

    private TextView vpnStatus;

    /**
     * Points to the most recently created instance and is cleared in onDestroy.
     */
    private static IFServerPageCustom THIS;

    /**
     * Name of the server just added, taken from the add-server result. editNewServer opens it when
     * it is non-empty.
     */
    private String tmpServerName = "";

    /**
     * The same list object stays in use for the whole lifetime, because initServerData clears and
     * refills it and the adapter keeps this reference.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    /**
     * RES_ADD_OK is the result code the add-server screen answers (1), the same value as the
     * literal in onActivityResult, so change both together. DELETE_SERVER is compared against
     * requestCode there.
     */
    private static int REQ_ADD_SERVER = 635, RES_ADD_OK = 1, DELETE_SERVER = 123;

    private IFSimpleEditAdapter adapter;

    /**
     * initServerData must run before editCurrentServer, because showWindow reads serverList. The
     * adapter is set at the end, and onResume relies on it already existing.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        THIS = this;
        vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
        setContentView(R.layout.fr_server);
        initServerData();
        int id_server_layout = R.id.server_layout;
        View server_layout = this.findViewById(id_server_layout);
        server_layout.setOnTouchListener(this);
        vpnInfo = findViewById(R.id.fr_vpn_layout);
        vpnStatus = (TextView) findViewById(R.id.fr_vpn_status);
        if (vpnInfo != null) {
            vpnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for five permissions under request code 2. Results come back through
                    // onRequestPermissionsResult to IFPermissionUtils. On success the VPN page
                    // opens with no transition animation. On denial nothing happens.
                    IFPermissionUtils.with(IFServerPageCustom.this)
                            .permission(
                                    Manifest.permission.INTERNET,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_WIFI_STATE,
                                    Manifest.permission.ACCESS_NETWORK_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request(2,
                                    new IFPermissionUtils.OnPermissionRequestHandler() {
                                        @Override
                                        public void success() {
                                            Intent intent = new Intent();
                                            intent.setClass(IFServerPageCustom.this, IFVPNPage.class);
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);
                                        }

                                        @Override
                                        public void failure(List<String> permissionDenied) {

                                        }
                                    });
                }
            });
        }
        int addNewServerBtn = R.id.add_new_server_btn;
        ImageView addServerBtn = (ImageView) this.findViewById(addNewServerBtn);
        addServerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(IFServerPageCustom.this, IFAddServer4Phone.class);
                // addFlag true opens the add-server screen in add mode. IFSimpleEditAdapter4Pad
                // passes false there when editing an existing server.
                intent.putExtra("addFlag", true);
                IFServerPageCustom.this.startActivityForResult(intent, REQ_ADD_SERVER);
            }
        });
        boolean showOfflineOperation = getIntent().getBooleanExtra("showOfflineOperation", false);
        if (showOfflineOperation) {
            // The phone screen registers an empty callback, so confirming the offline prompt takes
            // no further action here.
            IFOnlineManager.showOfflineOperation(this, new CallBackListener() {
                @Override
                public void callBack() {
                }
            });
        }
        editCurrentServer();
        adapter = new IFSimpleEditAdapter(this, data) {
            @Override
            protected void onClickView(int position) {
                // A row tap opens the login page without the gesture flag.
                showWindow(position, false);
            }

            @Override
            protected boolean isTouchEventForbidden(int position) {
                // Returns true only for the last row. For example, with four servers only position
                // 3 answers true.
                return position == serverList.size() - 1;
            }
        };
        this.setListAdapter(adapter);
    }

    /**
     * Opens the login page with the gesture flag for the server named in the launching intent, if
     * one is given.
     */
    protected void editCurrentServer() {
        String currentServer = getIntent().getStringExtra("server");
        if (!IFStringUtils.isEmpty(currentServer)) {
            showWindow(findCurrentServerIndex(currentServer), true);
        }
    }

    /**
     * containsValue matches against every value in the map, so a server's name or its url can
     * match. The first match wins. When nothing matches, or data is null, the method returns 0,
     * and the first server is opened.
     */
    protected int findCurrentServerIndex(String serverName) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Map<String, Object> map = data.get(i);
                if (map.containsValue(serverName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * serverList must contain position, because get throws IndexOutOfBoundsException on an empty
     * list. "gesType" is forwarded only when doGesture is set and the launching intent has it. The
     * start is posted with a 100 ms delay through sendHandler.
     */
    private void showWindow(int position, boolean doGesture) {
        IFLoginInfo loginInfo = serverList.get(position);
        Intent intent = new Intent(this, IFLoginPage.class);
        intent.putExtra("loginInfo", loginInfo);
        intent.putExtra("serverPosition", position);
        intent.putExtra("doGesture", doGesture);
        if (doGesture && getIntent().hasExtra("gesType")) {
            int gesType = getIntent().getIntExtra("gesType", 1);
            intent.putExtra("gesType", gesType);
        }
        Message message = Message.obtain();
        message.what = SHOW_LOGIN_PAGE;
        message.obj = intent;
        sendHandler.sendMessageDelayed(message, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 1 reloads the list so the new server has an index, then opens its login
        // page. Other result codes for this request are ignored.
        if (requestCode == REQ_ADD_SERVER) {
            switch (resultCode) {
                case 1:
                    refreshData();
                    // Reads the returned intent, so this path needs non-null result data.
                    tmpServerName = data.getStringExtra("server");
                    editNewServer();
                    break;
            }
        } else if (requestCode == DELETE_SERVER) {
            // The index comes from the returned result data, defaulting to 1. onResume then
            // reloads the list from the database.
            int deleteposition = data.getIntExtra("deletePosition", 1);
            adapter.deleteItem(deleteposition);
            onResume();
        } else {
            // For any other request code, a cancelled result closes this screen.
            switch (resultCode) {
                case RESULT_CANCELED:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the field still refers to this instance, so a newer instance stored
        // there is left in place.
        if (THIS == this) {
            THIS = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (vpnPlugin != null) {
            vpnPlugin.doLogout();
        }
        super.onBackPressed();
    }

    private List<IFLoginInfo> serverList;

    /**
     * Rebuilds data from the database each time. Each map gets only "name" and "url" keys, in
     * serverList order.
     */
    private void initServerData() {
        serverList = IFDatabaseDealer.getServerList(this);
        data.clear();
        for (IFLoginInfo server : serverList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", server.getServerName());
            map.put("url", server.getServerUrl());
            data.add(map);
        }
    }

    /**
     * Reloading on every resume picks up servers changed on other screens. The adapter created in
     * onCreate is then told to redraw.
     */
    protected void onResume() {
        super.onResume();
        refreshVpnStatusHint();
        initServerData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Does the same work as onResume without the lifecycle call. It is used after a server has
     * been added.
     */
    private void refreshData() {
        refreshVpnStatusHint();
        initServerData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes nothing unless the VPN plugin exists. "Connected" in blue is shown only when VPN use
     * is enabled and the plugin reports a login. Every other case shows "unconnected" in grey. The
     * text always starts with a space.
     */
    private void refreshVpnStatusHint() {
        if (vpnPlugin != null) {
            String unconnected = IFResourceUtil.getStringById(R.string.fr_unconnected);
            if (IFContextManager.isUseVPN()) {
                if (vpnStatus != null) {
                    if (vpnPlugin.isCurrentLoggedIn(IFServerPageCustom.this)) {
                        String connected = IFResourceUtil.getStringById(R.string.fr_connected);
                        vpnStatus.setText(" " + connected);
                        vpnStatus.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                    } else {
                        vpnStatus.setText(" " + unconnected);
                        vpnStatus.setTextColor(Color.parseColor("#999999"));
                    }
                }
            } else {
                if (vpnStatus != null) {
                    vpnStatus.setText(" " + unconnected);
                    vpnStatus.setTextColor(Color.parseColor("#999999"));
                }
            }
        }
    }

    /**
     * Skips the call when no new server name was returned.
     */
    protected void editNewServer() {
        if (!IFComparatorUtils.equals(tmpServerName, "")) {
            showWindow(findCurrentServerIndex(tmpServerName), false);
        }
    }

    private IFFingerGesture fingerGesture = new IFFingerGesture();

    /**
     * Consumes every touch on the server layout. Only three-pointer events are passed to
     * fingerGesture.
     */
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            if (event.getPointerCount() == 3) {
                fingerGesture.setEvent(event.getX(), event.getY());
            }
            return true;
        }
    }

    /**
     * Created as a field initializer on the main thread, so the login page is started on the main
     * thread.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LOGIN_PAGE:
                    Intent intent = (Intent) msg.obj;
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IFPermissionUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
