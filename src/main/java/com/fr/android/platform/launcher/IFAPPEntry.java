/*
 * Launch activity that starts the base module and plugins, sets up crash handling, gesture-lock
 * state and the third-party target ID, then hands off to a phone or pad welcome screen and closes
 * itself. In onCreate, module and plugin startup and initFR all run before the forward intent is
 * built and started. createIntentWithExtra renames the third-party login extras and then copies
 * every incoming extra. onActivityResult passes results to the VPN plugin when one is registered.
 */
package com.fr.android.platform.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.fr.android.IFModuleHelper;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.UncaughtExceptionHandler;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFAppUtils;
import com.fr.android.utils.IFSharedPreferencesHelper;

public class IFAPPEntry extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFModuleHelper.startModule(this, "com.fr.android.IFBaseModule");
        IFPluginManager.startPlugins(this);
        initFR();
        if(IFContextManager.isInEmulator()){
            IFUIMessager.toast(this,IFResourceUtil.getStringById(R.string.fr_certain_functions_incompatible), 300);
        }

        Intent intent = createIntentWithExtra();
        startActivity(intent);
        // Finishing removes this entry screen from the back stack, so Back on the welcome screen
        // does not return here.
        finish();
    }

    /**
     * 设备的基础的信息需要初始化
     */
    private void initFR() {
        // This replaces the process-wide default, so any thread without its own handler reports
        // uncaught exceptions here.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));

        //手势密码的属性已经放在 SharedPreference中了
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
        if(loginInfo != null){
            // The gesture config is keyed by the server URL and username joined with no separator,
            // for example URL "u" and user "a" give key "ua".
            IFContextManager.setUesGestureLock(IFSharedPreferencesHelper.getGestureConfig(this, loginInfo.getServerUrl() + loginInfo.getUsername()));
        }

        Intent thisIntent = getIntent();
        //保存第三方应用ID
        if (thisIntent != null) {
            // A missing "targetID" extra stores null.
            IFAppUtils.setTargetID(thisIntent.getStringExtra("targetID"));
        }
    }

    private Intent createIntentWithExtra() {

        Intent intent = new Intent();

	    boolean isPad = IFDeviceUtils.isPad(this);

        if (isPad) {
            intent.setClass(this, IFWelcome4Pad.class);
        } else {
            intent.setClass(this, IFWelcome4Phone.class);
        }

        Intent thisIntent = getIntent();

        if (thisIntent != null) {
            // 判断第三方登录参数
            intent.putExtra("thirdName", thisIntent.getStringExtra("serverName"));

            intent.putExtra("thirdURL", thisIntent.getStringExtra("serverUrl"));

            intent.putExtra("thirdUser", thisIntent.getStringExtra("fr_username"));

            intent.putExtra("thirdPass", thisIntent.getStringExtra("fr_password"));

            intent.putExtra("state", thisIntent.getStringExtra("deleteDemo"));

            if (thisIntent.getExtras() != null) {
                // putExtras runs last, so an incoming extra that already uses one of the renamed
                // keys overwrites the renamed value. The original keys are kept alongside the
                // renamed ones.
                intent.putExtras(thisIntent.getExtras());
            }
        }

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cast assumes that whatever is registered under IFVPNPlugin.TAG is an IFVPNPlugin. A
        // null result means no VPN plugin is registered, and only super handles the result.
        IFVPNPlugin plugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
