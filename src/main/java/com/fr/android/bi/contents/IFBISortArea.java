/*
 * Lays out two side-by-side NumberPickers, one for the sort direction and one for the target to
 * sort by, both set up from a sort JSON object and a target array. getSortResult writes the picks
 * back into that same sort object and returns it.
 */
package com.fr.android.bi.contents;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fr.android.bi.R;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBISortArea extends LinearLayout {
	private NumberPicker sortPicker;
	private NumberPicker targetsPicker;
	private JSONObject sortObject;
	private JSONArray sortTargets;
	String key;
	private final KeyCompat keyCompat;

	public IFBISortArea(Context context, String key, JSONObject sort, JSONArray sortTargets) {
		super(context);
		this.key = key;
		// Null inputs become empty JSON, so the pickers start at A to Z with no targets.
		this.sortObject = sort != null ? sort : new JSONObject();
		this.sortTargets = sortTargets != null ? sortTargets : new JSONArray();
		keyCompat = KeyCompat.get();

		initUI();
	}

	private void initUI() {
		setPadding(0, IFHelper.dip2px(getContext(), 10), 0, IFHelper.dip2px(getContext(), 10));
		setGravity(Gravity.CENTER);
		// Being clickable, the area takes taps inside it instead of letting them reach a clickable
		// parent.
		setClickable(true);

		String[] sorts = new String[] { IFResourceUtil.getStringById(R.string.fr_bi_sort_a2z),
				IFResourceUtil.getStringById(R.string.fr_bi_sort_z2a), IFResourceUtil.getStringById(R.string.fr_bi_sort_no) };

		sortPicker = new NumberPicker(getContext());
		sortPicker.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 60), ViewGroup.LayoutParams.MATCH_PARENT));
		sortPicker.setMinValue(0);
		sortPicker.setMaxValue(2);
		sortPicker.setDisplayedValues(sorts);
		// A stored type 3 is shown at index 2, the no-sort entry. A missing type defaults to 0,
		// which is A to Z.
		int type = sortObject.optInt("type", 0);
		if(type == 3){
			type = 2;
		}
		sortPicker.setValue(type);
		sortPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		addView(sortPicker);

		int index = 0;
		// keyCompat names the JSON field holding the chosen target's key. The picker starts at the
		// last target whose key matches that field, or at 0 if none matches.
		String sortTarget = sortObject.optString(keyCompat.sortTarget);

		String[] targets = new String[sortTargets.length()];
		for (int i = 0; i < sortTargets.length(); i++) {
			JSONObject target = sortTargets.optJSONObject(i);
			targets[i] = target.optString("name");
			if (IFComparatorUtils.equals(sortTarget, target.optString("key"))) {
				index = i;
			}
		}
		targetsPicker = new NumberPicker(getContext());
		targetsPicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		targetsPicker.setMinValue(0);
		// With no targets the range collapses to 0..0 and no names are set.
		targetsPicker.setMaxValue(Math.max(targets.length - 1, 0));
		targetsPicker.setDisplayedValues(targets.length > 0 ? targets : null);
		targetsPicker.setValue(index);
		targetsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		addView(targetsPicker);
	}

	public JSONObject getSortResult() {

		// Maps index 2 back to type 3, the reverse of initUI. For example, picks 2 and 1 store
		// type 3 and the second target's key.
		int sort = sortPicker.getValue();
		if(sort == 2){
			sort = 3;
		}
		int target = targetsPicker.getValue();
		try {
			sortObject.put("type", sort);
			JSONObject chosen = sortTargets.optJSONObject(target);
			// With no targets, optJSONObject returns null and the stored target key is left
			// unchanged.
			if (chosen != null) {
				sortObject.put(keyCompat.sortTarget, chosen.optString("key"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sortObject;
	}

	public void setNeedNoSort(boolean needNoSort) {
		// Offers index 2, the no-sort entry, only when needNoSort is set.
		sortPicker.setMaxValue(needNoSort ? 2 : 1);
	}

}
