package com.fr.android.ui.ptrlibrary;

/**
 * Texts of a pull-to-refresh loading layout, given as string resource ids.
 */
public interface ILoadingLayout {

    /**
     * Shown while the pull has not yet reached the refresh threshold.
     */
    void setPullLabel(int resId);

    /**
     * Shown while the refresh runs.
     */
    void setRefreshingLabel(int resId);

    /**
     * Shown once the pull is past the threshold, so releasing starts a refresh.
     */
    void setReleaseLabel(int resId);
}
