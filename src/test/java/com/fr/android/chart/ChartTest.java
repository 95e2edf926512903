package com.fr.android.chart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.form.IFZoomActivity;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.plugin.IFGisPlugin;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.script.IFJSJavaScriptInterface;
import com.fr.android.start.AppDriver;
import com.fr.android.ui.IFChart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chart report (entry 501: bar B2, line B4, pie B6, area B8), a report whose chart has no
 * series (502), the chart form (503) and named form chart widgets, drawn and touched as the app
 * does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        System.setProperty("stub.log", "true");
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The report or form last opened. */
    private Activity screen;

    /** Opens the chart report from the main page as the entry list does; its chart glyphs by chart ID. */
    private List<IFChartGlyph> openChartReport() {
        return openEntry("501", "Cells__B2__0", "Cells__B4__0", "Cells__B6__0", "Cells__B8__0");
    }

    /**
     * Opens an entry from the main page; returns its charts once each of chartIDs is laid out and
     * done animating. A row bound again builds its charts anew, so they are looked up on each try.
     */
    private List<IFChartGlyph> openEntry(String entry, String... chartIDs) {
        Activity main = driver.loginToMainPage("demo", "demo");
        IFEntryNode node = IFLocalHistory.findNodeWithID(entry);
        IFFormRouter.toFormPageByNode(main, node);
        screen = driver.next(8000);
        assertNotNull(screen);
        List<IFChartGlyph> charts = new ArrayList<IFChartGlyph>();
        // A chart lays itself out on its first frame and then animates for 800 ms.
        until(() -> {
            drawFrame(screen);
            charts.clear();
            glyphs(screen.getWindow().getDecorView(), charts);
            for (String id : chartIDs) {
                if (byId(charts, id).getWidth() <= 0) {
                    return false;
                }
            }
            return animationsDone(screen.getWindow().getDecorView());
        });
        driver.dump(screen);
        return charts;
    }

    /** The chart chartID now on screen. */
    private IFChartGlyph shown(String chartID) throws Exception {
        return byId(glyphs(screen.getWindow().getDecorView(), new ArrayList<IFChartGlyph>()), chartID);
    }

    /** A form chart widget named name, as the form layout makes it, in an activity of its own. */
    private IFChart openChartWidget(String name, boolean gisPlugin) throws Exception {
        driver.loginToMainPage("demo", "demo");
        if (!gisPlugin) {
            IFPluginManager.remogePlugin(IFGisPlugin.TAG);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject options = new JSONObject().put("type", "chartwidget").put("widgetName", name)
                .put("x", 0).put("y", 0).put("width", 320).put("height", 240);
        IFChart chart = new IFChart(host, null, null, options, "chart-test", 501, false);
        FrameLayout root = new FrameLayout(host);
        root.addView(chart, new FrameLayout.LayoutParams(320, 240));
        host.setContentView(root);
        until(() -> (!glyphs(chart, new ArrayList<IFChartGlyph>()).isEmpty()
                && glyphs(chart, new ArrayList<IFChartGlyph>()).get(0).getWidth() > 0)
                || (!find(chart, IFChartWebView.class, new ArrayList<IFChartWebView>()).isEmpty()
                && shadowOf(find(chart, IFChartWebView.class, new ArrayList<IFChartWebView>()).get(0)).getLastLoadDataWithBaseURL() != null));
        drawFrame(host);
        until(() -> animationsDone(chart));
        return chart;
    }

    /** Waits (up to 15 s) until the condition holds; a condition that throws does not hold yet. */
    private void until(AppDriver.Condition condition) {
        driver.until("the condition", 15000, condition);
    }

    /** True when no chart glyph under view has an animator in flight. */
    private static boolean animationsDone(View view) throws Exception {
        Field animators = IFChartGlyph.class.getDeclaredField("animationMananger");
        animators.setAccessible(true);
        for (IFChartGlyph glyph : glyphs(view, new ArrayList<IFChartGlyph>())) {
            if (!((List<?>) animators.get(glyph)).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Draws the screen once, as the display does on each frame. */
    private static void drawFrame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    static <T> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    static List<IFChartGlyph> glyphs(View view, List<IFChartGlyph> out) {
        return find(view, IFChartGlyph.class, out);
    }

    private static IFChartGlyph byId(List<IFChartGlyph> glyphs, String chartID) throws Exception {
        Field id = IFChartGlyph.class.getDeclaredField("chartID");
        id.setAccessible(true);
        for (IFChartGlyph glyph : glyphs) {
            if (chartID.equals(id.get(glyph))) {
                return glyph;
            }
        }
        throw new AssertionError("no chart " + chartID + " on screen");
    }

    private void tap(View view, double x, double y) {
        tap(view, x, y, 0);
    }

    private void tap(View view, double x, double y, long later) {
        long t = SystemClock.uptimeMillis() + later;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) x, (float) y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) x, (float) y, 0));
    }

    private int requests(String key) {
        Object n = driver.server.store().submitted.get(key);
        return n == null ? 0 : (Integer) n;
    }

    @Test
    public void reportChartCellsDrawTheirPlots() throws Exception {
        List<IFChartGlyph> glyphs = openChartReport();
        IFPlotGlyph bar = byId(glyphs, "Cells__B2__0").getPlotGlyph();
        assertEquals("IFBar2DPlotGlyph", bar.getClass().getSimpleName());
        assertEquals(2, bar.getSeriesSize());
        assertEquals(4, bar.getSeries(1).getDataPointCount());
        assertNotNull(bar.getSeries(0).getDataPoint(2).getShape());
        IFPlotGlyph line = byId(glyphs, "Cells__B4__0").getPlotGlyph();
        assertEquals("IFLinePlotGlyph", line.getClass().getSimpleName());
        assertEquals(2, line.getSeriesSize());
        // The 3D area is filled below its top edge in the colour of its first series.
        IFChartGlyph areaChart = byId(glyphs, "Cells__B8__0");
        IFPlotGlyph area = areaChart.getPlotGlyph();
        IFChartRect south = area.getSeries(0).getDataPoint(1).getShape().getBounds2D();
        Bitmap bitmap = Bitmap.createBitmap(areaChart.getWidth(), areaChart.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(bitmap), new Paint());
        assertEquals(0xFF5B9BD5, bitmap.getPixel((int) south.getCenterX(), (int) south.getCenterY() + 10));
        // The pie draws its slices: the first series' slice is centred at 12 o'clock.
        IFChartGlyph pieChart = byId(glyphs, "Cells__B6__0");
        IFPlotGlyph pie = pieChart.getPlotGlyph();
        assertEquals("IFDonut2DPlotGlyph", pie.getClass().getSimpleName());
        IFChartRect plot = pie.getBounds();
        bitmap = Bitmap.createBitmap(pieChart.getWidth(), pieChart.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap), new Paint());
        assertEquals(0xFF5B9BD5, bitmap.getPixel((int) plot.getCenterX(), (int) (plot.getCenterY() - plot.getHeight() / 3)));
    }

    @Test
    public void tapOnBarShowsTipAndRefreshesLinkedLineChart() throws Exception {
        List<IFChartGlyph> glyphs = openChartReport();
        IFChartGlyph bar = byId(glyphs, "Cells__B2__0");
        IFChartRect east = bar.getPlotGlyph().getSeries(0).getDataPoint(2).getShape().getBounds2D();
        tap(bar, east.getCenterX(), east.getCenterY());
        // The tip shows at once and hides 3 s after the finger lifts.
        assertTrue(bar.getPlotGlyph().isShowDataClickButtonView());
        assertNotNull(bar.getPlotGlyph().getDataTip());
        // The server's values for REGION=East: 30*4/3 = 40 for the first point of "Online".
        until(() -> requests("chart:chartlink:Cells__B4__0") >= 1
                && Math.abs(shown("Cells__B4__0").getPlotGlyph().getSeries(0).getDataPoint(0).getValue() - 40) <= 0.001);
    }

    @Test
    public void reportChartWithNoSeriesShows() throws Exception {
        IFChartGlyph empty = byId(openEntry("502", "Cells__C2__0"), "Cells__C2__0");
        assertEquals(0, empty.getPlotGlyph().getSeriesSize());
        assertFalse(screen.isFinishing());
    }

    /**
     * Form 503: the bars of LINKCHART link to the widget TARGETCHART; EMPTYCHART has no series and
     * refreshes itself every two seconds.
     */
    private void openChartForm() {
        openEntry("503", "LINKCHART__0", "TARGETCHART__0", "EMPTYCHART__0");
    }

    @Test
    public void formChartWithNoSeriesRefreshes() throws Exception {
        openChartForm();
        IFPlotGlyph before = shown("EMPTYCHART__0").getPlotGlyph();
        until(() -> {
            drawFrame(screen);
            return requests("chart:chartauto:EMPTYCHART__0") >= 1 && shown("EMPTYCHART__0").getPlotGlyph() != before;
        });
        assertEquals(0, shown("EMPTYCHART__0").getPlotGlyph().getSeriesSize());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void formChartLinkRefreshesOnlyItsTarget() throws Exception {
        openChartForm();
        IFChartGlyph bar = shown("LINKCHART__0");
        IFChartRect east = bar.getPlotGlyph().getSeries(0).getDataPoint(2).getShape().getBounds2D();
        tap(bar, east.getCenterX(), east.getCenterY());
        until(() -> Math.abs(shown("TARGETCHART__0").getPlotGlyph().getSeries(0).getDataPoint(0).getValue() - 40) <= 0.001);
        assertEquals(0, requests("chart:chartlink:LINKCHART__0") + requests("chart:chartlink:EMPTYCHART__0"));
    }

    @Test
    public void legendTapHidesItsSeries() throws Exception {
        IFChartGlyph bar = byId(openChartReport(), "Cells__B2__0");
        IFLegendItem item = bar.getLegendGlyph().getItems()[1];
        Field field = IFLegendItem.class.getDeclaredField("bounds");
        field.setAccessible(true);
        IFChartRect bounds = (IFChartRect) field.get(item);
        tap(bar, bounds.getCenterX(), bounds.getCenterY());
        until(() -> !IFChartPaintStateType.isDraw(bar.getPlotGlyph().getSeries(1).getPaintState())
                && IFChartPaintStateType.isDraw(bar.getPlotGlyph().getSeries(0).getPaintState()));
        assertFalse(IFChartPaintStateType.isDraw(bar.getPlotGlyph().getSeries(1).getPaintState()));
        assertTrue(IFChartPaintStateType.isDraw(bar.getPlotGlyph().getSeries(0).getPaintState()));
    }

    @Test
    public void lineChartRefreshesItselfEveryFiveSeconds() throws Exception {
        openChartReport();
        until(() -> requests("chart:chartauto:Cells__B4__0") >= 1);
        assertTrue(requests("chart:chartauto:Cells__B4__0") >= 1);
    }

    @Test
    public void doubleTapOnWidgetChartOpensZoomPage() throws Exception {
        IFChart widget = openChartWidget("SalesChart", true);
        IFChartGlyph chart = glyphs(widget, new ArrayList<IFChartGlyph>()).get(0);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops the screens of the login
        }
        tap(chart, 100, 100);
        tap(chart, 100, 100, 150);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent zoom = shadowOf(app).getNextStartedActivity();
        assertNotNull(zoom);
        assertEquals(IFZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("SalesChart", zoom.getStringExtra("widgetName"));
    }

    @Test
    public void widgetOfWebChartsAttachesOnlyTheSelectedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IFChartPainter painter = new IFChartPainter(app, null, null, new JSONObject().put("widgetName", "H5Pair"), "pair", null, 501);
        // Two web charts of one widget; the second one's load answers first.
        for (int i : new int[]{1, 0}) {
            JSONObject data = new JSONObject().put("chartID", "H5Pair__" + i).put("wrapperName", "VanChartWrapper");
            painter.addChartGlyph2Painter(app, null, null, data, "pair", "H5Pair", 0, 0, 320, 240, 2, i);
        }
        IFChartWebViewManager.releaseSession("pair");
        IFBaseChartGlyph second = painter.charts.get(0).get();
        assertEquals(1, painter.getChildCount());
        assertTrue(painter.getChildAt(0) != second);
        painter.showChartGlyphByIndex(1);
        assertTrue(painter.getChildAt(0) == second);
    }

    @Test
    public void h5WidgetChartLoadsTemplateThroughItsBridge() throws Exception {
        IFChart widget = openChartWidget("H5Sales", false);
        IFChartWebView web = find(widget, IFChartWebView.class, new ArrayList<IFChartWebView>()).get(0);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("MyContent.loadOptions()"));
        IFJSJavaScriptInterface bridge = (IFJSJavaScriptInterface) shadow.getJavascriptInterface("MyContent");
        // What the page does when it is ready: the chart options come back through show().
        bridge.loadOptions();
        until(() -> shadow.getLastEvaluatedJavascript() != null
                && shadow.getLastEvaluatedJavascript().startsWith("javascript:show({")
                && shadow.getLastEvaluatedJavascript().contains("Sales by region (H5)"));
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("javascript:show({"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("Sales by region (H5)"));
        // The second chart of the widget is a GIS map; without the GIS plugin it is the empty map,
        // whichever of the two charts loaded first.
        IFChartPainter painter = find(widget, IFChartPainter.class, new ArrayList<IFChartPainter>()).get(0);
        painter.showChartGlyphByIndex(1);
        assertEquals(1, find(painter, IFEmptyGisMap.class, new ArrayList<IFEmptyGisMap>()).size());
        assertTrue(find(painter, IFChartWebView.class, new ArrayList<IFChartWebView>()).isEmpty());
    }
}
