/*
 * Fills or strokes a shape with a two-colour linear gradient. The gradient is rebuilt on each
 * call, along a horizontal or vertical axis, from either the shape's bounds or fixed begin and
 * finish coordinates. Options come from the constructors, the setters or a JSON object; cyclic
 * gradients repeat past their endpoints, and the others hold the end colours. If either colour is
 * zero, nothing is drawn.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.IFBackground;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.stable.IFColorUtils;

import org.json.JSONObject;

public class IFGradientBackground implements IFBackground {

    /**
     * Direction values; setDirection accepts only these two, but the constructors store any int
     * without a check.
     */
    public static final int LEFT2RIGHT = 0;
    public static final int TOP2BOTTOM = 1;
    private int startColor;
    private int endColor;
    private int direction = LEFT2RIGHT;
    /**
     * When true the gradient spans the shape's own bounds; when false it runs from begin to finish
     * as coordinates on the chosen axis, whatever the shape's size.
     */
    private boolean useCell = true;
    private boolean cyclic = false;
    private float begin = 0;
    private float finish = 0;

    public IFGradientBackground() {
    }

    public IFGradientBackground(int startColor, int endColor, int direction) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.direction = direction;
    }
    
    /**
     * Missing keys give false for useCell and cyclic and 0 for direction, so a JSON background
     * defaults to a clamped left-to-right run from begin to finish rather than across the cell.
     * begin and finish are read as ints, so fractions are dropped. Null options keep the field
     * defaults, with both colours 0.
     */
    public IFGradientBackground(JSONObject options) {
    	if(options != null) {
    		useCell = options.optBoolean("useCell");
    		direction = options.optInt("direction");
    		cyclic = options.optBoolean("cyclic");
    		begin = options.optInt("begin", 0);
    		finish = options.optInt("finish", 0);
    		startColor = IFColorUtils.rgb2Color(options.optString("beginColor"));
    		endColor = IFColorUtils.rgb2Color(options.optString("endColor"));
    	}
    }

    public IFGradientBackground(int startColor, int endColor) {
        this(startColor, endColor, LEFT2RIGHT);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getStartColor() {
        return this.startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public int getEndColor() {
        return this.endColor;
    }

    public void setDirection(int direction) {
        if (direction != 0 && direction != 1) {
            throw new IllegalArgumentException("Illegal direction!");
        }
        this.direction = direction;
    }

    public int getDirection() {
        return this.direction;
    }

    public boolean isUseCell() {
        return useCell;
    }

    public void setUseCell(boolean useCell) {
        this.useCell = useCell;
    }

    public boolean isCycle() {
        return cyclic;
    }

    public void setCycle(boolean cycle) {
        this.cyclic = cycle;
    }

    public void setBeginPlace(float begin) {
        this.begin = begin;
    }

    public float getBeginPlace() {
        return this.begin;
    }

    public void setFinishPlace(float finish) {
        this.finish = finish;
    }

    public float getFinishPlace() {
        return this.finish;
    }

    @Override
    public void paint(Canvas g, Paint pen, IFShape shape) {
        if (shape == null) {
            return;
        }
        // A zero colour counts as unset, so if either colour is 0 the shape is left undrawn.
        if (startColor == 0 || endColor == 0) {
            return;
        }
        g.save();
        pen.setShader(createGradient(shape));
        shape.paint(g, pen);
        pen.setShader(null);
        // reset returns every pen setting to its default, so the caller's colour, style and alpha
        // do not survive this call.
        pen.reset();
        g.restore();
    }

    @Override
    public void draw(Canvas g, Paint pen, IFShape shape) {
        if (shape == null) {
            return;
        }
        if (startColor == 0 || endColor == 0) {
            return;
        }
        g.save();
        pen.setShader(createGradient(shape));
        shape.draw(g, pen);
        pen.setShader(null);
        pen.reset();
        g.restore();
    }

    @Override
    public void change4DragBorder(Paint pen) {

    }

    @Override
    public int getColor() {
        // The start colour serves as this background's single colour.
        return this.startColor;
    }

    /**
     * With useCell and LEFT2RIGHT, bounds x=10, y=20, width 100 give (10,20) to (110,20); with
     * useCell false, TOP2BOTTOM, begin 0 and finish 300 give (10,0) to (10,300).
     */
    private LinearGradient createGradient(IFShape shape) {
        IFPoint2D p1 = null, p2 = null;
        if (isUseCell()) {
            p1 = new IFPoint2D((float) shape.getBounds2D().getX(), (float) shape.getBounds2D().getY());

            if (direction == LEFT2RIGHT) {
                p2 = new IFPoint2D((float) shape.getBounds2D().getX()
                        + shape.getBounds2D().getWidth(), (float) shape.getBounds2D().getY());
            } else if (direction == TOP2BOTTOM) {
                p2 = new IFPoint2D((float) shape.getBounds2D().getX(), (float) shape.getBounds2D().getY()
                        + shape.getBounds2D().getHeight());
            }

        } else {
            if (direction == LEFT2RIGHT) {
                p1 = new IFPoint2D(begin, (float) shape.getBounds2D().getY());
                p2 = new IFPoint2D(finish, (float) shape.getBounds2D().getY());
            } else if (direction == TOP2BOTTOM) {
                p1 = new IFPoint2D((float) shape.getBounds2D().getX(), begin);
                p2 = new IFPoint2D((float) shape.getBounds2D().getX(), finish);
            }
        }

        float x1 = (float) p1.getX();
        float y1 = (float) p1.getY();
        float x2 = (float) p2.getX();
        float y2 = (float) p2.getY();
        LinearGradient linearGradient;
        // REPEAT restarts the colour run beyond each endpoint, while CLAMP extends the end
        // colours.
        if (cyclic) {
            linearGradient = new LinearGradient(x1, y1, x2, y2, startColor, endColor, Shader.TileMode.REPEAT);
        } else {
            linearGradient = new LinearGradient(x1, y1, x2, y2, startColor, endColor, Shader.TileMode.CLAMP);
        }
        return linearGradient;
    }
}
