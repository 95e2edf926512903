/*
 * A form widget that shows a scan box and fills its value from a scan activity. Clicking the box
 * while the widget is enabled and the app is online fires "click", registers a receiver for
 * "SCAN_TEXT" and starts the scan activity. The receiver copies the "scanResult" extra into the
 * value, fires "afteredit" and "stopedit", then unregisters itself. The minimum height comes from
 * the line count and font size read from the options.
 */
package com.fr.android.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.form.widget.IFFormWidget;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.parameter.ui.widget.core.IFTextScanHorizontalActivity;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaScanAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaScanAttacher4Pad;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFScan extends IFFormWidget {
	private static final int MAX_LINE = 10;
	private int lines = 0;
	private float fontsRatio = 1;

	protected IFAbsFormParaWidgetAttacher scanCodeBox;
	/**
	 * Fires both edit events even when the intent is null, and unregisters after each result, so
	 * each click's registration handles one broadcast.
	 */
	protected IFBroadcastReceiver scanEndReceiver = new IFBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String scanResult = intent.getStringExtra("scanResult");
				setValue(scanResult);
			}
			fireEventWithThisChange("afteredit");
			fireEventWithThisChange("stopedit");

			if (context != null) {
				IFBroadCastManager.unregister(context, scanEndReceiver);
			}

		}
	};

	public IFScan(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, boolean appRelayout) {
		super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
		initScanLine(context, options);
	}

	@Override
	protected View createRenderer(final Context context, org.mozilla.javascript.Context jsCx, final JSONObject options) {
		// Line count and font ratio are recomputed from the options each time a renderer is
		// requested.
		initScanLine(context, options);
		// The box is built once, and later calls return the same view without reapplying the value
		// or the hint.
		if (scanCodeBox == null) {
			if(usePadLayoutView()){
				scanCodeBox = new IFFormParaScanAttacher4Pad(context);
			}else{
				scanCodeBox = new IFFormParaScanAttacher(context);
			}

			scanCodeBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IFScan.this.enable) {
						// In offline use, a toast is shown for 300 and no scan starts, so no click
						// event is fired.
						if (IFAppConfig.isOfflineUse()) {
							IFUIMessager.toast(context, IFResourceUtil.getStringById(R.string.fr_widget_disabled), 300);
						} else {
							fireEventWithThisChange("click");
							IFScan.this.startScanActivity(context);
						}
					}
				}
			});
			scanCodeBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			scanCodeBox.setValue(options.optString("value"));
			scanCodeBox.setHint(options.optString("watermark"));
		}

		return scanCodeBox;
	}

	public void startScanActivity(Context context) {
		// Registering before starting the activity means the receiver is in place before any
		// result can be broadcast.
		IFBroadCastManager.register(context, "SCAN_TEXT", scanEndReceiver);

		if (IFDeviceUtils.isPad() || IFDeviceUtils.isLandScape(context)) {
			Intent intent = new Intent(context, IFTextScanHorizontalActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, IFTextScanActivity.class);
			context.startActivity(intent);
		}
	}

	private void initScanLine(Context context, JSONObject options) {
		lines = IFUIHelper.getLineCount(context, options);
		// Font size is taken relative to a base of 17, so the default gives 1.0 and a size of 34
		// gives 2.0.
		fontsRatio = options.optInt("fontsize", 17) / 17.0f;
	}

	@Override
	public int getWidgetMinimumInitHeight() {
		int intHeight = IFHelper.dip2px(getContext(), 40);

		// Each line takes 40dp, scaled by the font ratio, so 2 lines at ratio 1 give 80dp in
		// pixels; 10 or more lines give 0.
		return lines >= MAX_LINE ? 0 : (int) (intHeight * fontsRatio * lines);

	}

	@Override
	public boolean hasEditor() {
		return true;
	}

	@Override
	public boolean concretHeight() {
		return true;
	}

	@Override
	public IFAbsFormParaWidgetAttacher getAttacher() {
		return scanCodeBox;
	}
}
