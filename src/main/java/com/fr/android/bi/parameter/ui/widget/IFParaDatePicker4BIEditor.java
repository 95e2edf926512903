/*
 * Edits a BI date parameter by wrapping a CoreDateEditor4BI whose picker mode and display format
 * are looked up from the option's type code in two static tables. createRenderer first runs
 * initParameter, which turns the option's value into a JSON object. It then builds the editor,
 * loads that value with initEditorValue and sets the labels with initEditorLabel. Type 48 is
 * handled as a start and end pair, and every other type as a single date. getValue and
 * getRealValue read back the JSON the editor currently holds, and setValue(String) pushes a JSON
 * string into it.
 */
package com.fr.android.bi.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.ui.widget.core.CoreDateEditor4BI;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.bi.utils.IFBIDateUtils;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFParaDatePicker4BIEditor extends IFParaBaseEditor {
    private CoreDateEditor4BI editor;
    private JSONObject value;
    /**
     * Both maps are keyed by the type code string and share the same six codes, so a type outside
     * them gets null from each lookup; code 50 maps to an empty format.
     */
    private static Map<String, Integer> mapType2Mode = new HashMap<String, Integer>();
    private static Map<String, String> mapType2Format = new HashMap<String, String>();
    private boolean returnDate;

    static {
        mapType2Mode.put("49", 0);
        mapType2Mode.put("50", 2);
        mapType2Mode.put("51", 3);
        mapType2Mode.put("48", 1);
        mapType2Mode.put("52", 4);
        mapType2Mode.put("61", 5);

        mapType2Format.put("49", "yyyy");
        mapType2Format.put("50", "");
        mapType2Format.put("51", "yyyy-MM");
        mapType2Format.put("48", "yyyy-MM-dd");
        mapType2Format.put("52", "yyyy-MM-dd");
        mapType2Format.put("61", "yyyy-MM-dd");
    }

    /**
     * If the editor already exists once the superclass constructor has returned, it gets the
     * listener here, because the listener field is assigned only after that point.
     */
    public IFParaDatePicker4BIEditor(Context context, JSONObject options, String sessionID, IFParaEditListener listener) {
        super(context, options, sessionID, listener);
        if(editor != null){
            editor.setEditListener(listener);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        initParameter(context, options);
        // Without a type option, no editor is built and null is returned. The null check also
        // stops a second call from replacing the editor, although initParameter still runs again
        // and resets type and returnDate.
        if (editor == null && options.has("type")) {
            editor = new CoreDateEditor4BI(context, mapType2Mode.get(type));
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setFormat(mapType2Format.get(type));
            initEditorValue();
            initEditorLabel();
        }
        return editor;
    }


    private void initParameter(Context context, JSONObject options) {
        type = options.optString("type");
        returnDate = options.optBoolean("returnDate");
        JSONObject valueObject = options.optJSONObject("value");
        // The value is parsed only when its string form is non-empty and it is not an empty JSON
        // object, so {} is skipped and leaves value null. An object or its text parses directly. A
        // bare number such as 123456 fails to parse and is stored below as {"value":123456}, while
        // other unparseable text becomes {"value":0} because optLong falls back to 0.
        if (!IFStringUtils.equals(options.optString("value"), "") && (valueObject == null || valueObject.length() != 0)) {

            try {
                value = new JSONObject(options.optString("value"));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            // a plain timestamp is wrapped as {"value": timestamp}
            if (value == null) {
                try {

                    value = new JSONObject();
                    value.put("value", options.optLong("value"));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }

    }

    /**
     * With no parsed value, an empty object goes to the converter together with the session ID; a
     * converter failure is only printed, and loading continues with value as it stands.
     */
    private void initEditorValue() {
        if (editor != null) {
            try {
                if (value == null) {
                    value = new JSONObject();
                }
                IFBIDateUtils.convertComplexDate4DatePicker(value, getSessionID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (IFComparatorUtils.equals(type, "48")) {
                JSONObject start, end;
                if (value != null) {
                    start = value.optJSONObject("start");
                    // A start or end entry whose type is 19 keeps its fields in a nested value
                    // object, so that inner object is read instead; an entry with no type is read
                    // directly because optInt defaults to 0.
                    if(start != null && start.optInt("type",0) == 19){
                        start = start.optJSONObject("value");
                    }
                    end = value.optJSONObject("end");
                    if(end != null && end.optInt("type",0) == 19){
                        end = end.optJSONObject("value");
                    }
                    if (start != null) {
                        int year = start.optInt("year");
                        int month = start.optInt("month");
                        int day = start.optInt("day");
                        int quarter = start.optInt("quarter");
                        // The current first date and the stored last first date receive the same
                        // fields, so they start out equal; missing fields read as 0.
                        editor.setFirstDateValue(year, month, day, quarter);
                        editor.setLastFirstDate(year, month, day, quarter);
                    }
                    if (end != null) {
                        int year = end.optInt("year");
                        int month = end.optInt("month");
                        int day = end.optInt("day");
                        int quarter = end.optInt("quarter");
                        editor.setSecondDateValue(year, month, day, quarter);
                        editor.setLastSecondDate(year, month, day, quarter);
                    }

                    editor.updateDatePicker();
                    editor.refreshText();
                }
            } else {
                // Top-level year fields take priority over a nested value, and a missing month
                // becomes -1 here instead of 0. A nested value object is read field by field;
                // anything else under value is read as a long timestamp. With neither key, no date
                // is set, but the picker and text are still refreshed.
                if(value.has("year")){
                    editor.setFirstDateValue(
                            value.optInt("year"),
                            value.optInt("month", -1),
                            value.optInt("day"),
                            value.optInt("quarter")
                    );
                } else if (value.has("value")){
                    JSONObject tempJson = value.optJSONObject("value");
                    if(tempJson != null){
                        editor.setFirstDateValue(
                                tempJson.optInt("year"),
                                tempJson.optInt("month"),
                                tempJson.optInt("day"),
                                tempJson.optInt("quarter")
                        );
                    } else {
                        editor.setFirstDateValue(
                                value.optLong("value")
                        );
                    }
                }
                editor.updateDatePicker();
                editor.refreshText();
            }
        }
    }

    /**
     * Types 49 to 52 each get one label from the string resources and type 48 gets a first and a
     * second label; any other type, including 61, gets no label set.
     */
    private void initEditorLabel() {
        if (editor != null) {
            String startingTime, endingTime;
            if (IFComparatorUtils.equals(type, "48")) {
                startingTime = getContext().getString(R.string.fr_starting_time);
                endingTime = getContext().getString(R.string.fr_ending_time);
                editor.setFirstEditorName(startingTime);
                editor.setSecondEditorLabel(endingTime);
            } else if (IFComparatorUtils.equals(type, "49")) {
                startingTime = getContext().getString(R.string.fr_select_year);
                editor.setFirstEditorName(startingTime);
            } else if (IFComparatorUtils.equals(type, "50")) {
                startingTime = getContext().getString(R.string.fr_select_quarter);
                editor.setFirstEditorName(startingTime);
            } else if (IFComparatorUtils.equals(type, "51")) {
                startingTime = getContext().getString(R.string.fr_select_month);
                editor.setFirstEditorName(startingTime);
            } else if (IFComparatorUtils.equals(type, "52")) {
                startingTime = getContext().getString(R.string.fr_select_day);
                editor.setFirstEditorName(startingTime);
            }
        }
    }

    @Override
    public String getRealValue() {
        return getValue();
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    /**
     * This needs the editor to exist, which requires a type option; the same holds for getValue,
     * reset, clean and setValue(String).
     */
    public void setValue(long datetime) {
        editor.setFirstDateValue(datetime);
    }

    @Override
    public String getValue() {
        return editor.getValueJSON().toString();
    }

    @Override
    public void reset() {
        editor.reset();
    }

    @Override
    public void clean() {
        editor.reset();
    }

    @Override
    public void setValue(String json) {
        // The value field is not updated here; getValue reads from the editor, so it reflects this
        // call.
        super.setValue(json);
        // An empty string or an empty JSON object changes no date and only redraws the text and
        // picker from what the editor already holds.
        if (IFStringUtils.equals(json, "")) {
            editor.refreshText();
            editor.updateDatePicker();
        } else {
            try {
                JSONObject inputValue = new JSONObject(json);
                if (inputValue.length() == 0) {
                    editor.refreshText();
                    editor.updateDatePicker();
                } else {
                    // For the range type, each end's last date is set before its current date, and
                    // then chosenFocusDateBlock runs; a missing start or end leaves that side
                    // untouched.
                    if(IFComparatorUtils.equals(type, "48")){
                        JSONObject start = inputValue.optJSONObject("start");
                        JSONObject end = inputValue.optJSONObject("end");

                        if(start != null){
                            int firstYear = start.optInt("year");
                            int firstMonth = start.optInt("month");
                            int firstDay = start.optInt("day");
                            // The quarter comes from the month as month/3 + 1, so month 5 gives 2
                            // and month 8 gives 3. The end date uses the same rule.
                            int firstQuarter = firstMonth/3 + 1;

                            editor.setLastFirstDate(firstYear,firstMonth,firstDay,firstQuarter);
                            editor.setFirstDateValue(firstYear,firstMonth,firstDay,firstQuarter);
                        }
                        if(end != null){
                            int secondYear = end.optInt("year");
                            int secondMonth = end.optInt("month");
                            int secondDay = end.optInt("day");
                            int secondQuarter = secondMonth/3 + 1;

                            editor.setLastSecondDate(secondYear,secondMonth,secondDay,secondQuarter);
                            editor.setSecondDateValue(secondYear,secondMonth,secondDay,secondQuarter);
                        }
                        editor.chosenFocusDateBlock();
                    } else {
                        // A single date takes its quarter from the JSON as given, not derived from
                        // the month, and a missing month again becomes -1.
                        editor.setFirstDateValue(inputValue.optInt("year"),
                                inputValue.optInt("month", -1),
                                inputValue.optInt("day"),
                                inputValue.optInt("quarter"));
                        editor.refreshText();
                    }
                    editor.refreshText();
                    editor.updateDatePicker();
                }
            } catch (JSONException e) {
                // Text that is not a JSON object lands here before any editor call, so the editor
                // is left unchanged.
                e.printStackTrace();
            }
        }
    }
}
