package com.fr.android.form;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.fr.android.IFModule;
import com.fr.android.IFModuleHelper;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.widget.IFComboBox;
import com.fr.android.form.widget.IFLabel;
import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.form.widget.IFTextEditor;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportUI;
import com.fr.android.start.AppDriver;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.layout.IFFitLayout4Pad;
import com.fr.android.ui.layout.core.CoreFitLayoutHorizontal;
import com.fr.android.ui.layout.core.CoreFitLayoutParams;
import com.fr.android.utils.IFJSONHelper;
import com.fr.android.utils.IFSharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Forms from the main page: the stand-in form "Area Dashboard" (entry 401, docs/Forms/area.frm)
 * holds a label, the combo AREA, the text CITY and the element case REPORT0 (both depend on AREA;
 * the element case's title is "Sales of ${AREA}"), and the chart CHART0.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        // The one-time zoom tip would be the next screen started; it is not what these tests look at.
        IFSharedPreferencesHelper.writeShowTip(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private Activity openEntry(String id) {
        Activity main = driver.loginToMainPage("demo", "demo");
        IFEntryNode node = IFLocalHistory.findNodeWithID(id);
        assertNotNull(node);
        IFFormRouter.toFormPageByNode(main, node);
        Activity form = driver.next(8000);
        assertNotNull(form);
        // The element case's counter shows once the default-parameter reload is in.
        until(() -> driver.texts(form).contains("1/2") && driver.texts(form).contains("Sales of east"));
        return form;
    }

    /** Waits (up to 15 s) until the condition holds; a condition that throws does not hold yet. */
    private void until(AppDriver.Condition condition) {
        driver.until("the condition", 15000, condition);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static <T extends View> T view(Activity activity, Class<T> type) {
        List<T> found = views(activity.getWindow().getDecorView(), type);
        assertEquals(type.getSimpleName(), 1, found.size());
        return found.get(0);
    }

    private static String cell(Activity activity, int col, int row) {
        return String.valueOf(view(activity, IFGrid.class).getCell(col, row).getCellValue());
    }

    @Test
    public void openByEntryShowsItsWidgets() {
        Activity form = openEntry("401");
        assertEquals(IFFormActivity.class, form.getClass());
        List<String> texts = driver.texts(form);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "Area Dashboard", "Sales by area", "East", "Shanghai", "Sales of east", "Sales chart")));
        view(form, IFChart.class);
        view(form, IFReportWidget.class);
        // The chart widget's source (docs/charts/CHART0) names the chart it draws.
        until(() -> views(form.getWindow().getDecorView(), IFChartGlyph.class).size() == 1);
    }

    @Test
    public void openByUrl() {
        Activity main = driver.loginToMainPage("demo", "demo");
        IFFormRouter.toFormByUrl(main, new IFFormRouter.ToFormByUrlEntity(
                driver.server.url() + "?formlet=Forms/area.frm", "Area by URL"));
        Activity form = driver.next(8000);
        assertNotNull(form);
        until(() -> driver.texts(form).contains("Area by URL") && driver.texts(form).contains("Shanghai")
                && "Shanghai".equals(cell(form, 1, 1)));
        assertEquals(IFFormActivityWithPath.class, form.getClass());
        List<String> texts = driver.texts(form);
        assertTrue(texts.toString(), texts.contains("Area by URL") && texts.contains("Shanghai"));
        assertEquals("Shanghai", cell(form, 1, 1));
    }

    /** The element case shows its first page (header and the east rows), and pages on. */
    @Test
    public void elementCaseShowsCellsAndPages() {
        Activity form = openEntry("401");
        assertEquals("City", cell(form, 1, 0));
        assertEquals("Shanghai", cell(form, 1, 1));
        assertEquals("88", cell(form, 2, 3));
        assertTrue(driver.texts(form).contains("1/2"));
        ViewGroup pageBar = (ViewGroup) driver.find(form, "fr_report_widget_page");
        pageBar.getChildAt(2).performClick();
        until(() -> driver.texts(form).contains("2/2") && "Suzhou".equals(cell(form, 1, 1)));
        assertTrue(driver.texts(form).toString(), driver.texts(form).contains("2/2"));
        assertEquals("Suzhou", cell(form, 1, 1));
    }

    /** Choosing West in the combo (as its editor confirms a choice) reloads CITY, the element case and its title. */
    @Test
    public void comboChangeReloadsDependantsAndTitle() {
        Activity form = openEntry("401");
        IFComboBox area = view(form, IFComboBox.class);
        IFDataAvailable choice = area.getDataProvider();
        choice.setValue("west");
        choice.confirmChange(true);
        until(() -> driver.texts(form).contains("West") && driver.texts(form).contains("Sales of west")
                && "Chengdu".equals(String.valueOf(view(form, IFTextEditor.class).getValue()))
                && "Chengdu".equals(cell(form, 1, 1)));
        List<String> texts = driver.texts(form);
        assertTrue(texts.toString(), texts.contains("West") && texts.contains("Sales of west"));
        assertEquals("Chengdu", String.valueOf(view(form, IFTextEditor.class).getValue()));
        assertEquals("Chengdu", cell(form, 1, 1));
    }

    /** The combo's editor lists the widget's values from the server (widget / getdata). */
    @Test
    public void comboEditorListsItsValues() {
        Activity form = openEntry("401");
        view(form, IFComboBox.class).performClick();
        until(() -> views(form.getWindow().getDecorView(), AdapterView.class).stream()
                .anyMatch(list -> list.getCount() == 2 && driver.texts(form).contains("West")));
    }

    /** Landscape phones show the element case and the chart one per tab page; swiping switches. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeTabsSwitch() {
        Activity form = openEntry("401");
        assertEquals(IFForm4PhoneHorizontal.class, view(form, IFForm.class).getClass());
        ViewPager pager = view(form, ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof IFReportWidget);
        pager.setCurrentItem(1);
        until(() -> pager.getCurrentItem() == 1 && views(pager, IFChart.class).size() == 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, views(pager, IFChart.class).size());
    }

    /** A drag over a child of the side-by-side pages hands each move to the child once. */
    @Test
    public void horizontalPagesHandEachMoveToTheChildOnce() {
        CoreFitLayoutHorizontal pages = new CoreFitLayoutHorizontal(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        int[] moves = new int[1];
        child.setOnTouchListener((v, event) -> {
            moves[0] += event.getAction() == MotionEvent.ACTION_MOVE ? 1 : 0;
            return true;
        });
        pages.addView(child);
        child.layout(0, 0, 100, 100);
        long now = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40, 50, 0));
        assertEquals(1, moves[0]);
    }

    /** Side-by-side pages placed 30 px right and 40 px down in a frame of the display's size; returns the one page. */
    private static View layOutOnePage() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.fr.android.ifbase.IFContextHelper.registerDeviceContext(app);
        CoreFitLayoutHorizontal pages = new CoreFitLayoutHorizontal(app);
        View page = new IFLabel(app, null, null, new JSONObject("{\"type\":\"label\",\"value\":\"a\"}"), "pages", -1, true);
        pages.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout frame = new FrameLayout(app);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(30, 40, 0, 0);
        frame.addView(pages, lp);
        android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
        frame.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, dm.widthPixels, dm.heightPixels);
        return page;
    }

    /** A page that matches its parent is measured to one screen. */
    @Test
    public void horizontalPagesMeasureAPageToTheScreen() throws Exception {
        View page = layOutOnePage();
        android.util.DisplayMetrics dm = page.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, page.getMeasuredWidth());
        assertEquals(dm.heightPixels, page.getMeasuredHeight());
    }

    /** Pages are laid out in the pages' own coordinates, whatever their place in their parent. */
    @Test
    public void horizontalPagesLayOutAPageFromTheirOwnCorner() throws Exception {
        View page = layOutOnePage();
        assertEquals(0, page.getLeft());
        assertEquals(0, page.getTop());
        assertEquals(((View) page.getParent()).getHeight(), page.getBottom());
    }

    /** A double tap on the element case opens it alone, zoomed, in IFZoomActivity; turning the device builds it again. */
    @Test
    public void doubleTapZoomsElementCase() {
        Activity form = openEntry("401");
        IFReportUI reportUI = view(form, IFReportUI.class);
        long now = SystemClock.uptimeMillis();
        reportUI.doubleTap(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Activity zoom = driver.next(5000);
        assertNotNull(zoom);
        assertEquals(IFZoomActivity.class, zoom.getClass());
        until(() -> view(zoom, IFReportWidget.class) != null && "Shanghai".equals(cell(zoom, 1, 1)));
        view(zoom, IFReportWidget.class);
        assertEquals("Shanghai", cell(zoom, 1, 1));
        Activity turned = Robolectric.buildActivity(IFZoomActivity.class, zoom.getIntent()).setup().recreate().get();
        until(() -> "Shanghai".equals(cell(turned, 1, 1)));
        assertEquals("Shanghai", cell(turned, 1, 1));
    }

    /** Phones stack the items in reading order: by y, then by x; items at one place keep their order. */
    @Test
    public void adjustSeqOrdersByRowThenColumn() throws Exception {
        JSONObject options = new JSONObject("{\"items\":[{\"n\":\"c\",\"x\":0,\"y\":60},{\"n\":\"b\",\"x\":480,\"y\":0},"
                + "{\"n\":\"a\",\"x\":0,\"y\":0},{\"n\":\"d\",\"x\":0,\"y\":60}]}");
        IFJSONHelper.adjustSeq(options);
        JSONArray items = options.getJSONArray("items");
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            order.append(items.getJSONObject(i).getString("n"));
        }
        assertEquals("abcd", order.toString());
    }

    /**
     * The pad fit layout scales design bounds to the show area: x by showWidth / fitLayoutWidth,
     * y by (showHeight - 2 padding) / fitLayoutHeight, both shifted by the padding; a widget that
     * does not reach the right border loses the padding from its width.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void padFitLayoutScalesBounds() throws Exception {
        Activity activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        IFModuleHelper.startModule(activity, IFModule.REPORT_MODULE);
        JSONObject options = new JSONObject("{\"type\":\"fit\",\"fitLayoutWidth\":800,\"fitLayoutHeight\":500,\"items\":["
                + "{\"type\":\"label\",\"widgetName\":\"L1\",\"value\":\"a\",\"x\":0,\"y\":0,\"width\":400,\"height\":100},"
                + "{\"type\":\"label\",\"widgetName\":\"L2\",\"value\":\"b\",\"x\":400,\"y\":100,\"width\":400,\"height\":200}]}");
        IFFitLayout4Pad layout = new IFFitLayout4Pad(activity, null, null, options, "pad-test", -1, 1024, 768);
        int padding = activity.getResources().getDimensionPixelSize(com.fr.android.report.R.dimen.layout_border_padding);
        float scaleX = 1024 / 800f;
        float scaleY = (768 - 2 * padding) / 500f;
        List<View> widgets = views(layout, View.class);
        List<CoreFitLayoutParams> params = new ArrayList<CoreFitLayoutParams>();
        for (View v : widgets) {
            if (v.getLayoutParams() instanceof CoreFitLayoutParams) {
                params.add((CoreFitLayoutParams) v.getLayoutParams());
            }
        }
        assertEquals(2, params.size());
        CoreFitLayoutParams left = params.get(0);
        CoreFitLayoutParams right = params.get(1);
        assertEquals(padding, left.getX());
        assertEquals(Math.round(400 * scaleX) - padding, left.width);
        assertEquals((int) (100 * scaleY - padding), left.height);
        assertEquals((int) (400 * scaleX + padding), right.getX());
        assertEquals((int) (100 * scaleY + padding), right.getY());
        assertEquals(Math.round(400 * scaleX), right.width);
    }
}
