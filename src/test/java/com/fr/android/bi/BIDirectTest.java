package com.fr.android.bi;

import android.app.Activity;

import com.fr.android.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static com.fr.android.bi.BIDashboardTest.table;
import static com.fr.android.bi.BIDashboardTest.tableRows;
import static org.junit.Assert.assertTrue;

/**
 * A real-time dashboard on a server with a direct connection: the app learns this at each login and keeps
 * it till the next, so this runs in a class of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class BIDirectTest {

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
    @SuppressWarnings("unchecked")
    public void directServerGetsTheSqlParametersOfTheFilters() throws Exception {
        ((Map<String, Object>) driver.server.store().config("realtime")).put("direct", true);
        Activity main = driver.loginToMainPage("demo", "demo");
        assertTrue(driver.waitFor(IFBIModule::isDirect, 5000));
        // Before each fetch the app reads the server's SQL parameters and sends the value of the filter
        // bound to one ("region" = East), which is all that narrows the table.
        Activity bi = BIDashboardTest.openDashboard(driver, main, 3);
        assertTrue(driver.waitFor(() -> table(bi) != null && tableRows(bi).equals(Collections.singletonList("East")), 8000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void laterLoginToAServerWithoutDirectConnectionLeavesDirectMode() throws Exception {
        Map<String, Object> realtime = (Map<String, Object>) driver.server.store().config("realtime");
        realtime.put("direct", true);
        driver.loginToMainPage("demo", "demo");
        assertTrue(driver.waitFor(IFBIModule::isDirect, 5000));
        realtime.put("direct", false);
        driver.loginToMainPage("demo", "demo");
        assertTrue(driver.waitFor(() -> !IFBIModule.isDirect(), 5000));
    }
}
