/*
 * Draws one chart bubble as a shaded disc with a glass highlight and a small reflection, and
 * animates it from a progress factor and animation type set from outside. draw turns factor and
 * lastShape into the radius and center to show, and paintBubble paints at those values.
 * paintBubble also writes the drawn rectangle into bounds, which getBounds2D returns. The CHOSEN
 * type briefly enlarges the bubble, lightens its color and adds a ring through paintBack. Hit
 * tests and drag borders share one cached circle in borderArc, which the center and radius setters
 * clear.
 */
package com.fr.android.chart.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.stable.IFHelper;

/**
 * 气泡
 */
public class IFBubble extends IFSpecialGlyph implements IFShape, IFAnimationSetter {
	private static final double BACK_GAP = 4;
	private static final int[] BACK_COLOR = new int[] { Color.argb(76, 106, 120, 131), Color.argb(255, 106, 120, 131) };

	protected double centerX = 0;
	protected double centerY = 0;

	protected double radius = 0;

	protected IFColorInfo colorInfo = new IFColorInfo();
	
	protected IFChartRect bounds;
	
	protected IFChartArc2D borderArc = null;
	
	/**
	 * Animation progress from setFactor. DEFAULT scales the radius or moves the center by it, and
	 * CHOSEN reads it in the ranges up to 0.3, up to 0.5 and above.
	 */
	protected float factor = 1;
	
	/**
	 * The bubble that the DEFAULT animation slides from; the CHOSEN branch points it at this
	 * bubble itself.
	 */
	protected IFBubble lastShape = null;
	
	private IFAnimationType animationType = IFAnimationType.DEFAULT;

	public IFBubble(double centerX, double centerY, double radius) {
		this.centerX = centerX;
		this.centerY = centerY;
		// The radius is truncated to an int and converted by IFHelper.dip2px4Chart, and the bounds
		// below are built from the converted radius; draw later overwrites them with the drawn
		// rectangle.
		this.radius = IFHelper.dip2px4Chart((int)radius);
	
		setBounds(new IFChartRect(centerX - this.radius, centerY - this.radius, 2 * this.radius, 2 * this.radius));
	}

	public IFBubble() {
		this(0, 0, 0);
	}

	public void setCenterX(double centerX) {
		this.centerX = centerX;
		borderArc = null;
	}

	public double getCenterX() {
		return centerX;
	}

	public void setCenterY(double centerY) {
		this.centerY = centerY;
		borderArc = null;
	}

	public double getCenterY() {
		return centerY;
	}

	public void setRadius(double radius) {
		this.radius = radius;
		borderArc = null;
	}

	public double getRadius() {
		return radius;
	}

	public void setColorInfo(IFColorInfo colorInfo) {
		this.colorInfo = colorInfo;
	}

	public IFColorInfo getColorInfo() {
		return colorInfo;
	}
	
	protected void setBounds(IFChartRect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Bubbles of 1 px radius or less draw nothing and leave the paint untouched; the test uses
		// the resting radius, not the animated one.
		if (radius <= 1) {
			return;
		}
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		int color = colorInfo.getSeriesAttrColor().getSeriesColor();
		
		double actionR = radius;
		double actionX = centerX;
		double actionY = centerY;
		
		switch (animationType) {
		case DEFAULT:
			// With no previous bubble it grows in place: radius 20 at factor 0.5 is drawn at 10.
			// Otherwise it keeps its radius and slides, so x moving from 100 to 200 at factor 0.25
			// is drawn at 125.
			if (lastShape == null) {
				actionR = radius * factor;
			} else {
				actionX = lastShape.centerX + (centerX - lastShape.centerX) * factor;
				actionY = lastShape.centerY + (centerY - lastShape.centerY) * factor;
			}
			paintBubble(canvas, paint, actionR, actionX, actionY, color);
			break;
		case CHOSEN:
			// The pop rises linearly to 1.5 times the radius at factor 0.3 (0.3 × 5), falls back
			// to 1.0 at 0.5 (1.5 − 2.5 × 0.2), and then holds. Radius 20 at factor 0.4 gives (1.5
			// − 0.25) × 20 = 25.
			if (factor <= 0.3) {
				actionR = factor * radius * 5;
			} else if (factor <= 0.5) {
				actionR = (1.5 - 2.5 * (factor - 0.3)) * radius;
			} else {
				actionR = radius;
			}
			// With lastShape set to itself, a later DEFAULT pass interpolates from its own center,
			// so the bubble stays where it is.
			lastShape = this;
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			// Lowering saturation and raising value by 0.1 lightens the series color. The second
			// step lightens it again for the ring, which is drawn only once the pop is over.
			hsv[1] -= 0.1;
			hsv[2] += 0.1;
			color = Color.HSVToColor(hsv);
			paintBubble(canvas, paint, actionR, actionX, actionY, color);
			hsv[1] -= 0.1;
			hsv[2] += 0.1;
			if (factor > 0.5) {
				color = Color.HSVToColor(hsv);
				paintBack(canvas, paint, color);
			}
			break;
		default:
			paintBubble(canvas, paint, radius, centerX, centerY, color);
			break;
		}
	}
	
	private void paintBubble(Canvas canvas, Paint paint, double actionR, double actionX, double actionY,
			int color) {
		paint.setAntiAlias(true);
		//设置阴影
		BlurMaskFilter mask = new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER);
		paint.setMaskFilter(mask);

		//设置渲染色
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		// Alpha climbs from transparent at the center to 229 at the rim, so the edge is the
		// darkest part. The gradient radius is the larger of the drawn and resting radius, so a
		// shrunken bubble shows only the inner part of the gradient.
		int[] rColors = {
				Color.argb(0, red, green, blue),
				Color.argb(25, red, green, blue),
				Color.argb(76, red, green, blue),
				Color.argb(127, red, green, blue),
				Color.argb(178, red, green, blue),
				Color.argb(229, red, green, blue)
		};
		float[] dist = {0f, 0.2f, 0.4f, 0.6f ,0.8f ,1f};
		RadialGradient radial = new RadialGradient((float)actionX, (float)actionY, (float)(actionR > radius ? actionR : radius), rColors, 
				dist,		
		        Shader.TileMode.REPEAT);
		paint.setColor(color);
		paint.setShader(radial);
		// The shared bounds object is overwritten with the drawn rectangle, and the arc then takes
		// its center and radius from it.
		bounds.setRect(actionX - actionR, actionY - actionR, actionR * 2, actionR * 2);
		IFChartArc2D arc = new IFChartArc2D(bounds, 0, 360, false);
		arc.paint(canvas, paint);
		paint.setShader(null);
		
		double cx = arc.getCenterX();
		double cy = arc.getCenterY();
		double r = arc.getWidth() / 2;
		//高光玻璃
		IFChartGeneralPath path = new IFChartGeneralPath();
		float startx = (float)(cx - r);
		float starty = (float)cy;
		float c1 = (float)cx;
		float c2 = (float)(cy + r);
		float endx = (float)(cx + r);
		float endy = (float)cy;
		path.moveTo(startx, starty);
		path.quadTo(c1, c2, endx, endy);
		int[] colors = new int[2];
		colors[0] = Color.argb(102, 255, 255, 255);
		colors[1] = Color.argb(0, 255, 255, 255);
		float[] positions = new float[2];
		positions[0] = 0;
		positions[1] = 1;
		RadialGradient highLight = new RadialGradient((float)actionX, (float)actionY, (float)(actionR > radius ? actionR : radius), colors,
				positions,		
		        Shader.TileMode.REPEAT);
		paint.setShader(highLight);
		path.paint(canvas, paint);
		paint.setShader(null);
		// arc.paint above ended with a white outline because its factor is 1, so the paint is now
		// white and this fills the upper half-disc in white under the blur mask.
		new IFChartArc2D(cx, cy, r, 0, 180, false).paint(canvas, paint);
		//反光
		paint.reset();
		paint.setColor(Color.argb(178, 255, 255, 255));
		canvas.rotate(-45, (float)actionX, (float)actionY);
		// drawArc2D sizes by r, the smaller half axis, so this draws a circle of radius 0.05 ×
		// actionR (the smaller of 0.1 and 0.05). The canvas is rotated back afterwards instead of
		// being saved and restored.
		new IFChartArc2D(actionX - actionR * 0.2, actionY - actionR * 0.8, actionR * 0.2, actionR * 0.1, 0, 360, false).paint(canvas, paint);;
		canvas.rotate(45, (float)actionX, (float)actionY);
	}

	/**
	 * The inner circle runs clockwise and the outer one counterclockwise, so under the default
	 * winding fill the inner disc is a hole. This leaves a ring from radius − 1 to 1.2 × radius
	 * around the resting center, with alpha forced to 102.
	 */
	private void paintBack(Canvas canvas, Paint paint, int color) {
		paint.reset();
		BlurMaskFilter mask = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
		paint.setMaskFilter(mask);
		Path path = new Path();
		path.addCircle((float)centerX, (float)centerY, (float)radius - 1, Path.Direction.CW);
		path.addCircle((float)centerX, (float)centerY, (float)(radius * 1.2), Path.Direction.CCW);
		paint.setColor(color);
		paint.setAlpha(102);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean isContains(IFPoint2D point2D) {
		// The hit circle reaches 3 px past the radius and is built again after the center or
		// radius changes.
		if (borderArc == null) {
			borderArc = new IFChartArc2D(centerX, centerY, radius + 3, 0, 360, true);
		}
		return borderArc.isContains(point2D);
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		draw(canvas, paint);
	}

	@Override
	public IFChartRect getBounds2D() {
		return bounds;
	}

	@Override
	public void drawDragBorder(Canvas canvas, Paint paint) {
		// Uses the same cached circle as isContains, so both keep the same 3 px margin.
		if (borderArc == null) {
			borderArc = new IFChartArc2D(centerX, centerY, radius + 3, 0, 360, true);
		}
		borderArc.drawDragBorder(canvas, paint);
	}

	@Override
	public void setAnimationType(IFAnimationType type) {
		this.animationType = type;
	}

	@Override
	public IFAnimationType getAnimationType() {
		return animationType;
	}

	@Override
	public IFAnimationSetter getAnimationObject() {
		return this;
	}
	
	@Override
	public IFShape getShape() {
		return this;
	}
	
	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setLastShape(IFBubble shape) {
		this.lastShape = shape;
	}
	
	public IFBubble getLastShape() {
		return lastShape;
	}
	
	@Override
    public int getBackgroundColor(){
		return colorInfo.getSeriesAttrColor().getSeriesColor();
	}
}
