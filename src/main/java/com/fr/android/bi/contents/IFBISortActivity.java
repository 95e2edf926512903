/*
 * Shows a sort picker panel for one field, fed by intent extras holding the field key, its current
 * sort JSON and the targets it can be sorted by. initData must run before initUI, because the
 * title and the IFBISortArea are built from the parsed values. The back action broadcasts the
 * picked sort with the key, while tapping outside the panel or the clean action leaves without
 * sending anything.
 */
package com.fr.android.bi.contents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.ui.IFParaTitle;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFBISortActivity extends BaseActivity {
	private LinearLayout root;

	private String key;
	private JSONObject sort;
	private JSONArray targets;
	private IFBISortArea sortArea;
	/**
	 * These are the panel height as a fraction of screen height: 0.58 for a phone in landscape,
	 * and 0.38 for a phone in portrait or any pad.
	 */
	private static final double LANDSCAPE_RADIO = 0.58;
	private static final double PORTRAIT_RADIO = 0.38;
	private IFParaTitle title;
	private boolean needNoSort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initUI();
	}

	private void initData() {
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		String sortStr = intent.getStringExtra("sort");
		String targetStr = intent.getStringExtra("targets");
		needNoSort = intent.getBooleanExtra("needNoSort", false);
		// A missing or malformed extra throws here and is only logged. sort, and possibly targets,
		// then stay null, and the UI falls back to a plain title and the sort area's empty
		// defaults.
		try {
			this.sort = new JSONObject(sortStr);
			this.targets = new JSONArray(targetStr);
		} catch (Exception e) {
			IFLogger.error(e.getLocalizedMessage());
		}
	}

	private void initUI() {
		root = new LinearLayout(this);
		root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.setBackgroundColor(Color.TRANSPARENT);
		// The transparent root fills the screen and pins the panel to the bottom, and also to the
		// end side on a pad, where the panel is narrower. A tap on the uncovered root acts like
		// back.
		root.setGravity(Gravity.BOTTOM | Gravity.END);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageView line = new ImageView(this);
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this,
				1)));
		line.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
		root.addView(line);

		LinearLayout layout = new LinearLayout(this);
		int height = IFDeviceUtils.getScreenHeight(this);
		// For example, a 1920 px tall phone in portrait gets a full-width panel 729 px high (1920
		// × 0.38, truncated by the int cast). A pad gets a panel 360 dp wide.
		if (IFDeviceUtils.isPad()) {
			layout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 360),
					(int)(height * PORTRAIT_RADIO)));
		} else {
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					IFDeviceUtils.isPortrait(this) ? (int)(height * PORTRAIT_RADIO) : (int)(height * LANDSCAPE_RADIO)));
		}
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		title = new IFParaTitle(this);
		title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		title.setLeftButtonText(IFResourceUtil.getStringById(R.string.fr_cancel));
		title.setRightButtonText(IFResourceUtil.getStringById(R.string.fr_save));

		String name = "";

		// Finds the target whose key matches this field's key and quotes its name, so the title
		// reads like "Sales" followed by the sort label. With no match, only the label shows.
		if (sort != null && targets != null) {
			for (int i = 0; i < targets.length(); i++) {
				JSONObject target = targets.optJSONObject(i);
				if (target == null) {
					continue;
				}
				if (IFComparatorUtils.equals(target.optString("key"), this.key)) {
					name += "\"" + target.optString("name") + "\"";
					break;
				}
			}
		}
		name += IFResourceUtil.getStringById(R.string.fr_bi_sort);

		title.setTitle(name);
		title.addOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doWhenBack();
			}
		});
		title.addOnCleanListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		layout.addView(title);

		sortArea = new IFBISortArea(this, key, sort, targets);
		sortArea.setNeedNoSort(needNoSort);
		sortArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(sortArea);

		root.addView(layout);
		setContentView(root);
	}

	/**
	 * onBackPressed does not end this method, so the result is still read from sortArea and
	 * broadcast as a JSON string, with the key, under the biDimensionConfig action.
	 */
	private void doWhenBack() {
		onBackPressed();
		if (sortArea != null) {
			Intent intent = new Intent();
			intent.putExtra("result", sortArea.getSortResult().toString());
			intent.putExtra("key", key);
			IFBroadCastManager.sendBroadCast(this, intent, "biDimensionConfig");
		}
	}
}
