/*
 * Runs after a crash. It reads the crash details from the launching Intent and posts them as a
 * URL-encoded form on a background thread. On a second thread with its own Looper it shows a long
 * toast, and it finishes itself four seconds later. The upload, the toast and the finish timer run
 * independently of each other. toastLooper is the only state shared across threads: the toast
 * thread publishes it, and onDestroy reads it to end that thread.
 */
package com.fr.android.platform.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.http.HttpClientHelper;
import com.fr.android.platform.R;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class BugReportActivity extends BaseActivity {
    /**
     * The field is volatile because the toast thread writes it and the main thread reads it in
     * onDestroy. It stays null until that thread has prepared its Looper, and in that case
     * onDestroy has nothing to quit.
     */
    private volatile Looper toastLooper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout frame_layout = new LinearLayout(this);
        frame_layout.setBackgroundColor(-0xffff01);
        setContentView(frame_layout);

        // getStringExtra returns null for any extra the Intent lacks, and such nulls are passed on
        // unchanged into the form.
        String time = getIntent().getStringExtra("time");
        String info = getIntent().getStringExtra("info");
        String server = getIntent().getStringExtra("server");
        String platform = getIntent().getStringExtra("platform");
        String version = getIntent().getStringExtra("version");
        String macaddress = getIntent().getStringExtra("macaddress");
        // When the flag is absent it defaults to false, and the __out__ field is then left out of
        // the report.
        boolean isOutSide = getIntent().getBooleanExtra("outSideLoad", false);

        // This returns at once because the upload runs on its own thread.
        sendErrorTrace(time, info, server, platform, version, macaddress, isOutSide);

        new Thread() {
            @Override
            public void run() {
                // A Toast needs a Looper on the calling thread. loop() does not return until that
                // Looper quits, which onDestroy() does.
                Looper.prepare();
                toastLooper = Looper.myLooper();
                String appAbnormal = IFResourceUtil
                        .getStringById(R.string.fr_app_abnormal);
                Toast.makeText(BugReportActivity.this,
                        appAbnormal,
                        Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        // Fixed four-second wait before finish(), posted so the main thread is not blocked; the
        // upload and the toast carry on independently.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 4 * 1000);
    }

    /**
     * Builds the form parameters in a fixed order and posts them once, with no retry. The HTTP
     * response is ignored.
     */
    public void sendErrorTrace(final String time, final String info, final String server, final String platform,
                               final String version, final String macaddress, final boolean isOutSide
    ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = HttpClientHelper.createHttpClient();
                // Connecting and each socket read are each capped at 3000 ms, so a silent server
                // makes the thread give up instead of hanging.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 3000);
                // The endpoint can be overridden with the fr.crash.url system property. Otherwise
                // the built-in default is used.
                HttpPost httpPost = new HttpPost(System.getProperty("fr.crash.url", "http://crash-report.example:3000/monitor/crash/android"));

                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("__time__", time));
                params.add(new BasicNameValuePair("__server__", server));
                params.add(new BasicNameValuePair("__info__", info));
                params.add(new BasicNameValuePair("__platform__", platform));
                params.add(new BasicNameValuePair("__appVersion__", version));
                params.add(new BasicNameValuePair("__macaddress__", macaddress));
                // Only an outside-loaded build adds __out__ with the value outapk.
                if (isOutSide) {
                    params.add(new BasicNameValuePair("__out__", "outapk"));
                }
                // If encoding fails, the entity is never set and the POST below is still sent
                // without a body.
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                } catch (UnsupportedEncodingException e) {
                    IFLogger.error(e.getMessage());
                }
                try {
                    httpClient.execute(httpPost);
                } catch (IOException e) {
                    IFLogger.error(e.getMessage());
                } finally {
                    // The connection manager is shut down in finally, so connections are released
                    // whether execute succeeded or threw.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The volatile field is read once into a local so the null check and quit() act on the
        // same Looper.
        Looper looper = toastLooper;
        if (looper != null) {
            looper.quit();
        }
    }
}
