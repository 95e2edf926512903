package com.fr.android.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.core.IFBarHorizontalHighLightStyle;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.legend.marker.IFPlusSignMarker;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the chart jobs rest on: value axis ranges, donut angles, and which bar a tap picks.
 * Charts are built from the chart JSON of the chart report, as the painter builds a cell's chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRulesTest {

    @Before
    public void setUp() {
        // What the app's first screen does: chart fonts are sized for this context's screen.
        IFContextManager.registerDeviceContext(RuntimeEnvironment.getApplication());
    }

    /** The chart of a report cell, laid out in a 300x200 cell at the top-left corner. */
    private static IFChartGlyph chart(String chartID) throws Exception {
        return chart(chartID, 1);
    }

    /** The same, from a report shown at the given scale. */
    private static IFChartGlyph chart(String chartID, double scale) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data/docs/charts/" + chartID + ".json")), StandardCharsets.UTF_8);
        IFChartGlyph glyph = new IFChartGlyph(RuntimeEnvironment.getApplication(), null, null, new JSONObject(text), scale, scale, "s", "");
        glyph.initDimension(0, 0, 300, 200);
        glyph.refreshLayoutAndChangeAxis();
        return glyph;
    }

    private static void assertRange(double min, double max, double tick, double dataMin, double dataMax) {
        IFValueAxisGlyph axis = new IFValueAxisGlyph(IFPosition.LEFT);
        axis.initMinMaxValue(dataMin, dataMax);
        assertEquals(min, axis.getMinValue(), 1e-9);
        assertEquals(max, axis.getMaxValue(), 1e-9);
        assertEquals(tick, axis.getMainUnit(), 1e-9);
    }

    @Test
    public void valueAxisRoundsItsRangeToWholeTicksAroundZero() {
        assertRange(0, 50, 10, 3, 47);
        assertRange(-20, 40, 10, -12, 38);
        assertRange(0, 1, 0.2, 0.3, 0.9);
        assertRange(0, 150, 50, 60, 150);
    }

    @Test
    public void plusSignMarkerCrossesAtItsCentre() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        IFPlusSignMarker marker = new IFPlusSignMarker();
        marker.setBackground(IFColorBackground.getInstance(Color.RED));
        marker.paint(new Canvas(bitmap), new Paint(), 20, 20);
        // Size 5: arms from 15 to 25 through (20, 20), nothing along the bottom end.
        assertTrue(Color.alpha(bitmap.getPixel(16, 20)) > 0);
        assertTrue(Color.alpha(bitmap.getPixel(24, 20)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(16, 25)));
    }

    @Test
    public void horizontalHighlightBarGlowsBesideItsBarAndKeepsItsRect() {
        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        IFChartRect bar = new IFChartRect(100, 20, 60, 30);
        // Painted as the plot holds it, through the base type's paintStyle(Canvas, Paint).
        IFChartStyle style = new IFBarHorizontalHighLightStyle(Color.BLUE, bar, true, false);
        style.paintStyle(new Canvas(bitmap), new Paint());
        // The glow sits 6 left of the bar, not at the canvas's left edge.
        assertTrue(Color.alpha(bitmap.getPixel(97, 35)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(20, 35)));
        assertEquals(100, bar.getX(), 0);
    }

    @Test
    public void arcPointsLieOnTheDrawnArc() {
        // A quarter from 0 (right) to 90 (top) degrees, drawn around (50, 50) with radius 40.
        IFChartArc2D arc = new IFChartArc2D(50f, 50f, 40f, 0f, 90f, true);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        arc.paint(new Canvas(bitmap), paint);
        assertEquals(90, arc.getStartPoint().getX(), 1e-3);
        IFPoint2D middle = arc.getMiddlePoint();
        assertEquals(Color.RED, bitmap.getPixel((int) (50 + middle.getX()) / 2, (int) (50 + middle.getY()) / 2));
    }

    /** Each whole degree of a circle inside the ring lies in exactly one shown slice. */
    private static void assertEachDegreeInOneSlice(IFPlotGlyph pie) {
        IFChartRect plot = pie.getBounds();
        double radius = Math.min(plot.getWidth(), plot.getHeight()) / 4;
        for (int degree = 0; degree < 360; degree++) {
            // Half a degree in, so that no sample lies on a slice edge.
            double angle = Math.toRadians(degree + 0.5);
            IFPoint2D point = new IFPoint2D(plot.getCenterX() + Math.cos(angle) * radius,
                    plot.getCenterY() + Math.sin(angle) * radius);
            int holders = 0;
            for (int s = 0; s < pie.getSeriesSize(); s++) {
                IFShape shape = pie.getSeries(s).getDataPoint(0).getShape();
                if (IFChartPaintStateType.isDraw(pie.getSeries(s).getPaintState()) && shape.isContains(point)) {
                    holders++;
                }
            }
            assertEquals("slices at " + degree + " degrees", 1, holders);
        }
    }

    @Test
    public void pieSlicesShareTheWholeCircleAlsoWithASeriesHidden() throws Exception {
        IFChartGlyph glyph = chart("Cells__B6__0");
        IFPlotGlyph pie = glyph.getPlotGlyph();
        assertEachDegreeInOneSlice(pie);
        // What a legend tap leaves: the series takes no angle, the others close the gap.
        pie.getSeries(1).setPaintState(IFChartPaintStateType.DISAPPEAR);
        glyph.refreshLayoutAndChangeAxis();
        assertEachDegreeInOneSlice(pie);
    }

    @Test
    public void restoreKeepsTheFontSizesOfAScaledReport() throws Exception {
        IFChartGlyph glyph = chart("Cells__B2__0", 2);
        // The title font is scaled once, by the report's scale, however often the chart is restored.
        float shown = glyph.getTitleGlyph().getTextAttr().getFont().getSize();
        glyph.restore();
        glyph.restore();
        assertEquals(shown, glyph.getTitleGlyph().getTextAttr().getFont().getSize(), 0);
    }

    private static void tap(IFChartGlyph glyph, double x, double y) {
        long t = SystemClock.uptimeMillis();
        glyph.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) x, (float) y, 0));
        glyph.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) x, (float) y, 0));
    }

    @Test
    public void barTapPicksTheBarUnderTheFinger() throws Exception {
        IFChartGlyph glyph = chart("Cells__B2__0");
        IFPlotGlyph bars = glyph.getPlotGlyph();
        IFChartRect east2024 = bars.getSeries(1).getDataPoint(2).getShape().getBounds2D();
        tap(glyph, east2024.getCenterX(), east2024.getCenterY());
        assertEquals(1, bars.getDataTip().getSeriesNum());
        assertEquals(2, bars.getDataTip().getCategoryNum());
        // The bar beside it in the same category, tapped near its inner corner.
        IFChartRect east2023 = bars.getSeries(0).getDataPoint(2).getShape().getBounds2D();
        tap(glyph, east2023.getX() + east2023.getWidth() - 1, east2023.getY() + east2023.getHeight() - 1);
        assertEquals(0, bars.getDataTip().getSeriesNum());
        assertEquals(2, bars.getDataTip().getCategoryNum());
    }
}
