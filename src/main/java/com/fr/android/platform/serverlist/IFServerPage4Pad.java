/*
 * Tablet screen that shows a server list with a login form, built as one IFContentUI4Pad from the
 * servers stored in the database. onCreate builds that content first and only then reads the
 * launching intent. The "showOfflineOperation" extra shows the offline prompt, and its callback
 * starts a login. The "server" extra is applied through editCurrentServer. The same method runs
 * again on a matching activity result, so the edit-server screen can push a server back into the
 * form. onResume and onBackPressed keep the VPN hint and VPN session in step with the optional VPN
 * plugin.
 */
package com.fr.android.platform.serverlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.common.IFDialogActivity;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFFingerGesture;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.utils.IFUtils;

import java.util.List;

public class IFServerPage4Pad extends IFDialogActivity implements View.OnTouchListener{
	/**
	 * Receives the coordinates of three-finger touches from onTouch.
	 */
	private IFFingerGesture fingerGesture = new IFFingerGesture();
	private IFContentUI4Pad contentUI4Pad;
	private List<IFLoginInfo> serverList;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code below treats a null plugin as "no VPN", and guards every use of it.
        vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
        serverList = IFDatabaseDealer.getServerList(this);
        contentUI4Pad = new IFContentUI4Pad(this, serverList);
        setContentView(contentUI4Pad);
        boolean showOfflineOperation = getIntent().getBooleanExtra("showOfflineOperation", false);
        if (showOfflineOperation) {
            IFOnlineManager.showOfflineOperation(this, new CallBackListener() {
                @Override
                public void callBack() {
                    // The offline prompt's callback starts a login with whatever the content view
                    // currently holds.
                    contentUI4Pad.performLogin();
                }
            });
        }
        // Runs after contentUI4Pad is assigned, so the null check inside passes on this path.
        editCurrentServer(getIntent());
    }
    
    /**
     * Does nothing unless the intent carries a non-empty "server" extra. If it does, the method
     * applies relogin, selects the server and clears the gesture reset. A "gesType" extra then
     * picks one of the gesture handlers below. Without it, the auto-login and save-password
     * switches are restored from stored state.
     */
    protected void editCurrentServer(Intent intent) {
        String currentServer = intent.getStringExtra("server");
        if (!IFStringUtils.isEmpty(currentServer)) {
            if(contentUI4Pad != null) {
            	contentUI4Pad.setRelogin(intent.getBooleanExtra("relogin", false));
            	contentUI4Pad.setSelectedServer(currentServer);
            	contentUI4Pad.setResetGesture(false);
            	if(intent.hasExtra("gesType")) {
            		int gesType = intent.getIntExtra("gesType", 1);
					if(IFConstants.GESTURE_RESULT_SWITCH_USER == gesType) {
						doGesSwitchUser();
					} else if(IFConstants.GESTURE_RESULT_FORGET_GESTURE == gesType) {
						doGesForgetGes();
					} else {
						doGesErrorMany();
					}
				} else {
					// Auto-login is switched on only while the stored expiry time has not yet
					// passed.
					contentUI4Pad.setAutoLogin(IFUtils.isExpired(IFLoginInfo.getInstance(this).getAutoLoginExpireTime()) ? false : true);
					boolean savePassword = IFSharedPreferencesHelper.getSavePasswordConfig(this, "save_password");
					contentUI4Pad.setSavePass(savePassword);
					// In demo mode the password field is kept even when saving passwords is off.
					if(!savePassword && !IFLoginInfo.getInstance(this).isDemoNow()) {
						contentUI4Pad.clearPassword();
					}
				}
            }
        }
    }
    
    /**
     * Switching users clears the stored username and password and persists that. Demo mode skips
     * this step. Both the save-password and auto-login switches are always turned off.
     */
    private void doGesSwitchUser () {
    	if(!IFLoginInfo.getInstance(this).isDemoNow()) {
    		IFLoginInfo.getInstance(this).setUsername("");
    		IFLoginInfo.getInstance(this).setPassword("");
    		contentUI4Pad.clearUserName();
    		contentUI4Pad.clearPassword();
    		IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(this));
    	}
    	contentUI4Pad.setSavePass(false);
    	contentUI4Pad.setAutoLogin(false);
    }
    
    /**
     * Persists save_password as false and auto-login as false, then clears the password field
     * unless in demo mode. The form then shows both switches on and asks for the gesture to be set
     * again.
     */
    private void doGesForgetGes () {
    	 IFSharedPreferencesHelper.writePasswordConfig(this, "save_password", false);
         IFLoginInfo.getInstance(this).setAutoLogin(false);
         IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(this));
         if(!IFLoginInfo.getInstance(this).isDemoNow()) {
     		contentUI4Pad.clearPassword();
     	}
         contentUI4Pad.setSavePass(true);
         contentUI4Pad.setAutoLogin(true);
         contentUI4Pad.setResetGesture(true);
    }
    
    /**
     * Too many failed gestures are handled exactly like a forgotten gesture.
     */
    private void doGesErrorMany() {
    	doGesForgetGes();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code IFSimpleEditAdapter4Pad uses when it opens a server's detail. A
        // result of 1 feeds the returned intent back through editCurrentServer.
        if (requestCode == 999 && resultCode == 1) {
            editCurrentServer(data);
        }
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch is consumed by returning true. Only events with exactly three pointers are
		// recorded.
		synchronized (this) {
			if (event.getPointerCount() == 3) {
				fingerGesture.setEvent(event.getX(), event.getY());
			} 
			return true;
		}
	}
	
	private IFVPNPlugin vpnPlugin;
	
	@Override
	protected void onResume() {
		super.onResume();
		if (vpnPlugin != null) {
			// The hint shows "connected" only when VPN use is enabled and the plugin reports a
			// login. Otherwise it shows "not connected".
			if (IFContextManager.isUseVPN()) {
				if (contentUI4Pad != null) {
					contentUI4Pad.setVpnStatusHintType(vpnPlugin.isCurrentLoggedIn(this));
				}
			} else {
				if(contentUI4Pad != null) {
					contentUI4Pad.setVpnStatusHintType(false);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if (vpnPlugin != null) {
			// Leaving this screen logs out of the VPN before the default back handling finishes
			// the activity.
			vpnPlugin.doLogout();
		}
		super.onBackPressed();
	}
}
