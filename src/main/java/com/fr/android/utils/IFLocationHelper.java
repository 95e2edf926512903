/*
 * Connects Android GPS updates to a JavaScript callback run through Rhino. location registers a
 * listener on the GPS provider. A new fix or a provider-enabled event passes a Location to
 * updateData. updateData formats it as "longitude,latitude" into the shared static gpsStr,
 * compiles the callback source in the given scope and calls it with a flag and that string. Only
 * onLocationChanged unregisters the listener, so a provider-enabled event leaves updates running.
 */
package com.fr.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.ifbase.IFStringUtils;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class IFLocationHelper {
    /**
     * Shared by every call of location. A non-null Location overwrites it before the callback
     * runs, and a null one leaves it as it was, starting from empty.
     */
    private static String gpsStr ="";

    /**
     * Starts GPS updates and runs the JavaScript source in callback on the first fix, with a flag
     * and the position string; that fix stops the updates. If GPS is off, a prompt offering the
     * location settings is shown first, but the listener is registered either way.
     */
    public static void location(final Context context,final Scriptable scope, final String callback) {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            IFUIMessager.operation(context, "允许FineReport使用您当前的位置信息吗？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click opens the system location-source settings screen. context
                            // must be an Activity, or the cast on the next line throws
                            // ClassCastException.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            ((Activity)context).startActivityForResult(intent, 0);
                            IFUIMessager.dismiss();
                        }
                    });
        }
        // 监听地理位置的变化
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateData(location, scope, callback);
                lm.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                switch (status) {
                    case LocationProvider.AVAILABLE:
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        break;

                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                // getLastKnownLocation can return null when the provider has no cached fix;
                // updateData then does nothing. Unlike a fix, this path does not remove the
                // listener.
                Location location = lm.getLastKnownLocation(provider);
                updateData(location, scope, callback);

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        // Updates are requested at most about every 1000 ms and only after a move of at least 1
        // metre.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1,
                locationListener);
    }


    private static void updateData(Location location, Scriptable scope, String callback){
        if (location != null) {
            // Longitude comes first. For example, longitude 116.4 and latitude 39.9 give
            // "116.4,39.9".
            gpsStr = String.valueOf(location.getLongitude()) + ","
                    + String.valueOf(location.getLatitude()) ;
            // Uses the Rhino context already entered on the current thread; the source is compiled
            // into a function within scope.
            org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
            try {
                Function fct = org.mozilla.javascript.Context.getCurrentContext().compileFunction(scope,callback,"callback",1, null);
                // The first argument depends only on whether the callback source is non-blank, not
                // on the fix itself; both branches pass the same gpsStr.
                if(IFStringUtils.isNotBlank(callback)){
                    fct.call(ctx,scope,scope,new Object[]{true,gpsStr});
                }else{
                    fct.call(ctx,scope,scope,new Object[]{false,gpsStr});
                }
            } catch (Exception e) {
                // Only the message is logged, so a failing callback leaves no stack trace here.
                IFLogger.error(e.getMessage());
            }
        }
    }
}
