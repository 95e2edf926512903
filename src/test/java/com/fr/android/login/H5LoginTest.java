package com.fr.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFLoginInterface;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Phone;
import com.fr.android.platform.login.IFLoginPage;
import com.fr.android.platform.serverlist.IFServerPageCustom;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 login (IFAppConstants.USE_H5_LOGINUI): the server page is IFServerPageCustom, a tap on a
 * server opens IFLoginPage with assets/login/login.html. Robolectric's WebView runs no script, so
 * the tests finish the page load and call the bridge "JavaScriptInterface" as login.html does.
 */
@RunWith(RobolectricTestRunner.class)
public class H5LoginTest {

    private AppDriver driver;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The flag is a static field, so it stays set for every later test in the same JVM until
        // tearDown clears it; it must be set before the app is launched.
        IFAppConstants.USE_H5_LOGINUI = true;
        driver = new AppDriver().startServer();
        app = RuntimeEnvironment.getApplication();
        IFDatabaseDealer.insertServerInfo(app, "Stand-in", driver.server.url());
    }

    @After
    public void tearDown() {
        IFAppConstants.USE_H5_LOGINUI = false;
        driver.stop();
    }

    /** From the start to the server page, a tap on the server, and the login page's load. */
    private IFLoginPage openLoginPage() {
        // Storing "false" under IFGuidePage keeps the guide page out of the start path;
        // LoginJobsTest clears this preference to reach the guide page.
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putString("IFGuidePage", "false").commit();
        Activity page = driver.launchMain(new Intent());
        // At most four further activities are taken until the server page appears; on a miss the
        // assert below names the activity that came instead.
        for (int i = 0; i < 4 && !(page instanceof IFServerPageCustom); i++) {
            page = driver.next(8000);
        }
        assertTrue("server page expected, got " + page, page instanceof IFServerPageCustom);
        // On a miss the message lists every text the page shows, which shows whether the row was
        // built at all.
        assertTrue(driver.texts(page).toString(), tap(page.getWindow().getDecorView(), "Stand-in"));
        Activity login = driver.next(5000);
        assertTrue("login page expected, got " + login, login instanceof IFLoginPage);
        WebView web = webView(login.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(web);
        // The first URL the WebView loads must be the bundled login page.
        assertEquals("file:///android_asset/login/login.html", shadow.getLastLoadedUrl());
        // Robolectric never finishes a load, so the client's onPageFinished is called here; the
        // first test shows that a javascript:getUserInfo(...) URL is loaded after it.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        return (IFLoginPage) login;
    }

    private static IFLoginInterface bridge(Activity login) {
        // Fetches the object registered under the name JavaScriptInterface; the cast fails if the
        // page registered an object of another type.
        return (IFLoginInterface) shadowOf(webView(login.getWindow().getDecorView())).getJavascriptInterface("JavaScriptInterface");
    }

    /**
     * Depth-first search for the first WebView under view, the view itself included; returns null
     * when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The ViewGroup check sits in the loop condition, so for a leaf view the loop ends before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Finds the first TextView, depth first, whose text equals text exactly, then walks up from it
     * until some view reports a handled click.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            // The row's listener is on the row, an ancestor of the text.
            while (!view.performClick() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            // True once the text is found, even when the walk reached the root with no click
            // handled.
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginPageGetsUserInfoAndLogsIn() throws Exception {
        IFLoginPage login = openLoginPage();
        // After onPageFinished the last loaded URL must be a javascript: call that hands the
        // server info to the page as JSON.
        String js = shadowOf(webView(login.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:getUserInfo('") && js.endsWith("')"));
        JSONObject info = new JSONObject(js.substring("javascript:getUserInfo('".length(), js.length() - 2));
        assertEquals("Stand-in", info.getString("serverMsg"));

        // The app's message dialogs show only while the login page is reported as the top task.
        LoginJobsTest.onTop(login);
        // The wrong password must lead to a dialog holding the mismatch text, which may show after
        // the call returns, hence the wait.
        bridge(login).login("demo", "wrong", false, false);
        String error = login.getString(R.string.fr_username_password_not_match);
        LoginJobsTest.waitFor(driver, () -> LoginJobsTest.dialogTexts().contains(error), 8000);
        assertTrue(LoginJobsTest.dialogTexts().toString(), LoginJobsTest.dialogTexts().contains(error));

        // The right password on the same page must lead on to the main page.
        bridge(login).login("demo", "demo", false, true);
        Activity main = driver.next(10000);
        assertNotNull(main);
        assertEquals("com.fr.android.platform.index.IFMainPage", main.getClass().getName());
    }

    @Test
    public void deleteCalledOffTheUiThreadAsksFirstAndRemovesTheServer() throws Exception {
        IFLoginPage login = openLoginPage();
        ShadowDialog.reset();
        // An exception on the worker thread would not fail the test by itself, so the handler
        // keeps it for the assert.
        AtomicReference<Throwable> failed = new AtomicReference<Throwable>();
        // WebView calls the bridge on a thread of its own.
        Thread page = new Thread(() -> bridge(login).deleteItem(0));
        page.setUncaughtExceptionHandler((thread, e) -> failed.set(e));
        page.start();
        // join only ensures deleteItem returned without throwing; the confirm dialog may show
        // later, so it is waited for below.
        page.join();
        assertNull(failed.get());
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is removed before the user confirms this message.
        assertEquals(login.getString(R.string.fr_sure_delete_server), String.valueOf(shadowOf(dialog).getMessage()));
        // Confirming must both finish the login page and remove the saved server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.waitFor(login::isFinishing, 5000));
        assertNull(IFDatabaseDealer.getServerId(app, "Stand-in"));
    }

    @Test
    public void editOpensTheServerAndBackReturnsToTheList() {
        IFLoginPage login = openLoginPage();
        // edit must start the add-server screen, passing the current server's name and URL as the
        // extras "name" and "url".
        bridge(login).edit();
        Intent edit = shadowOf(login).getNextStartedActivity();
        assertEquals(IFAddServer4Phone.class.getName(), edit.getComponent().getClassName());
        assertEquals("Stand-in", edit.getStringExtra("name"));
        assertEquals(driver.server.url(), edit.getStringExtra("url"));

        // Going back must finish the login page rather than start a new server page.
        bridge(login).backToServerList();
        assertTrue(login.isFinishing());
    }
}
