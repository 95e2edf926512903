/*
 * Robolectric tests that drive the whole app against a stub server started by AppDriver in setUp
 * and stopped in tearDown. Most tests log in as demo, open a dashboard of the BI folder the way a
 * tap on the main page does, then find views by walking the window's view tree and act on them as
 * a finger would. Loading is asynchronous, so each step waits through until or driver.waitFor
 * before it asserts. The static helpers are shared, so other tests can open dashboards and read
 * the group table in the same way.
 */
package com.fr.android.bi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fr.android.bi.contents.IFBISortActivity;
import com.fr.android.bi.contents.IFReportSettingUI;
import com.fr.android.bi.parameter.ui.IFParameterList4BI;
import com.fr.android.bi.ui.IFBIDrillView;
import com.fr.android.bi.ui.IFChartWebView4BI;
import com.fr.android.bi.ui.IFReportToolbar;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.bi.widget.BICrossTable;
import com.fr.android.bi.widget.BIDetailTable;
import com.fr.android.bi.widget.BIGroupTable;
import com.fr.android.bi.widget.BIImageWidget;
import com.fr.android.bi.widget.table.view.IFBITableGrid;
import com.fr.android.bi.widget.IFChart4BI;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.start.AppDriver;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The BI dashboard jobs from the main page: open and show the widgets, the group table, a quick
 * filter, drill down and up, the sort screen of the widget settings, the favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class BIDashboardTest {

    /**
     * A new driver for each test, made in setUp; its server field is the stub server whose port
     * and store the tests read.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // startServer returns the driver itself, so the field holds the started one.
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so the stub server never outlives the test that
        // started it.
        driver.stop();
    }

    @Test
    public void opensDashboardWithItsWidgets() throws Exception {
        // Entry 0 of the BI folder, the Regional Sales dashboard.
        Activity bi = openDashboard();
        // The title arrives after the dashboard loads, so the test waits for it; until fails with
        // this label after 10 seconds.
        until(driver, "the dashboard's title and text", () -> driver.texts(bi).containsAll(Arrays.asList("Regional Sales", "Sales of the year by region and city")));
        List<String> texts = driver.texts(bi);
        assertTrue(texts.toString(), texts.contains("Regional Sales"));
        assertTrue(texts.toString(), texts.contains("Sales of the year by region and city"));
        // The group table and the chart are on page 1 of the pager, not on the first page.
        showLinkedPage(bi);
        // tableRows leaves out the summary row, so only the three regions are compared.
        assertEquals(Arrays.asList("East", "North", "West"), tableRows(bi));
        // 570 is the summary of the three region values: 250 + 110 + 210.
        until(driver, "the table's values and the chart", () -> driver.texts(bi).containsAll(Arrays.asList("Sales by Region", "250", "110", "210", "570", "Sales Chart")));
        assertTrue(driver.texts(bi).containsAll(Arrays.asList("Sales by Region", "250", "110", "210", "570", "Sales Chart")));
        // The value columns (column head over the rows) beside the row headers are laid out with their
        // width; the pager counts the server's one page.
        assertTrue(driver.waitFor(() -> ((View) table(bi).findViewById(R.id.fr_bi_table_col_head).getParent()).getWidth() > 0, 3000));
        // The pager shows the current page and the page count; "/1" is the server's single page.
        assertEquals(Arrays.asList("1", "/1"), texts(table(bi).findViewById(R.id.fr_bi_form_title_bar_pager_view)));

        // The chart page asks for its data through the bridge, the app answers with show(data).
        IFChartWebView4BI chart = findView(bi.getWindow().getDecorView(), IFChartWebView4BI.class);
        // The page loaded into the chart's web view calls MyContent.loadOptions(). A Robolectric
        // web view runs no script, so the next line makes that call directly.
        assertTrue(shadowOf(chart).getLastLoadDataWithBaseURL().data.contains("MyContent.loadOptions()"));
        chart.getJSJavaScriptInterface().loadOptions();
        // String.valueOf turns a null last script, before anything is evaluated, into "null", so
        // the wait does not throw.
        until(driver, "show(data)", () -> String.valueOf(shadowOf(chart).getLastEvaluatedJavascript()).startsWith("javascript:show("));
        String call = shadowOf(chart).getLastEvaluatedJavascript();
        assertTrue(call, call.startsWith("javascript:show("));
        // Cuts off the "javascript:show(" prefix and the closing parenthesis to parse the single
        // argument as JSON.
        JSONObject data = new JSONObject(call.substring("javascript:show(".length(), call.length() - 1));
        assertEquals("Tea", data.getJSONObject("data").getJSONArray("c").getJSONObject(0).getString("n"));
        // 360 is Tea's total over all regions, the same figure the cross table shows in its
        // summary row.
        assertEquals(360, data.getJSONObject("data").getJSONArray("c").getJSONObject(0).getJSONArray("s").getInt(0));
    }

    @Test
    public void tappingATableValueFiltersTheLinkedChart() throws Exception {
        Activity bi = openDashboard();
        showLinkedPage(bi);
        IFChartWebView4BI chart = findView(bi.getWindow().getDecorView(), IFChartWebView4BI.class);
        // The tap is made only after the table's widget model has its relation pool.
        until(driver, "the relation pool", () -> table(bi).getWidgetModel().getRelation().getPoolModel() != null);
        // Taps East's value, 250, in the group table.
        findText(table(bi), "250").performClick();
        View chartWidget = (View) findView(bi.getWindow().getDecorView(), IFChart4BI.class);
        // Waits for both the chart's refreshData call and the link icon in the chart's title bar,
        // since the two can arrive at different times.
        until(driver, "refreshData(data) and the link icon", () -> String.valueOf(shadowOf(chart).getLastEvaluatedJavascript()).startsWith("javascript:refreshData(")
                && chartWidget.findViewById(R.id.fr_bi_form_title_bar_link_icon).getVisibility() == View.VISIBLE);
        String call = shadowOf(chart).getLastEvaluatedJavascript();
        assertTrue(call, call.startsWith("javascript:refreshData("));
        // Only the East rows (Tea 120 + 50, Coffee 80) are left for the chart; its title bar shows the link.
        JSONObject data = new JSONObject(call.substring("javascript:refreshData(".length(), call.length() - 1));
        // 170 is Tea in East, 120 + 50, and the next series is Coffee with 80; together they make
        // East's 250.
        assertEquals(170, data.getJSONObject("data").getJSONArray("c").getJSONObject(0).getJSONArray("s").getInt(0));
        assertEquals(80, data.getJSONObject("data").getJSONArray("c").getJSONObject(1).getJSONArray("s").getInt(0));
        assertEquals(View.VISIBLE, chartWidget.findViewById(R.id.fr_bi_form_title_bar_link_icon).getVisibility());
    }

    @Test
    public void crossAndDetailTablesImageAndWebWidgetsShowTheirData() throws Exception {
        // Entry 1, Sales Details, whose first page holds the widgets in no link group.
        Activity bi = openDashboard(1);
        View decor = bi.getWindow().getDecorView();
        // The page of the widgets in no link group: the uploaded image and the web link.
        until(driver, "the uploaded image and the web link", () -> ((ImageView) ((ViewGroup) findView(decor, BIImageWidget.class).getMainBody().getChildAt(0)).getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && findText(decor, "/help/sales.html") != null);
        // The image view is the first child of the first child of the image widget's main body.
        ImageView picture = (ImageView) ((ViewGroup) findView(decor, BIImageWidget.class).getMainBody().getChildAt(0)).getChildAt(0);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        // Tapping the link text starts a view intent rather than loading the page inside the app.
        tapText(bi, "/help/sales.html");
        Intent web = shadowOf(bi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The relative link is resolved against the stub server's address, so the port changes
        // from run to run.
        assertEquals("http://127.0.0.1:" + driver.server.getPort() + "/help/sales.html", web.getDataString());

        // Cross table: regions down, products across, each row with its total.
        ((ViewPager) driver.find(bi, "fr_bi_form_view_pager")).setCurrentItem(1);
        // Child 3 of the value rows is the summary row: Coffee 210, Tea 360, total 570.
        until(driver, "the cross table's rows", () -> texts(((RecyclerView) findView(decor, BICrossTable.class).findViewById(R.id.fr_bi_table_right_col_list)).getChildAt(3)).equals(Arrays.asList("210", "360", "570")));
        BICrossTable cross = findView(decor, BICrossTable.class);
        assertTrue(texts(cross.findViewById(R.id.fr_bi_table_col_head)).containsAll(Arrays.asList("Coffee", "Tea")));
        // The cross table keeps the server's row order, East, West, North, with the summary label
        // last.
        assertEquals(Arrays.asList("East", "West", "North", bi.getString(R.string.fr_bi_table_summary)),
                texts(cross.findViewById(R.id.fr_bi_table_left_col_list)));
        RecyclerView crossRows = (RecyclerView) cross.findViewById(R.id.fr_bi_table_right_col_list);
        // East's row: Coffee 80, Tea 170 and the total 250.
        assertEquals(Arrays.asList("80", "170", "250"), texts(crossRows.getChildAt(0)));
        assertEquals(Arrays.asList("210", "360", "570"), texts(crossRows.getChildAt(3)));
        // Its one page is its last: the pager counts the server's one page.
        until(driver, "the cross table's pager", () -> texts(cross.findViewById(R.id.fr_bi_form_title_bar_pager_view)).equals(Arrays.asList("1", "/1")));

        // Detail table: rows by sales, highest first, five a page; the pager goes to the rest.
        ((ViewPager) driver.find(bi, "fr_bi_form_view_pager")).setCurrentItem(2);
        // Rows are ordered by sales, highest first; the first page holds five cities.
        until(driver, "the detail table's first page", () -> texts(findView(findView(decor, BIDetailTable.class), IFBITableGrid.class).getFirstColumn()).equals(Arrays.asList("Beijing", "Shanghai", "Hangzhou", "Chengdu", "Tianjin")));
        BIDetailTable detail = findView(decor, BIDetailTable.class);
        IFBITableGrid grid = findView(detail, IFBITableGrid.class);
        assertEquals(Arrays.asList("Beijing", "Shanghai", "Hangzhou", "Chengdu", "Tianjin"), texts(grid.getFirstColumn()));
        // The first row of the other columns belongs to Beijing: region North and sales 150, the
        // highest.
        assertEquals(Arrays.asList("North", "150"), texts(grid.getOtherColumn().getChildAt(0)));
        ViewGroup pager = (ViewGroup) detail.findViewById(R.id.fr_bi_form_title_bar_pager_view);
        // The last child of the pager view is the button to the next page.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        // The second page holds the remaining two cities, so the table has seven rows over two
        // pages.
        until(driver, "the detail table's second page", () -> texts(grid.getFirstColumn()).equals(Arrays.asList("Nanjing", "Xian")));
        assertEquals(Arrays.asList("Nanjing", "Xian"), texts(grid.getFirstColumn()));
        // Its number column has no group: the app asks the server for the field's range.
        JSONObject sales = detail.getWidgetModel().getAllDimensionMap().get("y_sales").getRawData();
        // 150 matches Beijing's sales, the highest row of the first page; 40 is the lowest.
        assertTrue(driver.waitFor(() -> sales.optInt("min") == 40 && sales.optInt("max") == 150, 5000));
    }

    @Test
    public void realTimeDashboardShowsItsDataOnceTheCubeIsBuilt() throws Exception {
        // Without a direct connection the server builds a temporary cube of the widget's tables first;
        // the filter of an SQL parameter does not filter then.
        Activity bi = openDashboard(3);
        // Eight seconds, because the server builds the cube first. table(bi) is checked before
        // tableRows, which reads the table's views.
        assertTrue(driver.waitFor(() -> table(bi) != null && tableRows(bi).equals(Arrays.asList("East", "West", "North")), 8000));
    }

    @Test
    public void themedDashboardShowsItsColours() throws Exception {
        // Entry 4, the dark-themed dashboard.
        Activity bi = openDashboard(4);
        assertTrue(driver.waitFor(() -> table(bi) != null && tableRows(bi).size() == 3, 8000));
        // The dark theme's backgrounds from the global style, the title font from the plate config.
        assertEquals(Color.parseColor("#262B4F"), ((ColorDrawable) table(bi).getBackground()).getColor());
        View title = table(bi).findViewById(R.id.fr_bi_widget_title);
        assertEquals(Color.parseColor("#34407A"), ((ColorDrawable) title.getBackground()).getColor());
        // The title's text colour comes from the plate config, apart from the backgrounds.
        assertEquals(Color.parseColor("#FFD966"), ((TextView) findText(title, "Sales by Region")).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void serverBelowBI402DrawsTheChartWithTheCompatPage() throws Exception {
        // The stub server reports a BI version of 401 while this is set. The finally block clears
        // it, so later tests in the same JVM get the default version.
        System.setProperty("stub.biVersion", "401");
        try {
            Activity bi = openDashboard();
            assertTrue(driver.waitFor(() -> findView(bi.getWindow().getDecorView(), IFChartWebView4BI.class) != null, 5000));
            IFChartWebView4BI chart = findView(bi.getWindow().getDecorView(), IFChartWebView4BI.class);
            // The whole loaded page must equal the compat asset, read from the working directory
            // of the test run.
            String page = new String(Files.readAllBytes(Paths.get("src/main/assets/ChartTemplate4BICompat.html")), StandardCharsets.UTF_8);
            assertEquals(page, shadowOf(chart).getLastLoadDataWithBaseURL().data);
            // The old page gets the chart data and the widget apart: show(data, widget).
            chart.getJSJavaScriptInterface().loadOptions();
            assertTrue(driver.waitFor(() -> String.valueOf(shadowOf(chart).getLastEvaluatedJavascript()).startsWith("javascript:show({"), 3000));
            // The old page takes two arguments, so a JSONTokener reads the first value, then the
            // comma, then the second.
            JSONTokener call = new JSONTokener(shadowOf(chart).getLastEvaluatedJavascript().substring("javascript:show(".length()));
            JSONObject data = (JSONObject) call.nextValue();
            assertEquals(',', call.nextClean());
            JSONObject widget = (JSONObject) call.nextValue();
            assertEquals("Tea", data.getJSONArray("c").getJSONObject(0).getString("n"));
            // The widget's view entry under "30000" lists c_sales first.
            assertEquals("c_sales", widget.getJSONObject("view").getJSONArray("30000").getString(0));
        } finally {
            System.clearProperty("stub.biVersion");
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void landscapeShowsEachPageInTurn() throws Exception {
        // Landscape stacks the pages in a vertical view pager, which is found by its resource
        // name.
        Activity bi = openDashboard();
        ViewPager pages = (ViewPager) driver.find(bi, "fr_bi_form_vertical_view_pager");
        // A drag up from 80% to 10% of the pager's height moves on to the next page.
        swipe(bi, pages, 0.8f, 0.1f);
        assertTrue(driver.waitFor(() -> pages.getCurrentItem() == 1 && findText(table(bi), "250") != null, 5000));
        // Back up to the first page; only there does a pull refresh the dashboard.
        swipe(bi, pages, 0.1f, 0.8f);
        // Dragging back down returns the pager to page 0.
        assertTrue(driver.waitFor(() -> pages.getCurrentItem() == 0, 5000));
    }

    @Test
    public void quickFilterNarrowsTheTable() throws Exception {
        Activity bi = openDashboard();
        // The filter button is found by its resource name and opens the quick filter list.
        driver.click(bi, "fr_view_filter");
        until(driver, "the filter list", () -> findView(bi.getWindow().getDecorView(), IFParameterList4BI.class).getChildCount() > 0);
        ListView list = findView(bi.getWindow().getDecorView(), IFParameterList4BI.class);
        // The first parameter of the list is the one that filters by region.
        list.getChildAt(0).performClick();
        // Picks East, confirms the choice, then runs the query; each tap waits for its text and
        // settles for 500 ms.
        tapText(bi, "East");
        tapText(bi, bi.getString(R.string.fr_confirm_sure));
        tapText(bi, bi.getString(R.string.fr_inquire));
        showLinkedPage(bi);
        // After the query the group table shows only the East row.
        until(driver, "the East row alone", () -> tableRows(bi).equals(Collections.singletonList("East")));
        assertEquals(Collections.singletonList("East"), tableRows(bi));

        driver.click(bi, "fr_view_filter");
        // Reset clears the chosen value; the query then brings all three regions back.
        tapText(bi, bi.getString(R.string.fr_reset));
        tapText(bi, bi.getString(R.string.fr_inquire));
        until(driver, "all rows back", () -> tableRows(bi).equals(Arrays.asList("East", "North", "West")));
        assertEquals(Arrays.asList("East", "North", "West"), tableRows(bi));
    }

    @Test
    public void drillsDownAndUpOnTheTable() throws Exception {
        Activity bi = openDashboard();
        showLinkedPage(bi);
        // A long click on a row header opens the drill view over the table; the settle gives it
        // time to appear.
        findText(table(bi), "East").performLongClick();
        driver.settle(300);
        // Button 2 of the drill view drills down and opens a dialog listing the dimensions to
        // drill into.
        drillButton(bi, 2).performClick();
        until(driver, "the drill-down dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.fr_list_view)).getChildCount() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView dimensions = (ListView) dialog.findViewById(R.id.fr_list_view);
        // City is the first dimension offered under Region.
        assertEquals("City", ((TextView) dimensions.getChildAt(0)).getText().toString());
        dimensions.performItemClick(dimensions.getChildAt(0), 0, 0);
        // Drilling East down to City leaves only East's cities, in name order.
        until(driver, "the East cities", () -> tableRows(bi).equals(Arrays.asList("Hangzhou", "Nanjing", "Shanghai")));
        assertEquals(Arrays.asList("Hangzhou", "Nanjing", "Shanghai"), tableRows(bi));

        findText(table(bi), "Shanghai").performLongClick();
        driver.settle(300);
        // Button 0 drills up, back to the regions.
        drillButton(bi, 0).performClick();
        until(driver, "the regions again", () -> tableRows(bi).equals(Arrays.asList("East", "North", "West")));
        assertEquals(Arrays.asList("East", "North", "West"), tableRows(bi));
    }

    @Test
    public void sortScreenOfTheSettingsReordersTheTable() throws Exception {
        Activity bi = openDashboard();
        showLinkedPage(bi);
        table(bi).findViewById(R.id.fr_bi_form_title_bar_setting_btn).performClick();
        until(driver, "the widget settings", () -> findText(findView(bi.getWindow().getDecorView(), IFReportSettingUI.class), "Region") != null);
        View region = findText(findView(bi.getWindow().getDecorView(), IFReportSettingUI.class), "Region");
        ((View) region.getParent()).findViewById(R.id.fr_bi_setting_order_iv).performClick();
        // The sort screen is a new activity; driver.next waits up to 5 seconds for it.
        Activity sort = driver.next(5000);
        assertEquals(IFBISortActivity.class, sort.getClass());
        // Picker value 1 gives the reverse order of names, West, North, East, which the last
        // assertion checks.
        findView(sort.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        tapText(sort, sort.getString(R.string.fr_save));
        // The sort takes effect on the table only once the settings panel is completed.
        tapText(bi, bi.getString(R.string.fr_completed));
        until(driver, "the sorted rows", () -> tableRows(bi).equals(Arrays.asList("West", "North", "East")));
        assertEquals(Arrays.asList("West", "North", "East"), tableRows(bi));
    }

    @Test
    public void closedSettingsPanelNoLongerTakesTheSortScreensResult() throws Exception {
        Activity bi = openDashboard();
        showLinkedPage(bi);
        table(bi).findViewById(R.id.fr_bi_form_title_bar_setting_btn).performClick();
        until(driver, "the widget settings", () -> findView(bi.getWindow().getDecorView(), IFReportSettingUI.class) != null);
        // Holds the first panel so it can be watched after it is cancelled.
        IFReportSettingUI closed = findView(bi.getWindow().getDecorView(), IFReportSettingUI.class);
        tapText(bi, bi.getString(R.string.fr_cancel));
        // Index 0 counts data changes of the closed panel and index 1 those of the open one. An
        // array lets the anonymous observers change the counts.
        int[] changes = new int[2];
        findView(closed, RecyclerView.class).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        table(bi).findViewById(R.id.fr_bi_form_title_bar_setting_btn).performClick();
        until(driver, "the widget settings again", () -> findText(findView(bi.getWindow().getDecorView(), IFReportSettingUI.class), "Region") != null);
        IFReportSettingUI open = findView(bi.getWindow().getDecorView(), IFReportSettingUI.class);
        findView(open, RecyclerView.class).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[1]++;
            }
        });
        ((View) findText(open, "Region").getParent()).findViewById(R.id.fr_bi_setting_order_iv).performClick();
        Activity sort = driver.next(5000);
        findView(sort.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        tapText(sort, sort.getString(R.string.fr_save));
        // Once the open panel has taken the sort result, the closed panel must not have changed at
        // all.
        until(driver, "the sort on the open panel", () -> changes[1] > 0);
        assertEquals(0, changes[0]);
    }

    @Test
    public void collectButtonAddsTheFavourite() throws Exception {
        Activity bi = openDashboard();
        driver.click(bi, "fr_view_collection");
        // favouriteId for user demo and entry 601 is -1 until the stub store holds the favourite.
        until(driver, "the favourite", () -> driver.server.store().favouriteId("demo", "601") >= 0);
        assertTrue(driver.server.store().favouriteId("demo", "601") >= 0);
    }

    @Test
    public void bottomToolbarShowsThePageArrows() {
        // The toolbar is built without any dashboard, so the application is registered as the
        // device context first.
        IFContextManager.registerDeviceContext(RuntimeEnvironment.getApplication());
        ViewGroup page = (ViewGroup) ((ViewGroup) new IFReportToolbar(RuntimeEnvironment.getApplication())
                .findViewWithTag("page_linearLayout")).getChildAt(0);
        // Children 0 and 2 of the page layout are the arrow images; both must have a drawable.
        assertNotNull(((ImageView) page.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) page.getChildAt(2)).getDrawable());
    }

    // ---- driving ----

    /** Opens the dashboard entry from the main page as a tap on it does. */
    private Activity openDashboard() throws Exception {
        return openDashboard(0);
    }

    private Activity openDashboard(int entry) throws Exception {
        return openDashboard(driver, entry);
    }

    /** Opens the entry-th dashboard of the BI folder (0 = Regional Sales, 1 = Sales Details, 3 = Live Sales, 4 = dark). */
    static Activity openDashboard(AppDriver driver, int entry) throws Exception {
        // Logs in as demo with password demo to reach the main page; each call logs in again.
        return openDashboard(driver, driver.loginToMainPage("demo", "demo"), entry);
    }

    /** Opens the entry-th dashboard of the BI folder from the main page. */
    static Activity openDashboard(AppDriver driver, Activity main, int entry) throws Exception {
        // Reads the same tree file the stub server sends, so the entry node matches what the main
        // page shows.
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data/tree-bi.json")), StandardCharsets.UTF_8);
        // The first top-level node of the tree is the BI folder; its children are the dashboards
        // by index.
        IFEntryNode folder = IFLoginInfo.getNodeChildrenList(new JSONObject(text).getJSONArray("nodes")).get(0);
        IFFormRouter.toFormPageByNode(main, folder.getChildNodes().get(entry));
        // The dashboard activity is started by the router; driver.next waits up to 8 seconds for
        // it.
        Activity bi = driver.next(8000);
        assertNotNull(bi);
        // The device reports the dashboard as its running task (the drill views ask for it).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The running task must point at the dashboard, for both its base and top activity.
        task.baseActivity = bi.getComponentName();
        task.topActivity = bi.getComponentName();
        shadowOf((ActivityManager) bi.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The dashboard counts as open only once its first widget is in the view tree.
        until(driver, "the dashboard's widgets", () -> findView(bi.getWindow().getDecorView(), BIBaseWidget.class) != null);
        return bi;
    }

    /** Swipes to the page of the linked table and chart (link group 1). */
    private void showLinkedPage(Activity bi) {
        ((ViewPager) driver.find(bi, "fr_bi_form_view_pager")).setCurrentItem(1);
        // table(bi) is null until the page is built; a throw from it counts as not yet.
        until(driver, "the group table's rows", () -> !tableRows(bi).isEmpty());
    }

    /** Waits until the condition holds, a throw counting as not yet, and fails when the time is up. */
    static void until(AppDriver driver, String what, AppDriver.Condition condition) {
        // Every wait in this class allows 10 seconds.
        driver.until(what, 10000, condition);
    }

    static BIGroupTable table(Activity bi) {
        // The first group table in depth-first order, or null when none is in the window yet.
        return findView(bi.getWindow().getDecorView(), BIGroupTable.class);
    }

    /** The row headers of the group table, without the summary row. */
    static List<String> tableRows(Activity bi) {
        ViewGroup rows = (ViewGroup) table(bi).findViewById(R.id.fr_bi_table_left_col_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            String name = ((TextView) rows.getChildAt(i)).getText().toString();
            // The summary row is told apart only by its label, so a row with the same text would
            // also be dropped.
            if (!name.equals(bi.getString(R.string.fr_bi_table_summary))) {
                names.add(name);
            }
        }
        return names;
    }

    /** A finger's drag down or up the view, from and to a fraction of its height. */
    private void swipe(Activity activity, View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The drag runs down the middle of the view, at its window coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y0 = at[1] + view.getHeight() * from;
        float y1 = at[1] + view.getHeight() * to;
        // One time base for the whole gesture; the moves are 10 ms apart and the up comes 10 ms
        // after the last.
        long time = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps. With a height of 1000, from 0.8 to 0.1, y goes from 800 to 100 in
            // steps of 70.
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** A button of the drill view over the table: 0 = up, 2 = down. */
    private static View drillButton(Activity bi, int index) {
        IFBIDrillView drill = findView(bi.getWindow().getDecorView(), IFBIDrillView.class);
        return ((ViewGroup) drill.getChildAt(0)).getChildAt(index);
    }

    /** Taps the shown text as a finger would: on its nearest clickable view, or as a list item. */
    private void tapText(Activity activity, String text) {
        until(driver, "the text " + text, () -> findText(activity.getWindow().getDecorView(), text) != null);
        View view = findText(activity.getWindow().getDecorView(), text);
        // Walks up from the text view to the window root and stops at the first ancestor that
        // either has a click listener or is a list item.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                // A list item has no click listener of its own, so the click goes through the list
                // with the item's position and id.
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        // Lets the click's effects settle before the next step.
        driver.settle(500);
    }

    /** The shown texts under a view, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A hidden view adds nothing, and neither do its children, even visible ones.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly; the first match in depth-first order wins.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T findView(View view, Class<T> cls) {
        // Unlike findText, visibility is not checked, so a hidden view of the class can be
        // returned.
        if (cls.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
