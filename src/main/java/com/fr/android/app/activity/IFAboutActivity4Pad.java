/*
 * Shows the pad About screen. The activity is locked to landscape and its whole window is filled
 * with an IFAboutUI4Pad. When either of that view's close controls is clicked, the activity
 * finishes and returns to the previous screen.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class IFAboutActivity4Pad extends Activity {
	
	private IFAboutUI4Pad aboutUI4Pad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		aboutUI4Pad = new IFAboutUI4Pad(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		aboutUI4Pad.setLayoutParams(params);
		// Alpha 100 of 255 gives a partly see-through dark backdrop.
		aboutUI4Pad.setBackgroundColor(Color.argb(100, 20, 20, 20));
		setContentView(aboutUI4Pad);
		// setOnCloseClick sends clicks on both the back arrow and the back label to this one
		// listener.
		aboutUI4Pad.setOnCloseClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IFAboutActivity4Pad.this.finish();
			}
		});
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
