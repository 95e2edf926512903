package com.fr.android.pad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.platform.index.IFMainPage4Pad;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pad screens, on a landscape tablet: server page, login, main page, folders and a report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class PadTest {

    private AppDriver driver;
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
        IFDatabaseDealer.insertServerInfo(app, "Saved Pad", driver.server.url());
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putString("IFGuidePage", "false").commit();
        Activity activity = driver.launchMain(new Intent());
        for (int i = 0; i < 4 && activity != null && !(activity instanceof IFServerPage4Pad); i++) {
            activity = driver.next(8000);
        }
        assertTrue("pad server page expected, got " + activity, activity instanceof IFServerPage4Pad);
        driver.settle(500);
        driver.dump(activity);
        List<String> texts = driver.texts(activity);
        assertTrue(texts.toString(), texts.contains("Saved Pad"));

        // A tap on the saved server fills the pad login form on the right.
        ListView list = (ListView) findAll(activity.getWindow().getDecorView(), ListView.class).get(0);
        tap(list.getChildAt(1));
        EditText user = (EditText) driver.find(activity, "fr_login_ui_user_name_edit_view");
        EditText pwd = (EditText) driver.find(activity, "fr_login_ui_password_edit_view");
        user.setText("demo");
        pwd.setText("demo");
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.fr_login));
        Activity main = driver.next(10000);
        assertTrue("pad main page expected, got " + main, main instanceof IFMainPage4Pad);
        driver.settle(1500);
        driver.dump(main);
        texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("Sales") && texts.contains("财务"));
    }

    @Test
    public void folderOpensInTheSecondPageAndTheReportShowsItsCells() {
        Activity main = driver.loginToMainPage("demo", "demo");
        assertTrue("pad main page expected, got " + main, main instanceof IFMainPage4Pad);
        driver.settle(800);
        tapText(main, "Report Viewer");
        driver.dump(main);
        List<String> texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("Sales Detail") && texts.contains("Region Report"));

        tapText(main, "Sales Detail");
        Activity report = driver.next(8000);
        assertTrue("report expected, got " + report, report instanceof IFReportActivity);
        driver.settle(1500);
        driver.dump(report);
        assertEquals(1, findAll(report.getWindow().getDecorView(), IFReportContentUI4Pad.class).size());
        texts = driver.texts(report);
        assertTrue(texts.toString(), texts.contains("Sales Detail") && texts.contains("1/3"));
        // frozen corner, frozen header row, frozen first column, scrolling body
        assertEquals("Region", cell(report, IFFrozenGrid.class, 0, 0));
        assertEquals("Product", cell(report, IFFrozenGrid4Row.class, 1, 0));
        assertEquals("East", cell(report, IFFrozenGrid4Col.class, 0, 1));
        assertEquals("Apples", cell(report, IFGrid.class, 1, 1));
    }

    private static String cell(Activity activity, Class<? extends IFAbstractGrid> type, int col, int row) {
        IFCell cell = ((IFAbstractGrid) findAll(activity.getWindow().getDecorView(), type).get(0)).getCell(col, row);
        return cell == null ? null : String.valueOf(cell.getCellValue());
    }

    /** Taps the shown view with this text (its nearest clickable view). */
    private void tapText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertTrue("no shown view with text " + text, view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        driver.settle(800);
    }

    private static View withText(View view, String text) {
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
    public void explore() {
        Activity main = driver.loginToMainPage("demo", "demo");
        driver.settle(800);
        tapText(main, "Sales");
        tapText(main, "Sales Report");
        Activity rep = driver.next(8000);
        driver.settle(1500);
        ((View) driver.find(rep, "fr_view_collection").getParent()).performClick();
        driver.settle(1500);
        System.out.println("FAVID " + driver.server.store().favouriteId("demo", "2"));
        rep.finish();
        driver.settle(300);
        driver.click(main, "fr_platform_collection");
        driver.settle(1000);
        driver.dump(main);
        tapText(main, "Sales Report");
        System.out.println("OPENED " + driver.next(5000));
    }

    /** A tap as the row's touch listener reads it: down and up at the same place. */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        driver.settle(200);
    }

    private static List<View> findAll(View view, Class<?> type) {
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

    private boolean clickText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(String.valueOf(((TextView) view).getText()))) {
            if (!view.performClick()) {
                ((View) view.getParent()).performClick();
            }
            driver.settle(200);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
