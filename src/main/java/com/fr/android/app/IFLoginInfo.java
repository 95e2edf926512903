/*
 * Holds the current server connection and drives login, loading of the report tree and offline
 * caching for it. A static instance (THIS) is loaded lazily from the server database and replaced
 * by whichever instance last passed the checks in dologinSuccess; most static methods read the
 * server URL, user name and home page from it, so login must come first. After login, the root
 * report list is fetched, extended with BI roots, turned into IFEntryNode lists for
 * IFLocalHistory, and written into an SQLite cache. Outcomes reach callers only as integer codes
 * sent to a Handler.
 */
package com.fr.android.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPage4Pad;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFLaunchImageManager;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.ui.CallbackWithCancelFailString;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.http.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFLoginInfo {
	/**
	 * Node type for BI entries: the children built in createOneRoot4BI use 7, and
	 * getReportNodeShowType maps a server showType of -1 with type "7" to it.
	 */
	public static final int BI_TYPE = 7;

	/**
	 * Shared current login; set by getInstance from the database and overwritten with this
	 * instance in dologinSuccess once a login passes every check.
	 */
	private static IFLoginInfo THIS;
	private boolean isAutoLogin;
	private String serverName;// 数据源名称
	private String serverUrl;// 地址
	private String serverType;
	private String username;
	private String password;
	private String serverId; // 服务器在数据库中的ID
	/**
	 * Row id of the current server in the fr_offline_server cache table; stays -1 until
	 * cacheServerInfo runs or an offline login reads the cached row.
	 */
	private static int cacheServerID = -1;// 服务器在开启的缓存数据库中的id
	/**
	 * Per-entry cache keyed by entry id, filled from the database by cacheServerInfo and updated
	 * by the cacheEntryInfo* methods; each value may hold "id" (row id), "content", "paravalue"
	 * and "showvalue".
	 */
	private static HashMap<Integer, JSONObject> cacheEntryInfoMap = new HashMap<Integer, JSONObject>();

	private String homePageUrl = "";// 首页链接

	/**
	 * Lazy singleton: the first call reads the selected server from the database, and later calls
	 * return the same object until dologinSuccess replaces it.
	 */
	public static final IFLoginInfo getInstance(Context context) {
		if (THIS == null) {
			THIS = IFDatabaseDealer.getSelectedServer(context);
		}
		return THIS;
	}

	/**
	 * True only when both user name and password are exactly "demo".
	 */
	public boolean isDemoNow() {
		return IFStringUtils.isNotEmpty(getUsername()) && IFStringUtils.isNotEmpty(getPassword()) && IFComparatorUtils.equals("demo", getPassword()) && IFComparatorUtils.equals("demo", getUsername());
	}

	/**
	 * A fresh cookie store is installed before logging in, so no session cookie from an earlier
	 * login goes along with the new request.
	 */
	public void login(final Context context, final Handler loginHandler) {
		HttpUtil.resetNewBasicCookieStore(new BasicCookieStore());
		loginWithMainMenu(context, loginHandler, true);

	}
	
	public void loginNotInitMainMenu(final Context context, final Handler loginHandler){
		loginWithMainMenu(context, loginHandler, false);
	}

	/**
	 * Entry point for both login variants. It records this server as the selected one, then either
	 * takes the offline path with no network call or posts the login request. isInitMainMenu is
	 * passed through to loadData and decides whether the main page activity is opened.
	 */
	public void loginWithMainMenu(final Context context, final Handler loginHandler,final boolean isInitMainMenu) {
		IFDatabaseDealer.setSelectedServer(context, serverId);
		IFAppConfig.isOffLine = IFAppConfig.isCurrentOffLineInConfig();
		// Offline: the cached server row is looked up through THIS rather than this, its id
		// becomes cacheServerID, and an empty JSON object is passed as the response; an empty
		// object passes every check in dologinSuccess because an empty version counts as
		// supported.
		if(IFAppConfig.isOffLine){
			//离线状态不需要走Login
			IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
			JSONObject serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
			manager.closeDB();
			cacheServerID = serverJSON.optInt("id");
			dologinSuccess(context, loginHandler, new JSONObject(), isInitMainMenu);
			return;
		}
		// The login request is sent with GBK encoding; dologinSuccess then replaces it with the
		// encoding the server reports.
		IFNetworkHelper.setNetServerEncoding("GBK");
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main", "login", getFSLoadParaMaps(context, getUsername(), getPassword()), new CallbackWithCancelFailString<JSONObject>() {

			@Override
			public void load(JSONObject jsonObject) {
				dologinSuccess(context, loginHandler, jsonObject, isInitMainMenu);
				// Chart colours are requested after dologinSuccess has returned, whatever result
				// it reported.
				loadBIDefaultConfig();
			}

			@Override
			public void loadFail(String string) {
				if (loginHandler != null) {
					// The server answers an unknown op with an "Unresolvable Operation" text,
					// which is reported as code 2 (not registered or no permission); any other
					// failure is code 5.
					if (IFStringUtils.isNotEmpty(string) && string.indexOf("Unresolvable Operation:fs_mobile_main") != -1) {//此服务器未注册或无相关权限
						loginHandler.sendEmptyMessage(2);
					} else {
						loginHandler.sendEmptyMessage(5);
					}
				}
			}

			@Override
			public void loadCancel() {
				if (loginHandler != null) {
					loginHandler.sendEmptyMessage(6);
				}
			}
		}, context);
	}
	/**
	 *  使用给定的服务器地址和账号登录，结果通过Handler返回，不使用服务器返回的首页
	 */
	public void loginWithoutWelcome(final Context context,final String serverUrl,final String userName,final String passWord, final String title, final Handler loginHandler) {
		// Unlike login, this overwrites the connection fields with the given values and neither
		// resets cookies nor stores a selected server.
		setServerUrl(serverUrl);
		setServerName(title);
		setUsername(userName);
		setPassword(passWord);
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main", "login", getFSLoadParaMaps(context, userName, passWord), new CallbackWithCancel<JSONObject>() {

			@Override
			public void load(JSONObject jsonObject) {
				// Blanking "url" keeps dologinSuccess from treating the response as a redirect
				// (code 4), and blanking "homePageUrl" means no home page node is added.
				if(jsonObject != null) {
					try {
						jsonObject.put("homePageUrl", "");
						jsonObject.put("url", "");
					} catch (JSONException e) {
						IFLogger.error("no data");
					}
				}
				dologinSuccess(context, loginHandler, jsonObject, true);
			}

			@Override
			public void loadFail() {
				if (loginHandler != null) {
					loginHandler.sendEmptyMessage(5);
				}
			}

			@Override
			public void loadCancel() {
				if (loginHandler != null) {
					loginHandler.sendEmptyMessage(6);
				}
			}
		}, context);
	}

	/**
	 * Builds the login form: the credentials go under both the fs* and fr_* names, and the device
	 * name and MAC are CJK-encoded by IFCodeUtils. fr_remember is always "true".
	 */
	public static Map<String, String> getFSLoadParaMaps(Context context, String userName, String password) {
		String deviceName = IFUrlHelper.getDeviceName();
		String macAddress = IFUrlHelper.getMac(context);
		Map<String, String> others = new HashMap<String, String>();
		others.put("devname", IFCodeUtils.cjkEncode(deviceName));
		others.put("macaddress", IFCodeUtils.cjkEncode(macAddress));
		others.put("fsusername", userName);
		others.put("fspassword", password);
		others.put("fr_username", userName);
		others.put("fr_password", password);
		others.put("fr_remember", "true");
		return others;
	}

	/**
	 * Reads the BI configuration and, when an object comes back, uses its "chartColorList" as the
	 * default chart fill style; failures are ignored.
	 */
	private void loadBIDefaultConfig() {
		IFNetworkHelper.loadJSONDataAsync(serverUrl, "fbi", "get_config_setting", null, new Callback<JSONObject>() {

			@Override
			public void load(JSONObject object) {
				if (object != null) {
					IFChartBaseUtils.preStyle = new IFChartAttrFillStyle(object.optJSONObject("chartColorList"));
				}
			}

			@Override
			public void loadFail() {
			}

		});
	}

	/**
	 * Sets the default chart fill style from the object the server returns; a null result or a
	 * failure leaves the current style in place.
	 */
	private void loadChartStyleWithName(String styleName) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("fillStyleName", styleName);
		IFNetworkHelper.loadJSONDataAsync(serverUrl, "chart", "chart_get_style", null, new Callback<JSONObject>() {

			@Override
			public void load(JSONObject object) {
				if(object != null) {
					IFChartBaseUtils.preStyle = new IFChartAttrFillStyle(object);
				}
			}

			@Override
			public void loadFail() {
			}

		});

	}

	/**
	 * Checks run in a fixed order and the first match stops: null response gives 5, an unsupported
	 * version or a non-empty redirect "url" gives 4, "fail" gives 1, "devunsupport" gives 3, and a
	 * non-empty "errorMsg" gives 7 with the text in the bundle. Only a response that passes all of
	 * them makes this instance current and loads the root list.
	 */
	private void dologinSuccess(Context context, Handler longinHandler, JSONObject jsonObject, boolean isInitMainMenu) {
		if (jsonObject == null) {
			longinHandler.sendEmptyMessage(5);
			return;
		}

		String version = jsonObject.optString("version");
		if (!isInUseVersion(version)) {
			longinHandler.sendEmptyMessage(4);
			return;
		}
		if (jsonObject.has("url") && IFStringUtils.isNotEmpty(jsonObject.optString("url"))) {// 服务器返回的是之前的转向的地址
			longinHandler.sendEmptyMessage(4);
			return;
		}
		if (jsonObject.optBoolean("fail")) {
			longinHandler.sendEmptyMessage(1);
			return;
		}
		if (jsonObject.optBoolean("devunsupport")) {
			longinHandler.sendEmptyMessage(3);
			return;
		}
		// 其他错误信息
		String errorMsg = jsonObject.optString("errorMsg");
		if (IFStringUtils.isNotEmpty(errorMsg)) {
			Bundle bundle = new Bundle();
			// Stored under CUSTOM_MSG, the key getLoginErrorInfo reads back for code 7.
			bundle.putString(CUSTOM_MSG, jsonObject.optString("errorMsg"));
			Message msg = Message.obtain(longinHandler, 7);
			msg.setData(bundle);
			msg.sendToTarget();
			return;
		}

		// This must happen before showRootList, which reads the server URL, user name and home
		// page from THIS.
		THIS = this;

		IFNetworkHelper.setNetServerEncoding(jsonObject.optString("encoding")); // 记录服务器使用的字符编码

		//记录mac地址和当前登录用户
		String serverMacAddress = jsonObject.optString("macaddress");
		IFPushManager.clearUpdates();
		// The push user key is the user name joined to the server MAC with "-", for example
		// "alice-00aa"; pending push updates are cleared first.
		IFPushManager.setCurrentUserStr(username + "-" + serverMacAddress);
		IFContextManager.setCurrentUrl(serverUrl); // 记住当前URL
		IFContextManager.setStaticServerUrl(serverUrl);

		// The home page comes from "homePageUrl" and falls back to "url", then is normalized by
		// dealWithHomePageURL; setupLocalData and intoMainPage read the result.
		homePageUrl = jsonObject.optString("homePageUrl");
		if(IFStringUtils.isEmpty(homePageUrl)) homePageUrl = jsonObject.optString("url");
		homePageUrl = dealWithHomePageURL(homePageUrl);
		// An exception while loading the root list is only logged, so the context settings below
		// are still applied.
		try {
			IFLoginInfo.showRootList(context, longinHandler, isInitMainMenu);
		} catch (Exception e) {

			IFLogger.error("error in showRootList " + e.getMessage());

		}

		IFContextManager.setAdmin(jsonObject.optBoolean("isAdmin"));
		IFContextManager.setAuthType(jsonObject.optString("authType"));
		IFContextManager.setTableDateUser(jsonObject.optBoolean("isTableDataUser"));//是否是表结构用户
		IFContextManager.setCompanyName(jsonObject.optString("companyname"));
		IFContextManager.setLicMac(jsonObject.optString("licmac"));

		IFLaunchImageManager.getInstance().downloadLaunchImage(context, serverUrl);

		IFContextManager.setCurrentServer(serverId);
		IFContextManager.setCurrentUser(username);
		IFContextManager.setCurrentServerMac(serverMacAddress);

	}

	/**
	 * Asks the server to evaluate a user position formula; the load callback does nothing with the
	 * result, and a failure shows a toast.
	 */
	public static void getUserPosition() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("expression", "=$fr_userposition");
		IFNetworkHelper.loadJSONDataAsync(IFContextManager.getBaseServerURL(), "fr_base", "evaluate_formula", parameters, new Callback<JSONObject>() {

			@Override
			public void load(JSONObject object) {
			}

			@Override
			public void loadFail() {
				IFUIMessager.toast(IFContextManager.getDeviceContext(), "", 300);
			}
		});
	}

	/**
	 * Maps the Handler codes sent during login to user messages: 1 password mismatch, 2 not
	 * registered, 3 device not authorized, 4 server too old, 6 cancelled, 7 server text from the
	 * bundle, and any other code (such as 5) a connection failure.
	 */
	public static String getLoginErrorInfo(Message msg) {
		String errorInfo;
		if (msg.what == 1) {
			errorInfo = "用户名和密码不匹配";
		} else if (msg.what == 3) {
			errorInfo = "设备未授权";
		} else if (msg.what == 2) {
			errorInfo = "未注册或未购买此功能，请联系管理员";
		} else if (msg.what == 4) {
			errorInfo = "服务器版本过低，请联系管理员";
		} else if(msg.what == 6){
			errorInfo = "取消登录";
		} else if(msg.what == 7) {
			Bundle bundle = msg.getData();
			errorInfo = bundle != null ? bundle.getString(CUSTOM_MSG) : ""; 
		} else {
			errorInfo = "连接失败";
		}
		return errorInfo;
	}

	/**
	 * Posts the device info string as "devinfo" to the binddev_single op without a callback.
	 */
	public void saveDeviceInfo(String deviceInfoStr) throws IOException, JSONException {
		Map<String, String> others = new HashMap<String, String>();
		others.put("devinfo", deviceInfoStr);
		IFNetworkHelper.loadJSONDataAsync(serverUrl, "fs_mobile_main", "binddev_single", others, null);
	}

	/**
	 * Reloads the root list from the static server URL. On success refreshData sends 1 or 0; on a
	 * failed request 0 is sent. The refresh flag is cleared in both branches.
	 */
	public static void refreshRootList(final Context context, final Handler refreshHandler) {
		Map<String, String> others = new HashMap<String, String>();
		others.put("id", "-1");
		IFNetworkHelper.loadTextStringWithWaitingDailog(IFContextManager.getStaticServerUrl(), "fs_main", "module_getrootreports", others, new Callback<String>() {

			@Override
			public void load(String str) {
				IFLoginInfo.preloadAllRoots(str, new Callback<JSONArray>() {

					@Override
					public void load(JSONArray data) {
						IFLoginInfo.refreshData(context, data, refreshHandler);
					}

					@Override
					public void loadFail() {
						
					}
					
				});
				// Cleared as soon as preloadAllRoots returns, which may be before its callback has
				// run.
				IFContextManager.setDoingRefresh(false);
			}

			@Override
			public void loadFail() {
				refreshHandler.sendEmptyMessage(0);
				IFContextManager.setDoingRefresh(false);
			}

		}, context);
	}
	/**
	 * Parses a cached list; malformed text becomes an empty array, and every "cpr" nodeicon is
	 * blanked in place before the array is returned.
	 */
	private static JSONArray loadStringToJSONArray(String jsonStr){
		JSONArray dataArray = null;
		try {
			dataArray = new JSONArray(jsonStr);
		} catch (JSONException e) {
			IFLogger.error(e.getMessage());
		}
		if (dataArray == null) {
			dataArray = new JSONArray();
		}
		final JSONArray finalDataArray = dataArray;		
		try {
			for (int i = 0; i < finalDataArray.length(); i++) {
				if (IFComparatorUtils.equals(finalDataArray.optJSONObject(i).optString("nodeicon"), "cpr")) {
					finalDataArray.optJSONObject(i).put("nodeicon", "");
				}
			}
		} catch (Exception e) {
			IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
		}	
		return finalDataArray;
	}


	/**
	 * Online, fetches the roots (id -1 asks for the top level), adds BI roots and hands the array
	 * to loadData; either failure sends 5. Offline, the cached "content" of the server row is used
	 * with no request.
	 */
	public static void showRootList(final Context context, final Handler mhander, final boolean isInitMainMenu) {
		if (IFAppConfig.isOffLine) {
			JSONObject objectForOffLine = getOffLineCache(THIS.getServerUrl(), THIS.getUsername());
			loadData(loadStringToJSONArray(objectForOffLine.optString("content")), context, mhander, isInitMainMenu);
			return;
		}
		Map<String, String> others = new HashMap<String, String>();
		others.put("id", "-1");
		IFNetworkHelper.loadTextStringWithWaitingDailog(THIS.getServerUrl(), "fs_main", "module_getrootreports", others, new Callback<String>() {

			@Override
			public void load(String str) {
				IFLoginInfo.preloadAllRoots(str, new Callback<JSONArray>() {

					@Override
					public void load(JSONArray data) {
						IFLoginInfo.loadData(data, context, mhander, isInitMainMenu);
					}

					@Override
					public void loadFail() {
						if (mhander != null) {
							mhander.sendEmptyMessage(5);
						}
					}
					
				});
			}

			@Override
			public void loadFail() {
				if (mhander != null) {
					mhander.sendEmptyMessage(5);
				}
			}
		}, context);
	}

	/**
	 * Each call opens the cache database, reads the server row for this URL and user, and closes
	 * it again.
	 */
	public static JSONObject getOffLineCache(String serverURL, String userName){
		IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
		JSONObject cache = manager.getServer(serverURL, userName);
		manager.closeDB();
		return cache;		
	}
	
	/**
	 * Refresh counterpart of loadData: it rebuilds the local tree without opening a page, sends 1
	 * on success and 0 when no list is built, and always writes the array to the cache afterwards.
	 */
	private static void refreshData(Context context, final JSONArray finalDataArray, Handler mHander) {
		IFLocalHistory.clear();
		try {
			List<IFEntryNode> rootList = getNodeChildrenList(finalDataArray);
			if (rootList == null) {
				mHander.sendEmptyMessage(0);
			} else {
				setupLocalData(rootList);
				mHander.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			IFLogger.error("Error in IFLoginInfo.refreshData " + e.getMessage());
		}

		cacheServerInfo(finalDataArray);
	}

	/**
	 * Parses the root list (a parse error gives an empty array), lets loadBICatalogueRoot append
	 * BI roots, then blanks "cpr" icons. This runs before the nodes are converted, so isWantedType
	 * sees the blanked icon.
	 */
	private static void preloadAllRoots(String json, final Callback<JSONArray> callback) {
		JSONArray dataArray = null;
		try {
			dataArray = new JSONArray(json);
		} catch (JSONException e) {
			IFLogger.error(e.getMessage());
		}
		if (dataArray == null) {
			dataArray = new JSONArray();
		}
		final JSONArray finalDataArray = dataArray;		
		loadBICatalogueRoot(finalDataArray, new Callback<JSONArray>() {
			@Override
			public void load(JSONArray data) {
				try {
					for (int i = 0; i < data.length(); i++) {
						if (IFComparatorUtils.equals(data.optJSONObject(i).optString("nodeicon"), "cpr")) {
							data.optJSONObject(i).put("nodeicon", "");
						}
					}
					if (callback != null) {
						callback.load(data);
					}
				} catch (Exception e) {
					IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
				}				
			}

			@Override
			public void loadFail() {
				if (callback != null) {
					callback.loadFail();
				}
			}			
		});		
	}//end of preloadAllRoots
	
	
	/**
	 * Chains the two BI requests: shared reports first, then saved ones. If either fails, the
	 * caller still gets finalDataArray; because the roots are appended to that same array, it
	 * already holds the shared root when only the second request fails.
	 */
	private static void loadBICatalogueRoot(final JSONArray finalDataArray, final Callback<JSONArray> callback) 
	{
		loadBIShareToMeRoot(finalDataArray, new Callback<JSONArray>() {
			@Override
			public void load(JSONArray data) {
				loadBIMyCreateRoot(data, new Callback<JSONArray>() {
					@Override
					public void load(JSONArray data) {
						if (callback != null) {
							callback.load(data);
						}
					}

					@Override
					public void loadFail() {
						if (callback != null) {
							callback.load(finalDataArray);
						}
					}			
				});								
			}

			@Override
			public void loadFail() {
				if (callback != null) {
					callback.load(finalDataArray);
				}
			}			
		});	
	}//end of loadBICatalogueRoot
	
	private static void loadBIShareToMeRoot(final JSONArray finalDataArray, final Callback<JSONArray> callback) 
	{
		// Asks for reports shared with the user; a non-empty answer is added as one extra root
		// folder.
		IFNetworkHelper.loadJSONArrayAsync(THIS.getServerUrl(), "fr_bi_dezi", "my_bi_shared", null, 				
				new Callback<JSONArray>() {
				@Override
				public void load(JSONArray data) {
					try {
						if (data != null) {
							int size = data.length();
							if (size > 0) {
								IFLoginInfo.createOneRoot4BI(finalDataArray, data, "分享给我的");
							}
							if (callback != null) {
								callback.load(finalDataArray);
							}
						}
					} catch (Exception e) {
						IFLogger.error(e.getMessage());

					}
				}

				@Override
				public void loadFail() {
					if (callback != null) {
						callback.loadFail();
					}
				}

		});
	}
	
	private static void loadBIMyCreateRoot(final JSONArray finalDataArray, final Callback<JSONArray> callback) 
	{
		// Same as loadBIShareToMeRoot but for reports the user saved.
		IFNetworkHelper.loadJSONArrayAsync(THIS.getServerUrl(), "fr_bi_dezi", "my_bi_saved", null, 
				new Callback<JSONArray>() {			
					@Override
					public void load(JSONArray data) {
						try {
							if (data != null) {
								int size = data.length();
								if (size > 0) {
									IFLoginInfo.createOneRoot4BI(finalDataArray, data, "我创建的");
								}
								if (callback != null) {
									callback.load(finalDataArray);
								}
							}
						} catch (Exception e) {
							IFLogger.error(e.getMessage());
						}
					}
	
					@Override
					public void loadFail() {
						if (callback != null) {
							callback.loadFail();
						}
					}
				});
	}
	
	
	/**
	 * Builds a folder node with the fixed id -101123 and adds a type 7 child for each entry that
	 * has both "buildurl" and "available". getString, getInt and getLong throw JSONException when
	 * "text", "id" or "lastModify" is missing. After appending, it also rebuilds the local tree
	 * and caches the array, so each BI root refreshes the stored data.
	 */
	private static void createOneRoot4BI(final JSONArray finalDataArray, JSONArray data, String rootName) throws JSONException
	{
		JSONObject newNode = new JSONObject();
		newNode.put("text", rootName);
		newNode.put("id", -101123);
		newNode.put("hasChildren", true);
		newNode.put("type", 1);
		JSONArray array = new JSONArray();
		newNode.put("ChildNodes", array);
		int size = (data == null ? 0 : data.length());
		for (int i = 0; i < size; i++) {
			JSONObject obj = data.getJSONObject(i);
			// 只转换带有buildurl和available属性的BI节点
			if (obj.has("buildurl") && obj.has("available")) {
				JSONObject oneChild = new JSONObject();
				oneChild.put("url", obj.getString("buildurl"));
				oneChild.put("nodeicon", "bi");				
				oneChild.put("text", obj.getString("text"));
				oneChild.put("type", 7);
				oneChild.put("id", obj.getInt("id"));
				oneChild.put("lastModify", obj.getLong("lastModify"));
				array.put(oneChild);
			}
		}
		finalDataArray.put(newNode);
		
		//此版本中有BI
		IFVersionHelper.setUseInBI(true);
		
		try {
			for (int i = 0; i < finalDataArray.length(); i++) {
				if (IFComparatorUtils.equals(finalDataArray.optJSONObject(i).optString("nodeicon"), "cpr")) {
					finalDataArray.optJSONObject(i).put("nodeicon", "");
				}
			}
		} catch (Exception e) {
			IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
		}
		
		IFLocalHistory.clear();
		List<IFEntryNode> rootList = getNodeChildrenList(finalDataArray);
		if (rootList != null) {
			setupLocalData(rootList);
			cacheServerInfo(finalDataArray);
		}

	}//end of createOneRoot4BI

	
	/**
	 * Drops folders left with no children after clean(); the i-- keeps the loop from skipping the
	 * element that slides into the removed slot. OEM nodes are added next, and the home page node
	 * goes in at index 0.
	 */
	private static void setupLocalData(List<IFEntryNode> rootList) {
		for (int i = 0; rootList != null && i < rootList.size(); i++) {
			// 清除脏数据
			IFEntryNode node = rootList.get(i);
			if (node != null) {
				node.clean();
				if (node.isDir() && node.getChildNodes().size() == 0) {
					rootList.remove(i);
					i--;
				}
			}
		}

		// Runs even when rootList is null; the home page step below checks for null itself.
		IFOEMConstants.addNodeToRoot(THIS.serverUrl, rootList);

		// 如果有首页的话，添加首页入口
		if(rootList != null && IFStringUtils.isNotEmpty(THIS.homePageUrl)){
			// On a pad that keeps folders on the left, the home page is a custom node shown on the
			// right side; otherwise it is a normal home page node.
			if(IFContextManager.isPad() && IFOEMConstants.isKeepFolderLeftOnPad()){
				rootList.add(0,IFEntryNode.createCustomNodeToShowRight("首页",THIS.homePageUrl,"fr_cover_home"));
			} else {
				rootList.add(0,IFEntryNode.createHomepageNode(THIS.homePageUrl));
			}
		}
		IFLocalHistory.setRootData(rootList);
	}

	/**
	 * Depends on setupLocalData placing the home node at index 0. It returns null when there is no
	 * home page or the root list is empty.
	 */
	public static IFEntryNode getHomeEntryNode() {
		List<IFEntryNode> list = IFLocalHistory.getRootData();
		int size = list == null ? 0 : list.size();
		if (IFStringUtils.isNotEmpty(THIS.homePageUrl) && size > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Builds the node list, filtered to cached entry ids when offline. On success it sends 0,
	 * opens the main page if asked, then installs and caches the tree; a null list or any
	 * exception sends 5.
	 */
	private static void loadData(final JSONArray finalDataArray, Context context, Handler mHander, boolean isInitMainMenu) {
		IFLocalHistory.clear();
		IFCacheManager manager = new IFCacheManager(context);
		try {
			List<IFEntryNode> rootList;
			if (IFAppConfig.isOffLine) {
				rootList = getNodeChidrenWithFilterList(finalDataArray, manager.getCacheOffLineEntryinfoidList());
				manager.closeDB();
			}else{
				rootList = getNodeChildrenList(finalDataArray);
			}
			
			if (rootList == null) {
				mHander.sendEmptyMessage(5);
			} else {
				mHander.sendEmptyMessage(0);
				
				if(isInitMainMenu) {
					// intoMainPage casts context to Activity and finishes it, so isInitMainMenu
					// needs an Activity context.
					intoMainPage(context, rootList);
				}
				
				setupLocalData(rootList);
				cacheServerInfo(finalDataArray);
			}
		} catch (Exception e) {
			mHander.sendEmptyMessage(5);
		}
		manager.closeDB();
	}

	/**
	 * Opens the pad or phone main page with CLEAR_TOP and no transition, passing the home page URL
	 * and doPreClick, then closes the calling activity.
	 */
	private static void intoMainPage(Context context, List<IFEntryNode> rootList) {
		Intent intent = new Intent();
		boolean isPad = IFContextManager.isPad();
		if (isPad) {
			intent.setClass(context, IFMainPage4Pad.class);
		} else {
			intent.setClass(context, IFMainPage.class);
		}
		intent.putExtra("homePageUrl", THIS.homePageUrl);
		intent.putExtra("doPreClick", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(0, 0);
		((Activity) context).finish();
	}

	/**
	 * Reads the name from THIS, not this, and appends the offline marker while offline.
	 */
	public String getServerUITitle() {
		if (IFAppConfig.isOffLine) {
			return THIS.serverName + "(离线)";
		} else {
			return THIS.serverName;
		}
	}

	/**
	 * Inserts or updates the fr_offline_server row for the current URL and user, storing the root
	 * array as "content" and the current time. After an insert the row is read back to learn its
	 * id. Offline, the row is left as it is. The entry cache is then reloaded for that server id.
	 */
	private static void cacheServerInfo(JSONArray dataArray) {
		IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
		JSONObject serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
		ContentValues value = new ContentValues();
		value.put("name", THIS.getServerName());
		value.put("serverurl", THIS.getServerUrl());
		value.put("username", THIS.getUsername());
		value.put("userpassword ", THIS.getPassword());
		if (dataArray != null) {
			value.put("content", dataArray.toString());
		} else {
			value.put("content", "");
		}
		value.put("time", new Date().toString());
		try {
			if (serverJSON == null || !serverJSON.has("id")) {
				manager.insert4Table("fr_offline_server", value);
				serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
				cacheServerID = serverJSON.optInt("id");
			} else {
				cacheServerID = serverJSON.optInt("id");
				//离线时不更新服务器信息
				if(!IFAppConfig.isOffLine) {
					// The update is keyed on the row id found above, so only this server and user
					// row changes.
					String arg[] = { cacheServerID + "" };
					manager.update4Table("fr_offline_server", value, "id=?", arg);
				}
			}
		} catch (Exception e) {
			IFLogger.error("Error in cache server");
		}
		
		// The map is cleared first so entries from a previously cached server do not remain.
		cacheEntryInfoMap.clear();
		manager.getEntryInfo(cacheServerID, THIS.getUsername(), cacheEntryInfoMap);
		manager.closeDB();
	}

	/**
	 * Stores a report's content for offline use. The call is skipped for entry id -1 or before any
	 * login, and it reuses the existing map entry so paravalue and showvalue are kept.
	 */
	public static void cacheEntryInfoContentValueJSON(int entryid, JSONObject contentJSON) {
		if (entryid == -1 || THIS == null) {
			return;
		}
		JSONObject entryInfo = cacheEntryInfoMap.get(entryid);
		if (entryInfo == null) {
			entryInfo = new JSONObject();
		}

		try {
			entryInfo.put("content", contentJSON);
		} catch (JSONException e) {
			IFLogger.error("Error in cache entryinfo");
		}
		cacheEntryInfoToTable(entryInfo,entryid);
	}
	/**
	 * Writes one entry to memory and to fr_offline_entry_info. An entry with a row "id" is
	 * updated; otherwise a row is inserted and updateEntryInfoID puts the new row id into the map,
	 * so the next write becomes an update.
	 */
	private static void cacheEntryInfoToTable(JSONObject entryInfo, int entryid) {
		if (entryid == -1 || THIS == null) {
			return;
		}

		ContentValues value = new ContentValues();
		value.put("serverid", cacheServerID);
		value.put("username ", THIS.getUsername());
		value.put("entryid", entryid);
		if (entryInfo != null) {
			value.put("content", entryInfo.optString("content"));
			value.put("paravalue", entryInfo.optString("paravalue"));
			value.put("showvalue", entryInfo.optString("showvalue"));
		}		
		cacheEntryInfoMap.put(entryid, entryInfo);
		
		IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
		try {
			if (entryInfo.has("id")) {
				String arg[] = { entryInfo.optString("id") };
				manager.update4Table("fr_offline_entry_info", value, "id=?", arg);
			} else {
				manager.insert4Table("fr_offline_entry_info", value);
				manager.updateEntryInfoID(cacheServerID, THIS.getUsername(), entryid, cacheEntryInfoMap);
			}
		} catch (Exception e) {
			IFLogger.error("Error in cache entryinfo");
		}
		manager.closeDB();
	
	}

	/**
	 * Report pages are keyed by the entry's table row id, which is -1 when the entry is not
	 * cached.
	 */
	public static void cacheReportPageNumberJSON(int entryid,int pageNumber, JSONObject pageContent){
		IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
		manager.cacheEntryInfoReportPage(getEntryInfoIdInTable(entryid),pageNumber,pageContent);	
		manager.closeDB();
	}
	public static JSONObject getReportPageNumberJSON(int entryid,int pageNumber){
		IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
		JSONObject object = manager.getEntryInfoReportPage(getEntryInfoIdInTable(entryid),pageNumber);
		manager.closeDB();
		return object;
	}
	public static void cacheFormPageJSON(int entryid, JSONObject formContent){
		IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
	}
	public static void getFormPageJSON(){
		
	}
	
	/**
	 * Like cacheEntryInfoContentValueJSON but for parameter values, and without the -1 and login
	 * checks; cacheEntryInfoToTable still applies them before writing.
	 */
	public static void cacheEntryInfoParaValueJSON(int entryid, JSONObject paravalue) {
		JSONObject entryInfo = cacheEntryInfoMap.get(entryid);
		if(entryInfo == null) entryInfo = new JSONObject();
		try {
			entryInfo.put("paravalue", paravalue);
		} catch (JSONException e) {
			IFLogger.error("Error in cache entryinfo");
		}
		cacheEntryInfoToTable(entryInfo,entryid);
	}

	public static void cacheEntryInfoShowValueJSON(int entryid, JSONObject showvalue) {
		JSONObject entryInfo = cacheEntryInfoMap.get(entryid);
		if(entryInfo == null) entryInfo = new JSONObject();
		try {
			entryInfo.put("showvalue", showvalue);
		} catch (JSONException e) {
			IFLogger.error("Error in cache entryinfo");
		}
		cacheEntryInfoToTable(entryInfo,entryid);
	}

	/**
	 * The three getters read only the in-memory map, so they return null for entries not loaded by
	 * cacheServerInfo or cached since.
	 */
	public final static JSONObject getEntryInfoContentValue(int entryid) {
		JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
		return (entryinfo == null ? null : entryinfo.optJSONObject("content"));
	}

	public final static JSONObject getEntryInfoParaValue(int entryid) {
		JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
		return (entryinfo == null ? null : entryinfo.optJSONObject("paravalue"));
	}

	public final static JSONObject getEntryInfoShowValue(int entryid) {
		JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
		return (entryinfo == null ? null : entryinfo.optJSONObject("showvalue"));
	}
	
	/**
	 * Returns -1 when the entry is not cached, and 0 when it is cached but has no row id yet.
	 */
	public final static int getEntryInfoIdInTable(int entryid) {
		JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
		return (entryinfo == null ? -1 : entryinfo.optInt("id"));
	}
	
	// 测试服务器是否可用，可用时保存服务器信息
	public final static void testServer(String urlStr, String id, String serverName, Handler mHander, Context context) {
		doTest(urlStr, id, serverName, "fs_mobile_connect_main", mHander, context);
	}

	/**
	 * Probes isokformobile with needVersion. A failed request sends 1, and cancelling sends 5.
	 */
	private static void doTest(final String urlStr, final String id, final String serverName, final String op, final Handler mHander, final Context context) {
		Map<String, String> others = new HashMap<String, String>();
		others.put("needVersion", "true");
		IFNetworkHelper.loadTextStringWithWaitDailog(urlStr, op, "isokformobile", others, new CallbackWithCancel<String>() {
			@Override
			public void load(String str) {
				doAddLoadSuccess(urlStr, id, serverName, op, mHander, context, str);
			}

			@Override
			public void loadFail() {
				if (mHander != null) {
					mHander.sendEmptyMessage(1); // 标志不能连通
				}
			}
			@Override
			public void loadCancel() {
				if (mHander != null) {
					mHander.sendEmptyMessage(5); 
				}
			}
		}, context);
	}

	/**
	 * If the connect op is unknown to the server, it retries once with fs_mobile_main; that retry
	 * cannot loop again because only an answer naming the connect op triggers it. A supported
	 * version saves the server: an edit when id is given, otherwise an insert unless the name
	 * exists (3). 0 means saved, 4 not registered, 2 any other error.
	 */
	private static void doAddLoadSuccess(final String urlStr, final String id, final String serverName, final String op, final Handler mHander, final Context context, String str) {
		if (str == null) {
			mHander.sendEmptyMessage(2); // 标志错误
		} else if (str.indexOf("Unresolvable Operation:fs_mobile_connect_main") != -1) {
			doTest(urlStr, id, serverName, "fs_mobile_main", mHander, context);
		} else if (str.indexOf("Unresolvable Operation:fs_mobile_main") != -1) {
			mHander.sendEmptyMessage(4); // 未注册
		} else {
			try {
				JSONObject json = new JSONObject(str);
				String version = json.optString("version");

				if (json.optBoolean("unregistered")) {
					mHander.sendEmptyMessage(4); // 未注册
				} else if (isInUseVersion(version)) {
					if (id != null) { // 修改
						IFDatabaseDealer.modifyServerInfo(context, id, serverName, urlStr);
						mHander.sendEmptyMessage(0);
					} else {
						if (IFDatabaseDealer.isServerExists(context, serverName)) {
							mHander.sendEmptyMessage(3);
						} else {
							IFDatabaseDealer.insertServerInfo(context, serverName, urlStr);
							mHander.sendEmptyMessage(0);
						}
					}
				} else { // 服务器版本过低
					mHander.sendEmptyMessage(2); // 标志错误
				}
			} catch (Exception e) {
				mHander.sendEmptyMessage(2); // 标志错误
			}
		}
	}

	/**
	 * 测试连接
	 */
	public final static void testServerConnection(final Callback<String> callback) {
		Map<String, String> others = new HashMap<String, String>();
		others.put("needVersion", "true");
		IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fs_mobile_connect_main", "isokformobile", others, callback);
	}

	/**
	 * Dots are removed and the rest read as one integer: "7.1.1" becomes 711 and passes, "7.0.5"
	 * becomes 705 and fails. An empty or unparseable version counts as supported.
	 */
	public final static boolean isInUseVersion(String version) {
		boolean isUse = true;// 默认为真，方便版本改变
		if (IFStringUtils.isNotEmpty(version)) {
			try{
				int intVersion = Integer.parseInt(version.replace(".", ""));// 去掉版本号中的点转成整数以便判断
				if (intVersion < 711)// 初定为711版本以上，版本改变改这里
					isUse = false;
			}catch(Exception e){
				IFLogger.error("Error low version");
			}
		}
		return isUse;
	}

	/**
	 * Converts a JSON node array into IFEntryNode objects, recursing into "ChildNodes". With a
	 * filter, a folder is kept only if children remain after filtering, and a leaf only if its id
	 * (as a string) is in the list. A null list keeps every wanted node. Favourites are registered
	 * before filtering, so dropped nodes are still added.
	 */
	private static List<IFEntryNode> getNodeChidrenWithFilterList(JSONArray nodeArray, List<String> filterIDList) throws JSONException {
		List<IFEntryNode> childrenList = new ArrayList<IFEntryNode>();
		int nodeLength = nodeArray != null ? nodeArray.length() : 0;
		for (int i = 0; i < nodeLength; i++) {
			JSONObject nodeObj = nodeArray.getJSONObject(i);
			if (isWantedType(nodeObj)) {
				IFEntryNode node = new IFEntryNode();
				node.setId(nodeObj.optInt("id"));
				node.setText(nodeObj.optString("text"));
				node.setMobileCoverId(nodeObj.optString("mobileCoverId"));
				node.setType(getContentType(nodeObj));
				node.setShowType(getReportNodeShowType(nodeObj));
				// Only type 3 (link) nodes carry a URL.
				if (3 == node.getType()) { // 类型为link
					node.setUrl(nodeObj.optString("url"));
				}
				boolean hasChild = nodeObj.has("ChildNodes");
				if (hasChild) {// 文件夹
					List<IFEntryNode> childList = getNodeChidrenWithFilterList(nodeObj.optJSONArray("ChildNodes"), filterIDList);
					node.setChildNodes(childList);
				}
				if (nodeObj.has("favoriteid")) {
					node.setFavoriteid(nodeObj.optInt("favoriteid"));
					IFLocalHistory.addFavourite(node);
				} else {
					node.setFavoriteid(-1);
				}

				node.setNodeJSON(nodeObj.toString());
				if (filterIDList != null) {
					if (hasChild) {
						if (!node.getChildNodes().isEmpty()) {
							childrenList.add(node);
						}
					} else if (filterIDList.contains(nodeObj.optString("id"))) {
						childrenList.add(node);
					}
				} else {
					childrenList.add(node);
				}
			}// end if 是否为合法类型
		}
		return childrenList;
	}// end of getNodeChidrenWithFilterList

	public static List<IFEntryNode> getNodeChildrenList(JSONArray nodeArray) throws JSONException {
		return getNodeChidrenWithFilterList(nodeArray, null);
	}

	/**
	 * A missing showType defaults to 2. For example showType -1 with type 7 becomes 7, while
	 * showType -1 with type 1 is passed on as -1.
	 */
	public static IFReportShowType getReportNodeShowType(JSONObject nodeObj) {
		// 没有showType字段，默认为普通报表显示
		int type = nodeObj.optInt("showType", 2);
		// 服务器不认识BI类型showType=-1，但是type=7
		if (type == -1 && IFComparatorUtils.equals(nodeObj.optString("type"), "7")) {
			type = 7;
		}
		return IFReportShowType.parse(type);
	}// end of getReportNodeShowType
	
	/**
	 * Folders ("hasChildren" true) are always type 0; other nodes combine their server type with
	 * their nodeicon.
	 */
	public static int getContentType(JSONObject nodeObj) {
		int type;
		if (nodeObj.optBoolean("hasChildren")) {
			type = 0;
		} else {
			type = nodeObj.optInt("type");
			// 支持nodeicon属性
			type = IFNodeType.makeNodeTypeInt(type,	nodeObj.optString("nodeicon"));
		}
		return type;
	}// end of getContentType
	
	
	
	/**
	 * Folders and URL nodes are always accepted. Other nodes with a negative showType are accepted
	 * only with a "cpr" or "bi" icon; the rest must be a type and icon pair that IFNodeType
	 * recognizes.
	 */
	private static boolean isWantedType(JSONObject nodeObj) {
		boolean bOK = true;
		boolean hasChild = nodeObj.has("hasChildren") && nodeObj.optBoolean("hasChildren");
		
		if (!hasChild) {
			int type = nodeObj.optInt("type");
			if (type != IFNodeType.URL.toInt()) {
				String icon = nodeObj.optString("nodeicon");
				int showType = nodeObj.optInt("showType");
				if (showType < 0) {
					// 只显示cpr和bi图标的节点
					bOK = IFComparatorUtils.equals("cpr", icon) || IFComparatorUtils.equals("bi", icon);
				} else {
					// 按type和nodeicon判断是否为已知类型
					bOK = !IFNodeType.isUnknown(type, icon);
				}
			}
		}
		return bOK;
	}// end of isWantedType

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServerId() {
		return serverId;
	}

	public String getHomePageUrl() {
		return homePageUrl;
	}
	
	public int getCacheServerID(){
		return cacheServerID;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}
	
	/**
	 * Keeps ASCII except square brackets and writes every other character as its hex code in
	 * brackets, so "a" stays "a", "[" becomes "[5b]", and character 200 becomes "[c8]". Null gives
	 * an empty string.
	 */
	public final static String cjkEncode(String text) {
		if (text == null) {
			return "";
		} else {
			StringBuffer newTextBuf = new StringBuffer();
			int len = text.length();
			for (int i = 0; i < len; i++) {
				char ch = text.charAt(i);
				if (ch < ASCII_128 && ch != ASCII_91 && ch != ASCII_93) { // ASCII字符且不是方括号
					newTextBuf.append(ch);
				} else {
					newTextBuf.append('[');
					newTextBuf.append(Integer.toString(ch, 16));
					newTextBuf.append(']');
				}
			}
			return newTextBuf.toString();
		}

	}

	/**
	 * Upper bound of ASCII, then the codes of '[' and ']', which cjkEncode escapes because it uses
	 * them as delimiters.
	 */
	private static final int ASCII_128 = 128;
	private static final int ASCII_91 = 91;
	private static final int ASCII_93 = 93;
	
	/**
	 * Bundle key that carries the server error text for Handler code 7.
	 */
	private static final String CUSTOM_MSG = "custom_msg";
	
	private static String dealWithHomePageURL(String homePageURL){
		String temp = "";
		String serverURL = IFContextManager.getBaseServerURL();
		if(IFStringUtils.isNotEmpty(homePageURL) && !homePageURL.startsWith("?")) {//?空格的模板传过来的URL是"?reportlet=name";
			if(homePageURL.contains(".cpt") || homePageURL.contains(".frm")) {
				if(homePageURL.startsWith("http")) return removeFRCheckInfo(homePageURL);
				int index = homePageURL.indexOf("?");
				if(index > 0) {
					temp = homePageURL.substring(index);
				}
				return removeFRCheckInfo(serverURL+temp);
			} 
			if(homePageURL.startsWith("http://")) temp = homePageURL;
			// 以/开头的相对地址，拼接到服务器的协议和主机部分之后
			else if(homePageURL.startsWith("/")) {
				int flag = getIndexOfSpecialFlag(serverURL);
				if(flag > 0) {
					temp = serverURL.substring(0, flag) + homePageURL;
				}	
			} else {
				temp = "http://" + homePageURL;
			}
		}
		return removeFRCheckInfo(temp);
	}
	private static int getIndexOfSpecialFlag(String serverURL) {
		if(IFStringUtils.isNotEmpty(serverURL)) {
			String s = null;
			if(serverURL.contains("https://")) {
				s = "https://";
			}else {
				s = "http://";
			}
			if(serverURL.startsWith(s)) {
				String urlWithNoHttp = serverURL.substring(s.length());
				if(urlWithNoHttp != null) {
					return s.length() + urlWithNoHttp.indexOf("/");
				}
			}	
		}
		return  -1;
	}
	
	/**
	 * Cuts from one character before fr_check_url, which drops the joining "&" or "?":
	 * "x?a=1&fr_check_url=y" becomes "x?a=1". A match at index 0, or no match, returns the input
	 * unchanged.
	 */
	private static String removeFRCheckInfo(String homePageURL){
		int index = homePageURL.indexOf("fr_check_url");
		if(index > 0) {
			return homePageURL.substring(0,index - 1);
		}
		return homePageURL;
	}
}
