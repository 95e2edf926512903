package com.fr.android.ui.pull2refresh;

/**
 * Called by IFPull2RefreshInnerContainer when a pull is released past the refresh threshold. The
 * listener ends the refresh with exitRefresh or exitRefreshImmediate.
 */
public interface IFPull2RefreshListener {

    void doRefresh();
}
