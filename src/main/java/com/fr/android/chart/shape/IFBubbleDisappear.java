/*
 * Plays a bubble's vanishing animation as eight small bubbles that fly outward from its center as
 * factor rises from 0 to 1. Each piece is drawn through one reused IFBubble that shares this
 * bubble's color info, with its center interpolated from this center toward a fixed offset
 * measured in radii. At factor 1 or more nothing is drawn, and hit tests always miss.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFPoint2D;

/**
 * 气泡消失的动画
 */
public class IFBubbleDisappear extends IFBubble {
	
	public IFBubbleDisappear(IFBubble shape) {
		// The radius goes through the parent constructor's int truncation and
		// IFHelper.dip2px4Chart once more rather than being stored as given.
		super(shape.getCenterX(), shape.getCenterY(), shape.getRadius());
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (factor >= 1) {
			return;
		}
		
		// A fresh IFBubble has the DEFAULT type, factor 1 and no lastShape, so each piece is drawn
		// at its full radius at the position set here. Pieces of 1 px radius or less are skipped,
		// so with radius 9 the radius / 9 pieces disappear.
		IFBubble bubble = new IFBubble();
		bubble.setColorInfo(colorInfo);
		bubble.setRadius(radius / 9.0);
		double x = centerX - 0.75 * radius;
		double y = centerY - 0.75 * radius;
		// With center x 100, radius 40 and factor 0.5, the target x is 70 and the piece is drawn
		// at x 85.
		bubble.setCenterX(centerX + (x - centerX) * factor);
		bubble.setCenterY(centerY + (y - centerY) * factor);
		bubble.draw(canvas, paint);
		
		bubble.setRadius(radius / 9.0);
		x = centerX - 0.25 * radius;
		y = centerY;
		bubble.setCenterX(centerX + (x - centerX) * factor);
		bubble.setCenterY(centerY + (y - centerY) * factor);
		bubble.draw(canvas, paint);
		
		bubble.setRadius(radius / 5.0);
		x = centerX - 0.5 * radius;
		y = centerY + 0.5 * radius;
		bubble.setCenterX(centerX + (x - centerX) * factor);
		bubble.setCenterY(centerY + (y - centerY) * factor);
		bubble.draw(canvas, paint);
		
		bubble.setRadius(radius / 8.0);
		x = centerX - 0.25 * radius;
		y = centerY + 0.4 * radius;
		bubble.setCenterX(centerX + (x - centerX) * factor);
		bubble.setCenterY(centerY + (y - centerY) * factor);
		bubble.draw(canvas, paint);
		
		bubble.setRadius(radius / 8.0);
		x = centerX + 0.25 * radius;
		y = centerY - radius;
		bubble.setCenterX(centerX + (x - centerX) * factor);
		bubble.setCenterY(centerY + (y - centerY) * factor);
		bubble.draw(canvas, paint);
		
		bubble.setRadius(radius / 7.0);
		x = centerX + 0.5 * radius;
		y = centerY - 0.5 * radius;
		bubble.setCenterX(centerX + (x - centerX) * factor);
		bubble.setCenterY(centerY + (y - centerY) * factor);
		bubble.draw(canvas, paint);
		
		bubble.setRadius(radius / 7);
		x = centerX + radius;
		y = centerY - 0.25 * radius;
		bubble.setCenterX(centerX + (x - centerX) * factor);
		bubble.setCenterY(centerY + (y - centerY) * factor);
		bubble.draw(canvas, paint);
		
		bubble.setRadius(radius / 7);
		x = centerX + radius;
		y = centerY + 0.25 * radius;
		bubble.setCenterX(centerX + (x - centerX) * factor);
		bubble.setCenterY(centerY + (y - centerY) * factor);
		bubble.draw(canvas, paint);
	}

	@Override
	public boolean isContains(IFPoint2D point) {
		return false;
	}
}
