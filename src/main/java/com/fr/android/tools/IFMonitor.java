/*
 * Collects usage events in a static map and periodically posts them, merged and counted, to a
 * monitoring endpoint. getInstance creates the singleton once and starts a two-minute
 * CountDownTimer. On each finish the timer commits the cache, rebuilds the device and server
 * header JSON, and restarts itself. addMonitorNode records an event only when the developer option
 * is on, keyed by a random UUID so identical events stay separate until commit. Commit copies the
 * map under the instance lock, merges equal name+info pairs with a count, posts from a background
 * thread, and then removes only the copied keys.
 */
package com.fr.android.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.http.HttpClientHelper;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFVersionInfo;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFMonitor {
    private static final String MONITOR_URL = "http://cloud.example/api/monitor/mobile/single";
    private static final String MONITOR_MULTI_URL = "http://cloud.example/api/monitor/mobile/multiple";
    public static final String CRASH_URL = "http://feedback.example:3000/monitor/crash/android";
    /**
     * 2*60*1000 = 120000 ms, used as both the timer's duration and its tick interval.
     */
    private static final long DOWN_TIME = 2 * 60 * 1000;

    public static final DateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static IFMonitor instance = null;
    /**
     * Pending events keyed by UUID. Adds happen under the instance monitor, and commit takes the
     * same lock for its snapshot and its removal.
     */
    private static Map<String, JSONObject> contentJsonList = new HashMap<String, JSONObject>();
    private static JSONObject baseJsonObject = null;

    /**
     * CountDownTimer schedules through a Handler bound to the calling thread's Looper, so the
     * first call must come from a thread that has one.
     */
    public static IFMonitor getInstance(){
        if(instance == null){
            instance = new IFMonitor();
            baseJsonObject = createBaseMonitorJson();
            CountDownTimer timer = new CountDownTimer(DOWN_TIME, DOWN_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    timeToCommitMonitor();
                    // Rebuilding the header after each commit makes the next batch carry the
                    // current server URL, company and device fields.
                    baseJsonObject = createBaseMonitorJson();
                    // Calling start() from onFinish restarts the same timer, so the cycle repeats
                    // every two minutes for the life of the process.
                    start();
                }
            };
            timer.start();
        }
        return instance;
    }

    public synchronized void addMonitor(String name, String info){
        addMonitorNode(IFFeature.createFeature(name, info));
    }

    public synchronized void addMonitorNode(IFFeature feature){
        // With the developer option off, events are dropped rather than queued.
        if(IFVersionInfo.isDevOption()){
            contentJsonList.put(UUID.randomUUID().toString(), createSingleMonitorInfoJSON(feature.getMainFeature(), feature.getMinorFeature()));
        }
    }

    private static JSONObject createBaseMonitorJson(){
        JSONObject baseJsonObject = new JSONObject();
        try {
            baseJsonObject.put("server" , IFBaseFSConfig.getCurrentUrl());
            baseJsonObject.put("version" , IFVersionInfo.getVersionInfo());
            baseJsonObject.put("cpyname" , IFBaseFSConfig.getCompanyName());
            baseJsonObject.put("licmac" , IFBaseFSConfig.getLicMac());
            baseJsonObject.put("systemversion", Build.VERSION.SDK_INT);
            baseJsonObject.put("type", IFDeviceUtils.getDeviceType());
            baseJsonObject.put("macaddress", IFDeviceUtils.getLocaldeviceId());
            baseJsonObject.put("platform", IFDeviceUtils.getDeviceName());
        } catch (JSONException e) {
            IFLogger.error("createBaseMonitorJson error");
        }
        return baseJsonObject;
    }

    private JSONObject createSingleMonitorInfoJSON(String name, String info){
        JSONObject contentJSON = new JSONObject();
        try {
            contentJSON.put("name", name);
            contentJSON.put("info", info);
            contentJSON.put("number", 1);
        } catch (JSONException e) {
            IFLogger.error("error in monitor content");
        }
        return contentJSON;
    }

    /**
     * Sends the pairs as a UTF-8 form body. The response is not read, and I/O errors are only
     * logged.
     */
    private static void postParas(String baseURL, List<BasicNameValuePair> basicNameValuePairs){
        HttpClient httpClient = HttpClientHelper.createHttpClient();
        try {
            HttpPost post = new HttpPost(baseURL);
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(basicNameValuePairs, "UTF-8");
            post.setEntity(formEntity);
            httpClient.execute(post);
        }catch (IOException e){
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * Commits only when a device context exists and the active network is available. Otherwise the
     * cache stays for the next cycle.
     */
    public static void timeToCommitMonitor(){
        if (IFContextHelper.getDeviceContext() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) IFContextHelper.getDeviceContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                commitCacheMonitor();
            }
        }
    }

    private static void commitCacheMonitor(){
        if(contentJsonList != null && !contentJsonList.isEmpty()){
            Map<String, JSONObject> endsMaps = new HashMap<String, JSONObject>();
            Map<String, JSONObject> snapshot;
            // The snapshot is taken under the lock that addMonitorNode uses, so the merge below
            // walks a copy while new events keep arriving.
            synchronized (instance) {
                snapshot = new HashMap<String, JSONObject>(contentJsonList);
            }

            // merge entries with the same name and info, counting occurrences
            Iterator iterator = snapshot.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next().toString();
                try{
                    JSONObject monitorJSON = snapshot.get(key);
                    // Name and info are joined as the merge key. For example, three
                    // ("open","report") events become one item with number 3. The first entry's
                    // JSON object is reused and its number is incremented in place.
                    String monitorKey = monitorJSON.optString("name") + monitorJSON.optString("info");
                    if(endsMaps.containsKey(monitorKey)){
                        JSONObject monitorInMap = endsMaps.get(monitorKey);
                        monitorInMap.put("number", monitorInMap.optInt("number") + 1);
                    } else {
                        endsMaps.put(monitorKey, monitorJSON);
                    }

                } catch (JSONException e){
                    //do Nothing
                }

            }
            final JSONArray contentArray = new JSONArray();
            Iterator endsIterator = endsMaps.keySet().iterator();
            while (endsIterator.hasNext()){
                String key = endsIterator.next().toString();
                contentArray.put(endsMaps.get(key));
            }

            // Attaches the merged array as "items" on the shared header object. The timer replaces
            // that header after each cycle.
            if(baseJsonObject != null){
                try {
                    baseJsonObject.put("items", contentArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Serialized on the calling thread, so the background post sends a fixed string even
            // if the header changes afterwards.
            final String contents = baseJsonObject.toString();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<BasicNameValuePair> multParas = new ArrayList<BasicNameValuePair>();
                    // The token is the MD5 of the current date in yyyy-MM-dd form, so it changes
                    // daily. The endpoint can be overridden through the fr.monitor.url system
                    // property.
                    multParas.add(new BasicNameValuePair("token", IFStringUtils.md5(DATE_FORMAT.format(new Date()))));
                    multParas.add(new BasicNameValuePair("content", contents));
                    postParas(System.getProperty("fr.monitor.url", MONITOR_MULTI_URL), multParas);
                }
            }).start();
            synchronized (instance) {
                // Snapshot keys are removed as soon as the post thread starts, whatever the post's
                // outcome. Events added after the snapshot are kept for the next commit.
                contentJsonList.keySet().removeAll(snapshot.keySet());
            }
        }
    }
}
