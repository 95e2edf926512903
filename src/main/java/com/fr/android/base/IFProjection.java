/*
 * Maps 3D chart coordinates to 2D points and shapes using one of three projections, chosen by
 * mode. Every public calculation first calls calculateSINCOS, which caches the sine and cosine of
 * the elevation and of the negated rotation. The cache holds until setElevation or setRotation
 * marks it stale through need_cal. Focus and mode are read directly on each call, so changing them
 * needs no recalculation.
 */
package com.fr.android.base;

import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartArc2D;

import org.json.JSONObject;

public class IFProjection {

    /** 正投影 */
    public static final byte ORTHO = 0;
    /** 透视投影 */
    public static final byte PERSPECTIVE = 1;
    /** 正轴测 */
    public static final byte RIGHT_ANGLE = 2;

    /**
     * 投影模式
     */
    private byte mode = RIGHT_ANGLE;

    /** 仰角alpha */
    private int elevation = 15;
    /** 方向角beta */
    private int rotation = 20;

    /** 透视投影中，眼睛距离屏幕的距离 */
    private int focus = 800;

    /**
     * True while the four cached trigonometric values are out of date with elevation and rotation.
     */
    private boolean need_cal = true;
    private double sin_theta_alpha;
    private double cos_theta_alpha;
    private double sin_theta_beta;
    private double cos_theta_beta;

    public IFProjection(){
    }

    /**
     * Missing keys read as 0 or false, so an absent "mode" gives ORTHO. The cached values are
     * always computed from elevation and rotation on first use. Rotation
     * always keeps its default of 20.
     */
    public IFProjection(JSONObject item){
        if(item != null){
            elevation = item.optInt("elevation");
            focus = item.optInt("focus");
            need_cal = true;
            mode = (byte) item.optInt("mode");
            sin_theta_alpha = item.optInt("sin_theta_alpha");
        }
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        if(!need_cal) {
            need_cal = true;
        }
    }

    public int getElevation() {
        return elevation;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
        if(!need_cal) {
            need_cal = true;
        }
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * Unknown mode values return x and y unchanged and ignore z.
     */
    public IFPoint2D projectee(double x,double y,double z){
        calculateSINCOS();
        return mode == ORTHO ? ortho_projectee(x, y, z) :
                mode == PERSPECTIVE ? perspective_projectee(x, y, z) :
                        mode == RIGHT_ANGLE ? right_angle_projectee(x, y, z) : new IFPoint2D(x,y);
    }

    /**
     * For ORTHO this solves the orthographic x formula for the model x at depth rz, and for
     * RIGHT_ANGLE it undoes the half-depth shift; any other mode returns rx. At a rotation of 90
     * the ORTHO divisor cos is 0, so the result is infinite or NaN.
     */
    public double projecteeRX(double rx, double ry, double rz) {
        calculateSINCOS();
        double x = rx;
        if (mode == ORTHO) {
            x = (rx - sin_theta_beta * rz) / cos_theta_beta;
        }
        else if (mode == PERSPECTIVE) {
            x = ((focus + sin_theta_alpha * ry - cos_theta_alpha * cos_theta_beta) * rx - sin_theta_beta * rz * focus) /
                    (cos_theta_beta * focus - cos_theta_alpha * rx * sin_theta_beta);
        }
        else if (mode == RIGHT_ANGLE) {
            x = rx - sin_theta_beta * rz * 0.5;
        }
        return x;
    }

    /**
     * Counterpart for y. Under RIGHT_ANGLE it subtracts the same half-depth shift that
     * right_angle_projectee adds.
     */
    public double projecteeRY(double rx, double ry, double rz) {
        calculateSINCOS();
        double y = ry;
        if (mode == ORTHO) {
            y = (sin_theta_alpha * rx * sin_theta_beta + ry - sin_theta_alpha * rz * cos_theta_beta) / cos_theta_alpha;
        }
        else if (mode == PERSPECTIVE) {
            y = (rx * ry * cos_theta_alpha * sin_theta_beta + focus * ry -
                    rz * ry * cos_theta_alpha * cos_theta_beta +
                    sin_theta_alpha * rx * focus -
                    sin_theta_alpha * rz * cos_theta_beta * focus) /
                    (focus * cos_theta_alpha - sin_theta_alpha * ry);
        }
        else if (mode == RIGHT_ANGLE) {
            y = ry - sin_theta_alpha * rz * 0.5;
        }
        return y;
    }

    /**
     * The circle of radius r is squashed vertically by the sine of the elevation into an ellipse,
     * scaled by focus over depth plus focus, and its angles are shifted by rotation. Example with
     * the defaults (focus 800, elevation 15), deep 0 and r 100: the scale is 1 and the box has x
     * -100, y about -25.9, width 200 and height about 51.8.
     */
    public IFChartArc2D projecteeArc(double deep,double r, double startAngle, double extentAngle) {
        calculateSINCOS();
        double temp = focus / (sin_theta_alpha * deep + focus);
        return new IFChartArc2D(
                -r * temp,
                -r * temp * sin_theta_alpha + cos_theta_alpha * deep * temp,
                2 * r * temp,
                2 * r * temp * sin_theta_alpha,
                rotation + startAngle,
                rotation + startAngle + extentAngle, true);
    }

    /**
     * Divides by the elevation sine to stretch the depth. When the sine is below 0.01, which
     * includes zero or negative elevation, it returns deep doubled instead, avoiding a huge or
     * sign-flipped result. Example at elevation 15 with deep 10: 20 / 0.2588 is 77.27, truncated
     * to 77.
     */
    public int projecteeDeep(int deep){
        calculateSINCOS();
        return sin_theta_alpha < 0.01 ? deep * 2 : (int)(deep * 2 / sin_theta_alpha);
    }

    private void calculateSINCOS(){
        if(need_cal) {
            sin_theta_alpha = Math.sin(Math.toRadians(elevation));
            cos_theta_alpha = Math.cos(Math.toRadians(elevation));
            sin_theta_beta = Math.sin(Math.toRadians(-rotation));
            cos_theta_beta = Math.cos(Math.toRadians(-rotation));
            need_cal = false;
        }
    }

    private IFPoint2D perspective_projectee(double original_x, double original_y, double original_z) {
        double x1 = cos_theta_beta * original_x + sin_theta_beta * original_z;
        double y1 = (-original_x * sin_theta_alpha * sin_theta_beta + cos_theta_alpha * original_y + sin_theta_alpha * original_z * cos_theta_beta);

        // The scale falls as the point's transformed depth grows, so points further back move
        // toward the origin; a denominator of 0 gives an infinite scale.
        double d2 = focus / (cos_theta_alpha * sin_theta_beta * original_x + sin_theta_alpha * original_y - cos_theta_alpha * cos_theta_beta * original_z + focus);

        return new IFPoint2D((float)(x1 * d2), (float)(y1 * d2));
    }

    private IFPoint2D ortho_projectee(double original_x, double original_y, double original_z) {
        double x1 = cos_theta_beta * original_x + sin_theta_beta * original_z;
        double y1 = (-original_x * sin_theta_alpha * sin_theta_beta + cos_theta_alpha * original_y + sin_theta_alpha * original_z * cos_theta_beta);
        return new IFPoint2D((float)x1, (float)y1);
    }

    /**
     * Oblique view: z shifts the point by half its length along the sines of the two angles.
     * Example with the defaults: (0, 0, 100) becomes about (-17.1, 12.9).
     */
    private IFPoint2D right_angle_projectee(double original_x, double original_y, double original_z) {
        double x_d = original_x + sin_theta_beta * original_z * 0.5;
        double y_d = original_y + sin_theta_alpha * original_z * 0.5;
        return new IFPoint2D((float)x_d, (float)y_d);
    }
}
