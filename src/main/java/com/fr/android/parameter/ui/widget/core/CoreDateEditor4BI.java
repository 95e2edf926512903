/*
 * Builds a date-parameter editor that shows one date field, or two in range mode, above a
 * collapsible wheel-picker panel, and renders the chosen dates as text according to a date
 * pattern. The constructor builds the views, creates both pickers, lays them out, then attaches
 * the click listeners, in that order, because each step uses views made by an earlier one. A
 * pattern given to setFormat is split into runs of identical characters, and generateText maps
 * each run to a year, month, day or literal piece. Picker callbacks and the public setters write
 * into the shared firstDate and secondDate holders and then call refreshText, which rebuilds the
 * text views and the combined date string. The flag chosenFirst decides which holder the day
 * picker writes into and which label the toolbar shows.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.CustomDatePicker;
import com.fr.android.parameter.utils.QuarterPicker;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A picker-driven date editor whose text output depends on a pattern set with setFormat, which
 * must be called before any text is generated.
 */
public class CoreDateEditor4BI extends CoreBaseEditor {

    /**
     * Values below this get a leading zero in convertStr, so two-digit month and day tokens always
     * give two characters.
     */
    private static final int DEC_MAX = 10;

    /**
     * The three modes are fixed at construction: SINGLE shows one field, RANGE adds a second field
     * with a separator, and QUARTER shows one field and swaps in the year/quarter picker once
     * setFormat runs.
     */
    public final static int EDITOR_MODE_SINGLE = 0;

    public final static int EDITOR_MODE_RANGE = 1;

    public final static int EDITOR_MODE_QUARTER = 2;

    private LinearLayout root;//根布局

    private TextView firstDateTextView, secondDateTextView;//两个日期的展示框

    private RelativeLayout toolBar;//工具栏

    private LinearLayout bottomLayout;//日期框的容器

    private CustomDatePicker customDatePicker;//滚轮样式的日期表盘（隐藏日季度）

    private QuarterPicker quarterPicker;//滚轮样式的日期表盘（日季度专用）

    private ImageView line, seperator, line1, line2;//上中下几条分割线

    private TextView toolbarTitle, firstEditorName, secondEditorName;//日期选择器标题，第一个日期选择的lable，第二个日期选择的lable

    /**
     * True while the first field is the active one; the day picker's change listener and the
     * toolbar title both follow it.
     */
    private boolean chosenFirst = true;//当前选中的是第一个编辑框还是第二个编辑框

    /**
     * Stays -1 only until the constructor stores the mode, so every later method sees one of the
     * three mode constants.
     */
    private int editorMode = -1;

    //日期展示框里的字符串
    private String date;

    //第一个和第二个日期
    private DateInfo firstDate = new DateInfo();

    /**
     * Month fields are 1-based, unlike the picker's 0-based month; a zero year, month or day means
     * not yet set, which the click handlers test before loading the picker.
     */
    private DateInfo secondDate = new DateInfo();

    //日期格式
    private String format;

    /**
     * Tokens of the current pattern, for example "yyyy-MM-dd" becomes yyyy, -, MM, -, dd;
     * generateText walks them in order.
     */
    private ArrayList<String> formatStr = new ArrayList<String>();


    //准备几个常量
    private static final int TYPE_YEAR = 0;

    /**
     * TYPE_YEAR, TYPE_MONTH and TYPE_DAY are the map values that select getYear, getMonth or
     * getDay in generateText.
     */
    private static final int TYPE_MONTH = 1;

    private static final int TYPE_DAY = 2;

    /**
     * Tokens mapped to this type are copied into the text unchanged, just as tokens missing from
     * the map are.
     */
    private static final int TYPE_DELIMITER = 7;

    /**
     * The NO_DAY to YEAR_QUARTER codes and DEFAULT_TYPE are what getShowType4Date returns and what
     * is passed to the day picker's setShowType.
     */
    public static final int NO_DAY = 0;

    public static final int NO_MONTH = 1;

    public static final int NO_YEAR = 2;

    public static final int DAY_ONLY = 3;

    public static final int MONTH_ONLY = 4;

    public static final int YEAR_ONLY = 5;

    public static final int YEAR_QUARTER = 6;

    public static final int DEFAULT_TYPE = 100;

    /**
     * Only a year token of exactly this length prints the full year; any other year token prints
     * the year string from index YY_LEN on.
     */
    private static final int YYYY_LEN = 4;


    private static final int YY_LEN = 2;


    /**
     * Maps pattern tokens to a piece type; it is filled once by initMap before any pattern is
     * parsed.
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();

    /**
     * 构造函数
     *
     * @param context
     * @param mode
     */
    public CoreDateEditor4BI(Context context, int mode) {
        // The init calls below must keep this order: initTimePicker reads toolbarTitle and
        // firstEditorName from initWidget, initLayout places the pickers and toolbar, and
        // initListener needs bottomLayout from initLayout.
        super(context);

        this.editorMode = mode;

        initMap();

        initWidget(context);

        initTimePicker(context);

        initLayout(context);

        initListener(context);

        // The whole editor is one child, root, which holds the fields and the picker panel.
        addView(root);
    }

    //初始化控件
    private void initWidget(Context context) {
        // Row height of 40dp in pixels, shared by the date fields and the label views.
        int height = IFHelper.dip2px(getContext(), 40);

        // The 40dp params set here replace the 39dp params that generateDateTextView gave the
        // view.
        firstDateTextView = generateDateTextView(context);
        LinearLayout.LayoutParams firstEditorParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        firstDateTextView.setLayoutParams(firstEditorParam);

        //日期框前面的文字说明
        firstEditorName = new TextView(context);
        LinearLayout.LayoutParams firstEditorNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        firstEditorName.setLayoutParams(firstEditorNameParams);
        secondEditorName = new TextView(context);
        LinearLayout.LayoutParams secondEditorNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        secondEditorName.setLayoutParams(secondEditorNameParams);

        secondDateTextView = generateDateTextView(context);
        ViewGroup.LayoutParams secondEditorParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        secondDateTextView.setLayoutParams(secondEditorParam);

        // The four 1dp grey ImageViews act as horizontal rules: line above the panel, seperator
        // between the two fields, line1 and line2 around the toolbar.
        line = new ImageView(context);
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        line.setLayoutParams(lineParam);
        line.setBackgroundColor(0xFFCCCCCC);

        //中间的分割线
        seperator = new ImageView(context);
        LinearLayout.LayoutParams sepParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        seperator.setLayoutParams(sepParam);
        seperator.setBackgroundColor(0xFFCCCCCC);

        //工具栏上下面的分割线
        line1 = new ImageView(context);
        LinearLayout.LayoutParams lineParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        line1.setLayoutParams(lineParam1);
        line1.setBackgroundColor(0xFFCCCCCC);

        line2 = new ImageView(context);
        LinearLayout.LayoutParams lineParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        line2.setLayoutParams(lineParam2);
        line2.setBackgroundColor(0xFFCCCCCC);

        //工具栏
        toolBar = new RelativeLayout(context);
        ViewGroup.LayoutParams toolBarParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolBar.setLayoutParams(toolBarParam);

        //工具栏标题
        toolbarTitle = new TextView(context);
        // The title's text is replaced with the active field's label by the click handlers and the
        // label setters.
        toolbarTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 40));
        toolbarTitle.setLayoutParams(titleParam);


        toolBar.addView(toolbarTitle);
    }

    /**
     * 生成日期编辑框
     */
    private TextView generateDateTextView(Context context) {
        // Builds one display field; it shows text only and is edited solely through the picker
        // panel.
        TextView dataTextView = new TextView(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 39));
        dataTextView.setLayoutParams(param);
        // 15dp left padding with vertical centering keeps the text away from the label beside it.
        dataTextView.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        dataTextView.setGravity(Gravity.CENTER_VERTICAL);
        dataTextView.setTextColor(Color.BLUE);
        dataTextView.setTextSize(17);
        dataTextView.setHint("请选择日期时间");
        return dataTextView;
    }

    //初始化时间选择器相关参数
    private void initTimePicker(Context context) {
        //一次初始化，就默认选中第一个日期选择框
        chosenFirst = true;
        // The title starts out as the first field's label because the first field is active right
        // after construction.
        toolbarTitle.setText(firstEditorName.getText());

        LinearLayout.LayoutParams pickerParam;

        // Both pickers are 214dp tall, so swapping them in quarter mode keeps the panel height the
        // same.
        customDatePicker = new CustomDatePicker(context);
        pickerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 214));
        customDatePicker.setLayoutParams(pickerParam);
        //不显示日历
        customDatePicker.setCalendarViewShown(false);

        // Built in every mode but placed in the panel only by setPickerMode in quarter mode.
        quarterPicker = new QuarterPicker(context);
        pickerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 214));
        quarterPicker.setLayoutParams(pickerParam);

        //初始化当前的时间
        customDatePicker.init(firstDate.year, firstDate.month - 1, firstDate.day, new DatePicker.OnDateChangedListener() {
            // Writes the picker's new date into whichever holder chosenFirst selects, converting
            // the 0-based month back to 1-based, then refreshes the text and calls doWhenEdited
            // only after the value is stored.
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //获取当前NumberPicker中的时间年，月，日
                DateInfo info;
                if (chosenFirst) {
                    info = firstDate;
                } else {
                    info = secondDate;
                }
                info.year = year;
                info.month = monthOfYear + 1;
                info.day = dayOfMonth;
                refreshText();
                doWhenEdited();
            }
        });

        // The quarter picker always writes into firstDate, because quarter mode shows a single
        // field.
        quarterPicker.setOnDateChangedListener(new QuarterPicker.OnDateChangedListener() {
            @Override
            public void onDateChange(int year, int quarter) {
                firstDate.year = year;
                firstDate.quarter = quarter;
                refreshText();
                doWhenEdited();
            }
        });
    }

    //初始化监听器
    private void initListener(Context context) {
        // Opens the panel for the first field; the picker is reloaded only when the panel was
        // hidden or the second field was active, so tapping the open field again keeps the wheel
        // where it is.
        firstDateTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果此时的日历界面是没有显示的或者当前不是第一个日期选择框，要把日期格式重置
                if (bottomLayout.getVisibility() == View.GONE || !chosenFirst) {
                    // The flag is switched before updateDate so any change callback it triggers
                    // stores into firstDate, not secondDate.
                    chosenFirst = true;
                    // A holder with any zero part counts as unset, and the picker then falls back
                    // to today's date.
                    if (firstDate.year != 0 && firstDate.month != 0 && firstDate.day != 0) {
                        customDatePicker.updateDate(firstDate.year, firstDate.month - 1, firstDate.day);
                    } else {
                        resetDatePickerSetting();
                    }
                }

                chosenFirst = true;
                toolbarTitle.setText(firstEditorName.getText());
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });

        // Mirrors the first field's handler for the second field, which is reachable only in range
        // mode where its block is added.
        secondDateTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果此时的日历界面是没有显示的或者当前不是第二个日期选择框，要把日期格式重置
                if (bottomLayout.getVisibility() == View.GONE || chosenFirst) {
                    chosenFirst = false;
                    if (secondDate.year != 0 && secondDate.month != 0 && secondDate.day != 0) {
                        customDatePicker.updateDate(secondDate.year, secondDate.month - 1, secondDate.day);
                    } else {
                        resetDatePickerSetting();
                    }
                }

                chosenFirst = false;
                toolbarTitle.setText(secondEditorName.getText());
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    //初始化布局
    private void initLayout(Context context) {
        // The panel stacks rule, toolbar, rule and picker; Gravity.BOTTOM pins them to the bottom
        // of the space it fills.
        bottomLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bottomLayout.setLayoutParams(bottomParam);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);

        bottomLayout.addView(line1);
        bottomLayout.addView(toolBar);
        bottomLayout.addView(line2);
        bottomLayout.addView(customDatePicker);
        bottomLayout.setGravity(Gravity.BOTTOM);

        // Root stacks the field rows, the optional second row, a rule, and then the picker panel.
        root = new LinearLayout(context);
        LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParam);
        root.setOrientation(LinearLayout.VERTICAL);

        // Each row pairs a wrap-content label with the date field filling the rest; the label
        // created here replaces the one from initWidget and is the one that setFirstEditorName
        // writes to.
        LinearLayout firstDateBlock = new LinearLayout(context);
        firstDateBlock.setOrientation(LinearLayout.HORIZONTAL);
        firstDateBlock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        firstEditorName = new TextView(context);
        firstEditorName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        firstDateBlock.addView(firstEditorName);
        firstDateBlock.addView(firstDateTextView);

        root.addView(firstDateBlock);

        // Only range mode adds the separator and the second row, so in other modes
        // secondDateTextView stays detached.
        if (editorMode == CoreDateEditor4BI.EDITOR_MODE_RANGE) {
            root.addView(seperator);

            LinearLayout secondDateBlock = new LinearLayout(context);
            secondDateBlock.setOrientation(LinearLayout.HORIZONTAL);
            secondDateBlock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            secondEditorName = new TextView(context);
            secondEditorName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            secondDateBlock.addView(secondEditorName);
            secondDateBlock.addView(secondDateTextView);

            root.addView(secondDateBlock);
        }

        root.addView(line);
        root.addView(bottomLayout);
    }

    /**
     * 重置日期选择控件设定
     */
    private void resetDatePickerSetting() {
        // Reads today's year, month and day from the current time in the default time zone, each
        // with its own pattern, and moves the picker there with a 0-based month.
        long current = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        int year = Integer.parseInt(format.format(current));
        format.applyPattern("MM");
        int month = Integer.parseInt(format.format(current));
        format.applyPattern("dd");
        int day = Integer.parseInt(format.format(current));
        customDatePicker.updateDate(year, month - 1, day);
    }

    /**
     * 设置控件模式
     */
    private void setPickerMode() {
        // initLayout always places the day picker, so quarter mode swaps it out for the quarter
        // picker here.
        if (editorMode == CoreDateEditor4BI.EDITOR_MODE_QUARTER) {// 判断模式
            bottomLayout.removeView(customDatePicker);
            bottomLayout.addView(quarterPicker);
        }

        setPickerShowType();
    }

    //设置类型
    private void setPickerShowType() {
        // The show type is derived from the pattern, so format must be set before this runs.
        if (editorMode == CoreDateEditor4BI.EDITOR_MODE_QUARTER) {
            // 季度
            customDatePicker.setShowType(getShowType4Date());
        }
        customDatePicker.setShowType(getShowType4Date());
    }


    //获取日期显示的内容
    private int getShowType4Date() {
        // Picks the picker fields from the letters y, M, d and Q in the pattern; for example
        // "yyyy-MM" has y and M but no d and gives NO_DAY, "yyyy" gives YEAR_ONLY, and a pattern
        // with none of these letters gives DEFAULT_TYPE.
        int type;
        //yyyy年M月d日 季度 yyyy年M月 yyyy M月 yyyy M月d日 M月 M月d日
        if (format.contains("y")) {
            if (format.contains("M")) {
                if (format.contains("d")) {
                    type = DEFAULT_TYPE;
                } else {
                    type = NO_DAY;
                }
            } else {
                // Q is checked only when y is present and M is absent, so a pattern with y and Q
                // gives YEAR_QUARTER.
                if (format.contains("Q")) {
                    type = YEAR_QUARTER;
                } else {
                    if (format.contains("d")) {
                        type = NO_MONTH;
                    } else {
                        type = YEAR_ONLY;
                    }
                }
            }
        } else {
            if (format.contains("M")) {
                if (format.contains("d")) {
                    type = NO_YEAR;
                } else {
                    type = MONTH_ONLY;
                }
            } else {
                if (format.contains("d")) {
                    type = DAY_ONLY;
                } else {
                    type = DEFAULT_TYPE;
                }
            }
        }
        return type;

    }

    //初始化Map
    private void initMap() {
        // Long and short forms map to the same type; their lengths later choose padding or
        // truncation.
        map.put("yyyy", TYPE_YEAR);
        map.put("yy", TYPE_YEAR);
        map.put("MM", TYPE_MONTH);
        map.put("M", TYPE_MONTH);
        map.put("dd", TYPE_DAY);
        map.put("d", TYPE_DAY);
        // Separators, including the Chinese year, month and day characters, are copied straight
        // into the output.
        map.put(" ", TYPE_DELIMITER);
        map.put("/", TYPE_DELIMITER);
        map.put("-", TYPE_DELIMITER);
        map.put(":", TYPE_DELIMITER);
        map.put("年", TYPE_DELIMITER);
        map.put("月", TYPE_DELIMITER);
        map.put("日", TYPE_DELIMITER);
        map.put(".", TYPE_DELIMITER);
    }

    /**
     * 日期转化为文本的使用过程
     * 转换日期模式，循环取出字符保存到ArrayList中
     */
    private void convertFormat() {
        // A blank pattern only logs an error and leaves the earlier tokens in place.
        if (IFStringUtils.isNotBlank(format)) {

            char[] formatChar = format.toCharArray();

            int len = format.length();

            // index 第一个符号的当前位置
            int index = 0;

            // 取出连续的 字符
            String tmpstr;

            // Each loop step takes the longest run of one repeated character at index and advances
            // by its length, so "yyyy年MM月" yields yyyy, 年, MM, 月.
            formatStr.clear();
            while (index < len) {
                // 获取连续相同的字符
                tmpstr = getStr(formatChar, index);
                // formatStr is cleared before parsing, so a second setFormat replaces the earlier
                // tokens.
                formatStr.add(tmpstr);

                /**
                 * 这里其实是用来遍历的，比如 yy，取出来yy，则在formatChar中的位置会往前移动2个单位
                 */
                index = index + tmpstr.length();
            }


        } else {
            IFLogger.error("empty format");
        }
    }

    // 获取连续出现的字符串str
    private String getStr(char[] list, int index) {
        // Returns a single space when the array is null or the index is out of range; the caller's
        // loop keeps index inside the array.
        if ((list == null) || (index < 0) || (index >= list.length)) {
            return " ";
        } else {
            StringBuilder strStack;
            char ch = list[index];
            strStack = new StringBuilder(String.valueOf(ch));
            // Extends the run while the next character equals the first one; for "MMd" at index 0
            // it stops at d and returns "MM".
            for (int i = 1; index + i < list.length; i++) {
                if (IFComparatorUtils.equals(Character.valueOf(list[index + i]), Character.valueOf(ch))) {
                    strStack.append(ch);
                } else {
                    break;
                }
            }
            return strStack.toString();
        }
    }

    /**
     * 编辑框里的文本生成函数
     * @param dateInfo
     * @return
     */
    private String generateText(DateInfo dateInfo) {
        // Outside quarter mode each token becomes a year, month or day piece or literal text; for
        // example tokens yyyy, -, MM, -, d with month 3 and day 7 give the year followed by
        // "-03-7".
        String value = "";
        /**
         * 按照初始化的format进行处理
         */
        if (editorMode != EDITOR_MODE_QUARTER) {
            for (int i = 0; i < formatStr.size(); i++) {
                String str = formatStr.get(i);
                // Tokens not in the map, such as "Q" or "yyy", are appended literally.
                if (!map.containsKey(str)) {
                    value = value + str;
                }
                else {
                    switch (map.get(str)) {
                        case TYPE_YEAR:
                            value = value + getYear(str, dateInfo);
                            break;
                        case TYPE_MONTH:
                            value = value + getMonth(str, dateInfo);
                            break;
                        case TYPE_DAY:
                            value = value + getDay(str, dateInfo);
                            break;
                        case TYPE_DELIMITER:
                            value = value + str;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        else {
            // Quarter mode ignores the pattern and always gives the year followed by 年, the
            // quarter number and 季度.
            value = dateInfo.year + "年" + dateInfo.quarter + "季度";
        }
        return value;
    }




    /**
     * 将获取到的年变成yyyy或者yy格式
     *
     * @param yearReg
     * @return yyyy 或者 yy
     */
    private String getYear(String yearReg, DateInfo dateInfo) {
        // A "yyyy" token prints the whole year, while "yy" drops the first two digits, so 2015
        // becomes 15.
        return (yearReg.length() == YYYY_LEN ? ("" + dateInfo.year) : ("" + dateInfo.year).substring(YY_LEN));
    }

    private String getMonth(String monReg, DateInfo dateInfo) {
        // A two-letter token ("MM") pads to two digits, so month 3 gives "03", while "M" gives
        // "3".
        return (monReg.length() == YY_LEN ? convertStr(dateInfo.month) : "" + dateInfo.month);
    }

    private String getDay(String dayReg, DateInfo dateInfo) {
        // Same rule as getMonth: "dd" with day 5 gives "05", "d" gives "5".
        return (dayReg.length() == YY_LEN ? convertStr(dateInfo.day) : "" + dateInfo.day);
    }


    /**
     * 刷新日期的文本展示
     */
    private void refreshText() {
        //区间日的模式
        if (editorMode == CoreDateEditor4BI.EDITOR_MODE_RANGE) {
            // In range mode both fields are rebuilt and the combined value joins them with "~",
            // giving "first~second".
            String d1 = generateText(firstDate);
            String d2 = generateText(secondDate);
            firstDateTextView.setText(d1);
            secondDateTextView.setText(d2);
            date = d1 + "~" + d2;

        } else {
            // In the other modes only the first field is shown and the value is that single text.
            date = generateText(firstDate);
            firstDateTextView.setText(date);
        }

    }

    // 将1 变成 01 10变成10
    private String convertStr(int n) {
        // Only numbers below 10 get a leading zero: 7 becomes "07", 12 stays "12".
        if (n < DEC_MAX) {
            return "0" + n;
        } else {
            return "" + n;
        }
    }

    /**
     * 外部设置日期格式的调用接口
     * @param formatStr
     */
    public void setFormat(String formatStr) {
        // Order matters: setPickerMode reads the new pattern to choose the picker fields, then
        // convertFormat tokenizes it; the pattern must be non-null because getShowType4Date calls
        // contains on it.
        this.format = formatStr;
        setPickerMode();

        // 解析模板
        convertFormat();
    }

    /**
     * 设置第一个框的时间，用long来设置
     * @param longTime
     */
    public void setFirstDateValue(long longTime) {
        // The timestamp is split into parts by formatting it in the default time zone with one
        // pattern per part.
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        firstDate.year = Integer.parseInt(format.format(longTime));

        // In quarter mode only the year is taken from the timestamp and pushed to the quarter
        // picker; firstDate.quarter is left as it was.
        if (editorMode != EDITOR_MODE_QUARTER) {
            format.applyPattern("MM");
            firstDate.month = Integer.parseInt(format.format(longTime));
            format.applyPattern("dd");
            firstDate.day = Integer.parseInt(format.format(longTime));
            // The day picker is moved only while the first field is active, so setting the first
            // date never overwrites what the second field is showing.
            if (chosenFirst) {
                customDatePicker.updateDate(firstDate.year, firstDate.month - 1, firstDate.day);
            }
        } else {
            quarterPicker.setYear(firstDate.year);
        }

        refreshText();
    }

    /**
     * month is 1-based here; the day picker receives month - 1. In quarter mode both year and
     * quarter go to the quarter picker.
     */
    public void setFirstDateValue(int year, int month, int day, int quarter) {
        firstDate.year = year;
        firstDate.month = month;
        firstDate.day = day;
        firstDate.quarter = quarter;

        if (editorMode != EDITOR_MODE_QUARTER) {
            if (chosenFirst) {
                customDatePicker.updateDate(firstDate.year, firstDate.month - 1, firstDate.day);
            }
        } else {
            quarterPicker.setYear(firstDate.year);
            quarterPicker.setQuarter(firstDate.quarter);
        }

        refreshText();
    }

    /**
     * Fills secondDate the same way regardless of mode, moving the picker only while the second
     * field is active.
     */
    public void setSecondDateValue(long longTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        secondDate.year = Integer.parseInt(format.format(longTime));
        format.applyPattern("MM");
        secondDate.month = Integer.parseInt(format.format(longTime));
        format.applyPattern("dd");
        secondDate.day = Integer.parseInt(format.format(longTime));

        if (!chosenFirst) {
            customDatePicker.updateDate(secondDate.year, secondDate.month - 1, secondDate.day);
        }

        refreshText();
    }

    /**
     * Sets the first row's label and mirrors it in the toolbar title only while the first field is
     * active.
     */
    public void setFirstEditorName(String editorLabel) {
        if (firstEditorName != null) {
            firstEditorName.setText(editorLabel);
            if (chosenFirst) {
                toolbarTitle.setText(editorLabel);
            }
        }
    }

    /**
     * Sets the second row's label and mirrors it in the toolbar title only while the second field
     * is active.
     */
    public void setSecondEditorLabel(String editorLabel) {
        if (secondEditorName != null) {
            secondEditorName.setText(editorLabel);
            if (!chosenFirst) {
                toolbarTitle.setText(editorLabel);
            }
        }
    }

    /**
     * Left empty, so a value can be loaded only through the date setters.
     */
    @Override
    public void setValue(String value) {

    }

    @Override
    public String getValue() {
        // Returns the regenerated combined text, "first~second" in range mode.
        return getDate();
    }

    @Override
    public void setWaterMark(String watermark) {
        firstDateTextView.setHint(watermark);
        // Sets the same hint on both fields so an empty second field in range mode shows it as
        // well.
        if (secondDateTextView != null) {
            secondDateTextView.setHint(watermark);
        }
    }

    /**
     * Left empty; focus is given by tapping a field, which opens the panel.
     */
    @Override
    public void getFocus() {

    }

    /**
     * Returns the shown text, which is empty after reset even though firstDate keeps its values.
     */
    public String getFirstDateValue() {
        return String.valueOf(firstDateTextView.getText());
    }

    public String getSecondDateValue() {
        return String.valueOf(secondDateTextView.getText());
    }


    public String getDate() {
        // Regenerates from the holders first, so the result follows the current pattern and values
        // even when no picker change has happened since.
        refreshText();
        return date;
    }

    /**
     * Clears only the shown text and hides the panel; firstDate and secondDate keep their values,
     * so a later getDate or getValue rebuilds the text from them.
     */
    public void reset() {
        firstDateTextView.setText("");
        secondDateTextView.setText("");
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 日期类。存放日，月，年，季度
     */
    private class DateInfo {
        /**
         * All four parts start at zero, which the click handlers treat as unset; quarter is used
         * only in quarter mode.
         */
        public int day;
        public int month;
        public int year;
        public int quarter;
    }


}
