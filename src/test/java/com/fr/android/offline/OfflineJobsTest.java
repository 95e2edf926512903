/*
 * Robolectric tests of offline download and offline mode, plugin registration at start, the VPN
 * page and its saved login, GIS chart markers, and the IFIntegrationUtils API that another app
 * would call. Every test runs against a local server owned by AppDriver. setUp fakes a connected
 * Wi-Fi network and sets the vpn.stub.* properties. Asynchronous results are awaited with until,
 * which allows 15 s. Helpers at the end walk the view tree depth-first to find views by type or
 * text. Through reflection they read private fields such as the map's overlays and the server's
 * sessions, and they clear and restore the static deviceContext fields to act as another process.
 */
package com.fr.android.offline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.fr.android.platform.R;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.launcher.IFWelcome4Phone;
import com.fr.android.platform.login.IFLoginEditor;
import com.fr.android.platform.login.IFVPNPage;
import com.fr.android.platform.settings.IFConfigActivity;
import com.fr.android.platform.settings.offline.IFOfflineUtils;
import com.fr.android.platform.settings.offline.IFTempStoragePageActivity;
import com.fr.android.platform.utils.IFVpnUtils;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.report.IFReportActivity;
import com.fr.android.form.IFFormActivity;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFGrid;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.start.AppDriver;
import com.fr.android.IFBaseFSConfig;
import com.fr.android.IFModuleHelper;
import com.fr.android.activity.IFIntegrationUtils;
import com.fr.android.ifbase.IFCacheDownCallBack;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.CallBackLoad;
import com.fr.android.platform.utils.http.Callback;
import com.fr.plugin.IFBaiduGisMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline download and mode, plugins started at launch, the VPN page, GIS map charts. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    /**
     * A new driver and server for each test, stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        // On Wi-Fi the download starts without asking about mobile data.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype, availability and state, which
        // together give an available, connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The stand-in VPN gateway accepts this loopback address and login only.
        System.setProperty("vpn.stub.host", "127.0.0.1");
        // fill sends these credentials; the tests expect the password "wrong" to be refused.
        System.setProperty("vpn.stub.user", "vpnuser");
        System.setProperty("vpn.stub.password", "vpnpass");
    }

    @After
    public void tearDown() {
        // Stops the server even when a test has already stopped it partway through.
        driver.stop();
    }

    @Test
    public void pluginsAreRegisteredWhenTheAppStarts() {
        // The plugins are looked up only after a full login to the main page.
        driver.loginToMainPage("demo", "demo");
        assertNotNull(IFPluginManager.getPlugin(IFVPNPlugin.TAG));
        assertNotNull(IFPluginManager.getPlugin("GIS"));
    }

    @Test
    public void downloadedReportsOpenWithTheServerStoppedUntilCleared() {
        // Settings are reached through the main page's setting button after a demo login.
        IFConfigActivity settings = openSettings("demo", "demo");
        tap(settings, R.string.fr_download_update_offline_data);
        // Every entry of the stand-in tree: reports, forms, BI, parameter and write entries.
        until("the download's end", () -> !IFOfflineUtils.isLoading() && IFLoginInfo.getReportPageNumberJSON("801", 2) != null);
        assertFalse(IFOfflineUtils.isLoading());
        assertTrue(IFOfflineUtils.isLastNormalState());
        assertNotNull(IFLoginInfo.getReportPageNumberJSON("801", 2));

        // With the server stopped, the report and form below can come only from the cached data.
        driver.server.stop();
        // The offline-mode switch is the first child of the row that holds its label text.
        switcherOf(settings, R.string.fr_offline_mode).performClick();
        // The offline login's answer enables the text again (and would switch back on a failure).
        until("the offline login", () -> textView(settings.getWindow().getDecorView(), str(R.string.fr_offline_mode)).isEnabled());
        assertTrue(IFAppConfig.isOffLine);
        // Node 801 is found in local history and opened; the next activity must be a report.
        IFFormRouter.toFormPageByNode(settings, IFLocalHistory.findNodeWithID("801"));
        Activity report = driver.next(8000);
        assertEquals(IFReportActivity.class, report.getClass());
        // Polls until the grid has a cell at (0, 1), because cells fill in asynchronously.
        until("the report's cells", () -> view(report.getWindow().getDecorView(), IFGrid.class).getCell(0, 1) != null);
        IFCell cell = view(report.getWindow().getDecorView(), IFGrid.class).getCell(0, 1);
        assertEquals("Tea", String.valueOf(cell.getCellValue()));
        // Node 3 opens as a form whose text is read through driver.texts.
        IFFormRouter.toFormPageByNode(settings, IFLocalHistory.findNodeWithID("3"));
        Activity form = driver.next(8000);
        assertEquals(IFFormActivity.class, form.getClass());
        until("the form's text", () -> driver.texts(form).contains("First quarter: 3610"));
        assertTrue(driver.texts(form).toString(), driver.texts(form).contains("First quarter: 3610"));

        // Settings is brought back on top so the tap finds its text views rather than those of the
        // form.
        AppDriver.onTop(settings);
        tap(settings, R.string.fr_clear_cache_data);
        // The confirm button is looked up in the newest dialog that is still showing.
        until("the confirm dialog", () -> textView(dialogRoot(), str(R.string.fr_confirm)) != null);
        textView(dialogRoot(), str(R.string.fr_confirm)).performClick();
        // After clearing, the page cached for 801 is gone.
        until("the cleared cache", () -> IFLoginInfo.getReportPageNumberJSON("801", 2) == null);
        assertNull(IFLoginInfo.getReportPageNumberJSON("801", 2));
    }

    @Test
    public void vpnPageLogsInWithTheGatewaysLoginOnlyAndLogsOut() {
        driver.loginToMainPage("demo", "demo");
        IFVPNPage page = (IFVPNPage) driver.launch(new Intent(RuntimeEnvironment.getApplication(), IFVPNPage.class));
        // The second ImageView in depth-first order is the switch, so a change in layout order
        // would click something else.
        all(page.getWindow().getDecorView(), ImageView.class).get(1).performClick(); // the VPN switch
        IFVPNPlugin vpn = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);

        // Checked right after fill's 500 ms settle, so a refused login shows as not logged in.
        fill(page, "127.0.0.1", "vpnuser", "wrong");
        assertFalse(vpn.isCurrentLoggedIn(page));

        fill(page, "127.0.0.1", "vpnuser", "vpnpass");
        until("the VPN login", () -> vpn.isCurrentLoggedIn(page));
        assertTrue(vpn.isCurrentLoggedIn(page));
        // A successful login also turns on VPN auto login, which the next-start tests rely on.
        assertTrue(IFVpnUtils.isVpnAutoLogin(page));

        vpn.doLogout();
        until("the VPN logout", () -> !vpn.isCurrentLoggedIn(page));
        assertFalse(vpn.isCurrentLoggedIn(page));
    }

    @Test
    public void vpnLogsInAgainAtTheNextStart() {
        // Leaves the VPN logged out with a saved good login.
        vpnPageLoggedInAndOut();
        IFVPNPlugin vpn = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);

        // Starting the welcome screen logs the VPN in again from the saved login, without the
        // page.
        Activity welcome = driver.launch(new Intent(RuntimeEnvironment.getApplication(), IFWelcome4Phone.class));
        until("the VPN login at the start", () -> vpn.isCurrentLoggedIn(welcome));
        assertTrue(vpn.isCurrentLoggedIn(welcome));
    }

    @Test
    public void refusedVpnLoginKeepsTheSavedLoginForTheNextStart() {
        IFVPNPage page = vpnPageLoggedInAndOut();
        IFVPNPlugin vpn = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
        // A refused attempt must not replace the saved good login; the start below still logs in
        // with it.
        fill(page, "127.0.0.1", "vpnuser", "wrong");
        assertFalse(vpn.isCurrentLoggedIn(page));

        Activity welcome = driver.launch(new Intent(RuntimeEnvironment.getApplication(), IFWelcome4Phone.class));
        until("the VPN login at the start", () -> vpn.isCurrentLoggedIn(welcome));
        assertTrue(vpn.isCurrentLoggedIn(welcome));
        // The stand-in gateway outlives the test: leave it logged out for the next one.
        vpn.doLogout();
        until("the VPN logout", () -> !vpn.isCurrentLoggedIn(welcome));
    }

    /** Logs in to the main page, then in and out of the VPN on its page, which saves that login. */
    private IFVPNPage vpnPageLoggedInAndOut() {
        driver.loginToMainPage("demo", "demo");
        IFVPNPage page = (IFVPNPage) driver.launch(new Intent(RuntimeEnvironment.getApplication(), IFVPNPage.class));
        // The same switch as in the page test, by its position among the ImageViews.
        all(page.getWindow().getDecorView(), ImageView.class).get(1).performClick();
        fill(page, "127.0.0.1", "vpnuser", "vpnpass");
        IFVPNPlugin vpn = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
        until("the VPN login", () -> vpn.isCurrentLoggedIn(page));
        vpn.doLogout();
        until("the VPN logout", () -> !vpn.isCurrentLoggedIn(page));
        return page;
    }

    @Test
    public void gisChartShowsAMarkerForEachGeocodedStore() throws Exception {
        Activity main = driver.loginToMainPage("demo", "demo");
        IFFormRouter.toFormPageByNode(main, IFLocalHistory.findNodeWithID("802"));
        Activity report = driver.next(8000);
        // Compared as an ordered list; markers keeps the first-seen order of positions.
        List<String> expected = Arrays.asList("39.9042,116.4074", "31.2304,121.4737", "23.1291,113.2644");
        until("the markers", () -> expected.equals(markers(report)));
        IFBaiduGisMap map = view(report.getWindow().getDecorView(), IFBaiduGisMap.class);
        assertNotNull(map);
        assertEquals(expected, markers(report));
        // One marker a store, not the markers found so far again at each geocoder answer.
        assertEquals(3, overlays(view(map, TextureMapView.class)).stream().filter(o -> o instanceof Marker).count());
    }

    @Test
    public void gisChartTakesASizeGivenWhileItsMapLoads() throws Exception {
        Activity main = driver.loginToMainPage("demo", "demo");
        IFFormRouter.toFormPageByNode(main, IFLocalHistory.findNodeWithID("802"));
        Activity report = driver.next(8000);
        until("the markers", () -> markers(report).size() == 3);
        IFBaiduGisMap map = view(report.getWindow().getDecorView(), IFBaiduGisMap.class);
        // Two resizes in a row; the wait requires the second width, 421, to be the one applied.
        map.resize(401, 301);
        // The new map of the first resize has not loaded yet.
        map.resize(421, 321);
        until("the map at the second width", () -> view(map, TextureMapView.class).getLayoutParams().width == 421);
    }

    /** Where the map's markers stand. */
    private static List<String> markers(Activity report) {
        // Collects latitude,longitude of each Marker overlay into a LinkedHashSet, so a repeated
        // position counts once and the first-seen order is kept. A reflection failure is rethrown
        // unchecked because callers use this inside lambdas.
        IFBaiduGisMap map = view(report.getWindow().getDecorView(), IFBaiduGisMap.class);
        java.util.Set<String> positions = new java.util.LinkedHashSet<String>();
        try {
            for (Object overlay : overlays(view(map, TextureMapView.class))) {
                if (overlay instanceof Marker) {
                    positions.add(((Marker) overlay).getPosition().latitude + "," + ((Marker) overlay).getPosition().longitude);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new ArrayList<String>(positions);
    }

    @Test
    public void integrationApiLogsInLoadsTheTreeAndFavouritesAndDownloadsAReport() throws Exception {
        // Makes item 2 a favourite of demo so loadFavorites has a node to report.
        driver.server.store().addFavourite("demo", "2");
        final List<Object> got = new ArrayList<Object>();
        // got already holds one entry, "login" or the login error, so each later wait counts from
        // there.
        Activity host = hostLoggedIn(got);
        IFIntegrationUtils.loadReportTree(host, new Callback<List<IFEntryNode>>() {
            public void load(List<IFEntryNode> nodes) {
                // Only the first node's text is recorded for each answer, one entry per call.
                got.add(nodes.get(0).getText());
            }

            public void loadFail() {
            }
        });
        // Two entries mean the login plus one tree answer.
        until("the tree", () -> got.size() == 2);
        IFIntegrationUtils.loadFavorites(new Callback<List<IFEntryNode>>() {
            public void load(List<IFEntryNode> nodes) {
                got.add(nodes.get(0).getText());
            }

            public void loadFail() {
            }
        });
        until("the favourites", () -> got.size() == 3);
        // The download opens the fill-in report by path (op=write&reportlet=...) and caches its page
        // under that path, with a temp-storage row named as asked.
        IFIntegrationUtils.downloadAndCacheReport(host, "Write/orders.cpt", null, "Orders", new IFCacheDownCallBack() {
            public void complete(List<String> failedPaths) {
                got.add(failedPaths.toString());
            }
        });
        until("the download", () -> got.size() == 4);
        // The batch form takes a JSON array of reportPath and cacheName objects.
        IFIntegrationUtils.downloadAndCacheReports(host, new JSONArray("[{\"reportPath\":\"Write/orders.cpt\",\"cacheName\":\"Orders 2\"}]"),
                new IFCacheDownCallBack() {
                    public void complete(List<String> failedPaths) {
                        got.add(failedPaths.toString());
                    }
                });
        until("the second download", () -> got.size() == 5);
        // The expected entries are the login, the tree's first node, the favourites' first node
        // and two empty failed-path lists.
        assertEquals(Arrays.asList("login", "Sales", "Sales Report", "[]", "[]"), got);
        // Page 1 is cached under the report's path, not under a node id.
        JSONObject page = IFLoginInfo.getReportPageNumberJSON("Write/orders.cpt", 1);
        assertTrue(String.valueOf(page), String.valueOf(page).contains("\"realValue\":\"Apples\""));
        IFCacheManager cache = new IFCacheManager(host);
        // Both downloads left their own temp-storage rows for demo under the given names.
        assertEquals(Arrays.asList("Orders", "Orders 2"), cache.getTempStorageNames(host, IFBaseFSConfig.getCurrentUrl(), "demo", "Write/orders.cpt"));
        // Another user's row of the same report and name keeps its data when demo downloads again.
        cache.insertTempStorageData(host, IFBaseFSConfig.getCurrentUrl(), "user", "Orders", "Write/orders.cpt", "Orders", "", "{\"mine\":1}");
        // Closed before the download and a new manager opened after it, so the read below uses a
        // fresh handle.
        cache.closeDB();
        IFIntegrationUtils.downloadAndCacheReport(host, "Write/orders.cpt", null, "Orders", new IFCacheDownCallBack() {
            public void complete(List<String> failedPaths) {
                got.add(failedPaths.toString());
            }
        });
        until("the download again", () -> got.size() == 6);
        cache = new IFCacheManager(host);
        // The other user's data is unchanged after demo downloaded "Orders" again.
        assertEquals("{\"mine\":1}", cache.getTempStorageData(host, IFBaseFSConfig.getCurrentUrl(), "user", "Write/orders.cpt", "Orders"));
        cache.closeDB();
    }

    @Test
    public void integrationApiDownloadEndsWithEveryReportFailedWhenTheNetworkDrops() throws Exception {
        final List<Object> got = new ArrayList<Object>();
        Activity host = hostLoggedIn(got);
        IFIntegrationUtils.downloadAndCacheReports(host, new JSONArray("[{\"reportPath\":\"Write/orders.cpt\",\"cacheName\":\"A\"},"
                + "{\"reportPath\":\"Offline/stock.cpt\",\"cacheName\":\"B\"}]"), new IFCacheDownCallBack() {
            public void complete(List<String> failedPaths) {
                got.add(failedPaths.toString());
            }
        });
        // The network is gone once the server check has started, before the first report.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting no active network after the call has started makes every report fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        until("the download's end", () -> got.size() == 2);
        // Index 1 because index 0 holds the login; the failed paths come in the order they were
        // asked for.
        assertEquals("[Write/orders.cpt, Offline/stock.cpt]", got.get(1));
    }

    @Test
    public void integrationApiLogsInAsTheOtherAppsFirstCallAndReadsNamesInTheServersEncoding() throws Exception {
        // The text encoding is the default until a login tells the server's.
        IFBaseFSConfig.setNetServerEncoding("");
        // The login and tree load run with no device context registered.
        inTheOtherAppsProcess(this::logInAndLoadTheTreeFromAnotherApp);
    }

    @Test
    public void integrationApiTellsTheOtherAppsFirstCallAWrongPassword() throws Exception {
        inTheOtherAppsProcess(() -> {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            final List<String> got = new ArrayList<String>();
            IFIntegrationUtils.logInto(host, driver.server.url(), "demo", "wrong", new CallBackLoad<JSONObject>() {
                public void load(JSONObject data) {
                    got.add("login");
                }

                public void loadFail(String err) {
                    got.add(err);
                }
            });
            until("the login's answer", () -> !got.isEmpty());
            // The login error text reaches loadFail as it is.
            assertEquals(Arrays.asList("Username password not match"), got);
        });
    }

    @Test
    public void integrationApiToastsTheOtherAppsFirstFailedLoginWithoutWelcomeAndServerCheck() throws Exception {
        inTheOtherAppsProcess(() -> {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AppDriver.onTop(host); // the app's own toast shows over a running screen only
            IFIntegrationUtils.loginWithoutWelcome(host, driver.server.url(), "demo", "wrong", "Stand-in");
            // Reads the text from the first child of the toast's view group, while the next case
            // reads it with getTextOfLatestToast.
            until("the login's toast", () -> "Username password not match".equals(((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString()));
        });
        inTheOtherAppsProcess(() -> {
            // Port 1 on the loopback address is expected to refuse the connection, so the check
            // fails and shows a toast.
            IFIntegrationUtils.addServerWithCheck(Robolectric.buildActivity(Activity.class).setup().get(), "Gone", "http://127.0.0.1:1/WebReport/ReportServer", false);
            until("the check's toast", () -> "Connection failed".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void integrationApiOpensUncommittedDataAsTheOtherAppsFirstCall() throws Exception {
        inTheOtherAppsProcess(() -> {
            IFIntegrationUtils.loadCacheReportView(Robolectric.buildActivity(Activity.class).setup().get());
            // Even without a device context, the temp-storage page opens within 3000 ms.
            assertEquals(IFTempStoragePageActivity.class, driver.next(3000).getClass());
        });
    }

    /**
     * Runs the job as in the other app's process: no screen of this app has registered the device
     * context (put back afterwards for the other tests).
     */
    private static void inTheOtherAppsProcess(Runnable job) throws Exception {
        // Both classes keep a static deviceContext, and both are cleared so that neither can
        // supply one.
        java.lang.reflect.Field helper = IFContextHelper.class.getDeclaredField("deviceContext");
        java.lang.reflect.Field manager = IFContextManager.class.getDeclaredField("deviceContext");
        helper.setAccessible(true);
        manager.setAccessible(true);
        // Saved before clearing and put back in finally, even when the job's assertion throws, so
        // later tests in the same JVM see the registered contexts.
        Object[] registered = {helper.get(null), manager.get(null)};
        helper.set(null, null);
        manager.set(null, null);
        try {
            job.run();
        } finally {
            helper.set(null, registered[0]);
            manager.set(null, registered[1]);
        }
    }

    /**
     * The tree is requested only after the login answer, so it loads under that login. Finding the
     * Chinese name checks that names are read in the server's encoding.
     */
    private void logInAndLoadTheTreeFromAnotherApp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> got = new ArrayList<String>();
        IFIntegrationUtils.logInto(host, driver.server.url(), "demo", "demo", new CallBackLoad<JSONObject>() {
            public void load(JSONObject data) {
                got.add("login");
            }

            public void loadFail(String err) {
                got.add(err);
            }
        });
        // Waits for either answer; the assertions on got below tell them apart.
        assertTrue(driver.waitFor(() -> !got.isEmpty(), 8000));
        IFIntegrationUtils.loadReportTree(host, new Callback<List<IFEntryNode>>() {
            public void load(List<IFEntryNode> nodes) {
                for (IFEntryNode node : nodes) {
                    got.add(node.getText());
                }
            }

            public void loadFail() {
                got.add("no tree");
            }
        });
        // More than one entry means the tree answered with nodes, or "no tree" was added on
        // failure.
        assertTrue(driver.waitFor(() -> got.size() > 1, 8000));
        assertEquals("login", got.get(0));
        assertTrue(got.toString(), got.contains("财务"));
    }

    @Test
    public void integrationApiAddsAndRemovesServersLogsInWithoutWelcomeChangesThePasswordAndLogsOut() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the base module as the app's own entry does, before the API is used.
        IFModuleHelper.startModule(host, "com.fr.android.IFBaseModule");
        String url = driver.server.url();
        IFIntegrationUtils.cacheServerInfo(host, "Cached", url, "demo", "demo"); // (renames the stored server of this URL)
        IFIntegrationUtils.addServerWithCheck(host, "Checked", url, "demo", "demo", true); // after the server's version check
        // An unreachable address, so the checked add stores nothing and Gone is expected to be
        // false.
        IFIntegrationUtils.addServerWithCheck(host, "Gone", "http://127.0.0.1:1/WebReport/ReportServer", false);
        IFIntegrationUtils.addServerWithName(host, "Named", url, "demo", "demo");
        IFIntegrationUtils.addServer(host, "Plain", url);
        // The check result is awaited because Checked is stored only after the version check
        // answers; the list follows the order of the names.
        until("the checked server", () -> Arrays.asList(true, false, true, true, true).equals(exist(host, "Checked", "Gone", "Named", "Plain", "Cached")));
        assertEquals(Arrays.asList(true, false, true, true, true), exist(host, "Checked", "Gone", "Named", "Plain", "Cached"));
        IFIntegrationUtils.removeServer(host, "Checked", url);
        IFIntegrationUtils.removeServer(host, "Named");
        IFIntegrationUtils.removeDemoServer(host);
        // Plain is untouched by removing Checked, Named and the demo server.
        assertEquals(Arrays.asList(false, false, true), exist(host, "Checked", "Named", "Plain"));
        IFIntegrationUtils.removeAllServer(host);
        // removeAllServer also removes Cached.
        assertEquals(Arrays.asList(false, false), exist(host, "Plain", "Cached"));

        IFIntegrationUtils.loginWithoutWelcome(host, url, "user", "user", "Stand-in");
        Activity main = driver.next(8000);
        // Only the prefix of the simple name is checked, so any IFMainPage class passes.
        assertTrue(String.valueOf(main), main.getClass().getSimpleName().startsWith("IFMainPage"));
        IFIntegrationUtils.loadEntryView(main, IFLocalHistory.findNodeWithID("801"));
        assertEquals(IFReportActivity.class, driver.next(8000).getClass());
        IFIntegrationUtils.loadCacheReportView(host);
        assertEquals(IFTempStoragePageActivity.class, driver.next(3000).getClass());

        final List<String> got = new ArrayList<String>();
        // Both callbacks report through load, and the prefix records which one ran.
        Callback<String> ok = answer(got, "ok "), failed = answer(got, "failed ");
        // A wrong old password gives the failed callback a JSON reply with success false.
        IFIntegrationUtils.changePasswd(host, "wrong", "new", ok, failed);
        until("the first answer", () -> got.size() == 1);
        IFIntegrationUtils.changePasswd(host, "user", "new", ok, failed);
        until("the second answer", () -> got.size() == 2);
        // The server's store now accepts "new" for user.
        assertTrue(driver.server.store().checkPassword("user", "new"));
        IFIntegrationUtils.logout(main);
        // Waits until the server no longer holds a login session for user.
        until("the logout at the server", () -> !loggedIn("user"));
        // After the logout, the change is answered through failed with a JSON errorCode reply.
        IFIntegrationUtils.changePasswd(host, "new", "user", ok, failed); // the server no longer knows the login
        until("the third answer", () -> got.size() == 3);
        assertEquals(3, got.size());
        assertTrue(got.toString(), got.get(0).startsWith("failed {\"success\":false") && got.get(1).startsWith("ok ")
                && got.get(2).startsWith("failed {\"errorCode\""));
    }

    @Test
    public void reportNodesAreTheLeavesUpToTheFirstGapAndPagesWithoutChartsNeedANewServer() throws Exception {
        IFEntryNode dir = new IFEntryNode("dir", "", "", 0, 0);
        IFEntryNode a = new IFEntryNode("a", "", "", 2, 0);
        IFEntryNode b = new IFEntryNode("b", "", "", 4, 0);
        dir.setChildNodes(new ArrayList<IFEntryNode>(Arrays.asList(a, b)));
        IFEntryNode c = new IFEntryNode("c", "", "", 2, 0);
        List<IFEntryNode> found = new ArrayList<IFEntryNode>();
        // getReportNodes collects a and b from dir's children and stops at the null entry, so c
        // after it is not collected.
        IFOfflineUtils.getReportNodes(Arrays.asList(dir, null, c), found);
        assertEquals(Arrays.asList(a, b), found);

        Probe probe = new Probe();
        // A page with pageContent but no charts needs a new server; pages with charts, with an
        // exception or with no keys do not.
        assertTrue(probe.needsNewServer(new JSONObject("{\"pageContent\":{}}")));
        assertFalse(probe.needsNewServer(new JSONObject("{\"charts\":[]}")));
        assertFalse(probe.needsNewServer(new JSONObject("{\"exception\":\"x\"}")));
        assertFalse(probe.needsNewServer(new JSONObject()));
    }

    /**
     * Subclass that lets the test call shouldNeedNewJar of DefaultCacheDelegate.
     */
    private static class Probe extends IFOfflineUtils.DefaultCacheDelegate {
        boolean needsNewServer(JSONObject page) {
            return shouldNeedNewJar(page);
        }
    }

    // ---- helpers ----

    /** Waits until the condition holds (a condition that throws does not hold yet); fails when the time is up. */
    /** The other app's screen, with the module started as the app's own entry does, logged in as demo; "login" or the error goes into got. */
    private Activity hostLoggedIn(final List<Object> got) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IFModuleHelper.startModule(host, "com.fr.android.IFBaseModule");
        IFIntegrationUtils.logInto(host, driver.server.url(), "demo", "demo", new CallBackLoad<JSONObject>() {
            public void load(JSONObject data) {
                got.add("login");
            }

            public void loadFail(String err) {
                got.add(err);
            }
        });
        // Waits for exactly one entry, "login" or the error; callers assert on got later.
        until("the login", () -> got.size() == 1);
        return host;
    }

    /**
     * One 15 s limit for every wait in this class, with the description used in the failure
     * message.
     */
    private void until(String what, AppDriver.Condition condition) {
        driver.until(what, 15000, condition);
    }

    /** Whether the stand-in server keeps a login session of this user. */
    @SuppressWarnings("unchecked")
    private boolean loggedIn(String user) {
        // Reads the private sessions map of the server's Sessions and returns true if any session
        // belongs to this user and has kind "login".
        try {
            java.lang.reflect.Field field = com.fr.stub.server.Sessions.class.getDeclaredField("sessions");
            field.setAccessible(true);
            for (com.fr.stub.server.Sessions.Session session
                    : ((java.util.Map<String, com.fr.stub.server.Sessions.Session>) field.get(driver.server.sessions())).values()) {
                if (user.equals(session.user) && "login".equals(session.kind)) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One result per name, in the order given, from isServerExists.
     */
    private static List<Boolean> exist(Context context, String... names) {
        List<Boolean> found = new ArrayList<Boolean>();
        for (String name : names) {
            found.add(IFIntegrationUtils.isServerExists(context, name));
        }
        return found;
    }

    /**
     * loadFail records nothing, so a failure that arrives there shows only as a timed-out wait.
     */
    private static Callback<String> answer(final List<String> got, final String prefix) {
        return new Callback<String>() {
            public void load(String data) {
                got.add(prefix + data);
            }

            public void loadFail() {
            }
        };
    }

    private void fill(IFVPNPage page, String address, String user, String password) {
        // The editors in tree order are address, user and password.
        List<IFLoginEditor> editors = all(page.getWindow().getDecorView(), IFLoginEditor.class);
        editors.get(0).setText(address);
        editors.get(1).setText(user);
        editors.get(2).setText(password);
        textView(page.getWindow().getDecorView(), str(R.string.fr_completed)).performClick();
        // Settles 500 ms so the login attempt can run before the caller checks.
        driver.settle(500);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> overlays(TextureMapView mapView) throws Exception {
        // Returns the map's private overlays list itself through reflection, so it reflects later
        // changes.
        Object map = mapView.getMap();
        java.lang.reflect.Field field = map.getClass().getDeclaredField("overlays");
        field.setAccessible(true);
        return (List<Object>) field.get(map);
    }

    private IFConfigActivity openSettings(String user, String password) {
        Activity main = driver.loginToMainPage(user, password);
        // The setting button may appear after the main page loads, so it is waited for.
        until("the settings button", () -> driver.find(main, "fr_platform_setting") != null);
        driver.click(main, "fr_platform_setting");
        Activity settings = driver.next(3000);
        assertEquals(IFConfigActivity.class, settings.getClass());
        return (IFConfigActivity) settings;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Clicks the visible view with exactly this text, then settles 300 ms.
     */
    private void tap(Activity activity, int textId) {
        textView(activity.getWindow().getDecorView(), str(textId)).performClick();
        driver.settle(300);
    }

    /**
     * Returns the first child of the text's parent row, which holds the switch.
     */
    private static View switcherOf(Activity activity, int textId) {
        return ((ViewGroup) textView(activity.getWindow().getDecorView(), str(textId)).getParent()).getChildAt(0);
    }

    /**
     * Scans from the newest shown dialog backwards and returns the first one still showing; throws
     * if none is.
     */
    private static View dialogRoot() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        throw new IllegalStateException("No dialog");
    }

    /**
     * Returns the first match in depth-first order, or null if there is none.
     */
    private static <T extends View> T view(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Matches the whole text exactly and only on visible views; throws IllegalStateException if
     * nothing matches.
     */
    private static TextView textView(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (text.equals(String.valueOf(view.getText())) && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        throw new IllegalStateException("No text " + text);
    }

    /**
     * Pre-order walk: the root comes before its children and children come in index order, which
     * fixes positions such as get(1) above.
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
}
