/*
 * Drives the launcher through AppDriver, checking which screen follows the main launch. Each test
 * starts a fresh local server and the driver in setUp, and tearDown stops it. With no stored
 * preference, the first screen is the guide page, and its server button leads on to the server
 * list. With the guide preference set to "false", the next screen is the entry activity itself.
 */
package com.fr.android.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fr.android.platform.launcher.IFGuidePage;
import com.fr.android.platform.serverlist.IFServerPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: the launcher shows the guide page on a first run, and the server page once the guide was seen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void firstRunShowsGuideThenServerPage() {
        driver.launchMain(new Intent());
        Activity guide = driver.next(5000);
        assertNotNull(guide);
        assertEquals(IFGuidePage.class, guide.getClass());
        driver.click(guide, "guidepage_sever");
        // The guide leads through the entry and the welcome screen to the server page.
        Activity page = null;
        // Takes at most four more screens, each next() waiting up to 5 s. The loop ends as soon as
        // a server page appears; if none does, page holds whatever came last and the asserts fail.
        for (int i = 0; i < 4 && !(page instanceof IFServerPage); i++) {
            page = driver.next(5000);
        }
        assertNotNull(page);
        assertEquals(IFServerPage.class, page.getClass());
        assertTrue(driver.texts(page).contains(page.getString(com.fr.android.platform.R.string.fr_report_server)));
    }

    @Test
    public void guideSeenGoesStraightOn() {
        // Stores "false" under "IFGuidePage" in the "guide" preferences before the launch.
        // commit() writes synchronously, so the value is already there when launchMain starts the
        // app.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide", Context.MODE_PRIVATE)
                .edit().putString("IFGuidePage", "false").commit();
        driver.launchMain(new Intent());
        Activity next = driver.next(5000);
        assertNotNull(next);
        assertEquals("com.fr.android.platform.launcher.IFAPPEntry", next.getClass().getName());
    }
}
