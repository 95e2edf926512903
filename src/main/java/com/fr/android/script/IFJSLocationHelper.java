/*
 * Gets one device location and hands it to a Rhino JavaScript callback as a "latitude,longitude"
 * string. location() starts a 30-second timeout and either tells the user a fix is under way or
 * offers the location settings. It then registers one listener on the network, GPS and passive
 * providers and tries the passive provider's cached fix. The static awaitingFix flag, shared by
 * all calls, lets only the first fix reach the callback until the next location() call resets it.
 */
package com.fr.android.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;

import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.ifbase.IFStringUtils;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class IFJSLocationHelper {

    /**
     * True while a request waits for its first fix; updateData clears it and each location() call
     * sets it again.
     */
    private static boolean awaitingFix = true;

    private static String gpsStr = "";

    public static void location(final Context context, final Scriptable scope, final String callback) {

        // One-element holder so the timer, created before the listener, can still reach the
        // listener and remove its updates on timeout.
        final LocationListener[] listenerRef = new LocationListener[1];
        // Fixes from the listener cancel this timer early. A fix from the cached path leaves it
        // running, so it still unregisters the listener later but shows no toast because
        // awaitingFix is already false.
        final CountDownTimer timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (listenerRef[0] != null) {
                    ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listenerRef[0]);
                }
                if (awaitingFix) {
                    IFUIMessager.toast(context, "定位失败，请重试", 1000);
                }
            }
        };

        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With neither GPS nor network enabled, the user is offered the system location settings.
        // The listener is still registered, so turning a provider on later reaches
        // onProviderEnabled.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            IFUIMessager.toast(context, "正在进行定位", 1000);
        } else {
            IFUIMessager.operation(context, "允许FineReport使用您当前的位置信息吗？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) context).startActivityForResult(intent, 0);
                    IFUIMessager.dismiss();
                }
            });
        }

        LocationListener locationListener = new LocationListener() {
            //当坐标改变时触发此函数
            public void onLocationChanged(Location location) {
                if (location != null) {
                    // Any non-null fix stops the timer and unregisters this listener, even when
                    // updateData ignores the fix because an earlier one already answered.
                    updateData(location, scope, callback);
                    timer.cancel();
                    lm.removeUpdates(this);
                }
            }

            //当Provider被disable时触发此函数，比如GPS被关闭
            public void onProviderDisabled(String provider) {
            }

            //当Provider被enable时触发此函数，比如GPS被打开
            public void onProviderEnabled(String provider) {
                doOnProviderEnabled(lm, provider, scope, callback, timer, this);
            }

            //当Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

        };

        listenerRef[0] = locationListener;
        //每隔1秒获取一次地理位置
        requestUpdates(lm, locationListener);

        // Reset after registration and before the timer starts, so an earlier call's answered
        // state does not block this request.
        awaitingFix = true;
        timer.start();
        // A cached fix can answer at once. After that, clearing `awaitingFix` makes later updates and the
        // timeout toast no-ops.
        Location location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (location != null) {
            updateData(location, scope, callback);
        }
    }

    /**
     * Each provider is registered in its own try, so a provider that is missing or refused only
     * logs an error and the others still deliver; updates come at most every 1000 ms and 50 m.
     */
    private static void requestUpdates(LocationManager lm, LocationListener locationListener) {
        try {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 50, locationListener);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 50, locationListener);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        try {
            lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 50, locationListener);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * Reads the cached fix of the provider that was just turned on; if one is found, it answers
     * and stops the timer and listener, otherwise they keep waiting.
     */
    private static void doOnProviderEnabled(final LocationManager lm, final String provider,
                                            final Scriptable scope, final String callback,
                                            final CountDownTimer timer, final LocationListener listener) {
        Location location = lm.getLastKnownLocation(provider);
        if (location != null) {
            updateData(location, scope, callback);
            timer.cancel();
            lm.removeUpdates(listener);
        }
    }

    private static void updateData(Location location, Scriptable scope, String callback) {
        // The flag makes only the first fix per request run the callback; it is cleared before the
        // call, so a callback that throws still counts as answered.
        if (location != null && awaitingFix) {
            awaitingFix = false;
            gpsStr = location.getLatitude() + "," + location.getLongitude();
            org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
            try {
                // Compiles the callback source in scope using the Rhino Context bound to the
                // current thread, then calls it with a status and the coordinates, for example
                // ("success", "31.2,121.5"); any error is only logged.
                Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(
                        scope, callback, "callback", 1, null);
                if (IFStringUtils.isNotBlank(callback)) {
                    fct.call(ctx, scope, scope, new Object[]{"success", gpsStr});
                } else {
                    fct.call(ctx, scope, scope, new Object[]{"failed", gpsStr});
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
    }
}
