/*
 * Logs received network traffic in megabytes for testing. startTotal logs a header with version
 * and template name, then calls showRx. showRx chooses the WIFI or mobile counter from the active
 * network and logs that total to three decimal places. The last NetworkInfo is kept in a static
 * field shared by all calls.
 */
package com.fr.android.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFVersionInfo;

import java.text.DecimalFormat;

public class IFTestHelper {

    /**
     * A double, so the division keeps fractions: 5,767,168 bytes gives 5.5.
     */
    private static final double MB = 1024L * 1024L;
    private static DecimalFormat format = new DecimalFormat("#.###");
    /**
     * Refreshed only when a device context exists; otherwise the previous call's value is reused.
     * Null leads to the "unsupported" message.
     */
    private static NetworkInfo info = null;

    public static void startTotal(String currentCpt) {
        IFLogger.testRx("开始输出模板流量统计--------------------> 单位mb");
        IFLogger.testRx("版本信息: " + IFVersionInfo.getVersionInfo());
        IFLogger.testRx("模板名称为: " + currentCpt);
        showRx();
    }

    public static void showRx() {
        showRx("");
    }

    public static void showRx(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            IFLogger.testRx("当前网络请求为: " + url);
        }
        if(IFContextManager.getDeviceContext() != null) {
            ConnectivityManager connectMgr = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectMgr.getActiveNetworkInfo();
        }
        if (info == null) {
            IFLogger.testRx("对不起，您的手机不支持流量统计");
        } else {
            // Network types other than WIFI and mobile log nothing beyond the optional request
            // line.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) { // WIFI状态
                startWIFI();
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) { // Mobile状态
                startGPRS();
            }
        }
    }

    private static void startWIFI() {
        if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
            IFLogger.testRx("对不起，您的手机不支持流量统计");
        } else {
            // TrafficStats.getTotalRxBytes counts bytes received on all interfaces since boot, not
            // only WIFI.
            double receiveTotal = TrafficStats.getTotalRxBytes() / MB;
            IFLogger.testRx("手机WIFI总流量为：" + format.format(receiveTotal)
                            + "MB");
        }

    }

    private static void startGPRS() {
        if (TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED) {
            IFLogger.testRx("对不起，您的手机不支持流量统计");
        } else {
            // Mobile bytes received since boot.
            double receiveGPRS = TrafficStats.getMobileRxBytes() / MB;
            IFLogger.testRx("手机GPRS总流量为：" + format.format(receiveGPRS) + "MB");
        }
    }
}
