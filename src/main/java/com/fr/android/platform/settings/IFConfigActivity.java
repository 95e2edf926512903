/*
 * Builds the settings screen entirely in code and wires each row to an action: the offline-mode
 * switch, downloading and clearing offline data, device binding, password change, the gesture
 * lock, a developer option switch and logout. onCreate runs initConfig, then initUI, which fills
 * root and customArea, then initLayout, which puts root in a scroll view under a title. Turning
 * offline mode on or off flips the global IFAppConfig.isOffLine flag at once and then starts a
 * login. The login result arrives in offlineChangeHandler, which flips the flag back if the login
 * fails. Download progress reaches the progress bar through DownloadProgressListener, and the last
 * refresh time is kept in shared preferences named after the current server and user.
 */
package com.fr.android.platform.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.index.IFMainPageTitleUI4Phone;
import com.fr.android.platform.login.gesturelock.IFGestureLockActivity;
import com.fr.android.platform.settings.device.IFDeviceActivity;
import com.fr.android.platform.settings.device.IFDeviceActivity4Pad;
import com.fr.android.platform.settings.offline.IFOfflineUtils;
import com.fr.android.platform.settings.offline.IFProgressListener;
import com.fr.android.platform.settings.offline.IFTempStoragePageActivity;
import com.fr.android.platform.settings.offline.IFTempStoragePagePadActivity;
import com.fr.android.platform.utils.IFAppManager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.stable.IFVersionInfo;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.NumberProgressBar;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFSharedPreferencesHelper;

import java.util.List;

/**
 * The row builders and most fields are protected, so a subclass can override single init methods
 * to change which rows appear and still reach root, customArea, hint and progressBar.
 */
public class IFConfigActivity extends BaseActivity {

    /**
     * Semi-transparent white, alpha 110 of 255, drawn behind every labelled row; blank spacer rows
     * from createButton get a transparent background instead.
     */
    private static final int BACKGROUND_COLOR = Color.argb(110, 255, 255, 255);
    /**
     * Row height in dp, converted with IFHelper.dip2px at each use. Switch rows are this height
     * plus 1 dp, and blank spacer rows are half of it.
     */
    private static final int HEIGHT = 45;
    private static final int PROGRESS_HEIGHT = 5;
    private static final int WIDTH = 140;
    private static final int THOUSAND = 1000;
    /**
     * Time of the last finished download in milliseconds, loaded from the "refreshTime"
     * preference. A value of 0 means nothing is recorded, and doClearCache sets it back to 0.
     */
    protected long lastTimeInMs = 0L;
    /**
     * Preference key for the gesture-lock flag: the login server URL followed by the username.
     * initConfig sets it before any row exists, so every gesture toggle writes under the same
     * account key.
     */
    private String gestureKey;
    private TextView offLineTextView;
    private ImageView gestureSwitcher;
    private ImageView offLineSwitcher;
    private View editGesture;
    protected NumberProgressBar progressBar;
    /**
     * Total number of offline nodes, used as the progress bar maximum. DownloadProgressListener
     * compares the current progress with it to detect the end, so it is reloaded each time a
     * download starts or the bar is rebuilt.
     */
    private int nodeCount = 0;
    /**
     * True from the moment gotoOffline flips the switch until offlineChangeHandler gets the login
     * result. It tells the handler whether a failed login must flip the switch back. The login
     * started by doClearCache leaves it false, so a failure there only shows a message.
     */
    private boolean offlineTogglePending = false;
    /**
     * Filled in by createPasswordBtn inside passwordLayout. It stays null when the user may not
     * change the password at build time, so changePasswdButtonVisibility creates it later if
     * needed.
     */
    private View passwordBtn;
    /**
     * Fixed container that initDevice adds right after the device-binding row, so a password
     * button created later still appears at that spot.
     */
    private LinearLayout passwordLayout;
    /**
     * Right-aligned hint text over the download row, filled by refreshTime. It is null until
     * createButtonWithHint runs, which is why updateConfig and doClearCache check it first.
     */
    protected TextView hint;
    protected ScrollView scrollView;
    protected LinearLayout layout;
    /**
     * Holds every row after the device section: either the built-in gesture, about, developer and
     * logout rows, or the setting items from getItemList, depending on
     * IFContextManager.isHideExtraItems.
     */
    protected LinearLayout customArea;
    protected LinearLayout root;
    /**
     * Handles the result of the login started by gotoOffline or doClearCache. what == 0 means the
     * switch succeeded; any other value undoes a pending toggle.
     */
    protected final Handler offlineChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Read the pending flag and clear it before anything else, so a later result from
            // doClearCache's login is not taken for an offline toggle.
            boolean toggled = offlineTogglePending;
            offlineTogglePending = false;
            // Re-enables the label that gotoOffline disabled while the login was running.
            if (offLineTextView != null) {
                offLineTextView.setEnabled(true);
            }
            // A what of 0 means the login succeeded. The online manager is set up again with the
            // saved auto-login choice, because gotoOffline stopped its timer. Other components are
            // then told that the mode changed.
            if (msg.what == 0) {
                IFOnlineManager.initManager(IFConfigActivity.this, IFLoginInfo.getInstance(IFConfigActivity.this).isAutoLogin());
                sendOfflineChangeBroadcast();
                // For a table-data user who is not an admin, the password button is hidden again
                // after a successful switch.
                if (!IFBaseFSConfig.isAdmin() && IFBaseFSConfig.isTableDateUser()) {
                    changePasswdButtonVisibility(false);
                }
            } else {
                // The switch is undone only when this login came from gotoOffline. Calling
                // changeOffLineButtonStatus a second time restores the flag, the image, the
                // password row and the stored setting.
                if (toggled) {
                    changeOffLineButtonStatus(offLineSwitcher);
                }
                IFUIMessager.info(IFConfigActivity.this, IFLoginInfo.getLoginErrorInfo(msg, IFConfigActivity.this));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initConfig must run first so that gestureKey and lastTimeInMs are set before any click
        // handler can use them. initUI must come before initLayout, because initLayout adds root,
        // which initUI creates.
        initConfig();
        initUI();
        initLayout();
    }

    protected void initConfig() {
        // The preference file name is the current server plus the current user, so each account
        // keeps its own refresh time. updateConfig and doClearCache use the same name.
        SharedPreferences pref = getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), Context.MODE_PRIVATE);
        if (pref != null) {
            lastTimeInMs = pref.getLong("refreshTime", 0L);
        }
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
        gestureKey = loginInfo.getServerUrl() + loginInfo.getUsername();
    }

    /**
     * Runs when a download finishes. It saves the current time as refreshTime and shows the "now"
     * text in the hint, but only when IFOfflineUtils reports the last normal state.
     */
    protected void updateConfig() {
        SharedPreferences pref = getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), Context.MODE_PRIVATE);
        String fr_now = IFResourceUtil.getStringById(R.string.fr_now);
        if (pref != null) {
            SharedPreferences.Editor e = pref.edit();
            lastTimeInMs = System.currentTimeMillis();
            e.putLong("refreshTime", lastTimeInMs);
            // apply writes to disk in the background, while lastTimeInMs already holds the new
            // value in memory.
            e.apply();
        }
        if (hint != null) {
            if (IFOfflineUtils.isLastNormalState()) {
                hint.setText(fr_now);
            }
        }
    }

    /**
     * Page shell: a vertical layout with the body background, the title bar on top, and a
     * full-size ScrollView around root.
     */
    protected void initLayout() {
        layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundResource(R.drawable.fr_body_background);
        layout.setOrientation(LinearLayout.VERTICAL);
        String settingsStr = IFResourceUtil.getStringById(R.string.fr_settings);
        layout.addView(createTitle(settingsStr));

        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // root is created in initUI, so this method depends on initUI having run first.
        scrollView.addView(root);
        layout.addView(scrollView);
        setContentView(layout);
    }

    /**
     * Adds rows to root from top to bottom: progress bar, spacer, offline switch, the optional
     * uncommitted-data row, spacer, the download and clear rows, the device section, and finally
     * customArea.
     */
    protected void initUI() {
        root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);
        customArea = new LinearLayout(this);
        customArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        customArea.setOrientation(LinearLayout.VERTICAL);
        initProgressBar();
        root.addView(progressBar);
        // A button with empty text and no listener is a transparent half-height spacer between
        // groups.
        root.addView(createButton("", 0, null));
        initOfflineSwitcher();
        // The uncommitted-data row appears only when the OEM constants enable temporary storage.
        // It opens the pad or the phone version of the page.
        if (IFOEMConstants.isUseTempStorage()) {
            String uncommittedDataStr = IFResourceUtil.getStringById(R.string.fr_uncommitted_data);
            root.addView(createButton(uncommittedDataStr, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IFDeviceUtils.isPad()) {
                        Intent deviceIntent = new Intent(IFConfigActivity.this, IFTempStoragePagePadActivity.class);
                        startActivity(deviceIntent);
                    } else {
                        Intent deviceIntent = new Intent(IFConfigActivity.this, IFTempStoragePageActivity.class);
                        startActivity(deviceIntent);
                    }
                }
            }));
        }
        root.addView(createButton("", 0, null));
        initOfflineCacheButtons();
        initDevice();
        if (!IFContextManager.isHideExtraItems()) {
            initGestureLockSwitch();
            customArea.addView(createButton("", 0, null));
            if (IFContextManager.isShowAbout()) {
                initAbout();
            }
            initDevSwitcher();
            initLogout();
        } else {
            // When isHideExtraItems is set, the built-in rows are replaced by one IFAppSettingItem
            // per configured item. A null list counts as zero items.
            List<IFBaseItemSetting> itemList = getItemList();
            int iSize = (null != itemList ? itemList.size() : 0);
            for (int i = 0; i < iSize; i++) {
                IFBaseItemSetting settingItem = itemList.get(i);
                IFAppSettingItem appSettingItem = new IFAppSettingItem(this, settingItem);
                customArea.addView(appSettingItem);
            }
        }
        root.addView(customArea);
    }

    /**
     * Takes the items from IFContextManager first and falls back to the custom items class from
     * the OEM constants when that list is null or empty. The result can still be null, and initUI
     * handles that.
     */
    private List<IFBaseItemSetting> getItemList() {
        List<IFBaseItemSetting> itemList = IFContextManager.getSettingItem();
        if (null == itemList || itemList.isEmpty()) {
            itemList = IFAppManager.getCustomItems(this, IFOEMConstants.getCustomItemsClazz());
        }
        return itemList;
    }

    /**
     * Builds the offline row as a RelativeLayout: the label spans the full width on the left and
     * the switch image sits at the right end. The switch is twice the row height wide; for
     * example, a 90 px row gives a 180 px switch.
     */
    protected void initOfflineSwitcher() {
        int height = IFHelper.dip2px(this, HEIGHT);
        int padding = IFHelper.dip2px(this, 15);
        offLineSwitcher = new ImageView(this);
        // Half of the 15 dp padding goes above and half below, which shrinks the switch image
        // inside its full-height box.
        offLineSwitcher.setPadding(0, padding >> 1, 0, padding >> 1);
        offLineSwitcher.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        switchOffline();
                    }
                }
        );
        offLineTextView = new TextView(this);
        String offline_modeStr = IFResourceUtil.getStringById(R.string.fr_offline_mode);
        offLineTextView.setText(offline_modeStr);
        offLineTextView.setPadding(padding, 0, 0, 0);
        offLineTextView.setGravity(Gravity.CENTER_VERTICAL);
        offLineTextView.setTextSize(17);
        offLineTextView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        offLineTextView.setBackgroundColor(BACKGROUND_COLOR);
        // The first image shows the current global offline flag.
        initButtonResource(offLineSwitcher);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(height << 1, height);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(offLineSwitcher, switchParams);
        layout.addView(offLineTextView, textParams);
        root.addView(layout);
    }

    /**
     * Adds a thin bar above the rows. If a download is already running when the screen opens, the
     * bar shows its progress; otherwise it is INVISIBLE, not GONE, so its slot stays and the rows
     * below do not move when it appears.
     */
    private void initProgressBar() {
        progressBar = new NumberProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, PROGRESS_HEIGHT)));
        progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        nodeCount = IFOfflineUtils.getNodeCount();
        if (IFOfflineUtils.isLoading()) {
            // The running download gets a new listener bound to this activity instance, so its
            // later updates move this screen's bar.
            IFOfflineUtils.rebindConfigContext(new DownloadProgressListener());
            progressBar.setMax(nodeCount);
            progressBar.setProgress(IFOfflineUtils.getLoadCount());
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Action run after the user agrees, in doWhenLoading, to stop a running download.
     */
    protected interface InnerDialogCallback {
        void doCallback();
    }

    /**
     * Builds the gesture-lock switch and the "modify gesture" row. Both use the same Intent
     * object, so an extra added by one click stays on it for later launches from this screen.
     */
    protected void initGestureLockSwitch() {
        int height = IFHelper.dip2px(this, HEIGHT);
        int padding = IFHelper.dip2px(this, 15);
        final Intent intent = new Intent(); //启动手势密码Activity
        intent.setClass(this, IFGestureLockActivity.class);
        gestureSwitcher = new ImageView(this);
        gestureSwitcher.setPadding(0, padding >> 1, 0, padding >> 1);
        // The switch image and the visibility of the edit row both come from
        // IFContextManager.isUesGestureLock at build time.
        gestureSwitcher.setImageResource(IFContextManager.isUesGestureLock() ? R.drawable.fr_switch_on : R.drawable.fr_switch_off);
        gestureSwitcher.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        changeGestureConfig(intent);
                    }
                }
        );
        TextView gestureText = new TextView(this);
        String useGesturalCoded = IFResourceUtil.getStringById(R.string.fr_use_gestural_coded);
        gestureText.setText(useGesturalCoded);
        gestureText.setPadding(padding, 0, 0, 0);
        gestureText.setGravity(Gravity.CENTER_VERTICAL);
        gestureText.setTextSize(17);
        gestureText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        gestureText.setBackgroundColor(BACKGROUND_COLOR);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(height << 1, height);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(gestureSwitcher, switchParams);
        layout.addView(gestureText, textParams);
        customArea.addView(layout);
        String modifyGesturePassword = IFResourceUtil.getStringById(R.string.fr_modify_gesture_password);
        editGesture = createButton(modifyGesturePassword, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra("resetGesture", true);
                // 9357 is the request code that onActivityResult checks; a cancelled result there
                // turns the lock off.
                startActivityForResult(intent, 9357);
            }
        });
        editGesture.setVisibility(IFContextManager.isUesGestureLock() ? View.VISIBLE : View.GONE);
        customArea.addView(editGesture);
    }

    /**
     * Turning the lock on first asks again for the login password in an input dialog; turning it
     * off happens at once through switchGestureOff.
     */
    private void changeGestureConfig(final Intent intent) {
        if (!IFContextManager.isUesGestureLock()) {
            // A one-element array, because the anonymous listener can only capture a final
            // variable, and the dialog writes the entered text into slot 0.
            final String[] input = new String[]{""};
            String inputassword = IFResourceUtil.getStringById(R.string.fr_input_password);
            String user_name = IFResourceUtil.getStringById(R.string.fr_user_name);
            String password = IFResourceUtil.getStringById(R.string.fr_password);
            String confirmSure = IFResourceUtil.getStringById(R.string.fr_confirm_sure);
            final String wrongPassword = IFResourceUtil.getStringById(R.string.fr_wrong_password);

            IFUIMessager.inputOperation(IFConfigActivity.this, inputassword, user_name + ":" + IFBaseFSConfig.getCurrentUser(), password, input, confirmSure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String passwordInLoginInfo = IFLoginInfo.getInstance(IFConfigActivity.this).getPassword();
                    // The typed text must equal the password held in IFLoginInfo; any other input,
                    // empty text included, goes to the wrong-password branch.
                    if (IFComparatorUtils.equals(passwordInLoginInfo, input[0])) {
                        IFContextManager.setUesGestureLock(true);
                        IFSharedPreferencesHelper.writeGestureConfig(IFConfigActivity.this, gestureKey, true);
                        editGesture.setVisibility(View.VISIBLE);
                        gestureSwitcher.setImageResource(R.drawable.fr_switch_on);

                        // If no gesture has been saved under the current URL plus user, the
                        // gesture screen opens in set mode. A cancel there reaches
                        // onActivityResult and turns the lock off again.
                        String password = IFSharedPreferencesHelper.getGesturePassword(IFConfigActivity.this, IFBaseFSConfig.getCurrentUrl() + IFBaseFSConfig.getCurrentUser(), "");
                        if (IFStringUtils.isEmpty(password)) {
                            intent.putExtra("setGesture", true);
                            startActivityForResult(intent, 9357);
                        }

                        // Turning the lock on also turns on the saved-password setting and auto
                        // login.
                        IFSharedPreferencesHelper.writePasswordConfig(IFConfigActivity.this, "save_password", true);
                        IFLoginInfo.getInstance(IFConfigActivity.this).setAutoLogin(true);
                        IFUIMessager.dismiss();

                    } else {
                        IFUIMessager.dismiss();
                        // A wrong password closes the dialog, shows a red top message and leaves
                        // the switch off.
                        IFUITopMessager.topInfo(IFConfigActivity.this, wrongPassword, IFUIConstants.TEXT_COLOR_RED);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IFUIMessager.dismiss();
                }
            });
        } else {
            switchGestureOff();
        }

    }

    /**
     * The guard makes the method do nothing when the lock is already off, for example when
     * onActivityResult reports a cancel after the user switched it off. Otherwise it undoes what
     * enabling did: the stored flag, the saved-password setting, the edit row and the image.
     */
    private void switchGestureOff() {
        if (IFContextManager.isUesGestureLock()) {
            IFContextManager.setUesGestureLock(false);
            IFSharedPreferencesHelper.writeGestureConfig(IFConfigActivity.this, gestureKey, false);
            IFSharedPreferencesHelper.writePasswordConfig(IFConfigActivity.this, "save_password", false);
            editGesture.setVisibility(View.GONE);
            gestureSwitcher.setImageResource(R.drawable.fr_switch_off);
            // For a real account, not a demo, the user info is written to the database. The
            // password read before that write is put back into the login info afterwards.
            if (!IFLoginInfo.getInstance(IFConfigActivity.this).isDemoNow()) {
                String pass = IFLoginInfo.getInstance(this).getPassword();
                IFDatabaseDealer.insertUserInfo(IFConfigActivity.this, IFLoginInfo.getInstance(IFConfigActivity.this));
                IFLoginInfo.getInstance(this).setPassword(pass);
            }
        }
    }

    /**
     * During a download, the user must first agree to stop it; gotoOffline then runs from the
     * dialog. Otherwise it runs at once.
     */
    protected void switchOffline() {
        if (IFOfflineUtils.isLoading()) {
            doWhenLoading(new InnerDialogCallback() {
                @Override
                public void doCallback() {
                    gotoOffline();
                }
            });
        } else {
            gotoOffline();
        }
    }

    /**
     * Flips the mode before the login, so the switch responds at once. The pending flag and the
     * disabled label mark that a result is still awaited, and the handler undoes the flip if the
     * login fails.
     */
    protected void gotoOffline() {
        changeOffLineButtonStatus(offLineSwitcher);
        offlineTogglePending = true;
        if (offLineTextView != null) {
            offLineTextView.setEnabled(false);
        }
        // The outcome comes back as a Message to offlineChangeHandler, not as a return value.
        IFLoginInfo.getInstance(this).loginNotInitMainMenu(this, offlineChangeHandler);
        // The online timer stops here; the handler starts the online manager again after a
        // successful login.
        IFOnlineManager.getInstance().stopTimer();
    }

    /**
     * The switch image follows the global IFAppConfig.isOffLine flag, not any state stored in the
     * view. A null switcher is ignored.
     */
    private void initButtonResource(ImageView switcher) {
        if (IFAppConfig.isOffLine) {
            if (switcher != null) {
                switcher.setImageResource(R.drawable.fr_switch_on);
            }
        } else {
            if (switcher != null) {
                switcher.setImageResource(R.drawable.fr_switch_off);
            }
        }
    }

    /**
     * Showing the button checks the permission again (admin, or not a table-data user) and creates
     * the button on first use; hiding it does nothing when the button was never created.
     */
    private void changePasswdButtonVisibility(boolean isVisible) {

        if (isVisible) {
            if (IFBaseFSConfig.isAdmin() || !IFBaseFSConfig.isTableDateUser()) {
                if (passwordBtn == null) {
                    createPasswordBtn();
                } else {
                    passwordBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (passwordBtn != null) {
                passwordBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the global offline flag and records a monitor entry when entering offline mode. It
     * then updates the image, shows the password row only while online, and saves the setting. Two
     * calls restore the starting state, which the handler uses for undo.
     */
    private void changeOffLineButtonStatus(ImageView switcher) {
        IFAppConfig.isOffLine = !IFAppConfig.isOffLine;
        if (IFAppConfig.isOffLine) {
            IFMonitor.getInstance().addMonitor("Offline", "offline");
        }
        initButtonResource(switcher);

        changePasswdButtonVisibility(!IFAppConfig.isOffLine);

        IFAppConfig.putConfigOffLineToDataBase(this);
    }

    /**
     * Sends the "off_line_change" broadcast after a successful switch so that listening components
     * can react.
     */
    protected void sendOfflineChangeBroadcast() {
        IFBroadCastManager.sendBroadCast(this, "off_line_change");
    }

    /**
     * Adds the download row with its refresh hint, the clear-data row and a spacer. Downloading is
     * refused in offline mode with a red message. Clearing first asks to stop any running
     * download.
     */
    protected void initOfflineCacheButtons() {
        String downloadUpdateOfflineData = IFResourceUtil.getStringById(R.string.fr_download_update_offline_data);
        final String downloadingNotSupported = IFResourceUtil.getStringById(R.string.fr_downloading_not_supported);
        root.addView(createButtonWithHint(downloadUpdateOfflineData, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IFAppConfig.isOffLine) {
                    doOfflineCache();
                } else {
                    IFUITopMessager.topInfo(IFConfigActivity.this, downloadingNotSupported, IFUIConstants.TEXT_COLOR_RED);
                }
            }
        }));
        String clearCachedData = IFResourceUtil.getStringById(R.string.fr_clear_cache_data);
        root.addView(createButton(clearCachedData, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IFOfflineUtils.isLoading()) {
                    doWhenLoading(new InnerDialogCallback() {
                        @Override
                        public void doCallback() {
                            doClearCache();
                        }
                    });
                } else {
                    doClearCache();
                }
            }
        }));
        root.addView(createButton("", 0, null));
    }

    /**
     * Asks for confirmation. On confirm it deletes the offline data, resets refreshTime to 0 in
     * memory and in preferences, and blanks the hint. In offline mode it then logs in again
     * through the handler. offlineTogglePending is false at that point, so a failure only shows
     * the error and does not flip the mode.
     */
    protected void doClearCache() {

        String confirm = IFResourceUtil.getStringById(R.string.fr_confirm);
        String sureClear = IFResourceUtil.getStringById(R.string.fr_sure_clear);
        IFUIMessager.operation(IFConfigActivity.this, "", sureClear, confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IFUIMessager.dismiss();
                IFOfflineUtils.doClearOfflineData(IFConfigActivity.this);
                SharedPreferences pref = getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), Context.MODE_PRIVATE);
                if (pref != null) {
                    SharedPreferences.Editor e = pref.edit();
                    lastTimeInMs = 0;
                    e.putLong("refreshTime", 0L);
                    e.apply();
                }
                if (hint != null) {
                    hint.setText("");
                }
                if (IFAppConfig.isOffLine) {
                    IFLoginInfo.getInstance(IFConfigActivity.this).loginNotInitMainMenu(IFConfigActivity.this, offlineChangeHandler);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IFUIMessager.dismiss();
            }
        });
    }

    /**
     * 下载离线数据
     */
    private void doOfflineCache() {
        // While a download is running, a second request only shows a blue notice on the device
        // context and starts nothing.
        if (IFOfflineUtils.isLoading()) {//加载中
            String downloadingUpdatingWait = IFResourceUtil.getStringById(R.string.fr_downloading_updating_wait);
            IFUITopMessager.topInfo(IFContextManager.getDeviceContext(), downloadingUpdatingWait, IFUIConstants.TEXT_COLOR_BLUE);
        } else {
            if (progressBar != null) {
                // The node count is reloaded at each start so the bar's maximum matches the
                // current data. For example, with 20 nodes the maximum is 20, and the listener
                // ends the download when progress reaches 20.
                nodeCount = IFOfflineUtils.getNodeCount();
                progressBar.setProgress(0);
                progressBar.setMax(nodeCount);
                progressBar.setVisibility(View.VISIBLE);
            }
            IFMonitor.getInstance().addMonitor("Download", "download");
            String startDownload = IFResourceUtil.getStringById(R.string.fr_start_download);
            IFUITopMessager.topInfo(IFConfigActivity.this, startDownload, IFUIConstants.TEXT_COLOR_BLUE);
            // A new listener is passed in, so this activity's bar receives the progress.
            IFOfflineUtils.doOneKeyDownload(new DownloadProgressListener(), this);
        }
    }

    /**
     * Opens the pad or the phone version of the about page.
     */
    protected void initAbout() {
        String abouStrt = IFResourceUtil.getStringById(R.string.fr_about);
        customArea.addView(createButton(abouStrt, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (IFDeviceUtils.isPad()) {
                    intent.setClass(IFConfigActivity.this, IFAboutActivity4Pad.class);
                } else {
                    intent.setClass(IFConfigActivity.this, IFAboutActivity4Phone.class);
                }
                startActivity(intent);
            }
        }));
    }


    /**
     * The device-binding row shows a red notice in offline mode instead of opening the device
     * page. After it comes the container that may hold the password button.
     */
    protected void initDevice() {
        String deviceBinding = IFResourceUtil.getStringById(R.string.fr_device_binding);
        final String offlineModeNotAvailable = IFResourceUtil.getStringById(R.string.fr_offline_mode_not_available);
        root.addView(createButton(deviceBinding, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IFAppConfig.isOffLine) {
                    IFUITopMessager.topInfo(IFConfigActivity.this, offlineModeNotAvailable, IFUIConstants.TEXT_COLOR_RED);
                } else {
                    if (IFDeviceUtils.isPad()) {
                        Intent deviceIntent = new Intent(IFConfigActivity.this, IFDeviceActivity4Pad.class);
                        startActivity(deviceIntent);
                    } else {
                        Intent deviceIntent = new Intent(IFConfigActivity.this, IFDeviceActivity.class);
                        startActivity(deviceIntent);
                    }
                }
            }
        }));

        // An empty container is added even when no button is created now, so
        // changePasswdButtonVisibility can add one later in the same position.
        passwordLayout = new LinearLayout(this);
        passwordLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(passwordLayout);

        //离线的时候隐藏修改密码
        if (!IFAppConfig.isOffLine && (IFBaseFSConfig.isAdmin() || !IFBaseFSConfig.isTableDateUser())) {
            // The button is built only while online and when the user is an admin or not a
            // table-data user. changeOffLineButtonStatus shows or hides it when the mode changes.
            createPasswordBtn();
        }
    }

    /**
     * No button is built when the current URL equals the fixed address in the check, or when the
     * user is a table-data user and not an admin. Each call that passes the checks adds one more
     * button to passwordLayout, so callers check passwordBtn for null first.
     */
    protected void createPasswordBtn() {
        if (!IFComparatorUtils.equals(IFBaseFSConfig.getCurrentUrl(), "http://helpdesk.example:8889/app/ReportServer")) {
            if (IFBaseFSConfig.isAdmin() || !IFBaseFSConfig.isTableDateUser()) {
                String modifyPassword = IFResourceUtil.getStringById(R.string.fr_modify_password);
                passwordBtn = createButton(modifyPassword, 0, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (IFDeviceUtils.isPad()) {
                            Intent intent = new Intent(IFConfigActivity.this, IFChangePasswordActivity4Pad.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(IFConfigActivity.this, IFChangePasswordActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                passwordLayout.addView(passwordBtn);
            }
        }
    }

    /**
     * Builds the developer option switch in the same style as the offline row, followed by a
     * spacer. The switch only flips IFVersionInfo's developer option.
     */
    protected void initDevSwitcher() {
        int height = IFHelper.dip2px(this, HEIGHT);
        int padding = IFHelper.dip2px(this, 15);
        final ImageView switcher = new ImageView(this);
        switcher.setPadding(0, padding >> 1, 0, padding >> 1);
        if (IFVersionInfo.isDevOption()) {
            switcher.setImageResource(R.drawable.fr_switch_on);
        } else {
            switcher.setImageResource(R.drawable.fr_switch_off);
        }
        switcher.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Turning the option off records a "closemonitor" entry before the change.
                        // The image is then set from the value read back after setDevOption, not
                        // from the local guess.
                        boolean currentDevOption = IFVersionInfo.isDevOption();
                        if (currentDevOption) {
                            IFMonitor.getInstance().addMonitor("Monitor", "closemonitor");
                        }
                        IFVersionInfo.setDevOption(!currentDevOption);
                        if (IFVersionInfo.isDevOption()) {
                            switcher.setImageResource(R.drawable.fr_switch_on);
                        } else {
                            switcher.setImageResource(R.drawable.fr_switch_off);
                        }
                    }
                }
        );
        TextView textView = new TextView(this);
        String productIssuesIdeas = IFResourceUtil.getStringById(R.string.fr_product_issues_ideas);
        textView.setText(productIssuesIdeas);
        textView.setPadding(padding, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setBackgroundColor(BACKGROUND_COLOR);
        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(height << 1, height);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainLayout.addView(switcher, switchParams);
        mainLayout.addView(textView, textParams);
        customArea.addView(mainLayout);

        customArea.addView(createButton("", 0, null));
    }

    /**
     * Builds a row of the same shape for callers. The listener is attached to the label, and the
     * image shows isOn as it was at build time; this method never changes the image on click.
     */
    protected View createSwitcherButton(String text, boolean isOn, View.OnClickListener onClickListener) {
        int height = IFHelper.dip2px(this, HEIGHT);
        int padding = IFHelper.dip2px(this, 15);
        ImageView switcher = new ImageView(this);
        switcher.setPadding(0, padding >> 1, 0, padding >> 1);
        if (isOn) {
            switcher.setImageResource(R.drawable.fr_switch_on);
        } else {
            switcher.setImageResource(R.drawable.fr_switch_off);
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setPadding(padding, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setBackgroundColor(BACKGROUND_COLOR);
        textView.setOnClickListener(onClickListener);
        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(height << 1, height);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainLayout.addView(switcher, switchParams);
        mainLayout.addView(textView, textParams);
        return mainLayout;
    }

    /**
     * The logout row has centered text. It logs out from the server and closes this screen; during
     * a download that happens only after the user agrees to stop it.
     */
    protected void initLogout() {
        String logoff = IFResourceUtil.getStringById(R.string.fr_logoff);
        customArea.addView(createButton(logoff, Gravity.CENTER, new View.OnClickListener() {
            public void onClick(View v) {
                if (IFOfflineUtils.isLoading()) {
                    // 下载中提示用户正在下载数据
                    doWhenLoading(new InnerDialogCallback() {
                        @Override
                        public void doCallback() {
                            IFOnlineManager.logoutToServer(IFConfigActivity.this);
                            finish();
                        }
                    });
                } else {
                    IFOnlineManager.logoutToServer(IFConfigActivity.this);
                    finish();
                }
            }
        }));
    }

    /**
     * Empty text means a spacer: half the row height and a transparent background. A gravity of 0
     * means the default, vertically centered on the left. For example, if 45 dp converts to 90 px,
     * a spacer is 45 px tall and its wrapper is 45 px plus 1 dp.
     */
    protected View createButton(String text, int gravity, View.OnClickListener onClickListener) {
        int height = IFHelper.dip2px(this, HEIGHT);
        if (IFStringUtils.isEmpty(text)) {
            height >>= 1;
        }
        TextView textButton = new TextView(this);
        textButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        textButton.setText(text);
        textButton.setPadding(IFHelper.dip2px(this, 15), 0, 0, 0);
        if (gravity == 0) {
            textButton.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            textButton.setGravity(gravity);
        }
        textButton.setTextSize(17);
        textButton.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        if (IFStringUtils.isEmpty(text)) {
            textButton.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textButton.setBackgroundColor(BACKGROUND_COLOR);
        }
        textButton.setOnClickListener(onClickListener);
        // The wrapper is 1 dp taller than the text and centers it, which leaves a thin gap where
        // the page background shows between rows.
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height + IFHelper.dip2px(this, 1)));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(textButton);
        return layout;
    }

    /*
         * creat a button with the last refresh time hint.
         */
    protected View createButtonWithHint(String text, View.OnClickListener onClickListener) {
        // Builds a normal full-height row and lays a right-aligned hint over it in a FrameLayout.
        // It assigns the hint field, so a second call would move updates to the newest hint.
        int height = IFHelper.dip2px(this, HEIGHT);
        TextView textButton = new TextView(this);
        textButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        textButton.setText(text);
        textButton.setPadding(IFHelper.dip2px(this, 15), 0, 0, 0);
        textButton.setGravity(Gravity.CENTER_VERTICAL);
        textButton.setTextSize(17);
        textButton.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textButton.setBackgroundColor(BACKGROUND_COLOR);
        textButton.setOnClickListener(onClickListener);
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height + IFHelper.dip2px(this, 1)));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(textButton);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(layout);

        hint = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hint.setLayoutParams(params);
        hint.setPadding(0, 0, 20, 0);
        hint.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        hint.setTextSize(12);
        hint.setGravity(Gravity.CENTER);
        // refreshTime reads the hint field assigned just above, so that assignment must come
        // before this call.
        refreshTime();
        LinearLayout layout1 = new LinearLayout(this);
        layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout1.setGravity(Gravity.RIGHT);
        layout1.addView(hint);
        frameLayout.addView(layout1);
        return frameLayout;
    }

    /**
     * Fills the hint with the text from IFContextManager.getRefreshHint; it does nothing when the
     * hint has not been built.
     */
    protected void refreshTime() {
        if (hint != null) {
            hint.setText(IFContextManager.getRefreshHint(this));
        }
    }

    /**
     * Title bar with its options hidden and a back arrow with no text that runs onBackPressed.
     */
    protected View createTitle(String title) {
        IFMainPageTitleUI4Phone titleUI = new IFMainPageTitleUI4Phone(this);
        titleUI.hideOptions();
        titleUI.showBack();
        titleUI.backTextInvisible();
        titleUI.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleUI.setViewTitle(title);
        return titleUI;
    }

    /**
     * 正在下载数据时，个人设置页面的数据的相关操作会弹出提示框
     */
    protected void doWhenLoading(final InnerDialogCallback callback) {
        // The confirm button checks isLoading again, because the download may finish while the
        // dialog is open. In that case neither the cancel nor the callback runs, and the user has
        // to tap the row again. The other button only closes the dialog.
        String confirmSure = IFResourceUtil.getStringById(R.string.fr_confirm_sure);
        String stopDownloadingUpdatingData = IFResourceUtil.getStringById(R.string.fr_stop_downloading_updating_data);
        String warning = IFResourceUtil.getStringById(R.string.fr_warning);
        IFUIMessager.operation(IFConfigActivity.this, warning, stopDownloadingUpdatingData, confirmSure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IFUIMessager.dismiss();
                if (IFOfflineUtils.isLoading()) {
                    cancelOneKeyDownload();
                    callback.doCallback();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IFUIMessager.dismiss();
            }
        });
    }

    /**
     * Resets and hides the bar before cancelling, so the screen no longer shows progress once the
     * user has chosen to stop.
     */
    protected void cancelOneKeyDownload() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        }
        IFOfflineUtils.cancelDownload(this);
    }

    /**
     * When the gesture screen opened with code 9357 comes back cancelled, switchGestureOff turns
     * the lock and its switch off again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9357) {
            if (resultCode == RESULT_CANCELED) {
                switchGestureOff();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner class, so it updates the enclosing activity's progressBar and nodeCount.
     * initProgressBar and doOfflineCache each hand a new instance to IFOfflineUtils.
     */
    class DownloadProgressListener implements IFProgressListener {
        @Override
        public void onProgressBy(int percent) {
            if (null != progressBar) {
                progressBar.incrementProgressBy(percent);
                if (progressBar.getProgress() == nodeCount) {
                    onProgressFinished();
                }
            }
        }

        @Override
        public void onProgressTo(int progress) {
            if (null != progressBar) {
                progressBar.setProgress(progress);
            }
        }

        @Override
        public void onProgressRestart() {
            if (null != progressBar) {
                progressBar.setProgress(0);
            }
        }

        @Override
        public void onProgressTerminated() {
            if (null != progressBar) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onProgressFinished() {
            if (null != progressBar) {
                progressBar.setProgress(nodeCount);
                progressBar.setVisibility(View.INVISIBLE);
            }
            updateConfig();
            IFOfflineUtils.doWhenLoadFinished(IFConfigActivity.this);
        }
    }

}
