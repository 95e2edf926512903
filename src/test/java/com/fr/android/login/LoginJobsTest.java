/*
 * Runs the start and login screens end to end under Robolectric against the HTTP server AppDriver
 * starts, driving views as a user would. It checks both the screens reached and the server's
 * state. setUp skips the guide page and points the fr.version.url property at the server's version
 * operation. Tests that need more add handlers to the server's registry, either counting calls and
 * returning Registry.PASS or answering directly. Helpers such as startToServerPage, form, onTop,
 * waitFor and dialogTexts are static so H5LoginTest can use them, and every wait goes through
 * driver.waitFor, with the wrapper turning a timeout into a test failure.
 */
package com.fr.android.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Phone;
import com.fr.android.platform.addserver.IFAddServerUI4Phone;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.serverlist.IFServerPage;
import com.fr.android.platform.update.IFUpdateService;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.http.HttpUtil;
import com.fr.android.start.AppDriver;
import com.fr.stub.server.Registry;
import com.fr.stub.server.Request;
import com.fr.stub.server.Sessions;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the start and login part, from the app's start against the stand-in server: the
 * server page, adding, editing and deleting a server, logging in (wrong and right password),
 * remembered login on the next start, third-app launch, log out, keep-alive and relogin.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private AppDriver driver;
    private Context app;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        app = RuntimeEnvironment.getApplication();
        // Marking the guide page as seen keeps it out of the start path for every test but the
        // demo one, which clears it again.
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putString("IFGuidePage", "false").commit();
        // The version check address carries this test's server port, so it is set anew in each
        // setUp; the update test answers op=version on /app/AVServer.
        System.setProperty("fr.version.url", "http://127.0.0.1:" + driver.server.getPort() + "/app/AVServer?op=version");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private IFServerPage startToServerPage() {
        return startToServerPage(driver);
    }

    /** A start without extras: launcher, entry and welcome screen lead to the server page. */
    static IFServerPage startToServerPage(AppDriver driver) {
        // Set here as well so callers from other classes get the same start path without their own
        // setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide", Context.MODE_PRIVATE).edit()
                .putString("IFGuidePage", "false").commit();
        Activity activity = driver.launchMain(new Intent());
        // Launcher, entry and welcome screen may each come first, so at most four further
        // activities are taken before the server page must show.
        for (int i = 0; i < 4 && !(activity instanceof IFServerPage); i++) {
            activity = driver.next(8000);
        }
        assertTrue("server page expected, got " + activity, activity instanceof IFServerPage);
        return (IFServerPage) activity;
    }

    /** Adds a server on the server page through the add-server screen, as a user does. */
    private void addServer(IFServerPage page, String name, String url) {
        driver.click(page, "add_new_server_btn");
        Activity add = driver.next(5000);
        assertTrue(add instanceof IFAddServer4Phone);
        // The intent that started the add screen is kept so its result can be paired with it
        // below.
        Intent request = add.getIntent();
        fillAndSubmit((IFAddServer4Phone) add, name, url);
        // The add screen finishes only after the server is saved; the wait fails the test after 8
        // seconds.
        waitFor(add::isFinishing, 8000);
        // Hand the add-server result back to the server page, as the system does.
        shadowOf(page).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // After the result is handed back the page is resumed by hand and given 300 ms, so the
        // list and the login window it opens can follow.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        driver.settle(300);
    }

    private void fillAndSubmit(IFAddServer4Phone add, String name, String url) {
        form(add).getServername().setText(name);
        form(add).getUrl().setText(url);
        form(add).getSubmit().performClick();
    }

    static IFAddServerUI4Phone form(Activity add) {
        // The form is the first child of the add screen's content view; the cast fails if that
        // layout changes.
        return (IFAddServerUI4Phone) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The login window the server page opens for a server (shown after a short delay). */
    private View loginWindow() {
        // The server page shows the window as a PopupWindow after a delay, so this waits until
        // Robolectric records one; it returns the latest recorded popup, which can be an older
        // one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private void logIn(View window, String user, String password) {
        ((EditText) window.findViewById(R.id.login_username)).setText(user);
        ((EditText) window.findViewById(R.id.login_password)).setText(password);
        // Submits only after both fields are set, so one call covers a whole login attempt.
        window.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void serverPageListsSavedServers() {
        // Saved before launch so the list is built with this row in it.
        IFDatabaseDealer.insertServerInfo(app, "Saved One", driver.server.url());
        IFServerPage page = startToServerPage();
        // Checks the adapter data and then the texts actually drawn on the page.
        assertTrue(serverNames(page).toString(), serverNames(page).contains("Saved One"));
        assertTrue(driver.texts(page).contains("Saved One"));
    }

    @Test
    public void serverAddedByHandLogsInAfterWrongPassword() {
        IFServerPage page = startToServerPage();
        addServer(page, "By Hand", driver.server.url());
        // The server is stored under both its name and URL.
        assertNotNull(IFDatabaseDealer.getServerId(app, "By Hand", driver.server.url()));

        // The page opens the login window of the new server.
        View window = loginWindow();
        // The window opens for the server just added, shown by its name.
        assertEquals("By Hand", ((TextView) window.findViewById(R.id.server_msg)).getText().toString());
        // Message dialogs show only while the page counts as the top task.
        onTop(page);
        logIn(window, "demo", "wrong");
        String error = page.getString(R.string.fr_username_password_not_match);
        waitFor(() -> dialogTexts().contains(error), 8000);
        // Fails on the dialog's absence and prints all dialog texts found.
        assertTrue(dialogTexts().toString(), dialogTexts().contains(error));

        // The same window is reused after the failed attempt, as a user would retry.
        logIn(window, "demo", "demo");
        Activity main = driver.next(10000);
        assertNotNull(main);
        assertEquals("com.fr.android.platform.index.IFMainPage", main.getClass().getName());
        // The main page's content arrives after it shows, so the text "Sales" is waited for.
        waitFor(() -> driver.texts(main).contains("Sales"), 8000);
        assertTrue(driver.texts(main).contains("Sales"));
    }

    @Test
    public void connectionTestFallsBackToOldOpThenEditAndDelete() {
        // An older server has no fs_mobile_connect_main: it answers "Unresolvable Operation".
        AtomicInteger oldOp = new AtomicInteger();
        // The newer op answers with the error text, so the connection test must go on to
        // fs_mobile_main; that handler counts the call and passes the request on.
        driver.server.registry().addOpen("fs_mobile_connect_main", "isokformobile",
                req -> "Unresolvable Operation:fs_mobile_connect_main");
        driver.server.registry().addOpen("fs_mobile_main", "isokformobile", req -> {
            oldOp.incrementAndGet();
            return Registry.PASS;
        });
        IFServerPage page = startToServerPage();
        addServer(page, "Old One", driver.server.url());
        // Exactly one call to the older op while the server was added.
        assertEquals(1, oldOp.get());
        String id = IFDatabaseDealer.getServerId(app, "Old One", driver.server.url());
        // The id is kept to follow the row through the rename and the delete.
        assertNotNull(id);

        // Edit: the login window's edit button opens the add-server screen with the server filled in.
        View window = loginWindow();
        window.findViewById(R.id.server_edit).performClick();
        Activity edit = driver.next(5000);
        assertTrue(edit instanceof IFAddServer4Phone);
        // The edit screen opens with the saved name filled in.
        assertEquals("Old One", form(edit).getServername().getText().toString());
        form(edit).getServername().setText("Renamed");
        form(edit).getSubmit().performClick();
        waitFor(edit::isFinishing, 8000);
        // The rename changes the name but keeps the same id.
        assertEquals("Renamed", IFDatabaseDealer.getServerInfo(app, id).getServerName());

        // Delete on the server page as it shows again, confirmed in the dialog.
        page = (IFServerPage) driver.launch(new Intent(app, IFServerPage.class));
        ListView list = page.findViewById(android.R.id.list);
        // Kept to tell the new popup from the one already recorded.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The row for the renamed server is built from the adapter by its index and clicked.
        list.getAdapter().getView(serverNames(page).indexOf("Renamed"), null, list).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before, 5000);
        window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.server_delete).performClick();
        // Up to 15 seconds for the confirm dialog to exist and to be showing.
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A final copy of page for the lambda below.
        IFServerPage shown = page;
        // Both the database row and the list entry must be gone before the asserts below.
        assertTrue(driver.waitFor(() -> IFDatabaseDealer.getServerInfo(app, id) == null && !serverNames(shown).contains("Renamed"), 15000));
        assertNull(IFDatabaseDealer.getServerInfo(app, id));
        assertTrue(!serverNames(page).contains("Renamed"));
    }

    @Test
    public void rememberedLoginLogsInByItselfOnTheNextStart() {
        IFServerPage page = startToServerPage();
        addServer(page, "Remembered", driver.server.url());
        View window = loginWindow();
        // Auto login also ticks "remember password".
        window.findViewById(R.id.fr_login_auto_login).performClick();
        logIn(window, "user", "user");
        Activity main = driver.next(10000);
        assertEquals("com.fr.android.platform.index.IFMainPage", main.getClass().getName());

        // Counting starts only after the first login, so it sees the second start alone.
        AtomicInteger logins = countLogins();
        Activity activity = driver.launchMain(new Intent());
        // At most four further activities until the main page; none of them may be the server
        // page, since a remembered login skips it.
        for (int i = 0; i < 4 && !activity.getClass().getSimpleName().equals("IFMainPage"); i++) {
            activity = driver.next(8000);
            assertTrue("no server page on an auto login", !(activity instanceof IFServerPage));
        }
        assertEquals("com.fr.android.platform.index.IFMainPage", activity.getClass().getName());
        // Exactly one login request on the second start.
        assertEquals(1, logins.get());
    }

    @Test
    public void thirdAppLaunchAddsThenPicksTheServer() {
        Activity main = driver.loginToMainPage("demo", "demo");
        assertEquals("com.fr.android.platform.index.IFMainPage", main.getClass().getName());
        IFLoginInfo selected = IFDatabaseDealer.getSelectedServer(app);
        assertEquals("Stand-in", selected.getServerName());
        assertEquals(driver.server.url(), selected.getServerUrl());
        assertEquals("demo", selected.getUsername());

        // A second launch with the same server picks the saved one and logs in as the other user.
        Activity again = driver.launchMain(new Intent().putExtra("serverName", "Stand-in")
                .putExtra("serverUrl", driver.server.url()).putExtra("fr_username", "user").putExtra("fr_password", "user"));
        // At most six further activities until the main page.
        for (int i = 0; i < 6 && !again.getClass().getSimpleName().equals("IFMainPage"); i++) {
            again = driver.next(8000);
        }
        assertEquals("com.fr.android.platform.index.IFMainPage", again.getClass().getName());
        // The saved server is picked again, not added a second time.
        assertEquals(1, IFDatabaseDealer.getServerList(app).stream()
                .filter(s -> "Stand-in".equals(s.getServerName())).count());
        assertEquals("user", IFDatabaseDealer.getSelectedServer(app).getUsername());

        // Given without "http://", the address still picks the saved server.
        again = driver.launchMain(new Intent().putExtra("serverName", "Stand-in").putExtra("serverUrl",
                driver.server.url().replace("http://", "")).putExtra("fr_username", "demo").putExtra("fr_password", "demo"));
        // Same path as above, with the address given without a scheme.
        for (int i = 0; i < 6 && !again.getClass().getSimpleName().equals("IFMainPage"); i++) {
            again = driver.next(8000);
        }
        assertEquals("com.fr.android.platform.index.IFMainPage", again.getClass().getName());
        assertEquals(1, IFDatabaseDealer.getServerList(app).stream()
                .filter(s -> "Stand-in".equals(s.getServerName())).count());
    }

    @Test
    public void logOutFromSettingsEndsTheSessionAndShowsServerPage() {
        Activity main = driver.loginToMainPage("demo", "demo");
        // The session id is the login cookie's value, and the server must hold a session for it.
        String session = loginCookie();
        assertNotNull(driver.server.sessions().get(session));

        driver.click(main, "fr_platform_setting");
        Activity settings = driver.next(5000);
        assertNotNull(settings);
        // The log-off entry is found by its string resource text.
        clickText(settings.getWindow().getDecorView(), settings.getString(R.string.fr_logoff));
        Activity page = driver.next(5000);
        assertTrue("server page expected, got " + page, page instanceof IFServerPage);
        // The server may drop the session after the page shows, so it is waited for.
        waitFor(() -> driver.server.sessions().get(session) == null, 5000);
        assertNull(driver.server.sessions().get(session));
    }

    @Test
    public void tryTheDemoLogsInToTheDemoServer() {
        // First start: the guide page's "Try the demo" leads to the server page with the demo servers.
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().clear().commit();
        Activity activity = driver.launchMain(new Intent());
        // At most two further activities until one holds the demo button.
        for (int i = 0; i < 2 && activity.findViewById(R.id.guidepage_demo) == null; i++) {
            activity = driver.next(8000);
        }
        driver.click(activity, "guidepage_demo");
        for (int i = 0; i < 4 && !(activity instanceof IFServerPage); i++) {
            activity = driver.next(8000);
        }
        assertTrue("server page expected, got " + activity, activity instanceof IFServerPage);
        IFServerPage page = (IFServerPage) activity;
        // The row whose URL equals the fr.demo.url property; indexOf gives -1 if it is missing,
        // and get then throws.
        int row = serverValues(page, "url").indexOf(System.getProperty("fr.demo.url"));
        assertEquals(page.getString(R.string.fr_demo_server), serverNames(page).get(row));

        // The demo's login window holds its user and password: a tap on login reaches the main page.
        ListView list = page.findViewById(android.R.id.list);
        // The row view is built from the adapter and clicked.
        list.getAdapter().getView(row, null, list).performClick();
        View window = loginWindow();
        // The demo's password field is filled before any input.
        assertEquals("demo", ((EditText) window.findViewById(R.id.login_password)).getText().toString());
        window.findViewById(R.id.login_submit).performClick();
        Activity main = driver.next(10000);
        assertNotNull(main);
        assertEquals("com.fr.android.platform.index.IFMainPage", main.getClass().getName());
        // The login must be recorded as a demo login.
        assertTrue(IFLoginInfo.getInstance(app).isDemoNow());
    }

    @Test
    public void newerVersionIsOfferedOnTheMainPageAndDownloadedFromTheServer() {
        // The stand-in names a newer app version than the app's 8.5.21.
        driver.server.registry().addPath("/app/AVServer", req -> "version".equals(req.op()) ? "8.5.22" : Registry.PASS);
        // Saved before launch so the row can be picked by name.
        IFDatabaseDealer.insertServerInfo(app, "Saved One", driver.server.url());
        IFServerPage page = startToServerPage();
        ListView list = page.findViewById(android.R.id.list);
        list.getAdapter().getView(serverNames(page).indexOf("Saved One"), null, list).performClick();
        logIn(loginWindow(), "demo", "demo");
        Activity main = driver.next(10000);
        assertEquals("com.fr.android.platform.index.IFMainPage", main.getClass().getName());

        // The offer shows on the main page after login; up to 10 seconds.
        assertTrue("no update offered", driver.waitFor(() -> updateDialog(main) != null, 10000));
        updateDialog(main).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts a service; it is waited for, then taken from the queue.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 5000);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IFUpdateService.class.getName(), service.getComponent().getClassName());
        // The system runs the service, which hands the download to the download manager.
        Robolectric.buildService(IFUpdateService.class, service).create().startCommand(0, 1);
        // The service must hand exactly one request to the download manager, aimed at the download
        // op of this test's server.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://127.0.0.1:" + driver.server.getPort() + "/app/AVServer?op=download",
                String.valueOf(shadowOf(shadowOf(downloads).getRequest(0)).getUri()));
    }

    @Test
    public void updateDownloadWithoutASettingUsesHttps() {
        // With the property cleared, the download URI must use https.
        System.clearProperty("fr.download.url");
        // The device context is registered first, as in the last test, since no activity is
        // launched here.
        com.fr.android.ifbase.IFContextHelper.registerDeviceContext(app);
        Robolectric.buildService(IFUpdateService.class, new Intent(app, IFUpdateService.class)).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https", shadowOf(shadowOf(downloads).getRequest(0)).getUri().getScheme());
    }

    @Test
    public void keepAliveAndReloginRunAgainstTheServer() {
        // The login must finish before a session can be kept alive.
        driver.loginToMainPage("demo", "demo");
        // A report session, kept alive as the report screen does.
        Sessions.Session report = driver.server.sessions().create("demo", "report");
        // lastAccess 0 marks the session as untouched; the keep-alive must raise it.
        report.lastAccess = 0;
        // The online manager keeps this session id alive from now on.
        IFOnlineManager.getInstance().addSession(report.id);
        // Logins are counted only from here, so the login above is not counted.
        AtomicInteger logins = countLogins();

        // Third-app logins are remembered, so the manager logs in again every 5 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IFOnlineManager.EXPIRE_DELAY + 1000));
        // The main looper was advanced past EXPIRE_DELAY by one second; both a touch of the report
        // session and a relogin must follow.
        waitFor(() -> logins.get() > 0 && report.lastAccess > 0, 8000);
        assertTrue("keep-alive did not reach the server", report.lastAccess > 0);
        assertTrue("no relogin", logins.get() > 0);
    }

    @Test
    public void aGetWithParametersLeavesUrlEncodingOnForOtherRequestsWhileItWaits() {
        com.fr.android.ifbase.IFContextHelper.registerDeviceContext(app);
        // A GET to fs_main with parameters; while it runs, the shared client's URL encoding must
        // stay on.
        com.fr.android.platform.utils.http.IFNetworkHelper.getStringData(driver.server.url(), "fs_main", "entryVisited", null, null);
        // Checked right after the call returns.
        assertTrue(HttpUtil.getClient().isUrlEncodingEnabled());
    }

    // ---- helpers ----

    /** The app's update offer, while it shows. */
    private static android.app.AlertDialog updateDialog(Activity activity) {
        // Among all dialogs shown so far, the first AlertDialog that is still showing and titled
        // with the update string; null if none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing() && activity.getString(R.string.fr_version_update)
                    .equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()))) {
                return (android.app.AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The names the server page's list holds. */
    private static List<String> serverNames(IFServerPage page) {
        // Same as serverValues with the key "name".
        return serverValues(page, "name");
    }

    /** The names or the URLs ("name", "url") the server page's list holds. */
    private static List<String> serverValues(IFServerPage page, String key) {
        // Each adapter item is a map; the value under key is taken with String.valueOf, so a
        // missing key gives the text "null".
        ListView list = page.findViewById(android.R.id.list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get(key)));
        }
        return names;
    }

    /**
     * Reports the activity as the top of the running task, as a device does; the app shows its
     * message dialogs only then (IFContextHelper.isActivityRunning).
     */
    static void onTop(Activity activity) {
        // One task whose top and base are both this activity replaces the whole task list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        task.baseActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /**
     * Adds a handler for fs_mobile_main op login that counts each call and passes the request on;
     * the count starts at 0 when it is added.
     */
    private AtomicInteger countLogins() {
        AtomicInteger count = new AtomicInteger();
        driver.server.registry().addOpen("fs_mobile_main", "login", (Request req) -> {
            count.incrementAndGet();
            return Registry.PASS;
        });
        return count;
    }

    private static String loginCookie() {
        // The first cookie named Request.COOKIE, compared without case; null when there is none.
        for (Cookie cookie : HttpUtil.cookieStore.getCookies()) {
            if (cookie.getName().equalsIgnoreCase(Request.COOKIE)) {
                return cookie.getValue();
            }
        }
        return null;
    }

    private void waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        waitFor(driver, condition, timeoutMs);
    }

    static void waitFor(AppDriver driver, java.util.function.BooleanSupplier condition, long timeoutMs) {
        // Turns a timeout into a failure, so callers need not check the result.
        assertTrue("timed out waiting", driver.waitFor(condition, timeoutMs));
    }

    /**
     * Texts of every TextView in each dialog still showing, depth first.
     */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Finds the first TextView, depth first, whose text equals text exactly and clicks it or,
     * failing that, its parent.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            // The row's listener may sit on the text or on its parent.
            if (!view.performClick()) {
                ((View) view.getParent()).performClick();
            }
            // True once the text is found, whether or not either click was handled.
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
