/*
 * A WebView-based cell view that renders a cell as an HTML table. initHtmlTextToTable turns the
 * cell's text and style JSON into a table filling the whole body, and this static method is also
 * used by IFBaseCellTextView. loadData loads that markup against the server base URL so relative
 * references resolve there. Touches pass to the WebView only when the gesture detector reports
 * them handled.
 */
package com.fr.android.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFConstants;

import org.json.JSONObject;

public class IFBaseCellWebView extends IFBaseWebLoadDataView implements IFCellHtmlInterface {

	public IFBaseCellWebView(Context context) {
		super(context);
	}

	@Override
	public void loadData(Context context, JSONObject singleCellData) {
		loadDataWithBaseURL(IFBaseFSConfig.getBaseServerURL(), initHtmlTextToTable(context, singleCellData), "text/html", "UTF-8", null);
	}

	/**
	 * 把单元格内容和样式包装成一个铺满的html表格
	 */
	public static String initHtmlTextToTable(Context context, JSONObject singleCellData) {
		String content = singleCellData.optString("text");
		JSONObject cellStyle = singleCellData.optJSONObject("style");
		String tableStyle = "";
		String padding = "padding:0px;";
		if (cellStyle != null) {
			String verticalStyle;
			int va = cellStyle.optInt("va", -1);
			if (va == IFConstants.VA_DOWN) {
				verticalStyle = "bottom";
			} else if (va == IFConstants.VA_UP) {
				verticalStyle = "top";
			} else {
				verticalStyle = "middle";
			}
			tableStyle += "vertical-align:" + verticalStyle + ";";
			String textAlignStyle;
			int ha = cellStyle.optInt("ha", -1);
			if (ha == IFConstants.ALIGN_RIGHT) {
				textAlignStyle = "right";
			} else if (ha == IFConstants.ALIGN_CENTER) {
				textAlignStyle = "center";
			} else {
				textAlignStyle = "left";
			}
			tableStyle += "text-align:" + textAlignStyle + ";";
			JSONObject font = cellStyle.optJSONObject("font");
			if (font != null) {
				// Numbers are written as doubles with no unit, e.g. size 12 gives font-size:12.0;
				// font-family and color strings are copied as given.
				tableStyle += "font-size:" + font.optDouble("size", 11) + ";";
				if (font.has("fontName")) {
					tableStyle += "font-family:" + font.optString("fontName") + ";";
				}
				if (font.optBoolean("bold")) {
					tableStyle += "font-weight:bold;";
				}
				if (font.optBoolean("italic")) {
					tableStyle += "font-style:italic;";
				}
				if (font.has("color")) {
					tableStyle += "color:" + font.optString("color") + ";";
				}
				if (font.has("ul")) {
					tableStyle += "text-decoration:underline;";
				}
			} else {
				tableStyle += "font-size:11;";
			}
			int pl = cellStyle.optInt("pl", 0);
			int pr = cellStyle.optInt("pr", 0);
			if (pl != 0 || pr != 0) {
				// Unlike the text view, padding is taken as raw pixels with no point conversion;
				// e.g. pl 4 and pr 0 give padding-left:4px;padding-right:0px;.
				padding = "padding-left:" + pl + "px;" + "padding-right:" + pr + "px;";
			}
		}
		// The table spans 100% height and width so vertical-align places the text within the whole
		// view; the text is inserted unescaped, so any markup in it renders as HTML.
		return "<body style=\"" + "padding:0px;margin:0px;\">" + "<table " + "style=\"" + "height:100%;width:100%;" + padding + "margin:0px;\"><tbody>" + "<tr><td style=\"" + tableStyle + "\">" + content
				+ "</td></tr></tbody></table></body>";
	}

	private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	});

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!gestureDetector.onTouchEvent(ev)) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

}
