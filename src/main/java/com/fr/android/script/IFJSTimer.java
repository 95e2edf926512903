/*
 * Runs Rhino script functions on the main thread's Handler, once or repeatedly, and keeps each
 * pending timer in a static map by id so it can be cancelled alone, by session or all at once.
 * startTimer registers and posts a timer; run first checks, under the class lock, that the timer
 * is still registered, then reposts or unregisters it, and calls the function outside the lock.
 * Taking a timer out of the map is what stops it, even when a run is already queued.
 */
package com.fr.android.script;

import android.os.Handler;
import android.os.Looper;

import com.fr.android.stable.IFLogger;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Timers started by report scripts (setTimeout / setInterval in before.js). They run the script
 * function on the main thread and are kept per session, so closing a report stops its timers.
 */
public class IFJSTimer implements Runnable {

    private static final Map<Integer, IFJSTimer> TIMERS = new HashMap<Integer, IFJSTimer>();
    private static Handler handler;
    /**
     * Pre-incremented in startTimer, so the first id is 1 and each start takes the next number.
     */
    private static int lastID = 0;

    private final int id;
    private final String sessionID;
    private final Function function;
    private final long delay;
    private final boolean repeat;

    private IFJSTimer(int id, String sessionID, Function function, long delay, boolean repeat) {
        this.id = id;
        this.sessionID = sessionID;
        this.function = function;
        this.delay = delay;
        this.repeat = repeat;
    }

    /**
     * Runs function once after delay ms, or every delay ms when repeat is true. Returns the id for
     * stopTimer.
     */
    public static synchronized int startTimer(String sessionID, Function function, long delay, boolean repeat) {
        // Negative delays are clamped, so a delay of -5 posts at once with 0.
        IFJSTimer timer = new IFJSTimer(++lastID, sessionID, function, Math.max(0, delay), repeat);
        TIMERS.put(timer.id, timer);
        getHandler().postDelayed(timer, timer.delay);
        return timer.id;
    }

    public static synchronized void stopTimer(int id) {
        IFJSTimer timer = TIMERS.remove(id);
        if (timer != null) {
            getHandler().removeCallbacks(timer);
        }
    }

    public static synchronized void releaseSessionTimers(String sessionID) {
        Iterator<IFJSTimer> iterator = TIMERS.values().iterator();
        while (iterator.hasNext()) {
            IFJSTimer timer = iterator.next();
            if (sessionID == null ? timer.sessionID == null : sessionID.equals(timer.sessionID)) {
                getHandler().removeCallbacks(timer);
                iterator.remove();
            }
        }
    }

    public static synchronized void releaseAllTimers() {
        for (IFJSTimer timer : TIMERS.values()) {
            getHandler().removeCallbacks(timer);
        }
        TIMERS.clear();
    }

    /**
     * Created on first use; every caller holds the class lock, so only one Handler is made.
     */
    private static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void run() {
        synchronized (IFJSTimer.class) {
            // A timer stopped or released after its run was dequeued is no longer the mapped one
            // and does nothing.
            if (TIMERS.get(id) != this) {
                return;
            }
            // Reposting before the call lets the script stop itself with stopTimer; the queued
            // repost then returns at the check above.
            if (repeat) {
                getHandler().postDelayed(this, delay);
            } else {
                TIMERS.remove(id);
            }
        }
        // Each run enters its own Rhino context; level -1 selects interpreted mode, and errors are
        // only logged.
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            // The function runs with its parent scope as both scope and this, and no arguments.
            Scriptable scope = function.getParentScope();
            function.call(cx, scope, scope, new Object[0]);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }
}
