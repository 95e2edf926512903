/*
 * Tablet welcome screen that shows the launch image, optionally runs the VPN auto-login, and then
 * picks a startup path. Without VPN auto-login, it waits welcomePageShowTime before calling
 * loginAndGetReportList. That method routes SDK, outside and third-party launches to the base
 * class. Otherwise it chooses between the server page, the gesture lock and a stored auto-login.
 * Login results arrive on mHander and activity results in onActivityResult; both lead to the
 * server page, the login screen or another login.
 */
package com.fr.android.platform.launcher;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.login.gesturelock.IFGestureLockActivity;
import com.fr.android.platform.serverlist.IFServerPage4Pad;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFVersionHelper;
import com.fr.android.platform.utils.IFVpnUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFFileDealer;
import com.fr.android.utils.IFUtils;

public class IFWelcome4Pad extends IFWelcome implements GestureDetector.OnGestureListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_welcome);
        welcomeImageView = (ImageView) findViewById(R.id.wrapFrWelcome);
        showWelcomImage();
        // Clears any VPN flag left from earlier runs; only a successful VPN login in the base
        // class sets it again.
        IFContextManager.setUseVPN(false);
        if (IFVpnUtils.isVpnAutoLogin(this)) {
            doLoginVPN();
        } else {
            welcomePageShowHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginAndGetReportList();
                }
            }, welcomePageShowTime);
        }
    }

    /**
     * 获取数据逻辑
     */
    protected void loginAndGetReportList() {
        // Creates the working directory first. Special launches are checked in a fixed order, so
        // an SDK launch wins even if serverIp or third-party extras are also present.
        IFFileDealer.createDir(this);
        //如果是通过sdk方式启动的,登录逻辑有所区别
        if (isFromSdk4ZY(getIntent().getStringExtra("fromurl"))) {
            loginFromSdk4ZY();
        } else if (isFromoutSide()) {
            loginFromOutside();
        } else if (isFromThirdApp()) {
            loginFromThirdApp();
        } else {
            // Normal launch: a new app version goes to the server page, and an enabled gesture
            // lock is shown next with request code 9357. Missing credentials or an expired
            // auto-login also go to the server page; otherwise the stored login runs directly.
            IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
            if (IFVersionHelper.isNewVersion()) {
                gotoServerPage();
            } else if (IFContextManager.isUesGestureLock()) {
                Intent intent = new Intent();
                intent.setClass(this, IFGestureLockActivity.class);
                intent.putExtra("resetGesture", false);
                this.startActivityForResult(intent, 9357);
            } else if (IFStringUtils.isEmpty(loginInfo.getUsername()) || IFStringUtils.isEmpty(loginInfo.getPassword())) {
                gotoServerPage();
            } else if (IFUtils.isExpired(loginInfo.getAutoLoginExpireTime())) {
                gotoServerPage();
            } else {
                loginInfo.login(this, mHander);
            }
        }


    }


    @Override
    protected Class getServerClass() {
        return IFServerPage4Pad.class;
    }

    @Override
    protected void needCurrentServerNameToPad(@NonNull Intent intent){
            // Passes the current server name so the tablet server page can show it.
            IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
            if (loginInfo != null) {
                intent.putExtra("server", loginInfo.getServerName());
            }
    }

    private final Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 is ignored here; any other code counts as a failed login. Code 5, also sent
            // when an outside launch gets no reply, skips the error toast and opens the server
            // page with offline options instead.
            if (msg.what != 0) {
                boolean showOfflineOperation = msg.what == 5 ? true : false;
                if (!showOfflineOperation) {
                    IFUIMessager.toast(IFWelcome4Pad.this, IFLoginInfo.getLoginErrorInfo(msg, IFWelcome4Pad.this), 300);
                }
                // After a failure, SDK launches go to the username page, outside launches just
                // close this screen and reset isOutAppUsing, and all others open the server page.
                if (isFromSdk4ZY(getIntent().getStringExtra("fromurl"))) {
                    startLoginUserPassUI();
                } else if (isOutAppUsing == true) {
                    //登录失败，应该返回welcom
                    isOutAppUsing = false;
                    finish();
                    overridePendingTransition(R.anim.fr_slide_right_in, R.anim.fr_slide_left_out);
                } else {
                    Intent intent = new Intent(IFWelcome4Pad.this, IFServerPage4Pad.class);
                    intent.putExtra("showOfflineOperation", showOfflineOperation);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fr_slide_right_in, R.anim.fr_slide_left_out);
                    finish();
                }
            }
        }
    };

    protected Handler getHander() {
        return mHander;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-picks the welcome drawable so it matches the new orientation.
        super.onConfigurationChanged(newConfig);
        showWelcomImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9357 is the gesture-lock request. Unlock success logs in again, giving up returns to the
        // list, and the other results open the current server with the reason. An unknown result
        // is handled as too many retries.
        if (requestCode == 9357) {
            switch (resultCode) {
                case IFConstants.GESTURE_RESULT_ABANDONED:
                    //退回到列表页面
                    gotoServerPage();
                    break;
                case IFConstants.GESTURE_RESULT_RETRY_TOO_MANY:
                    gotoCurrentServer(IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
                    break;
                case IFConstants.GESTURE_RESULT_SWITCH_USER:
                    gotoCurrentServer(IFConstants.GESTURE_RESULT_SWITCH_USER);
                    break;
                case IFConstants.GESTURE_RESULT_FORGET_GESTURE:
                    gotoCurrentServer(IFConstants.GESTURE_RESULT_FORGET_GESTURE);
                    break;
                case IFConstants.GESTURE_RESULT_UNLOCK_SUCCESS:
                    //重新登录
                    IFLoginInfo.getInstance(this).login(this, mHander);
                    break;
                default:
                    gotoCurrentServer(IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
                    break;
            }
        }else if (requestCode == 999) {
            // 999 is the add-server screen started by loginFromSdk4ZY. Result 1 carries the new
            // server's name, which is turned into an ID and logged in.
            if (resultCode == 1) {
                String serverId = IFDatabaseDealer.getServerId(this, data.getStringExtra("server"));
                loginZY(serverId);
            }
        } else {
            // Any other request ending with result 1 reloads the root report list; a failure there
            // is only logged.
            switch (resultCode) {
                case 1:
                    try {
                        IFLoginInfo.showRootList(this, mHander, true, true);
                    } catch (Exception e) {
                        IFLogger.error("error in showRootList " + e.getMessage());
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
