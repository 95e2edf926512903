/*
 * Builds a confirm/cancel dialog around a tree combo-box editor, with widget options remapped from
 * a BI widget's JSON. The builder only configures the dialog, so a caller still has to create and
 * show it. On confirm, the editor's current value string goes to the optional listener. Cancel has
 * no listener, so it only dismisses.
 */
package com.fr.android.bi.contents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.R;
import com.fr.android.bi.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.bi.parameter.ui.widget.IFParaTreeComboBox4BIEditor;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BITreeEditorUI extends AlertDialog.Builder {

	private IFParaBaseEditor editor;
	private LinearLayout root;

	public BITreeEditorUI(Context context, JSONObject options, String sessionID, String value, final OnOKButtonClickListener onOKButtonClickListener) {

		super(context);
		// Options are remapped before the editor exists. A null options object reaches the editor
		// as null.
		editor = new IFParaTreeComboBox4BIEditor(context, getWidgetOptions(options, value), sessionID, null, false);
		editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The network session comes from IFContextManager.bisessionID, not from the sessionID
		// argument given to the constructor.
		editor.setNetworkPara(IFBaseFSConfig.getBaseServerURL(), IFContextManager.bisessionID);

		root = new LinearLayout(getContext());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(editor);

		setView(root);
		String confirmSure = context.getString(R.string.fr_confirm);
		setPositiveButton(confirmSure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onOKButtonClickListener != null) {
					onOKButtonClickListener.onOkButtonClick(editor.getValue());
				}
			}
		});

		String cancelStr = context.getString(R.string.fr_cancel);
		setNegativeButton(cancelStr, null);
	}

	/**
	 * Copies selected keys under new names: config becomes field and name becomes widgetName.
	 * Missing keys become empty strings through optString, and returnFullPath is always true.
	 * Returns null for null options, and a partly filled object if a put throws.
	 */
	private JSONObject getWidgetOptions(JSONObject options, String value) {
		JSONObject widgetOptions = new JSONObject();
		if (options == null) {
			widgetOptions = null;
		} else {
			try {
				widgetOptions.put("type", options.optString("type"));
				widgetOptions.put("value", value);
				widgetOptions.put("field", options.optString("config"));
				widgetOptions.put("foreignTable", options.optString("foreignTable"));
				widgetOptions.put("rank", options.optString("rank"));
				widgetOptions.put("widgetName", options.optString("name"));
				widgetOptions.put("returnFullPath", true);
			} catch (JSONException e) {
				IFLogger.error(e.getMessage());
			}
		}

		return widgetOptions;
	}

	public interface OnOKButtonClickListener {
		void onOkButtonClick(String value);
	}
}
