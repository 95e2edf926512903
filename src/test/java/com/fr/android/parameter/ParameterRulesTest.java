/*
 * Checks, without a server or screens, the rules under the parameter panel: how widget values
 * become display and submit text, how IFParaValidator words its failures, how widgets and their
 * editors start from and return to their configured value, and how switch statements in widget
 * scripts are rewritten. Widgets come from create, which registers the device context and the
 * report module's types before the parameter factory builds one from its JSON options with a
 * JavaScript context. Editors come from editor, which builds them directly on the application
 * context. Script conversions run through ended, so a conversion that never returns fails the test
 * instead of hanging it.
 */
package com.fr.android.parameter;

import com.fr.android.IFReportModule;
import com.fr.android.form.data.IFDataHolder;
import com.fr.android.form.data.IFMapDataProvider;
import com.fr.android.form.data.IFTreeDataProvider;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.parameter.convert.IFJSFormatHelper;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaDropDownCheckboxEditor;
import com.fr.android.parameter.ui.widget.IFParaDropDownComboBoxEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.CustomDatePicker;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFParaValidator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The rules the parameter panel rests on: how values are shown, checked and submitted. */
@RunWith(RobolectricTestRunner.class)
public class ParameterRulesTest {

    @Test
    public void displayAndPlainTextOfValues() throws Exception {
        // A null value shows as an empty string.
        assertEquals("", IFWidgetUtils.formatAsDisplayText(null));
        assertEquals("East", IFWidgetUtils.formatAsDisplayText("East"));
        // A flat array shows its items joined with commas.
        assertEquals("a,b", IFWidgetUtils.formatAsDisplayText(new JSONArray("[\"a\",\"b\"]")));
        // Tree paths: the nodes of a path joined with ",", the paths with ";".
        assertEquals("East,Shanghai;West", IFWidgetUtils.formatAsDisplayText(new JSONArray("[[\"East\",\"Shanghai\"],[\"West\"]]")));
        // The plain string flattens every path into one comma list, so the path boundary that the
        // display text marks with ";" is lost.
        assertEquals("East,Shanghai,West", IFWidgetUtils.formatAsPlainString(new JSONArray("[[\"East\",\"Shanghai\"],[\"West\"]]")));
        assertEquals("", IFWidgetUtils.formatAsPlainString(new JSONArray()));
        // The symbols are stripped only when both are present: "[a,b]" loses both, while "a,b]"
        // has no start symbol and comes back unchanged.
        assertEquals("a,b", IFWidgetUtils.createStringWithoutSymbol("[a,b]", "[", "]"));
        assertEquals("a,b]", IFWidgetUtils.createStringWithoutSymbol("a,b]", "[", "]"));
    }

    @Test
    public void validatorChecksBlankNumbersDatesAndPatterns() throws Exception {
        // With allowBlank false an empty value fails, and the message is the widget's errorMsg
        // followed by a fixed suffix in parentheses.
        JSONObject required = new JSONObject("{\"type\":\"combo\",\"allowBlank\":false,\"errorMsg\":\"Choose\"}");
        assertEquals("Choose(不允许为空)", IFParaValidator.checkValid("", required));
        assertEquals("", IFParaValidator.checkValid("East", required));

        // An integer-only, non-negative number capped at 100; each failing line below breaks
        // exactly one of these rules.
        JSONObject number = new JSONObject("{\"type\":\"number\",\"allowDecimals\":false,\"allowNegative\":false,\"maxValue\":100}");
        assertEquals("", IFParaValidator.checkValid("50", number));
        assertEquals("输入值不正确(数字格式不正确)", IFParaValidator.checkValid("5.5", number));
        assertEquals("输入值不正确(数字格式不正确)", IFParaValidator.checkValid("-5", number));
        // "007" fails the format check though 7 is in range, so leading zeros are refused.
        assertEquals("输入值不正确(数字格式不正确)", IFParaValidator.checkValid("007", number));
        // 101 is a well-formed integer, so it passes the format check and fails only the maxValue
        // bound, with a different message.
        assertEquals("输入值不正确(数字大小超过允许的范围)", IFParaValidator.checkValid("101", number));

        // startDate and endDate are read in the widget's format; a day just before the start and a
        // day just after the end each fail with their own message.
        JSONObject date = new JSONObject("{\"type\":\"datetime\",\"format\":\"yyyy-MM-dd\",\"startDate\":\"2024-01-01\",\"endDate\":\"2024-12-31\"}");
        assertEquals("", IFParaValidator.checkValid("2024-06-30", date));
        assertEquals("输入值不正确(输入日期或时间小于最早限制)", IFParaValidator.checkValid("2023-12-31", date));
        assertEquals("输入值不正确(输入日期或时间大于最晚限制)", IFParaValidator.checkValid("2025-01-01", date));

        // A regex mismatch returns the errorMsg alone, without the suffix that the blank check
        // adds.
        JSONObject text = new JSONObject("{\"type\":\"text\",\"regex\":\"^[A-Z]+$\",\"errorMsg\":\"Capitals\"}");
        assertEquals("", IFParaValidator.checkValid("TEA", text));
        assertEquals("Capitals", IFParaValidator.checkValid("tea", text));
    }

    @Test
    public void widgetValuesBecomeSubmittedValues() throws Exception {
        // Symbols wrap the submitted value of a plain widget.
        IFParameter text = create("{\"type\":\"text\",\"widgetName\":\"P\",\"value\":\"tea\",\"startSymbol\":\"'\",\"endSymbol\":\"'\"}");
        // addServerResultToJSON writes the submitted value under the widget's name, here "P".
        JSONObject result = new JSONObject();
        text.addServerResultToJSON(result);
        assertEquals("'tea'", result.get("P"));

        // A date given in milliseconds is shown and submitted in the widget's format.
        long march5 = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime();
        // date_milliseconds holds an epoch time made in the default time zone, so formatting it
        // with yyyy-MM-dd gives back the same day.
        IFParameter date = create("{\"type\":\"datetime\",\"widgetName\":\"D\",\"format\":\"yyyy-MM-dd\",\"value\":{\"date_milliseconds\":" + march5 + "}}");
        assertEquals("2024-03-05", date.getValueForSubmit());

        // A multiple choice that returns an array submits the values and shows the texts.
        IFParameter multi = create("{\"type\":\"combocheckbox\",\"widgetName\":\"M\",\"returnArray\":true,"
                + "\"controlAttr\":{\"data\":[{\"text\":\"East\",\"value\":\"E\"},{\"text\":\"West\",\"value\":\"W\"},{\"text\":\"North\",\"value\":\"N\"}]},"
                + "\"value\":[\"E\",\"N\"]}");
        // returnArray makes the submit value a JSON array of option values, while the label maps
        // each value to its text through controlAttr.data: "E" to "East", "N" to "North".
        assertEquals("[\"E\",\"N\"]", multi.getValueForSubmit().toString());
        assertEquals("East,North", multi.getValue4Label());
    }

    /** A date-time text keeps its time; an empty date that returns a date submits nothing. */
    @Test
    public void dateTimesKeepTheirTimeAndEmptyDatesSubmitNothing() throws Exception {
        // The default parse keeps hours, minutes and seconds, not just the day.
        java.text.SimpleDateFormat full = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(full.parse("2024-03-05 12:30:45"), IFDateUtils.parseDate("2024-03-05 12:30:45"));
        // With the hh and a pattern letters, "10:30 PM" becomes hour 22 of the day.
        java.util.Date evening = IFDateUtils.parseDate("03/15 10:30 PM", "MM/dd hh:mm a");
        assertNotNull(evening);
        assertEquals(22, evening.getHours());

        // With returnDate and an empty value the widget still writes its key, holding an empty
        // string instead of a date.
        IFParameter empty = create("{\"type\":\"datetime\",\"widgetName\":\"D\",\"format\":\"yyyy-MM-dd\",\"returnDate\":true,\"value\":\"\"}");
        JSONObject result = new JSONObject();
        empty.addServerResultToJSON(result);
        assertEquals("", result.get("D"));
    }

    /** A widget configured as disabled stays disabled when a linkage clears it or the panel resets. */
    @Test
    public void disabledWidgetStaysDisabledWhenClearedOrReset() throws Exception {
        // disabled comes from the options; clearData stands for a linkage clearing the widget and
        // reset for the panel's reset, and neither may turn the widget on.
        IFParameter city = create("{\"type\":\"combo\",\"widgetName\":\"CITY\",\"disabled\":true}");
        city.clearData();
        assertFalse(city.isEnabled());
        city.reset();
        assertFalse(city.isEnabled());
    }

    /** A year-and-month date hides the day column, whatever order the locale gives the columns. */
    @Test
    public void yearMonthDateHidesTheDayColumn() throws Exception {
        // yyyy-MM has no day field, so the picker should show only the year and month columns.
        View editor = editor("{\"type\":\"datetime\",\"widgetName\":\"D\",\"format\":\"yyyy-MM\"}");
        // The picker's first child holds a row whose children are the NumberPicker columns; this
        // path follows the picker's layout.
        ViewGroup columns = (ViewGroup) ((ViewGroup) ParameterPanelTest.find(editor, CustomDatePicker.class).getChildAt(0)).getChildAt(0);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < columns.getChildCount(); i++) {
            NumberPicker column = (NumberPicker) columns.getChildAt(i);
            if (column.getVisibility() == View.VISIBLE) {
                // Each visible column is recorded by its range, which tells year, month and day
                // apart whatever order the locale gives them.
                shown.add(column.getMinValue() + "-" + column.getMaxValue());
            }
        }
        // Months run 0-11 and years 1900-2100; the day column is the hidden one.
        shown.sort(null);
        // Sorting the range strings makes the comparison independent of column order.
        assertEquals(Arrays.asList("0-11", "1900-2100"), shown);
    }

    /** The editors open on the widget's value: a number's leading point is dropped, an afternoon stays afternoon. */
    @Test
    public void editorsOpenOnTheWidgetsValue() throws Exception {
        // The number editor drops the leading point of ".5" and opens on "5".
        IFParaBaseEditor number = editor("{\"type\":\"number\",\"widgetName\":\"N\",\"value\":\".5\"}");
        assertNotNull(number);
        assertEquals("5", number.getValue());

        // 14:05 in 24-hour time; under the hh:mm a format the editor should show 02:05 with the
        // afternoon marker.
        long afternoon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 14:05").getTime();
        IFParaBaseEditor time = editor("{\"type\":\"datetime\",\"widgetName\":\"T\",\"format\":\"yyyy-MM-dd hh:mm a\","
                + "\"value\":{\"date_milliseconds\":" + afternoon + "}}");
        // The marker appears as "Pm", in the editor's own casing.
        assertEquals("2024-03-05 02:05 Pm", time.getValue());
    }

    /** A widget's script with switch statements is converted once, each string switch compared as a string. */
    @Test
    public void switchScriptsAreConvertedOnce() throws Exception {
        // A switch whose cases are already string literals comes back unchanged from
        // convertSWITHtoIF.
        String script = "switch(a){case 'x':f();} g();";
        assertEquals(script, ended(() -> IFJSFormatHelper.convertSWITHtoIF(script)));
        // The leading block comment is removed, leaving its following space; the var statements
        // and the switch with a nested if stay as written.
        assertEquals(" var total = 0; var count = 0; switch(a){case 1:if(b){f();}} g();",
                ended(() -> IFJSFormatHelper.convertSWITHtoIF("/*c*/ var total = 0; var count = 0; switch(a){case 1:if(b){f();}} g();")));
        // convertJSOfSwitch prefixes '' + to the value of each switch with string cases, so it is
        // compared as a string; both switches in one script are converted.
        assertEquals("switch('' + a){case 'x':break;} switch('' + b){case 'y':break;}",
                ended(() -> IFJSFormatHelper.convertJSOfSwitch("switch(a){case 'x':break;} switch(b){case 'y':break;}")));
        // A switch with numeric cases is left alone, and only the string switch after it gets the
        // prefix.
        assertEquals("switch(n){case 1:break;} switch('' + s){case 'y':break;}",
                ended(() -> IFJSFormatHelper.convertJSOfSwitch("switch(n){case 1:break;} switch(s){case 'y':break;}")));
    }

    /** The result of a conversion run on its own thread, so that one that never ends fails the test. */
    private static String ended(Callable<String> conversion) throws Exception {
        // The FutureTask carries the callable's result or exception back to get.
        FutureTask<String> task = new FutureTask<String>(conversion);
        Thread thread = new Thread(task);
        // A daemon thread, so a conversion stuck in a loop cannot keep the JVM alive after the
        // test has failed.
        thread.setDaemon(true);
        thread.start();
        // After 20 seconds get throws TimeoutException, which fails the test; an exception thrown
        // by the conversion comes back wrapped in ExecutionException.
        return task.get(20, TimeUnit.SECONDS);
    }

    /** Reset brings a drop-down editor back to the widget's value. */
    @Test
    public void dropDownEditorsResetToTheWidgetsValue() throws Exception {
        // Option list shared by both drop-downs; values differ from texts so the checks can tell
        // which one an editor returns.
        JSONArray areas = new JSONArray("[{\"text\":\"East\",\"value\":\"E\"},{\"text\":\"West\",\"value\":\"W\"},{\"text\":\"North\",\"value\":\"N\"}]");
        String comboOptions = "{\"type\":\"combo\",\"widgetName\":\"C\",\"value\":\"W\"}";
        // The drop-down lists need an activity, as the editor screen gives them.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The factory picks the editor class from the type, so this cast relies on type combo; the
        // combocheckbox one below relies on its own type.
        IFParaDropDownComboBoxEditor combo = (IFParaDropDownComboBoxEditor) IFParaWidgetEditorFactory.createParaWidgetEditor(
                screen, null, null, new JSONObject(comboOptions), "1", null);
        // The data provider is built from the same options, so it knows the configured value "W".
        combo.setDataProvider(new IFMapDataProvider(new JSONObject(comboOptions), null));
        // getAllData hands the editor its options as if they had been loaded.
        combo.getAllData(areas);
        // Choosing "East" by its text moves the editor away from the configured value before
        // reset.
        combo.setText("East");
        combo.reset();
        // getRealValue returns the option value, so going back to West gives "W", not "West".
        assertEquals("W", combo.getRealValue());

        String multiOptions = "{\"type\":\"combocheckbox\",\"widgetName\":\"M\",\"value\":[\"E\",\"N\"]}";
        IFParaDropDownCheckboxEditor multi = (IFParaDropDownCheckboxEditor) IFParaWidgetEditorFactory.createParaWidgetEditor(
                screen, null, null, new JSONObject(multiOptions), "1", null);
        multi.setDataProvider(new IFMapDataProvider(new JSONObject(multiOptions), null));
        multi.getAllData(areas);
        // "West" is selected by text, replacing the configured "E" and "N".
        multi.getEditor().setSelectedItem(Arrays.asList("West"));
        multi.reset();
        // The checkbox editor reports its real value as the restored option values joined with
        // commas.
        assertEquals("E,N", multi.getRealValue());
    }

    /** Cancelling a tree's edit goes back to the last confirmed choice. */
    @Test
    public void treeCancelRestoresTheConfirmedChoice() throws Exception {
        // A two-node tree with no value; its data provider is filled from controlAttr.data.
        IFParameter tree = create("{\"type\":\"treecombobox\",\"widgetName\":\"R\",\"controlAttr\":{\"data\":"
                + "[{\"text\":\"East\",\"value\":\"East\"},{\"text\":\"West\",\"value\":\"West\"}]}}");
        // The tree widget is also an IFDataHolder whose provider, for this type, is an
        // IFTreeDataProvider.
        IFTreeDataProvider provider = (IFTreeDataProvider) ((IFDataHolder) tree).getDataProvider();
        provider.getNodeRoot().getChildNodeByValue("East").setChecked(true);
        // confirmChange records the checked East as the confirmed choice.
        provider.confirmChange(true);
        provider.getNodeRoot().getChildNodeByValue("West").setChecked(true);
        // cancelChange drops the unconfirmed West check, so the submit value goes back to East
        // alone.
        provider.cancelChange();
        assertEquals("East", IFWidgetUtils.formatAsDisplayText(provider.getValueForSubmit()));
    }

    /**
     * Builds a widget from its JSON options as the panel does; the registrations run on every call
     * so each test can use it on its own.
     */
    private static IFParameter create(String options) throws Exception {
        // The types the app registers when its report module starts.
        // What the app's start sets up: the device context and the report module's types.
        IFContextManager.registerDeviceContext(RuntimeEnvironment.getApplication());
        // doRegister registers the report module's types that createParameter looks up.
        new IFReportModule().doRegister();
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        // Level -1 makes Rhino interpret scripts rather than compile them to classes.
        js.setOptimizationLevel(-1);
        // Each widget gets a fresh top-level scope from initStandardObjects.
        IFParameter parameter = IFParameterFactory.createParameter(RuntimeEnvironment.getApplication(), js,
                js.initStandardObjects(), "label", new JSONObject(options), "1");
        // A null from the factory fails with the options as the message, showing which widget it
        // could not build.
        assertNotNull(options, parameter);
        return parameter;
    }

    /** The editor that the panel opens for a widget, as the editor fragment builds it. */
    private static IFParaBaseEditor editor(String options) throws Exception {
        // Only the device context is registered; editors are built on the application context,
        // with no activity.
        IFContextManager.registerDeviceContext(RuntimeEnvironment.getApplication());
        return IFParaWidgetEditorFactory.createParaWidgetEditor(RuntimeEnvironment.getApplication(), null, null,
                new JSONObject(options), "1", null);
    }
}
