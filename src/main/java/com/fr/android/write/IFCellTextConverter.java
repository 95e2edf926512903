/*
 * Turns a cell's raw value into display text and hands the result to the IFTextReceivable given at
 * construction, through onTextFormated. actionConvert is the entry point. When present is set and
 * the app is not in offline use, the value is sent to the server for a display value, and the
 * callbacks finish through convertByText. Otherwise convertByText runs locally on the value, or on
 * each element of a JSONArray. convertByText applies format as a date pattern when type is
 * "datetime" and as a DecimalFormat pattern otherwise, then masks passwords. The setters should be
 * called before actionConvert, since each conversion reads the fields at that moment.
 */
package com.fr.android.write;

import android.support.annotation.NonNull;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFNetWorkExceptionChecker;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class IFCellTextConverter {
    /**
     * An empty format skips date and number formatting in convertByText; type selects "datetime",
     * "password" or the numeric path.
     */
    private String format = "";
    private String type = "";
    /**
     * When true and the app is online, actionConvert asks the server for the display value instead
     * of formatting locally.
     */
    private boolean present = false;
    private transient IFTextReceivable contentCell;
    /**
     * Read only in convertByDataDict, to blank a reply that is just the start symbol followed by
     * the end symbol.
     */
    private IFParameter parameter;

    public IFCellTextConverter(@NonNull IFTextReceivable cell) {
        this.contentCell = cell;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public void setParameter(IFParameter parameter) {
        this.parameter = parameter;
    }

    /**
     * Any exception from either branch is logged, and the cell then receives formatAsDisplayText
     * of the raw value, so it still gets text.
     */
    public void actionConvert(final Object orgText) {
        try {
            if (present && !IFAppConfig.isOfflineUse()) {
                // The text arrives later through the request callbacks; nothing is passed to the
                // cell on this line.
                convertByDataDict(IFWidgetUtils.formatAsDisplayText((orgText)));
            } else {
                String converted = "";
                // Each element is converted on its own and joined with commas: ["1","2"] with
                // format "0.00" and a non-date type gives "1.00,2.00".
                if (orgText instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) orgText).length(); i++) {
                        String newtext = convertByText(((JSONArray) orgText).optString(i));
                        converted = converted + (i == 0 ? newtext : "," + newtext);
                    }
                } else {
                    // A value that is neither a JSONArray nor a String throws ClassCastException
                    // here, which ends in the catch below.
                    converted = convertByText((String) orgText);
                }
                contentCell.onTextFormated(converted);
            }
        } catch (Exception ex) {
            IFLogger.error(ex.getMessage());
            contentCell.onTextFormated(IFWidgetUtils.formatAsDisplayText(orgText));
        }
    }

    /**
     * null and "[]" both become "". With an empty format the text is only unescaped, and masked
     * for a password.
     */
    private String convertByText(String text) {
        if (text == null) {
            return "";
        } else if (IFStringUtils.equals("[]", text)) {
            return "";
        }
        String s = IFWidgetUtils.unescapeJava(text);

        if (!IFStringUtils.isEmpty(format)) {
            if (IFComparatorUtils.equals("datetime", type)) {
                s = formatDateTime(s);
            } else {
                // A number-format failure is only logged; s keeps its unescaped text.
                try {
                    s = formatNumber(s);
                } catch (Exception ex) {
                    IFLogger.error(ex.getMessage());
                }
            }
        }
        // Masking runs after formatting, so a formatted password is masked to its formatted
        // length.
        s = IFComparatorUtils.equals("password", type) ? formatPassword(s) : s;
        return s;
    }

    /**
     * Returns text unchanged when it is not a number, when format is empty, or when the output is
     * identical to the pattern string. For example, "3.14159" with "#.00" gives "3.14".
     */
    private String formatNumber(String text) {
        try {
            if (IFStringUtils.isNumber(text) && !IFStringUtils.isEmpty(format)) {
                DecimalFormat df = new DecimalFormat(format);
                String numberText = df.format(IFStringUtils.string2Double(text));
                if (!IFStringUtils.equals(numberText + text, format + text)) {
                    return numberText;
                }
            }
        } catch (Exception ex) {
            IFLogger.error(ex.getMessage());
        }
        return text;
    }

    private String formatPassword(String text) {
        // Each character except line terminators becomes one '*': "ab c" gives "****".
        return IFStringUtils.isEmpty(text) ? "" : text.replaceAll(".", "*");
    }

    /**
     * Requests the display value from the current URL, passing "fr_write", "write_present" and the
     * cell's own parameter map. An error reply or a failed request shows the locally formatted
     * orgText instead.
     */
    private void convertByDataDict(final String orgText) {
        String url = IFBaseFSConfig.getCurrentUrl();

        IFNetworkHelper.getStringData(url, "fr_write", "write_present",
                contentCell.createConvertMap(), new Callback<String>() {

                    @Override
                    public void load(String data) {
                        if (IFNetWorkExceptionChecker.isException(data)) {
                            contentCell.onTextFormated(convertByText(orgText));
                        } else {
                            // An empty reply never reaches the cell, so the cell keeps its
                            // previous text.
                            if (IFStringUtils.isNotEmpty(data)) {
                                // For array cells, a parsable JSON array becomes display text.
                                // When parsing fails, escaped and plain quotes are stripped and
                                // one pair of outer brackets is removed, so [\"a\",\"b\"] becomes
                                // a,b.
                                if (contentCell.isReturnArray()) {
                                    try {
                                        JSONArray array = new JSONArray(data);
                                        data = IFWidgetUtils.formatAsDisplayText(array);
                                    } catch (Exception e) {
                                        data = data.replace("\\\"", "").replace("\"", "");
                                        if (data.startsWith("[") && data.endsWith("]")) {
                                            data = data.substring(1, data.length() - 1);
                                        }
                                    }
                                }
                                // A reply wrapped in one pair of double quotes loses them before
                                // unescaping.
                                if (data.startsWith("\"") && data.endsWith("\"")) {
                                    data = data.substring(1, data.length() - 1);
                                }
                                data = IFWidgetUtils.unescapeJava(data);
                                if (IFStringUtils.equals("[]", data) ||
                                        IFStringUtils.equals(parameter.getStartSymbol() + parameter.getEndSymbol(), data)) {
                                    data = "";
                                }
                                // The server value still passes through convertByText, so format,
                                // type and password masking apply to it as well.
                                contentCell.onTextFormated(convertByText(data));
                            }
                        }
                    }

                    @Override
                    public void loadFail() {
                        IFLogger.error("present");
                        contentCell.onTextFormated(convertByText(orgText));
                    }
                });
    }

    /**
     * Parses the text as "yyyy-MM-dd HH:mm", falls back to "yyyy-MM-dd", and reprints it with
     * format. If neither pattern parses, the input is returned unchanged.
     */
    private String formatDateTime(String in) {
        if (!IFStringUtils.isEmpty(format)) {
            DateFormat targetFormat = new SimpleDateFormat(format);
            SimpleDateFormat orgFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            boolean fail = false;
            Date date = null;
            synchronized (this) {
                try {
                    // DateFormat.parse reads only a leading match, so trailing text after the
                    // minutes is ignored.
                    date = orgFormat.parse(in);
                } catch (ParseException e) {
                    fail = true;
                    IFLogger.error(e.getMessage());
                }
            }
            if (fail) {
                // Date-only input fails the first pattern and is retried here without the time
                // part.
                orgFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                synchronized (this) {
                    try {
                        date = orgFormat.parse(in);
                    } catch (ParseException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
            if (date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                Long timeInMs = cal.getTimeInMillis();
                in = targetFormat.format(timeInMs);
            }
        }
        return in;
    }

}
