/*
 * Builds the settings screen: onCreate reads the stored refresh time, initUI assembles the rows
 * under a shared root, and initLayout puts that root in a scroll view below a title bar. Tapping
 * the offline row flips IFAppConfig.isOffLine at once, persists it and logs in again.
 * offlineChangeHandler then keeps the change or flips it back. A one-key download reports to a
 * DownloadProgressListener that drives the progress bar and, on completion, saves a new refresh
 * time for the hint. Toggling offline mode, clearing the cache or logging out during a download
 * all go through doWhenLoading, which asks to abort the download first.
 */
package com.fr.android.app.activity;

import android.app.Activity;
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

import com.fr.android.app.IFAppSettingItem;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.IFMainPageTitleUI4Phone;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.ui.IFTempStoragePage;
import com.fr.android.app.offline.ui.IFTempStoragePage4Pad;
import com.fr.android.app.offline.utils.IFOfflineUtils;
import com.fr.android.app.offline.utils.IFProgressListener;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.NumberProgressBar;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.List;
import java.util.Map;

public class IFConfigActivity extends Activity {
    /**
     * Height of the progress strip in dp, converted to pixels through IFHelper.dip2px.
     */
    private static final int PROGRESS_HEIGHT = 5;

    /**
     * HEIGHT is the row height in dp; WIDTH is the width in dp of the refresh-time hint on the
     * download row.
     */
    private static final int HEIGHT = 45;
    private static final int WIDTH = 140;
    /**
     * THOUSAND converts milliseconds to seconds. SHORT_TIME is the age in seconds below which
     * refreshTime shows the "just updated" text.
     */
    private static final int THOUSAND = 1000;
    private static final int SHORT_TIME = 10;
    private static final int SECOND_IN_MINUTE = 60;
    /**
     * Bucket limits in seconds for refreshTime: 60, 3600 and 86400.
     */
    private static final int SECOND_IN_DAY = 60 * 60 * 24;
    private static final int SECONDIN_HOUR = 60 * 60;

    /**
     * Semi-transparent white (alpha 110 of 255) behind labelled rows. Spacer rows use a fully
     * transparent background instead.
     */
    private static final int BACKGROUND_COLOR = Color.argb(110, 255, 255, 255);

    /**
     * Epoch milliseconds of the last finished download. 0 means none, and refreshTime then leaves
     * the hint text unchanged.
     */
    protected long lastTimeInMs = 0L;
    protected LinearLayout layout;
    /**
     * Container kept so the password button can be added later in the same slot when the user
     * leaves offline mode.
     */
    private LinearLayout passwordLayout;
    protected ScrollView scrollView;
    protected LinearLayout customArea;
    protected LinearLayout root;
    /**
     * Set by createButtonWithHint and null until then, so every writer of the hint checks it
     * first.
     */
    protected TextView hint;
    protected NumberProgressBar progressBar;
    private TextView offLineTextView;
    private ImageView offLineSwitcher;
    private View passwordBtn;
    /**
     * Expected total of download steps. It serves as the bar maximum and as the completion target
     * in onProgressBy.
     */
    private int nodeCount = 0;
    /**
     * Set only by gotoOffline, so the handler flips the toggle back after a failed login only when
     * that login came from a toggle. The re-login in doClearCache leaves it false.
     */
    private boolean offlineTogglePending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initConfig must run before initUI, because createButtonWithHint calls
        // refreshTime, which reads lastTimeInMs. initUI must run before initLayout, which adds
        // root to the scroll view and would otherwise get null.
        initConfig();
        initUI();
        initLayout();
    }

    protected void initConfig() {
        // The preference file name joins the server and the user, so each account keeps its own
        // refresh time. updateConfig and doClearCache use the same name.
        SharedPreferences pref = getSharedPreferences(IFContextManager.getCurrentServer() + IFContextManager.getCurrentUser(), MODE_PRIVATE);
        if (pref != null) {
            lastTimeInMs = pref.getLong("refreshTime", 0l);
        }
    }

    protected void updateConfig() {
        SharedPreferences pref = getSharedPreferences(IFContextManager.getCurrentServer() + IFContextManager.getCurrentUser(), MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            // Updates the field together with the stored value so later refreshTime calls see the
            // new time.
            lastTimeInMs = System.currentTimeMillis();
            editor.putLong("refreshTime", lastTimeInMs);
            editor.apply();
        }
        // The hint changes only when IFOfflineUtils reports the last run as normal; otherwise it
        // keeps its previous text.
        if(hint != null && IFOfflineUtils.isLastNormalState()){
            hint.setText("刚刚更新");
        }
    }

    protected void initLayout() {
        layout = new LinearLayout(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        layout.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(createTitle("设置"));

        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        scrollView.addView(root);

        layout.addView(scrollView);

        setContentView(layout);
    }

    protected void initUI() {
        root = new LinearLayout(this);
        // Wrap-content height lets the scroll view measure the full list and scroll it.
        root.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        root.setOrientation(LinearLayout.VERTICAL);

        customArea = new LinearLayout(this);
        customArea.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        customArea.setOrientation(LinearLayout.VERTICAL);

        initProgressBar();
        root.addView(progressBar);
        // An empty label makes createButton return a half-height, transparent, click-less spacer.
        root.addView(createButton("", 0, null));
        initOfflineSwitcher();
        root.addView(createButton("未提交数据", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (IFContextManager.isPad()) {
                    intent = new Intent(IFConfigActivity.this, IFTempStoragePage4Pad.class);
                    IFConfigActivity.this.startActivity(intent);
                } else {
                    intent = new Intent(IFConfigActivity.this, IFTempStoragePage.class);
                    IFConfigActivity.this.startActivity(intent);
                }
            }
        }));
        root.addView(createButton("", 0, null));
        initOfflineCacheButtons();
        // When extra items are hidden, the built-in rows are replaced by items from
        // IFContextManager. Each map supplies a "title" String and a "listener" OnClickListener,
        // and null maps are skipped. A value of another type throws ClassCastException at the
        // cast.
        if (!IFContextManager.isHideExtraItems()) {
            initDevice();
            customArea.addView(createButton("", 0, null));
            initAbout();
            initDevSwitcher();
            initLogout();
        } else {
            List<Map<String, Object>> settingItems = IFContextManager.getSettingItem();
            if (settingItems != null && !settingItems.isEmpty()) {
                for (Map<String, Object> item : settingItems) {
                    if (item != null) {
                        IFAppSettingItem settingItem = new IFAppSettingItem(this);
                        settingItem.initWithTitle((String) item.get("title"), (View.OnClickListener) item.get("listener"));
                        customArea.addView(settingItem);
                    }
                }
            }
        }
        // customArea is added last, so the device, about, developer and logout rows, or the custom
        // items, sit below the cache buttons.
        root.addView(customArea);
    }

    protected void initOfflineSwitcher() {
        int height = IFHelper.dip2px(this, HEIGHT);
        int padding = IFHelper.dip2px(this, 15);
        offLineSwitcher = new ImageView(this);
        // Half the 15dp padding goes above the switch image and half below.
        offLineSwitcher.setPadding(0, padding >> 1, 0, padding >> 1);
        if (IFAppConfig.isOffLine) {
            offLineSwitcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_on"));
        } else {
            offLineSwitcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_off"));
        }
        offLineTextView = new TextView(this);
        offLineTextView.setText("离线模式");
        offLineTextView.setPadding(padding, 0, 0, 0);
        offLineTextView.setGravity(Gravity.CENTER_VERTICAL);
        offLineTextView.setTextSize(17);
        offLineTextView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        offLineTextView.setBackgroundColor(BACKGROUND_COLOR);
        // The click listener sits on the text view, which spans the whole row, so a tap anywhere
        // on the row toggles offline mode.
        offLineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchOffline();
            }
        });
        initButtonResource(offLineSwitcher);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The container is 1dp taller than the row, so a thin strip of the body background shows
        // between rows.
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-1, height);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The switch image is twice as wide as it is tall and is pinned to the right edge.
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(height << 1, height);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The switch is added first, so the full-width text view is drawn over it. Because the
        // text background is only partly opaque, the switch image still shows through.
        layout.addView(offLineSwitcher, switchParams);
        layout.addView(offLineTextView, textParams);

        root.addView(layout);
    }

    private void initProgressBar() {
        progressBar = new NumberProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(-1, IFHelper.dip2px(this, PROGRESS_HEIGHT)));
        progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        // nodeCount is read before the loading check, so doOfflineCache and the listener can
        // compare against it either way.
        nodeCount = IFOfflineUtils.getNodeCount();
        // If a download is already running when this screen is built, progress is rebound to a new
        // listener and the bar resumes from the current load count instead of zero.
        if (IFOfflineUtils.isLoading()) {
            IFOfflineUtils.rebindConfigContext(this, new DownloadProgressListener());
            progressBar.setMax(nodeCount);
            progressBar.setProgress(IFOfflineUtils.getLoadCount());
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * During a download, gotoOffline runs only after the user confirms aborting it. On cancel
     * nothing changes.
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
     * The toggle is applied before the login result arrives. The text view is disabled so repeated
     * taps cannot start overlapping logins until offlineChangeHandler enables it again.
     */
    protected void gotoOffline() {
        changeOffLineButtonStatus(offLineSwitcher);
        offlineTogglePending = true;
        if (offLineTextView != null) {
            offLineTextView.setEnabled(false);
        }
        IFLoginInfo.getInstance(IFConfigActivity.this).loginNotInitMainMenu(IFConfigActivity.this, offlineChangeHandler);
    }

    private void initButtonResource(ImageView imageView) {
        if (IFAppConfig.isOffLine) {
            if (imageView != null) {
                imageView.setImageResource(IFResourceUtil.getDrawableId(this, "switch_on"));
            }
        } else {
            if (imageView != null) {
                imageView.setImageResource(IFResourceUtil.getDrawableId(this, "switch_off"));
            }
        }
    }

    /**
     * Showing is skipped for non-admin table-data users. The first show creates the button lazily,
     * and hiding only sets GONE, so the view is reused.
     */
    private void changePasswdButtonVisibility(boolean isVisible) {
        if (isVisible) {
            if (!IFContextManager.isAdmin() && IFContextManager.isTableDateUser()) {
                return;
            }

            if (passwordBtn == null) {
                createPasswordBtn();
            } else {
                passwordBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (passwordBtn != null) {
                passwordBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the global flag, redraws the switch and shows the password button only when online. It
     * then persists the new flag, so calling it twice restores both the UI and the stored value.
     */
    private void changeOffLineButtonStatus(ImageView imageView) {
        IFAppConfig.isOffLine = !IFAppConfig.isOffLine;
        initButtonResource(imageView);
        changePasswdButtonVisibility(!IFAppConfig.isOffLine);
        IFAppConfig.putConfigOffLineToDataBase();
    }

    protected void sendOfflineChangeBroadcast() {
        IFBroadCastManager.sendBroadCast(this, "off_line_change");
    }

    protected void initOfflineCacheButtons() {
        root.addView(createButtonWithHint("下载/更新离线数据", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads are refused while offline.
                if (IFAppConfig.isOffLine) {
                    IFUITopMessager.topInfo(IFConfigActivity.this, "离线模式不支持下载！", IFUIConstants.TEXT_COLOR_RED);
                } else {
                    doOfflineCache();
                }
            }
        }));

        root.addView(createButton("清除缓存数据", 0, new View.OnClickListener() {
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
     * Asks for confirmation first. On confirm it deletes offline data and resets the refresh time
     * to 0 in both the preferences and the field, so refreshTime will no longer change the hint.
     * In offline mode it logs in again so the offline session matches the emptied data.
     * offlineTogglePending stays false, so a failed login here does not flip the toggle.
     */
    protected void doClearCache() {
        IFUIMessager.operation(this,
                "",
                "数据清除后将不可恢复，\n确定清除？",
                "确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                        IFOfflineUtils.doClearOfflineData(IFConfigActivity.this);
                        SharedPreferences pref = getSharedPreferences(IFContextManager.getCurrentServer() + IFContextManager.getCurrentUser(), MODE_PRIVATE);
                        if (pref != null) {
                            SharedPreferences.Editor editor = pref.edit();
                            lastTimeInMs = 0l;
                            editor.putLong("refreshTime", 0l);
                            editor.apply();
                        }
                        if (hint != null) {
                            hint.setText("未下载/更新");
                        }
                        if (IFAppConfig.isOffLine) {
                            IFLoginInfo.getInstance(IFConfigActivity.this).loginNotInitMainMenu(IFConfigActivity.this, offlineChangeHandler);
                        }
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
    }

    /**
     * A second tap during a download only shows a message. Otherwise the bar is reset with a fresh
     * node count, for example max 12 and progress 0, before the download starts with a new
     * listener.
     */
    private void doOfflineCache() {
        if (IFOfflineUtils.isLoading()) {
            IFUITopMessager.topInfo(IFContextManager.getDeviceContext(), "正在下载/更新，请稍候", IFUIConstants.TEXT_COLOR_BLUE);
        } else {
            if (progressBar != null) {
                nodeCount = IFOfflineUtils.getNodeCount();
                progressBar.setProgress(0);
                progressBar.setMax(nodeCount);
                progressBar.setVisibility(View.VISIBLE);
            }
            IFUITopMessager.topInfo(this, "开始下载", IFUIConstants.TEXT_COLOR_BLUE);
            IFOfflineUtils.doOneKeyDownload(new DownloadProgressListener(), this);
        }
    }

    protected void initAbout() {
        customArea.addView(createButton("关于", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (IFContextManager.isPad()) {
                    intent.setClass(IFConfigActivity.this, IFAboutActivity4Pad.class);
                } else {
                    intent.setClass(IFConfigActivity.this, IFAboutActivity4Phone.class);
                }
                IFConfigActivity.this.startActivity(intent);
            }
        }));
    }

    protected void initDevice() {
        customArea.addView(createButton("设备绑定", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (IFAppConfig.isOffLine) {
                    IFUITopMessager.topInfo(IFConfigActivity.this, "离线模式不可用", IFUIConstants.TEXT_COLOR_RED);
                } else if (IFContextManager.isPad()) {
                    intent = new Intent(IFConfigActivity.this, IFDeviceActivity4Pad.class);
                    IFConfigActivity.this.startActivity(intent);
                } else {
                    intent = new Intent(IFConfigActivity.this, IFDeviceActivity.class);
                    IFConfigActivity.this.startActivity(intent);
                }
            }
        }));
        // The placeholder is added even when no button is created, so a button created later still
        // lands directly below the device row.
        passwordLayout = new LinearLayout(this);
        passwordLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        customArea.addView(passwordLayout);
        // The button is created up front only when online and the user is an admin or not a
        // table-data user, the same rule changePasswdButtonVisibility applies.
        if (!IFAppConfig.isOffLine && (IFContextManager.isAdmin() || !IFContextManager.isTableDateUser())) {
            createPasswordBtn();
        }
    }

    protected void createPasswordBtn() {
        // No password button is created when the current URL matches one fixed server address.
        if (IFComparatorUtils.equals(IFContextManager.getCurrentUrl(), "http://demo.example:8889/app/server")) {
            return;
        }
        // passwordLayout is null when initDevice never ran (extra items hidden), so no button
        // appears in that case.
        if (passwordLayout != null && (IFContextManager.isAdmin() || !IFContextManager.isTableDateUser())) {
            passwordBtn = createButton("修改密码", 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IFContextManager.isPad()) {
                        Intent intent = new Intent(IFConfigActivity.this, IFChangePasswordActivity4Pad.class);
                        IFConfigActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(IFConfigActivity.this, IFChangePasswordActivity.class);
                        IFConfigActivity.this.startActivity(intent);
                    }
                    // Opening the password screen also closes this settings screen.
                    IFConfigActivity.this.finish();
                }
            });
            passwordLayout.addView(passwordBtn);
        }
    }

    /**
     * Same row layout as the offline switch, with the text drawn over the switch. Each tap flips
     * the option in IFContextManager at once, with no confirmation, and the image follows the new
     * value.
     */
    protected void initDevSwitcher() {
        final int height = IFHelper.dip2px(this, HEIGHT);
        int padding = IFHelper.dip2px(this, 15);
        final ImageView switcher = new ImageView(this);
        switcher.setPadding(0, padding >> 1, 0, padding >> 1);
        if (IFContextManager.isDevOption()) {
            switcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_on"));
        } else {
            switcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_off"));
        }
        TextView textView = new TextView(this);
        textView.setText("加入产品改良计划");
        textView.setPadding(padding, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setBackgroundColor(BACKGROUND_COLOR);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFContextManager.setDevOption(!IFContextManager.isDevOption());
                if (IFContextManager.isDevOption()) {
                    switcher.setImageResource(IFResourceUtil.getDrawableId(IFConfigActivity.this, "switch_on"));
                } else {
                    switcher.setImageResource(IFResourceUtil.getDrawableId(IFConfigActivity.this, "switch_off"));
                }
            }
        });
        RelativeLayout layout = new RelativeLayout(this);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-1, height);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(height << 1, height);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(switcher, switchParams);
        layout.addView(textView, textParams);
        customArea.addView(layout);
        customArea.addView(createButton("", 0, null));
    }

    protected void initLogout() {
        customArea.addView(createButton("注销", Gravity.CENTER, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IFOfflineUtils.isLoading()) {
                    doWhenLoading(new InnerDialogCallback() {
                        @Override
                        public void doCallback() {
                            doLogout();
                        }
                    });
                } else {
                    doLogout();
                }
            }
        }));
    }

    /**
     * Unregisters push, opens the server page for this device type with the server name as an
     * extra when login info exists, and finishes this screen. It then notifies the current URL
     * through IFNetworkHelper and closes the main activity.
     */
    protected void doLogout() {
        IFPushManager.unRegisterPush(IFConfigActivity.this);
        Intent intent = new Intent();
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(IFConfigActivity.this);
        if (loginInfo != null) {
            intent.putExtra("server", loginInfo.getServerName());
        }
        if (IFContextManager.isPad()) {
            intent.setClass(IFConfigActivity.this, IFServerPage4Pad.class);
        } else {
            intent.setClass(IFConfigActivity.this, IFServerPage.class);
        }
        startActivity(intent);
        finish();
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fs_load", "logout", null, null);
        IFContextManager.closeMainActivity();
    }

    /**
     * Empty text halves the row height, for example 45dp to 22dp with integer shift, and uses a
     * transparent background, which is how spacer rows are made. A gravity of 0 means vertically
     * centred with left padding. The row is wrapped in a container 1dp taller.
     */
    protected View createButton(String text, int gravity, View.OnClickListener listener) {
        int height = IFHelper.dip2px(this, HEIGHT);

        if (IFStringUtils.isEmpty(text)) {
            height >>= 1;
        }

        TextView textButton = new TextView(this);
        textButton.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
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
            textButton.setBackgroundColor(0);
        } else {
            textButton.setBackgroundColor(BACKGROUND_COLOR);
        }
        textButton.setOnClickListener(listener);

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height + IFHelper.dip2px(this, 1)));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(textButton);
        return layout;
    }

    /**
     * The frame stacks a normal labelled row with a right-aligned hint WIDTH dp wide. The new hint
     * replaces the field, so only the most recently created hint receives updates. The default
     * "not downloaded" text is then overwritten by refreshTime when a refresh time exists.
     */
    protected View createButtonWithHint(String text, View.OnClickListener listener) {
        final int height = IFHelper.dip2px(this, HEIGHT);
        TextView textButton = new TextView(this);
        textButton.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        textButton.setText(text);
        textButton.setPadding(IFHelper.dip2px(this, 15), 0, 0, 0);
        textButton.setGravity(Gravity.CENTER_VERTICAL);
        textButton.setTextSize(17);
        textButton.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textButton.setBackgroundColor(BACKGROUND_COLOR);
        textButton.setOnClickListener(listener);

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height + IFHelper.dip2px(this, 1)));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(textButton);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        frameLayout.addView(layout);
        hint = new TextView(this);
        hint.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, WIDTH), -1));
        hint.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        hint.setTextSize(17);
        hint.setGravity(Gravity.CENTER);
        hint.setText("未下载/更新");
        refreshTime();
        LinearLayout layout1 = new LinearLayout(this);
        layout1.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        layout1.setGravity(Gravity.RIGHT);
        layout1.addView(hint);
        frameLayout.addView(layout1);
        return frameLayout;
    }

    /**
     * Picks the largest fitting unit and divides with integers. For example, 5s gives "just
     * updated", 45s gives "45" plus seconds, 150s gives 2 minutes, 7200s gives 2 hours and 90000s
     * gives 1 day. A zero or negative age, as when the clock moved back, leaves the text
     * unchanged.
     */
    protected void refreshTime() {
        if (lastTimeInMs > 0L && hint != null) {
            int lengthInSecond = (int) ((System.currentTimeMillis() - lastTimeInMs) / THOUSAND);
            if (lengthInSecond > 0) {
                if (lengthInSecond < SHORT_TIME) {
                    hint.setText("刚刚更新");
                } else if (lengthInSecond < SECOND_IN_MINUTE) {
                    hint.setText(lengthInSecond + "秒前");
                } else if (lengthInSecond < SECONDIN_HOUR) {
                    hint.setText((lengthInSecond / SECOND_IN_MINUTE) + "分钟前");
                } else if (lengthInSecond < SECOND_IN_DAY) {
                    hint.setText((lengthInSecond / SECONDIN_HOUR) + "小时前");
                } else {
                    hint.setText((lengthInSecond / SECOND_IN_DAY) + "天前");
                }
            }
        }
    }

    /**
     * The phone title bar is used on every device, with options hidden and its back button routed
     * to onBackPressed.
     */
    protected View createTitle(String title) {
        IFMainPageTitleUI4Phone titleUI = new IFMainPageTitleUI4Phone(this);
        titleUI.hideOptions();
        titleUI.showBack();
        titleUI.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleUI.setViewTitle(title);
        return titleUI;
    }

    /**
     * Receives the result of the login started by gotoOffline or doClearCache. A what of 0 means
     * success. Any other value reverts a pending toggle and shows the login error. The text view is
     * re-enabled either way.
     */
    final protected Handler offlineChangeHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // The flag is read and cleared before anything else, so a later message cannot flip
            // the toggle back a second time.
            boolean toggled = offlineTogglePending;
            offlineTogglePending = false;
            if (offLineTextView != null) {
                offLineTextView.setEnabled(true);
            }
            if (msg.what == 0) {
                sendOfflineChangeBroadcast();
                // After a successful login, non-admin table-data users never keep a password
                // button.
                if (!IFContextManager.isAdmin() && IFContextManager.isTableDateUser()) {
                    changePasswdButtonVisibility(false);
                }
            } else {
                if (toggled) {
                    // Flipping again restores the previous mode, redraws the switch and persists
                    // the restored value.
                    changeOffLineButtonStatus(offLineSwitcher);
                }
                IFUIMessager.info(IFConfigActivity.this, IFLoginInfo.getLoginErrorInfo(msg));
            }
        }
    };

    /**
     * Action to run once the user has agreed to abort a running download.
     */
    protected interface InnerDialogCallback {
        public void doCallback();
    }

    /**
     * Warns that a download is running. On confirm, the action runs only if the download is still
     * loading at that moment. If it finished while the dialog was open, the action is dropped and
     * the user must tap again. Cancel just closes the dialog.
     */
    protected void doWhenLoading(final InnerDialogCallback callback) {
        IFUIMessager.operation(this,
                "警告",
                "是否中止下载/更新离线数据？",
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                        if (IFOfflineUtils.isLoading()) {
                            cancelOnekeyDownload();
                            callback.doCallback();
                        }
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
    }

    protected void cancelOnekeyDownload() {
        // The bar is reset and hidden before the download is cancelled, so a progress report
        // arriving late finds it hidden.
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        }
        IFOfflineUtils.cancelDownload();
    }

    /**
     * 离线数据下载进度监听器内部类
     */
    class DownloadProgressListener implements IFProgressListener {

        @Override
        public void onProgressBy(int step) {
            if (progressBar != null) {
                progressBar.incrementProgressBy(step);
                if (progressBar.getProgress() == nodeCount) {
                    this.onProgressFinished();
                }
            }
        }

        @Override
        public void onProgressTo(int progress) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }

        @Override
        public void onProgressRestart() {
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
        }

        @Override
        public void onProgressTerminated() {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onProgressFinished() {
            if (progressBar != null) {
                progressBar.setProgress(nodeCount);
                progressBar.setVisibility(View.INVISIBLE);
            }
            updateConfig();
            IFOfflineUtils.doWhenLoadFinished();
        }
    }
}
