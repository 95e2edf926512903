/*
 * Robolectric tests that drive the app's server page, login popup, add-server screen, version
 * check and launch against a local HTTP server owned by AppDriver. Each test registers handlers on
 * the server's registry, acts on a screen and compares what the app shows. Several handlers return
 * whatever the shared answer field holds, so one registration covers a series of cases. setUp
 * starts a fresh server and points the fr.version.url property at it, and tearDown stops it. The
 * helpers messageAfter and updateOffered clear ShadowDialog state before acting, so they read only
 * what that action produced.
 */
package com.fr.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fr.android.activity.IFIntegrationUtils;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.platform.R;
import com.fr.android.platform.serverlist.IFServerPage;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFVersionHelper;
import com.fr.android.start.AppDriver;
import com.fr.stub.server.Registry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static com.fr.android.login.LoginJobsTest.dialogTexts;
import static com.fr.android.login.LoginJobsTest.form;
import static com.fr.android.login.LoginJobsTest.onTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the login jobs rest on: what a server's login and connection-test answers show, when
 * the app offers a newer version, and that an expired auto login waits on the server page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * Created and started in setUp and stopped in tearDown, so each test gets its own server and
     * screen history.
     */
    private AppDriver driver;
    private Context app;
    /** What the stand-in answers to the request under test. */
    private final AtomicReference<Object> answer = new AtomicReference<Object>();

    @Before
    public void setUp() throws Exception {
        // The server is started first because the version URL below needs its port.
        driver = new AppDriver().startServer();
        app = RuntimeEnvironment.getApplication();
        // Points the version URL at the local server's /app/AVServer path with op=version;
        // newerAppVersionIsOfferedUntilSkipped answers that path through addPath.
        System.setProperty("fr.version.url", "http://127.0.0.1:" + driver.server.getPort() + "/app/AVServer?op=version");
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's setUp can start its own.
        driver.stop();
    }

    /** Shows the message the app shows after the action, or fails. */
    private String messageAfter(Runnable action) {
        // Clears earlier dialogs so that only a dialog shown by this action is read.
        ShadowDialog.reset();
        action.run();
        // Waits up to 8000 ms without failing here; if no dialog appears, the empty string is
        // returned and the caller's assertion fails on it.
        LoginJobsTest.waitFor(driver, () -> !dialogTexts().isEmpty(), 8000);
        String text = dialogTexts().isEmpty() ? "" : dialogTexts().get(0);
        // Every shown dialog is dismissed so the next call starts with none on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        return text;
    }

    @Test
    public void loginAnswersShowTheirMessages() {
        // The handler reads answer on each request, so setting answer before each submit changes
        // the login reply without registering again.
        driver.server.registry().addOpen("fs_mobile_main", "login", req -> answer.get());
        IFDatabaseDealer.insertServerInfo(app, "Rules", driver.server.url());
        IFServerPage page = LoginJobsTest.startToServerPage(driver);
        onTop(page);
        ListView list = page.findViewById(android.R.id.list);
        // Clicks the last row of the server list, which opens the login form as a popup window
        // that is waited for next.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        LoginJobsTest.waitFor(driver, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) window.findViewById(R.id.login_username)).setText("demo");
        ((EditText) window.findViewById(R.id.login_password)).setText("demo");
        // One click action serves every case below, and the fields keep demo/demo throughout.
        Runnable login = () -> window.findViewById(R.id.login_submit).performClick();

        // A fail answer is shown as the app's own mismatch string, not as the server's message
        // text.
        answer.set("{\"fail\":true,\"message\":\"wrong user name or password\"}");
        assertEquals(page.getString(R.string.fr_username_password_not_match), messageAfter(login));
        // A server message of its own is shown as it is.
        answer.set("{\"version\":\"8.0.0.1\",\"support\":[],\"errorMsg\":\"Account locked\"}");
        assertEquals("Account locked", messageAfter(login));
        answer.set("{\"version\":\"8.0.0.1\",\"support\":[],\"devunsupport\":true}");
        // Only the start is compared because more text may follow the device message.
        assertTrue(messageAfter(login).startsWith(page.getString(R.string.fr_device_not_authorized)));
        // A reply with version 7.0 is rejected with the low-version message.
        answer.set("{\"version\":\"7.0\",\"support\":[]}");
        assertEquals(page.getString(R.string.fr_server_version_low), messageAfter(login));
        // A server without the mobile platform.
        answer.set("Unresolvable Operation:fs_mobile_main");
        assertEquals(page.getString(R.string.fr_contact_administrator), messageAfter(login));
    }

    @Test
    public void connectionTestAnswersShowTheirMessagesAndStoreNothing() {
        // Inserted before the screen opens so that the name "Taken" already exists when submitted.
        IFDatabaseDealer.insertServerInfo(app, "Taken", driver.server.url());
        driver.server.registry().addOpen("fs_mobile_connect_main", "isokformobile", req -> answer.get());
        driver.click(LoginJobsTest.startToServerPage(driver), "add_new_server_btn");
        Activity add = driver.next(5000);
        onTop(add);
        String url = driver.server.url();
        Runnable submit = () -> form(add).getSubmit().performClick();

        form(add).getServername().setText("Taken");
        form(add).getUrl().setText(url);
        assertEquals(add.getString(R.string.fr_same_server_exists), messageAfter(submit));

        // From here the name is new, so each message comes from the server's answer or from the
        // URL field.
        form(add).getServername().setText("New");
        answer.set("{\"unregistered\":false,\"version\":\"7.1.0\"}");
        assertEquals(add.getString(R.string.fr_server_version_low), messageAfter(submit));
        answer.set("{\"unregistered\":true,\"version\":\"8.0.0.1\"}");
        assertEquals(add.getString(R.string.fr_contact_administrator), messageAfter(submit));
        answer.set("Unresolvable Operation:fs_mobile_main");
        assertEquals(add.getString(R.string.fr_contact_administrator), messageAfter(submit));
        // With the URL emptied, the app shows the server-name-required string.
        form(add).getUrl().setText("");
        assertEquals(add.getString(R.string.fr_server_name_required), messageAfter(submit));
        // None of the failed submits stored "New", and the add screen is still open.
        assertNull(IFDatabaseDealer.getServerId(app, "New"));
        assertTrue(!add.isFinishing());
    }

    @Test
    public void serverOfANewerVersionInTwoPartsIsAdded() {
        // A two-part version, 9.0, must still be accepted so that the server gets stored.
        driver.server.registry().addOpen("fs_mobile_connect_main", "isokformobile", req -> "{\"unregistered\":false,\"version\":\"9.0\"}");
        driver.click(LoginJobsTest.startToServerPage(driver), "add_new_server_btn");
        Activity add = driver.next(5000);
        onTop(add);
        form(add).getServername().setText("Nine");
        form(add).getUrl().setText(driver.server.url());
        form(add).getSubmit().performClick();
        assertTrue(driver.waitFor(() -> IFDatabaseDealer.getServerId(app, "Nine") != null, 8000));
    }

    @Test
    public void checkedAddOfANewServerKeepsItsUser() {
        // A bare Activity hosts the call, as another app's screen would.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IFIntegrationUtils.addServerWithCheck(host, "Checked", driver.server.url(), "demo", "demo", true);
        assertTrue(driver.waitFor(() -> IFDatabaseDealer.getServerId(app, "Checked") != null, 8000));
        assertEquals("demo", IFDatabaseDealer.getServerInfo(app, IFDatabaseDealer.getServerId(app, "Checked")).getUsername());
    }

    @Test
    public void integrationApiRemovesTheDemoServer() {
        // The demo server is present at the start of each test.
        assertNotNull(IFDatabaseDealer.getServerId(app, IFAppConstants.DEMO_SERVER_NAME));
        IFIntegrationUtils.removeDemoServer(app);
        assertNull(IFDatabaseDealer.getServerId(app, IFAppConstants.DEMO_SERVER_NAME));
    }

    @Test
    public void newerAppVersionIsOfferedUntilSkipped() {
        // Starts at the version the app itself has, so the first check offers nothing.
        AtomicReference<String> latest = new AtomicReference<String>("8.5.21");
        // Answers the version path with the plain text held in latest, which the steps below
        // change.
        driver.server.registry().addPath("/app/AVServer", req -> latest.get());
        Activity activity = LoginJobsTest.startToServerPage(driver);
        onTop(activity);
        String title = activity.getString(R.string.fr_version_update);

        // The same version as the app's: nothing offered.
        assertEquals("", updateOffered(activity, title));
        latest.set("8.5.22");
        // 8.5.22 is newer than 8.5.21, so the update dialog shows with its title.
        assertEquals(title, updateOffered(activity, title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Skipped: the same version is not offered again.
        assertEquals("", updateOffered(activity, title));
        // A newer minor version is offered, though its parts are below the current "21".
        latest.set("8.6.0");
        // 8.6.0 is offered because its minor part, 6, beats 5, even though its 0 is below 21.
        assertEquals(title, updateOffered(activity, title));
    }

    /**
     * Returns the update dialog's title, or "" if none is showing. It clears the helper's private
     * updateVersion, runs checkVersion, waits up to 15 s for that field to be set again, and then
     * reads the latest dialog.
     */
    private String updateOffered(Activity activity, String title) {
        // What is already due runs first (a button's click is handled by a posted message).
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.reset();
        // The check's answer is in once the helper holds the version it was told (set just before any offer).
        java.lang.reflect.Field told;
        try {
            told = IFVersionHelper.class.getDeclaredField("updateVersion");
            told.setAccessible(true);
            // Null marks that no answer has arrived yet. Without this, the value left by an
            // earlier check would end the wait at once.
            told.set(IFVersionHelper.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        IFVersionHelper.getInstance().checkVersion(activity);
        // An IllegalAccessException in the probe counts as not yet answered, so the wait keeps
        // polling.
        assertTrue("no answer to the version check", driver.waitFor(() -> {
            try {
                return told.get(IFVersionHelper.getInstance()) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        }, 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was already dismissed counts as no offer.
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle()) : "";
    }

    @Test
    public void expiredAutoLoginWaitsOnTheServerPage() {
        // These preference values keep the launch from taking the first-start path, so it heads
        // for the auto login.
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putString("IFGuidePage", "false").commit();
        // Not the first start of this version.
        app.getSharedPreferences("last_version", 0).edit().putString("version", "8.5.21").commit();
        IFDatabaseDealer.insertServerInfo(app, "Expired", driver.server.url());
        String id = IFDatabaseDealer.getServerId(app, "Expired");
        // A stored user and a selected server give the launch what it needs for an auto login.
        IFDatabaseDealer.insertUserInfo(app, "demo", "demo", id);
        IFDatabaseDealer.setSelectedServer(app, id);
        AtomicInteger logins = new AtomicInteger();
        // Counts every login request and answers PASS; the count, not the answer, is checked.
        driver.server.registry().addOpen("fs_mobile_main", "login", req -> {
            logins.incrementAndGet();
            return Registry.PASS;
        });

        Activity activity = driver.launchMain(new Intent());
        // Follows at most four screen changes, each allowed 8000 ms, and stops at the first
        // IFServerPage.
        for (int i = 0; i < 4 && !(activity instanceof IFServerPage); i++) {
            activity = driver.next(8000);
        }
        assertTrue("server page expected, got " + activity, activity instanceof IFServerPage);
        // No login request reached the server, so the app stayed on the server page without
        // trying.
        assertEquals(0, logins.get());
    }
}
