/*
 * Contract for modules that IFModuleHelper loads by class name; the constants are those fully
 * qualified names.
 */
package com.fr.android;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public interface IFModule {
    //模块
    String REPORT_MODULE = "com.fr.android.IFReportModule";
    String BI_MODULE = "com.fr.android.bi.IFBIModule";
    String BASE_MODULE = "com.fr.android.IFBaseModule";
    void doRegister();
    void startModule(Context context);
    void doRelease();
    void doRelease(String sessionID);
    void doAfterLogin(Context context);
    int getBaseVersion();
}
