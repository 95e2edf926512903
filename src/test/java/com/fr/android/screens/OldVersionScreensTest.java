/*
 * Starts screens directly with explicit intents after the login made in setUp, and checks what
 * each one hands back. Parameter panels and editors return their values through activity results,
 * a folder adapter builds a row, and a link screen loads its web page with or without the login
 * cookie. Options and sessions come from the local server: openReport asks it for a report
 * session, and the intent builders wrap widget JSON in an IFParaObjectParcel under the extra names
 * the screens read. Buttons are pressed by their visible text through tap, which climbs to the
 * nearest clickable ancestor. Waits go through the driver's polling.
 */
package com.fr.android.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.contents.item.IFContentsFolderAdapter;
import com.fr.android.bi.LinkController;
import com.fr.android.parameter.data.IFParaObjectParcel;
import com.fr.android.parameter.ui.IFFormParaActivity4Pad;
import com.fr.android.parameter.ui.IFFormParaActivity4Phone;
import com.fr.android.parameter.ui.IFParaEditorActivity4Pad;
import com.fr.android.parameter.ui.IFParaEditorActivity4Phone;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.start.AppDriver;
import com.fr.android.ui.core.CoreRadio;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's screens that the manifest holds but no menu starts: each is started, after
 * a login to the stand-in, with the intent extras its code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class OldVersionScreensTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        // Each test begins logged in, and the link test expects this login's JSESSIONID cookie on
        // the report address.
        driver.loginToMainPage("demo", "demo");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void formParameterPanelReturnsTheValues() throws Exception {
        Activity panel = start(IFFormParaActivity4Pad.class, productPanelIntent());
        // If Product is missing, the assertion message lists every text on the screen.
        assertTrue(driver.texts(panel).toString(), driver.texts(panel).contains("Product"));
        tap(panel, "Inquire");
        // Inquire closes the panel with a result rather than loading a report here.
        assertTrue(driver.waitFor(panel::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
        String result = shadowOf(panel).getResultIntent().getStringExtra("result");
        // The text widget's starting value, Tea, comes back under its widget name PRODUCT, inside
        // the JSON string held in the result extra.
        assertEquals(result, "Tea", new JSONObject(result).optString("PRODUCT"));
    }

    @Test
    public void phoneParameterRowEditsItsValue() throws Exception {
        Activity panel = start(IFFormParaActivity4Phone.class, productPanelIntent());
        // On the phone panel, tapping a parameter row opens its editor for a result instead of
        // editing inline.
        tap(panel, "Channel");
        IntentForResult opened = shadowOf(panel).getNextStartedActivityForResult();
        assertNotNull("no editor was started", opened);
        // Robolectric only records the intent that was started, so the test launches the editor
        // itself.
        Activity editor = driver.launch(opened.intent);
        // The options come from the server through report 201's session, so they may arrive after
        // the screen does.
        driver.until("the channel options", 5000, () -> driver.texts(editor).contains("Online"));
        View row = find(editor.getWindow().getDecorView(), TextView.class, "Online");
        ListView list = find(editor.getWindow().getDecorView(), ListView.class);
        // The item click goes to the list with the row's own position, as a real tap on that row
        // would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        tap(editor, "Confirm sure");
        driver.until("the editor to close", 5000, editor::isFinishing);
        // The test hands the editor's result to the panel by hand, because Robolectric does not
        // deliver it between the two activities.
        shadowOf(panel).receiveResult(opened.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        driver.until("Online in the row", 5000, () -> driver.texts(panel).contains("Online"));
        tap(panel, "Inquire");
        driver.until("the panel to close", 5000, panel::isFinishing);
        String result = shadowOf(panel).getResultIntent().getStringExtra("result");
        // The combo hands back the option's value, lowercase online, rather than its label Online.
        assertEquals(result, "online", new JSONObject(result).optString("CHANNEL"));
    }

    @Test
    public void editorHandsBackTheEditedValue() throws Exception {
        Activity editor = start(IFParaEditorActivity4Phone.class, editorIntent("text", "PRODUCT", "s1"));
        EditText text = find(editor.getWindow().getDecorView(), EditText.class);
        assertNotNull(text);
        text.setText("Coffee");
        tap(editor, "Confirm sure");
        assertTrue(driver.waitFor(editor::isFinishing, 5000));
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Coffee", result.getStringExtra("value"));
        // Row, column and type are echoed back from the intent's extras, so a caller can place the
        // value in the right cell.
        assertEquals(2, result.getIntExtra("row", -1));
        assertEquals(3, result.getIntExtra("col", -1));
        assertEquals("text", result.getStringExtra("type"));
    }

    @Test
    public void passwordEditorGoesBackWithoutAValue() throws Exception {
        Activity editor = start(IFParaEditorActivity4Pad.class, editorIntent("password", "PRODUCT", "s1"));
        // The pad editor for a password shows a Save button, but the test presses Return instead.
        assertTrue(driver.texts(editor).toString(), driver.texts(editor).contains("Save"));
        tap(editor, "Return");
        assertTrue(driver.waitFor(editor::isFinishing, 5000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // On cancel the result intent still exists, but it carries no value extra.
        assertEquals(null, shadowOf(editor).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void comboEditorMarksTheGivenValueAndHandsItBack() throws Exception {
        // The combo editor gets a real session for report 201, from which it fetches its area
        // options.
        Intent intent = editorIntent("combo", "AREA", openReport("201"));
        ((IFParaObjectParcel) intent.getParcelableExtra("options")).object.put("value", "West");
        Activity editor = start(IFParaEditorActivity4Phone.class, intent);
        driver.until("the area options", 5000, () -> driver.texts(editor).contains("West"));
        View row = find(editor.getWindow().getDecorView(), TextView.class, "West");
        // The label sits inside the radio row, so the walk goes up to the CoreRadio that carries
        // the selected state.
        while (!(row instanceof CoreRadio)) {
            row = (View) row.getParent();
        }
        assertTrue("West is not marked", row.isSelected());
        tap(editor, "Confirm sure");
        driver.until("the editor to close", 5000, editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The combo's choice comes back as realValue, unlike the text editor's value extra.
        assertEquals("West", shadowOf(editor).getResultIntent().getStringExtra("realValue"));
    }

    @Test
    public void folderRowIsBuilt() {
        IFEntryNode node = new IFEntryNode("Sales Report", "", "", 2, IFEntryNode.DEFAULT_SHOW_POSITION);
        Map<String, Object> cover = new HashMap<String, Object>();
        cover.put("image", "a");
        // With no convertView and no parent, the adapter must build a fresh row; the single cover
        // map matches the single node by position.
        View row = new IFContentsFolderAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(node),
                Collections.singletonList(cover)).getView(0, null, null);
        assertNotNull(find(row, TextView.class, "Sales Report"));
    }

    @Test
    public void linkOpensTheEntryWithTheLoginSession() throws Exception {
        Activity link = start(LinkController.class,
                new Intent().putExtra("node", "{\"text\":\"Sales Report\",\"type\":2,\"id\":\"2\"}"));
        assertEquals("Sales Report", String.valueOf(link.getActionBar().getTitle()));
        String url = shadowOf((WebView) driver.find(link, "webview")).getLastLoadedUrl();
        assertEquals(driver.server.url() + "?op=fs_main&cmd=entry_report&id=2", url);
        // The cookie set for that address starts with JSESSIONID, which carries the login session
        // into the page.
        assertTrue(CookieManager.getInstance().getCookie(url).startsWith("JSESSIONID="));
    }

    @Test
    public void linkToAnotherHostGetsNoLoginSession() throws Exception {
        // The server's own address appears only in the query string, so the check shows that the
        // cookie goes by host and not by any match inside the URL.
        String url = "http://partner.example/view?from=" + driver.server.url();
        Activity link = start(LinkController.class, new Intent().putExtra("node",
                new JSONObject().put("text", "Partner").put("type", 3).put("url", url).toString()));
        // A type 3 node's url is loaded exactly as given.
        assertEquals(url, shadowOf((WebView) driver.find(link, "webview")).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie(url));
    }

    private Activity start(Class<? extends Activity> screen, Intent extras) {
        // An explicit intent to the class carries the given extras, and driver.launch starts that
        // screen and returns it.
        return driver.launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras));
    }

    /** The session the stand-in opens for the entry, as the app's report opens it. */
    private String openReport(String id) {
        // A one-element array lets the anonymous callback store the session id where this method
        // can read it.
        final String[] session = new String[1];
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("id", id);
        IFNetworkHelper.loadJSONDataAsync(driver.server.url(), "fs_main", "entry_report", extras, new Callback<JSONObject>() {
            public void load(JSONObject answer) {
                session[0] = answer.optString("sessionid");
            }

            // A failed load leaves the slot null, so the wait below never sees its condition hold.
            public void loadFail() {
            }
        });
        driver.until("the report's session", 5000, () -> session[0] != null);
        return session[0];
    }

    /** A parameter panel's intent: a text, Product = Tea, and report 201's combo Channel (Shop/shop, Online/online). */
    private Intent productPanelIntent() throws Exception {
        IFParaObjectParcel parcel = new IFParaObjectParcel();
        // The panel gets the server address in host and report 201's session in the JSON; the
        // Channel combo depends on both.
        parcel.host = driver.server.url();
        parcel.object = new JSONObject("{\"sessionid\":\"" + openReport("201") + "\",\"parameter\":["
                + "{\"label\":\"Product\",\"widget\":{\"type\":\"text\",\"widgetName\":\"PRODUCT\",\"value\":\"Tea\"}},"
                + "{\"label\":\"Channel\",\"widget\":{\"type\":\"combo\",\"widgetName\":\"CHANNEL\"}}]}");
        return new Intent().putExtra("object", parcel);
    }

    private static Intent editorIntent(String type, String widgetName, String sessionID) throws Exception {
        IFParaObjectParcel parcel = new IFParaObjectParcel();
        parcel.label = "Product";
        parcel.sessionID = sessionID;
        parcel.object = new JSONObject().put("type", type).put("widgetName", widgetName).put("value", "Tea");
        // Row 2 and column 3 are the values the text editor test expects to be echoed back.
        return new Intent().putExtra("options", parcel).putExtra("row", 2).putExtra("col", 3);
    }

    private void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), TextView.class, text);
        assertNotNull(text + " in " + driver.texts(activity), view);
        // A label is often plain text inside a clickable row, so the walk climbs until it finds a
        // view with a listener or reaches the top of the tree. If nothing listens, the topmost
        // view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The pause gives the click's handler time to run before the test inspects the screen.
        driver.settle(300);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // When text is given the view is cast to TextView, so type must then be TextView or a
        // subclass. The match is exact on the whole text.
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((TextView) view).getText())))) {
            return (T) view;
        }
        // The search is depth-first in child order and returns the first match, or null when there
        // is none.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
