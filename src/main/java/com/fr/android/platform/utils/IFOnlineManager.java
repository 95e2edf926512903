/*
 * Tracks login liveness with two CountDownTimers that run for up to 24 hours. One pings the server
 * every 30 seconds for each registered session id. The other either re-logs in every 5 minutes
 * when auto login is on, or, when it is off, records when the app went to the background so
 * isLoginExpired can report expiry 5 minutes later. initManager should run first to set the login
 * mode. stopTimer, also called at the start of resetTimer, cancels both timers and drops all
 * sessions. Static helpers handle re-login and logout navigation and the offline-mode prompt.
 */
package com.fr.android.platform.utils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.login.gesturelock.IFGestureLockActivity;
import com.fr.android.platform.oem.IFOEMUtils;
import com.fr.android.platform.oem.TimeoutCallBack;
import com.fr.android.platform.serverlist.IFServerPage;
import com.fr.android.platform.serverlist.IFServerPage4Pad;
import com.fr.android.platform.serverlist.IFServerPageCustom;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFAppUtils;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFBroadCastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFOnlineManager {
	/**
	 * Both timers stop ticking after this many milliseconds, and their onFinish does nothing, so
	 * nothing here restarts them.
	 */
	public static final int MILLIS_IN_FUTURE = 86400000; // 24 * 60 * 60 * 1000
	/**
	 * Serves as the auto relogin interval and as the background time after which isLoginExpired
	 * returns true.
	 */
	public static final int EXPIRE_DELAY = 300000; // 5 * 60 * 1000;
	public static final int KEEP_ALIVE_DELAY = 30000; // 30 * 1000;

	/**
	 * Sets firstCount before resetTimer so the auto-login timer skips its immediate first tick
	 * instead of logging in again at once.
	 */
	public static void initManager(Context context, boolean auto) {
		INSTANCE = getInstance();
		INSTANCE.isAutoLogin = auto;
		INSTANCE.firstCount = true;
		INSTANCE.resetTimer(context);
	}

	public static IFOnlineManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new IFOnlineManager();
		}
		return INSTANCE;
	}

	private static IFOnlineManager INSTANCE;

	private CountDownTimer sessionTimer;

	private CountDownTimer onlineTimer;

	// pauseTime 小于 0 认为未暂停过
	private long pauseTime = -1;

	private boolean isAutoLogin;

	private boolean firstCount;

	/**
	 * Session ids kept alive by doKeepSessionAlive; addSession keeps them unique, and stopTimer
	 * empties the list.
	 */
	private List<String> sessions = new ArrayList<String>();

	public void resetTimer(final Context context) {
		// onTick 方法回调间隔, 单位 ms
		stopTimer();

		// stopTimer above also cleared sessions, so ids added before resetTimer are gone and must
		// be added again.
		sessionTimer = new CountDownTimer(MILLIS_IN_FUTURE, KEEP_ALIVE_DELAY) {
			@Override
			public void onTick(long millisUntilFinished) {

				doKeepSessionAlive();

			}

			@Override
			public void onFinish() {
			}
		}.start();

		// CountDownTimer calls onTick right after start(), which is why firstCount is checked
		// below.
		if (isAutoLogin) {
			onlineTimer = new CountDownTimer(MILLIS_IN_FUTURE, EXPIRE_DELAY) {
				@Override
				public void onTick(long millisUntilFinished) {
					// ignore the first trigger
					if (!firstCount) {
						doAutoRelogin(context);
					} else {
						// Flips firstCount to false so later ticks relogin. resetTimer does not
						// set it back, so a later resetTimer without initManager relogs in on its
						// first tick.
						firstCount = !firstCount;
					}
				}

				@Override
				public void onFinish() {
				}
			}.start();
		} else {
			onlineTimer = new CountDownTimer(MILLIS_IN_FUTURE, KEEP_ALIVE_DELAY) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Only the first background tick is recorded, and pauseTime stays until
					// resetPauseTime. The recorded time can trail the real move to the background
					// by up to one 30-second tick.
					if (!IFAppUtils.isAppOnForeground(context) && pauseTime < 0) {
						recordPauseTime();
					}
				}

				@Override
				public void onFinish() {
				}
			}.start();
		}

		// Starting fresh timers also clears any recorded pause.
		resetPauseTime();
	}

	public void addSession(String sessionID) {
		if (!sessions.contains(sessionID)) {
			this.sessions.add(sessionID);
		}
	}

	public void removeSession(String sessionID) {
		this.sessions.remove(sessionID);
	}

	public void clearSessions() {
		sessions.clear();
	}

	public boolean hasSession() {
		return !sessions.isEmpty();
	}

	public void recordPauseTime() {
		pauseTime = System.currentTimeMillis();
	}

	public void resetPauseTime() {
		pauseTime = -1;
	}

	public boolean isLoginExpired() {

		// Example: paused at T with auto login off, this is false up to T + 300000 ms and true
		// afterwards. With auto login on it is always false.
		boolean expired = pauseTime > 0 && !isAutoLogin && pauseTime + EXPIRE_DELAY < System.currentTimeMillis();

		return expired;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	/**
	 * In BI mode, each session is posted to fr_bi_dezi update_session with a JSON timestamp and
	 * the outcome is logged. Otherwise a bare request carries sessionID plus the current time, and
	 * the reply is ignored.
	 */
	private void doKeepSessionAlive() {
		for (final String session : sessions) {
			if (IFContextManager.isBI()) {
				JSONObject t = new JSONObject();

				try {
					t.put("__time__", System.currentTimeMillis());
				} catch (JSONException e) {
					IFLogger.error(e.getLocalizedMessage());
				}

				Map<String, String> others2 = new HashMap<String, String>();
				others2.put("sessionID", session);
				others2.put("_t", t.toString());

				IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_bi_dezi", "update_session", others2, new Callback<String>() {
					@Override
					public void load(String args) {
						IFLogger.info("Keep session : " + session + " alive. Info:" + args);
					}

					@Override
					public void loadFail() {
						IFLogger.error("Error in keep session alive");
					}
				});
			} else {
				Map<String, String> others1 = new HashMap<String, String>();
				others1.put("sessionID", session);
				others1.put("_", "" + System.currentTimeMillis());
				IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), null, null, others1, new Callback<String>() {
					@Override
					public void load(String args) {

					}

					@Override
					public void loadFail() {

					}
				});
			}
		}
	}

	private void doAutoRelogin(final Context context) {
		boolean handle = false;
		TimeoutCallBack callBack = IFOEMUtils.getTimeoutCallback();
		if (callBack != null) {
			// A true return from the OEM callback means it handled the timeout, so the default
			// relogin is skipped.
			handle = callBack.onLoginTimeOut(context);
		}
		if (!handle) {
			IFLoginInfo.getInstance(context).loginNotInitMainMenu(context, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A what value of 0 counts as success; any other value counts as failure.
					if (msg.what == 0) {
						IFLogger.info("Auto relogin succeed");
					} else {
						IFLogger.error("Auto relogin failed");
					}
				}
			});
		}
	}

	/**
	 * Clears the pause so isLoginExpired turns false again, shows a toast, then opens the gesture
	 * lock screen or a server page with the relogin flag. The reLogin broadcast is sent only on
	 * the server page path.
	 */
	public void relogin(Context context) {
		resetPauseTime();

		final int DELAY = 1000;

		Intent intent = new Intent();
		IFUIMessager.toast(context,
				IFResourceUtil.getStringById(R.string.fr_online_expired), DELAY);
		if (IFContextManager.isUesGestureLock()) {
			intent.setClass(context, IFGestureLockActivity.class);
			intent.putExtra("relogin", true);
			context.startActivity(intent);
		} else {
			IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
			if (loginInfo != null) {
				intent.putExtra("relogin", true);
				intent.putExtra("server", loginInfo.getServerName());
			}
			// Pads get IFServerPage4Pad; phones get the H5 custom page or the native one,
			// depending on USE_H5_LOGINUI.
			if (IFDeviceUtils.isPad()) {
				intent.setClass(context, IFServerPage4Pad.class);
			} else {
				if (IFAppConstants.USE_H5_LOGINUI) {
					intent.setClass(context, IFServerPageCustom.class);
				} else {
					intent.setClass(context, IFServerPage.class);
				}
			}
			IFBroadCastManager.sendBroadCast(context, "com.fr.android.broadcast.reLogin");
			context.startActivity(intent);
		}

	}

	/**
	 * Unregisters push and releases app state before opening the server page. It then sends logout
	 * without waiting for a reply, stops both timers (which also drops sessions), and commits
	 * monitor data.
	 */
	public static void logoutToServer(Context context) {
		IFPushManager.unRegisterPush(context);
		IFAppManager.release(context);

		Intent intent = new Intent();
		IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
		if (loginInfo != null) {
			intent.putExtra("server", loginInfo.getServerName());
		}
		if (IFDeviceUtils.isPad()) {
			intent.setClass(context, IFServerPage4Pad.class);
		} else {
			if (IFAppConstants.USE_H5_LOGINUI) {
				intent.setClass(context, IFServerPageCustom.class);
			} else {
				intent.setClass(context, IFServerPage.class);
			}
		}

		context.startActivity(intent);
		//不用监听返回。
		IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fs_load", "logout", null, null);
		getInstance().stopTimer();
		IFMonitor.timeToCommitMonitor();
	}

	public static void showNoOffLine(Context context) {
		final int DELAY = 1000;
		IFUIMessager.toast(context, IFResourceUtil.getStringById(R.string.fr_offline_mode_not_supported), DELAY);
	}

	/**
	 * OK records an offline monitor entry, closes the dialog and switches the app config to
	 * offline before the optional callback runs. Cancel only closes the dialog.
	 */
	public static void showOfflineOperation(final Context context, final CallBackListener callBackListener) {
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String OFF_LINE_MONITOR = "Offline";
				String use_offline = "offline";
				IFMonitor.getInstance().addMonitor(OFF_LINE_MONITOR, use_offline);
				IFUIMessager.dismiss();
				IFAppConfig.changeToOffLine(context);
				if (callBackListener != null) {
					callBackListener.callBack();
				}
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IFUIMessager.dismiss();
			}
		};

		IFUIMessager.operation(context, "",
				IFResourceUtil.getStringById(R.string.fr_use_offline),
				IFResourceUtil.getStringById(R.string.fr_use), okListener, cancelListener);

	}

	/**
	 * The null checks let this run when timers were never started, and nulling the fields makes a
	 * second call only clear sessions.
	 */
	public void stopTimer() {
		if (sessionTimer != null) {
			sessionTimer.cancel();
			sessionTimer = null;
		}

		if (onlineTimer != null) {
			onlineTimer.cancel();
			onlineTimer = null;
		}

		clearSessions();
	}
}
