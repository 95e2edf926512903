package com.fr.android.chart.base;

import android.graphics.Color;
import android.graphics.Path;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFRoundChartRect;

import java.util.List;

/**
 * Colour and geometry helpers of the chart styles.
 */
public class IFBaseChartUtils {

    /**
     * The factor of a plain brighter() call: each channel is divided by it.
     */
    private static final double BRIGHT_FACTOR = 0.7;

    /**
     * How much a chosen (highlighted) element is brightened.
     */
    private static final double CHOSEN_FACTOR = 0.8;

    /**
     * Smoothness of curved lines: the share of the neighbour distance used for the control points.
     */
    private static final float CURVE_SMOOTH = 1 / 6f;

    private IFBaseChartUtils() {
    }

    /**
     * Red, green and blue of the colour, each 0 to 255.
     */
    public static float[] getColor3Float(int color) {
        return new float[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    public static int brighter(int color) {
        return brighterWithFactor(color, BRIGHT_FACTOR);
    }

    /**
     * Divides each channel by factor (below 1 brightens). Channels at 0 are lifted to a small
     * grey first, so black also becomes lighter. Alpha is kept.
     */
    public static int brighterWithFactor(int color, double factor) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int min = (int) (1.0 / (1.0 - factor));
        if (r == 0 && g == 0 && b == 0) {
            return Color.argb(Color.alpha(color), min, min, min);
        }
        if (r > 0 && r < min) {
            r = min;
        }
        if (g > 0 && g < min) {
            g = min;
        }
        if (b > 0 && b < min) {
            b = min;
        }
        return Color.argb(Color.alpha(color),
                Math.min((int) (r / factor), 255),
                Math.min((int) (g / factor), 255),
                Math.min((int) (b / factor), 255));
    }

    /**
     * Shifts the colour in HSB: hue by dh (a fraction of the full circle), saturation by ds and
     * brightness by db, each kept within 0 to 1. Alpha is kept.
     */
    public static int getColorFromBaseColor(int color, double dh, double ds, double db) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float h = (float) ((hsv[0] + dh * 360) % 360);
        if (h < 0) {
            h += 360;
        }
        hsv[0] = h;
        hsv[1] = clamp01(hsv[1] + ds);
        hsv[2] = clamp01(hsv[2] + db);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Top colour of a shaded fill: the colour itself at the given opacity (0 to 1).
     */
    public static int getShadeStartColor(int color, float alpha) {
        return Color.argb((int) (255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Bottom colour of a shaded fill: the colour made brighter, at the given opacity (0 to 1).
     */
    public static int getShadeEndColor(int color, float alpha) {
        int end = brighter(color);
        return Color.argb((int) (255 * alpha), Color.red(end), Color.green(end), Color.blue(end));
    }

    /**
     * Colour of a chosen element: brightened a little.
     */
    public static int getChosenColor(int color) {
        return brighterWithFactor(color, CHOSEN_FACTOR);
    }

    /**
     * Opaque colour from hue (degrees, 0 to 360), saturation and brightness (0 to 1).
     */
    public static int getHSBColor(float hue, float saturation, float brightness) {
        return Color.HSVToColor(new float[]{hue, saturation, brightness});
    }

    /**
     * Colour of series m out of size, linearly between start and end.
     */
    public static int getSeriesColor(int start, int end, int m, int size) {
        float t = size <= 1 ? 0 : (float) m / (size - 1);
        return Color.argb(
                mix(Color.alpha(start), Color.alpha(end), t),
                mix(Color.red(start), Color.red(end), t),
                mix(Color.green(start), Color.green(end), t),
                mix(Color.blue(start), Color.blue(end), t));
    }

    public static Path getBoundsWithoutTop(IFChartRect rect) {
        return fourCorners(false, left(rect), top(rect), left(rect), bottom(rect), right(rect), bottom(rect), right(rect), top(rect));
    }

    public static Path getBoundsWithoutBottom(IFChartRect rect) {
        return fourCorners(false, left(rect), bottom(rect), left(rect), top(rect), right(rect), top(rect), right(rect), bottom(rect));
    }

    public static Path getBoundsWithoutLeft(IFChartRect rect) {
        return fourCorners(false, left(rect), top(rect), right(rect), top(rect), right(rect), bottom(rect), left(rect), bottom(rect));
    }

    public static Path getBoundsWithoutRight(IFChartRect rect) {
        return fourCorners(false, right(rect), top(rect), left(rect), top(rect), left(rect), bottom(rect), right(rect), bottom(rect));
    }

    public static Path getBoundsTopAndBottom(IFChartRect rect) {
        return fourCorners(true, left(rect), top(rect), right(rect), top(rect), left(rect), bottom(rect), right(rect), bottom(rect));
    }

    public static Path getBoundsLeftAndRight(IFChartRect rect) {
        return fourCorners(true, left(rect), top(rect), left(rect), bottom(rect), right(rect), top(rect), right(rect), bottom(rect));
    }

    /**
     * With a round border the rectangle becomes a rounded one; otherwise it is returned as is.
     */
    public static IFChartRect rectangle2RoundRectangle(IFChartRect rect, boolean isRound) {
        if (rect == null || !isRound || rect instanceof IFRoundChartRect) {
            return rect;
        }
        return new IFRoundChartRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds the polyline held in curvePath to path as a smooth curve (cubic segments through
     * every vertex). path must already stand at the first vertex.
     */
    public static void curveTo(IFChartGeneralPath path, IFChartGeneralPath curvePath) {
        List<float[]> points = curvePath.getPoints();
        int size = points.size();
        if (size < 2) {
            return;
        }
        for (int i = 0; i < size - 1; i++) {
            float[] p0 = points.get(Math.max(i - 1, 0));
            float[] p1 = points.get(i);
            float[] p2 = points.get(i + 1);
            float[] p3 = points.get(Math.min(i + 2, size - 1));
            float c1x = p1[0] + (p2[0] - p0[0]) * CURVE_SMOOTH;
            float c1y = p1[1] + (p2[1] - p0[1]) * CURVE_SMOOTH;
            float c2x = p2[0] - (p3[0] - p1[0]) * CURVE_SMOOTH;
            float c2y = p2[1] - (p3[1] - p1[1]) * CURVE_SMOOTH;
            path.cubicTo(c1x, c1y, c2x, c2y, p2[0], p2[1]);
        }
    }

    /**
     * Angle in degrees, counter-clockwise on screen, from vector (x0, y0) to vector (x1, y1).
     */
    public static double getRotateAngle(double x0, double y0, double x1, double y1) {
        // Screen y grows downwards, so it is negated to count counter-clockwise.
        double start = Math.atan2(-y0, x0);
        double end = Math.atan2(-y1, x1);
        return Math.toDegrees(end - start);
    }

    private static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    private static float clamp01(double v) {
        return (float) Math.max(0, Math.min(1, v));
    }

    /**
     * Path from corner 1 through corner 2, then on to corner 3 (or, with split, a new line from
     * it) and on to corner 4. xy holds the four corners as x, y pairs.
     */
    private static Path fourCorners(boolean split, float... xy) {
        Path path = new Path();
        path.moveTo(xy[0], xy[1]);
        path.lineTo(xy[2], xy[3]);
        if (split) {
            path.moveTo(xy[4], xy[5]);
        } else {
            path.lineTo(xy[4], xy[5]);
        }
        path.lineTo(xy[6], xy[7]);
        return path;
    }

    private static float left(IFChartRect rect) {
        return (float) rect.getX();
    }

    private static float top(IFChartRect rect) {
        return (float) rect.getY();
    }

    private static float right(IFChartRect rect) {
        return (float) (rect.getX() + rect.getWidth());
    }

    private static float bottom(IFChartRect rect) {
        return (float) (rect.getY() + rect.getHeight());
    }
}
