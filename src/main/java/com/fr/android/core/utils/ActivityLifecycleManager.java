package com.fr.android.core.utils;

import com.fr.android.core.base.BackPressEvent;
import com.fr.android.core.base.BackPressEventListener;
import com.fr.android.core.base.RequestPermissionResultEvent;
import com.fr.android.core.base.RequestPermissionResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;

/**
 * Holds the listeners for the events every BaseActivity forwards: back presses and permission
 * results. The event's source tells a listener which activity sent it.
 */
public class ActivityLifecycleManager {

    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    private final List<EventListener> listeners = new ArrayList<>();

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The newest listener is asked first, and the first one that consumes the event stops it.
     *
     * @return true when a listener consumed the back press
     */
    public boolean dispatchBackPressed(BackPressEvent evt) {
        for (EventListener listener : snapshot()) {
            if (listener instanceof BackPressEventListener
                    && ((BackPressEventListener) listener).onBackPressed(evt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listeners may remove themselves while the event is delivered, so a copy is walked.
     *
     * @return true when a listener consumed the result
     */
    public boolean dispatchRequestPermissionsResult(RequestPermissionResultEvent evt) {
        for (EventListener listener : snapshot()) {
            if (listener instanceof RequestPermissionResultListener
                    && ((RequestPermissionResultListener) listener).onRequestPermissionsResult(evt)) {
                return true;
            }
        }
        return false;
    }

    private synchronized List<EventListener> snapshot() {
        List<EventListener> copy = new ArrayList<>(listeners);
        Collections.reverse(copy);
        return copy;
    }
}
