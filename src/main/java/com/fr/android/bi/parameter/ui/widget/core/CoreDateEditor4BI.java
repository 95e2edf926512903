/*
 * Builds a date-filter editor view that, depending on the mode given to the constructor, edits a
 * single date, a start/end range, a year and quarter, or a date on a board widget. Each edited
 * date is held in a DateInfo whose unset fields use sentinels (year 0, zero-based month -1, day 0,
 * quarter 0). Picker callbacks copy the picked values into whichever DateInfo has focus, and the
 * value labels are then rebuilt from the format string that setFormat split into tokens. In range
 * mode the start and end are compared after each refresh, and getValueJSON falls back to the
 * stored "last" dates while the range is marked illegal. setFormat must run before any text is
 * generated, because the picker show type and generateText both read the format.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.utils.CustomDatePicker;
import com.fr.android.bi.parameter.utils.QuarterPicker;
import com.fr.android.bi.ui.date.BIDateBoard;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期编辑控件核心
 */
public class CoreDateEditor4BI extends CoreBaseEditor {

    /**
     * Token kinds used as values in map; generateText switches on them to decide how each format
     * token is rendered.
     */
    private static final int TYPE_YEAR = 0;
    private static final int TYPE_MONTH = 1;
    private static final int TYPE_DAY = 2;
    /**
     * Length of a four-letter year token; any other year token length makes getYear print from the
     * third character onward.
     */
    private static final int YYYY_LEN = 4;
    /**
     * Two-letter token length; for month and day tokens this selects the zero-padded form.
     */
    private static final int YY_LEN = 2;
    /**
     * Kind for separators, which generateText copies into the output unchanged.
     */
    private static final int TYPE_DELIMITER = 7;
    /**
     * Padding threshold shared by month and day: a zero-based month below it, or a day at or below
     * it, gets a leading zero.
     */
    private static final int DEC_MAX = 9;
    /**
     * Show-type codes handed to CustomDatePicker.setShowType, chosen by getShowType4Date from the
     * letters in the format.
     */
    public static final int DEFAULT_TYPE = 100;
    public static final int NO_DAY = 0;
    public static final int NO_MONTH = 1;
    public static final int NO_YEAR = 2;
    public static final int MONTH_ONLY = 4;// 月
    public static final int DAY_ONLY = 3;// 日
    public static final int YEAR_ONLY = 5;
    public static final int YEAR_QUARTER = 6;
    private LinearLayout root;
    private LinearLayout firstDateBlock;
    private LinearLayout secondDateBlock;
    private TextView errorHint;
    private ImageView line1;
    private LinearLayout bottomLayout;
    private CustomDatePicker customDatePicker;
    private QuarterPicker quarterPicker;

    private TextView firstEditorNameLabel;
    private TextView secondEditorNameLabel;

    private TextView firstEditorValueLabel;
    private TextView secondEditorValueLabel;
    /**
     * 没有限制
     */
    private final String noLimitation;
    /**
     * Raw format string from setFormat; formatStr holds it split into runs of identical
     * characters.
     */
    private String format;
    private ArrayList<String> formatStr = new ArrayList<String>();
    private String date;
    /**
     * 是否单日期
     */
    public static final int EDITOR_MODE_SINGLE = 0;
    /**
     * 日期区间
     */
    public static final int EDITOR_MODE_RANGE = 1;
    /**
     * 季度
     */
    public static final int EDITOR_MODE_QUARTER = 2;
    /**
     * 月
     */
    public static final int EDITOR_MODE_MONTH = 3;
    /**
     * 日
     */
    public static final int EDITOR_MODE_DATE = 4;

    /**
     * 日期面板
     */
    public static final int EDITOR_MODE_DATE_BOARD = 5;

    /**
     * One of the EDITOR_MODE_* constants; it is fixed in the constructor and selects the picker,
     * the layout and the JSON shape.
     */
    private int editorMode = -1;

    //记录两个日期
    private String firstDate;
    private String secondDate;
    /**
     * The two dates being edited. The "last" pair is the fallback that getValueJSON copies back
     * when the range is illegal.
     */
    private DateInfo firstDateInfo = new DateInfo();
    private DateInfo secondDateInfo = new DateInfo();
    private DateInfo lastFirstDate = new DateInfo();
    private DateInfo lastSecondDate = new DateInfo();
    //用于确定日期范围选择合法
    private boolean isDateRangeIllegal;

    /**
     * Maps each format token to its kind; tokens not found here are copied literally by
     * generateText.
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();

    /**
     * The DateInfo that picker changes write into. It is null while a picker is being repositioned
     * and after reset outside board mode.
     */
    private DateInfo focusDateInfo;

    private BIDateBoard mDateBoard;

    /**
     * The order of these calls matters: noLimitation must be set before initWidget uses it as the
     * value-label hint, the picker or board from initTimePicker must exist before initLayout adds
     * it, and initListener needs the date blocks that initLayout creates.
     */
    public CoreDateEditor4BI(Context context, int type) {
        super(context);
        editorMode = type;
        noLimitation = context.getString(R.string.fr_no_limitation);
        initMap();
        initWidget(context);
        initTimePicker(context);
        initLayout(context);
        initListener(context);
        addView(root);
    }

    /**
     * Sets up the name/value labels for both dates, the range error hint (hidden until
     * showErrorHint(true)) and the divider line placed above the picker.
     */
    private void initWidget(Context context) {
        int editorHigh = IFHelper.dip2px(getContext(), 40);
        firstEditorNameLabel = generateDateNameLabel(context);
        firstEditorNameLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, editorHigh));
        firstEditorValueLabel = generateDateValueLabel(context);
        firstEditorValueLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, editorHigh));
        secondEditorNameLabel = generateDateNameLabel(context);
        secondEditorNameLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, editorHigh));
        secondEditorValueLabel = generateDateValueLabel(context);
        secondEditorValueLabel.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, editorHigh));

        // Only attached to the layout in range mode; showErrorHint still changes its visibility in
        // the other modes.
        errorHint = new TextView(context);
        errorHint.setGravity(Gravity.CENTER);
        String ensureFirstTimeSmaller = context.getString(R.string.fr_ensure_first_time_smaller);
        errorHint.setText(ensureFirstTimeSmaller);
        errorHint.setTextSize(16);
        errorHint.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
        errorHint.setBackgroundResource(R.drawable.fr_error_hint_bg);
        LinearLayout.LayoutParams errorHintLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 32));
        int errorHintMargin = IFHelper.dip2px(context, 10);
        errorHintLp.setMargins(errorHintMargin, errorHintMargin, errorHintMargin, 0);
        errorHint.setLayoutParams(errorHintLp);
        errorHint.setVisibility(View.GONE);

        line1 = new ImageView(context);
        line1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(
                getContext(), 1)));
        line1.setBackgroundColor(Color.LTGRAY);
    }

    private TextView generateDateNameLabel(Context context) {
        TextView nameLabel = new TextView(context);
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        nameLabel.setTextSize(17);
        nameLabel.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
        nameLabel.setPadding(IFHelper.dip2px(context, 16), 0, 0, 0);
        return nameLabel;
    }

    private TextView generateDateValueLabel(Context context) {
        TextView dataTextView = new TextView(context);
        dataTextView.setGravity(Gravity.CENTER_VERTICAL);
        dataTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        dataTextView.setTextSize(14);
        dataTextView.setPadding(IFHelper.dip2px(context, 20), 0, 0, 0);
        dataTextView.setHint(noLimitation);
        return dataTextView;
    }

    private DatePicker.OnDateChangedListener mOnDateChangedListener;

    /**
     * Board mode uses a BIDateBoard and has no CustomDatePicker, so customDatePicker stays null
     * there. The quarter picker is always built, but setPickerMode shows it only in quarter mode.
     */
    private void initTimePicker(Context context) {
        mOnDateChangedListener = new DatePicker.OnDateChangedListener() {
            // The DatePicker listener is kept in a field because resetDatePicker passes it again
            // to customDatePicker.init.
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                doWhenDataChanged();
            }
        };
        if (editorMode == EDITOR_MODE_DATE_BOARD) {
            mDateBoard = new BIDateBoard(context);
            mDateBoard.setDateListener(mOnDateChangedListener);
        } else {
            customDatePicker = (CustomDatePicker) LayoutInflater.from(context).inflate(R.layout.fr_bi_filter_date_picker_editor, this, false);
        }
        quarterPicker = new QuarterPicker(context);
        quarterPicker.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 214)));
        quarterPicker.setOnDateChangedListener(new QuarterPicker.OnDateChangedListener() {
            @Override
            public void onDateChange(int year, int quarter) {
                doWhenDataChanged();
            }
        });
    }

    /**
     * Copies the current picker state into the focused DateInfo, redraws that date's label, then
     * calls doWhenEdited. The null check lets the click handlers clear focus while repositioning
     * the picker, so any change callback fired then is ignored.
     */
    private void doWhenDataChanged() {
        if (focusDateInfo == null) {
            return;
        }
        // Quarter mode writes only year and quarter, and the other modes write only year, month
        // and day, so the fields each mode leaves untouched keep their earlier values.
        if (editorMode == EDITOR_MODE_QUARTER) {
            focusDateInfo.year = quarterPicker.getYear();
            focusDateInfo.quarter = quarterPicker.getQuarter();
        } else if (editorMode == EDITOR_MODE_DATE_BOARD) {
            focusDateInfo.year = mDateBoard.getYear();
            focusDateInfo.month = mDateBoard.getMonth();
            focusDateInfo.day = mDateBoard.getDay();
        } else {
            focusDateInfo.year = customDatePicker.getYear();
            focusDateInfo.month = customDatePicker.getMonth();
            focusDateInfo.day = customDatePicker.getDayOfMonth();
        }
        // The identity comparison tells refreshText whether the first or the second label should
        // be redrawn.
        refreshText(focusDateInfo == firstDateInfo);
        doWhenEdited();
    }

    private void initListener(Context context) {
        // Focus starts on the first date, which matches the focused background initLayout gives
        // the first block.
        focusDateInfo = firstDateInfo;
        firstDateBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is cleared before the picker is moved to this date, so a change callback
                // from resetDatePicker cannot write the defaulted values (today's date) into the
                // stored date. Focus is restored afterwards.
                focusDateInfo = null;
                resetDatePicker(firstDateInfo);
                bottomLayout.setVisibility(View.VISIBLE);
                focusDateInfo = firstDateInfo;
                firstDateBlock.setBackgroundResource(R.drawable.fr_border_bg_focused);
                if (secondDateBlock != null) {
                    secondDateBlock.setBackgroundResource(R.drawable.fr_border_bg_normal);
                }
            }
        });
        // The second block exists only in range mode, so the second click handler is only wired
        // there.
        if (secondDateBlock != null) {
            secondDateBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusDateInfo = null;
                    resetDatePicker(secondDateInfo);
                    focusDateInfo = secondDateInfo;
                    bottomLayout.setVisibility(View.VISIBLE);
                    firstDateBlock.setBackgroundResource(R.drawable.fr_border_bg_normal);
                    secondDateBlock.setBackgroundResource(R.drawable.fr_border_bg_focused);
                }
            });
        }
    }

    /**
     * Builds root as a vertical stack: the first date block, then in range mode the second block
     * and the error hint, then either the date board or bottomLayout holding the divider and the
     * picker.
     */
    private void initLayout(Context context) {
        bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.addView(line1);
        bottomLayout.setGravity(Gravity.BOTTOM);
        root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);

        firstDateBlock = new LinearLayout(context);
        firstDateBlock.setOrientation(LinearLayout.HORIZONTAL);
        firstDateBlock.setBackgroundResource(R.drawable.fr_border_bg_focused);
        firstDateBlock.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        firstDateBlock.addView(firstEditorNameLabel);
        firstDateBlock.addView(firstEditorValueLabel);
        root.addView(firstDateBlock);

        if (editorMode == EDITOR_MODE_RANGE) {

            secondDateBlock = new LinearLayout(context);
            secondDateBlock.setOrientation(LinearLayout.HORIZONTAL);
            secondDateBlock.setBackgroundResource(R.drawable.fr_border_bg_normal);
            secondDateBlock.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            secondDateBlock.addView(secondEditorNameLabel);
            secondDateBlock.addView(secondEditorValueLabel);
            root.addView(secondDateBlock);
            root.addView(errorHint);

        }

        // In board mode the first date block is hidden and the board takes its place; bottomLayout
        // is never added to root in this mode.
        if (editorMode == EDITOR_MODE_DATE_BOARD) {
            firstDateBlock.setVisibility(GONE);
            mDateBoard.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            root.addView(mDateBoard);
        } else {
            bottomLayout.addView(customDatePicker);
            root.addView(bottomLayout);
        }
    }

    /**
     * Swaps the date picker for the quarter picker in quarter mode, then gives the date picker its
     * show type. It is only reached through setFormat.
     */
    private void setPickerMode() {
        if (editorMode == EDITOR_MODE_QUARTER) {
            bottomLayout.removeView(customDatePicker);
            bottomLayout.addView(quarterPicker);
        }
        setPickerShowType();
    }

    private void setPickerShowType() {
        // Null in board mode, where no CustomDatePicker is built.
        if (customDatePicker != null) {
            customDatePicker.setShowType(getShowType4Date());
        }
    }

    /**
     * 根据格式得到Picker的showtype
     */
    private int getShowType4Date() {
        // Checks which of y, M, Q and d occur anywhere in the format. For example, "yyyy-MM" has y
        // and M but no d and gives NO_DAY, "MM-dd" gives NO_YEAR, and "yyyy-MM-dd" keeps
        // DEFAULT_TYPE.
        int type = CoreDateEditor4BI.DEFAULT_TYPE;
        if (this.format.contains("y")) {
            if (this.format.contains("M")) {
                if (!this.format.contains("d")) {
                    type = CoreDateEditor4BI.NO_DAY;
                }
            } else if (this.format.contains("Q")) {
                type = CoreDateEditor4BI.YEAR_QUARTER;
            } else if (this.format.contains("d")) {
                type = CoreDateEditor4BI.NO_MONTH;
            } else {
                type = CoreDateEditor4BI.YEAR_ONLY;
            }
        } else if (this.format.contains("M")) {
            if (this.format.contains("d")) {
                type = CoreDateEditor4BI.NO_YEAR;
            } else {
                type = CoreDateEditor4BI.MONTH_ONLY;
            }
        } else if (this.format.contains("d")) {
            type = CoreDateEditor4BI.DAY_ONLY;
        }
        return type;
    }

    /**
     * Year, month and day tokens are registered in both their long and short forms. The localized
     * year, month and day unit strings count as delimiters, so formats that contain them render
     * those characters unchanged.
     */
    private void initMap() {
        String year = getContext().getString(R.string.fr_yy);
        String month = getContext().getString(R.string.fr_mm);
        String day = getContext().getString(R.string.fr_dd);
        map.put("yyyy", TYPE_YEAR);
        map.put("yy", TYPE_YEAR);
        map.put("MM", TYPE_MONTH);
        map.put("M", TYPE_MONTH);
        map.put("dd", TYPE_DAY);
        map.put("d", TYPE_DAY);
        map.put(" ", TYPE_DELIMITER);
        map.put("/", TYPE_DELIMITER);
        map.put("-", TYPE_DELIMITER);
        map.put(":", TYPE_DELIMITER);
        map.put(year, TYPE_DELIMITER);
        map.put(month, TYPE_DELIMITER);
        map.put(day, TYPE_DELIMITER);
        map.put(".", TYPE_DELIMITER);
    }

    /**
     * Splits the format into runs of the same character. "yyyy-MM-dd" becomes yyyy, -, MM, -, dd,
     * and the index advances by each run's length. The tokens are appended to formatStr.
     */
    private void convertFormat() {
        if (IFStringUtils.isNotBlank(this.format)) {
            char[] formatChar = this.format.toCharArray();
            int len = this.format.length();

            for (int i = 0; i < len; ) {
                String tmpstr = getStr(formatChar, i);
                formatStr.add(tmpstr);
                i = i + tmpstr.length();
            }
        } else {
            IFLogger.error("empty format");
        }
    }

    /**
     * Returns the run of characters equal to chars[index] starting at that index. For an index out
     * of range or a null array it returns a single space.
     */
    private String getStr(char[] chars, int index) {
        String strStack = " ";
        if (chars != null && index >= 0 && index < chars.length) {
            char ch = chars[index];
            strStack = String.valueOf(ch);
            int i = 1;
            while (i + index < chars.length && IFComparatorUtils.equals(Character.valueOf(chars[i + index]), Character.valueOf(ch))) {
                strStack += ch;
                i++;
            }
        }
        return strStack;
    }


    //开始时间和结束时间的提示文字
    private String generateText(DateInfo dateInfo) {
        // Outside quarter mode, each format token is replaced by the matching date part or copied
        // as is. With "yyyy-MM-dd" and year 2021, month 2, day 5 the result is "2021-03-05". Any
        // unset part is replaced by the no-limitation text, while the separators stay.
        String value = "";
        if (editorMode != EDITOR_MODE_QUARTER) {
            for (int i = 0; i < formatStr.size(); i++) {
                String reg = formatStr.get(i);
                //排除分隔符
                if (!map.containsKey(reg)) {
                    value += reg;
                } else {
                    switch (map.get(reg)) {
                        case TYPE_YEAR:
                            value += getYear(reg, dateInfo);
                            break;
                        case TYPE_MONTH:
                            value += getMonth(reg, dateInfo);
                            break;
                        case TYPE_DELIMITER:
                            value += reg;
                            break;
                        case TYPE_DAY:
                            value += getDay(reg, dateInfo);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // Quarter text is the year with its unit, a dash, then the quarter with its unit. When
            // only one part is set, the other shows the no-limitation text; when both are unset,
            // the whole value collapses to the no-limitation text.
            String year = getContext().getString(R.string.fr_yy);
            String quarter = getContext().getString(R.string.fr_quarter);
            value = dateInfo.year == 0 ? noLimitation : dateInfo.year + year;
            value = value + "-";
            value = value + (dateInfo.quarter == 0 ? noLimitation : dateInfo.quarter + quarter);
            if (dateInfo.year == 0 && dateInfo.quarter == 0) {
                value = noLimitation;
            }
        }
        return value;
    }

    //获得年
    private String getYear(String yearReg, DateInfo dateInfo) {
        // Year 0 means unset. Only a four-letter token prints the full year; any other length
        // drops the first two characters, so 2021 under "yy" becomes "21".
        return dateInfo.year == 0 ? noLimitation : (yearReg.length() == YYYY_LEN ? "" + dateInfo.year : ("" + dateInfo.year).substring(YY_LEN));
    }

    //获得月
    private String getMonth(String monReg, DateInfo dateInfo) {
        // With "MM" the zero-based month is printed one-based and padded. With "M" it is printed
        // one-based without padding.
        return dateInfo.month == -1 ? noLimitation : (monReg.length() == YY_LEN ? convertStr4Month(dateInfo.month) : "" + (dateInfo.month + 1));
    }

    //获得日
    private String getDay(String dayReg, DateInfo dateInfo) {
        // Day 0 means unset. With "dd" a day of 9 becomes "09" and 10 stays "10"; with "d" no
        // padding is added.
        return dateInfo.day == 0 ? noLimitation : (dayReg.length() == YY_LEN ? convertStr4Day(dateInfo.day) : "" + dateInfo.day);
    }


    //更新两个日期的提示文字
    public void refreshText() {
        // Redraws both labels in range mode, but date (and therefore getValue) holds only the
        // start text. Range mode then re-checks the order of the two dates.
        if (editorMode == EDITOR_MODE_RANGE) {
            String startDate = generateText(firstDateInfo);
            String endDate = generateText(secondDateInfo);
            firstEditorValueLabel.setText(startDate);
            secondEditorValueLabel.setText(endDate);
            date = startDate;
            checkAndUpdateInputValue();
        } else {
            date = generateText(firstDateInfo);
            firstEditorValueLabel.setText(date);
        }
    }

    /**
     * Builds both texts but redraws only the label of the date being edited. The range check still
     * runs on both DateInfo values.
     */
    public void refreshText(boolean first) {
        if (editorMode == EDITOR_MODE_RANGE) {
            String startDate = generateText(firstDateInfo);
            String endDate = generateText(secondDateInfo);
            if (first) {
                firstEditorValueLabel.setText(startDate);
            } else {
                secondEditorValueLabel.setText(endDate);
            }
            date = startDate;
            checkAndUpdateInputValue();
        } else {
            date = generateText(firstDateInfo);
            firstEditorValueLabel.setText(date);
        }
    }

    /**
     * An empty label (as after reset) clears the error instead of comparing. Otherwise the start
     * must not be after the end: firstDate and secondDate are updated only when the order holds,
     * and the illegal flag read by getValueJSON is set otherwise.
     */
    private void checkAndUpdateInputValue() {
        if (editorMode == EDITOR_MODE_RANGE) {
            if (firstEditorValueLabel.getText().toString().isEmpty() || secondEditorValueLabel.getText().toString().isEmpty()) {
                showErrorHint(false);
            } else {
                if (compareDate(firstDateInfo, secondDateInfo) <= 0) {
                    firstDate = generateText(firstDateInfo);
                    secondDate = generateText(secondDateInfo);
                    showErrorHint(false);
                } else {
                    showErrorHint(true);
                }
            }
        } else {
            firstDate = generateText(firstDateInfo);
        }
    }

    /**
     * Besides the visual state, this stores the flag that makes getValueJSON fall back to the
     * "last" dates.
     */
    private void showErrorHint(boolean showError) {
        isDateRangeIllegal = showError;
        if (showError) {
            firstEditorValueLabel.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
            secondEditorValueLabel.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
            errorHint.setVisibility(View.VISIBLE);
        } else {
            firstEditorValueLabel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            secondEditorValueLabel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            errorHint.setVisibility(View.GONE);
        }
    }

    /**
     * 比较时间，按年、月、日依次比较；任一年份未设置时视为date1在前
     *
     * @param date1 date1
     * @param date2 date2
     * @return 负数表示date1在date2前面，0表示相等，正数表示date1在date2后面
     */
    private int compareDate(DateInfo date1, DateInfo date2) {
        // Because month is zero-based on both sides, the differences still order correctly. For
        // 2020-05-01 against 2020-03-01 the month difference is 2, which is positive, so the range
        // is flagged as illegal.
        int ret = 0;
        if (date1 == null && date2 == null) {
            ret = 0;
        } else if (date1 == null) {
            ret = -1;
        } else if (date2 == null) {
            ret = 1;
        } else if (date1.year == 0 || date2.year == 0) {
            ret = -1;
        } else {
            if (date1.year != date2.year) {
                ret = date1.year - date2.year;
            } else {
                if (date1.month != date2.month) {
                    ret = date1.month - date2.month;
                } else {
                    ret = date1.day - date2.day;
                }
            }
        }
        return ret;
    }

    /**
     * Takes a zero-based month and prints it one-based: 8 becomes "09" and 9 becomes "10".
     */
    private String convertStr4Month(int n) {
        return n < DEC_MAX ? "0" + (n + 1) : "" + (n + 1);
    }

    /**
     * Takes a day of month: 9 becomes "09" and 10 stays "10".
     */
    private String convertStr4Day(int n) {
        return n <= DEC_MAX ? "0" + n : "" + n;
    }

    /**
     * 设置格式字符串
     *
     * @param formatStr format str
     */
    public void setFormat(String formatStr) {
        // Stores the format, sets the picker mode from it, then appends its tokens to formatStr,
        // which generateText relies on.
        this.format = formatStr;
        setPickerMode();
        convertFormat();
    }

    //0到5000之间的值按年份处理，其余按毫秒时间戳处理
    public void setFirstDateValue(long timeInMs) {
        // For 0 < value < 5000, the year is set to the value plus one, so 2020 gives 2021. Month
        // is set to 0, which this class reads as January and not as unset, while day and quarter
        // stay unset. Zero, negatives and larger values are read as epoch milliseconds.
        if (timeInMs < 5000 && timeInMs > 0) {
            setFirstDateValue((int) timeInMs + 1, 0, 0, 0);
        } else {
            firstDateInfo.setValue(timeInMs);
        }
    }

    /**
     * Stores the parts as given without checks; the caller must use the sentinel values (year 0,
     * month -1, day 0, quarter 0) for anything unset.
     */
    public void setFirstDateValue(int year, int month, int day, int quarter) {
        firstDateInfo.year = year;
        firstDateInfo.month = month;
        firstDateInfo.day = day;
        firstDateInfo.quarter = quarter;
    }

    /**
     * Moves the picker to the focused date; it does nothing when no date has focus.
     */
    public void updateDatePicker() {
        if (focusDateInfo != null) {
            resetDatePicker(focusDateInfo);
        }
    }

    /**
     * day picker 聚焦为没有年、月、日选项的时候默认是当前时间
     *
     * @param dateInfo dataInfo
     */
    private void resetDatePicker(DateInfo dateInfo) {
        // Any unset field is shown as today's value, and an unset quarter as quarter 1. Only the
        // picker changes; the stored DateInfo keeps its sentinels until a change callback writes
        // into it.
        Calendar calendar = Calendar.getInstance();
        int year;
        if (dateInfo.year == 0) {
            year = calendar.get(Calendar.YEAR);
        } else {
            year = dateInfo.year;
        }
        int month;
        if (dateInfo.month == -1) {
            month = calendar.get(Calendar.MONTH);
        } else {
            month = dateInfo.month;
        }
        int day;
        if (dateInfo.day == 0) {
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            day = dateInfo.day;
        }
        int quarter;
        if (dateInfo.quarter == 0) {
            quarter = 1;
        } else {
            quarter = dateInfo.quarter;
        }
        if (editorMode == EDITOR_MODE_QUARTER) {
            quarterPicker.setYear(year);
            quarterPicker.setQuarter(quarter);
        } else if (editorMode == EDITOR_MODE_DATE_BOARD) {
            mDateBoard.setDate(year, month, day);
            // With no month chosen the board shows today's date but clears its selection, so it
            // does not look like a picked date.
            if (dateInfo.month == -1) {
                mDateBoard.unselect();
            }
        } else {
            // init also re-registers the change listener on the date picker.
            customDatePicker.init(year, month, day, mOnDateChangedListener);
        }
    }

    /**
     * Like setFirstDateValue, but for the end of the range.
     */
    public void setSecondDateValue(int year, int month, int day, int quarter) {
        secondDateInfo.year = year;
        secondDateInfo.month = month;
        secondDateInfo.day = day;
        secondDateInfo.quarter = quarter;
    }

    public void setSecondDateValue(long timeInMs) {
        // Same rule as setFirstDateValue(long): a value between 0 and 5000 becomes the year plus
        // one with month 0, and anything else is read as milliseconds.
        if (timeInMs < 5000 && timeInMs > 0) {
            setSecondDateValue((int) timeInMs + 1, 0, 0, 0);
        } else {
            secondDateInfo.setValue(timeInMs);
        }
    }

    /**
     * 设置第一个名称
     *
     * @param name name
     */
    public void setFirstEditorName(String name) {
        if (firstEditorNameLabel != null) {
            firstEditorNameLabel.setText(name);
        }
    }

    /**
     * 设置第二个label
     *
     * @param name name
     */
    public void setSecondEditorLabel(String name) {
        if (secondEditorNameLabel != null) {
            secondEditorNameLabel.setText(name);
        }
    }

    /**
     * Returns the label text, which may be the no-limitation text for unset parts, or "" after
     * reset.
     */
    public String getFirstDateValue() {
        return String.valueOf(this.firstEditorValueLabel.getText());
    }

    public String getSecondDateValue() {
        return String.valueOf(this.secondEditorValueLabel.getText());
    }

    //设置value
    @Override
    public void setValue(String value) {

    }

    //这里的值只需要有年、月、日（季度模式下为年、季度）
    public JSONObject getValueJSON() {
        // Only set fields are written, and month is emitted zero-based. In range mode, an illegal
        // range first overwrites both edited dates with the "last" values, so the call also
        // changes the editor's state. Start and end objects are left out when they are empty.
        JSONObject object = new JSONObject();
        try {

            if (IFComparatorUtils.equals(Integer.valueOf(editorMode), Integer.valueOf(EDITOR_MODE_RANGE))) {
                JSONObject start = new JSONObject();
                JSONObject end = new JSONObject();
                if (isDateRangeIllegal) {
                    firstDateInfo.setValue(lastFirstDate);
                    secondDateInfo.setValue(lastSecondDate);
                }
                if (firstDateInfo.year != 0) {
                    start.put("year", firstDateInfo.year);
                }

                if (firstDateInfo.month != -1) {
                    start.put("month", firstDateInfo.month);
                }

                if (firstDateInfo.day != 0) {
                    start.put("day", firstDateInfo.day);
                }
                if (secondDateInfo.year != 0) {
                    end.put("year", secondDateInfo.year);
                }

                if (secondDateInfo.month != -1) {
                    end.put("month", secondDateInfo.month);
                }

                if (secondDateInfo.day != 0) {
                    end.put("day", secondDateInfo.day);
                }
                if (start.length() > 0) {
                    object.put("start", start);
                }
                if (end.length() > 0) {
                    object.put("end", end);
                }
            } else if (IFComparatorUtils.equals(Integer.valueOf(editorMode), Integer.valueOf(EDITOR_MODE_QUARTER))) {
                if (firstDateInfo.year != 0) {
                    object.put("year", firstDateInfo.year);
                }
                if (firstDateInfo.quarter != 0) {
                    object.put("quarter", firstDateInfo.quarter);
                }

            } else if (IFComparatorUtils.equals(Integer.valueOf(editorMode), Integer.valueOf(EDITOR_MODE_DATE))
                    || IFComparatorUtils.equals(Integer.valueOf(editorMode), Integer.valueOf(EDITOR_MODE_DATE_BOARD))) {

                if (firstDateInfo.year != 0) {
                    object.put("year", firstDateInfo.year);
                }
                if (firstDateInfo.month != -1) {
                    object.put("month", firstDateInfo.month);
                }
                if (firstDateInfo.day != 0) {
                    object.put("day", firstDateInfo.day);
                }

            } else if (IFComparatorUtils.equals(Integer.valueOf(editorMode), Integer.valueOf(EDITOR_MODE_MONTH))) {

                if (firstDateInfo.year != 0) {
                    object.put("year", firstDateInfo.year);
                }
                if (firstDateInfo.month != -1) {
                    object.put("month", firstDateInfo.month);
                }

            } else if (IFComparatorUtils.equals(Integer.valueOf(editorMode), Integer.valueOf(EDITOR_MODE_SINGLE))) {

                if (firstDateInfo.year != 0) {
                    object.put("year", firstDateInfo.year);
                }
            }

        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return object;
    }

    /**
     * Text of the first (or start) date as last built by refreshText; it is null until refreshText
     * runs.
     */
    public String getDate() {
        return date;
    }

    /**
     * Clears both dates, both label texts and the fallback dates, hides the picker area and the
     * error. Board mode keeps focus on the current date and moves the board back to today with no
     * selection; other modes drop focus until a date block is tapped.
     */
    public void reset() {
        firstEditorValueLabel.setText("");
        secondEditorValueLabel.setText("");
        firstDate = "";
        secondDate = "";
        firstDateInfo.reset();
        secondDateInfo.reset();
        if (editorMode == EDITOR_MODE_DATE_BOARD) {
            focusDateInfo.reset();
            updateDatePicker();
        } else {
            focusDateInfo = null;
        }
        lastFirstDate.reset();
        lastSecondDate.reset();
        bottomLayout.setVisibility(GONE);
        showErrorHint(false);
    }

    @Override
    public void setWaterMark(String waterMark) {
        firstEditorValueLabel.setHint(waterMark);
        if (secondEditorValueLabel != null) {
            secondEditorValueLabel.setHint(waterMark);
        }
    }

    @Override
    public String getValue() {
        return getDate();
    }

    /**
     * Fallback dates that getValueJSON copies back into the edited dates while the range is
     * flagged as illegal.
     */
    public void setLastFirstDate(int year, int month, int day, int quarter) {
        lastFirstDate.setValue(year, month, day, quarter);
    }

    public void setLastFirstDate(long timeMills) {
        lastFirstDate.setValue(timeMills);
    }

    public void setLastSecondDate(int year, int month, int day, int quarter) {
        lastSecondDate.setValue(year, month, day, quarter);
    }

    public void setLastSecondDate(long timeMills) {
        lastSecondDate.setValue(timeMills);
    }

    /**
     * Re-applies the picker visibility and focus highlight for the date that currently has focus.
     * When focus is null (after reset outside board mode) it does nothing.
     */
    public void chosenFocusDateBlock() {
        if (focusDateInfo == firstDateInfo) {
            bottomLayout.setVisibility(VISIBLE);
            firstDateBlock.setBackgroundResource(R.drawable.fr_border_bg_focused);
            if (secondDateBlock != null) {
                secondDateBlock.setBackgroundResource(R.drawable.fr_border_bg_normal);
            }
        } else if (focusDateInfo == secondDateInfo) {
            bottomLayout.setVisibility(VISIBLE);
            secondDateBlock.setBackgroundResource(R.drawable.fr_border_bg_focused);
            if (firstDateBlock != null) {
                firstDateBlock.setBackgroundResource(R.drawable.fr_border_bg_normal);
            }
        }
    }

    /**
     * Holds one date with sentinels for unset fields: year 0, quarter 0, month -1 (months are
     * zero-based, so 0 is January) and day 0.
     */
    private class DateInfo {
        public int year;
        public int quarter;
        public int month = -1;
        public int day;

        public void reset() {
            this.year = 0;
            this.quarter = 0;
            this.month = -1;
            this.day = 0;
        }

        public void setValue(DateInfo info) {
            this.year = info.year;
            this.quarter = info.quarter;
            this.month = info.month;
            this.day = info.day;
        }

        public void setValue(int year, int month, int day, int quarter) {
            this.year = year;
            this.quarter = quarter;
            this.month = month;
            this.day = day;
        }

        /**
         * Splits the epoch milliseconds into year, zero-based month and day in the default time
         * zone, then derives the quarter. For example, month 4 (May) gives 4 / 3 + 1 = 2.
         */
        public void setValue(long timeMills) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.getDefault());
            year = Integer.parseInt(formatter.format(timeMills));
            formatter.applyPattern("MM");
            month = Integer.parseInt(formatter.format(timeMills)) - 1;
            formatter.applyPattern("dd");
            day = Integer.parseInt(formatter.format(timeMills));
            quarter = month / 3 + 1;
        }

        @Override
        public String toString() {
            return "DateInfo{" +
                    "year=" + year +
                    ", quarter=" + quarter +
                    ", month=" + month +
                    ", day=" + day +
                    '}';
        }
    }
}
