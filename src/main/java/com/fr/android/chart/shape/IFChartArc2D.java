/*
 * Describes an arc or pie wedge by its center, frame width and height, and start and end angles in
 * degrees, with angles counting counterclockwise from the right on screen. Drawing passes it to
 * Canvas.drawArc, starting the sweep at 360 − end and sweeping clockwise. factor animates the arc,
 * either growing the sweep from its middle or turning it from lastShape's arc. Hit tests fill a
 * Path over the full width by height ellipse and test it as a Region, while drawing and
 * getBounds2D use the circle of radius r.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.shapes.Shape;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;

public class IFChartArc2D extends Shape implements IFShape, IFAnimationSetter {
	private float x;

	private float y;

	private float width;

	private float height;

	/**
	 * Radius used for drawing, for paths and for getBounds2D; the frame constructors set it to the
	 * smaller half axis.
	 */
	private float r;

	private float start;

	private float end;

	/**
	 * When true, drawArc closes the arc through the center as a pie wedge.
	 */
	private boolean useCenter;

	/**
	 * Animation progress; at 1 or more the full arc is drawn and outlined in white.
	 */
	private float factor = 1;

	private IFChartArc2D lastShape = null;

	public IFChartArc2D(double x, double y, double width, double height, double start, double end, boolean useCenter) {
		this.x = (float) x;
		this.y = (float) y;
		this.width = (float) width;
		this.height = (float) height;
		this.r = Math.min((float) width / 2, (float) height / 2);
		this.start = (float) start;
		this.end = (float) end;
		this.useCenter = useCenter;
	}

	public IFChartArc2D(double x, double y, double r, double start, double end, boolean useCenter) {
		this.x = (float) x;
		this.y = (float) y;
		this.r = (float) r;
		this.width = (float) r * 2;
		this.height = (float) r * 2;
		this.start = (float) start;
		this.end = (float) end;
		this.useCenter = useCenter;
	}
	
	/**
	 * r is the smaller half axis. draw, paint and getBounds2D all use r.
	 */
	public IFChartArc2D(float x, float y, float width, float height, float start, float end, boolean useCenter) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.r = Math.min(width / 2, height / 2);
		this.start = start;
		this.end = end;
		this.useCenter = useCenter;
	}

	public IFChartArc2D(float x, float y, float r, float start, float end, boolean useCenter) {
		this.x = x;
		this.y = y;
		this.r = r;
		this.width = r * 2;
		this.height = r * 2;
		this.start = start;
		this.end = end;
		this.useCenter = useCenter;
		this.width = r * 2;
		this.height = r * 2;
	}

	/**
	 * r is the smaller half axis.
	 */
	public IFChartArc2D(IFChartRect rect, float start, float end, boolean useCenter) {
		this.x = (float) rect.getCenterX();
		this.y = (float) rect.getCenterY();
		this.width = (float) rect.getWidth();
		this.height = (float) rect.getHeight();
		this.r = Math.min(width / 2, height / 2);
		this.start = start;
		this.end = end;
		this.useCenter = useCenter;
	}
	
	public IFPoint2D getStartPoint() {
		return getPointWithAngle(start);
	}

	public IFPoint2D getCenterPoint() {
		return new IFPoint2D(x, y);
	}

	public IFPoint2D getMiddlePoint() {
		return getPointWithAngle((float) (start + getAngleExtent() / 2));
	}

	public IFPoint2D getEndPoint() {
		return getPointWithAngle(end);
	}

	/**
	 * This is the left edge of the r circle, not of the width by height frame.
	 */
	public double getX() {
		return x - r;
	}

	public double getY() {
		return y - r;
	}

	public double getCenterX() {
		return x;
	}

	public double getCenterY() {
		return y;
	}

	/**
	 * end − start is not normalized, so it is negative when end is below start.
	 */
	public double getAngleExtent() {
		return end - start;

	}

	public double getAngleStart() {
		return start;
	}

	public double getAngleEnd() {
		return end;
	}

	public double getAngleHalf() {
		return (start + end) / 2;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		drawArc2D(canvas, paint);
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		drawArc2D(canvas, paint);
	}

	private void drawArc2D(Canvas canvas, Paint paint) {
		float left = x - r;
		float top = y - r;
		float right = x + r;
		float bottom = y + r;
		RectF rectF = new RectF(left, top, right, bottom);
		// Screen angles in drawArc run clockwise, so the sweep starts at the mirror of end. For
		// start 30 and end 90, anStart is 270 (the top) and the 60° sweep ends at 330, which is
		// 30° above the right point.
		float anStart = (360 - end) % 360;
		float extent = (float) getAngleExtent();
		if (lastShape != null) {
			float oldExtent = (float) lastShape.getAngleExtent();
			float oldStart = (360 - lastShape.end) % 360;
			float thisStart = anStart;
			// These checks shift the new start by 360 when that brings it closer to the old start,
			// so the arc turns the short way. An old start of 350 and a new one of 10 becomes 350
			// to 370.
			if (Math.abs(thisStart - oldStart) > Math.abs(thisStart - oldStart + 360)) {
				thisStart += 360;
			}
			if (Math.abs(thisStart - oldStart) > Math.abs(thisStart - oldStart - 360)) {
				thisStart -= 360;
			}
			canvas.drawArc(rectF, oldStart + (thisStart - oldStart) * factor, oldExtent + (extent - oldExtent) * factor, useCenter, paint);
		} else {
			// Without a previous arc the sweep grows outward from its midpoint: an extent of 60 at
			// factor 0.5 starts 15° in and sweeps 30.
			float tmpValue = extent / 2;
			canvas.drawArc(rectF, anStart + tmpValue - factor * tmpValue, extent * factor, useCenter, paint);
		}
		// save and restore cover only the canvas, so the caller's paint stays white and in STROKE
		// style afterwards.
		if (factor >= 1) {
			canvas.save();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			canvas.drawArc(rectF, anStart, extent, useCenter, paint);
			canvas.restore();
		}
	}

	@Override
	public boolean isContains(IFPoint2D point2D) {
		if (point2D == null) {
			return false;
		}
		
		Path path = new Path();
		float xx = x - width / 2;
		float yy = y - height / 2;
		float right = xx + width;
		float bottom = yy + height;
		RectF rectF = new RectF(xx, yy, right, bottom);
		float anStart = (360 - end) % 360;
		float anEnd = (float) (anStart + getAngleExtent());
		// An extent of exactly 360 adds a plain oval. Any other extent forms a wedge from the
		// center to the start point on the ellipse and back.
		if (anEnd - anStart == 360) {
			path.addArc(rectF, anStart, anEnd - anStart);
		} else {
			path.moveTo(x, y);
			double javaStartAngle = anStart * Math.PI / 180;
			float startXX = (float) (x + width / 2 * Math.cos(javaStartAngle));
			float startYY = (float) (y + height / 2 * Math.sin(javaStartAngle));
			path.lineTo(startXX, startYY);
			path.arcTo(rectF, anStart, anEnd - anStart);
			path.close();
		}

		Region region = new Region();
		// The region is clipped to 0..10000 on both axes, and the point is truncated to ints
		// before the test.
		region.setPath(path, new Region(0, 0, 10000, 10000));
		return region.contains((int) point2D.getX(), (int) point2D.getY());
	}

	@Override
	public IFChartRect getBounds2D() {
		RectF arc2 = new RectF((float) (getCenterX() - r), (float) (getCenterY() - r), (float) (getCenterX() + r),
				(float) (getCenterY() + r));
		return new IFChartRect(arc2.left, arc2.top, arc2.width(), arc2.height());
	}

	/**
	 * Strokes a wedge 3 px outside radius r, always closed through the center, whatever useCenter
	 * is set to.
	 */
	@Override
	public void drawDragBorder(Canvas canvas, Paint paint) {
		float anEnd = (360 - start) % 360;
		float anStart = (360 - end) % 360;
		float anextent = (float) getAngleExtent();

		float gap = 3;
		float xx = x - r - gap;
		float yy = y - r - gap;

		float right = xx + r * 2 + gap * 2;
		float bottom = yy + r * 2 + gap * 2;
		RectF rectF = new RectF(xx, yy, right, bottom);

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(rectF, anStart, anextent, true, paint);
	}

	@Override
	public void setAnimationType(IFAnimationType type) {

	}

	@Override
	public IFAnimationType getAnimationType() {
		return IFAnimationType.NONE;
	}
	
	/**
	 * Sweeps of 360 or more contain every angle. Otherwise both angles are normalized and the
	 * offset from start must lie in [0, extent): with start 30 and end 90, angle 60 gives 30 and
	 * is inside, while angle 100 gives 70 and is outside.
	 */
	private boolean containsAngle(double angle) {
		double angExt = Math.abs(end - start);
		boolean backwards = (angExt < 0.0);
		if (backwards) {
			angExt = -angExt;
		}

		if (angExt >= 360.0) {
			return true;
		}
		angle = normalizeDegrees(angle);
		// make the angle be a positive angle from the starting angle
		double positiveBasedAngle = angle - normalizeDegrees(start);
		if (backwards) {
			positiveBasedAngle = -positiveBasedAngle;
		}
		if (positiveBasedAngle < 0) {
			positiveBasedAngle += 360;
		}
		return (positiveBasedAngle >= 0) && (positiveBasedAngle < angExt);
	}

	/**
	 * Maps an angle into (−180, 180]: 200 becomes −160, and 900 becomes 900 − round(2.5) × 360 =
	 * −180, which is turned into 180.
	 */
	private double normalizeDegrees(double angle) {
		if (angle > 180) {
			if (angle <= (180 + 360)) {
				angle = angle - 360;
			} else {
				angle = angle - Math.round(angle / 360) * 360;

				if (angle == -180) {
					angle = 180;
				}
			}
		} else if (angle <= -180) {
			if (angle > (-180 - 360)) {
				angle = angle + 360;
			} else {
				angle = angle - Math.round(angle / 360) * 360;

				if (angle == -180) {
					angle = 180;
				}
			}
		}
		return angle;
	}
	
	/**
	 * Sets the center and size of this arc.
	 *
	 * @param x
	 *            , y the coordinates of the center
	 * @param width
	 *            the width of the arc's frame
	 * @param height
	 *            the height of the arc's frame
	 */
	public void setFrame(double x, double y, double width, double height) {
		this.x = (float) x;
		this.y = (float) y;
		this.width = (float) width;
		this.height = (float) height;
		
	}
	/**
	 * This adds only the open arc along the r circle, with no wedge lines to the center.
	 */
	public Path getPath() {
		Path path = new Path();
		RectF arc2 = new RectF((float) (getCenterX() - r), (float) (getCenterY() - r), (float) (getCenterX() + r),
				(float) (getCenterY() + r));
		// Uses the same conversion as drawArc2D, which starts at 360 - end.
		path.addArc(arc2, (360 - end) % 360, (float) getAngleExtent());
		return path;
	}
	
	public IFChartGeneralPath getGeneralPath() {
		IFChartGeneralPath generalPath = new IFChartGeneralPath();
		generalPath.getPath().addPath(getPath());
		return generalPath;
	}

	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setLastShape(IFChartArc2D shape) {
		this.lastShape = shape;
	}

	public void setUseCenter(boolean useCenter) {
		this.useCenter = useCenter;
	}

	public void setStart(float start) {
		this.start = start;
	}

	public void setEnd(float end) {
		this.end = end;
	}

	public boolean isUseCenter() {
		return useCenter;
	}
	
	/**
	 * Approximates the arc as a polyline of 2° steps on the width by height ellipse. Adding π maps
	 * 0° to the left point and 90° to the top, so the points run clockwise on screen. The final
	 * lineTo lands exactly on the end angle, which the steps rarely hit. If end is below start,
	 * only the two end points are joined. An isCenter of true closes the wedge through the center.
	 */
	public IFChartGeneralPath getShapeWithStartEnd(float startAngle, float endAngle, boolean isCenter) {
		IFChartGeneralPath shape = new IFChartGeneralPath();
		// step of 2 degrees, in radians
		float inc = 0.034906585F;
		float start = (float)(startAngle / 180f * Math.PI + Math.PI);
		float end = (float)((endAngle - startAngle) / 180f * Math.PI + start);
		float angle = start;
		float a = width / 2;
		float b = height / 2;
		if (isCenter) {
			shape.moveTo(x, y);
		} else {
			shape.moveTo(x + (float)Math.cos(start) * a, y + (float)Math.sin(start) * b);
		}
		while (angle <= end) {
			shape.lineTo(x + (float)Math.cos(angle) * a, y + (float)Math.sin(angle) * b);
			angle += inc;
		}
		shape.lineTo(x + (float)Math.cos(end) * a, y + (float)Math.sin(end) * b);
		if (isCenter) {
			shape.closePath();
		}
		return shape;
	}
	
	/**
	 * 逆时针方向的shape
	 */
	public IFChartGeneralPath getCounterclockwiseShapeWithStartEnd(float startAngle, float endAngle, boolean isCenter) {
		IFChartGeneralPath shape = new IFChartGeneralPath();
		// step of 2 degrees, in radians
		float inc = 0.034906585F;
		float start = (float)(startAngle / 180f * Math.PI + Math.PI);
		float end = (float)((endAngle - startAngle) / 180f * Math.PI + start);
		// Visits the same 2° points as getShapeWithStartEnd in reverse, walking from the end angle
		// down and finishing exactly on the start angle.
		float angle = end;
		float a = width / 2;
		float b = height / 2;
		if (isCenter) {
			shape.moveTo(x, y);
		} else {
			shape.moveTo(x + (float)Math.cos(end) * a, y + (float)Math.sin(end) * b);
		}
		while (angle >= start) {
			shape.lineTo(x + (float)Math.cos(angle) * a, y + (float)Math.sin(angle) * b);
			angle -= inc;
		}
		shape.lineTo(x + (float)Math.cos(start) * a, y + (float)Math.sin(start) * b);
		if (isCenter) {
			shape.closePath();
		}
		return shape;
	
	}
	
	/**
	 * 顺时针方向的shape
	 */
	public IFShape getClockwiseShape() {
		// Uses this arc's own angles and leaves the outline open, without passing through the
		// center.
		return getShapeWithStartEnd(start, end, false);
	}
	
	/**
	 * 逆时针方向的shape
	 */
	public IFShape getCounterclockwiseShape() {
		return getCounterclockwiseShapeWithStartEnd(start, end, false);
		
	}
	
	/**
	 * 得到中心角度对应的节点
	 */
	public IFPoint2D getPointWithAngle(float angle) {
		float a = width / 2;
		float b = height / 2;
		// Uses the same mapping as drawArc2D: 0° is the right point (x + a, y) and 90° is the top,
		// so the angle is negated for the y-down canvas.
		float f = (float)(-angle / 180f * Math.PI);
		// For a center of (100, 100) and a width of 40, angle 90 gives (100, 80).
		return new IFPoint2D(x + a * Math.cos(f), y + b * Math.sin(f));
	}
	
	public IFChartRect getBounds() {
		// Covers the full width by height frame, while getBounds2D returns the 2r square: a 40 by
		// 20 frame gives 40 by 20 here and 20 by 20 there.
		return new IFChartRect(x - width / 2, y - height / 2, width, height);
	}
}
