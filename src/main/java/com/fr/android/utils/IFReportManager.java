/*
 * Tracks open report activities in a lazily created static list so they can be finished together.
 * addReport and removeReport maintain the list, and destroyReport finishes every tracked activity,
 * empties the list and requests garbage collection.
 */
package com.fr.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IFReportManager {

    private static List<Activity> currentReport;

    public static void addReport(Activity activity) {
        if (currentReport == null) {
            currentReport = new ArrayList<>();
        }
        currentReport.add(activity);
    }

    public static void removeReport(Activity activity) {
        if (currentReport != null) {
            currentReport.remove(activity);
        }
    }

    public static void destroyReport() {
        if (currentReport == null || currentReport.isEmpty()) {
            return;
        }
        Iterator<Activity> iterator = currentReport.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            iterator.remove();
            activity.finish();
        }
        currentReport.clear();
        System.gc();
    }
}
