/*
 * Draws a fixed icon inside its cell instead of cell content, placed 10 pixels in from the right
 * edge and centred vertically. The cell ignores touches and reports the rectangle it was built
 * with as its real rect.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.IFWidget.R;
import com.fr.android.chart.base.IFChartTextAttr;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitNotAvailableCell extends IFCellContent{

	/**
	 * Measured in raw pixels, not dp.
	 */
	private static final int GAP = 10;
	private Bitmap icon;
	private Rect rect;
	
	public IFSubmitNotAvailableCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
			JSONObject cellJSON, Rect rect, String sessionID, IFChartGrid grid) {
		super(context, jsCx, parentScope, cellJSON, rect, sessionID, grid);
		this.rect = rect;
		icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_write_press);
	}

	@Override
	public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
		int w = icon.getWidth();
		int h = icon.getHeight();
		
		// Example: for a rect with right 200, top 0 and height 40 and an icon of 20x20, the icon
		// is drawn at x = 200 - 20 - 10 = 170 and y = 0 + (40 - 20) / 2 = 10.
		canvas.drawBitmap(icon, rect.right - w - GAP, rect.top + (rect.height() - h) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false leaves every touch unconsumed.
		return false;
	}

	@Override
	public Rect getRealRect() {
		return rect;
	}
}
