/*
 * A chart button shown as a bitmap; clicking it tells the chart glyph to restore. The image comes
 * from a drawable resource at construction, and the button sits with its right edge at the given x
 * and its top at the given y. Hit testing uses the bitmap's size at that position. Its drag,
 * rotate and animation hooks are empty, and dragging and rotation are reported as unsupported.
 */
package com.fr.android.chart.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;

public class IFChartRestoreButton implements IFChartHandler, IFShape {
	private Bitmap useImage;
	private int posx;
	private int posy;
	
	public IFChartRestoreButton(int x, int y) {
		BitmapDrawable bd = (BitmapDrawable) IFResourceUtil.getDrawableById(R.drawable.fr_chart_restore);
		if (bd != null) {
			useImage = bd.getBitmap();
		}
			
		// x is the right edge, e.g. x = 300 with a 40 px image gives posx 260.
		posx = x - useImage.getWidth();
		posy = y;
	}

	@Override
	public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
		// The click does no position check of its own; hit testing happens in isContains through
		// findOnMoveGlyph.
		event.restore();
	}

	@Override
	public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow,
			IFChartGlyph event) {
		
	}

	@Override
	public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow,
			IFChartGlyph event) {
		
	}

	@Override
	public void findLongPressDragTargetGlyph(IFChartGlyph event) {
		
	}

	@Override
	public void findDragTargetGlyph(IFChartGlyph event) {
		
	}

	@Override
	public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
		
	}

	@Override
	public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {

	}

	@Override
	public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
		
	}

	@Override
	public boolean isSupportRotate(IFPoint2D mousePos, IFChartGlyph event) {
		return false;
	}

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {

    }

    @Override
	public boolean isDragEnable() {
		return false;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		// Only the fill pass shows the button, since draw paints nothing.
		canvas.drawBitmap(useImage, posx, posy, paint);
	}

	public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
		if(isContains(mousePos)){
			// Registers this button with the event when the point is over its image.
			event.findWithGlyph(this);
		}
	}

	@Override
	public boolean isContains(IFPoint2D point2D) {
		// A null point gives false, and points on the image's edge are outside.
		return point2D != null && posx < point2D.getX() && posy < point2D.getY() &&
				point2D.getX() < posx + useImage.getWidth() && point2D.getY() < posy + useImage.getHeight();
	}

	@Override
	public IFChartRect getBounds2D() {
		// No bounds are reported, so callers of getBounds2D get null.
		return null;
	}

	@Override
	public void drawDragBorder(Canvas canvas, Paint paint) {
		
	}

	@Override
	public void setAnimationType(IFAnimationType type) {
		
	}
	
	@Override
	public IFAnimationType getAnimationType() {
		return null;
	}

	@Override
	public void setFactor(float factor) {

	}
}
