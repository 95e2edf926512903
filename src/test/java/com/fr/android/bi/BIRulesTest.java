/*
 * Tests, run under Robolectric, of the rules the BI dashboard code rests on: reading and writing
 * back a widget model, keeping a settings list in the model's order, grouping linked widgets,
 * drilling down and up, and building filter JSON from drills, grouped values, dates, text filters
 * and tree selections. Each test builds its input from inline JSON or nodes, often the shared
 * TABLE, passes it through the app classes and compares the names, flags or JSON that come out.
 * setUp runs before each test, so every model is built with a device context and a registered BI
 * module already in place.
 */
package com.fr.android.bi;

import android.support.v4.util.Pair;

import com.fr.android.bi.contents.setting.IFBISettingStrategy;
import com.fr.android.bi.contents.setting.helper.IFBISettingListStrategyFactory;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIDynamicTitleModel;
import com.fr.android.bi.model.IFBIWidgetGrouper;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.convert.IFParameterTextBI;
import com.fr.android.bi.parameter.data.IFParaTreeNode;
import com.fr.android.bi.parameter.utils.IFParaTreeNodeHelper;
import com.fr.android.bi.utils.IFBIDateUtils;
import com.fr.android.bi.utils.IFBIDimensionUtils;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.bi.widget.BICrossTable;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.bi.utils.TemplateParser;
import com.fr.android.bi.widget.table.utils.IFBITableCellUtils;
import com.fr.android.core.server.ServerInfoManager;
import com.fr.android.core.server.ServerModelParser;
import com.fr.android.platform.utils.IFContextManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the dashboard jobs rest on: the widget model, drill state and the filter JSON sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class BIRulesTest {

    /**
     * A one-widget table: the view lists d_region and d_city under one key and t_sales under
     * another, and each dimension points at its field and table through _src. Only d_city starts
     * unused, so the tests can see a used flag change, and tableId "sales" is what getDBTableIDs
     * is expected to collect.
     */
    private static final String TABLE = "{\"type\":1,\"widgetName\":\"w\",\"name\":\"Sales\","
            + "\"view\":{\"10000\":[\"d_region\",\"d_city\"],\"30000\":[\"t_sales\"]},"
            + "\"dimensions\":{"
            + "\"d_region\":{\"name\":\"Region\",\"used\":true,\"type\":1,\"_src\":{\"fieldId\":\"region\",\"tableId\":\"sales\"}},"
            + "\"d_city\":{\"name\":\"City\",\"used\":false,\"type\":1,\"_src\":{\"fieldId\":\"city\",\"tableId\":\"sales\"}},"
            + "\"t_sales\":{\"name\":\"Sales\",\"used\":true,\"type\":2,\"_src\":{\"fieldId\":\"sales\",\"tableId\":\"sales\"}}}}";

    /** What the app sets up before a dashboard: the device context (start) and the BI server version (login). */
    @Before
    public void setUp() throws Exception {
        // The device context is registered before any model is built, as the app does at start.
        IFContextManager.registerDeviceContext(RuntimeEnvironment.getApplication());
        // Registers a BIPlate module with a version code as the supported server module, standing
        // in for what login would record; the parsers below are built after it.
        ServerInfoManager.getInstance().setSupportedModule(
                ServerModelParser.parse(new JSONArray("[{\"name\":\"BIPlate\",\"versionCode\":410}]")));
    }

    @Test
    public void widgetModelReadsRegionsAndWritesBackItsChanges() throws Exception {
        // The rows group holds both dimensions, but only the used one, d_region, is returned by
        // getAllUsed.
        IFBIBaseWidgetModel model = new IFBIBaseWidgetModel(new JSONObject(TABLE));
        IFBIDimensionGroup rows = model.getDimension1();
        assertEquals(2, rows.values().size());
        assertEquals(Collections.singletonList(rows.find("d_region")), rows.getAllUsed());
        assertEquals("Sales", model.getTarget1().values().get(0).getName());
        assertTrue(model.getDBTableIDs().contains("sales"));

        // A settings change (order and used flag) is what the widget model broadcasts as text.
        IFBIDimensionModel city = rows.find("d_city");
        // Removing and re-adding city at index 0 changes the group's order, which toString must
        // write back as the view list, with d_city first.
        rows.remove(city);
        rows.add(0, city);
        city.setUsed(true);
        JSONObject written = new JSONObject(model.toString());
        assertEquals("[\"d_city\",\"d_region\"]", written.getJSONObject("view").getJSONArray("10000").toString());
        assertTrue(written.getJSONObject("dimensions").getJSONObject("d_city").getBoolean("used"));
        // After the remove and re-add, city still counts as a member of the rows group.
        assertTrue(rows.isBelongTo(city));
    }

    @Test
    public void settingsDragKeepsTheWidgetModelInTheShownOrder() throws Exception {
        JSONObject json = new JSONObject(TABLE);
        // Two more row dimensions, without _src, so there are four rows to drag: Region, City, A,
        // B.
        json.getJSONObject("view").put("10000", new JSONArray("[\"d_region\",\"d_city\",\"d_a\",\"d_b\"]"));
        json.getJSONObject("dimensions").put("d_a", new JSONObject("{\"name\":\"A\",\"used\":true,\"type\":1}"))
                .put("d_b", new JSONObject("{\"name\":\"B\",\"used\":true,\"type\":1}"));
        IFBIBaseWidgetModel model = new IFBIBaseWidgetModel(json);
        // The strategy's item 0 is the title, so the rows sit at items 1 to 4.
        IFBISettingStrategy strategy = IFBISettingListStrategyFactory.getStrategy(model);
        // Below the title at 0: one place down, then two places down.
        strategy.onItemMove(1, 2);
        // After the first move City and Region swap, giving City, Region, A, B in both the list
        // and the model.
        assertEquals(shownRows(strategy), modelRows(model));
        // Item 1 is now City; moving it to item 3 gives Region, A, City, B, the order asserted
        // next.
        strategy.onItemMove(1, 3);
        assertEquals(Arrays.asList("Region", "A", "City", "B"), shownRows(strategy));
        assertEquals(shownRows(strategy), modelRows(model));
    }

    @Test
    public void widgetsLinkedInACycleFormOneGroup() throws Exception {
        // a links to b and b links back to a, so neither is a plain root of the other.
        JSONObject template = new JSONObject("{\"widgets\":{"
                + "\"a\":{\"widgetName\":\"a\",\"type\":1,\"bounds\":{\"top\":0},\"linkages\":[{\"from\":\"t\",\"to\":\"b\"}]},"
                + "\"b\":{\"widgetName\":\"b\",\"type\":5,\"bounds\":{\"top\":100},\"linkages\":[{\"from\":\"t\",\"to\":\"a\"}]}}}");
        // The grouper reads the widgets and their linkages from the template JSON given here.
        IFBIWidgetGrouper grouper = new IFBIWidgetGrouper(template);
        assertEquals(1, grouper.getGroupNum());
        assertEquals(2, grouper.getGroupList().get(0).size());

        // A root linking into the cycle takes both into its group.
        template.getJSONObject("widgets").put("c", new JSONObject(
                "{\"widgetName\":\"c\",\"type\":1,\"bounds\":{\"top\":200},\"linkages\":[{\"from\":\"t\",\"to\":\"a\"}]}"));
        // A new grouper is built because the first one was made before c was added to the
        // template.
        grouper = new IFBIWidgetGrouper(template);
        assertEquals(1, grouper.getGroupNum());
        assertEquals(3, grouper.getGroupList().get(0).size());
    }

    @Test
    public void titlePlaceholderTakesTheWholeDimensionId() throws Exception {
        // The dynamic title looks widgets up through the template, so the template must hold the
        // model and the model must point back at the template before the title is built.
        IFBIBaseWidgetModel model = new IFBIBaseWidgetModel(new JSONObject(TABLE));
        TemplateModel template = new TemplateModel();
        template.setWidgetModels(Collections.singletonList(Collections.singletonList(model)));
        model.setTemplateModel(template);
        // The id keeps its underscore: the whole d_region inside the braces is taken, not a part
        // of it.
        assertEquals(Collections.singletonList("d_region"), new IFBIDynamicTitleModel(model, "Sales of ${d_region}").getIds());
    }

    /**
     * Collects the setting row names from item 1 on, stopping at the first item that is not a
     * setting item, so only the run of rows right after the title is read.
     */
    private static List<String> shownRows(IFBISettingStrategy strategy) {
        List<String> names = new ArrayList<String>();
        for (int i = 1; strategy.getItem(i) instanceof IFBISettingItemModel; i++) {
            names.add(((IFBISettingItemModel) strategy.getItem(i)).getName());
        }
        return names;
    }

    /**
     * The model's first dimension group in its own order, to compare with what the settings list
     * shows.
     */
    private static List<String> modelRows(IFBIBaseWidgetModel model) {
        List<String> names = new ArrayList<String>();
        for (IFBIDimensionModel dimension : model.getDimension1().values()) {
            names.add(dimension.getName());
        }
        return names;
    }

    @Test
    public void tableNumbersInHundredMillionsAreRoundedAlsoWhenNegative() throws Exception {
        // KeyCompat supplies the JSON key names that these settings and filters use.
        KeyCompat k = KeyCompat.get();
        // With these settings 123456789 comes out as 1.23, i.e. divided by a hundred million and
        // cut to two decimals; the negative case must give -1.23 the same way.
        JSONObject settings = new JSONObject().put(k.numLevel, 4).put(k.formatDecimal, 2);
        assertEquals("1.23", IFBITableCellUtils.formatNumber("123456789", settings));
        assertEquals("-1.23", IFBITableCellUtils.formatNumber("-123456789", settings));
    }

    @Test
    public void drillStateGoesOutAsClickedAndFilterAndComesBack() throws Exception {
        // A saved drill: on d_region the user clicked East and went down to d_city.
        JSONObject json = new JSONObject(TABLE).put("clicked", new JSONObject(
                "{\"d_region\":[{\"dId\":\"d_city\",\"values\":[{\"dId\":\"d_region\",\"value\":[\"East\"]}]}]}"));
        IFBIBaseWidgetModel model = new IFBIBaseWidgetModel(json);
        // Parsing the clicked state already applies the drill: the region is hidden and the city
        // shown, though TABLE has them the other way round.
        assertFalse(model.getDimension1().find("d_region").isUsed());
        assertTrue(model.getDimension1().find("d_city").isUsed());
        // The drill sequence lists the dimension that was clicked, not the one drilled into.
        assertEquals("[\"d_region\"]", model.getDrillHistory().toDrillSequence().toString());

        KeyCompat k = KeyCompat.get();
        // The drill becomes an outer filter whose value is an array of leaf filters; here one leaf
        // holds the clicked value East and the region's _src.
        JSONObject filter = model.getDrillHistory().toFilter();
        assertEquals(80, filter.getInt(k.filterType));
        JSONObject leaf = filter.getJSONArray(k.filterValue).getJSONObject(0);
        assertEquals(32, leaf.getInt(k.filterType));
        assertEquals("[\"East\"]", leaf.getJSONObject(k.filterValue).getJSONArray("value").toString());
        assertEquals("region", leaf.getJSONObject("_src").getString("fieldId"));

        // The written model parses back to the same drill: drill up restores the region.
        IFBIBaseWidgetModel again = new IFBIBaseWidgetModel(model.toJSON());
        // removeLast undoes the drill, so the region is shown again and the city hidden.
        assertTrue(again.getDrillHistory().removeLast() != null);
        assertTrue(again.getDimension1().find("d_region").isUsed());
        assertFalse(again.getDimension1().find("d_city").isUsed());
    }

    @Test
    public void drillUpUndoesTheClickedDimensionsDrillNotTheLatestOne() throws Exception {
        // Type 2 with empty settings gives a cross table, which has a second dimension group under
        // the view key added next.
        JSONObject json = new JSONObject(TABLE).put("type", 2).put("settings", new JSONObject());
        json.getJSONObject("view").put("20000", new JSONArray("[\"d_year\",\"d_month\"]"));
        json.getJSONObject("dimensions").put("d_year", new JSONObject("{\"name\":\"Year\",\"used\":true,\"type\":1}"))
                .put("d_month", new JSONObject("{\"name\":\"Month\",\"used\":false,\"type\":1}"));
        // The model goes through TemplateParser inside popConfig, so the widget is wired to a
        // template as the app would build it.
        IFBIBaseWidgetModel model = TemplateParser.parse(new JSONObject().put("popConfig",
                new JSONObject().put("widgets", new JSONObject().put("w", json)))).getWidgetModels(0).get(0);
        BIBaseWidget table = new BICrossTable(RuntimeEnvironment.getApplication(), model);
        IFBIDimensionGroup rows = table.getWidgetModel().getDimension1();
        IFBIDimensionGroup columns = table.getWidgetModel().getDimension2();
        // Two drills in turn: rows first, then columns, so the column drill is the latest.
        table.getDriller().doDrillDown(rows.find("d_region"), rows.find("d_city"), "East");
        table.getDriller().doDrillDown(columns.find("d_year"), columns.find("d_month"), "2024");

        // Drill up on the city (rows) while the month (columns) was drilled last.
        table.getDriller().doDrillUp(rows.find("d_city"));
        assertTrue(rows.find("d_region").isUsed());
        assertFalse(rows.find("d_city").isUsed());
        assertTrue(columns.find("d_month").isUsed());
        assertFalse(columns.find("d_year").isUsed());
    }

    @Test
    public void drillOnAGroupedValueFiltersByTheGroupsMembers() throws Exception {
        // City values are grouped: Coast stands for Shanghai and Hangzhou, and ungrouped cities go
        // to Other.
        IFBIDimensionModel city = new IFBIDimensionModel("d_city", new JSONObject(
                "{\"name\":\"City\",\"used\":true,\"type\":1,\"_src\":{\"fieldId\":\"city\"},\"group\":{\"type\":4,"
                        + "\"details\":[{\"id\":\"g1\",\"value\":\"Coast\",\"content\":[\"Shanghai\",\"Hangzhou\"]}],"
                        + "\"ungroup2Other\":1,\"ungroup2OtherName\":\"Other\"}}"));
        KeyCompat k = KeyCompat.get();
        // A click on a group name filters by the group's members rather than the group name.
        JSONObject grouped = IFBIDimensionUtils.createFilter(Pair.create(city, "Coast"))
                .getJSONArray(k.filterValue).getJSONObject(0);
        assertEquals("[\"Shanghai\",\"Hangzhou\"]", grouped.getJSONObject(k.filterValue).getJSONArray("value").toString());
        JSONObject other = IFBIDimensionUtils.createFilter(Pair.create(city, "Other"))
                .getJSONArray(k.filterValue).getJSONObject(0);
        // A click on Other gives a leaf of another filter type than the plain value leaves.
        assertEquals(34, other.getInt(k.filterType));
        // Xian is in no group, so the leaf carries the clicked value itself.
        JSONObject plain = IFBIDimensionUtils.createFilter(Pair.create(city, "Xian"))
                .getJSONArray(k.filterValue).getJSONObject(0);
        assertEquals("[\"Xian\"]", plain.getJSONObject(k.filterValue).getJSONArray("value").toString());
    }

    @Test
    public void drillOnANumberRangeBeyondIntStillGivesAFilter() throws Exception {
        IFBIDimensionModel sales = new IFBIDimensionModel("d_sales", new JSONObject(
                "{\"name\":\"Sales\",\"used\":true,\"type\":2,\"_src\":{\"fieldId\":\"sales\"}}"));
        KeyCompat k = KeyCompat.get();
        // Both bounds are above Integer.MAX_VALUE (2147483647), so the range must be read without
        // parsing to int; an outer filter still comes back.
        JSONObject filter = IFBIDimensionUtils.createFilter(Pair.create(sales, "3000000000-4000000000"));
        assertEquals(80, filter.getInt(k.filterType));
    }

    @Test
    public void drillOnACustomNumberGroupKeepsItsFractionalBounds() throws Exception {
        // A custom number group with fractional bounds, Low from 0.5 to 2.5.
        IFBIDimensionModel sales = new IFBIDimensionModel("d_sales", new JSONObject(
                "{\"name\":\"Sales\",\"used\":true,\"type\":2,\"_src\":{\"fieldId\":\"sales\"},\"group\":{\"type\":5,"
                        + "\"groupValue\":{\"groupNodes\":[{\"groupName\":\"Low\",\"min\":0.5,\"max\":2.5}]}}}"));
        KeyCompat k = KeyCompat.get();
        JSONObject range = IFBIDimensionUtils.createFilter(Pair.create(sales, "Low"))
                .getJSONArray(k.filterValue).getJSONObject(0).getJSONObject(k.filterValue);
        // The bounds stay 0.5 and 2.5 exactly, with no rounding to whole numbers.
        assertEquals(0.5, range.getDouble("min"), 0);
        assertEquals(2.5, range.getDouble("max"), 0);
    }

    @Test
    public void dateRangeKeepsItsLastDay() throws Exception {
        // Month 2 here is read as a zero-based Calendar month, so the range ends on the 5th of
        // March.
        JSONObject range = new JSONObject("{\"start\":{\"year\":2024,\"month\":2,\"day\":1},"
                + "\"end\":{\"year\":2024,\"month\":2,\"day\":5}}");
        JSONObject sent = new JSONObject();
        IFBIDateUtils.getFilterTime(range, "s1", sent);
        Calendar nextDay = Calendar.getInstance();
        nextDay.clear();
        nextDay.set(2024, Calendar.MARCH, 6);
        // The end is sent as the next day's midnight minus one millisecond, so all of the 5th
        // stays in the range.
        assertEquals(nextDay.getTimeInMillis() - 1, sent.getLong("end"));
    }

    @Test
    public void textFilterBecomesAConditionOnItsField() throws Exception {
        // A text filter widget over the region field, starting with an empty value.
        JSONObject options = new JSONObject("{\"type\":32,\"widgetName\":\"w_filter\",\"name\":\"Region\","
                + "\"view\":{\"10000\":[\"f\"]},\"dimensions\":{\"f\":{\"name\":\"Region\",\"_src\":{\"fieldId\":\"region\"}}},"
                + "\"value\":{\"type\":1,\"value\":[]}}");
        // The last argument is the id that updateParameter is later called with.
        IFParameterTextBI parameter = new IFParameterTextBI(RuntimeEnvironment.getApplication(), "Region", options, "s1");
        // A value of type 2 lists excluded values; the label reads Except East，West, joined by a
        // full-width comma.
        parameter.setValue("{\"type\":2,\"value\":[\"East\",\"West\"]}");
        assertEquals("Except East，West", parameter.getValue4Label());
        List<IFParameter4BIBase> parameters = Collections.<IFParameter4BIBase>singletonList(parameter);

        KeyCompat k = KeyCompat.get();
        // The parameter becomes one outer filter holding a single leaf, which keeps the value type
        // 2 and the region's _src.
        JSONObject result = IFJSONHelper4BI.updateParameter(parameters, "s1");
        assertEquals(80, result.getInt(k.filterType));
        JSONArray leaves = result.getJSONArray(k.filterValue);
        assertEquals(1, leaves.length());
        assertEquals(32, leaves.getJSONObject(0).getInt(k.filterType));
        assertEquals(2, leaves.getJSONObject(0).getJSONObject(k.filterValue).getInt("type"));
        assertEquals("region", leaves.getJSONObject(0).getJSONObject("_src").getString("fieldId"));
        // The filter widget itself is left out of the options request it makes.
        assertEquals(0, IFJSONHelper4BI.updateParameterWithoutSelf(parameters, options).length());
    }

    @Test
    public void treeFilterSelectionKeepsAChosenBranchWholeAndAddsNothingUnchosen() throws Exception {
        // Root at the top, East with two cities and West with one.
        IFParaTreeNode root = new IFParaTreeNode("0", "", "");
        IFParaTreeNode east = new IFParaTreeNode("1", "East", "East");
        IFParaTreeNode west = new IFParaTreeNode("2", "West", "West");
        root.add(east);
        root.add(west);
        IFParaTreeNode shanghai = new IFParaTreeNode("3", "Shanghai", "Shanghai");
        east.add(shanghai);
        east.add(new IFParaTreeNode("4", "Hangzhou", "Hangzhou"));
        IFParaTreeNode chengdu = new IFParaTreeNode("5", "Chengdu", "Chengdu");
        west.add(chengdu);

        // The selection is a separate tree with its own root, filled by the helper.
        IFParaTreeNode selected = new IFParaTreeNode("0", "", "");
        // Adding East picks the whole branch with all its cities.
        IFParaTreeNodeHelper.addSelectedItem(selected, east);
        // East is chosen whole: adding one of its cities keeps it whole, and dropping an unchosen
        // city of West selects nothing of West.
        IFParaTreeNodeHelper.addSelectedItem(selected, shanghai);
        // Chengdu was never chosen, so removing it reports false and adds no part of West.
        assertFalse(IFParaTreeNodeHelper.removeSelectedItem(selected, chengdu));
        // An empty object under East means the branch is chosen whole, not only Shanghai.
        assertEquals("{\"East\":{}}", IFParaTreeNodeHelper.toJSON(selected).toString());
    }
}
