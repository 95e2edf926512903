/*
 * Drives the app's settings features under Robolectric: each test logs in through AppDriver
 * against the local report server, opens screens by tapping visible labels, and checks both what
 * the screens show and what the server's store recorded. Waiting goes through until, which runs
 * the main looper and treats a throwing condition as not yet holding. Helpers walk the view tree
 * by text or type, read Robolectric's list of shown dialogs, and synthesize touches, including
 * strokes over the gesture lock's 3x3 grid. setUp must run first, since every helper reads
 * driver.server; tearDown resets static flags shared across tests.
 */
package com.fr.android.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.platform.common.BugReportActivity;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.login.IFMaskActivity;
import com.fr.android.platform.login.gesturelock.IFGestureLockActivity;
import com.fr.android.platform.login.gesturelock.IFGestureLockView;
import com.fr.android.platform.serverlist.IFServerPage;
import com.fr.android.platform.settings.IFAboutActivity4Phone;
import com.fr.android.platform.settings.IFChangePasswordActivity;
import com.fr.android.platform.settings.IFConfigActivity;
import com.fr.android.platform.settings.device.IFDeviceActivity;
import com.fr.android.platform.settings.device.IFDeviceSwitcher;
import com.fr.android.platform.share.IFCommentLayer;
import com.fr.android.platform.share.IFShareActivity;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFVersionInfo;
import com.fr.android.start.AppDriver;
import com.fr.stub.server.Json;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the main page: About, dev switch, clear cache, log off, password, devices, gesture lock, share, crash report. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * One AppDriver per test, made in setUp and stopped in tearDown, which destroys every activity
     * it launched and stops the server.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // startServer clears any leftover app message, sets the device id, starts the server on
        // port 0 (any free port) and points the version, download and demo URL properties at it;
        // server.url() is read only after this.
        driver = new AppDriver().startServer();
        // The outside hosts the dev option posts to are this machine's stand-in.
        String base = driver.server.url().replace("/WebReport/ReportServer", "");
        System.setProperty("fr.crash.url", base + "/monitor/crash/android");
        System.setProperty("fr.monitor.url", base + "/api/monitor/mobile/multiple");
        // This replaces the fr.version.url that startServer set, now built from base rather than
        // the port.
        System.setProperty("fr.version.url", base + "/app/AVServer?op=version");
    }

    @After
    public void tearDown() {
        // The dev option and gesture-lock flags are static and outlive the test; resetting them
        // keeps one test's switches from changing another test's start-up path.
        IFVersionInfo.setDevOption(false);
        IFContextManager.setUesGestureLock(false);
        System.clearProperty("fr.crash.url");
        System.clearProperty("fr.monitor.url");
        driver.stop();
    }

    // ---- jobs ----

    @Test
    public void settingsOpenFromTheMainPageAboutShowsTheVersionAndTheDevSwitchTurnsOn() {
        // openSettings logs in and taps the main page's settings button, so each test begins from
        // a fresh login.
        IFConfigActivity settings = openSettings("demo", "demo");
        List<String> texts = driver.texts(settings);
        // All four labels must be visible on the settings screen; the list printed on failure
        // shows what was found instead.
        assertTrue(texts.toString(), texts.contains(str(R.string.fr_settings)) && texts.contains(str(R.string.fr_modify_password))
                && texts.contains(str(R.string.fr_use_gestural_coded)) && texts.contains(str(R.string.fr_logoff)));

        // tap clicks the first visible TextView with exactly this text and then settles 300 ms, so
        // the click's posted work has run before next starts polling.
        tap(settings, R.string.fr_about);
        // next polls the application's started intents for up to 3000 ms times SLOW and launches
        // the first one; it returns null when none comes, and getClass then throws.
        Activity about = driver.next(3000);
        assertEquals(IFAboutActivity4Phone.class, about.getClass());
        assertTrue(driver.texts(about).toString(), driver.texts(about).contains(IFVersionInfo.getVersionInfo()));
        about.finish();

        // "Product issues & ideas" turns the dev option (crash reports, usage monitor) on and off.
        switcherOf(settings, R.string.fr_product_issues_ideas).performClick();
        // One click turns the option on and the second turns it off again.
        assertTrue(IFVersionInfo.isDevOption());
        switcherOf(settings, R.string.fr_product_issues_ideas).performClick();
        assertFalse(IFVersionInfo.isDevOption());
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndChangesItOnTheServer() {
        IFConfigActivity settings = openSettings("user", "user");
        tap(settings, R.string.fr_modify_password);
        Activity change = driver.next(3000);
        assertEquals(IFChangePasswordActivity.class, change.getClass());
        // The three fields are taken in view-tree order as old, new and confirm; the steps below
        // depend on that order.
        List<EditText> fields = all(change.getWindow().getDecorView(), EditText.class);

        // A wrong old password with a matching new pair tests the old-password check alone.
        fields.get(0).setText("wrong");
        fields.get(1).setText("secret2");
        fields.get(2).setText("secret2");
        textView(change.getWindow().getDecorView(), str(R.string.fr_confirm_sure)).performClick();
        // dialogTexts also reads dialogs that have closed, so the message is still found after it
        // closes itself.
        until(() -> dialogTexts().contains(str(R.string.fr_current_password_incorrect)));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(str(R.string.fr_current_password_incorrect)));
        // The store still accepts the first password, so the refused attempt changed nothing on
        // the server.
        assertTrue(driver.server.store().checkPassword("user", "user"));

        // Only the old field changes; the new and confirm fields still hold secret2 from before.
        fields.get(0).setText("user");
        textView(change.getWindow().getDecorView(), str(R.string.fr_confirm_sure)).performClick();
        // The store check is part of the wait, so the assertions below do not run before the
        // server has taken the change.
        until(() -> dialogTexts().contains(str(R.string.fr_password_reset_succeeded))
                && driver.server.store().checkPassword("user", "secret2"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(str(R.string.fr_password_reset_succeeded)));
        assertTrue(driver.server.store().checkPassword("user", "secret2"));
        // After the message the app logs off to the server list; the new password logs in.
        until(change::isFinishing);
        assertTrue(change.isFinishing());
        assertEquals(IFServerPage.class, driver.next(3000).getClass());
        // loginToMainPage starts the app again with login extras; reaching the main page shows the
        // server now accepts secret2.
        assertNotNull(driver.loginToMainPage("user", "secret2"));
    }

    @Test
    public void deviceListShowsTheUsersDevicesAndSwitchingOneOffBarsItOnTheServer() {
        // demo logged in from an office pad before.
        Map<String, Object> pad = driver.server.store().device("demo", "AA-BB-CC-DD-EE-01", "Office Pad");
        IFConfigActivity settings = openSettings("demo", "demo");
        tap(settings, R.string.fr_device_binding);
        Activity devices = driver.next(3000);
        assertEquals(IFDeviceActivity.class, devices.getClass());
        // mac(1) is the macaddress of the second device entry for demo in the store; the wait
        // covers the list filling in after the screen opens.
        until(() -> driver.texts(devices).contains("MAC: " + mac(1)) && driver.texts(devices).contains("Office Pad")
                && driver.texts(devices).contains("MAC: AA-BB-CC-DD-EE-01"));
        List<String> texts = driver.texts(devices);
        // This device comes first, marked as the current one, without a switch.
        assertEquals(str(R.string.fr_current_device), texts.get(texts.indexOf("MAC: " + mac(1)) + 1));
        assertTrue(texts.toString(), texts.contains("Office Pad") && texts.contains("MAC: AA-BB-CC-DD-EE-01"));

        // The cast holds only if IFDeviceActivity is a ListActivity.
        ListView list = ((android.app.ListActivity) devices).getListView();
        // Child 1 is the row after the current device's; getChildAt counts only rows laid out on
        // screen.
        IFDeviceSwitcher switcher = (IFDeviceSwitcher) list.getChildAt(1).findViewById(R.id.device_select);
        assertTrue(switcher.isValue());
        // The switcher is flipped by a down and an up touch at x 0, y 5, not by performClick.
        touch(switcher, MotionEvent.ACTION_DOWN, 0, 5);
        touch(switcher, MotionEvent.ACTION_UP, 0, 5);
        // Both the view and the store record must change; the view alone would not show the server
        // got the request.
        until(() -> !switcher.isValue() && Boolean.FALSE.equals(pad.get("ispassed")));
        assertFalse(switcher.isValue());
        assertEquals(Boolean.FALSE, pad.get("ispassed"));
    }

    @Test
    public void gestureLockSetInSettingsAsksForThePatternAtTheNextStart() {
        // openSettings logs demo in again, so the gesture lock is set for that account.
        IFConfigActivity settings = openSettings("demo", "demo");
        ImageView switcher = switcherOf(settings, R.string.fr_use_gestural_coded);
        // With no dialog showing, dialogRoot in typeInDialogAndConfirm finds the password dialog
        // and not a message left over from the login.
        until(SettingsTest::noDialogShowing);
        switcher.performClick();
        // The login password must be typed before the lock screen opens.
        typeInDialogAndConfirm("demo");
        Activity lock = driver.next(3000);
        assertEquals(IFGestureLockActivity.class, lock.getClass());
        // Points 0, 1, 2 and 5 are the top row left to right, then the right cell of the middle
        // row; drawing it twice sets it.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        // Robolectric does not pass the finished lock's result back on its own; returnResult hands
        // it to settings, after which the flag is on.
        returnResult(settings, lock);
        assertTrue(IFContextManager.isUesGestureLock());

        // The next start (same app version as before) asks for the pattern, then logs in.
        RuntimeEnvironment.getApplication().getSharedPreferences("last_version", Context.MODE_PRIVATE)
                .edit().putString("version", "8.5.21").commit();
        // An Intent with no extras gives a plain launcher start, without the automatic login.
        Activity welcome = driver.launchMain(new Intent());
        // Follows at most three started screens until one whose name starts with IFWelcome; a null
        // from next would throw here.
        for (int i = 0; i < 3 && !(welcome.getClass().getSimpleName().startsWith("IFWelcome")); i++) {
            welcome = driver.next(3000);
        }
        // The lock comes after the welcome screen, within 4000 ms times SLOW.
        lock = driver.next(4000);
        assertEquals(IFGestureLockActivity.class, lock.getClass());
        assertTrue(driver.texts(lock).contains(str(R.string.fr_gesture_draw)));
        draw(lock, 0, 1, 2, 5);
        // The result goes to the welcome screen, which started the lock, and that screen then
        // moves on to the main page.
        returnResult(welcome, lock);
        Activity main = driver.next(8000);
        assertTrue(main.getClass().getName(), main.getClass().getSimpleName().startsWith("IFMainPage"));
    }

    @Test
    public void shareButtonOfAReportOpensTheShareScreenWhereDrawingUndoAndSendWork() {
        Activity mainPage = driver.loginToMainPage("demo", "demo");
        // Opens the report whose node id is 101 in local history, without tapping it in a list.
        IFFormRouter.toFormPageByNode(mainPage, IFLocalHistory.findNodeWithID("101"));
        Activity report = driver.next(8000);
        // The share button must be both shown and laid out with a width above zero before its
        // parent is clicked.
        until(() -> driver.find(report, "fr_view_share").isShown() && driver.find(report, "fr_view_share").getWidth() > 0);
        ((View) driver.find(report, "fr_view_share").getParent()).performClick();
        Activity share = driver.next(3000);
        assertEquals(IFShareActivity.class, share.getClass());

        // The device gives the drawing layer a surface; here a bitmap stands in for it.
        IFCommentLayer layer = all(share.getWindow().getDecorView(), IFCommentLayer.class).get(0);
        touch(layer, MotionEvent.ACTION_DOWN, 10, 10); // before the surface: ignored, no crash
        // The bitmap takes the layer's laid-out size; createBitmap throws for a zero width or
        // height, so the layer must be laid out already.
        Bitmap screen = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        // BitmapHolder gives out canvases over this bitmap, so whatever the layer paints ends up
        // in screen.
        SurfaceHolder holder = new BitmapHolder(screen);
        // The callbacks the layer registered on Robolectric's fake holder are called with the
        // bitmap holder, as a device would when its surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(all(layer, SurfaceView.class).get(0)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, screen.getWidth(), screen.getHeight());
        }
        View undo = driver.find(share, "fr_view_annotation_previous");
        View redo = driver.find(share, "fr_view_annotation_next");
        // With no stroke drawn yet, neither undo nor redo may be clickable.
        assertFalse(undo.isClickable() || redo.isClickable());
        // The stroke crosses the middle row, starting and ending 10 px in from the side edges.
        int y = screen.getHeight() / 2;
        touch(layer, MotionEvent.ACTION_DOWN, 10, y);
        touch(layer, MotionEvent.ACTION_MOVE, screen.getWidth() - 10, y);
        touch(layer, MotionEvent.ACTION_UP, screen.getWidth() - 10, y);
        // One stroke enables undo only; undo then enables only redo, and redo brings back the
        // first state.
        until(() -> undo.isClickable() && !redo.isClickable());
        assertTrue(undo.isClickable() && !redo.isClickable());
        undo.performClick();
        until(() -> !undo.isClickable() && redo.isClickable());
        assertTrue(!undo.isClickable() && redo.isClickable());
        redo.performClick();
        until(() -> undo.isClickable() && !redo.isClickable());
        assertTrue(undo.isClickable() && !redo.isClickable());

        // Mounted storage with 100 blocks, 50 of them free and available, lets send write its JPEG
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
        driver.click(share, "fr_view_annotation_send");
        // The chooser is started for a result from the share screen, so its intent is read from
        // that activity's shadow and not through driver.next.
        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        // The stream URI's path names the saved image; a length above zero shows the drawing was
        // written to it.
        File jpeg = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(jpeg.length() > 0);
    }

    @Test
    public void crashReportPostsTheStackTraceToTheCrashHost() {
        // The extras give the crash text, the time, the server, the platform, the version, the
        // device id and the outSideLoad flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BugReportActivity.class)
                .putExtra("info", "java.lang.IllegalStateException: boom").putExtra("time", "2018-05-28 02:27:00")
                .putExtra("server", driver.server.url()).putExtra("platform", "robolectric")
                .putExtra("version", IFVersionInfo.getVersionInfo()).putExtra("macaddress", "5a1b2c3d4e5f6a7b")
                .putExtra("outSideLoad", true);
        Activity report = driver.launch(intent);
        // Waits until the screen finishes and the store holds a crashReports entry; the post may
        // come before or after the screen closes.
        until(() -> report.isFinishing() && driver.server.store().submitted.get("crashReports") != null);
        assertTrue(report.isFinishing());
        @SuppressWarnings("unchecked")
        List<Map<String, String>> posts = (List<Map<String, String>>) driver.server.store().submitted.get("crashReports");
        assertNotNull(posts);
        // Each post is stored as a map of form fields; __info__ carries the info extra.
        assertEquals("java.lang.IllegalStateException: boom", posts.get(0).get("__info__"));
        // outSideLoad true arrives on the server as "outapk" in the __out__ field.
        assertEquals("outapk", posts.get(0).get("__out__"));
    }

    @Test
    public void crashReportScreenShowsAtOnceAndClosesItselfLater() {
        // Only the info extra is given, so this test checks the screen's timing and not the post.
        Activity report = driver.launch(new Intent(RuntimeEnvironment.getApplication(), BugReportActivity.class)
                .putExtra("info", "java.lang.IllegalStateException: boom"));
        // onCreate returns at once (the main thread is not held for the four seconds).
        assertFalse(report.isFinishing());
        // The wait runs the looper and real time until the activity finishes on its own.
        until(report::isFinishing);
        assertTrue(report.isFinishing());
    }

    // ---- rules ----

    @Test
    public void gestureLockNeedsTheLoginPasswordAndTwoEqualPatternsAndStopsAfterFiveWrongOnes() {
        IFConfigActivity settings = openSettings("demo", "demo");
        ImageView switcher = switcherOf(settings, R.string.fr_use_gestural_coded);
        until(SettingsTest::noDialogShowing);
        switcher.performClick();
        // With a wrong login password the flag stays off and a wrong-password message is shown.
        typeInDialogAndConfirm("wrong");
        assertFalse(IFContextManager.isUesGestureLock());
        until(() -> dialogTexts().contains(str(R.string.fr_wrong_password)));
        assertTrue(dialogTexts().contains(str(R.string.fr_wrong_password)));
        // The top message closes itself after 1.5 s; the input dialog opens only then.
        until(SettingsTest::noDialogShowing);
        // The click again opens the password dialog.
        switcher.performClick();
        typeInDialogAndConfirm("demo");
        Activity lock = driver.next(3000);
        draw(lock, 0, 1, 2);          // too short: asked again
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 3, 6, 7);       // not the same: start over
        draw(lock, 0, 1, 2, 5);
        // After the mismatch the next pattern counts as the first again, so this draw does not
        // finish the lock; the equal one after it does.
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        // Marks settings as the top of the task again, since the app shows its dialogs only for
        // the running top activity.
        AppDriver.onTop(settings);

        // Reset: the old pattern first; five wrong ones give up with "too many tries".
        tap(settings, R.string.fr_modify_gesture_password);
        lock = driver.next(3000);
        // Bottom row right to left, then up to the middle left cell: five strokes that differ from
        // the stored 0, 1, 2, 5 pattern.
        for (int i = 0; i < 5; i++) {
            draw(lock, 8, 7, 6, 3);
        }
        assertTrue(lock.isFinishing());
        // After the fifth miss the lock ends with result code 1, the value of
        // Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(lock).getResultCode());
    }

    @Test
    public void expiredLoginMaskSendsToTheServerPageOrToTheGestureLock() {
        Activity main = driver.loginToMainPage("demo", "demo");
        // With action relogin the mask finishes during launch and starts the next screen.
        Activity mask = driver.launch(new Intent(main, IFMaskActivity.class).putExtra("action", "relogin"));
        assertTrue(mask.isFinishing());
        Activity next = driver.next(3000);
        assertEquals(IFServerPage.class, next.getClass());
        // The server page receives relogin true, marking this as a repeat login.
        assertTrue(next.getIntent().getBooleanExtra("relogin", false));

        // With the lock flag on, the same relogin goes through the gesture lock first.
        IFContextManager.setUesGestureLock(true);
        driver.launch(new Intent(main, IFMaskActivity.class).putExtra("action", "relogin"));
        // No pattern stored: the lock sends the user to log in with the password again.
        next = driver.next(3000);
        assertEquals(IFGestureLockActivity.class, next.getClass());
        next = driver.next(3000);
        assertEquals(IFServerPage.class, next.getClass());
        // The server page started by the lock carries gesType 4.
        assertEquals(4, next.getIntent().getIntExtra("gesType", 0));
    }

    @Test
    public void clearCacheResetsTheRefreshTimeAndLogOffEndsTheServerSession() {
        IFConfigActivity settings = openSettings("demo", "demo");
        // The refresh time is kept in a preferences file named after the current server and user,
        // joined together.
        String prefs = com.fr.android.IFBaseFSConfig.getCurrentServer() + com.fr.android.IFBaseFSConfig.getCurrentUser();
        // A non-zero seed makes the reset to 0 visible; reading with a default of -1 tells a
        // missing key apart from a reset.
        settings.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putLong("refreshTime", 12345L).commit();
        until(SettingsTest::noDialogShowing);
        tap(settings, R.string.fr_clear_cache_data);
        // The clear-cache tap opens a confirm dialog; its confirm button starts the clearing.
        textView(dialogRoot(), str(R.string.fr_confirm)).performClick();
        until(() -> settings.getSharedPreferences(prefs, Context.MODE_PRIVATE).getLong("refreshTime", -1) == 0L);
        assertEquals(0L, settings.getSharedPreferences(prefs, Context.MODE_PRIVATE).getLong("refreshTime", -1));

        tap(settings, R.string.fr_logoff);
        // Logging off finishes settings within tap's 300 ms settle.
        assertTrue(settings.isFinishing());
        assertEquals(IFServerPage.class, driver.next(3000).getClass());
        // No session for demo may remain in the server's session map.
        until(() -> sessionsOf("demo").isEmpty());
        assertTrue(sessionsOf("demo").isEmpty());
    }

    // ---- helpers ----

    /** Waits (up to 15 s) until the condition holds; a condition that throws does not hold yet. */
    private void until(AppDriver.Condition condition) {
        // The time-out of 15000 ms is stretched by AppDriver.SLOW, and the failure message always
        // names "the condition".
        driver.until("the condition", 15000, condition);
    }

    private IFConfigActivity openSettings(String user, String password) {
        Activity main = driver.loginToMainPage(user, password);
        // The settings button must be shown before it can be clicked.
        until(() -> driver.find(main, "fr_platform_setting").isShown());
        driver.click(main, "fr_platform_setting");
        Activity settings = driver.next(3000);
        assertEquals(IFConfigActivity.class, settings.getClass());
        return (IFConfigActivity) settings;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private String mac(int index) {
        // Throws IndexOutOfBoundsException if the store has no device at this index for demo.
        return Json.str(driver.server.store().devices("demo").get(index), "macaddress");
    }

    private List<String> sessionsOf(String user) {
        List<String> found = new ArrayList<String>();
        try {
            // Reads the private "sessions" map of the object that sessions() returns by
            // reflection; if the field is missing the test fails with IllegalStateException.
            java.lang.reflect.Field field = driver.server.sessions().getClass().getDeclaredField("sessions");
            field.setAccessible(true);
            for (Object session : ((Map<?, ?>) field.get(driver.server.sessions())).values()) {
                // Each value must be a Session; one whose user is null never matches.
                if (user.equals(((com.fr.stub.server.Sessions.Session) session).user)) {
                    found.add(((com.fr.stub.server.Sessions.Session) session).id);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private void tap(Activity activity, int textId) {
        textView(activity.getWindow().getDecorView(), str(textId)).performClick();
        driver.settle(300);
    }

    /** The switch image beside a settings row's label. */
    private static ImageView switcherOf(Activity activity, int textId) {
        // The switch image must be the first child of the label's parent view.
        return (ImageView) ((ViewGroup) textView(activity.getWindow().getDecorView(), str(textId)).getParent()).getChildAt(0);
    }

    private static TextView textView(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            // The text must match in full, and only the view's own visibility is checked, not that
            // of its parents; the first match in depth-first order wins.
            if (text.equals(String.valueOf(view.getText())) && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        throw new IllegalStateException("No text " + text);
    }

    /**
     * Depth-first and in order: the root first if it matches, then each child's subtree, so
     * callers can rely on layout order.
     */
    private static <T> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The window of the newest dialog still showing. */
    private static View dialogRoot() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Shown dialogs are listed oldest first, so searching from the end finds the newest one
        // still open.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        throw new IllegalStateException("No dialog is showing");
    }

    private static boolean noDialogShowing() {
        // An empty list counts as no dialog showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The texts of every dialog shown so far (a top message closes itself after 1.5 s). */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Unlike driver.texts, every TextView is read whatever its visibility, and empty texts
            // are kept.
            for (TextView view : all(dialog.getWindow().getDecorView(), TextView.class)) {
                texts.add(String.valueOf(view.getText()));
            }
        }
        return texts;
    }

    /** Types into the input dialog's shown field and taps its confirm button. */
    private void typeInDialogAndConfirm(String text) {
        // The same text goes into every field of the newest open dialog.
        for (EditText field : all(dialogRoot(), EditText.class)) {
            field.setText(text);
        }
        // dialogRoot is looked up again, so the button comes from the dialog that is newest now.
        textView(dialogRoot(), str(R.string.fr_confirm_sure)).performClick();
        driver.settle(300);
    }

    /** A finger that goes through the given points (0-8, row by row) of the lock's 3x3 grid. */
    private void draw(Activity lock, int... points) {
        IFGestureLockView view = all(lock.getWindow().getDecorView(), IFGestureLockView.class).get(0);
        // cell is a third of the shorter side: a 300x360 view gives cell 100, and point 5 (column
        // 2, row 1) is touched at (250, 150).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < points.length; i++) {
            float x = cell * (points[i] % 3) + cell / 2;
            float y = cell * (points[i] / 3) + cell / 2;
            // The first point is a down and the rest are moves; the up below repeats the last
            // point, and the 800 ms settle lets the lock react.
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, MotionEvent.ACTION_UP, cell * (points[points.length - 1] % 3) + cell / 2,
                cell * (points[points.length - 1] / 3) + cell / 2);
        driver.settle(800);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta keys pressed.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled only after dispatch returns, so the view is done with the event.
        event.recycle();
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    private void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        // Robolectric looks up the request the caller made with the callee's intent and calls its
        // onActivityResult with the callee's result code and intent.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        driver.settle(500);
    }

    /** A surface the drawing layer paints on, kept in a bitmap. */
    private static final class BitmapHolder implements SurfaceHolder {
        /**
         * The layer's drawing is kept in this bitmap, which the test created and still holds.
         */
        private final Bitmap bitmap;

        BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Canvas lockCanvas() {
            // Each lock gives a new Canvas over the same bitmap, so strokes build up across
            // frames.
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(bitmap);
        }

        /**
         * Nothing to post: drawing went straight into the bitmap.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            // The frame is the bitmap's own size, matching the size sent to surfaceChanged.
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        /**
         * Callbacks are ignored because the test calls the layer's callbacks itself.
         */
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
