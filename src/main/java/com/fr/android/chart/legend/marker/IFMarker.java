/*
 * The base for series and legend markers: a subclass implements paintMarker to draw its shape
 * centered at a point, using the background. paint picks a path from animationType. DEFAULT and
 * RANDOM either slide the marker from lastShape's center toward the target by factor, or reveal it
 * only once factor reaches 1.0 or random. CHOSEN draws a pulsing translucent square behind the
 * shape, and any other type draws the shape at the target. paint records the last center, which
 * drawDragBorder reuses; size and oldSize are kept equal outside the CHOSEN animation.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * 标记,一般为绘制series时所绘制的图标
 */
public abstract class IFMarker implements IFAnimationSetter {
    
    protected double size = 5;// Marker的绘制矩形框的大小
    protected double oldSize = 5;// 记录上一次size的大小
    /**
     * 76 / 255 is about 0.3, used for the translucent square behind a chosen marker.
     */
    protected int ALPHA = 76;// Marker被选中时alpha值
    private IFMarkerType marker = IFMarkerType.CIRCLE;// Marker形状类型
    protected IFBackground background;// 填充背景
    private IFShape lastShape = null;// 上一此随机的点
    /**
     * Animation progress, compared against 0.3, 0.5, 1.0 and random in the paint paths below.
     */
    protected float factor = 1.0f;// 动画过渡
    protected IFAnimationType animationType = IFAnimationType.DEFAULT;// 动画类型
    protected double random = 1.0;// 随机点的百分比
    private double x;
    private double y;


    /**
     * 默认构造函数
     */
    public IFMarker() {
        size = 5;
        oldSize = size;
    }

    /**
     * 通过json数据构成IFMarker对象
     * @param options json数据
     */
    public IFMarker(JSONObject options) {
        if(options != null) {
            // Markers built from JSON are twice the default size of 5; with null options the field
            // value 5 is kept.
            size = 10;
            oldSize = size;
            background = IFBackgroundFactory.createBackground(options.optJSONObject("background"));
            x = 0;
            y = 0;
        }
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
        // oldSize must follow, because paintChosenMarker resets size from oldSize after every
        // frame.
        oldSize = size;
    }

    /**
     * 设置marker的背景信息
     * @param background 背景
     */
    public void setBackground(IFBackground background) {
        this.background = background;
    }

    public IFBackground getBackground() {
        return background;
    }

    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setLastShape(IFShape lastShape) {
        this.lastShape = lastShape;
    }

    public void paint(Canvas canvas, Paint paint, double x, double y) {
        paint.reset();
        // animation
        switch (animationType) {
            case DEFAULT:
                paintDefaultMarker(canvas, paint, x, y);// 默认
                break;
            case CHOSEN:
                paintChosenMarker(canvas, paint, x, y);// 画放大缩小的动画
                break;
            case RANDOM:
                paintRandomMarker(canvas, paint, x, y);
                break;

            default:// 这个是画最后确定点Marker的位置。
                if (background != null) {// 画最后确定Marker的状态，可以是框。
                    paintMarker(canvas, paint, x, y);
                }
                break;
        }
        // Saved after painting so that drawDragBorder can redraw at the same center.
        this.x = x;
        this.y = y;
    }

    protected void paintDefaultMarker(Canvas canvas, Paint paint, double x, double y) {
        if (background != null) {
            if (lastShape != null) {
                // 计算新的图表的位置
                double loldx = ((IFChartRect) lastShape).getCenterX();
                double loldy = ((IFChartRect) lastShape).getCenterY();
                // Linear interpolation from the old center: old x 0, target 100 and factor 0.25
                // give 25.
                double actionx = loldx + ((x - loldx) * factor);// 加载动画的上一个图形位置
                double actiony = loldy + ((y - loldy) * factor);
                paintMarker(canvas, paint, actionx, actiony);
            } else {
                // With no previous shape, the marker stays hidden until the animation completes.
                if (factor >= 1.0f) {
                    paintMarker(canvas, paint, x, y);
                }
            }
        }
    }

    protected void paintRandomMarker(Canvas canvas, Paint paint, double x, double y) {
        if (background == null) {
            return;
        }
        if (lastShape != null) {
            // 计算新的图表的位置
            double loldx = ((IFChartRect) lastShape).getCenterX();
            double loldy = ((IFChartRect) lastShape).getCenterY();
            double actionx = loldx + ((x - loldx) * factor);// 加载动画的上一个图形位置
            double actiony = loldy + ((y - loldy) * factor);
            paintMarker(canvas, paint, actionx, actiony);
        } else {
            // Staggers when markers appear: with random 0.6 the marker shows once factor reaches
            // 0.6.
            if (factor >= random) {
                paintMarker(canvas, paint, x, y);
            }
        }
    }

    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        // The square has side 3 × size and is centered on the point; size 5 gives a 15 × 15 square
        // starting 7.5 up and to the left.
        background.paint(canvas, paint, new IFChartRect(x - size * 1.5, y - size * 1.5, size * 3, size * 3));
    }

    protected void paintChosenMarker(Canvas canvas, Paint paint, double x, double y) {
        // Between 0 and 0.3 the square grows from 0 to 1.5 × oldSize (factor 0.2 gives 1.0 ×
        // oldSize). Between 0.3 and 0.5 it shrinks back to 1.0 (0.4 gives 1.25 × oldSize). Past
        // 0.5 it is pinned at oldSize and factor is set to 1.
        if (factor <= 0.3) {
            this.size = oldSize * factor * 5;// 一开始放大
        } else if (factor <= 0.5) {
            size = (1.5 - (factor - 0.3) * 2.5) * oldSize;// 缩小的过程
        } else {
            this.factor = 1.0f;
            this.size = oldSize;
        }
        int oldColor = paint.getColor() ;
        // Saving the color also saves its alpha, so the setColor call that follows undoes this
        // setAlpha before the shape itself is drawn.
        paint.setAlpha(ALPHA);
        paintBackMarker(canvas, paint, x, y);
        paint.setColor(oldColor);
        // Only the back square pulses; the shape itself is always drawn at its normal size.
        this.size = oldSize;
        paintMarker(canvas, paint, x, y);
    }

    /**
     * 此方法为供点击时绘制的marker区分状态而用
     * @param canvas Canvas对象
     * @param state 画笔
     */
    protected void drawDragBorder(Canvas canvas, Paint state) {
        // Uses the center recorded by the last paint call; before any paint call, x and y are 0 in
        // the JSON constructor and default to 0 otherwise.
        this.paintMarker(canvas, state, x, y);
    }

    /**
     * 是否为Null类型的Marker
     * @return 是否为Null类型
     */
    public boolean isNullMarker() {
        // IFLineMarkerIcon draws its line only when this returns true or there is no marker; the
        // base class returns false.
        return false;
    }

    public void setAnimationType(IFAnimationType animationType) {
        this.animationType = animationType;
    }

    public IFAnimationType getAnimationType() {
        return this.animationType;
    }

    public void setRandom(double random) {
        this.random = random;
    }

    /**
     * 绘制Marker
     * @param canvas     Canvas对象
     * @param state      画笔
     * @param x          x坐标
     * @param y          y坐标
     */
    protected abstract void paintMarker(Canvas canvas, Paint state, double x, double y);
}
