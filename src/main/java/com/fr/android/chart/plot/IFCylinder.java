/*
 * Builds the 2D outline pieces of a projected 3D cylinder or pie slice: top and bottom arcs, the
 * flat start and end faces, and the curved front and back walls. Each shape starts from
 * projection.projecteeArc at height start_y for the top or start_y + depth for the bottom, with
 * the x/y offsets added afterwards. Offsets, angles and projection are read at call time, so
 * changes made through setAttrbute or the setters show up in every shape built afterwards. The
 * curved walls are split at two boundary angles, theta and 180 - theta, which come from the
 * projection's elevation and focus. The front and back helpers classify the start and end angles
 * against these boundaries and build quadrilaterals with getSideIFChartGeneralPath. The nested
 * CylinderSide orders flat faces by their angular distance from 90 degrees.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFEllipse;

/**
 * Cylinder是在一个柱状图中的三维柱子
 * 也可以是饼状图中的三维饼状图
 * 是一个由Start,Extent,Depth和半径等属性定义的一个柱子
 */
public class IFCylinder {

    /**
     * 求交点时判断两直线是否平行的阈值
     */
    private static final double LE = 0.01;

    /**
     * 半圆的角度
     */
    private static final double PIE_ANGLE = 180.0;

    /**
     * 满圆的角度
     */
    private static final double ROUND_ANGLE = 360.0;

    /**
     * Tolerance in degrees: when two side distances in CylinderSide.compareTo differ by less than
     * this, they count as a tie and are compared again one degree inside each arc.
     */
    private static final double FI = 0.05;

    /**
     * 一些常量
     */
    private static final double HALF = 0.5;

    /**
     * pie的开始y坐标
     */
    private double start_y = 0.0;

    /**
     * 圆柱体对应的Arc的坐标和样式属性
     */
    private double x;
    private double y;
    /**
     * Angles are in degrees; getArcPoint negates them, so a positive angle runs counterclockwise
     * on screen. The default extent of 360 is a full circle, and the sign of extent decides which
     * front/back helper runs.
     */
    private double start = 0.0;
    private double extent = ROUND_ANGLE;
    /**
     * The top arc is projected at height start_y and the bottom arc at start_y + depth; R is the
     * radius handed to projecteeArc.
     */
    private double depth = 60.0;
    private float R = 60.0F;

    /**
     * 标识是否需要绘制Start侧面和End侧面
     */
    private boolean startEnable = true;
    private boolean endEnable = true;

    /**
     * 投影类，摄像机的方位等信息
     */
    private IFProjection projection = null;

    /**
     * 颜色
     */
    private IFColorInfo colorInfo = null;

    /**
     * 默认构建函数
     *
     * @param start_y           初始的y坐标
     * @param depth             深度
     * @param R                 半径
     */
    public IFCylinder(double start_y, double depth, double R) {
        // Default projection and colour objects let the shape methods and getters work before
        // setProjection is called; setAttrbute later replaces the projection with the caller's
        // object.
        this.projection = new IFProjection();
        this.colorInfo = new IFColorInfo();
        this.start_y = start_y;
        this.depth = depth;
        // Narrowed to float, so radii that float cannot hold exactly are rounded.
        this.R = (float)R;
    }

    /**
     * 设置属性
     *
     * @param x x偏移
     * @param y y偏移
     * @param start 初始角度
     * @param extent 角度范围
     * @param projection 摄像机方位
     */
    public void setAttrbute(double x, double y, double start, double extent, IFProjection projection) {
        // The offsets are added after projection, so they move shapes on screen without changing
        // the size of the projected ellipse.
        this.x = x;
        this.y = y;
        this.start = start;
        this.extent = extent;
        this.projection = projection;
    }

    /** 获得圆柱体的底部的轮廓shape */
    public IFChartArc2D bottom() {
        // Uses the same start and extent as top(), projected depth further along, so the two arcs
        // line up angle for angle.
        return getIFChartArc2D(depth);
    }

    /** 获得圆柱体的顶部的圆绘画 */
    private IFEllipse getEllipseTop() {
        // Always the full 360 degrees whatever start and extent are, so the ellipse gives the
        // whole outline used for the bounding lines and clip regions.
        IFChartArc2D upperArc = this.projection.projecteeArc(start_y, R, 0.0, ROUND_ANGLE);
	    IFChartRect tb = upperArc.getBounds2D();
        return new IFEllipse((float) (tb.getX() + this.x), (float) (tb.getY() + this.y), (float) (tb
                .getWidth()), (float) (tb.getHeight()), 0, (float)(ROUND_ANGLE), true);
    }

    /**
     * 获得圆柱体的底部的圆的绘画
     */
    private IFEllipse getEllipseBottom() {
        // Same construction as the top ellipse, at height start_y + depth.
        IFChartArc2D bottomArc = this.projection.projecteeArc(start_y + depth, R, 0.0, ROUND_ANGLE);
	    IFChartRect bb = bottomArc.getBounds2D();
        return new IFEllipse((float) (bb.getX() + this.x), (float) (bb.getY() + this.y), (float) (bb
                .getWidth()), (float) (bb.getHeight()), 0, (float)(ROUND_ANGLE), true);
    }

    /** 初始化在圆柱在底部的背面的绘画面,基于depth的方向 */
    private IFChartGeneralPath getBackInBottom(IFEllipse top, IFEllipse bottom) {
        // A band between the horizontal diameters of the top and bottom ellipses, plus the whole
        // top ellipse. Callers use only its bounding box, which runs from the top ellipse's upper
        // edge down to the bottom ellipse's centre line, so it covers the rear halves.
        IFChartGeneralPath between = new IFChartGeneralPath();
        between.moveTo(top.getX(), top.getCenterY());
        between.lineTo(top.getMaxX(), top.getCenterY());
        between.lineTo(bottom.getMaxX(), bottom.getCenterY());
        between.lineTo(bottom.getX(), bottom.getCenterY());
        between.closePath();
        between.append(top.getPath(), false);
        return between;
    }

    /** 获得前后部分分界处的角度 */
    private double getTheta() {
        // Returns asin(-s) in degrees, where s comes from get_sin_theta; a positive s gives a
        // negative theta. Example: elevation 30, focus 200, R 60 gives s ≈ 0.0866 and theta ≈
        // -4.97, so the front arc is roughly (185, 355).
        return Math.toDegrees(Math.asin(- get_sin_theta()));
    }

    /**
     * For a negative extent the sweep runs clockwise from start to end. Returns the visible pieces
     * of the back wall, the whole back path when the sweep crosses the entire back, or null when
     * nothing of the back is covered.
     */
    private IFChartGeneralPath initBackSideWhenExtentLessThanZero(IFChartArc2D arc_top,
		    IFChartArc2D arc_bottom,
            IFEllipse top, IFEllipse bottom, IFChartGeneralPath back) {
        IFChartGeneralPath back_side = null;
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        double theta = getTheta();
        IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
        IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
        IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
        IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
        if (isAngleAtFront(start)) {
            if (!isAngleAtBack(end)) {// 在圆的前侧
                // Both ends in front. A sweep shorter than the front span 180 + 2 * theta (about
                // 170 when theta is -5) stays in front and leaves back_side null; a longer one
                // wraps across the whole back.
                if (!(extent > -(PIE_ANGLE + 2 * theta))) {
                    back_side = back;
                }
            } else {// 在圆的后侧
                // Leaving the front clockwise crosses the 180 - theta boundary, so the back piece
                // runs from there to end.
                double start1 = PIE_ANGLE  - theta;
                back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start1, end, top_left, top_right,
                        bottom_left, bottom_right);
            }
        } else {
            if (!isAngleAtFront(end)) {// 在圆的后侧
                // Both ends in back. A sweep shorter than the back span 180 - 2 * theta (about
                // 190) is one piece; a longer one passes through the front, leaving two pieces,
                // each running from an endpoint to the boundary it crosses.
                if (extent > -(PIE_ANGLE - 2 * theta)) {
                    back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, end, top_left, top_right,
                            bottom_left, bottom_right);
                } else {
                    IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, start, top_left,
                            top_right, bottom_left, bottom_right);
                    IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, end, PIE_ANGLE  - theta,
                            top_left, top_right, bottom_left, bottom_right);
                    back_side = side1;
                    back_side.append(side2, false);
                }
            } else {// 在圆的前侧
                // The sweep leaves the back clockwise at theta and ends in front.
                back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, theta, top_left, top_right,
                        bottom_left, bottom_right);
            }
        }
        return back_side;
    }

    /**
     * Mirror of the negative-extent helper for counterclockwise sweeps. The front and back spans
     * are the same, but the boundary crossed first is swapped: theta when leaving the front, 180 -
     * theta when leaving the back.
     */
    private IFChartGeneralPath initBackSideWhenExtentMoreThanZero(IFChartArc2D arc_top, IFChartArc2D arc_bottom,
            IFEllipse top, IFEllipse bottom, IFChartGeneralPath back) {
        IFChartGeneralPath back_side = null;
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        double theta = getTheta();
        IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
        IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
        IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
        IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
        if (isAngleAtFront(start)) {
            if (!isAngleAtBack(end)) {// 在圆的前侧
                // Both ends in front: only a sweep at least as long as the front span reaches
                // around through the whole back.
                if (!(extent < PIE_ANGLE  + 2 * theta)) {
                    back_side = back;
                }
            } else {// 在圆的后侧
                back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, end, top_left, top_right,
                        bottom_left, bottom_right);
            }
        } else {
            if (!isAngleAtFront(end)) {// 在圆的后侧
                // Both ends in back and shorter than the back span: a single quadrilateral, built
                // from end to start.
                if (extent < PIE_ANGLE  - 2 * theta) {
                    back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, end, start, top_left, top_right,
                            bottom_left, bottom_right);
                } else {
                    IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, PIE_ANGLE  - theta, start,
                            top_left, top_right, bottom_left, bottom_right);
                    IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, end, top_left,
                            top_right, bottom_left, bottom_right);
                    back_side = side1;
                    back_side.append(side2, false);
                }
            } else {// 在圆的前侧
                back_side = getSideIFChartGeneralPath(arc_top, arc_bottom, PIE_ANGLE  - theta, start, top_left, top_right,
                        bottom_left, bottom_right);
            }
        }
        return back_side;
    }

    public boolean isStartEnable() {
        return startEnable;
    }

    public boolean isEndEnable() {
        return endEnable;
    }

    /**
     * Builds side quadrilaterals from the start/end angles and the two boundaries, then clips them
     * to the bounding box of the band plus the bottom arc built by getFrontIntTop. The span
     * comparisons read the field extent rather than the arc's extent.
     */
    public IFChartGeneralPath getBack() {
        IFChartGeneralPath front_side = new IFChartGeneralPath();
        IFChartArc2D arc_top = top();
        arc_top.setUseCenter(false);
        IFChartArc2D arc_bottom = bottom();
        arc_bottom.setUseCenter(false);
        IFEllipse top = getEllipseTop();
        IFEllipse bottom = getEllipseBottom();
        IFChartGeneralPath back = getFrontIntTop(top, bottom);
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
        IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
        IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
        IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
        double theta = getTheta();
        // Theta written in the range [0, 360): a theta of -5 becomes 355, so a side from a front
        // start angle such as 200 runs forward to 355.
        double endAnlge ;
        if(theta<0){
            endAnlge =  ROUND_ANGLE +theta;
        }else {
            endAnlge = theta;
        }
        if (isAngleAtFront(start)) { // 起始点在前侧
            if (!isAngleAtBack(end)) {// 起始终止点在前侧
                // The front span is 180 + 2 * theta; a shorter sweep with both ends in front lies
                // entirely in front and needs one piece.
                if (this.extent < PIE_ANGLE + 2 * theta) {
                    front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, end, top_left, top_right,
                            bottom_left, bottom_right);
                } else {
                    IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, PIE_ANGLE  - theta, end,
                            top_left, top_right, bottom_left, bottom_right);
                    IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, start, endAnlge,
                            top_left, top_right, bottom_left, bottom_right);
                    front_side.append(side1, false);
                    front_side.append(side2, false);
                }
            } else {// 起始点在前侧,终止点在后侧
                front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, endAnlge,
                        top_left, top_right, bottom_left, bottom_right);
            }
        } else {// 起始点在后侧
            if (isAngleAtFront(end)) {// 起始点在后侧,终止点在前侧
                front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, PIE_ANGLE  - theta, end, top_left,
                        top_right, bottom_left, bottom_right);
            } else {// 起始终止点在后侧
                // Both ends in back: nothing is built unless the sweep reaches the back span 180 -
                // 2 * theta, and front_side then stays an empty path.
                if (!(this.extent < PIE_ANGLE  - 2 * theta)) {
                    front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, PIE_ANGLE  - theta, endAnlge,
                            top_left, top_right, bottom_left, bottom_right);
                }

            }
        }
	    // Only the bounding rectangle of the band path is used for clipping, not its curved
	    // outline.
	    front_side.intersect(back.getBounds2D());
        return front_side;
    }

    /**
     * Same case analysis as getBack, but it uses theta without wrapping and clips to the bounds of
     * getBackInBottom, the band plus the top ellipse.
     */
    public IFChartGeneralPath getNegtiveBack() {
        IFChartGeneralPath front_side = new IFChartGeneralPath();
        IFChartArc2D arc_top = top();
        arc_top.setUseCenter(false);
        IFChartArc2D arc_bottom = bottom();
        arc_bottom.setUseCenter(false);
        IFEllipse top = getEllipseTop();
        IFEllipse bottom = getEllipseBottom();
        IFChartGeneralPath back = getBackInBottom(top, bottom);
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
        IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
        IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
        IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
        double theta = getTheta();
        if (isAngleAtFront(start)) {
            if (!isAngleAtBack(end)) {// 起始终止点在前侧
                // Both ends in front: the whole back band is used only when the sweep is at least
                // the front span.
                if (!(this.extent < PIE_ANGLE  + 2 * theta)) {
                    front_side = back;
                }
            } else {// 起始点在前侧,终止点在后侧
                front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, end, top_left, top_right,
                        bottom_left, bottom_right);
            }
        } else {// 起始点在后侧
            if (!isAngleAtFront(end)) {// 起始终止点在后侧
                if (this.extent < PIE_ANGLE  - 2 * theta) {
                    front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, end, top_left, top_right,
                            bottom_left, bottom_right);
                } else {
                    IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, theta, end, top_left,
                            top_right, bottom_left, bottom_right);
                    IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, start, PIE_ANGLE  - theta,
                            top_left, top_right, bottom_left, bottom_right);
                    front_side.append(side1, false);
                    front_side.append(side2, false);
                }
            } else {// 起始点在后侧,终止点在前侧
                front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, PIE_ANGLE  - theta, top_left,
                        top_right, bottom_left, bottom_right);
            }
        }
        front_side.intersect(back.getBounds2D());
        return front_side;
    }


    /** 获得圆柱体的后面的绘画对象 */
    public IFChartGeneralPath back() {
        // In the inner case (see isInner) the back wall is the top arc joined to the reversed
        // bottom arc. Otherwise a sign-specific helper builds it and clips it to the back band's
        // bounds. An extent of exactly 0 matches neither branch and yields an empty path.
        IFChartArc2D arc_top = top();
        arc_top.setUseCenter(false);
        IFChartArc2D arc_bottom = bottom();
        arc_bottom.setUseCenter(false);
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        IFChartGeneralPath back_side;
        // 如果是内侧 则是由下弧 顶弧 上弧组成
        if (isInner()) {
            back_side = whenInnerBack(arc_top, arc_bottom, end);
        } else {
            IFEllipse top = getEllipseTop();
            IFEllipse bottom = getEllipseBottom();
            IFChartGeneralPath back = getBackInBottom(top, bottom);
            back_side = null;
            if (extent < 0) {
                back_side = initBackSideWhenExtentLessThanZero(arc_top, arc_bottom, top, bottom, back);
            } else if (extent > 0) {
                back_side = initBackSideWhenExtentMoreThanZero(arc_top, arc_bottom, top, bottom, back);
            }
            // Both helpers can return null when no back wall is covered, so an empty path is
            // substituted.
            if (back_side == null) {
                back_side = new IFChartGeneralPath();
            } else {
                back_side.intersect(back.getBounds2D());
            }
        }
        return back_side;
    }

    private IFChartGeneralPath whenInnerBack(IFChartArc2D arc_top, IFChartArc2D arc_bottom, double end) {
        IFChartGeneralPath generalPath = new IFChartGeneralPath();
        // Appended connected so the later lineTo continues from the top arc's last point.
        generalPath.append(arc_top.getGeneralPath(), true);
        generalPath.lineTo((float)arc_bottom.getEndPoint().getX(), (float)arc_bottom.getEndPoint().getY());
        // The bottom arc is re-targeted to run from end back to end - extent, so the outline
        // returns along the bottom; the int casts drop fractions, e.g. 45.7 becomes 45.
        arc_bottom.setStart((int)end);
        arc_bottom.setEnd((int)(end - extent));
        generalPath.append(arc_bottom.getGeneralPath(), true);
        return generalPath;
    }

	/**
	 * Band between the ellipse centre lines plus the bottom() sector arc. Its bounding box reaches
	 * down as far as the bottom arc spans, and front() uses it as the whole front wall.
	 */
	private IFChartGeneralPath getFrontIntTop(IFEllipse top, IFEllipse bottom) {
        IFChartGeneralPath between = new IFChartGeneralPath();
        between.moveTo(top.getX(), top.getCenterY());
        between.lineTo(top.getMaxX(), top.getCenterY());
        between.lineTo(bottom.getMaxX(), bottom.getCenterY());
        between.lineTo(bottom.getX(), bottom.getCenterY());
        between.closePath();
        between.append(bottom().getGeneralPath(), false);
        return between;
    }

    /**
     * Positive-extent front wall. Both ends in front: a sweep shorter than the front span gives
     * one piece; a longer one gives two pieces bounded by 180 - theta and theta. Both ends in
     * back: nothing, unless the sweep covers the whole front.
     */
    private IFChartGeneralPath initFrontSizeWhenExtentMoreThanZero(IFChartArc2D arc_top, IFChartArc2D arc_bottom,
            IFEllipse top, IFEllipse bottom, IFChartGeneralPath front) {
        IFChartGeneralPath front_side = null;
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        double theta = getTheta();
        IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
        IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
        IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
        IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());
        if (isAngleAtFront(start)) {
            if (!isAngleAtBack(end)) {// 在圆的前侧
                if (extent < PIE_ANGLE  + 2 * theta) {
                    front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, end, start, top_left, top_right,
                            bottom_left, bottom_right);
                } else {
                    IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, PIE_ANGLE  - theta, end,
                            top_left, top_right, bottom_left, bottom_right);
                    IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, start, theta, top_left,
                            top_right, bottom_left, bottom_right);
                    front_side = side1;
                    front_side.append(side2, false);
                }
            } else {// 在圆的后侧
                // The sweep starts in front and leaves counterclockwise at theta, so the visible
                // front runs from start to theta.
                front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, start, theta, top_left, top_right,
                        bottom_left, bottom_right);
            }
        } else {
            if (!isAngleAtFront(end)) {// 在圆的后侧
                if (!(extent < PIE_ANGLE  - 2 * theta)) {
                    front_side = front;
                }
            } else {// 在圆的前侧
                // Entering the front counterclockwise happens at 180 - theta, so the piece runs
                // from there to end.
                front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, PIE_ANGLE  - theta, end, top_left,
                        top_right, bottom_left, bottom_right);
            }
        }
        return front_side;
    }

    /**
     * Negative-extent mirror: a clockwise sweep leaves the front at 180 - theta and enters it at
     * theta, so those boundaries swap compared with the positive helper.
     */
    private IFChartGeneralPath initFrontSizeWhenExtentLessThanZero(IFChartArc2D arc_top, IFChartArc2D arc_bottom,
            IFEllipse top, IFEllipse bottom, IFChartGeneralPath front) {
        IFChartGeneralPath front_side = null;
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        double theta = getTheta();
        IFPoint2D top_left = new IFPoint2D(top.getX(), top.getY());
        IFPoint2D top_right = new IFPoint2D(top.getMaxX(), top.getY());
        IFPoint2D bottom_left = new IFPoint2D(bottom.getX(), bottom.getMaxY());
        IFPoint2D bottom_right = new IFPoint2D(bottom.getMaxX(), bottom.getMaxY());

        if (isAngleAtFront(start)) {
            if (!isAngleAtBack(end)) {// 在圆的前侧
                if (extent > -(PIE_ANGLE  + 2 * theta)) {
                    front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, end, start, top_left, top_right,
                            bottom_left, bottom_right);
                } else {
                    IFChartGeneralPath side1 = getSideIFChartGeneralPath(arc_top, arc_bottom, PIE_ANGLE  - theta, start,
                            top_left, top_right, bottom_left, bottom_right);
                    IFChartGeneralPath side2 = getSideIFChartGeneralPath(arc_top, arc_bottom, end, theta, top_left,
                            top_right, bottom_left, bottom_right);
                    front_side = side1;
                    front_side.append(side2, false);
                }
            } else {// 在圆的后侧
                front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, PIE_ANGLE  - theta, start, top_left,
                        top_right, bottom_left, bottom_right);
            }
        } else {
            if (!isAngleAtFront(end)) {// 在圆的后侧
                // Both ends in back: the full front band is used only when the clockwise sweep is
                // at least the back span.
                if (!(extent > -(PIE_ANGLE  - 2 * theta))) {
                    front_side = front;
                }
            } else {// 在圆的前侧
                front_side = getSideIFChartGeneralPath(arc_top, arc_bottom, end, theta, top_left, top_right,
                        bottom_left, bottom_right);
            }
        }
        return front_side;
    }


    /** 获得圆柱体的前面的绘画对象 */
    public IFChartGeneralPath front() {
        IFChartGeneralPath front_side;
        // In the inner case no front wall is drawn, so an empty path is returned.
        if (isInner()) {
            front_side = new IFChartGeneralPath();
        } else {
            IFChartArc2D arc_top = top();
            arc_top.setUseCenter(true);
            IFChartArc2D arc_bottom = bottom();
            arc_bottom.setUseCenter(true);
            double extent = arc_top.getAngleExtent();
            IFEllipse top = getEllipseTop();
            IFEllipse bottom = getEllipseBottom();
            IFChartGeneralPath front = getFrontIntTop(top, bottom);
            front_side = null;
            if (extent < 0) {
                front_side = initFrontSizeWhenExtentLessThanZero(arc_top, arc_bottom, top, bottom, front);
            } else if (extent > 0) {
                front_side = initFrontSizeWhenExtentMoreThanZero(arc_top, arc_bottom, top, bottom, front);
            }
            // A zero extent or an uncovered front leaves front_side null; an empty path is
            // returned instead.
            if (front_side == null) {
                front_side = new IFChartGeneralPath();
            }
        }
        return front_side;
    }
    
    /** 获得圆柱体的顶部的轮廓shape */
    public IFChartArc2D top() {
        return getIFChartArc2D(0.0);
    }

    /** 获得圆柱体的前端侧面的轮廓shape */
    public IFChartGeneralPath getStartSide() {
        // Radial face at the start angle: bottom centre, bottom start point, top start point, top
        // centre, closed into a quadrilateral.
        IFChartArc2D top = top();
        IFChartArc2D bottom = bottom();
        IFChartGeneralPath startSide = new IFChartGeneralPath();
        startSide.moveTo((float)bottom.getCenterX(), (float)bottom.getCenterY());
        startSide.lineTo((float)bottom.getStartPoint().getX(), (float)bottom.getStartPoint().getY());
        startSide.lineTo((float)top.getStartPoint().getX(), (float)top.getStartPoint().getY());
        startSide.lineTo((float)top.getCenterX(), (float)top.getCenterY());
        startSide.closePath();
        return startSide;
    }

    /** 获得圆柱体的中心轴所在的终点的侧面的轮廓shape */
    public IFChartGeneralPath getEndSide() {
        // Same quadrilateral as getStartSide, built at the arcs' end points.
        IFChartArc2D top = top();
        IFChartArc2D bottom = bottom();
        IFChartGeneralPath endSide = new IFChartGeneralPath();
        endSide.moveTo((float)bottom.getCenterX(), (float)bottom.getCenterY());
        endSide.lineTo((float)bottom.getEndPoint().getX(), (float)bottom.getEndPoint().getY());
        endSide.lineTo((float)top.getEndPoint().getX(), (float)top.getEndPoint().getY());
        endSide.lineTo((float)top.getCenterX(), (float)top.getCenterY());
        endSide.closePath();
        return endSide;
    }

    private IFChartArc2D getIFChartArc2D(double depth) {
        // Projection is done with no offset; the frame is then moved by x/y and keeps its width
        // and height. Example: bounds at (-60, -20) with x = 100, y = 50 give a frame at (40, 30).
        IFChartArc2D arc = this.projection.projecteeArc(start_y + depth, R, start, extent);
        IFChartRect rect = arc.getBounds2D();
        arc.setFrame((rect.getX() + this.x), (rect.getY() + this.y), rect.getWidth(),
                rect.getHeight());
        return arc;
    }

    /**
     * 获得圆柱体的整体轮廓shape
     */
    public IFShape getShape() {
        // The outline is the front wall followed by the top arc, closed into a single path.
        IFChartGeneralPath generalPath = new IFChartGeneralPath();
	    IFChartGeneralPath tmpPath = new IFChartGeneralPath();
	    IFShape topShape = top();
	    tmpPath.append(topShape, false);
	    IFShape frontShape = front();
	    if (null != frontShape) {
		    generalPath.append(frontShape, false);
	    }
        generalPath.append(topShape, false);
	    generalPath.closePath();
        return generalPath;
    }

    /**
     * 投影对象的设置接口
     */
    public void setProjection(IFProjection projection) {
        this.projection = projection;
    }

    /**
     * 投影对象的接口
     */
    public IFProjection getProjection() {
        return projection;
    }

    /**
     * 颜色操作对象的设置接口
     */
    public void setColorInfo(IFColorInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    /**
     * 颜色操作对象的接口
     */
    public IFColorInfo getColorInfo() {
        return colorInfo;
    }

    /**
     * 设置Arg的x坐标
     * @param x double
     */
    public void setX(double x) {
        this.x = x;
    }

    /**
     * 设置Arg的y坐标
     */
    public void setY(double y) {
        this.y = y;
    }

    /**
     * 设置Arg拉起点
     */
    public void setStart(double start) {
        this.start = start;
    }

    /**
     * 设置Arg拉大小
     */
    public void setExtent(double extend) {
        this.extent = extend;
    }

    /**
     * 获得Arg的大小
     */
    public double getExtent() {
        // CylinderSide reads this to get the sign of the sweep when it breaks ties.
        return extent;
    }

    /**
     * 相对一个圆柱体在from,to间拉起的面,由四个点定义.
     *
     * @param arc_top 上弧
     * @param arc_bottom 下弧
     * @param from 起始点
     * @param to 终止点
     * @param top_left 顶弧的左点
     * @param top_right 顶弧的右点
     * @param bottom_left 底弧的左点
     * @param bottom_right 底弧的右点
     * @return 拉起的四边形面，无法求得交点时为空路径
     */
    private static IFChartGeneralPath getSideIFChartGeneralPath(IFChartArc2D arc_top, IFChartArc2D arc_bottom,
            double from, double to, IFPoint2D top_left, IFPoint2D top_right, IFPoint2D bottom_left,
            IFPoint2D bottom_right) {
        // For each of the angles from and to, the points on the top and bottom arcs define a
        // generator line. That line is extended to the horizontal line y = top.getY() and to y =
        // bottom.getMaxY(), so the quadrilateral covers the full height between them.
        IFPoint2D fromTop = intersectsPoint(getArcPoint(arc_top, from), getArcPoint(arc_bottom, from), top_left,
                top_right);
        IFPoint2D fromBottom = intersectsPoint(getArcPoint(arc_top, from), getArcPoint(arc_bottom, from), bottom_left,
                bottom_right);
        IFPoint2D toTop = intersectsPoint(getArcPoint(arc_top, to), getArcPoint(arc_bottom, to), top_left, top_right);
        IFPoint2D toBottom = intersectsPoint(getArcPoint(arc_top, to), getArcPoint(arc_bottom, to), bottom_left,
                bottom_right);

        IFChartGeneralPath generalPath;
        // A generator line nearly parallel to a bounding line gives a null intersection; an empty
        // path is then returned instead of a partial shape.
        if (fromTop == null || fromBottom == null || toTop == null || toBottom == null) {
            generalPath = new IFChartGeneralPath();
        } else {
            generalPath = new IFChartGeneralPath();
            generalPath.moveTo((float)fromTop.getX(), (float)fromTop.getY());
            generalPath.lineTo((float)fromBottom.getX(), (float)fromBottom.getY());
            generalPath.lineTo((float)toBottom.getX(), (float)toBottom.getY());
            generalPath.lineTo((float)toTop.getX(), (float)toTop.getY());
            generalPath.closePath();
        }
        return generalPath;
    }

    /**
     * @param p1 点1
     * @param p2 点2
     * @param p1_ 点1对
     * @param p2_ 点2对
     * @return 返回p1-p2与p1_-p2_的交点，近乎平行时返回null
     */
    private static IFPoint2D intersectsPoint(IFPoint2D p1, IFPoint2D p2, IFPoint2D p1_, IFPoint2D p2_) {
        // Alpha is the cross product of the two direction vectors. Example: a line from (10,0) to
        // (10,100) and one from (0,50) to (200,50) give alpha = -20000, aConst = -10000 and bConst
        // = 1000, so x = 10 and y = 50.
        double alpha = (p2_.getY() - p1_.getY()) * (p2.getX() - p1.getX()) - (p2.getY() - p1.getY())
                * (p2_.getX() - p1_.getX());
        IFPoint2D result;
        // The threshold is absolute and not scaled by segment length: perpendicular segments of
        // length 0.05 give alpha 0.0025 and also return null.
        if (Math.abs(alpha) < LE) {
            result = null;
        } else {
            double aConst = (p2_.getY() - p1_.getY()) * p1_.getX() - (p2_.getX() - p1_.getX()) * p1_.getY();
            double bConst = (p2.getY() - p1.getY()) * p1.getX() - (p2.getX() - p1.getX()) * p1.getY();
            double x = ((p2.getX() - p1.getX()) * aConst - (p2_.getX() - p1_.getX()) * bConst) / (alpha);
            double y = ((p2.getY() - p1.getY()) * aConst - (p2_.getY() - p1_.getY()) * bConst) / (alpha);
            result = new IFPoint2D(x, y);
        }
        return result;
    }

    /**
     * 判断是否是在内部
     */
    private boolean isInner() {
        // True once cos(elevation) falls to sqrt(1 + r²) - r, where r = focus / (2R). Example:
        // focus 200 and R 60 give r ≈ 1.667 and a limit ≈ 0.277, so the test holds from an
        // elevation of about 74 degrees.
        int elevation = projection.getElevation();
        int focus = projection.getFocus();
        double ratio = focus / (2.0f * this.R); // 焦点到2半径的比率
        double limit = Math.sqrt(1.0 + ratio * ratio) - ratio;
        return Math.cos(Math.toRadians(elevation)) <= limit;
    }

    /**
     * 判断一个点是否落在圆柱体的前面部分。
     *
     * @param angle 对应角度值
     * @return 当在前面返回true,当在后面则返回false.
     */
    private boolean isAngleAtFront(double angle) {
        // With s ≈ 0.0866, angle 270 gives sin = -1 and is in front, while 0 and 180 give sin = 0
        // and are in back; only the lower arc between 180 - theta and 360 + theta counts as front.
        return Math.sin(Math.toRadians(angle)) < - get_sin_theta();
    }

	/**
	 * 判断一个点是否落在圆柱体的后面部分
	 *
	 * @param angle 对应角度值
	 * @return 当在后面返回true,当在前面则返回false.
	 */
    private boolean isAngleAtBack(double angle) {
        // The exact complement of isAngleAtFront, so the boundary angles themselves count as back.
        return !isAngleAtFront(angle);
    }

    /**
     * 获得用于区分圆柱体前后部分的正弦值
     *
     * @return 前后分界角度正弦值的相反数
     */
    private double get_sin_theta() {
        // Computes R * sin²(elevation) / (cos(elevation) * focus). A focus of 0, or an elevation
        // of 90, sends the divisor to zero, and the result is infinite or NaN, which getTheta then
        // turns into NaN.
        double elevation = Math.toRadians(projection.getElevation());
        int focus = projection.getFocus();
        return this.R * Math.pow(Math.sin(elevation), 2) / (Math.cos(elevation) * focus);
    }

    /**
     * 获得圆柱体的顶部中心
     *
     * @return 在圆柱体的顶部的中心点
     */
    public IFPoint2D topCenterPoint(IFPoint2D centerPoint) {
        // The mid-angle of the top arc is found the same way as in getArcPoint, and the result is
        // halfway between that rim point and centerPoint. Example: start 0 and extent 90 use the
        // rim point at 45 degrees.
        IFChartArc2D topArc = top();
        double angle = Math.toRadians(- topArc.getAngleStart() - topArc.getAngleExtent() / 2);
        double x = topArc.getX() + (Math.cos(angle) * HALF + HALF) * topArc.getWidth();
        double y = topArc.getY() + (Math.sin(angle) * HALF + HALF) * topArc.getHeight();
        return new IFPoint2D((centerPoint.getX() + x) / 2.0, (centerPoint.getY() + y) / 2.0);
    }

    /**
     * 点是弧上任意角度的点
     *
     * @param arc 弧
     * @param angle 弧上对应的角度值
     * @return 弧的角度点
     */
    public static IFPoint2D getArcPoint(IFChartArc2D arc, double angle) {
        // Maps an angle onto the arc's frame ellipse, with y growing downward. Example: angle 90
        // gives (x + width/2, y), the top middle of the frame, and angle 270 gives the bottom
        // middle.
        double x = arc.getX() + (Math.cos(Math.toRadians(- angle)) / 2 + HALF) * arc.getWidth();
        double y = arc.getY() + (Math.sin(Math.toRadians(- angle)) / 2 + HALF) * arc.getHeight();
        return new IFPoint2D(x, y);
    }

	/**
	 * 圆柱体的侧面，按侧面角度与90度的距离进行比较，用于决定绘制顺序。
	 * 距离接近时，改用向弧内偏移一度后的角度再比较。
     */
    public static class CylinderSide implements Comparable {
        /**
         * The side compared is the start face when isStart is true, otherwise the end face at
         * start + extent.
         */
        public IFCylinder cylinder;
        public boolean isStart;

        public CylinderSide(IFCylinder cylinder, boolean isStart) {
            this.cylinder = cylinder;
            this.isStart = isStart;
        }

        @Override
        public int compareTo(Object o) {
            // Any argument that is not a CylinderSide makes this cast throw ClassCastException.
            CylinderSide cylinderSide = (CylinderSide) o;
            double angle_this, angle_that;
            if (isStart) {
                angle_this = cylinder.start;
            } else {
                angle_this = cylinder.start + cylinder.extent;
            }
            if (cylinderSide.isStart) {
                angle_that = cylinderSide.cylinder.start;
            } else {
                angle_that = cylinderSide.cylinder.start + cylinderSide.cylinder.extent;
            }
            // Distance from 90 degrees folded into [0, 180]. Example: angle 300 gives 210, folded
            // to 150; angle -100 gives 190, folded to 170.
            double value_this = Math.abs(angle_this - PIE_ANGLE / 2) % ROUND_ANGLE;
            double value_that = Math.abs(angle_that - PIE_ANGLE / 2) % ROUND_ANGLE;
            // 将与90度的距离折算到0~180之间
            if (value_this > PIE_ANGLE) {
                value_this = ROUND_ANGLE - value_this;
            }
            if (value_that > PIE_ANGLE) {
                value_that = ROUND_ANGLE - value_that;
            }
            // On a near tie each angle moves one degree into its own arc. Example: a start face of
            // start 60, extent 40 moves to 61, distance 29; an end face of start 140, extent -20
            // moves from 120 to 121, distance 31; so the first sorts ahead.
            if (Math.abs(value_this - value_that) < FI) {
                if (cylinder.getExtent() != 0.0d) {
                    if (isStart) {
                        angle_this = cylinder.start + cylinder.getExtent() / Math.abs(cylinder.getExtent());
                    } else {
                        angle_this = cylinder.start + cylinder.getExtent() - cylinder.getExtent()
                                / Math.abs(cylinder.getExtent());
                    }
                }
                if (cylinderSide.cylinder.getExtent() != 0.0d) {
                    if (cylinderSide.isStart) {
                        angle_that = cylinderSide.cylinder.start + cylinderSide.cylinder.getExtent()
                                / Math.abs(cylinderSide.cylinder.getExtent());
                    } else {
                        angle_that = cylinderSide.cylinder.start + cylinderSide.cylinder.getExtent()
                                - cylinderSide.cylinder.getExtent() / Math.abs(cylinderSide.cylinder.getExtent());
                    }
                }
                value_this = Math.abs(angle_this - PIE_ANGLE / 2) % ROUND_ANGLE;
                value_that = Math.abs(angle_that - PIE_ANGLE / 2) % ROUND_ANGLE;
                if (value_this > PIE_ANGLE * 1) {
                    value_this = ROUND_ANGLE - value_this;
                }
                if (value_that > PIE_ANGLE * 1) {
                    value_that = ROUND_ANGLE - value_that;
                }
            }
            // A smaller distance from 90 degrees sorts first.
            return value_this < value_that ? -1 : (value_this > value_that ? 1 : 0);
        }
    }

}
