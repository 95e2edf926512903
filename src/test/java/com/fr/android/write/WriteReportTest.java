package com.fr.android.write;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFReportContentUI;
import com.fr.android.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import com.fr.android.platform.settings.offline.IFTempStoragePageActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The fill-in report "Order Entry" (stand-in entry 301): edit, recalculate, verify, submit, rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteReportTest {

    private AppDriver driver;
    private Activity report;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        Activity main = driver.loginToMainPage("demo", "demo");
        IFFormRouter.toFormPageByNode(main, IFLocalHistory.findNodeWithID("301"));
        report = driver.next(8000);
        assertNotNull(report);
        driver.settle(1500);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void editedCellIsRecalculated() {
        assertEquals("3", cell(1, 2).getCellValue());
        edit(1, 1, "7");
        assertEquals("7", cell(1, 1).getCellValue());
        // The total below is the server's recalculation (cal_write_cell).
        assertEquals("7", cell(1, 2).getCellValue());
    }

    @Test
    public void verifyMarksFailedCellAndValidDataSubmits() throws Exception {
        edit(1, 1, "250");
        tapAction("fr_report_submit");
        driver.settle(1500);
        assertTrue(isError(cell(1, 1)));
        assertNull(driver.server.store().submitted.get("write:Write/orders.cpt"));

        edit(1, 1, "7");
        tapAction("fr_report_submit");
        driver.settle(1500);
        List<?> rows = (List<?>) driver.server.store().submitted.get("write:Write/orders.cpt");
        assertEquals("7", ((Map<?, ?>) rows.get(0)).get("QTY"));
        assertEquals("Apples", ((Map<?, ?>) rows.get(0)).get("PRODUCT"));
    }

    @Test
    public void appendAndDeleteRow() {
        content().appendReportRow("A2", 0, 1);
        driver.settle(1500);
        assertNotNull(cell(0, 2).getWidget());
        assertEquals("Total", cell(0, 3).getCellValue());
        content().deleteReportRow("A3", 0);
        driver.settle(1500);
        assertEquals("Total", cell(0, 2).getCellValue());
    }

    @Test
    public void savedDataIsSubmittedFromTempStorage() {
        edit(1, 1, "9");
        letDialogsShow(report);
        tapAction("fr_report_cache");
        Dialog save = ShadowDialog.getLatestDialog();
        find(save.getWindow().getDecorView(), TextView.class, report.getString(com.fr.android.report.R.string.fr_confirm)).performClick();
        driver.settle(1500);
        assertNull(driver.server.store().submitted.get("write:Write/orders.cpt"));

        Activity temp = driver.launch(new Intent(report, IFTempStoragePageActivity.class));
        driver.settle(1000);
        assertTrue(driver.texts(temp).contains("Order Entry1"));
        View submit = find(temp.getWindow().getDecorView(), TextView.class, temp.getString(com.fr.android.platform.R.string.fr_submit));
        ((View) find((View) submit.getParent(), ImageView.class, null).getParent()).performClick();
        submit.performClick();
        driver.settle(3000);
        List<?> rows = (List<?>) driver.server.store().submitted.get("write:Write/orders.cpt");
        assertNotNull(rows);
        assertEquals("9", ((Map<?, ?>) rows.get(0)).get("QTY"));
    }

    /** Robolectric lists no running task; the app shows its dialogs only on the top activity. */
    private static void letDialogsShow(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        task.baseActivity = activity.getComponentName();
        org.robolectric.Shadows.shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Top-bar actions listen on the frame around their icon. */
    private void tapAction(String icon) {
        ((View) driver.find(report, icon).getParent()).performClick();
        driver.settle(200);
    }

    private IFReportContentUI content() {
        return (IFReportContentUI) driver.find(report, "fr_content_ui");
    }

    private IFCell cell(int col, int row) {
        return content().getReportUI().getGrid().getCell(col, row);
    }

    /** Opens the cell's editor (in fr_content_ui), types the value and confirms. */
    private void edit(int col, int row, String value) {
        cell(col, row).doOneClick4Test();
        driver.settle(500);
        EditText text = find(report.getWindow().getDecorView(), EditText.class, null);
        text.setText(value);
        find(report.getWindow().getDecorView(), TextView.class, report.getString(com.fr.android.report.R.string.fr_confirm_sure)).performClick();
        driver.settle(1500);
    }

    private static <T extends View> T find(View view, Class<T> cls, String text) {
        if (cls.isInstance(view) && view.isShown()
                && (text == null || !(view instanceof TextView) || text.equals(String.valueOf(((TextView) view).getText())))) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isError(IFCell cell) throws Exception {
        Field single = IFCell.class.getDeclaredField("singleCell");
        single.setAccessible(true);
        Object content = single.get(cell);
        Field error = com.fr.android.report.IFCellContent.class.getDeclaredField("isError");
        error.setAccessible(true);
        return error.getBoolean(content);
    }
}
