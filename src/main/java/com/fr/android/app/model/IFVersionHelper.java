/*
 * Checks for an app update by comparing the installed versionName with a version string fetched
 * over HTTP from a fixed update server. Both strings are split into three numbers and compared
 * part by part. The update array and updateVersion are filled only by isNewVersionAvailable, so
 * isUpdateImportant and getUpdateVersion read meaningful data only after it has run. The singleton
 * from getInstance keeps them between calls.
 */
package com.fr.android.app.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class IFVersionHelper {
    private static IFVersionHelper THIS;

    private int[] update;

    private String updateVersion;

    public final static IFVersionHelper getInstance() {
        if (THIS == null) {
            THIS = new IFVersionHelper();
        }
        return THIS;
    }

    /**
     * An update is important when its third part is even: "8.0.4" gives true and "8.0.3" gives
     * false.
     */
    public final boolean isUpdateImportant() {
        return update != null ? ((update.length == 3) && (update[2] % 2 == 0)) : false;
    }

    public final boolean isNewVersionAvailable(Context context) {
        String localVersion;
        int[] local;
        try {
            localVersion = this.getLocalAppVersion(context);
            updateVersion = this.getUpdateAppVersion();
            if (localVersion == null || updateVersion == null) {
                return false;
            }
            local = parseVersion2Array(localVersion);
            update = parseVersion2Array(updateVersion);
            // The first differing part decides: local 8.0.3 against update 8.1.0 returns true at
            // index 1. Equal versions fall through to false.
            for (int i = 0; i < local.length; i++) {
                if (update[i] > local[i]) {
                    return true;
                }
                if (update[i] < local[i]) {
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (ClientProtocolException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (NumberFormatException e) {
            // A non-numeric part such as "beta" in "8.0.beta" ends here as false.
            return false;
        }
        return false;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    /**
     * Always yields three numbers. Missing parts become 0 and parts beyond the third are ignored,
     * so "8.1" becomes [8,1,0].
     */
    private final int[] parseVersion2Array(String verision) {
        int[] array = new int[3];
        String[] tmp = verision.split("\\.");
        for (int i = 0; i < tmp.length && i < array.length; i++) {
            array[i] = Integer.valueOf(tmp[i].trim());
        }
        if (tmp.length < 3) {
            for (int i = tmp.length; i < 3; i++) {
                array[i] = 0;
            }
        }
        return array;
    }

    /**
     * Returns the response body on status 200 and null otherwise, with 8-second timeouts. The
     * finally block shuts the connection manager down after the body has been read.
     */
    private final String getUpdateAppVersion() throws ClientProtocolException, IOException {
        HttpPost httpPost = new HttpPost("http://updates.example:8889/pad/AVServer?op=version");
        //超时时间
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
        HttpConnectionParams.setSoTimeout(httpParameters, 8000);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(httpResponse.getEntity());
            }
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * versionName may be null, which isNewVersionAvailable treats as no update.
     */
    private final String getLocalAppVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionName;
    }
}
