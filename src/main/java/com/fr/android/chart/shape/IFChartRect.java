/*
 * A double-precision rectangle used for chart layout, hit testing and bar drawing with animation.
 * draw strokes and paint fills, and both go through drawRect, which picks a routine by animation
 * type: plain, a chosen "spring" effect, a striped chosen effect for stacked bars, a grow-in from
 * the axis, or a morph from the last shape. factor scales each routine, and at 1 the default and
 * morph routines draw the rectangle as stored. The orientation flags decide which edge a growing
 * bar is anchored to, and the chosen routines record the current rectangle as lastShape so that a
 * later default draw morphs from it.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;

public class IFChartRect implements IFShape, IFAnimationSetter {
	/**
	 * x and y are the top-left corner; width and height extend right and down, as getRect and
	 * getRectF show.
	 */
	protected double x;
	protected double y;
	protected double height;
	protected double width;
    /**
     * Starts at 1 so that an unanimated default draw is full size.
     */
    private float factor = 1;
    /**
     * isNegativeValue and axisReversed are compared in defaultAction to choose the edge a bar
     * grows from.
     */
    private boolean isNegativeValue = false;
    private boolean isHorizontal4Bounds = false;
    private boolean is4RangePlot = false;

    /**
     * Offset in pixels for the chosen effect, scaled by factor into springHeight.
     */
    private static final int SPRING_GAP = 20;
    private IFAnimationType animationType = IFAnimationType.DEFAULT;
    /**
     * The starting shape for the DEFAULT morph, set by setLastShape or by the chosen routines.
     */
    private IFShape lastShape;
    private boolean axisReversed = false;
	
	public IFChartRect(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.width = width;
        this.factor = 1;
	}

    public IFChartRect() {
        this.factor = 1;
    }
	
	/**
	 * A null Rect leaves every coordinate at 0.
	 */
	public IFChartRect(Rect rect) {
		if(rect != null) {
			this.x = rect.left;
			this.y = rect.top;
			this.width = rect.width();
			this.height = rect.height();
		}
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        this.drawRect(canvas, paint);
	}

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

    public double getCenterX() {
        return this.x + this.width / 2.0;
    }

    public double getCenterY() {
        return this.y + this.height / 2.0;
    }

    public void setRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setRect(IFChartRect rect) {
        this.x = rect.getX();
        this.y = rect.getY();
        this.width = rect.getWidth();
        this.height = rect.getHeight();
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * The (int) casts truncate each edge, e.g. x = 1.7 and width = 2.6 give left 1 and right (int)
     * 4.3 = 4.
     */
    public Rect getRect() {
        return new Rect((int)this.x, (int) this.y, (int)(this.x + this.width), (int)(this.y + this.height));
    }

    public RectF getRectF() {
        return new RectF((float)this.x, (float)this.y, (float)(this.x + this.width), (float)(this.y + this.height));
    }

    public void setNegativeValue(boolean isNegativeValue) {
        this.isNegativeValue = isNegativeValue;
    }

    public void setHorizontal4Bounds(boolean isHorizontal4Bounds) {
        this.isHorizontal4Bounds = isHorizontal4Bounds;
    }

    public void setIs4RangePlot(boolean is4RangePlot) {
        this.is4RangePlot = is4RangePlot;
    }

    public void setAxisReversed(boolean axisReversed) {
        this.axisReversed = axisReversed;
    }

    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setLastShape(IFShape lastShape) {
        this.lastShape = lastShape;
    }

    /**
     * Edges are inclusive, so equal rectangles contain each other; this is unlike isContains,
     * which is strict.
     */
    public boolean contains(double x, double y, double w, double h) {
        return this.x <= x && this.y <= y && this.x + this.width >= x + w && this.y + this.height >= y + h;
    }

    public boolean contains(IFChartRect bounds) {
        return bounds == null ? false : this.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    private void drawRect(Canvas canvas, Paint paint){
        // Under DEFAULT with a lastShape that is not an IFChartRect, nothing is drawn.
        switch (this.animationType) {
            case NONE:
                canvas.drawRect((float)this.x, (float)this.y, (float)(this.x + this.width), (float)(this.y + this.height), paint);
                break;
            case CHOSEN:
                this.chosenAction(canvas, paint);
                break;
            case CHOSEN_STACK:
                this.chosenStackAction(canvas, paint);
                break;
            case DEFAULT:
                if(lastShape == null){
                    this.defaultAction(canvas, paint);
                } else {
                    if(lastShape instanceof IFChartRect){
                        changeShapeAction(canvas, paint, (IFChartRect)lastShape);
                    }
                }
        }
    }

    private void chosenAction(Canvas canvas, Paint paint){
        // Records the current geometry so that a later DEFAULT draw morphs from this rectangle.
        lastShape = new IFChartRect(this.x, this.y, this.width, this.height);
        int color = paint.getColor();
        // The paint keeps the chosen colour after this call returns.
        color = IFBaseChartUtils.getChosenColor(color);
        paint.setColor(color);

        double springHeight = SPRING_GAP * this.factor;

        // The effect runs in phases by factor. With a vertical bar at y = 100, height 200 and
        // factor 0.4, springHeight is 8, the top is 100 + 24 - 20 = 104 and the bottom is 200 +
        // 104 - 8 = 296. Above 0.6 the full bar is drawn.
        if (this.isHorizontal4Bounds) {
            double actionWidth = this.width * this.factor;
            double actionX;
            if (this.factor <= 0.2) {
                actionX = this.x + this.width - 5.0 * springHeight;
                canvas.drawRect((float)(actionX - 5.0 * actionWidth), (float)this.y, (float)actionX, (float)(this.y + this.height), paint);
            } else if (this.factor <= 0.5) {
                actionX = this.x + 3.0 * springHeight - SPRING_GAP;
                canvas.drawRect((float)actionX, (float)this.y, (float)(this.width + actionX - springHeight), (float)(this.y + this.height), paint);
            } else if (this.factor <= 0.6) {
                actionX = this.x + (SPRING_GAP + 10) - 2.5 * springHeight;
                canvas.drawRect((float)actionX, (float)this.y, (float)(this.x + this.width), (float)(this.y + this.height), paint);
            } else {
                canvas.drawRect((float)this.x, (float)this.y, (float)(this.x + this.width), (float)(this.y + this.height), paint);
            }
        } else {
            // The vertical branch mirrors the horizontal one, using y and height in place of x and
            // width.
            double actionHeight = this.height * this.factor;
            double actionY;
            if (this.factor <= 0.2) {
                actionY = this.y + this.height - 5.0 * springHeight;
                canvas.drawRect((float)this.x, (float)(actionY - 5.0 * actionHeight), (float)(this.x + this.width), (float)actionY, paint);
            } else if (this.factor <= 0.5) {
                actionY = this.y + 3.0 * springHeight - SPRING_GAP;
                canvas.drawRect((float)this.x, (float)actionY, (float)(this.x + this.width), (float)(this.height + actionY - springHeight), paint);
            } else if (this.factor <= 0.6) {
                actionY = this.y + (SPRING_GAP + 10) - 2.5 * springHeight;
                canvas.drawRect((float)this.x, (float)actionY, (float)(this.x + this.width), (float)(this.y + this.height), paint);
            } else {
                canvas.drawRect((float)this.x, (float)this.y, (float)(this.x + this.width), (float)(this.y + this.height), paint);
            }
        }
    }

    private void chosenStackAction(Canvas canvas, Paint paint){
        lastShape = new IFChartRect(this.x, this.y, this.width, this.height);
        int color = IFBaseChartUtils.getChosenColor(paint.getColor());
        // In the first half the bar is drawn in its own colour, then diagonal stripes in the
        // chosen colour sweep across it. In the second half the whole bar is filled with the
        // chosen colour.
        if(this.factor <= 0.5) {
            canvas.drawRect((float)this.x, (float)this.y, (float)(this.x + this.width), (float)(this.y + this.height), paint);
            paint.setColor(color);
            // save and restore limit the clip and the 45° rotation about the top-left corner to
            // this bar.
            canvas.save();
            canvas.clipRect(this.getRectF());
            canvas.rotate(45.0F, (float)this.x, (float)this.y);
            // The stripes are sized from the longer side. At factor 0 they start at x + 0.125L
            // (0.25L wide) and x + 0.5L (0.125L wide), and the third band has zero width.
            float length = (float)(this.width > this.height ? this.width : this.height);
            float actionX1 = (float)(this.x + length * (this.factor * 2.25 + 0.125));
            float actionX2 = (float)(this.x + length * (this.factor * 2.0F + 0.5));
            canvas.drawRect(actionX1, (float)(this.y - length), (float)(actionX1 + length * 0.25), (float)(this.y + length), paint);
            canvas.drawRect(actionX2, (float)(this.y - length), (float)(actionX2 + length * 0.125), (float)(this.y + length), paint);
            canvas.drawRect((float)this.x, (float)(this.y - length), (float)(this.x + this.factor * length * 2.5), (float)(this.y + length), paint);
            canvas.rotate(-45.0F, (float)this.x, (float)this.y);
            canvas.restore();
        } else {
            paint.setColor(color);
            canvas.drawRect((float)this.x, (float)this.y, (float)(this.x + this.width), (float)(this.y + this.height), paint);
        }
    }

    private void defaultAction(Canvas canvas, Paint paint){
        float actionX = (float)this.x;
        float actionY = (float)this.y;
        float actionWidth = (float)this.width;
        float actionHeight = (float)this.height;
        // Horizontal bars scale their width. When exactly one of negative and reversed is set, the
        // right edge stays fixed: x = 10, width 100 and factor 0.3 draw 80 to 110.
        if (isHorizontal4Bounds){
            actionWidth = (float) this.width * this.factor;
            if (isNegativeValue != axisReversed) {
                actionX = (float) (this.x - actionWidth + this.width);
            }
        } else {
            if(is4RangePlot){
                // Range plots scale only x, so the bar slides in at full size from x = 0.
                actionX = (float)this.x * this.factor;
            } else {
                actionHeight = (float) this.height * this.factor;
                // Vertical bars scale their height. When negative equals reversed the bottom stays
                // fixed: y = 50, height 200 and factor 0.25 draw 200 to 250. Otherwise the bar
                // grows down from its top.
                if(isNegativeValue == axisReversed){
                    actionY = (float) (this.y + this.height - actionHeight);
                }
            }
        }
        canvas.drawRect(actionX, actionY, actionX + actionWidth, actionY + actionHeight, paint);
    }

    private void changeShapeAction(Canvas canvas, Paint paint, IFChartRect oldRect) {
        float oldX = (float) oldRect.getX();
        float oldY = (float) oldRect.getY();
        float oldWidth = (float) oldRect.getWidth();
        float oldHeight = (float) oldRect.getHeight();

        // Interpolates linearly from the old rectangle (factor 0) to this one (factor 1), e.g. old
        // x 0, new x 100 and factor 0.25 give 25.
        float actionX = ((float) this.x - oldX) * this.factor + oldX;
        float actionY = ((float) this.y - oldY) * this.factor + oldY;
        float actionWidth = ((float) this.width - oldWidth) * this.factor + oldWidth;
        float actionHeight = ((float) this.height - oldHeight) * this.factor + oldHeight;
        canvas.drawRect(actionX, actionY, actionX + actionWidth, actionY + actionHeight, paint);
    }

	@Override
	public void paint(Canvas canvas, Paint paint) {
        // draw and paint set the style on the shared paint and leave it set.
        paint.setStyle(Paint.Style.FILL);
        this.drawRect(canvas, paint);
	}

	public IFChartRect clone(){
		// Copies geometry only; factor, the flags, the animation type and lastShape return to
		// their defaults.
		return new IFChartRect(this.x, this.y, this.width, this.height);
	}

	@Override
	public boolean isContains(IFPoint2D point2D) {
		boolean result = false;
		if(point2D != null){
			double px = point2D.getX();
			double py = point2D.getY();
			// Strict comparisons, so points on an edge are outside.
			if(px > this.x  &&  px < this.x + this.width
					&& py > this.y && py < this.y + this.height){
				result = true;
			}
		}
		
		return result;
	}

	public boolean isContains(float px, float py) {
        return px > this.x && px < this.x + this.width && py > this.y && py < this.y + this.height;
    }

    public boolean isInRect(float px, float py, float pw, float ph) {
        // True when any corner of the given rectangle lies strictly inside this one. A rectangle
        // that covers this one with all its corners outside gives false.
        return this.isContains(px, py) || this.isContains(px + pw, py) || this.isContains(px, py + ph) || this.isContains(px + pw, py + ph);
    }
	
	@Override
	public IFChartRect getBounds2D() {
		return new IFChartRect(this.x, this.y, this.width, this.height);
	}
	
	@Override
	public void drawDragBorder(Canvas canvas, Paint paint) {

        paint.setStyle(Paint.Style.STROKE);
        // The border grows by 2 px on the left and top and by 4 px on the right and bottom, e.g. x
        // = 10 and width 20 give left 8 and right 34.
        float gap = 2.0F;
        float left = (float)(this.x - gap);
        float top = (float)(this.y - gap);
        float right = (float)(this.x + this.width + gap * 2.0F);
        float bottom = (float)(this.y + this.height + gap * 2.0F);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void setAnimationType(IFAnimationType animationType) {
        this.animationType = animationType;
    }

    @Override
    public IFAnimationType getAnimationType() {
        return this.animationType;
    }

    public Path getPath() {
        Path path = new Path();
        path.addRect(this.getRectF(), Path.Direction.CW);
        return path;
    }

    public Rect toRect(){
        return new Rect((int)this.x, (int)this.y, (int)(this.x + this.width), (int)(this.y + this.height));
    }

    public boolean largerThan(IFChartRect bounds) {
        // Compares areas; equal areas give false.
        return this.width * this.height > bounds.width * bounds.height;
    }
}
