/*
 * Static helpers for app-level state: a foreground check, a process-wide target ID and running
 * flag with plain accessors, and a reflective bridge that opens a URL through a hyperlink class
 * loaded from a plugin dex. The dex class is cached in a static field after the first successful
 * lookup.
 */
package com.fr.android.tools;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;

import java.lang.reflect.Method;
import java.util.List;

public class IFAppUtils {

    private static String targetID = "";
    private static boolean isRunning = false;

    public static boolean isAppOnForeground(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // From Lollipop on, getRunningTasks is deprecated and limited to the caller's own tasks.
        // So this branch looks for this package's process at foreground importance. Older releases
        // compare the package of the most recent task's top activity instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            List<RunningAppProcessInfo> appProcesses =
                    am.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(mContext.getPackageName())) {
                    return true;
                }

            }

        } else {
            List<RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (TextUtils.equals(topActivity.getPackageName(), mContext.getPackageName())) {
                    return true;
                }
            }
        }


        return false;
    }

    public static String getTargetID() {
        return targetID;
    }

    public static void setTargetID(String targetID){
        IFAppUtils.targetID = targetID;
    }

    public static boolean isRunning(){
        return isRunning;
    }

    public static void setIsRunning(boolean isRun){
        isRunning = isRun;
    }

    private static Class openUrlClass = null;
    public static void openUrlInApp(String url, String title, String parameter, Context context){
        // A failed lookup leaves the field null, so the dex lookup is tried again on the next
        // call.
        if(openUrlClass == null){
            openUrlClass = IFPluginUtils.getDexClass(context ,"com.fr.android.script.IFHyperlink4Internet");
        }
        if(openUrlClass != null){
            try {
                Method method = openUrlClass.getMethod("doHyperlinkWithUrl", String.class, String.class, String.class, Context.class, boolean.class);
                // Method.invoke ignores the receiver argument when the target method is static.
                // The trailing false fills the fifth, boolean parameter. Any reflection or
                // invocation failure is only logged.
                method.invoke(openUrlClass, url, title, parameter, context, false);
            } catch (Exception e){
                IFLogger.error("error in openUrlClass");
            }
        }
    }
}
