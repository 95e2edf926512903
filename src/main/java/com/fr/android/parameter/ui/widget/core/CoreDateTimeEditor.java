/*
 * Provides a date/time field for a form: a text row shows the value laid out by a pattern, and
 * tapping it shows a bottom panel with a date picker, a time picker and a switch between them. The
 * constructor builds the views first, because setFormat then changes them. setFormat picks the
 * mode from the pattern's letters and splits the pattern into runs of equal characters. setValue
 * splits epoch milliseconds into the year-to-second fields that the pickers and the text share.
 * Picker listeners write back into those fields, and refreshText rebuilds the text from the runs.
 */
package com.fr.android.parameter.ui.widget.core;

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

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.CustomDatePicker;
import com.fr.android.parameter.utils.CustomTimePicker;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期时间框，格式如yyyy/MM/dd hh:mm（yyyy 表示年 MM 表示月 dd 表示天 HH 表示小时 mm 表示分钟 ss 表示秒）
 */
public class CoreDateTimeEditor extends CoreBaseEditor {
	
    private static final int                 YYYY_LEN       = 4;
	private static final int                 YY_LEN         = 2;
	/**
	 * Runs of equal characters cut from the pattern in order, e.g. "yyyy", "/", "MM"; generateText
	 * walks them to build the displayed text.
	 */
	private ArrayList<String>                formatStr      = new ArrayList<String>();
	private static final int                 TYPE_YEAR      = 0;
	private static final int                 TYPE_MONTH     = 1;
	private static final int                 TYPE_DAY       = 2;
	private static final int                 TYPE_HOUR      = 3;
	private static final int                 TYPE_MINUTE    = 4;
	private static final int                 TYPE_SECOND    = 5;
	private static final int                 TYPE_AMPM      = 6;
	private static final int                 TYPE_DELIMITER = 7;
	private static final int HALF_DAY             = 12;
	private static final int TOTAL_HOURS          = 24;
	
	private String                           hourStr        = "hh";
	/**
	 * Maps a whole run to a TYPE_ code; a run that is not a key is copied into the text unchanged.
	 */
	private Map<String, Integer>             map            = new HashMap<String, Integer>();
	private TextView                         textView;
	private LinearLayout                     root;
	private LinearLayout                     bottomLayout;
	private CustomDatePicker                 customDatePicker;
	private CustomTimePicker                 customTimePicker;
	
	private String                           format;
	private String                           date;
	/**
	 * Starts at 0 from initWidget, which neither applyPickerMode nor setPickerShowType matches by
	 * name, so both pickers stay available.
	 */
	private int                              pickerMode;
	private int                              year;
	private int                              month;
	private int                              day;
	private boolean                          amPm;
	private int                              hour;
	private int                              minute;
	private int                              second;
	
	/**
	 * 日期面板的最小/最大日期
	 */
	private long 										   startDate;
	/**
	 * Both bounds are epoch milliseconds; 0 means no bound, because each use tests for a value
	 * above 0.
	 */
	private long 										   endDate;
	
	private TextView                         switchToDate;               // 用于切换到日期
	private TextView                         switchToTime;               // 用于切换到时间
	private LinearLayout                     switcher;                   // 用于切换
	private ImageView                        separator;                  // 用于切换时中间的分隔符
	private ImageView                        line;
	private ImageView                        line1;
	private ImageView                        line2;
	/**
	 * Holds the last value given to setValue(long), so initMinMaxDateValue can clamp it against
	 * the bounds.
	 */
	private transient long                   currentTime    = 0;         // 暂存上次显示的时间
	
	// pickerMode
	private static final int                 DEFAULT_TYPE   = 100;
	// 只显示日期
	private static final int                 DATE_ONLY      = 1;
	// 只显示时间
	private static final int                 TIME_ONLY      = 2;
	// showType
	private static final int                 YEAR_ONLY      = 5;
	/**
	 * Codes passed to the pickers' setShowType, chosen from which pattern letters are present.
	 */
	private static final int                 DAY_ONLY       = 3;
	private static final int                 MONTH_ONLY     = 4;
	private static final int                 NO_MONTH       = 1;
	private static final int                 NO_YEAR        = 2;
	private static final int                 NO_DAY         = 0;
	private static final int                 HOUR_ONLY      = 11;
	private static final int                 MINUTE_ONLY    = 10;
	private static final int                 SECOND_ONLY    = 9;
	private static final int                 NO_HOUR        = 8;
	private static final int                 NO_MINUTE      = 7;
	private static final int                 NO_SECOND      = 6;
	private static final int                 DEC_MAX        = 10;
	
	/**
	 * DatePicker months are 0-based, hence m + 1; doWhenEdited runs only if year, month or day
	 * really changed, so re-initialising the picker with equal values does not count as an edit.
	 */
	private DatePicker.OnDateChangedListener changedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker dp, int y, int m, int d) {
			int tempYear = year;
			int tempMonth = month;
			int tempDay = day;
			year = y;
			month = m + 1;
			day = d;
			refreshText();
			if (tempYear != year || tempMonth != month || tempDay != day) {
				doWhenEdited();
			}
		}
	};

	public CoreDateTimeEditor(Context context, String format, long value, String minDate, String maxDate) {
		super(context);
		// Order matters: setFormat needs the switcher, pickers and bottomLayout already built,
		// setValue needs the runs from setFormat to render text, and initMinMaxDateValue parses
		// the bounds with the stored format.
		initMap();
		initWidget(context);
		initTimePicker(context);
		initLayout(context);
		initClickListener(context);
		setFormat(format);
		setValue(value);
		initMinMaxDateValue(minDate, maxDate);
	}
	
	@Override
	public void setValue(String value) {
		// Expects epoch milliseconds as decimal text; Long.valueOf throws NumberFormatException on
		// anything else.
		this.setValue(Long.valueOf(value));
	}
	
	public void setFormat(String formatStr) {
		this.format = formatStr;
		// Mode and show types come first; convertFormat then fills formatStr, which refreshText
		// reads.
		setPickerMode();
		convertFormat();
	}
	
	public void setValue(long timeInMs) {
		currentTime = timeInMs;
		// Each field is rendered with its own pattern and parsed back to an int, e.g. "MM" on a
		// March date gives "03", which becomes 3.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
		year = Integer.parseInt(simpleDateFormat.format(timeInMs));
		simpleDateFormat.applyPattern("MM");
		month = Integer.parseInt(simpleDateFormat.format(timeInMs));
		simpleDateFormat.applyPattern("dd");
		day = Integer.parseInt(simpleDateFormat.format(timeInMs));
		// The hour is always read as "HH" (0–23), whatever the format uses. At 14:05 it gives 14.
		// All fields use the default time zone of SimpleDateFormat.
		simpleDateFormat.applyPattern("HH");
		hour = Integer.parseInt(simpleDateFormat.format(timeInMs));
		simpleDateFormat.applyPattern("mm");
		minute = Integer.parseInt(simpleDateFormat.format(timeInMs));
		simpleDateFormat.applyPattern("ss");
		second = Integer.parseInt(simpleDateFormat.format(timeInMs));
		
		// The month is stored 1-based, so it goes back to 0-based for DatePicker.init, which also
		// re-attaches changedListener.
		initCustomDatePicker(year, month, day);
	    
	    customTimePicker.setCurrentHour(hour);
	    customTimePicker.setCurrentMinute(minute);
	    customTimePicker.setCurrentSecond(second);
	    // A fresh listener is set on every setValue; unlike date changes, any time change calls
	    // doWhenEdited, without comparing the old values.
	    customTimePicker.setOnTimeChangedListener(new CustomTimePicker.OnTimeChangedListener() {
	        @Override
	        public void onTimeChanged(CustomTimePicker view, int tempHour, int tempMinute, int tempSecond) {
	            hour = tempHour;
	            minute = tempMinute;
	            second = tempSecond;
	            refreshText();
	            doWhenEdited();
	        }
	    });
	    refreshText();
	}
	
	private void initCustomDatePicker(int year, int month, int day){
        // initMinMaxDateValue replaces the picker, so this method always works on the current one.
        if (customDatePicker != null) {
        	customDatePicker.init(year, month-1, day, changedListener);
        }
    }
	
	private void initWidget(Context context) {
		pickerMode = 0;
		
		textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 39)));
		textView.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		textView.setTextSize(17);
		textView.setHint(IFResourceUtil.getStringById(R.string.fr_select_date_time));
		
		// initClickListener later replaces this listener with one that does the same thing: it
		// reveals the picker panel.
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		});
		
		switchToDate = new TextView(context);
		switchToDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, IFHelper.dip2px(context, 38)));
		switchToDate.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 8), 0);
		switchToDate.setGravity(Gravity.CENTER_VERTICAL);
		switchToDate.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		switchToDate.setTextSize(17);
		switchToDate.setText(IFResourceUtil.getStringById(R.string.fr_date));
		
		switchToTime = new TextView(context);
		switchToTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, IFHelper.dip2px(context, 38)));
		switchToTime.setPadding(IFHelper.dip2px(context, 8), 0, 0, 0);
		switchToTime.setGravity(Gravity.CENTER_VERTICAL);
		switchToTime.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		switchToTime.setTextSize(17);
		switchToTime.setText(IFResourceUtil.getStringById(R.string.fr_time));
		
		separator = new ImageView(context);
		separator.setLayoutParams(new LinearLayout.LayoutParams(2, IFHelper.dip2px(context, 18)));
		separator.setBackgroundColor(Color.LTGRAY);
		
		line = new ImageView(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
		line.setBackgroundColor(Color.LTGRAY);
		
		line1 = new ImageView(context);
		line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
		line1.setBackgroundColor(Color.LTGRAY);
		
		line2 = new ImageView(context);
		line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
		line2.setBackgroundColor(Color.LTGRAY);
	}
	
	private void initTimePicker(Context context) {
		customDatePicker = (CustomDatePicker) LayoutInflater.from(context).inflate(R.layout.fr_custom_date_picker, this, false);
		customDatePicker.setCalendarViewShown(false);
		customTimePicker = new CustomTimePicker(context);
		customTimePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 214)));
	}
	
	private void initClickListener(final Context context) {
		this.textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		});
		
		this.switchToDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// removeView does nothing for a view that is not a child, so removing both pickers
				// first leaves exactly one attached. It also avoids adding a view that still has a
				// parent, which addView rejects with IllegalStateException.
				bottomLayout.removeView(customTimePicker);
				bottomLayout.removeView(customDatePicker);
				bottomLayout.addView(customDatePicker);
				switchToDate.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
				switchToTime.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			}
		});
		
		this.switchToTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the date switch: swap in the time picker and move the blue highlight
				// to the time label.
				bottomLayout.removeView(customDatePicker);
				bottomLayout.removeView(customTimePicker);
				bottomLayout.addView(customTimePicker);
				switchToTime.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
				switchToDate.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			}
		});
	}
	
	private void initLayout(Context context) {
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		this.switcher = new LinearLayout(context);
		this.switcher.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
		this.switcher.setGravity(Gravity.CENTER_VERTICAL);
		this.switcher.setOrientation(LinearLayout.HORIZONTAL);
		this.switcher.addView(this.switchToDate);
		this.switcher.addView(this.separator);
		this.switcher.addView(this.switchToTime);
		
		this.bottomLayout = new LinearLayout(context);
		this.bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.bottomLayout.setOrientation(LinearLayout.VERTICAL);
		// Only the date picker is attached at first; the time picker joins through the switch or
		// through applyPickerMode in TIME_ONLY mode.
		this.bottomLayout.addView(line1);
		this.bottomLayout.addView(this.switcher);
		this.bottomLayout.addView(line2);
		this.bottomLayout.addView(customDatePicker);
		this.bottomLayout.setGravity(Gravity.BOTTOM);
		
		this.root = new LinearLayout(context);
		this.root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.root.setOrientation(LinearLayout.VERTICAL);

		this.root.addView(textView);
		this.root.addView(line);
		this.root.addView(this.bottomLayout);
		
		this.addView(this.root);
	}
	
	/**
	 * 根据format判断显示日期还是时间
	 */
	private void setPickerMode() {
		// Case matters: M is month and m is minute. "HH:mm" has no y, M or d, so it gives
		// TIME_ONLY. "yyyy-MM-dd HH:mm" fits neither branch and keeps pickerMode 0.
		if (!this.format.contains("H") && !this.format.contains("h")
				&& !this.format.contains("m") && !this.format.contains("s")) {
			this.pickerMode = DATE_ONLY;
			applyPickerMode();
		} else if (!this.format.contains("y") && !this.format.contains("M")
				&& !this.format.contains("d")) {
			this.pickerMode = TIME_ONLY;
			applyPickerMode();
		}
		// hourStr starts as "hh" and becomes "HH" only when the pattern holds an upper-case H.
		if (this.format.contains("H")) {
			this.hourStr = "HH";
		}
		// Any 'a' in the pattern turns on 12-hour display, both in the time picker and in
		// getHour/getAmpm.
		if (this.format.contains("a")) {
			this.amPm = true;
		} else {
			this.amPm = false;
		}
		this.customTimePicker.setIs24HourView(!this.amPm);
		setPickerShowType();
	}

	/**
	 * 根据pickerMode和format设置picker的showType
	 */
	private void setPickerShowType() {
		// The default branch covers pickerMode 0, where both pickers are shown and each gets a
		// show type.
		switch (this.pickerMode) {
		case DATE_ONLY:
			this.customDatePicker.setShowType(getShowType4Date());
			break;
		case TIME_ONLY:
			this.customTimePicker.setShowType(getShowType4Time());
			break;
		default:
			this.customTimePicker.setShowType(getShowType4Time());
			this.customDatePicker.setShowType(getShowType4Date());
			break;
		}
	}

	/**
	 * 日期显示的格式
	 */
	private int getShowType4Date() {
		// Decision tree on y/M/d presence: "yyyy/MM" gives NO_DAY, "MM-dd" gives NO_YEAR, "yyyy"
		// gives YEAR_ONLY. All three or none keeps DEFAULT_TYPE.
		int type = DEFAULT_TYPE;
		if (this.format.contains("y")) {
			if (this.format.contains("M")) {
				if (this.format.contains("d")) {
					type = DEFAULT_TYPE;
				} else {
					type = NO_DAY;
				}
			} else {
				if (this.format.contains("d")) {
					type = NO_MONTH;
				} else {
					type = YEAR_ONLY;
				}
			}
		} else {
			if (this.format.contains("M")) {
				if (this.format.contains("d")) {
					type = NO_YEAR;
				} else {
					type = MONTH_ONLY;
				}
			} else {
				if (this.format.contains("d")) {
					type = DAY_ONLY;
				}
			}
		}
		return type;
	}

	/**
	 * 时间显示的格式
	 */
	private int getShowType4Time() {
		// Same tree for H or h, m and s: "HH:mm" gives NO_SECOND, "mm:ss" gives NO_HOUR. All of
		// them or none keeps DEFAULT_TYPE.
		int type = DEFAULT_TYPE;
		if (this.format.contains("H") || this.format.contains("h")) {
			if (this.format.contains("m")) {
				if (this.format.contains("s")) {
					type = DEFAULT_TYPE;
				} else {
					type = NO_SECOND;
				}
			} else {
				if (this.format.contains("s")) {
					type = NO_MINUTE;
				} else {
					type = HOUR_ONLY;
				}
			}
		} else {
			if (this.format.contains("m")) {
				if (this.format.contains("s")) {
					type = NO_HOUR;
				} else {
					type = MINUTE_ONLY;
				}
			} else {
				if (this.format.contains("s")) {
					type = SECOND_ONLY;
				}
			}
		}
		return type;
	}

	/**
	 * map的初始化
	 */
	private void initMap() {
		// The localized year, month and day strings are delimiters, so a run equal to one of them
		// is copied as text.
		String yearTimeStr = IFResourceUtil.getStringById(R.string.fr_year_chinese);
		String monthStr = IFResourceUtil.getStringById(R.string.fr_month);
		String dayStr =  IFResourceUtil.getStringById(R.string.fr_day);
		this.map.put("yyyy", TYPE_YEAR);
		this.map.put("yy", TYPE_YEAR);
		this.map.put("MM", TYPE_MONTH);
		this.map.put("M", TYPE_MONTH);
		this.map.put("dd", TYPE_DAY);
		this.map.put("d", TYPE_DAY);
		this.map.put("HH", TYPE_HOUR);
		this.map.put("H", TYPE_HOUR);
		this.map.put("hh", TYPE_HOUR);
		this.map.put("h", TYPE_HOUR);
		// Only the two-letter runs "mm" and "ss" are keys; a lone "m" or "s", or a run like "yyy",
		// is not a key and is printed literally.
		this.map.put("mm", TYPE_MINUTE);
		this.map.put("ss", TYPE_SECOND);
		this.map.put("a", TYPE_AMPM);
		this.map.put(" ", TYPE_DELIMITER);
		this.map.put("/", TYPE_DELIMITER);
		this.map.put("-", TYPE_DELIMITER);
		this.map.put(":", TYPE_DELIMITER);
		this.map.put(yearTimeStr, TYPE_DELIMITER);
		this.map.put(monthStr, TYPE_DELIMITER);
		this.map.put(dayStr, TYPE_DELIMITER);
		this.map.put(".", TYPE_DELIMITER);
	}

	/**
	 * 按照format的顺序，提取格式以便获取实体值
	 */
	private void convertFormat() {
		if (IFStringUtils.isNotBlank(this.format)) {
			// Example: "yyyy/MM/dd HH:mm" splits into yyyy, /, MM, /, dd, space, HH, :, mm, and i
			// jumps by each run's length. A blank format logs an error and leaves formatStr empty,
			// so the text stays empty.
			char[] ch = this.format.toCharArray();
			int len = this.format.length();
			for(int i = 0; i < len;) {
				String tmpstr = getStr(ch, i);
				this.formatStr.add(tmpstr);
				i += tmpstr.length();
			}
		} else {
			IFLogger.error("empty format");
		}
	}

	/**
	 * The run always holds at least ch[index], so the caller's index moves forward by at least one
	 * and the loop ends.
	 */
	private String getStr(char[] ch, int index) {
		char tmp = ch[index];
		String strStack = String.valueOf(tmp);
		for(int i = 1; (i + index) < ch.length; i++) {
			if (IFComparatorUtils.equals(Character.valueOf(ch[i + index]), Character.valueOf(tmp))) {
				strStack = (strStack + tmp);
			} else {
				break;
			}
		}
		return strStack;
	}

	private String generateText() {
		String value = "";

		for (int i = 0; i < this.formatStr.size(); i++) {
			String reg = this.formatStr.get(i);
			// Runs that are not keys, such as "T" or "MMM", go into the text unchanged.
			if (!this.map.containsKey(reg)) {
				value = value + reg;
			} else {
				switch (this.map.get(reg).intValue()) {
				case TYPE_YEAR:
					value = value + getYear(reg);
					break;
				case TYPE_MONTH:
					value = value + getMonth(reg);
					break;
				case TYPE_DAY:
					value = value + getDay(reg);
					break;
				case TYPE_HOUR:
					value = value + getHour(reg);
					break;
				case TYPE_MINUTE:
					value = value + getMinute();
					break;
				case TYPE_SECOND:
					value = value + getSecond();
					break;
				case TYPE_AMPM:
					value = value + getAmpm();
					break;
				case TYPE_DELIMITER:
					value = value + reg;
					break;
				default:
					break;
				}
			}
		}
		
		return value;
	}

	private String getYear(String yearReg) {
		// Only "yyyy" has length 4; "yy" drops the first two digits, so 2024 gives "24".
		if (yearReg.length() == 4) {
			return "" + this.year;
		}
		return ("" + this.year).substring(2);
	}

	private String getMonth(String monReg) {
		// "MM" pads to two digits, so 3 gives "03"; "M" gives "3".
		return monReg.length() == 2 ? convertStr(this.month) : "" + this.month;
	}

	private String getDay(String dayReg) {
		return dayReg.length() == 2 ? convertStr(this.day) : "" + this.day;
	}

	private String getHour(String hourReg) {
		// With amPm, hour 14 gives "02" for a two-letter run and "2" for a one-letter run. Hour 24
		// gives "00", while 12 and 0 pass through unchanged. Without an 'a' in the pattern, 14
		// stays 14 even for "hh".
		if (hourReg.length() == 2) {
			if (this.amPm) {
				if (this.hour == TOTAL_HOURS) {
					return "00";
				}
				if (this.hour >= HALF_DAY + 1) {
					return convertStr(this.hour - HALF_DAY);
				}
			}
			return convertStr(this.hour);
		}

		if (this.amPm) {
			if (this.hour == TOTAL_HOURS) {
				return "00";
			}
			if (this.hour >= HALF_DAY + 1) {
				return "" + (this.hour - HALF_DAY);
			}
		}
		return "" + this.hour;
	}

	private String getMinute() {
		return convertStr(this.minute);
	}

	private String getSecond() {
		return convertStr(this.second);
	}

	private String getAmpm() {
		String am = IFResourceUtil.getStringById(R.string.fr_am);
		String pm = IFResourceUtil.getStringById(R.string.fr_pm);

		// Hours up to 12, and 24, give the AM text, so 12 shows as AM and 13 as PM.
		return this.hour == TOTAL_HOURS || this.hour < HALF_DAY + 1 ? am : pm;
	}

	/**
	 * pickerMode设置
	 */
	private void applyPickerMode() {
		// pickerMode 0 matches no case, so the switcher and pickers keep the layout built by
		// initLayout.
		switch (this.pickerMode) {
		case TIME_ONLY:
			this.switchToTime.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
			// The time label becomes the only switcher item, so it takes the 15dp left padding
			// that the date label had.
			this.switchToTime.setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
			this.switcher.removeView(this.separator);
			this.switcher.removeView(this.switchToDate);
			this.switchToDate.setClickable(false);
			this.bottomLayout.removeView(this.customDatePicker);
			this.bottomLayout.addView(this.customTimePicker);
			break;
		case DATE_ONLY:
			this.switcher.removeView(this.separator);
			this.switcher.removeView(this.switchToTime);
			this.switchToTime.setClickable(false);
			break;
		}
	}

	/**
	 * 刷新textview
	 */
	private void refreshText() {
		// date caches the last generated text for getDate.
		this.date = generateText();
		this.textView.setText(this.date);
	}

	private String convertStr(int n) {
		// Pads single digits: 7 gives "07", 12 gives "12".
		return n < 10 ? "0" + n : "" + n;
	}
	
	@Override
	public String getValue() {
		// Returns what is shown, so after reset this is empty even though the fields still hold
		// the old value.
		return String.valueOf(textView.getText());
	}

	/**
	 * Rebuilds the text from the fields first, so it works even after reset cleared the view.
	 */
	public String getDate() {
		refreshText();
		return date;
	}
	
	/**
	 * 设置最小值和最大值
	 */
	public void initMinMaxDateValue(String minDate, String maxDate) {
		// Bounds are parsed with the editor's own pattern. If parsing yields null, the earlier
		// bound is kept, which is 0, meaning none, on the first call.
		Date minDateTmp = IFDateUtils.parseDate(minDate, format);
		Date maxDateTmp = IFDateUtils.parseDate(maxDate, format);
		startDate = minDateTmp == null ? startDate : minDateTmp.getTime();
		endDate = maxDateTmp == null ? endDate : maxDateTmp.getTime();
		
		// A new picker is inflated when there is none or when isHasSetMinMax reports true, and the
		// old one is detached from the panel.
		if(customDatePicker == null || customDatePicker.isHasSetMinMax()){
			bottomLayout.removeView(customDatePicker);
			
			customDatePicker = (CustomDatePicker) LayoutInflater.from(getContext()).inflate(R.layout.fr_custom_date_picker, this, false);
			customDatePicker.setCalendarViewShown(false);
			
			// Only DATE_ONLY re-attaches the new picker here; in mode 0 it is attached when the
			// date switch is tapped.
			if(pickerMode == DATE_ONLY){
				bottomLayout.addView(customDatePicker);
			}
		}
		
		// Clamps the shown value into the bounds before they are applied. Example: startDate 1000
		// and currentTime 500 give setValue(1000). setValue also re-inits the new picker and its
		// listener.
		if(currentTime < startDate && startDate > 0){
			setValue(startDate);
		}else if(currentTime > endDate && endDate > 0){
			setValue(endDate);
		}else{
			setValue(currentTime);
		}
		
		try {
			if(startDate > 0){
				customDatePicker.setMinDate(startDate);
			}
			if(endDate > 0){
				// A maximum below the minimum is raised to it: start 2000 and end 1500 make
				// endDate 2000. The clamp above ran with the unraised endDate.
				endDate = Math.max(startDate, endDate);
				customDatePicker.setMaxDate(endDate);
			}
		} catch (Exception e) {
		}
	}

    public void reset() {
    	// Clears only the displayed text; year through second keep their values.
    	textView.setText("");
    }
    
    @Override
    public void setWaterMark(String waterMark) {
        // The watermark is shown as the text view's hint while it has no text.
        this.textView.setHint(waterMark);
    }
}
