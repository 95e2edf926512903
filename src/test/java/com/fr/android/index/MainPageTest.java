/*
 * End-to-end Robolectric tests that drive the app through AppDriver against a local server, whose
 * data store a test can change before or during a run. Each test logs in, polls with until until
 * the screen shows the expected texts, and taps views found by their text. It then checks what the
 * screen shows, what the server store recorded, or which activity a started Intent resolves to. A
 * server is started in setUp and stopped in tearDown for every test. The private helpers search
 * the visible view tree, read started intents, and replay the nested-scroll calls of a
 * pull-to-refresh.
 */
package com.fr.android.index;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.api.FavoriteApi;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFMainPageGridItem;
import com.fr.android.platform.index.collection.IFCollectionTitleUI4Phone;
import com.fr.android.platform.index.collection.IFContentsCollectionItemLayout;
import com.fr.android.platform.ui.IFSearchToolBar;
import com.fr.android.start.AppDriver;
import com.fr.stub.server.Json;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main page after login on the stand-in server: tree, covers, folders, refresh, search, favourites, opening entries. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /**
     * Holds the server and the app under test; a new one is created for each test.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so every started server is stopped.
        driver.stop();
    }

    @Test
    public void treeShowsWithCoversAndFoldersOpen() {
        Activity main = driver.loginToMainPage("demo", "demo");
        // Waits until both folder names are shown and the Sales cover has been replaced by the
        // server image. The cover is checked by the RGB of its centre pixel; the & 0xFFFFFF drops
        // the alpha byte, so a placeholder fails the colour check.
        until(() -> driver.texts(main).contains("Sales") && driver.texts(main).contains("财务")
                && (((BitmapDrawable) gridItem(main, "Sales").getCoverImage().getDrawable()).getBitmap().getPixel(
                        ((BitmapDrawable) gridItem(main, "Sales").getCoverImage().getDrawable()).getBitmap().getWidth() / 2,
                        ((BitmapDrawable) gridItem(main, "Sales").getCoverImage().getDrawable()).getBitmap().getHeight() / 2)
                        & 0xFFFFFF) == 0x5B9BD5);
        // The texts are read again after the wait, and the assert message prints the whole list if
        // the check fails.
        List<String> texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("Sales") && texts.contains("财务"));
        // The folder's cover is the server's image (covers/cover-sales.png, one colour).
        Bitmap cover = ((BitmapDrawable) gridItem(main, "Sales").getCoverImage().getDrawable()).getBitmap();
        assertEquals(0x5B9BD5, cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2) & 0xFFFFFF);
        // The placeholder shown while a cover loads is the resources' shared bitmap: it stays usable.
        assertFalse(((BitmapDrawable) main.getResources().getDrawable(com.fr.android.platform.R.drawable.fr_load_defaultcover2x))
                .getBitmap().isRecycled());

        // tap gives the app 800 ms after the click, and until then waits for the folder's children
        // to appear.
        tap(main, "Sales");
        until(() -> driver.texts(main).contains("Sales Report") && driver.texts(main).contains("Company Site"));
        texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("Sales Report") && texts.contains("Company Site"));
        // An entry of type 1 without the "cpr" icon is not one the app can show.
        main.onBackPressed();
        // Back leaves the Sales folder. The 财务 cell must be visible again before it can be tapped.
        until(() -> withText(main.getWindow().getDecorView(), "财务") != null);
        tap(main, "财务");
        // The wait needs the Chinese report shown and Old Entry absent, so it cannot pass on a
        // list that is only half filled.
        until(() -> driver.texts(main).contains("月度销售报表") && !driver.texts(main).contains("Old Entry"));
        assertTrue(driver.texts(main).contains("月度销售报表"));
        assertFalse(driver.texts(main).contains("Old Entry"));
        // "I create" lists the BI entries the user owns (fr_bi/get_folder_report_list).
        main.onBackPressed();
        until(() -> withText(main.getWindow().getDecorView(), "Sales") != null);
        RecyclerView grid = find(main, RecyclerView.class);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        until(() -> withText(main.getWindow().getDecorView(), "I create") != null);
        tap(main, "I create");
        until(() -> driver.texts(main).contains("Sales Dashboard"));
        assertTrue(driver.texts(main).contains("Sales Dashboard"));
    }

    @Test
    public void sharedToMeListsTheDashboardsSharedWithAUser() {
        // A user who is not an admin also gets the BI list "shared to me" (fr_bi/get_share_2_me_report_list).
        Activity main = driver.loginToMainPage("user", "user");
        until(() -> driver.texts(main).contains("Sales"));
        RecyclerView grid = find(main, RecyclerView.class);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // The label comes from resources, so the test matches whatever text the app gives it in
        // the current locale.
        String shareToMe = main.getString(com.fr.android.platform.R.string.fr_share_to_me);
        until(() -> withText(main.getWindow().getDecorView(), shareToMe) != null);
        tap(main, shareToMe);
        until(() -> driver.texts(main).contains("Sales Dashboard") && driver.texts(main).contains("Regional Sales"));
        List<String> texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("Sales Dashboard") && texts.contains("Regional Sales"));
    }

    @Test
    public void pullToRefreshReloadsTheTree() throws Exception {
        Activity main = driver.loginToMainPage("demo", "demo");
        until(() -> driver.texts(main).contains("Sales"));
        // Adds a folder at the front of the server tree after the page has loaded. The assert
        // below shows that the page does not pick it up before a refresh.
        driver.server.store().tree().add(0, Json.parseObject("{\"id\": 9, \"text\": \"Added Later\", \"type\": 0,"
                + " \"hasChildren\": true, \"nodeicon\": \"\", \"mobileCoverId\": \"\", \"ChildNodes\": []}"));
        assertFalse(driver.texts(main).contains("Added Later"));
        pullDown(find(main, SwipeRefreshLayout.class));
        until(() -> driver.texts(main).contains("Added Later"));
        assertTrue(driver.texts(main).toString(), driver.texts(main).contains("Added Later"));
    }

    @Test
    public void homePageUrlOpensTheHomeEntryFirst() {
        // A user whose login answer names a home page gets it opened over the main page.
        driver.server.store().user("user").put("homePageUrl", "/WebReport/ReportServer?reportlet=Sales/sales.cpt");
        Activity main = driver.loginToMainPage("user", "user");
        // The start may be recorded on the activity's shadow or on the application's, so both are
        // polled; nextStarted reads them in the same order.
        until(() -> shadowOf(main).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = nextStarted(main);
        assertNotNull(started);
        assertEquals("com.fr.android.report.IFReportActivityWithPath", activityOf(started));
        // Only the start and the end of the url are checked, so the reportlet path in between may
        // be encoded in any form. The /WebReport/ReportServer prefix from the login answer is
        // expected to be replaced by the server url.
        assertTrue(started.getStringExtra("url").startsWith(driver.server.url() + "?reportlet="));
        assertTrue(started.getStringExtra("url").endsWith("sales.cpt"));
    }

    @Test
    public void searchFindsEntriesByNameAndPinyinInitials() {
        Activity main = driver.loginToMainPage("demo", "demo");
        until(() -> driver.texts(main).contains("Sales"));
        // A pull on the grid reveals the search bar.
        pullDown(find(main, SwipeRefreshLayout.class));
        until(() -> find(main, IFSearchToolBar.class).getVisibility() == View.VISIBLE);
        IFSearchToolBar bar = find(main, IFSearchToolBar.class);
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText edit = bar.getEditText();
        // The field gets focus before typing, as it would from a user's tap.
        edit.requestFocus();
        // Sales Overview stays and Sales Report disappears, which shows the list is filtered and
        // not just reordered.
        edit.setText("overview");
        until(() -> driver.texts(main).contains("Sales Overview") && !driver.texts(main).contains("Sales Report"));
        List<String> texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("Sales Overview"));
        assertFalse(texts.contains("Sales Report"));

        // "ydxs" is a prefix of the initials ydxsbb of 月度销售报表, so this hit comes from the initials
        // and not from the name.
        edit.setText("ydxs");
        until(() -> driver.texts(main).contains("月度销售报表") && !driver.texts(main).contains("Sales Overview"));
        texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("月度销售报表"));
        assertFalse(texts.contains("Sales Overview"));

        // After Cancel, a tap on the placeholder (the bar's first child) and a new search show results again.
        bar.exitSearch();
        bar.getChildAt(0).performClick();
        // The same EditText is reused after the bar is reopened.
        edit.setText("overview");
        until(() -> driver.texts(main).contains("Sales Overview") && !driver.texts(main).contains("Sales Report"));
        texts = driver.texts(main);
        assertTrue(texts.toString(), texts.contains("Sales Overview"));
        assertFalse(texts.contains("Sales Report"));
    }

    @Test
    public void favouriteIsAddedListedAndRemoved() {
        Activity main = driver.loginToMainPage("demo", "demo");
        until(() -> driver.texts(main).contains("Sales"));
        // What the star of a report screen does: add the stored node, keep the favourite id on it.
        final IFEntryNode node = IFLocalHistory.findNodeWithID("2");
        // onSuccess copies the server's favourite id onto the node. onFailed does nothing, so a
        // failure shows up as the next wait timing out.
        new FavoriteApi(main).doFavorite(node, new FavoriteApi.Callback() {
            public void onSuccess(int favoriteid) {
                node.setFavoriteid(favoriteid);
            }

            public void onFailed() {
            }
        });
        // Waits until the id on the node equals the one the store saved for user demo and node 2.
        until(() -> node.isFavorite() && node.getFavoriteid() == driver.server.store().favouriteId("demo", "2"));
        assertTrue(node.isFavorite());
        assertEquals(node.getFavoriteid(), driver.server.store().favouriteId("demo", "2"));

        // Opens the favourites screen through the view named fr_platform_collection.
        driver.click(main, "fr_platform_collection");
        until(() -> driver.texts(main).contains("Sales Report"));
        assertTrue(driver.texts(main).toString(), driver.texts(main).contains("Sales Report"));

        // Edit mode shows a checkbox on each row. The wait is for the first row's checkbox to be
        // visible before a row is selected.
        find(main, IFCollectionTitleUI4Phone.class).getEdit().performClick();
        until(() -> find(main, IFContentsCollectionItemLayout.class).getCheckBoxImage().isShown());
        // This tap marks the row for the delete that follows.
        tap(main, "Sales Report");
        find(main, IFCollectionTitleUI4Phone.class).getDelete().performClick();
        // The store reports -1 once it holds no favourite for that user and node.
        until(() -> driver.server.store().favouriteId("demo", "2") == -1 && !driver.texts(main).contains("Sales Report"));
        assertEquals(-1, driver.server.store().favouriteId("demo", "2"));
        assertFalse(driver.texts(main).contains("Sales Report"));
    }

    @Test
    public void tappingEachEntryTypeStartsItsActivity() {
        Activity main = driver.loginToMainPage("demo", "demo");
        until(() -> driver.texts(main).contains("Sales"));
        tap(main, "Sales");
        until(() -> driver.texts(main).containsAll(Arrays.asList("Sales Report", "Sales Overview", "Sales Dashboard", "Company Site")));
        // Each row pairs an entry name with the Intent action and the activity class that its tap
        // must resolve to.
        String[][] expected = {
            {"Sales Report", "com.fr.android.intent.form.cpt", "com.fr.android.report.IFReportActivity"},
            {"Sales Overview", "com.fr.android.intent.form.frm", "com.fr.android.form.IFFormActivity"},
            {"Sales Dashboard", "com.fr.android.intent.form.bi", "com.fr.android.bi.form.IFFormActivity4BI"},
            {"Company Site", "com.fr.android.intent.form.webview", "com.fr.android.report.IFWebViewActivity"},
        };
        // Each pass consumes the started intent through nextStarted, so the next pass's wait
        // cannot see the previous start.
        for (String[] entry : expected) {
            tap(main, entry[0]);
            until(() -> shadowOf(main).peekNextStartedActivity() != null
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent started = nextStarted(main);
            assertNotNull(entry[0], started);
            // activityOf resolves the intent through the package manager, which checks that the
            // action maps to the expected class.
            assertEquals(entry[0], entry[1], started.getAction());
            assertEquals(entry[0], entry[2], activityOf(started));
        }
    }

    // ---- helpers ----

    /** Waits (up to 15 s) until the condition holds; a condition that throws does not hold yet. */
    private void until(AppDriver.Condition condition) {
        driver.until("the condition", 15000, condition);
    }

    /** The next activity the screen (or the app) started. */
    private static Intent nextStarted(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each start is returned once.
        // The activity's record is tried before the application's.
        return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String activityOf(Intent intent) {
        // Resolution uses no flags and gives null when no declared activity handles the intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** Taps the shown row or cell with this text (its nearest clickable view). */
    private void tap(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no shown view with text " + text, view);
        // Climbs from the matching TextView to its first clickable ancestor. If none is clickable,
        // the loop stops at the root and the root is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the app 800 ms to act on the click before the caller checks anything.
        driver.settle(800);
    }

    private IFMainPageGridItem gridItem(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        // Expects the text to sit inside a grid cell, which gives access to that cell's cover
        // image.
        while (!(view instanceof IFMainPageGridItem)) {
            view = (View) view.getParent();
        }
        return (IFMainPageGridItem) view;
    }

    private static View withText(View view, String text) {
        // A hidden view hides its whole subtree. Only visibility is checked, not whether the view
        // is scrolled onto the screen.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the whole text exactly, through String.valueOf, so styled text is compared by
        // its characters.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order, and the first match found wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of this class on the screen. */
    private static <T> T find(Activity activity, Class<T> cls) {
        // Collects every visible view first, then returns the first one of the requested class in
        // depth-first order.
        List<View> all = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), all);
        for (View view : all) {
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
        }
        // Outside until this fails the test; inside until, a throwing condition only counts as not
        // yet true.
        throw new AssertionError("no shown " + cls.getSimpleName());
    }

    private static void collect(View view, List<View> all) {
        // Uses the same visibility rule as withText: a hidden group hides all its descendants.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** The calls a list makes on its refresh layout when the user pulls it down past its top. */
    private void pullDown(SwipeRefreshLayout refresh) {
        // The layout holds the spinner image and the scrolling list. They are told apart by the
        // spinner's support-library class name, which is not public API.
        View spinner = null;
        View list = null;
        for (int i = 0; i < refresh.getChildCount(); i++) {
            View child = refresh.getChildAt(i);
            if (child.getClass().getName().equals("android.support.v4.widget.CircleImageView")) {
                spinner = child;
            } else {
                list = child;
            }
        }
        // Replays the nested-scroll protocol, accepting only when the layout agrees to a vertical
        // scroll started by the list.
        if (refresh.onStartNestedScroll(list, list, View.SCROLL_AXIS_VERTICAL)) {
            refresh.onNestedScrollAccepted(list, list, View.SCROLL_AXIS_VERTICAL);
        }
        // Ten unconsumed scrolls of dy -40 add up to a 400-pixel pull past the top.
        for (int i = 0; i < 10; i++) {
            refresh.onNestedScroll(list, 0, 0, 0, -40);
        }
        // On stop, the layout compares the pulled distance with its trigger distance and decides
        // whether to refresh.
        refresh.onStopNestedScroll(list);
        // The spinner's animation runs as it is drawn, which a test screen is not; at its end the
        // layout calls its listener, so end it here.
        if (spinner.getAnimation() != null) {
            try {
                // onAnimationEnd is protected on View, so it is called through reflection.
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(spinner);
            } catch (Exception e) {
                // Any reflection failure fails the test instead of leaving the refresh half done.
                throw new AssertionError(e);
            }
        }
        // Gives the reload 1.5 s to run before the caller starts polling.
        driver.settle(1500);
    }
}
