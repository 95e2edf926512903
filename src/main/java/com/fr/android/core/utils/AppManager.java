package com.fr.android.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they were created, so code without an activity
 * at hand can reach the one on top. BaseActivity registers the tracking with the Application.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    private Application application;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the lifecycle callbacks once per Application. Called before the activity's own
     * onCreate, so that activity is tracked too.
     */
    public synchronized void register(Application app) {
        if (app != null && app != application) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
                activities.clear();
            }
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * The activity behind the context: the context itself or the one it wraps. Without one, the
     * top activity.
     */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return getInstance().getTopActivity();
    }

    /**
     * @return the Application the tracking is registered with; null before the first BaseActivity
     */
    public synchronized Context getApplicationContext() {
        return application;
    }

    /**
     * @return the newest activity not yet destroyed, or null when none is tracked
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * @return the support action bar of the top activity, or null when it has none
     */
    public ActionBar getTopActionBar() {
        Activity top = getTopActivity();
        if (top instanceof AppCompatActivity) {
            return ((AppCompatActivity) top).getSupportActionBar();
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // A resumed activity is on top again, e.g. after the one above it finished.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
