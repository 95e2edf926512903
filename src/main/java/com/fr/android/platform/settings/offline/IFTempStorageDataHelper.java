/*
 * Reads, merges, deletes and submits offline-write data that is cached for the current server URL
 * and user, and makes the HTTP calls around it. getData pulls raw JSON strings from
 * IFCacheManager, and constructData parses them, folding strings that share an entryid into one
 * object through add2Objects and mergeData. The network methods all target
 * IFBaseFSConfig.getCurrentUrl(). One fetches a write session, getSessionFromString pulls its
 * sessionID out of the response, doImportData sends stored data under that session, and the verify
 * and submit calls return JSONArray results. Each method that touches the cache opens its own
 * IFCacheManager and closes its database before returning.
 */
package com.fr.android.platform.settings.offline;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageDataHelper {

	/**
	 * Index that the first closing brace must exceed before getJSONStr cuts anything out.
	 */
	private static final int MIN_INDEX_RIGHT = 10;

	/**
	 * 从字符串中获取会话
	 * @param data 字符串
	 * @return  会话
	 */
	public static String getSessionFromString(String data){
		// When no usable braces are found, the string becomes empty, parsing throws and is logged,
		// and the empty string is returned. Otherwise a response such as abc{"sessionID":"s1"}
		// yields s1, and a JSON object without sessionID yields an empty string.
		data = getJSONStr(data);
		String result = data;
		JSONObject js = null;
		try {
			js = new JSONObject(data);
		} catch (JSONException e) {
			IFLogger.error(e.getMessage());
		}
		if (js != null){
			result = js.optString("sessionID");
		}
        return result;
	}

	/**
	 * 从字符串中获取包含"{}"的字串
	 * @param str 字符串
	 * @return 包含"{}"的字串
	 */
	private static String getJSONStr(String str){
		// Only the first '{' and the first '}' are used, so the cut ends at the first closing
		// brace, and it is taken only when that brace lies beyond index 10.
		int pF = str.indexOf("{");
		int pL = str.indexOf("}");
		return pF >= 0 && pL > MIN_INDEX_RIGHT ? str.substring(pF, pL + 1) : "";
	}

	/**
	 * 读取离线数据
	 * @param context 上下文
	 * @return 离线数据
	 */
	public static JSONArray getData(Context context){
		IFCacheManager cacheManager =new IFCacheManager(context);
		List<String> dataList = cacheManager.getTempStorageInfo(context, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser());
		// The database is closed before parsing, so constructData works only on the returned list.
		cacheManager.closeDB();
		return constructData(dataList);
	}

	/**
	 * 获取离线填报的session
	 * @param id 报表id或模板路径
	 * @param callback 回调
	 */
	public static void doGetOfflineWriteSession(String id, final Callback<String> callback){
		Map<String,String> paras = new HashMap<String, String>();
		paras.put("isWriteOfflinePage","true");
		// A numeric id is sent as id to the fs_main/entry_report pair; any other value is sent as
		// a reportlet with op=write and null for both of those arguments.
		if (IFStringUtils.isNumber(id)){
			paras.put("id",id);
			IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fs_main", "entry_report", paras, callback);
		} else {
			paras.put("reportlet", id);
			paras.put("op", "write");
			IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), null, null, paras, callback);
		}
	}

	/**
	 * 导入暂存的离线数据
	 * @param session 会话
	 * @param tempData 暂存数据
	 * @param callback 回调
	 */
	public static void doImportData(String session, JSONObject tempData, final Callback<String> callback){
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("sessionID", session);
		paras.put("cutPage", "false");
		// The whole stored object is serialised into the single dataClip parameter.
		paras.put("dataClip", tempData.toString());
		IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_off_write","write_offline_import",paras,callback);
	}

	public static void doVerifyData(Map<String, String> submitMap, final Callback<JSONArray> callback) {
		IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(),"fr_write","write_verify",submitMap, callback);
	}

	/**
	 * 提交数据
	 * @param submitMap 数据map
	 * @param callback 回调函数
	 */
	public static void doSubmitData(Map<String, String> submitMap, final Callback<JSONArray> callback){
		IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(),"fr_write","submit_w_report",submitMap, callback);
	}

	public static void cleanTempStorageData(Context context){
		IFCacheManager cacheManager = new IFCacheManager(context);
		cacheManager.deleteTempStorage(context, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), "", "");
		cacheManager.closeDB();
	}

	public static void removeTempStorageData(Context context, List<String> params){
		if (params != null) {
			IFCacheManager cacheManager = new IFCacheManager(context);
			for (String param : params) {
				try {
					JSONObject jsonObject = new JSONObject(param);
					JSONArray data = jsonObject.optJSONArray("data");
					// Only the entryid and the title of the first data item identify the cache row
					// to delete. Strings without a non-empty data array are skipped, and strings
					// that fail to parse are logged and skipped.
					if (data != null && data.length() > 0){
						JSONObject item = data.optJSONObject(0);
						cacheManager.deleteTempStorage(context, IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), jsonObject.optString("entryid"), item.optString("title"));
					}
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
			}
			cacheManager.closeDB();
		}
	}

	private static JSONArray constructData(List<String> list) {
		JSONArray result ;
		// Strings that fail to parse are logged and skipped, and the rest are merged by entryid,
		// so the array holds one object per distinct non-empty entryid.
		if(list == null || list.isEmpty()){
			result = new JSONArray();
		} else {
			List<JSONObject> dataList = new ArrayList<JSONObject>();
			JSONObject data;
			result = new JSONArray();
			for (String s : list) {
				data = null;
				try {
					data = new JSONObject(s);
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
				if (data != null) {
					add2Objects(data, dataList);
				}
			}
			for (JSONObject tmp : dataList) {
				result.put(tmp);
			}
		}
		return result;
	}

	//检查列表中是否已有相同entryid的json，若有merge到一个里面，否则作为新项添加
	private static void add2Objects(JSONObject jsonObject, List<JSONObject> objectList) {
		// Objects with an empty entryid are never added. On a match, the list entry is merged,
		// removed and re-added at the end: for entries A, B, then A2 sharing A's entryid, the list
		// ends as B, A, with A2's data appended to A.
		boolean replace = false;
		int index = 0;
		if (jsonObject != null && objectList != null){
			JSONObject tmp = null;
			String entryid = jsonObject.optString("entryid");
			if (!IFStringUtils.isEmpty(entryid)) {
				for (int i = objectList.size();i > 0;i--){
					tmp = objectList.get(i-1);
					if (tmp != null && IFComparatorUtils.equals(entryid,tmp.optString("entryid"))){
						tmp = mergeData(tmp, jsonObject);
						index = i-1;
						replace = true;
						break;
					}
				}
				if (!replace) {
					objectList.add(jsonObject);
				} else {
					objectList.remove(index);
					objectList.add(tmp);
				}
			}
		}
	}

	//合并到jsonObject1里面
	private static JSONObject mergeData(JSONObject jsonObject1, JSONObject jsonObject2){
		// If either side is null, a new empty object is returned and neither input is changed.
		if (jsonObject1 == null || jsonObject2 == null){
			jsonObject1 = new JSONObject();
		} else {
			JSONArray dataArr1 = jsonObject1.optJSONArray("data");
			if (dataArr1 == null){
				dataArr1 = new JSONArray();
			}
			JSONArray dataArr2 = jsonObject2.optJSONArray("data");
			if (dataArr2 != null){
				// Items of the second data array are appended in reverse order and jsonObject1 is
				// changed in place: data [x] merged with [p, q] gives [x, q, p].
				for (int i=dataArr2.length();i>0;i--){
					dataArr1.put(dataArr2.optJSONObject(i-1));
				}
				try {
					jsonObject1.put("data", dataArr1);
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
			}
		}
		return jsonObject1;
	}
}
