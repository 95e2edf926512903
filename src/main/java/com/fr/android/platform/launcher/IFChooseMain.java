/*
 * Decides on launch whether to show the onboarding guide or go straight to IFAPPEntry. The guide
 * is chosen only when this is a first entry, no "server" table exists and the OEM guide flag is
 * on. A first entry is read from the "guide" preferences, which IFGuidePage sets to "false" once a
 * choice is made. The choice is posted as a message to mHandler, so navigation runs after onCreate
 * returns. Both routes forward all incoming extras and finish this activity.
 */
package com.fr.android.platform.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.utils.IFDatabaseDealer;

public class IFChooseMain extends BaseActivity {
    
    private static final String SHAREDPREFERENCES_NAME = "guide";
	private static final String KEY_GUIDE_ACTIVITY = "IFGuidePage";
    
    private static final int SWITCH_MAINACTIVITY = 1000;
    private static final int SWITCH_GUIDACTIVITY = 1001;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGuideInfo();
    }
    
    private void initGuideInfo() {
    	boolean mFirst = isFirstEnter(this,this.getClass().getName());
 		// An existing "server" table makes the launch count as not first, even when the preference
 		// was never written.
 		if(mFirst && !IFDatabaseDealer.tableIsExist(this, "server")){
 			if(IFOEMConstants.isUseGuidPage()) {
 				mHandler.sendEmptyMessage(SWITCH_GUIDACTIVITY);
 			}else {
 				mHandler.sendEmptyMessage(SWITCH_MAINACTIVITY);
 			}
 		}else {
 			mHandler.sendEmptyMessage(SWITCH_MAINACTIVITY);
 		}
 	}
    
	/**
	 * The Handler is created with no Looper argument while the activity is constructed, so
	 * messages are handled on that constructing thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Both cases differ only in the target class. Any other message code does nothing.
				case SWITCH_MAINACTIVITY:{
					Intent mIntent = new Intent();
					mIntent.setClass(IFChooseMain.this, IFAPPEntry.class);
					//第三方数据传送到IFAPPEntry
					if(getIntent()!=null&& getIntent().getExtras()!=null){
					    mIntent.putExtras(getIntent().getExtras());
					}
					IFChooseMain.this.startActivity(mIntent);
					IFChooseMain.this.finish();
					break;
				}
				case SWITCH_GUIDACTIVITY:{
					Intent mIntent = new Intent();
					mIntent.setClass(IFChooseMain.this, IFGuidePage.class);
					//第三方数据传送到IFGuidePage
					if(getIntent()!=null&& getIntent().getExtras()!=null){
					    mIntent.putExtras(getIntent().getExtras());
					}
					IFChooseMain.this.startActivity(mIntent);
					IFChooseMain.this.finish();
					break;
				}
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	private boolean isFirstEnter(Context context, String className) {
		// A null or empty argument counts as not first, which routes to IFAPPEntry. The call in
		// initGuideInfo passes the class name, which is never empty.
		if (context == null || className == null|| "".equalsIgnoreCase(className)){
			return false;
		}

		SharedPreferences mSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// The lookup ignores className. Any stored value other than "false" in any letter case,
		// including the missing-key default "", means first entry.
		String mResultStr = mSharedPreferences.getString(KEY_GUIDE_ACTIVITY,"");
		if(mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}
}
