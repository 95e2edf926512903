/*
 * Robolectric tests of the tablet screens, run in a landscape sw800dp configuration, each against
 * a fresh server that setUp starts and tearDown stops. Most tests drive real activities through
 * AppDriver (launch, login, next activity, settle), then find views by class with findAll or by
 * exact visible text with withText. They read report and form cells through cell. Each wait goes
 * through until with a 15000 ms limit, and the assertion after it repeats the condition so a
 * failure shows what was on screen. Server rows take synthetic touch events, and dialogs are read
 * through ShadowDialog. One test measures IFReportAbsolute on its own, without the app.
 */
package com.fr.android.pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.widgets.IFReportAbsolute;
import com.fr.android.form.IFForm4Pad;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormContentUI4Pad;
import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.widget.IFComboBox;
import com.fr.android.form.widget.IFTextEditor;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Pad;
import com.fr.android.platform.addserver.IFAddServerUI4Pad;
import com.fr.android.platform.index.IFMainPage4Pad;
import com.fr.android.platform.index.collection.IFFragmentUI4CollectionsPad;
import com.fr.android.platform.index.second.IFFragmentUI4SecondIndexPad;
import com.fr.android.platform.login.IFLoginUI4Pad;
import com.fr.android.platform.serverlist.IFListItem4Pad;
import com.fr.android.platform.serverlist.IFServerPage4Pad;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.report.IFAbstractGrid;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFFrozenGrid;
import com.fr.android.report.IFFrozenGrid4Col;
import com.fr.android.report.IFFrozenGrid4Row;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportContentUI4Pad;
import com.fr.android.start.AppDriver;
import com.fr.android.ui.IFChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pad screens on a landscape tablet against the stand-in server: server page and login, adding a
 * server, main page, a folder in the second-level page, a report, favourites in the collections tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class PadTest {

    /**
     * Per-test driver; the server rows stored in the database point at the url of the server it
     * owns.
     */
    private AppDriver driver;
    /**
     * Application context used for the server database and the shared preferences.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void serverPageLogsInToThePadMainPage() {
        // The server is stored before launch so that the server page lists it when it starts.
        IFDatabaseDealer.insertServerInfo(app, "Saved Pad", driver.server.url());
        Activity activity = startToServerPage();
        until("the saved server", () -> driver.texts(activity).contains("Saved Pad"));
        List<String> texts = driver.texts(activity);
        assertTrue(texts.toString(), texts.contains("Saved Pad"));

        // A tap on the saved server fills the pad login form on the right.
        ListView list = (ListView) findAll(activity.getWindow().getDecorView(), ListView.class).get(0);
        // The first ListView is the server list; row 1 is tapped with raw touch events through
        // tap, not performClick.
        tap(list.getChildAt(1));
        IFLoginUI4Pad login = (IFLoginUI4Pad) findAll(activity.getWindow().getDecorView(), IFLoginUI4Pad.class).get(0);
        // The login form keeps the chosen server's id, which must match the id the database holds
        // for that name and url.
        until("the chosen server", () -> IFDatabaseDealer.getServerId(app, "Saved Pad", driver.server.url()).equals(login.getServerId()));
        assertEquals(IFDatabaseDealer.getServerId(app, "Saved Pad", driver.server.url()), login.getServerId());
        login.getUsername().setText("demo");
        login.getPassword().setText("demo");
        login.getLogin().performClick();
        // Logging in starts a new activity, which must be the pad main page within 10000 ms.
        Activity main = driver.next(10000);
        assertTrue("pad main page expected, got " + main, main instanceof IFMainPage4Pad);
        until("the entries", () -> driver.texts(main).contains("Sales") && driver.texts(main).contains("财务"));
        texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("Sales") && texts.contains("财务"));
    }

    /** After a server is deleted, a tap on the row that moved up chooses that row's server. */
    @Test
    public void rowBelowADeletedServerChoosesItsOwnServer() {
        IFDatabaseDealer.insertServerInfo(app, "First Pad", driver.server.url());
        // The second url adds a query part so that the two servers are separate database rows.
        IFDatabaseDealer.insertServerInfo(app, "Second Pad", driver.server.url() + "?second");
        String second = IFDatabaseDealer.getServerId(app, "Second Pad", driver.server.url() + "?second");
        Activity activity = startToServerPage();
        until("both servers", () -> driver.texts(activity).containsAll(Arrays.asList("First Pad", "Second Pad")));
        ListView list = (ListView) findAll(activity.getWindow().getDecorView(), ListView.class).get(0);
        int row = 0;
        // Scans the visible list children, each cast to IFListItem4Pad, for the row whose name
        // label reads First Pad.
        while (row < list.getChildCount() && !"First Pad".equals(((IFListItem4Pad) list.getChildAt(row)).getServerName().getText().toString())) {
            row++;
        }
        // The row must be found and must not be row 0 before it is swiped.
        assertTrue("First Pad is not a row that can be swiped", row > 0 && row < list.getChildCount());

        // A leftward swipe shows the row's delete button; the dialog's continue deletes it.
        long now = SystemClock.uptimeMillis();
        // Down at x 300 and up at x 200 on the same y, 50 ms apart, make a 100 px leftward swipe
        // that reveals the row's delete button.
        list.getChildAt(row).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        list.getChildAt(row).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 10, 0));
        ((IFListItem4Pad) list.getChildAt(row)).getDelete().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the name has left the list and the server has left the database; the rows
        // below then shift up one index.
        until("the row's end", () -> !driver.texts(activity).contains("First Pad") && !IFDatabaseDealer.isServerExists(app, "First Pad"));

        // The same child index now holds Second Pad's row, so the tap must choose the id read for
        // it before launch.
        tap(list.getChildAt(row));
        IFLoginUI4Pad login = (IFLoginUI4Pad) findAll(activity.getWindow().getDecorView(), IFLoginUI4Pad.class).get(0);
        until("the second server chosen", () -> second.equals(login.getServerId()));
        assertEquals(second, login.getServerId());
    }

    @Test
    public void folderOpensInTheSecondPageAndTheReportShowsItsCells() {
        // On this configuration, loginToMainPage must land on the pad main page class.
        Activity main = driver.loginToMainPage("demo", "demo");
        assertTrue("pad main page expected, got " + main, main instanceof IFMainPage4Pad);
        tapText(main, "Report Viewer");
        // Exactly one second-level fragment must show, with the folder's two entries.
        until("the second page", () -> findAll(main.getWindow().getDecorView(), IFFragmentUI4SecondIndexPad.class).size() == 1
                && driver.texts(main).containsAll(Arrays.asList("Sales Detail", "Region Report")));
        assertEquals(1, findAll(main.getWindow().getDecorView(), IFFragmentUI4SecondIndexPad.class).size());
        List<String> texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("Sales Detail") && texts.contains("Region Report"));

        tapText(main, "Sales Detail");
        Activity report = driver.next(8000);
        assertTrue("report expected, got " + report, report instanceof IFReportActivity);
        // cell takes the column first, then the row; the wait also requires the 1/3 page marker.
        until("the report's cells", () -> "Apples".equals(cell(report, IFGrid.class, 1, 1)) && driver.texts(report).contains("1/3"));
        assertEquals(1, findAll(report.getWindow().getDecorView(), IFReportContentUI4Pad.class).size());
        texts = driver.texts(report);
        assertTrue(texts.toString(), texts.contains("Sales Detail") && texts.contains("1/3"));
        // frozen corner, frozen header row, frozen first column, scrolling body
        assertEquals("Region", cell(report, IFFrozenGrid.class, 0, 0));
        assertEquals("Product", cell(report, IFFrozenGrid4Row.class, 1, 0));
        assertEquals("East", cell(report, IFFrozenGrid4Col.class, 0, 1));
        assertEquals("Apples", cell(report, IFGrid.class, 1, 1));
    }

    /**
     * The "Forms" folder's form opens in the pad layout with its element case, chart and input widgets;
     * choosing West in the combo reloads the text widget and the element case that depend on it.
     */
    @Test
    public void formOpensInThePadLayoutAndTheComboReloadsItsDependants() {
        Activity main = driver.loginToMainPage("demo", "demo");
        tapText(main, "Forms");
        tapText(main, "Area Dashboard");
        // The form opens as its own activity within 8000 ms.
        Activity form = driver.next(8000);
        assertTrue("form expected, got " + form, form instanceof IFFormActivity);
        View root = form.getWindow().getDecorView();
        // Waits for one chart, one text editor, the element case's City header and the default
        // East values before checking the layout classes.
        until("the form's widgets", () -> findAll(root, IFChart.class).size() == 1 && findAll(root, IFTextEditor.class).size() == 1
                && "City".equals(cell(form, IFGrid.class, 1, 0)) && driver.texts(form).containsAll(Arrays.asList("Area Dashboard", "East", "Shanghai")));
        assertEquals(1, findAll(root, IFFormContentUI4Pad.class).size());
        assertEquals(1, findAll(root, IFForm4Pad.class).size());
        assertEquals(1, findAll(root, IFChart.class).size());
        assertEquals(1, findAll(root, IFTextEditor.class).size());
        assertEquals("City", cell(form, IFGrid.class, 1, 0));
        List<String> texts = driver.texts(form);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Area Dashboard", "East", "Shanghai")));

        // Changes the combo through its data provider instead of a touch; setValue followed by
        // confirmChange(true) commits the choice, after which the dependants should reload.
        IFDataAvailable choice = ((IFComboBox) findAll(root, IFComboBox.class).get(0)).getDataProvider();
        choice.setValue("west");
        choice.confirmChange(true);
        // After West is chosen, the element case's cell at column 1, row 1 and the text editor's
        // value must both read Chengdu.
        until("the dependants' reload", () -> driver.texts(form).containsAll(Arrays.asList("West", "Sales of west"))
                && "Chengdu".equals(cell(form, IFGrid.class, 1, 1))
                && "Chengdu".equals(String.valueOf(((IFTextEditor) findAll(root, IFTextEditor.class).get(0)).getValue())));
        texts = driver.texts(form);
        assertTrue(texts.toString(), texts.contains("West") && texts.contains("Sales of west"));
        assertEquals("Chengdu", String.valueOf(((IFTextEditor) findAll(root, IFTextEditor.class).get(0)).getValue()));
        assertEquals("Chengdu", cell(form, IFGrid.class, 1, 1));
    }

    @Test
    public void reportAbsoluteTakesTheSizeSetForIt() {
        // Built straight from the application context, with no activity or server.
        IFReportAbsolute layout = new IFReportAbsolute(app);
        layout.setDimension(300, 200);
        // UNSPECIFIED specs set no limit from outside, so the measured 300 by 200 can come only
        // from setDimension.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, layout.getMeasuredWidth());
        assertEquals(200, layout.getMeasuredHeight());
    }

    private static String cell(Activity activity, Class<? extends IFAbstractGrid> type, int col, int row) {
        // Throws when no grid of that class is shown yet, which until treats as not ready. A
        // missing cell gives null, while String.valueOf turns a cell holding null into the text
        // "null".
        IFCell cell = ((IFAbstractGrid) findAll(activity.getWindow().getDecorView(), type).get(0)).getCell(col, row);
        return cell == null ? null : String.valueOf(cell.getCellValue());
    }

    /** Waits until the condition holds (a condition that throws does not hold yet); fails when the time is up. */
    private void until(String what, AppDriver.Condition condition) {
        // Every wait in this class uses the same 15000 ms limit.
        driver.until(what, 15000, condition);
    }

    /** Taps the shown view with this text (its nearest clickable view), once it shows. */
    private void tapText(Activity activity, String text) {
        // withText is called again after the wait because the condition's match is not kept.
        until("a shown view with text " + text, () -> withText(activity.getWindow().getDecorView(), text) != null);
        View view = withText(activity.getWindow().getDecorView(), text);
        assertTrue("no shown view with text " + text, view != null);
        // Climbs from the text view to the nearest clickable ancestor, stopping at the top of the
        // view tree.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        driver.settle(800);
    }

    private static View withText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search; otherwise the search
        // is depth-first and the first match in child order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void starredReportIsListedInThePadCollections() {
        Activity main = driver.loginToMainPage("demo", "demo");
        tapText(main, "Sales");
        tapText(main, "Sales Report");
        Activity report = driver.next(8000);
        // driver.find looks the star up by resource name, and the wait covers the time it takes to
        // show.
        until("the star", () -> driver.find(report, "fr_view_collection") != null);
        // The star's wrapper takes the tap.
        ((View) driver.find(report, "fr_view_collection").getParent()).performClick();
        // The server's store must hold a positive favourite id for user demo and entry 2 once the
        // tap is handled.
        until("the favourite", () -> driver.server.store().favouriteId("demo", "2") > 0);
        assertTrue(driver.server.store().favouriteId("demo", "2") > 0);
        // Closing the report returns to the main page before the collections tab is opened.
        report.finish();
        driver.settle(300);

        // Opens the collections tab by resource name; exactly one collections fragment must show
        // and list the starred report.
        driver.click(main, "fr_platform_collection");
        until("the collections", () -> findAll(main.getWindow().getDecorView(), IFFragmentUI4CollectionsPad.class).size() == 1);
        assertEquals(1, findAll(main.getWindow().getDecorView(), IFFragmentUI4CollectionsPad.class).size());
        tapText(main, "Sales Report");
        assertTrue(driver.next(5000) instanceof IFReportActivity);
    }

    @Test
    public void serverAddedOnThePadIsChosenAndItsLoginChecked() {
        Activity page = startToServerPage();
        driver.click(page, "fr_server_ui_add_server_btn");
        Activity add = driver.next(5000);
        assertTrue("pad add-server screen expected, got " + add, add instanceof IFAddServer4Pad);
        // Kept to pass back as the request intent when the result is delivered by hand below.
        Intent request = add.getIntent();
        // The add-server form is the first child of the content view, cast straight to the pad
        // form class.
        IFAddServerUI4Pad form = (IFAddServerUI4Pad) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
        form.getServerName().setText("Pad Added");
        form.getUrl().setText(driver.server.url());
        form.getSubmit().performClick();
        // Submitting a valid name and url finishes the add-server screen.
        until("the add-server screen's end", () -> add.isFinishing());
        assertTrue("the add-server screen did not close", add.isFinishing());
        // The add-server result goes back to the server page, as the system hands it.
        shadowOf(page).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        IFLoginUI4Pad login = (IFLoginUI4Pad) findAll(page.getWindow().getDecorView(), IFLoginUI4Pad.class).get(0);
        // The new server must show in the list and be the one chosen in the login form.
        until("the added server", () -> driver.texts(page).contains("Pad Added")
                && IFDatabaseDealer.getServerId(app, "Pad Added", driver.server.url()).equals(login.getServerId()));
        assertTrue(driver.texts(page).contains("Pad Added"));
        assertEquals(IFDatabaseDealer.getServerId(app, "Pad Added", driver.server.url()), login.getServerId());

        // Makes the server page the front activity again before its login form is used.
        AppDriver.onTop(page);
        login.getUsername().setText("demo");
        // An empty password must bring up the enter-username-and-password message instead of a
        // login attempt.
        login.getPassword().setText("");
        login.getLogin().performClick();
        until("the missing-password message", () -> dialogTexts().contains(page.getString(R.string.fr_enter_username_password)));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(page.getString(R.string.fr_enter_username_password)));
        // Clears the recorded dialogs so that the next check sees only what the wrong password
        // brings up.
        ShadowDialog.reset();

        login.getPassword().setText("wrong");
        login.getLogin().performClick();
        String error = page.getString(R.string.fr_username_password_not_match);
        until("the wrong-password message", () -> dialogTexts().contains(error));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(error));
    }

    /** A start without extras: launcher, entry and the pad welcome screen lead to the pad server page. */
    private Activity startToServerPage() {
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putString("IFGuidePage", "false").commit();
        Activity activity = driver.launchMain(new Intent());
        // Follows at most four more activities until the pad server page shows; the loop also ends
        // on null, and the assertion names whatever was reached.
        for (int i = 0; i < 4 && activity != null && !(activity instanceof IFServerPage4Pad); i++) {
            activity = driver.next(8000);
        }
        assertTrue("pad server page expected, got " + activity, activity instanceof IFServerPage4Pad);
        driver.settle(300);
        return activity;
    }

    private static List<String> dialogTexts() {
        // Collects the text of each TextView in each dialog still showing, in the order
        // ShadowDialog recorded them; dismissed dialogs add nothing.
        List<String> texts = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                for (View v : findAll(dialog.getWindow().getDecorView(), TextView.class)) {
                    texts.add(String.valueOf(((TextView) v).getText()));
                }
            }
        }
        return texts;
    }

    /** A tap as the row's touch listener reads it: down and up at the same place. */
    private void tap(View view) {
        // Both events share one down time and the point (10, 10), 50 ms apart, so the row sees no
        // movement and reads a tap, not a swipe.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Gives the tap's handling 200 ms before the caller reads the login form.
        driver.settle(200);
    }

    private static List<View> findAll(View view, Class<?> type) {
        // Depth-first, with a parent before its children; the descendants of a match are searched
        // too, so nested matches are all returned.
        List<View> found = new ArrayList<View>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
