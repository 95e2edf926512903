/*
 * Launch activity that logs in to a report server through IFIntegrationUtils as soon as it is
 * created, skipping the welcome screen. It also holds a layout builder and two script snippets for
 * calls between Java and JavaScript.
 */
package com.fr.android.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fr.android.activity.IFIntegrationUtils;

public class StartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Login starts in onCreate, so it runs every time the activity is created, including on
		// recreation.
		IFIntegrationUtils.loginWithoutWelcome(this,
				"http://192.168.100.134:8075/WebReport/ReportServer",
				"w", "PASSWORD", "sss");
	}

	/**
	 * Sets a full-screen light gray LinearLayout as the content view.
	 */
	private void initUI() {
		LinearLayout root = new LinearLayout(this);
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		root.setBackgroundColor(Color.LTGRAY);

		LinearLayout inn = new LinearLayout(this);
		inn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(this);
		textView.setLayoutParams(new LayoutParams(200, 800));
		textView.setGravity(Gravity.CENTER);
		textView.setText("test");
		textView.setTextColor(Color.GREEN);
		textView.setTextSize(20);

		setContentView(root);

	}

	private static final String TEMP_INFO = "temp_info";

	/**
	 * When run in a Rhino scope that defines javaLoader, this script loads this class by name and
	 * binds its jsCallJava(String) method. The script function jsCallJava(url) then calls it with
	 * a null receiver, as a static call.
	 */
	private static final String JS_CALL_JAVA_FUNCTION = "var ScriptAPI = java.lang.Class.forName(\""
			+ StartActivity.class.getName()
			+ "\", true, javaLoader);"
			+ "var methodRead = ScriptAPI.getMethod(\"jsCallJava\", [java.lang.String]);"
			+ "function jsCallJava(url) {" + "return methodRead.invoke(null, url);"
			+ "}" + "function Test(){ return jsCallJava(); }";

	private static final String JAVA_CALL_JS_FUNCTION = "function Test(){ return 'XXXXXXXXXXXXXXXxx'; }";

}
