package com.fr.android.utils;

/**
 * A feature whose use is counted by IFMonitor under its name.
 */
public interface IFFeatureObserver {

    String featureName();
}
