/*
 * Links the offline write screens to the local cache and to the report server. Cached entries for
 * the current server URL and user are read, parsed and merged by entry id into one JSON array, and
 * they can be deleted one by one or all at once. Each cache method opens its own IFCacheManager
 * and closes the database afterwards. The network methods pass fixed op and cmd names and request
 * parameters to IFNetworkHelper with the current URL, and hand the reply to the caller's callback.
 */
package com.fr.android.app.offline.data;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageDataHelper {

    /**
     * getJSONStr rejects any text whose first closing brace is at index 10 or lower.
     */
    private static final int MIN_INDEX_RIGHT = 10;

    /**
     * Takes the text between the first opening brace and the first closing brace, parses it and
     * returns its sessionID field. When parsing fails, the extracted text itself is returned, and
     * a parsed object without sessionID gives an empty string through optString.
     */
    public static String getSessionFromString(String info){
        String str = getJSONStr(info);
        JSONObject object = null;
        try {
             object = new JSONObject(str);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        if(object != null){
            str = object.optString("sessionID");
        }
        return str;
    }

    private static String getJSONStr(String info){
        int leftIndex = info.indexOf("{");
        int rightIndex = info.indexOf("}");
        // Example: if the first "}" is at index 6, rightIndex is not above 10 and an empty string
        // comes back; with "{" at 0 and "}" at 20, characters 0 through 20 are returned.
        if(leftIndex < 0 || rightIndex <= MIN_INDEX_RIGHT){
            return "";
        }
        return info.substring(leftIndex,rightIndex+1);
    }


    public static JSONArray getData(Context context){
        IFCacheManager cacheManager = new IFCacheManager(context);
        List<String> list = cacheManager.getTempStorageInfo(context, IFContextManager.getCurrentUrl(), IFContextManager.getCurrentUser());
        // The database is closed as soon as the strings are read; the merging works only on the
        // in-memory list.
        cacheManager.closeDB();
        return constructData(list);
    }

    public static void doGetOfflineWriteSession(String uid,Callback<String> callback){
        Map<String, String> others=new HashMap<String, String>();
        others.put("isWriteOfflinePage", "true");
        others.put("id", uid);
        // Asks for the offline-write page of the given id; the raw reply text is passed to the
        // callback.
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fs_main", "entry_report", others, callback);
    }


    public static void doImportData(String sessionID,JSONObject object,Callback<String> callback){
        Map<String, String> others=new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("cutPage", "false");
        // optString gives an empty string when the object has no dataClip field, so the request is
        // still sent.
        others.put("dataClip", object.optString("dataClip"));
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fr_off_write", "write_offline_import", others, callback);
    }

    /**
     * Verify and submit use the same op name and differ only in the cmd; both deliver a JSONArray
     * to the callback.
     */
    public static void doVerifyData(Map<String,String> map,Callback<JSONArray> callback){
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fr_write", "write_verify", map, callback);
    }

    public static void doSubmitData(Map<String,String> map,Callback<JSONArray> callback){
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "fr_write", "submit_w_report", map, callback);
    }

    public static void cleanTempStorageData(Context context){
        IFCacheManager cacheManager = new IFCacheManager(context);
        cacheManager.deleteTempStorage(context, IFContextManager.getCurrentUrl(),
                IFContextManager.getCurrentUser(), "","");
        cacheManager.closeDB();
    }

    /**
     * Each element is a cached entry as JSON text, and its row is found by entryid plus the title
     * of the first object in its data array. Entries with a missing or empty data array, or text
     * that fails to parse, are skipped, and one cache manager serves the whole loop.
     */
    public static void removeTempStorageData(Context context,List<String> list ){
        if(list != null){
            IFCacheManager cacheManager = new IFCacheManager(context);
            for(String info : list){
                try{
                    JSONObject object = new JSONObject(info);
                    JSONArray array = object.optJSONArray("data");
                    if(array != null && array.length() > 0){
                        JSONObject dataObject = array.optJSONObject(0);
                        cacheManager.deleteTempStorage(context, IFContextManager.getCurrentUrl(),
                                IFContextManager.getCurrentUser(), object.optString("entryid"),
                                dataObject.optString("title"));
                    }
                }catch (JSONException e){
                    IFLogger.error(e.getMessage());
                }
            }
            cacheManager.closeDB();
        }

    }

    /**
     * Strings that fail to parse or lack an entryid are dropped, and the rest are merged by
     * add2Objects. The output has one object per entryid, ordered by where each id last appeared
     * in the input. A null or empty list gives an empty array.
     */
    private static JSONArray constructData(List<String> dir){
        JSONArray array;
        if(dir != null && !dir.isEmpty()){
            ArrayList<JSONObject> objectArrayList = new ArrayList<JSONObject>();
            array = new JSONArray();
            Iterator<String> iterator = dir.iterator();
            while(iterator.hasNext()){
                String info = iterator.next();
                JSONObject object = null;
                try {
                    object = new JSONObject(info);
                } catch (JSONException e) {
                   IFLogger.error(e.getMessage());
                }
                if(object != null){
                    add2Objects(object,objectArrayList);
                }
            }
            iterator = objectArrayList.iterator();
            while(iterator.hasNext()){
                JSONObject object = iterator.next();
                array.put(object);
            }
        }else{
            array = new JSONArray();
        }
        return array;
    }

    // Merges into the last entry with the same entryid and moves it to the end, otherwise appends.
    private static void add2Objects(JSONObject object,List<JSONObject> list) {
        // Objects with an empty entryid are never added, so they do not appear in the merged
        // result.
        if(object == null || list == null){
            return;
        }
        String entryId = object.optString("entryid");
        if(IFStringUtils.isEmpty(entryId)){
            return;
        }
        int size = list.size();
        JSONObject inListObject = null;
        boolean needSwitch = false;
        int index = 0;
        // Scanning runs from the end and skips null slots. Example: the list [A(id 1), B(id 2)]
        // plus C(id 1) merges C's data into A, and the list becomes [B, A].
        while(size > 0){
            size--;
            inListObject = list.get(size);
            if(inListObject==null){
                continue;
            }
            if(IFComparatorUtils.equals(entryId,inListObject.optString("entryid"))){
                inListObject = mergeData(inListObject,object);
                needSwitch = true;
                index = size;
                break;
            }
        }
        if(!needSwitch){
            list.add(object);
        }else{
            // mergeData returns the same object it was given as objectA when both arguments are
            // non-null, so removing the slot and appending moves the merged entry to the end.
            list.remove(index);
            list.add(inListObject);
        }
    }

    private static JSONObject mergeData(JSONObject objectA,JSONObject objectB){
        if(objectA == null || objectB == null){
            return new JSONObject();
        }
        JSONArray dataArrayA = objectA.optJSONArray("data");
        if(dataArrayA == null){
            dataArrayA = new JSONArray();
        }
        JSONArray dataArrayB = objectB.optJSONArray("data");
        if(dataArrayB == null){
            return objectA;
        }
        int size = dataArrayB.length();
        // B's rows are appended in reverse order: A data [a1] with B data [b1, b2] becomes [a1,
        // b2, b1]. If A had no data array, a new one is used, and the put below stores it back
        // into A.
        while(size>0){
            size--;
            dataArrayA.put(dataArrayB.optJSONObject(size));
        }
        try {
            objectA.put("data",dataArrayA);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return objectA;
    }
}
