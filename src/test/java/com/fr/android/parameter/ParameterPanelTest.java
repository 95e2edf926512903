package com.fr.android.parameter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.report.IFGrid;
import com.fr.android.start.AppDriver;
import com.fr.stub.server.Json;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The parameter panel of the stand-in's "Orders by Area" report (entry 201) and "Orders Form"
 * (entry 202): opened from the main page as the router opens them, filled through the widgets'
 * editors, queried.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterPanelTest {

    private static final String QUERY = "Quer...";
    private static final String CONFIRM = "Confirm sure";

    private AppDriver driver;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void reportWithParametersShowsPanel() throws Exception {
        open("201");
        IFParameterUI4Phone panel = find(root(), IFParameterUI4Phone.class);
        assertNotNull(panel);
        List<String> texts = driver.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "Area", "City", "Product", "Minimum amount", "Until", "Channel", QUERY)));
        // "delay" keeps the report back until the user queries.
        assertNull(find(root(), IFGrid.class));
    }

    @Test
    public void comboOptionsComeFromServer() throws Exception {
        open("201");
        tapRow("Area");
        until(() -> Arrays.asList("East", "West", "North").equals(options()));
        assertEquals(Arrays.asList("East", "West", "North"), options());
    }

    @Test
    public void dependentWidgetReloadsItsOptions() throws Exception {
        open("201");
        choose("Area", "West");
        tapRow("City");
        until(() -> Arrays.asList("Chengdu", "Xi'an").equals(options()));
        assertEquals(Arrays.asList("Chengdu", "Xi'an"), options());
    }

    /** A tree's branch loads its children from the server when it opens. */
    @Test
    public void treeBranchOpensItsChildren() throws Exception {
        open("202");
        tapRow("Region");
        until(() -> Arrays.asList("East", "West").equals(options()));
        tap("West");
        until(() -> Arrays.asList("East", "West", "Chengdu", "Xi'an").equals(options()));
    }

    /** Two branches opened before either answers each get their own children. */
    @Test
    public void treeBranchesOpenedTogetherGetTheirOwnChildren() throws Exception {
        open("202");
        tapRow("Region");
        until(() -> Arrays.asList("East", "West").equals(options()));
        AdapterView<?> list = optionList();
        IFParaTreeNode east = (IFParaTreeNode) list.getItemAtPosition(0);
        IFParaTreeNode west = (IFParaTreeNode) list.getItemAtPosition(1);
        // Both taps go out before the main looper hands on either answer.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        until(() -> east.getChildren().size() + west.getChildren().size() == 4);
        assertEquals(2, east.getChildren().size());
        assertEquals("Shanghai", east.getChildren().get(0).getValue());
        assertEquals("Chengdu", west.getChildren().get(0).getValue());
    }

    @Test
    public void filledWidgetsQueryFiltersThePage() throws Exception {
        open("201");
        choose("Area", "East");
        type("Product", "tea");
        type("Minimum amount", "50");
        tapRow("Until");        // the date picker starts at today
        tap(CONFIRM);
        until(() -> withText(root(), CONFIRM) == null);
        choose("Channel", "Online");
        tap(QUERY);
        until(() -> Arrays.asList("Product", "Black Tea").equals(column(find(root(), IFGrid.class), 2))
                && Arrays.asList("Area", "East").equals(column(find(root(), IFGrid.class), 0)));

        // Each value rules out one order of the East: the coffee, the shop sale, the small one, the future one.
        IFGrid grid = find(root(), IFGrid.class);
        assertNotNull("no report page", grid);
        assertEquals(Arrays.asList("Product", "Black Tea"), column(grid, 2));
        assertEquals(Arrays.asList("Area", "East"), column(grid, 0));
    }

    @Test
    public void emptyRequiredValueShowsTheCheck() throws Exception {
        open("201");
        // The app shows its messages only while its activity is the running task's top one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        tap(QUERY);
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String shown = String.join("|", texts(dialog.getWindow().getDecorView()));
        assertTrue(shown, shown.contains(screen.getString(com.fr.android.report.R.string.fr_parameter_incorrect)));
        assertTrue(shown, shown.contains("Choose an area"));
        assertNull(find(root(), IFGrid.class));
    }

    @Test
    public void filterButtonBringsPanelBack() throws Exception {
        open("201");
        choose("Area", "North");
        tap(QUERY);
        until(() -> find(root(), IFGrid.class) != null
                && !(find(root(), IFParameterUI4Phone.class) != null && find(root(), IFParameterUI4Phone.class).isShown()));
        assertNotNull(find(root(), IFGrid.class));
        assertFalse(find(root(), IFParameterUI4Phone.class) != null && find(root(), IFParameterUI4Phone.class).isShown());

        // A tap on the icon lands on the bar item holding it.
        tapView(driver.find(screen, "fr_view_filter"));
        until(() -> find(root(), IFParameterUI4Phone.class).isShown() && texts(find(root(), IFParameterUI4Phone.class)).contains("North"));
        IFParameterUI4Phone panel = find(root(), IFParameterUI4Phone.class);
        assertTrue(panel != null && panel.isShown());
        assertTrue(texts(panel).contains("North"));
    }

    @Test
    public void formShowsTheSamePanel() throws Exception {
        open("202");
        IFParameterUI4Phone panel = find(root(), IFParameterUI4Phone.class);
        assertTrue(panel != null && panel.isShown());
        choose("Area", "West");
        type("Product", "coffee");
        tap(QUERY);
        until(() -> !panel.isShown() && driver.texts(screen).contains("West | Xi'an | Coffee | 210 | 2024-02-02 | shop")
                && !driver.texts(screen).contains("West | Chengdu | Green Tea | 45 | 2024-01-17 | shop"));
        // The form is laid out from its content for the chosen values: one line a matching order.
        assertFalse(panel.isShown());
        List<String> texts = driver.texts(screen);
        assertTrue(texts.toString(), texts.contains("West | Xi'an | Coffee | 210 | 2024-02-02 | shop"));
        assertFalse(texts.toString(), texts.contains("West | Chengdu | Green Tea | 45 | 2024-01-17 | shop"));
    }

    // ---- driving the screen ----

    /** Opens an entry of the stand-in tree as the main page does: the router's intent, then the next screen. */
    private void open(String id) throws Exception {
        Activity main = driver.loginToMainPage("demo", "demo");
        JSONArray nodes = new JSONArray("[" + Json.write(driver.server.store().node(id)) + "]");
        IFEntryNode node = IFLoginInfo.getNodeChildrenList(nodes).get(0);
        IFFormRouter.toFormPageByNode(main, node, true, false);
        screen = driver.next(8000);
        assertNotNull(screen);
        until(() -> find(root(), IFParameterUI4Phone.class) != null && driver.texts(screen).contains(QUERY));
    }

    /** Waits (up to 15 s) until the condition holds; a condition that throws does not hold yet. */
    private void until(AppDriver.Condition condition) {
        driver.until("the condition", 15000, condition);
    }

    private View root() {
        return screen.getWindow().getDecorView();
    }

    /** Taps the panel's row with this label, which opens the widget's editor. */
    private void tapRow(String label) {
        IFParameterList list = find(root(), IFParameterList.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
                until(() -> withText(root(), CONFIRM) != null);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Picks an option of a single-choice editor, which closes on the choice. */
    private void choose(String label, String option) {
        tapRow(label);
        until(() -> withText(root(), option) != null);
        tap(option);
        until(() -> withText(root(), CONFIRM) == null);
    }

    private void type(String label, String text) {
        tapRow(label);
        EditText edit = find(withText(root(), CONFIRM).getRootView(), EditText.class);
        edit.setText(text);
        tap(CONFIRM);
        until(() -> withText(root(), CONFIRM) == null);
    }

    /** The options the open editor lists. */
    private List<String> options() {
        AdapterView<?> list = optionList();
        List<String> options = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            options.addAll(texts(list.getChildAt(i)));
        }
        return options;
    }

    /** The option list of the open editor. */
    private AdapterView<?> optionList() {
        AdapterView<?> list = null;
        for (View v = withText(root(), CONFIRM); list == null; v = (View) v.getParent()) {
            list = find(v, AdapterView.class);
        }
        return list;
    }

    /** Taps the view showing this text: a row of an option list, or the nearest clickable view holding it. */
    private void tap(String text) {
        View view = withText(root(), text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " in " + driver.texts(screen));
        }
        tapView(view);
    }

    private void tapView(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof IFParameterList)) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        driver.settle(500);
    }

    /** The texts of one column of the report page, top down. */
    private static List<String> column(IFGrid grid, int col) {
        List<String> values = new ArrayList<String>();
        for (int row = 0; grid.getCell(col, row) != null; row++) {
            values.add(String.valueOf(grid.getCellData(col, row)));
        }
        return values;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Last child first: the editor on top of the panel.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
