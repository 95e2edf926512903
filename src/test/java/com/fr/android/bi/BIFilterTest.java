/*
 * Drives the app against a local test server and checks how one dashboard's quick filters, its
 * text widget title, refresh, chart zoom and share behave. Each test opens dashboard 2 through the
 * shared dashboard helpers, acts on views found by walking the window's view tree, then waits with
 * until for the server round trip before asserting. Taps go through tapText, which climbs from a
 * shown text to the first ancestor with a click listener or treats it as an adapter item. Filter
 * changes take effect only after the confirm button and then the inquire button are tapped, in
 * that order.
 */
package com.fr.android.bi;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fr.android.bi.form.IFZoomActivity4BI;
import com.fr.android.bi.parameter.ui.IFParaSearchBar;
import com.fr.android.bi.parameter.ui.IFParameterList4BI;
import com.fr.android.bi.parameter.ui.widget.core.CoreNumberRangeEditor;
import com.fr.android.bi.parameter.ui.widget.core.CoreRangeSeekBar;
import com.fr.android.bi.parameter.ui.widget.core.CoreTreeEditor4BI;
import com.fr.android.bi.ui.date.BIMonthView;
import com.fr.android.bi.widget.BITextWidget;
import com.fr.android.bi.widget.IFChart4BI;
import com.fr.android.platform.share.IFShareActivity;
import com.fr.android.start.AppDriver;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.fr.android.bi.BIDashboardTest.findView;
import static com.fr.android.bi.BIDashboardTest.tableRows;
import static com.fr.android.bi.BIDashboardTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "Sales Filters" dashboard: the number range, range slider, tree and date board quick filters, the
 * ${...} title of its text widget, pull to refresh, double-tap zoom of the chart and share.
 */
@RunWith(RobolectricTestRunner.class)
public class BIFilterTest {

    /**
     * Built afresh for each test in setUp and stopped in tearDown, so no server state or session
     * carries over between tests.
     */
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
    public void numberRangeNarrowsTheTableAndRetitlesTheText() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 2);
        // The localized word the title shows for a filter with no value; both slots of the title
        // use it until a filter is applied.
        String all = bi.getString(R.string.fr_bi_all);
        until(driver, "the text widget's title", () -> title(bi).equals("Sales " + all + " / " + all));
        assertEquals("Sales " + all + " / " + all, title(bi));
        // Filter 0 is the number range; its editor is created only after the list row is tapped,
        // so the wait is on the editor itself.
        openFilter(bi, 0, () -> findView(bi.getWindow().getDecorView(), CoreNumberRangeEditor.class) != null);
        List<EditText> bounds = edits(findView(bi.getWindow().getDecorView(), CoreNumberRangeEditor.class));
        // Only the first EditText found, the lower bound, is set; an empty upper bound shows as +∞
        // in the title.
        bounds.get(0).setText("100");
        // Confirm closes the editor with its value; inquire then sends the filters, and only then
        // does the table change.
        tapText(bi, bi.getString(R.string.fr_confirm_sure));
        tapText(bi, bi.getString(R.string.fr_inquire));
        until(driver, "the rows above 100 and the new title", () -> tableRows(bi).equals(Arrays.asList("East", "North")) && title(bi).equals("Sales 100~+\u221e / " + all));
        // Shanghai 120 and Beijing 150 are the rows above 100.
        assertEquals(Arrays.asList("East", "North"), tableRows(bi));
        assertEquals("Sales 100~+\u221e / " + all, title(bi));
    }

    @Test
    public void rangeSliderTakesItsBoundsFromTheServerAndFilters() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 2);
        // The slider's bounds arrive from the server after it opens, so waiting for the maximum
        // 150 proves they were loaded rather than defaults.
        openFilter(bi, 1, () -> findView(bi.getWindow().getDecorView(), CoreRangeSeekBar.class).getAbsoluteMaxValue() == 150);
        CoreRangeSeekBar bar = findView(bi.getWindow().getDecorView(), CoreRangeSeekBar.class);
        assertEquals(40, bar.getAbsoluteMinValue(), 0);
        assertEquals(150, bar.getAbsoluteMaxValue(), 0);
        ((EditText) bi.findViewById(R.id.fr_bi_seek_start_value)).setText("70");
        ((EditText) bi.findViewById(R.id.fr_bi_seek_end_value)).setText("120");
        // Setting the text field moves the slider's minimum, which the bar reports back as its min
        // text.
        assertEquals("70", bar.getMinText());
        tapText(bi, bi.getString(R.string.fr_confirm_sure));
        tapText(bi, bi.getString(R.string.fr_inquire));
        until(driver, "the rows of 70 to 120", () -> tableRows(bi).equals(Arrays.asList("East", "West")) && title(bi).endsWith(" / 70~120"));
        // 70 to 120, both ends in: Shanghai 120, Hangzhou 80, Chengdu 70.
        assertEquals(Arrays.asList("East", "West"), tableRows(bi));
        assertTrue(title(bi), title(bi).endsWith(" / 70~120"));
    }

    @Test
    public void treeFilterSearchesAndNarrowsTheTable() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 2);
        // Filter 2 is the tree; it is ready once its list shows the three top-level regions.
        openFilter(bi, 2, () -> rowTexts(findView(findView(bi.getWindow().getDecorView(), CoreTreeEditor4BI.class), ListView.class)).equals(Arrays.asList("East", "West", "North")));
        CoreTreeEditor4BI tree = findView(bi.getWindow().getDecorView(), CoreTreeEditor4BI.class);
        ListView nodes = findView(tree, ListView.class);
        assertEquals(Arrays.asList("East", "West", "North"), rowTexts(nodes));
        ((View) find(findView(tree, IFParaSearchBar.class), bi.getString(R.string.fr_search)).getParent()).performClick();
        edits(tree).get(0).setText("Shang");
        until(driver, "the search result", () -> rowTexts(nodes).equals(Arrays.asList("East", "Shanghai")));
        assertEquals(Arrays.asList("East", "Shanghai"), rowTexts(nodes));
        // Row 1 of the result "East, Shanghai" is the Shanghai leaf.
        checkRow(nodes, 1);
        // "Completed" leaves the search, keeping the choice.
        tapText(bi, bi.getString(R.string.fr_completed));
        tapText(bi, bi.getString(R.string.fr_confirm_sure));
        tapText(bi, bi.getString(R.string.fr_inquire));
        // Both checks are needed: the region column alone would match any East city, while 120
        // pins Shanghai.
        until(driver, "the Shanghai row", () -> tableRows(bi).equals(Collections.singletonList("East")) && driver.texts(bi).contains("120"));
        assertEquals(Collections.singletonList("East"), tableRows(bi));
        assertTrue(driver.texts(bi).contains("120"));
    }

    @Test
    public void dateBoardNarrowsTheTableAndResetBringsAllRowsBack() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 2);
        // Filter 3 is the date board; the month view must be laid out, since the tap position
        // below is computed from its width.
        openFilter(bi, 3, () -> bi.findViewById(R.id.dateTitle) != null && bi.findViewById(R.id.month_view).getWidth() > 0);
        // The title opens the date popup: March 2024 there, then day 15 in the month grid.
        bi.findViewById(R.id.dateTitle).performClick();
        // The date title opens a popup window, which Robolectric records as the latest one shown
        // by the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        findView(popup.getContentView(), DatePicker.class).updateDate(2024, Calendar.MARCH, 1);
        find(popup.getContentView(), bi.getString(R.string.fr_confirm)).performClick();
        BIMonthView month = (BIMonthView) bi.findViewById(R.id.month_view);
        Calendar first = Calendar.getInstance();
        first.set(2024, Calendar.MARCH, 1);
        // Cell index of day 15 in a grid whose columns start on Sunday: day 1 sits at its weekday
        // offset, and two weeks later adds 14. March 1 2024 is a Friday (DAY_OF_WEEK 6), so cell =
        // 6 - 1 + 14 = 19, row 2, column 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 14;
        // Centre of the column; for a 700 px wide view, column 5 gives x = 5.5 * 100 = 550.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7;
        // Centre of the row, with each row taken as 36 dp tall; row 2 gives 2.5 rows down.
        float y = (cell / 7 + 0.5f) * IFHelper.dip2px(bi, 36);
        // A down and an up at the same point 30 ms apart form a single tap that picks the day.
        long t = android.os.SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        tapText(bi, bi.getString(R.string.fr_confirm_sure));
        tapText(bi, bi.getString(R.string.fr_inquire));
        until(driver, "the rows of 2024-03-15", () -> tableRows(bi).equals(Arrays.asList("East", "West")));
        // Shanghai and Chengdu were sold on 2024-03-15.
        assertEquals(Arrays.asList("East", "West"), tableRows(bi));

        // Reopens the filter panel, where reset clears every filter; inquire is still needed to
        // reload the table.
        driver.click(bi, "fr_view_filter");
        tapText(bi, bi.getString(R.string.fr_reset));
        tapText(bi, bi.getString(R.string.fr_inquire));
        until(driver, "all rows back", () -> tableRows(bi).equals(Arrays.asList("East", "North", "West")));
        assertEquals(Arrays.asList("East", "North", "West"), tableRows(bi));
    }

    @Test
    public void pullToRefreshReloadsTheDashboardInANewSession() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 2);
        // The session id is kept so the refresh can be shown to have started a different one.
        String first = IFContextManager.bisessionID;
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) driver.find(bi, "fr_bi_form_refresh_layout");
        // The refresh listener is private, so reflection reads it and calls onRefresh directly,
        // the same callback a pull gesture would fire.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // All three must hold: a new id, a session the server actually created for it, and the
        // table reloaded with every row.
        until(driver, "the dashboard in a new session", () -> !first.equals(IFContextManager.bisessionID)
                && driver.server.sessions().get(IFContextManager.bisessionID) != null
                && tableRows(bi).equals(Arrays.asList("East", "North", "West")));
        assertNotEquals(first, IFContextManager.bisessionID);
        assertNotNull(driver.server.sessions().get(IFContextManager.bisessionID));
        assertEquals(Arrays.asList("East", "North", "West"), tableRows(bi));
    }

    @Test
    public void doubleTapZoomsTheChart() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 2);
        until(driver, "the chart laid out", () -> findView(bi.getWindow().getDecorView(), IFChart4BI.class).getWidth() > 0);
        IFChart4BI chart = findView(bi.getWindow().getDecorView(), IFChart4BI.class);
        long t = android.os.SystemClock.uptimeMillis();
        // Two taps 100 ms apart at the same point, each pressed for 30 ms, make the double tap
        // that opens the zoom screen.
        for (int i = 0; i < 2; i++) {
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 20, 20, 0));
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 30, MotionEvent.ACTION_UP, 20, 20, 0));
        }
        // The zoom screen must be the next activity the driver sees within 5000 ms.
        Activity zoom = driver.next(5000);
        assertEquals(IFZoomActivity4BI.class, zoom.getClass());
        // The zoomed screen shows the chart under its own title.
        until(driver, "the zoomed chart's title", () -> driver.texts(zoom).contains("Sales Chart"));
        assertTrue(driver.texts(zoom).contains("Sales Chart"));
    }

    @Test
    public void shareButtonOpensTheShareScreen() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 2);
        // The share button is found by its resource name; the test only checks which screen opens.
        driver.click(bi, "fr_view_share");
        Activity share = driver.next(5000);
        assertEquals(IFShareActivity.class, share.getClass());
    }

    // ---- driving ----

    /** Opens the quick-filter panel and the editor of its index-th filter, and waits until the editor is ready. */
    private void openFilter(Activity bi, int index, AppDriver.Condition ready) {
        // The list rows are created after the panel opens, so the wait needs more children than
        // index before getChildAt can reach it.
        driver.click(bi, "fr_view_filter");
        until(driver, "the filter list", () -> findView(bi.getWindow().getDecorView(), IFParameterList4BI.class).getChildCount() > index);
        ListView list = findView(bi.getWindow().getDecorView(), IFParameterList4BI.class);
        // getChildAt counts visible rows, so index matches the filter position only while the list
        // is not scrolled.
        list.getChildAt(index).performClick();
        until(driver, "the filter's editor", ready);
    }

    private static String title(Activity bi) {
        // The title text sits in a fixed child view of the text widget, where ${...} placeholders
        // show their filled-in values.
        BITextWidget text = findView(bi.getWindow().getDecorView(), BITextWidget.class);
        return ((TextView) text.findViewById(R.id.fr_bi_text_widget_text)).getText().toString();
    }

    /** Ticks the check box area of a tree row. */
    private void checkRow(ListView nodes, int row) {
        // The first clickable view inside the row is the check box area; tapping the row text
        // would not tick it.
        View area = clickable(nodes.getChildAt(row));
        area.performClick();
        // Gives the tree time to record the choice before the next tap.
        driver.settle(300);
    }

    /**
     * Depth first, children before the view itself, so the deepest clickable descendant wins over
     * a clickable parent; returns null when nothing under the view has a listener.
     */
    private static View clickable(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() ? view : null;
    }

    /**
     * Reads the first TextView of each visible row, trimmed, so indentation or padding spaces in
     * tree rows do not affect comparisons.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = findView(list.getChildAt(i), TextView.class);
            texts.add(String.valueOf(text.getText()).trim());
        }
        return texts;
    }

    /**
     * Collects EditTexts in view-tree order, so index 0 is the first field laid out, such as the
     * lower bound of a range.
     */
    private static List<EditText> edits(View view) {
        List<EditText> edits = new ArrayList<EditText>();
        if (view instanceof EditText) {
            edits.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits.addAll(edits(((ViewGroup) view).getChildAt(i)));
            }
        }
        return edits;
    }

    /** Taps the shown text on its nearest clickable view, or as a list item. */
    private void tapText(Activity activity, String text) {
        // Waits until the text is shown, since buttons of panels and popups appear only after
        // their layout runs.
        until(driver, "the text " + text, () -> find(activity.getWindow().getDecorView(), text) != null);
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the text view toward the root, ending when a parent is not a View, such as
        // the window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Buttons often put the listener on a container around the label, so the first
            // ancestor that has one gets the click.
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            // List items have no click listener of their own; when the climb reaches a direct
            // child of an AdapterView, it fires the list's item click for that child's position.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        // Lets the click's work and any requests it starts run before the caller looks again.
        driver.settle(500);
    }

    /**
     * Returns the first visible TextView whose whole text equals the given string, searching depth
     * first; any view that is not VISIBLE hides its whole subtree, so text in closed panels is
     * never matched.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
