/*
 * Decides where the phone app goes after the welcome image: automatic login, a gesture-lock check,
 * or the server page, and routes the login outcome. onCreate shows the image and turns VPN use
 * off. It then either logs in through VPN or, after a one-second delay, calls
 * loginAndGetReportList. That method chooses a path from the launching intent first, then from the
 * version, the gesture-lock setting and the stored credentials. Login results arrive as Message
 * codes on mHander, and gesture-lock answers come back through onActivityResult under request code
 * 9357.
 */
package com.fr.android.platform.launcher;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.login.gesturelock.IFGestureLockActivity;
import com.fr.android.platform.serverlist.IFServerPage;
import com.fr.android.platform.serverlist.IFServerPageCustom;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.IFVersionHelper;
import com.fr.android.platform.utils.IFVpnUtils;
import com.fr.android.utils.IFFileDealer;
import com.fr.android.utils.IFUtils;

/**
 * 登陆界面(在手机上使用)
 */
public class IFWelcome4Phone extends IFWelcome implements GestureDetector.OnGestureListener{
    /**
     * 登录Handler
     */
    protected final Handler mHander = new Handler() {
        // Code 0 means the server login succeeded; every other code is a failure, and code 5 is
        // the one failure where offline files exist.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {// 登入服务器成功

                // Passes the stored auto-login setting, so the online manager knows whether this
                // session started automatically.
                IFOnlineManager.initManager(IFWelcome4Phone.this, IFLoginInfo.getInstance(IFWelcome4Phone.this).isAutoLogin());

            } else {
                boolean showOfflineOperation = false;
                if (msg.what == 5) {
                    // 如果联网登录失败，但是又存在离线文件，则显示一个‘离线操作’按钮
                    showOfflineOperation = true;
                }
                // 如果非联网错误提示错误原因
                if (!showOfflineOperation) {
                    // The toast is skipped for code 5 because the server page shows an
                    // offline-operation button instead; 300 is the toast duration passed to
                    // IFUIMessager.
                    IFUIMessager.toast(IFWelcome4Phone.this, IFLoginInfo.getLoginErrorInfo(msg, IFWelcome4Phone.this), 300);
                }
                // Failure routing is tried in a fixed order: launched from the SDK "fromurl" path,
                // then the static out-of-app flag, then the server page.
                if (IFWelcome.isFromSdk4ZY(IFWelcome4Phone.this.getIntent().getStringExtra("fromurl"))) {
                    IFWelcome4Phone.this.startLoginUserPassUI();
                } else if (IFWelcome.isOutAppUsing) {
                    // Clears the static flag before finishing, so a later launch is not treated as
                    // an out-of-app login.
                    IFWelcome.isOutAppUsing = false;
                    finish();
                    overridePendingTransition(R.anim.fr_slide_right_in, R.anim.fr_slide_left_out);
                } else {
                    // 表明在线登陆失败了
                    Intent intent = new Intent(IFWelcome4Phone.this, IFServerPage.class);
                    // Only code 1 passes the selected server's name, so the server page can open on
                    // that server.
                    if (msg.what == 1) {
                        intent.putExtra("server", IFDatabaseDealer.getSelectedServer(IFWelcome4Phone.this).getServerName());
                    }
                    // The extra is always set, and it is true only for code 5.
                    intent.putExtra("showOfflineOperation", showOfflineOperation);
                    IFWelcome4Phone.this.startActivity(intent);
                    overridePendingTransition(R.anim.fr_slide_right_in, R.anim.fr_slide_left_out);
                    // Finishing after the transition leaves the server page as the only screen, so
                    // Back does not return to this welcome screen.
                    finish();
                }
            }
        }
    };

    @Override
    protected Handler getHander() {
        // Hands the base class the same handler that every login call in this class reports to.
        return mHander;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_welcome);
        welcomeImageView = (ImageView) findViewById(R.id.wrapFrWelcome);
        showWelcomImage();

        // VPN use is reset on every create before checking VPN auto-login, so an earlier VPN
        // session does not carry over.
        IFContextManager.setUseVPN(false);
        if (IFVpnUtils.isVpnAutoLogin(this)) {
            doLoginVPN();
        } else {
            //登录并进入报表列表
            welcomePageShowHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginAndGetReportList();
                }
            }, 1000);
        }
    }

    protected void loginAndGetReportList() {
        // Creates the app's directory before any login path runs.
        IFFileDealer.createDir(this);

        final Intent intentFrom = getIntent();

        String url = intentFrom.getStringExtra("fromurl");
        // Launch sources are checked in priority order: SDK url, outside call, third-party app,
        // then the normal start-up rules.
        if (isFromSdk4ZY(url)) {
            loginFromSdk4ZY();
        } else if (isFromoutSide()) {
            loginFromOutside();
        } else if (isFromThirdApp()){
            loginFromThirdApp();
        } else {
            IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
            // A new version always goes to the server page, ahead of both the gesture lock and
            // automatic login.
            if (IFVersionHelper.isNewVersion()) {
                gotoServerPage();
            } else if (IFContextManager.isUesGestureLock()) {
                Intent intent = new Intent();
                intent.setClass(this, IFGestureLockActivity.class);
                intent.putExtra("resetGesture", false);
                /**
                 * 手势解锁根据返回码的不同跳到不同的页面
                 */
                startActivityForResult(intent, 9357);
            } else {
                // A missing username or a missing password is enough to fall back to manual login.
                if (IFStringUtils.isEmpty(loginInfo.getUsername()) || IFStringUtils.isEmpty(loginInfo.getPassword())) {
                    // 没有用户名 或 密码时直接进入手动登录页面
                    gotoServerPage();
                } else {
                    if (IFUtils.isExpired(loginInfo.getAutoLoginExpireTime())) {
                        // 自动登录需要检查是否过期，过期时不自动登录
                        gotoServerPage();
                    } else {
                        /**
                         * 有用户名密码时进行自动登录
                         */
                        loginInfo.login(this, mHander);
                    }
                }
            }
        }
    }

    @Override
    protected Class getServerClass() {
        // The constant selects the H5 login page or the native server page.
        return IFAppConstants.USE_H5_LOGINUI ? IFServerPageCustom.class : IFServerPage.class;
    }

    public boolean onDown(MotionEvent e) {
        // Returns true to claim the down event; the other gesture callbacks return false or do
        // nothing, so no gesture triggers an action.
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the welcome image so it fits the new orientation.
        showWelcomImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9357) {
            switch (resultCode) {
                case IFConstants.GESTURE_RESULT_ABANDONED:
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
                    // After a successful unlock, logs in with the stored login info and reports to
                    // mHander, the same as automatic login.
                    IFLoginInfo.getInstance(this).login(this, mHander);
                    break;
                // Any unrecognised result, including a cancelled lock screen, is handled like too
                // many retries.
                default:
                    gotoCurrentServer(IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
            }
        } else if (requestCode == 999) {
            // Result 1 from request 999 must carry a "server" extra; the server name in it is
            // turned into an id for loginZY.
            if(resultCode == 1){
                loginZY(IFDatabaseDealer.getServerId(this, data.getStringExtra("server")));
            }
        }

        // super runs for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
