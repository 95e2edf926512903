/*
 * Robolectric tests for the main page's red dots. One test logs in through AppDriver, waits for
 * the dots on the folder tile and the entry row, opens the marked report, and then checks three
 * things: the visit reaches the server, the local update list empties, and the dot stays off after
 * another poll. The other test calls IFPushHelper.needRedDot on a hand-built entry tree, with no
 * screens. The helpers find visible views by exact text in a depth-first walk, then climb to a
 * parent of a given type or to the nearest clickable view.
 */
package com.fr.android.offline;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.app.push.IFPushManager;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFContentItemLayout;
import com.fr.android.platform.index.IFMainPageAbstract;
import com.fr.android.platform.index.IFMainPageGridItem;
import com.fr.android.platform.utils.push.IFPushHelper;
import com.fr.android.report.IFReportActivity;
import com.fr.android.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Red dots on the main page: the updated entries (fs_main/updatedentry) until they are opened. */
@RunWith(RobolectricTestRunner.class)
public class RedDotTest {

    /**
     * Made fresh in setUp and stopped in tearDown, so no server or activity state carries from one
     * test to the next.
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
    public void updatedEntryShowsARedDotUntilItIsOpened() throws Exception {
        // The stand-in marks entry 803 (a stored report result in the folder "Offline") as updated.
        Activity main = driver.loginToMainPage("demo", "demo");
        // The updates come in after the main page shows, so the test waits first; the assertion
        // after it puts the current update list in its failure message.
        until("the folder's dot", () -> gridItem(main, "Offline").getPushNote().getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(IFPushManager.getUpdates()), View.VISIBLE, gridItem(main, "Offline").getPushNote().getVisibility());
        assertEquals(View.INVISIBLE, gridItem(main, "Sales").getPushNote().getVisibility());
        tap(main, "Offline");
        // Rows are the IFContentItemLayout above each entry's text; only the updated entry's row
        // should show a dot.
        until("the entry's dot", () -> row(main, "Stock Result").getRedDotView().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(main, "Stock Result").getRedDotView().getVisibility());
        assertEquals(View.INVISIBLE, row(main, "Stock List").getRedDotView().getVisibility());

        tap(main, "Stock Result");
        // Opening the entry starts the report as a new activity, which must come within 8000 ms.
        Activity report = driver.next(8000);
        assertEquals(IFReportActivity.class, report.getClass());
        // Waits for both effects of the visit together: the local update list clears and the
        // server records an entryVisited submission.
        until("the visit", () -> IFPushManager.getUpdates().isEmpty() && driver.server.store().submitted.containsKey("entryVisited"));
        assertTrue(IFPushManager.getUpdates().isEmpty());
        // Exactly one visit, for id 803, must have been submitted.
        assertEquals(Collections.singletonList("803"), driver.server.store().submitted.get("entryVisited"));
        // Brings the main page back to the front so its rows can redraw without the dot.
        AppDriver.onTop(main);
        until("the entry's dot gone", () -> row(main, "Stock Result").getRedDotView().getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, row(main, "Stock Result").getRedDotView().getVisibility());

        // The main page's next poll (as at its next start) does not bring the dot back.
        Method poll = IFMainPageAbstract.class.getDeclaredMethod("refreshUpdates");
        // refreshUpdates is not public, so reflection runs it on the main page to simulate the
        // next poll.
        poll.setAccessible(true);
        poll.invoke(main);
        driver.settle(1000);
        // Back leaves the folder's list, so the next line reads the Offline tile on the grid
        // again.
        main.onBackPressed();
        driver.settle(500);
        assertEquals(View.INVISIBLE, gridItem(main, "Offline").getPushNote().getVisibility());
    }

    @Test
    public void aFolderHasADotWhenAnyEntryBelowItIsUpdated() {
        IFEntryNode folder = new IFEntryNode("folder", "", "", 0, 0);
        IFEntryNode inner = new IFEntryNode("inner", "", "", 0, 0);
        IFEntryNode entry = new IFEntryNode("entry", "", "", 1, 0);
        entry.setId("803");
        inner.setChildNodes(new ArrayList<IFEntryNode>(Arrays.asList(entry)));
        // The updated entry sits two levels down, next to an unrelated sibling, so the folder only
        // gets a dot if the check searches nested children.
        folder.setChildNodes(new ArrayList<IFEntryNode>(Arrays.asList(new IFEntryNode("other", "", "", 2, 0), inner)));
        // Both calls act on IFPushManager's shared update list; once the only id is removed, the
        // folder no longer needs a dot.
        IFPushManager.setUpdates(Arrays.asList("803"));
        assertTrue(IFPushHelper.needRedDot(folder));
        IFPushManager.removeUpdate("803");
        assertFalse(IFPushHelper.needRedDot(folder));
    }

    // ---- helpers ----

    /** Waits until the condition holds (a condition that throws does not hold yet); fails when the time is up. */
    private void until(String what, AppDriver.Condition condition) {
        // Every wait in this class uses the same 15000 ms limit.
        driver.until(what, 15000, condition);
    }

    private void tap(Activity activity, String text) {
        // withText is called again after the wait because the condition's match is not kept.
        until("a shown view with text " + text, () -> withText(activity.getWindow().getDecorView(), text) != null);
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no shown view with text " + text, view);
        // Climbs from the text view to its first clickable ancestor, stopping at the top of the
        // view tree, so the click reaches the tile or row that handles it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the click's follow-up work 800 ms to run before the next check.
        driver.settle(800);
    }

    private static IFMainPageGridItem gridItem(Activity activity, String text) {
        return parent(withText(activity.getWindow().getDecorView(), text), IFMainPageGridItem.class);
    }

    private static IFContentItemLayout row(Activity activity, String text) {
        return parent(withText(activity.getWindow().getDecorView(), text), IFContentItemLayout.class);
    }

    /**
     * Returns the view itself or its nearest ancestor of that type; the text must have been found,
     * and the type is expected to sit on that chain.
     */
    private static <T> T parent(View view, Class<T> type) {
        assertNotNull(view);
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return type.cast(view);
    }

    private static View withText(View view, String text) {
        // A view that is not VISIBLE is skipped along with everything under it, so text in a
        // hidden subtree never matches; the first match in child order wins.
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
}
