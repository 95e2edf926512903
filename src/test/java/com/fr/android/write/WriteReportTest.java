/*
 * Exercises the fill-in report end to end against a local server. Each test gets a fresh driver,
 * logs in as demo, opens history node "301" and waits for the loaded grid before acting. Tests
 * edit cells through the in-report editor, tap top-bar actions and use the temp storage screen.
 * They then check the server's store().submitted map, keyed like "write:Write/orders.cpt", or the
 * cells' values and error flags. Helpers share the report field: until polls conditions, find
 * walks the view tree, and letDialogsShow fakes the running task so the app's dialogs appear.
 */
package com.fr.android.write;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFReportContentUI;
import com.fr.android.start.AppDriver;
import com.fr.stub.server.Registry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import com.fr.android.platform.settings.offline.IFContentTempStorageChildItemLayout;
import com.fr.android.platform.settings.offline.IFNoticeIcon;
import com.fr.android.platform.settings.offline.IFTempStoragePageActivity;
import com.fr.android.platform.ui.IFSearchToolBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fill-in report "Order Entry" (stand-in entry 301): edit, recalculate, verify, submit, rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteReportTest {

    /**
     * Created in setUp and stopped in tearDown for every test. Its server gives both the store
     * that records submissions and the registry where tests add request handlers.
     */
    private AppDriver driver;
    /**
     * Reassigned whenever a test reopens the report, so cell(), content() and tapAction() always
     * act on the latest report activity.
     */
    private Activity report;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        Activity main = driver.loginToMainPage("demo", "demo");
        // Routes from the main page to the form of the history node with ID "301"; next() then
        // picks up the activity this starts.
        IFFormRouter.toFormPageByNode(main, IFLocalHistory.findNodeWithID("301"));
        report = driver.next(8000);
        assertNotNull(report);
        // The grid counts as loaded when B3 (cell(1, 2)) holds 3 and A3 (cell(0, 2)) holds
        // "Total".
        until(() -> "3".equals(cell(1, 2).getCellValue()) && "Total".equals(cell(0, 2).getCellValue()));
    }

    /** Waits (up to 15 s) until the condition holds; a condition that throws does not hold yet. */
    private void until(AppDriver.Condition condition) {
        driver.until("the condition", 15000, condition);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void editedCellIsRecalculated() {
        // B3 starts at 3. After B2 is set to 7, B3 must also read 7.
        assertEquals("3", cell(1, 2).getCellValue());
        edit(1, 1, "7");
        until(() -> "7".equals(cell(1, 1).getCellValue()) && "7".equals(cell(1, 2).getCellValue()));
        assertEquals("7", cell(1, 1).getCellValue());
        // The total below is the server's recalculation (cal_write_cell).
        assertEquals("7", cell(1, 2).getCellValue());
    }

    @Test
    public void verifyMarksFailedCellsAndValidDataSubmits() throws Exception {
        // Empties A2 and puts 250 into B2, so both rules fail. The dialog then lists each failure
        // as "cell: message" on its own line.
        edit(0, 1, "");
        edit(1, 1, "250");
        tapAction("fr_report_submit");
        until(() -> isError(cell(0, 1)) && isError(cell(1, 1)) && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                TextView.class, "A2: Product must not be empty\nB2: Qty must be between 1 and 100") != null);
        assertTrue(isError(cell(0, 1)));
        assertTrue(isError(cell(1, 1)));
        assertFalse(isError(cell(2, 1)));
        View message = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(message, TextView.class, "A2: Product must not be empty\nB2: Qty must be between 1 and 100"));
        // Closing the failure message with its sure button must leave nothing stored under the
        // write key.
        find(message, TextView.class, report.getString(com.fr.android.report.R.string.fr_confirm_sure)).performClick();
        assertNull(driver.server.store().submitted.get("write:Write/orders.cpt"));

        // Markup characters survive the cells' XML (reportXML) on the way to the server.
        edit(0, 1, "Fish & \"Chips\" <b>");
        edit(1, 1, "7");
        tapAction("fr_report_submit");
        // Submitted, and its message closed (the app keeps its one message across screens).
        until(() -> driver.server.store().submitted.get("write:Write/orders.cpt") != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        List<?> rows = (List<?>) driver.server.store().submitted.get("write:Write/orders.cpt");
        // Submitted rows arrive as a list of maps keyed by column name; index 0 is the first data
        // row (row 2).
        assertEquals("7", ((Map<?, ?>) rows.get(0)).get("QTY"));
        assertEquals("Fish & \"Chips\" <b>", ((Map<?, ?>) rows.get(0)).get("PRODUCT"));
    }

    @Test
    public void reopenedReportShowsTheSubmittedValues() {
        edit(1, 1, "7");
        tapAction("fr_report_submit");
        until(() -> driver.server.store().submitted.get("write:Write/orders.cpt") != null);
        // Opening the same node again starts a new activity. report is reassigned so the next
        // check reads the new grid, which must show the submitted 7.
        IFFormRouter.toFormPageByNode(report, IFLocalHistory.findNodeWithID("301"));
        report = driver.next(8000);
        assertNotNull(report);
        until(() -> "7".equals(cell(1, 1).getCellValue()) && "7".equals(cell(1, 2).getCellValue()));
    }

    @Test
    public void comboCellShowsItsItemText() {
        // D2 is the combo cell; clicking it opens an item list whose texts come from the server.
        cell(3, 1).doOneClick4Test();
        until(() -> find(report.getWindow().getDecorView(), TextView.class, "Vegetable") != null
                && find(report.getWindow().getDecorView(), ListView.class, null) != null);
        // The items come from the server (op widget); the shown text from write_present.
        View item = find(report.getWindow().getDecorView(), TextView.class, "Vegetable");
        ListView list = find(report.getWindow().getDecorView(), ListView.class, null);
        // Goes through performItemClick so the list's item-click handling runs as it would for a
        // tap on that row.
        list.performItemClick(item, list.getPositionForView(item), 0);
        // The cell keeps two values: the item's value "V" as its real value, and the display text
        // "Vegetable".
        until(() -> "V".equals(cell(3, 1).getCellRealValue()) && "Vegetable".equals(cell(3, 1).getCellValue()));
        assertEquals("V", cell(3, 1).getCellRealValue());
        assertEquals("Vegetable", cell(3, 1).getCellValue());
    }

    @Test
    public void passwordCellTextIsMaskedWithoutADisplayFormat() {
        // A one-element array lets the anonymous receiver hand the converted text back to the
        // test.
        final String[] shown = new String[1];
        IFCellTextConverter converter = new IFCellTextConverter(new IFTextReceivable() {
            public void onTextFormated(String text) {
                shown[0] = text;
            }

            public boolean isReturnArray() {
                return false;
            }

            public Map<String, String> createConvertMap() {
                return null;
            }
        });
        // Runs the converter on its own, outside the report. Type and format are set before
        // actionConvert, which delivers its result through onTextFormated.
        converter.setType("password");
        converter.setFormat("");
        converter.actionConvert("secret");
        assertEquals("******", shown[0]);
    }

    @Test
    public void scriptCommitsItsObjectAfterTheEditsAreSaved() {
        edit(1, 1, "5");
        // A report script (as a listener's action runs) commits through options.form.dbCommit.
        content().fireAction("function(){ options.form.dbCommit({ORDER: 'N1'}); }");
        // The commit is stored under a "dbcommit:" key. It holds the script's object under
        // "parameters" and the session's rows under "rows".
        until(() -> driver.server.store().submitted.get("dbcommit:Write/orders.cpt") != null);
        Map<?, ?> committed = (Map<?, ?>) driver.server.store().submitted.get("dbcommit:Write/orders.cpt");
        assertNotNull(committed);
        assertEquals("N1", ((Map<?, ?>) committed.get("parameters")).get("ORDER"));
        // The edit reached the session (save_w_content) before the commit.
        assertEquals("5", ((Map<?, ?>) ((List<?>) committed.get("rows")).get(0)).get("QTY"));
    }

    @Test
    public void appendAndDeleteRow() throws Exception {
        // Inserts a row below A2: the new A3 gets a widget, and "Total" moves down from A3 to A4.
        content().appendReportRow("A2", 0, 1);
        until(() -> cell(0, 2).getWidget() != null && "Total".equals(cell(0, 3).getCellValue()));
        assertNotNull(cell(0, 2).getWidget());
        assertEquals("Total", cell(0, 3).getCellValue());
        // Deleting A3 removes the inserted row, so "Total" is back in A3 (cell(0, 2)).
        content().deleteReportRow("A3", 0);
        until(() -> "Total".equals(cell(0, 2).getCellValue()));
        assertEquals("Total", cell(0, 2).getCellValue());

        // Made while the first is sent, the others go in the order made: A3 added, then A4 deleted.
        content().appendReportRow("A2", 0, 1);
        content().appendReportRow("A3", 0, 1);
        content().deleteReportRow("A4", 0);
        // currentRequest is private and read by reflection; the test takes null there to mean no
        // row request is still pending.
        Field current = IFReportContentUI.class.getDeclaredField("currentRequest");
        current.setAccessible(true);
        // Traced from "Total" in A3: insert below A2 moves it to A4, insert below A3 to A5, and
        // deleting A4 brings it back to A4, which is cell(0, 3).
        until(() -> current.get(content()) == null && "Total".equals(cell(0, 3).getCellValue()));
    }

    @Test
    public void savedDataIsSubmittedFromTempStorage() {
        // Saving only goes to local temp storage, so the write key is still empty at this point.
        edit(1, 1, "9");
        saveTemp();
        assertNull(driver.server.store().submitted.get("write:Write/orders.cpt"));

        // Opens the temp storage screen directly; the saved entry is listed as "Order Entry1".
        Activity temp = driver.launch(new Intent(report, IFTempStoragePageActivity.class));
        until(() -> driver.texts(temp).contains("Order Entry1"));
        assertTrue(driver.texts(temp).contains("Order Entry1"));
        // Select all and then its submit button send the saved entry. The stored row carries the 9
        // typed before saving.
        selectAll(temp).performClick();
        until(() -> driver.server.store().submitted.get("write:Write/orders.cpt") != null);
        List<?> rows = (List<?>) driver.server.store().submitted.get("write:Write/orders.cpt");
        assertNotNull(rows);
        assertEquals("9", ((Map<?, ?>) rows.get(0)).get("QTY"));
    }

    @Test
    public void refusedTempDataKeepsItsSavedValues() {
        // What the stand-in's import (dataClip) and check (reportXML) are sent.
        List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<String>();
        // Each handler records the parameter it receives and returns Registry.PASS. The list is
        // concurrent because handlers add to it while the test polls its size.
        driver.server.registry().add("fr_off_write", "write_offline_import", req -> {
            sent.add(req.param("dataClip"));
            return Registry.PASS;
        });
        driver.server.registry().add("fr_write", "write_verify", req -> {
            sent.add(req.param("reportXML"));
            return Registry.PASS;
        });
        // 250 is outside Qty's 1..100 rule, so the saved entry is refused when it is submitted
        // from storage.
        edit(1, 1, "250");
        saveTemp();
        IFTempStoragePageActivity temp = (IFTempStoragePageActivity) driver.launch(new Intent(report, IFTempStoragePageActivity.class));
        until(() -> driver.texts(temp).contains("Order Entry1"));
        selectAll(temp).performClick();
        // Refused (Qty 1..100): the run ends with the list reloaded, nothing submitted.
        until(() -> sent.size() == 2 && temp.getProgressBar().getVisibility() == View.GONE);
        assertNull(driver.server.store().submitted.get("write:Write/orders.cpt"));
        // Both payloads recorded in the first run hold B2's saved value as element text, ">250<";
        // the assert message shows the payload on failure.
        assertTrue(sent.get(0), sent.get(0).contains(">250<"));
        assertTrue(sent.get(1), sent.get(1).contains(">250<"));
        // The refused item shows its warning icon (and the page's message has closed); reopened,
        // the rule's message and the marked cell.
        until(() -> find(temp.getWindow().getDecorView(), IFNoticeIcon.class, null) != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // Tapping the refused item reopens the report with its saved data; next() gives the new
        // report activity.
        find(temp.getWindow().getDecorView(), IFContentTempStorageChildItemLayout.class, null).performClick();
        report = driver.next(8000);
        assertNotNull(report);
        until(() -> "250".equals(cell(1, 1).getCellValue()) && isError(cell(1, 1)) && find(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), TextView.class, "B2: Qty must be between 1 and 100\n") != null);

        // Corrected after reopening: the import, the check and the submit carry 20, not 250.
        edit(1, 1, "20");
        tapAction("fr_report_submit");
        until(() -> driver.server.store().submitted.get("write:Write/orders.cpt") != null);
        List<?> rows = (List<?>) driver.server.store().submitted.get("write:Write/orders.cpt");
        assertEquals("20", ((Map<?, ?>) rows.get(0)).get("QTY"));
        // Indexes 2 and 3 are the import and check made after the reopened report is submitted;
        // index 2 doubles as the failure message.
        assertFalse(sent.get(2), sent.get(2).contains(">250<") || sent.get(3).contains(">250<"));
    }

    @Test
    public void tempStorageSearchDeletesOnlyTheMatches() throws Exception {
        // Two saves are listed as "Order Entry1" and "Order Entry2", the number in the proposed
        // name rising with each save.
        saveTemp();
        saveTemp();
        Activity temp = driver.launch(new Intent(report, IFTempStoragePageActivity.class));
        until(() -> driver.texts(temp).contains("Order Entry1") && driver.texts(temp).contains("Order Entry2"));
        String none = temp.getString(com.fr.android.platform.R.string.fr_no_temporary_data);
        String submit = temp.getString(com.fr.android.platform.R.string.fr_submit);
        // Filtering on "Nomatch" leaves nothing to show: the no-data text appears and the submit
        // bar is hidden.
        find(temp.getWindow().getDecorView(), IFSearchToolBar.class, null).getEditText().setText("Nomatch");
        until(() -> driver.texts(temp).contains(none) && !driver.texts(temp).contains(submit));
        // Cleared after no match: the items and the Select all / Submit bar are back.
        find(temp.getWindow().getDecorView(), IFSearchToolBar.class, null).getEditText().setText("");
        until(() -> !driver.texts(temp).contains(none) && driver.texts(temp).contains("Order Entry2") && driver.texts(temp).contains(submit));
        // "Entry2" matches only the second name, so the later delete can reach only that entry.
        find(temp.getWindow().getDecorView(), IFSearchToolBar.class, null).getEditText().setText("Entry2");
        until(() -> !driver.texts(temp).contains("Order Entry1") && driver.texts(temp).contains("Order Entry2"));
        assertFalse(driver.texts(temp).contains("Order Entry1"));
        assertTrue(driver.texts(temp).contains("Order Entry2"));

        // With the filter active, select all ticks only the shown match. deleteButton is private,
        // so it is reached by reflection.
        selectAll(temp);
        Field delete = IFTempStoragePageActivity.class.getDeclaredField("deleteButton");
        delete.setAccessible(true);
        ((View) delete.get(temp)).performClick();
        // The delete first asks for confirmation. Tapping the sure text in the latest dialog
        // carries it out.
        until(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
            temp.getString(com.fr.android.platform.R.string.fr_confirm_sure)) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
            temp.getString(com.fr.android.platform.R.string.fr_confirm_sure)).performClick();
        until(() -> !driver.texts(temp).contains("Order Entry2"));

        // A fresh launch reads storage again, showing that the delete persisted and "Order Entry1"
        // is untouched.
        Activity again = driver.launch(new Intent(report, IFTempStoragePageActivity.class));
        until(() -> driver.texts(again).contains("Order Entry1") && !driver.texts(again).contains("Order Entry2"));
        assertTrue(driver.texts(again).contains("Order Entry1"));
        assertFalse(driver.texts(again).contains("Order Entry2"));
    }

    @Test
    public void submitWithNothingTickedAfterARunSendsNothing() {
        List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<String>();
        // Records each import's dataClip. The count of recorded imports shows how many entries the
        // page actually sent.
        driver.server.registry().add("fr_off_write", "write_offline_import", req -> {
            sent.add(req.param("dataClip"));
            return Registry.PASS;
        });
        // Entry 1 holds a valid 9, and entry 2 holds 250, which the 1..100 rule refuses.
        edit(1, 1, "9");
        saveTemp();
        edit(1, 1, "250");
        saveTemp();
        IFTempStoragePageActivity temp = (IFTempStoragePageActivity) driver.launch(new Intent(report, IFTempStoragePageActivity.class));
        until(() -> driver.texts(temp).contains("Order Entry1") && driver.texts(temp).contains("Order Entry2"));
        View submit = selectAll(temp);
        submit.performClick();
        // One stored, one refused (Qty 1..100); the run ends with the refused one listed, none ticked.
        until(() -> sent.size() == 2 && temp.getProgressBar().getVisibility() == View.GONE);
        // Makes the temp page the top task again, so the second submit can show its prompt.
        letDialogsShow(temp);
        // With nothing ticked, submit only prompts the user to select data. sent stays at 2, the
        // two imports from the first run.
        submit.performClick();
        String select = temp.getString(com.fr.android.platform.R.string.fr_select_data_submitted);
        until(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, select) != null);
        assertEquals(2, sent.size());
    }

    @Test
    public void pickedImageIsUploadedIntoItsCell() throws Exception {
        // A picture in the device's image store, where the picker looks for it.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Media.query returns this file, so the picker finds exactly one 40×30 red PNG.
        Media.photo = new File(dir, "fruit.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(Media.photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Registers Media under the "media" authority, where MediaStore's content URIs resolve.
        // Storage is marked mounted and read permission granted so the picker will scan.
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(report.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // E2 is the picture cell; clicking it opens a chooser activity, whose select button opens
        // the picker.
        cell(4, 1).doOneClick4Test();
        Activity choose = driver.next(3000);
        driver.click(choose, "fr_picture_select");
        Activity picker = driver.next(3000);
        // The grid fills after the scan. Its first item is the single picture, and the item's
        // first child takes the tap.
        until(() -> find(picker.getWindow().getDecorView(), GridView.class, null).getChildCount() > 0);
        ViewGroup item = (ViewGroup) find(picker.getWindow().getDecorView(), GridView.class, null).getChildAt(0);
        item.getChildAt(0).performClick();
        // The upload button's label is the upload text, the count 1 and the photos text, so it
        // reads as one picture chosen.
        String count = picker.getString(com.fr.android.report.R.string.fr_upload_current) + "1"
            + picker.getString(com.fr.android.report.R.string.fr_photos);
        find(picker.getWindow().getDecorView(), TextView.class, count).performClick();
        until(() -> picker.isFinishing() && shadowOf(picker).getResultIntent() != null);

        // The results go back as the system hands them: picker -> chooser -> report.
        shadowOf(choose).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(report).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The upload is stored under "attach:attach1" with the file name minus its extension
        // ("fruit"), and the cell's real value becomes "attach1".
        until(() -> driver.server.store().submitted.get("attach:attach1") != null && "attach1".equals(cell(4, 1).getCellRealValue()));
        assertEquals("fruit", ((Map<?, ?>) driver.server.store().submitted.get("attach:attach1")).get("name"));
        assertEquals("attach1", cell(4, 1).getCellRealValue());
        tapAction("fr_report_submit");
        // Submitted, and its message closed (the app keeps its one message across screens).
        until(() -> driver.server.store().submitted.get("write:Write/orders.cpt") != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        List<?> rows = (List<?>) driver.server.store().submitted.get("write:Write/orders.cpt");
        // The submitted row carries the attachment id, not the image, in PHOTO.
        assertEquals("attach1", ((Map<?, ?>) rows.get(0)).get("PHOTO"));
    }

    @Test
    public void uploadWithNoPictureLeavesThePickerOpen() {
        // The device's image store holds no picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(report.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        cell(4, 1).doOneClick4Test();
        Activity choose = driver.next(3000);
        driver.click(choose, "fr_picture_select");
        Activity picker = driver.next(3000);
        // The scan ends (its dialog closes) with nothing to show; the upload button then does nothing.
        until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // With no picture selected, the button shows the zero-photo text. Tapping it must leave
        // the picker running.
        find(picker.getWindow().getDecorView(), TextView.class,
            picker.getString(com.fr.android.report.R.string.fr_upload_current_zero_photo)).performClick();
        assertFalse(picker.isFinishing());
    }

    /** The device's image store as the picker queries it: one picture. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query reads it on every call, so it
         * must not be null then.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the same single row with the file's path and "image/png",
            // whatever the uri, projection, selection or order.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            rows.addRow(new Object[]{photo.getPath(), "image/png"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Saves the report's data under the name the app proposes ("Order Entry" and a count). */
    private void saveTemp() {
        // Puts the report on top so its dialogs can show, and waits until no dialog is open. Only
        // then can the save dialog be taken as the latest one.
        letDialogsShow(report);
        until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        tapAction("fr_report_cache");
        // The save dialog is the latest one shown. Confirming it accepts the proposed name, such
        // as "Order Entry1".
        Dialog save = ShadowDialog.getLatestDialog();
        find(save.getWindow().getDecorView(), TextView.class, report.getString(com.fr.android.report.R.string.fr_confirm)).performClick();
        // Saved: its top message has closed.
        until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Ticks "select all" on the temp storage screen; returns its submit button. */
    private View selectAll(Activity temp) {
        // The submit label's parent row also holds the select-all icon; the click goes to the
        // frame around that icon.
        View submit = find(temp.getWindow().getDecorView(), TextView.class, temp.getString(com.fr.android.platform.R.string.fr_submit));
        ((View) find((View) submit.getParent(), ImageView.class, null).getParent()).performClick();
        // A short settle lets the tick take effect before the caller uses the returned submit
        // button.
        driver.settle(200);
        return submit;
    }

    /** Robolectric lists no running task; the app shows its dialogs only on the top activity. */
    private static void letDialogsShow(Activity activity) {
        // A single task whose top and base are this activity is set in the shadow ActivityManager,
        // replacing any earlier list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        task.baseActivity = activity.getComponentName();
        org.robolectric.Shadows.shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Top-bar actions listen on the frame around their icon. */
    private void tapAction(String icon) {
        ((View) driver.find(report, icon).getParent()).performClick();
        // Settles 200 ms after the tap so the action has started before the caller's checks.
        driver.settle(200);
    }

    private IFReportContentUI content() {
        // Looks up the content view by its id name on each call, so it follows report after a
        // reopen.
        return (IFReportContentUI) driver.find(report, "fr_content_ui");
    }

    private IFCell cell(int col, int row) {
        // Coordinates are zero-based (column, row): cell(1, 1) is B2, matching the labels in the
        // verify messages.
        return content().getReportUI().getGrid().getCell(col, row);
    }

    /** Opens the cell's editor (in fr_content_ui), types the value and confirms. */
    private void edit(int col, int row, String value) {
        cell(col, row).doOneClick4Test();
        // The editor appears as an EditText in the report window; the first one shown is the one
        // typed into.
        until(() -> find(report.getWindow().getDecorView(), EditText.class, null) != null);
        EditText text = find(report.getWindow().getDecorView(), EditText.class, null);
        text.setText(value);
        find(report.getWindow().getDecorView(), TextView.class, report.getString(com.fr.android.report.R.string.fr_confirm_sure)).performClick();
        // Done once the editor has closed and the cell shows the value. A null cell value counts
        // as "", so edit(…, "") can finish.
        until(() -> find(report.getWindow().getDecorView(), EditText.class, null) == null
                && value.equals(java.util.Objects.toString(cell(col, row).getCellValue(), "")));
    }

    /**
     * Depth-first search for the first shown view of cls. A given text must equal the text of a
     * TextView; for views that are not TextViews the text is not checked.
     */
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
        // Reads IFCell's private singleCell, then its isError flag. A reflection failure throws,
        // which until() treats as "not yet".
        Field single = IFCell.class.getDeclaredField("singleCell");
        single.setAccessible(true);
        Object content = single.get(cell);
        Field error = com.fr.android.report.IFCellContent.class.getDeclaredField("isError");
        error.setAccessible(true);
        return error.getBoolean(content);
    }
}
