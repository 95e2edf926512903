/*
 * Drives the real app end to end under Robolectric, against a local server that is started before
 * each test and stopped after it. Each test logs in, opens the Sales Detail report through the
 * router or by URL, and acts on it with clicks and synthetic touches. The private helpers find
 * views by a depth-first search of the window and read grid cells. They poll through the driver
 * until the screen or the server's recorded data reach the expected state, because loading and
 * scripts finish asynchronously. Most tests start from openDetail, which returns only when page
 * one, its script toast, its HTML cell and the logged visit are all present.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The report viewer from the main page: open, page, zoom, hyperlinks of each kind, script, close. */
@RunWith(RobolectricTestRunner.class)
public class ReportViewerTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test keeps sessions, recorded submissions and mails from leaking
        // between tests.
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Logs in and sends the intent the router sends for the entry: "Sales Detail" (101) is a cpr entry. */
    private IFReportActivity openDetail() {
        Activity main = driver.loginToMainPage("demo", "demo");
        // The entry must already be in local history after login; without it the router has no
        // node to open.
        IFEntryNode node = IFLocalHistory.findNodeWithID("101");
        assertNotNull(node);
        IFFormRouter.toFormPageByNode(main, node);
        // The next call waits up to 8 seconds for the activity that the router started.
        Activity report = driver.next(8000);
        assertNotNull(report);
        assertEquals(IFReportActivity.class, report.getClass());
        // All five signs are awaited together. A test that starts from here therefore never races
        // the first page load, the afterload script, the HTML cell or the visit logged on the
        // server.
        until(() -> "1/3".equals(pageLabel(report)) && "Apples".equals(text(report, IFGrid.class, 1, 1))
                && "Loaded page 1".equals(ShadowToast.getTextOfLatestToast()) && recorded("entryVisited").contains("101")
                && org.robolectric.Shadows.shadowOf(view(report.getWindow().getDecorView(),
                        com.fr.android.base.IFBaseCellWebView.class)).getLastLoadDataWithBaseURL() != null);
        return (IFReportActivity) report;
    }

    /** Waits (up to 15 s) until the condition holds; a condition that throws does not hold yet. */
    private void until(AppDriver.Condition condition) {
        driver.until("the condition", 15000, condition);
    }

    /**
     * The search is depth-first and checks the root first. It returns the first view of the class
     * in child order, or null when there is none.
     */
    private static <T extends View> T view(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = view(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends IFAbstractGrid> String text(Activity activity, Class<T> grid, int col, int row) {
        // When no grid of the class is shown yet, view returns null and this line throws; inside
        // until, that counts as not ready yet.
        IFCell cell = view(activity.getWindow().getDecorView(), grid).getCell(col, row);
        // An empty cell gives null rather than the string "null".
        return cell == null ? null : String.valueOf(cell.getCellValue());
    }

    /** A finger tap on the cell of the scrolling grid, through the page view's gesture detector. */
    private void tap(Activity activity, int col, int row) {
        IFGrid grid = view(activity.getWindow().getDecorView(), IFGrid.class);
        // Tapping the centre of the cell's rect keeps the touch inside that cell. The events go to
        // the page view rather than the grid, because the page view owns the gesture detector.
        android.graphics.Rect rect = grid.getCell(col, row).getRect();
        touch(grid.getPageView(), rect.centerX(), rect.centerY());
        // The pause gives the link's action time to start a screen or a request before the test
        // looks.
        driver.settle(800);
    }

    private static void touch(View view, float x, float y) {
        touch(view, x, y, SystemClock.uptimeMillis());
    }

    private static void touch(View view, float x, float y, long down) {
        // A down and an up at one point, 40 ms apart, read as a single tap rather than a scroll or
        // a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String pageLabel(Activity activity) {
        // The label is found by its resource name at run time and read as text such as "1/3"
        // (current page over total).
        return String.valueOf(((TextView) activity.findViewById(activity.getResources()
                .getIdentifier("fr_report_show_page", "id", activity.getPackageName()))).getText());
    }

    @SuppressWarnings("unchecked")
    private List<Object> recorded(String key) {
        // The server's store keeps what the app posted under each key. A key with nothing posted
        // may give null, and the mail test allows for that.
        return (List<Object>) driver.server.store().submitted.get(key);
    }

    @Test
    public void openByEntryShowsPageOneInFrozenAreasAndLogsTheVisit() {
        IFReportActivity report = openDetail();
        assertEquals("1/3", pageLabel(report));
        // frozen corner, frozen header row, frozen first column, scrolling body
        assertEquals("Region", text(report, IFFrozenGrid.class, 0, 0));
        assertEquals("Product", text(report, IFFrozenGrid4Row.class, 1, 0));
        assertEquals("East", text(report, IFFrozenGrid4Col.class, 0, 1));
        assertEquals("Apples", text(report, IFGrid.class, 1, 1));
        // the HTML cell is shown by a web view with its markup
        com.fr.android.base.IFBaseCellWebView html = view(report.getWindow().getDecorView(), com.fr.android.base.IFBaseCellWebView.class);
        // The markup must reach the web view intact, bold tag included.
        assertTrue(org.robolectric.Shadows.shadowOf(html).getLastLoadDataWithBaseURL().data.contains("<b>Total</b>"));
        assertTrue(recorded("entryVisited").contains("101"));
    }

    @Test
    public void afterLoadScriptEventRunsUnderRhino() {
        openDetail();
        // reportAttr.listeners afterload: a toast made by the script with the exposed javaContext and contentPane
        assertEquals("Loaded page 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openByUrlShowsTheReportWithItsParameters() {
        Activity main = driver.loginToMainPage("demo", "demo");
        // The url extra carries both the report path and AREA=North, so the opened screen must
        // pass the query parameter on to the report.
        Intent intent = new Intent(IFFormRouter.ACTION_FORM_FR_CPT_WITH_PATH).setPackage(main.getPackageName())
                .putExtra("url", driver.server.url() + "?reportlet=Report/region.cpt&AREA=North");
        main.startActivity(intent);
        Activity report = driver.next(8000);
        assertEquals(IFReportActivityWithPath.class, report.getClass());
        // The region report lists areas in column 0 from row 1, here filtered to North.
        until(() -> "North".equals(text(report, IFGrid.class, 0, 1)));
        assertEquals("North", text(report, IFGrid.class, 0, 1));
    }

    @Test
    public void nextPageButtonLoadsPageTwo() {
        IFReportActivity report = openDetail();
        // The button is clicked by its resource name. Both the label and the body change, and
        // Cherries is the first product on page two.
        driver.click(report, "fr_report_next_page");
        until(() -> "2/3".equals(pageLabel(report)) && "Cherries".equals(text(report, IFGrid.class, 1, 1)));
        assertEquals("2/3", pageLabel(report));
        assertEquals("Cherries", text(report, IFGrid.class, 1, 1));
    }

    @Test
    public void doubleTapZoomsIn() {
        IFReportActivity report = openDetail();
        IFGrid grid = view(report.getWindow().getDecorView(), IFGrid.class);
        float before = grid.getPageView().getScaleX();
        // Both taps are built from one start time, 150 ms apart. They fall inside the double-tap
        // window however long the dispatches themselves take.
        long now = SystemClock.uptimeMillis();
        touch(grid.getPageView(), 20, 20, now);
        touch(grid.getPageView(), 20, 20, now + 150);
        // Only a change in scale is required, not any particular factor.
        until(() -> Math.abs(before - grid.getPageView().getScaleX()) > 0.001f);
        assertNotEquals(before, grid.getPageView().getScaleX(), 0.001f);
    }

    @Test
    public void reportLinkOpensTheOtherReportWithItsParameters() {
        IFReportActivity report = openDetail();
        // Column 3 holds one link of each kind in rows 1 to 5: report, web, mail, dynamic and
        // JavaScript.
        tap(report, 3, 1);
        Activity region = driver.next(8000);
        assertEquals(IFReportActivityWithPath.class, region.getClass());
        until(() -> "East".equals(text(region, IFGrid.class, 0, 1)));
        assertEquals("East", text(region, IFGrid.class, 0, 1));
    }

    @Test
    public void webLinkOpensTheWebView() {
        IFReportActivity report = openDetail();
        tap(report, 3, 2);
        Activity web = driver.next(8000);
        assertEquals(IFWebViewActivity.class, web.getClass());
        // The web link hands its address to the web view screen in the url extra.
        assertEquals("http://www.example.com/", web.getIntent().getStringExtra("url"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mailLinkSendsTheMailThroughTheServer() {
        IFReportActivity report = openDetail();
        tap(report, 3, 3);
        // The mail is not sent from the device. The app posts it, and the server records it under
        // "mails".
        until(() -> recorded("mails") != null && !recorded("mails").isEmpty());
        Map<String, Object> mail = (Map<String, Object>) recorded("mails").get(0);
        assertEquals("boss@example.com", mail.get("mailTo"));
        assertEquals("Sales", mail.get("title"));
    }

    @Test
    public void dynamicLinkReloadsWithNewParameters() {
        IFReportActivity report = openDetail();
        // Row 4 of the frozen column shows the area parameter. It is empty until the dynamic link
        // sets it to West and reloads the same screen.
        assertEquals("Area: ", text(report, IFFrozenGrid4Col.class, 0, 4));
        tap(report, 3, 4);
        until(() -> "Area: West".equals(text(report, IFFrozenGrid4Col.class, 0, 4)));
        assertEquals("Area: West", text(report, IFFrozenGrid4Col.class, 0, 4));
    }

    @Test
    public void javaScriptLinkRunsUnderRhino() {
        IFReportActivity report = openDetail();
        // script 'contentPane.gotoPage(3)'
        tap(report, 3, 5);
        until(() -> "3/3".equals(pageLabel(report)));
        // Reaching page 3 of 3 shows that the script drove the content pane of the open report.
        assertEquals("3/3", pageLabel(report));
    }

    @Test
    public void scriptLocationGetsAPosition() {
        IFReportActivity report = openDetail();
        // script: IFJSLocation.location(javaContext, jsContext, this, "function(status, position){ toast }")
        tap(report, 2, 5);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // The fix comes again until the script has asked for it and shown it.
        until(() -> {
            org.robolectric.Shadows.shadowOf((LocationManager) report.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            return "success: 31.2,121.5".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void returnClosesTheSession() {
        IFReportActivity report = openDetail();
        // The session is read before closing, so it can be looked up on the server afterwards.
        String sessionID = report.getSessionID();
        assertNotNull(driver.server.sessions().get(sessionID));
        // What the top bar's Return ends in (under Robolectric the back press of SDK 35 marks the
        // activity finished without calling its finish()).
        report.finish();
        // The server drops the session asynchronously, so the test polls until it no longer knows
        // the id.
        until(() -> driver.server.sessions().get(sessionID) == null);
        assertNull(driver.server.sessions().get(sessionID));
    }
}
