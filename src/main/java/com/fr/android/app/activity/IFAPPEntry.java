/*
 * Startup activity that stores the "targetID" extra from its launching intent and installs a
 * process-wide uncaught-exception handler. It then initializes the Baidu map SDK, registers the
 * device context and FineBI defines, and opens the pad or phone welcome screen. It finishes right
 * after, so Back from the welcome screen does not return here.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.stable.IFLogger;
import com.fr.android.tools.UncaughtExceptionHandler;
import com.fr.android.utils.IFContextManager;

public class IFAPPEntry extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String targetID = getIntent().getStringExtra("targetID");
		IFContextManager.setTargetID(targetID);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
		// A failure in map SDK initialization is only logged, so startup still reaches the welcome
		// screen.
		try {
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
			IFLogger.error("error in init baidu sdk");
		}
		IFContextManager.registerDeviceContext(this);
		FineBIDefines.init(this);
		Intent intent = new Intent();
		// The welcome screen is chosen at runtime, after the device context above has been
		// registered.
		if(IFContextManager.isPad()){
			intent.setClass(this, IFWelcome4Pad.class);
		}else{
			intent.setClass(this, IFWelcome4Phone.class);
		}
		startActivity(intent);
		finish();
	}

}
