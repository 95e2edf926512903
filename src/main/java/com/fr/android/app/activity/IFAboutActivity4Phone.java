/*
 * Phone version of the About screen, locked to portrait. The activity's content is an
 * IFAboutUI4Phone laid over a translucent dark color, and clicking either close control in that
 * view finishes the activity.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class IFAboutActivity4Phone extends Activity {
	/**
	 * Dark gray at alpha 100 of 255, so the screen behind shows through where the content view is
	 * transparent.
	 */
	public static final int BACKGROUND_COLOR=Color.argb(100, 20, 20, 20);
	
	private IFAboutUI4Phone aboutUI4Phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		aboutUI4Phone = new IFAboutUI4Phone(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		aboutUI4Phone.setLayoutParams(params);
		aboutUI4Phone.setBackgroundColor(BACKGROUND_COLOR);
		setContentView(aboutUI4Phone);
		// The view's back arrow and back label both report to this listener, so either one closes
		// the activity.
		aboutUI4Phone.setOnCloseClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IFAboutActivity4Phone.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
