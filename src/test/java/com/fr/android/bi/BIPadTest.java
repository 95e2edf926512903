package com.fr.android.bi;

import android.app.Activity;
import android.view.View;

import com.fr.android.bi.widget.IFChart4BI;
import com.fr.android.bi.widget.attacher.BITextFilterWidget;
import com.fr.android.start.AppDriver;
import com.fr.android.ui.layout.core.CoreFitLayoutParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.fr.android.bi.BIDashboardTest.findView;
import static com.fr.android.bi.BIDashboardTest.table;
import static com.fr.android.bi.BIDashboardTest.tableRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard on a pad: the app registers the pad widget types once per process, so a pad runs
 * in a class of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h720dp-land")
public class BIPadTest {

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
    public void padPlacesTheWidgetsByTheirBounds() throws Exception {
        Activity bi = BIDashboardTest.openDashboard(driver, 0);
        View decor = bi.getWindow().getDecorView();
        // Table (left 0, top 60) and chart (left 480, top 60), each 480 wide: side by side, scaled to the screen.
        CoreFitLayoutParams table = (CoreFitLayoutParams) table(bi).getLayoutParams();
        CoreFitLayoutParams chart = (CoreFitLayoutParams) findView(decor, IFChart4BI.class).getLayoutParams();
        assertEquals(table.getY(), chart.getY());
        assertTrue(chart.getX() >= table.getX() + table.width);
        assertTrue(chart.getX() + chart.width > decor.getWidth() * 9 / 10);
        assertEquals(Arrays.asList("East", "North", "West"), tableRows(bi));
        // On a pad the quick filter is a widget of the dashboard itself.
        assertNotNull(findView(decor, BITextFilterWidget.class));
    }
}
