/*
 * A TextView that shows one report cell. The constructor reads the cell's style JSON once to set
 * gravity, font, color and side padding. loadData then renders the cell as the HTML built by
 * IFBaseCellWebView.initHtmlTextToTable and turns each link into a span that opens the dialer for
 * tel links or the app's web view activity otherwise. A cell without a style object keeps TextView
 * defaults.
 */
package com.fr.android.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fr.android.IFBaseClassUtils;
import com.fr.android.core.R;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;

public class IFBaseCellTextView extends TextView implements IFCellHtmlInterface {

	public IFBaseCellTextView(Context context, JSONObject singleCellData) {
		super(context);
		initHtmlTextToTextView(context, singleCellData);
	}

	/**
	 * 根据单元格样式设置对齐、字体和内边距
	 */
	private void initHtmlTextToTextView(Context context, JSONObject singleCellData) {
		JSONObject cellStyle = singleCellData.optJSONObject("style");
		if (cellStyle != null) {
			int gravityVerticalStyle;
			// A missing va reads as -1; any value other than the down and up constants centers
			// vertically, and likewise any ha other than right or center aligns left.
			int va = cellStyle.optInt("va", -1);
			if (va == IFConstants.VA_DOWN) {
				gravityVerticalStyle = Gravity.BOTTOM;
			} else if (va == IFConstants.VA_UP) {
				gravityVerticalStyle = Gravity.TOP;
			} else {
				gravityVerticalStyle = Gravity.CENTER_VERTICAL;
			}
			int gravityHAStyle;
			int ha = cellStyle.optInt("ha", -1);
			if (ha == IFConstants.ALIGN_RIGHT) {
				gravityHAStyle = Gravity.RIGHT;
			} else if (ha == IFConstants.ALIGN_CENTER) {
				gravityHAStyle = Gravity.CENTER_HORIZONTAL;
			} else {
				gravityHAStyle = Gravity.LEFT;
			}
			setGravity(gravityHAStyle | gravityVerticalStyle);
			JSONObject font = cellStyle.optJSONObject("font");
			if (font != null) {
				// Sizes are in points and converted to device pixels, defaulting to 11 when the
				// font gives none, as in the no-font branch.
				getPaint().setTextSize(IFDeviceUtils.point2MobilePix(context, font.optDouble("size", 11)));
				if (font.has("fontName")) {
					getPaint().setTypeface(Typeface.create(font.optString("fontName", "SimSun"), Typeface.NORMAL));
				}
				if (font.optBoolean("bold")) {
					this.getPaint().setFakeBoldText(true);
				}
				if (font.optBoolean("italic")) {
					this.getPaint().setTextSkewX(-0.25f);
				}

				if (font.has("color")) {
					setTextColor(IFColorUtils.rgb2Color(font.optString("color")));
				}
				// Only the key's presence is checked, so even a false ul value underlines.
				if (font.has("ul")) {
					getPaint().setUnderlineText(true);
				}
			} else {
				getPaint().setTextSize(IFDeviceUtils.point2MobilePix(context, 11.0));
			}
			int pl = IFDeviceUtils.point2MobilePix(context, cellStyle.optInt("pl", 0));
			int pr = IFDeviceUtils.point2MobilePix(context, cellStyle.optInt("pr", 0));
			// Padding is set only when a side is nonzero, and it then forces top and bottom
			// padding to zero.
			if (!(pl == 0 && pr == 0)) {
				setPadding(pl, 0, pr, 0);
			}
		}
	}

	@Override
	public void loadData(Context context, JSONObject singleCellData) {
		CharSequence sequence = Html.fromHtml(IFBaseCellWebView.initHtmlTextToTable(context, singleCellData));
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		// Each URLSpan is removed and a ClickableSpan set over the same start, end and flags, so
		// the link text keeps its range but clicks go to customOverrideUrl.
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for (URLSpan span : urls) {
			int start = strBuilder.getSpanStart(span);
			int end = strBuilder.getSpanEnd(span);
			int flags = strBuilder.getSpanFlags(span);
			final String link = span.getURL();
			strBuilder.removeSpan(span);
			ClickableSpan mClickSpan = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					customOverrideUrl(link);
				}
			};
			strBuilder.setSpan(mClickSpan, start, end, flags);
		}
		setText(strBuilder);
	}

	private void customOverrideUrl(String link) {
		// tel链接打开拨号界面, 其他链接在内置网页中打开
		if (link.toUpperCase().startsWith("TEL:")) {
			// The number is everything after the last colon, e.g. tel:12345 gives 12345;
			// ACTION_DIAL fills in the dialer without placing the call.
			String mobile = link.substring(link.lastIndexOf(":") + 1);
			Uri uri = Uri.parse("tel:" + mobile);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			getContext().startActivity(intent);
		} else {
			Intent intent = new Intent(getContext(), IFBaseClassUtils.getViewClassWithType("web_view"));
			intent.putExtra("url", link);
			intent.putExtra("title", IFResourceUtil.getStringById(R.string.super_link));
			intent.putExtra("normalLink", true);
			getContext().startActivity(intent);
		}
	}
}
