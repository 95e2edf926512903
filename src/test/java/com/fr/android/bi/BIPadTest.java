package com.fr.android.bi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.bi.parameter.ui.IFParaTextView;
import com.fr.android.bi.parameter.ui.widget.core.CoreRangeSeekBar;
import com.fr.android.bi.parameter.widgetattach.IFFormParaTreeAttacher4Pad;
import com.fr.android.bi.ui.IFChartWebView4BI;
import com.fr.android.bi.widget.IFChart4BI;
import com.fr.android.bi.widget.attacher.BIRangeSeekBarFilterWidget;
import com.fr.android.bi.widget.attacher.BITextFilterWidget;
import com.fr.android.stable.IFHelper;
import com.fr.android.start.AppDriver;
import com.fr.android.ui.layout.core.CoreFitLayoutParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.fr.android.bi.BIDashboardTest.findText;
import static com.fr.android.bi.BIDashboardTest.findView;
import static com.fr.android.bi.BIDashboardTest.table;
import static com.fr.android.bi.BIDashboardTest.tableRows;
import static com.fr.android.bi.BIDashboardTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard on a pad: the app registers the pad widget types once per process, so a pad runs
 * in a class of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h720dp-land")
public class BIPadTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void padPlacesTheWidgetsByTheirBounds() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 0);
        View decor = bi.getWindow().getDecorView();
        until(driver, "the table's rows", () -> tableRows(bi).equals(Arrays.asList("East", "North", "West")) && decor.getWidth() > 0);
        // Table (left 0, top 60) and chart (left 480, top 60), each 480 wide: side by side, scaled to the screen.
        CoreFitLayoutParams table = (CoreFitLayoutParams) table(bi).getLayoutParams();
        CoreFitLayoutParams chart = (CoreFitLayoutParams) findView(decor, IFChart4BI.class).getLayoutParams();
        assertEquals(table.getY(), chart.getY());
        assertTrue(chart.getX() >= table.getX() + table.width);
        assertTrue(chart.getX() + chart.width > decor.getWidth() * 9 / 10);
        assertEquals(Arrays.asList("East", "North", "West"), tableRows(bi));
        // On a pad the quick filter is a widget of the dashboard itself.
        assertNotNull(findView(decor, BITextFilterWidget.class));
    }

    @Test
    public void tappingATableValueFiltersTheLinkedChart() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 0);
        // The pad asks for the relation pool, as the phone does, before a tap can link.
        until(driver, "the relation pool, the table's values and the chart", () -> table(bi).getWidgetModel().getRelation().getPoolModel() != null
                && findText(table(bi), "250") != null && findView(bi.getWindow().getDecorView(), IFChartWebView4BI.class) != null);
        IFChartWebView4BI chart = findView(bi.getWindow().getDecorView(), IFChartWebView4BI.class);
        findText(table(bi), "250").performClick();
        assertTrue(driver.waitFor(() -> String.valueOf(shadowOf(chart).getLastEvaluatedJavascript()).startsWith("javascript:refreshData("), 5000));
        String call = shadowOf(chart).getLastEvaluatedJavascript();
        // Only the East rows (Tea 120 + 50, Coffee 80) are left for the chart.
        JSONObject data = new JSONObject(call.substring("javascript:refreshData(".length(), call.length() - 1));
        assertEquals(170, data.getJSONObject("data").getJSONArray("c").getJSONObject(0).getJSONArray("s").getInt(0));
        assertEquals(80, data.getJSONObject("data").getJSONArray("c").getJSONObject(1).getJSONArray("s").getInt(0));
    }

    @Test
    public void filterDashboardShowsItsTitleValuesAndTheSlider() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 2);
        String all = bi.getString(R.string.fr_bi_all);
        assertTrue(driver.waitFor(() -> driver.texts(bi).contains("Sales " + all + " / " + all), 5000));
        // The range slider widget (type 36) is built and takes its bounds from the server.
        BIRangeSeekBarFilterWidget slider = findView(bi.getWindow().getDecorView(), BIRangeSeekBarFilterWidget.class);
        assertNotNull(slider);
        CoreRangeSeekBar bar = findView(slider, CoreRangeSeekBar.class);
        assertTrue(driver.waitFor(() -> bar.getAbsoluteMaxValue() == 150, 5000));
        assertEquals(40, bar.getAbsoluteMinValue(), 0);
    }

    @Test
    public void paraTextCentersItsHintAndDrawsItForANullText() {
        IFParaTextView view = new IFParaTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(400, 60));
        view.setTextCenter(true);
        view.setHint("Pick a region");
        // The empty text's hint starts left of the middle, by half its width.
        assertTrue((Float) drawn(view)[1] < 200);
        view.setText(null);
        assertEquals("Pick a region", drawn(view)[0]);
    }

    @Test
    public void paraTextOfWrapContentWidthShowsItsTextWhole() {
        IFParaTextView view = new IFParaTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 60));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 60);
        view.setText("Region");
        assertEquals("Region", drawn(view)[0]);
    }

    @Test
    public void paraTextOfWrapContentHeightCutsItsTextToThePaddedArea() {
        IFParaTextView view = new IFParaTextView(RuntimeEnvironment.getApplication());
        Paint paint = new Paint();
        paint.setTextSize(IFHelper.dip2px(view.getContext(), 17));
        view.setLayoutParams(new ViewGroup.LayoutParams((int) paint.measureText("Region") + 10, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(20, 0, 20, 0);
        view.setText("Region");
        assertTrue(String.valueOf(drawn(view)[0]).endsWith("..."));
    }

    @Test
    public void disablingATreeFilterDisablesItsEditorRow() {
        IFFormParaTreeAttacher4Pad tree = new IFFormParaTreeAttacher4Pad(RuntimeEnvironment.getApplication());
        tree.setLayoutParams(new ViewGroup.LayoutParams(400, 60));
        tree.setEnabled(false);
        assertFalse(tree.getChildAt(0).isEnabled());
        assertEquals(0.3f, tree.getChildAt(0).getAlpha(), 0);
    }

    @Test
    public void realTimeDashboardLetsItsSqlParameterFilterGoAsOnThePhone() throws Exception {
        // The pad tells its panel that the dashboard is real time, so the filter of an SQL parameter
        // (region = East) does not narrow the table without a direct connection.
        Activity bi = BIDashboardTest.openDashboard(driver, 3);
        assertTrue(driver.waitFor(() -> table(bi) != null && tableRows(bi).equals(Arrays.asList("East", "West", "North")), 8000));
    }

    /** Draws the view and gives the text it drew and where it started. */
    private static Object[] drawn(View view) {
        Object[] text = new Object[2];
        view.draw(new Canvas() {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                text[0] = s;
                text[1] = x;
            }
        });
        return text;
    }
}
