/*
 * Draws a cached text string rotated by a whole number of degrees: it first draws the text
 * rectangle, then moves and rotates the canvas and draws the text there. The canvas is saved and
 * restored around the work, so the transform does not affect later drawing.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

public class IFCacheTextStyle4DrawRotation extends IFCacheTextStyle4Draw {
	private int rotation = 0;
	
	public IFCacheTextStyle4DrawRotation(String text, IFChartRect textRect, int rotation){
		super(text, textRect);
		this.rotation = rotation;
	}
	
	@Override
	protected void drawNormal(Canvas canvas, Paint paint) {
		canvas.save();
		
		// The rectangle is drawn before any translate or rotate, so it stays in unrotated canvas
		// coordinates.
		this.textRect.draw(canvas, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		
		float textSize = paint.getTextSize();
		if(rotation > 0){
			// Example with text size 20 and rotation 90: rotaX is 20, so the origin is 20 px right
			// of the left edge on the bottom edge, and rotating by -90 makes the text read upward
			// from there.
			float rotaX = (float) (textSize * Math.sin(Math.abs(rotation) * Math.PI/ 180));
			canvas.translate((float) this.textRect.getX() + rotaX, (float) (this.textRect.getY() + this.textRect.getHeight()));
		} else {
			// For zero or negative rotation the baseline sits textSize·cos below the top edge; at
			// rotation 0 that is one full text size, so the glyphs fall inside the rectangle.
			float rotaY = (float) (textSize * Math.cos(Math.abs(rotation) * Math.PI/ 180));
			canvas.translate((float) this.textRect.getX(), (float) this.textRect.getY() + rotaY);
		}
		
		canvas.rotate(-rotation);
		canvas.drawText(text, 0, 0, paint);
		canvas.restore();
	}

}
