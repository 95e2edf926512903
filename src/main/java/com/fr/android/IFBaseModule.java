/*
 * Base module: starting it starts the report and BI modules through IFModuleHelper, then runs its
 * empty doRegister; release clears the chart painter and link managers, or only one session's
 * layouts.
 */
package com.fr.android;

import android.content.Context;
import android.support.annotation.Keep;

import com.fr.android.chart.IFChartPainterManager;
import com.fr.android.utils.IFLinkManager;

@Keep
public class IFBaseModule implements IFModule{
    /**
     * Every loaded module must return this value from getBaseVersion, or IFModuleHelper will not
     * register or start it.
     */
    public static int BASE_MODULE_VERSION = 1;
    @Override
    public void startModule(Context context) {
        IFModuleHelper.startModule(context, IFModule.REPORT_MODULE);
        IFModuleHelper.startModule(context, IFModule.BI_MODULE);
        doRegister();
    }

    @Override
    public void doRelease() {
        IFChartPainterManager.clearAllMaps();
        IFLinkManager.clears();
    }

    @Override
    public void doRelease(String sessionID) {
        IFLinkManager.releaseSessionIDLayout(sessionID);
    }

    @Override
    public void doAfterLogin(Context context) {

    }

    @Override
    public void doRegister() {

    }

    @Override
    public int getBaseVersion() {
        return BASE_MODULE_VERSION;
    }
}
