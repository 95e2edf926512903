package com.fr.android.platform.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

/**
 * Downloads the new app package through the system download manager, which shows the progress
 * and, when done, a notification that opens the package for installation. The OEM download URL
 * (set by the OEM version check) wins over the default one.
 */
public class IFUpdateService extends Service {

    private static final String DOWNLOAD_URL = "https://www.report-help.example:8889/app/AVServer?op=download";
    private static final String APK_NAME = "update.apk";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = IFOEMConstants.getOemDownloadUrl();
        if (IFStringUtils.isEmpty(url)) {
            url = System.getProperty("fr.download.url", DOWNLOAD_URL);
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(IFResourceUtil.getStringById(R.string.fr_version_update));
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            IFLogger.error("error in update download " + e.getMessage());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
