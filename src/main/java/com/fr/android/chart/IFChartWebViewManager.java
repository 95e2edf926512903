/*
 * Queues chart loads so that only one runs at a time. Each loadJSON call adds a (session ID,
 * thread) pair to the queue, and it starts that thread only when no load is running. The running
 * thread posts the actual load to the main looper, and the next queued thread starts only when
 * loadComplete is called. releaseSession drops one session's entries and records its ID, so a load
 * already posted skips itself; releaseAll empties everything. All shared state is guarded by the
 * class lock.
 */
package com.fr.android.chart;

import android.content.Context;
import android.os.Handler;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFStringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class IFChartWebViewManager {
    /**
     * Pending loads in arrival order; an entry stays, even while its thread runs, until
     * loadComplete or a release removes it.
     */
    private static ArrayList<Map.Entry<String, Thread>> sessionThreads = new ArrayList<Map.Entry<String, Thread>>();

    /**
     * The one started thread whose load is in progress, or null when none is; always compared by
     * identity.
     */
    private static Thread loadingThread = null;

    private static ArrayList<String> hasReleaseSessionID = new ArrayList<String>();

    static void loadJSON(final IFChartWebView chartWebView, final Context context, final String sessionID) {
        Thread loadChartThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept so the main-thread runnable can check whether this thread still holds the
                // running turn.
                final Thread loadThread = Thread.currentThread();
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A session released before its turn skips loading and, unless another
                        // load now runs, calls loadComplete, so the queue keeps moving.
                        if (hasReleaseSessionID.contains(sessionID)) {
                            synchronized (IFChartWebViewManager.class) {
                                // Ends the turn only if it belongs to this thread or no turn is
                                // active, so a skipped load never cuts short another session's
                                // load.
                                if (loadingThread == loadThread || loadingThread == null) {
                                    loadComplete();
                                }
                            }
                        } else {
                            chartWebView.loadJSON(context, sessionID);
                        }
                    }
                });
                Thread.currentThread().interrupt();
            }
        });
        // The static synchronized methods also lock IFChartWebViewManager.class, so this block
        // shares their lock.
        synchronized (IFChartWebViewManager.class) {
            sessionThreads.add(new AbstractMap.SimpleEntry<String, Thread>(sessionID, loadChartThread));
            if (loadingThread == null) {
                loadingThread = loadChartThread;
                loadingThread.start();
            }
        }
    }

    public static synchronized void loadComplete() {
        try {
            Iterator it = sessionThreads.iterator();
            Map.Entry<String, Thread> sessionItem;
            while (it.hasNext()) {
                sessionItem = (Map.Entry<String, Thread>) it.next();
                // Removes every entry holding the running thread; other sessions' entries keep
                // their order.
                if (sessionItem.getValue() == loadingThread) {
                    it.remove();
                }
            }
            loadingThread = null;
            // Starts the oldest queued thread and marks it as the running load; its entry stays
            // until it completes.
            if (!sessionThreads.isEmpty()) {
                loadingThread = sessionThreads.get(0).getValue();
                loadingThread.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized void releaseSession(String sessionID) {
        // When offline the ID is not recorded, so a load already posted to the main thread still
        // runs.
        if (!IFAppConfig.isOfflineUse()) {
            hasReleaseSessionID.add(sessionID);
        }
        Iterator it = sessionThreads.iterator();
        while (it.hasNext()) {
            try {
                Map.Entry<String, Thread> sessionItem = (Map.Entry<String, Thread>) it.next();
                if (IFStringUtils.equals(sessionItem.getKey(), sessionID)) {
                    Thread sessionThread = sessionItem.getValue();
                    sessionThread.interrupt();
                    if (sessionThread == loadingThread) {
                        // Clearing it lets the next loadJSON call start its own thread at once.
                        loadingThread = null;
                    }
                    it.remove();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // On an exception the current entry is removed anyway and the scan goes on.
                it.remove();
            }
        }
    }
    public static synchronized void releaseAll() {
        try {
            for (int i = 0; i < sessionThreads.size();i++) {
                Map.Entry<String, Thread> sessionItem = sessionThreads.get(i);
                Thread sessionThread = sessionItem.getValue();
                sessionThread.interrupt();
            }
            sessionThreads.clear();
            hasReleaseSessionID.clear();
            loadingThread = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
