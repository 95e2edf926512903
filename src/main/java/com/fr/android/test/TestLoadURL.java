/*
 * On creation, opens IFWebViewActivity and passes a report server URL and a title through the
 * "url" and "title" intent extras.
 */
package com.fr.android.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fr.android.report.IFWebViewActivity;

public class TestLoadURL extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent();
		intent.putExtra(
				"url",
				"http://reports.example:8075/WebReport/ReportServer?reportlet=%E7%94%9F%E4%BA%A7%E7%BB%BC%E5%90%88%E7%9C%8B%E6%9D%BF.cpt");
		intent.putExtra("title", "sss");
		intent.setClass(this, IFWebViewActivity.class);
		startActivity(intent);
		
	}
}
