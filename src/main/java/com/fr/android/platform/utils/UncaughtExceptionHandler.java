/*
 * Crash handler that first releases app resources through IFAppManager and turns the stack trace
 * into text. When the developer option is on, it logs the trace and opens BugReportActivity with
 * the trace, time, server, device and version details. In every case it then kills the process.
 * Subclasses can override isOutSideLoad to change one report extra.
 */
package com.fr.android.platform.utils;

import android.content.Context;
import android.content.Intent;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.platform.common.BugReportActivity;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFVersionInfo;
import com.fr.android.tools.IFMonitor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 异常捕捉处理
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Used for the release call, for building the report intent and for starting the activity.
	 */
	private Context con_;

	public UncaughtExceptionHandler(final Context con) {
		con_ = con;
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// Runs before anything else, whether or not the developer option is on.
		IFAppManager.release(con_);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
        if (IFVersionInfo.isDevOption()) {
            String info = sw.toString();
            IFLogger.error(info);
            Intent bugReportIntent = new Intent(con_, BugReportActivity.class);
            bugReportIntent.putExtra("info", info);
            bugReportIntent.putExtra("time", IFMonitor.DATE_FORMAT2.format(new Date()));
            bugReportIntent.putExtra("server", IFBaseFSConfig.getCurrentUrl());
            bugReportIntent.putExtra("platform", IFDeviceUtils.getDeviceName());
            bugReportIntent.putExtra("version", IFVersionInfo.getVersionInfo());
            bugReportIntent.putExtra("macaddress", IFDeviceUtils.getLocaldeviceId());
            bugReportIntent.putExtra("outSideLoad", isOutSideLoad());
            con_.startActivity(bugReportIntent);
        }

        // The process is killed on every path, with System.exit called afterwards.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
	}

    /**
     * Default for the "outSideLoad" report extra; subclasses may return true.
     */
    protected boolean isOutSideLoad() {
        return false;
    }


}
