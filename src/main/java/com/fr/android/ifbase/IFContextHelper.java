/*
 * Tells whether an Activity is the base or top of the front task. It also keeps one process-wide
 * Context, which registerDeviceContext stores and getDeviceContext returns. registerDeviceContext
 * also passes the context to IFStaticName.convertNames. Code that reads the stored context, such
 * as the IFFont constructors, sees null until registerDeviceContext has run.
 */
package com.fr.android.ifbase;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class IFContextHelper {


    /**
     * Returns false for null, for a non-Activity context, for a null or empty task list and for a
     * finishing activity. getRunningTasks(1) asks for at most one task, so true means the activity
     * is the base or top of that task.
     */
    public static boolean isActivityRunning(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
                    .getRunningTasks(1);
            if (tasksInfo != null) {
                if (tasksInfo.isEmpty()) {
                    return false;
                }
                for (ActivityManager.RunningTaskInfo ti : tasksInfo) {
                    ComponentName baseName = ti.baseActivity;
                    ComponentName topName = ti.topActivity;
                    if (!activity.isFinishing()
                            && (IFComparatorUtils.equals(activity.getComponentName(),
                            baseName) || IFComparatorUtils.equals(
                            activity.getComponentName(), topName))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Static and process-wide; the next registerDeviceContext call replaces it.
     */
    private static Context deviceContext = null;

    @Deprecated
    public static Context getDeviceContext() {
        return deviceContext;
    }

    @Deprecated
    public static void registerDeviceContext(Context dc) {
        deviceContext = dc;
        IFStaticName.convertNames(dc);
    }

}
