/*
 * Static helpers that turn raw table cell strings into display text and shape how cells look.
 * Number formatting scales values by a unit level, picks decimals and grouping, and can add a
 * percent sign. Cell styling compares the scaled value with a mark to choose an icon colour, and
 * with condition ranges to choose a text colour. Width estimates walk the cell tree and measure
 * text with a shared paint; table colours are derived from the widget and theme backgrounds.
 */
package com.fr.android.bi.widget.table.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.utils.BIDateFormatUtils;
import com.fr.android.bi.utils.BIThemeUtils;
import com.fr.android.bi.utils.ColorUtils;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableColor;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFBITableCellUtils {
    /**
     * Shared between all width estimates; its text size is set once in the static block below.
     */
    private static final Paint MEASURE_TEXT_PAINT = new Paint();

    private static final int CELL_INDENT;
    private static final int CELL_PADDING;

    static {
        MEASURE_TEXT_PAINT.setTextSize(IFHelper.sp2px(11));

        // These dimensions are read when the class is first loaded, so resources must be reachable
        // by then.
        CELL_INDENT = IFResourceUtil.getDimen(R.dimen.fr_bi_table_cell_indent);
        CELL_PADDING = IFResourceUtil.getDimen(R.dimen.fr_bi_table_cell_padding);
    }

    public static String formatDate(String text, int dateFormStyle, @Nullable boolean isChinese) {

        text = IFStringUtils.removeNullStr(text);
        if (IFStringUtils.isBlank(text)) {
            text = "";
        } else if (dateFormStyle > 0) {
            text = BIDateFormatUtils.format(text, dateFormStyle, isChinese);
        }
        return text;
    }

    public static String formatNumber(String text, JSONObject settings) {

        text = IFStringUtils.removeNullStr(text);
        if (IFStringUtils.isBlank(text)) {
            text = "";
        } else {
            double value;
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                IFLogger.error(e.getLocalizedMessage());

                // Text that does not parse as a number is returned as it is.
                return text;
            }

            // This default only holds when settings are null; with settings, a missing separator
            // key gives false.
            boolean hasNumSeparator = IFBIVersionHelper.isLowerThan(402) ? false : true;
            int numberLevel = 1;
            int formatDecimal = -1;

            int formatStyle = 0;
            if (settings != null) {
                KeyCompat keyCompat = KeyCompat.get();
                hasNumSeparator = settings.optBoolean(keyCompat.numSeparators);
                numberLevel = settings.optInt(keyCompat.numLevel, 1);
                formatDecimal = settings.optInt(keyCompat.formatDecimal, -1);
                formatStyle = settings.optInt("formatStyle", 0);
            }

            double base = 1.0D;
            // Levels 2 to 4 divide to show the value in larger units; level 5 multiplies by 100
            // for percent. Any other level is treated as 1.
            switch (numberLevel) {
                case 1:
                default:
                    base = 1.0D;
                    break;
                case 2:
                    base = 10000.0D;
                    break;
                case 3:
                    base = 1000000.0D;
                    break;
                case 4:
                    base = 1.0E8D;
                    break;
                case 5:
                    base = 0.01D;
            }

            value = value / base;
            // At level 4 a tiny result is written in plain Java form, e.g. 50 / 1e8 gives "5.0E-7"
            // rather than being rounded to zero.
            if (numberLevel == 4 && Math.abs(value) < 1E-6D) {
                text = String.valueOf(value);
            } else {
                String pattern;
                int i;
                // A decimal count of -1 means automatic, 0 means no decimals, and n means exactly
                // n zeros, e.g. 2 gives "##0.00".
                if (formatDecimal == -1) {
                    pattern = createAutoModePatten(value);
                } else if (formatDecimal == 0) {
                    pattern = "##0";
                } else {
                    pattern = "##0.";
                    for (i = 0; i < formatDecimal; ++i) {
                        pattern = pattern + "0";
                    }
                }

                if (hasNumSeparator) {
                    // A leading comma turns on grouping every three digits, e.g. 1234567 with
                    // "##0" becomes "1,234,567".
                    pattern = "," + pattern;
                }

                // formatStyle 2: percent text
                if (formatStyle == 2) {
                    // The percent formatter multiplies by 100 on its own; a decimal count of -1
                    // gives no fraction digits, since NumberFormat raises negative counts to 0.
                    NumberFormat num = NumberFormat.getPercentInstance();
                    num.setGroupingUsed(false);
                    num.setMaximumFractionDigits(formatDecimal);
                    num.setMinimumFractionDigits(formatDecimal);
                    text = num.format(value);
                } else {
                    DecimalFormat df = new DecimalFormat(pattern);
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    text = df.format(value);
                    // Example: 0.256 at level 5 becomes 25.6, the automatic pattern is "##0.0",
                    // and the text is "25.6%".
                    if (numberLevel == 5 && !Double.isInfinite(value)) {
                        text = text + "%";
                    }
                }
            }
        }

        return text;
    }

    /**
     * Chooses 0, 1 or 2 decimals from the value's own precision. Because new BigDecimal(double)
     * keeps the exact binary expansion, 25.6 first shows a long scale; rounding to 6 places and
     * stripping zeros gives scale 1, so the pattern is "##0.0". A value of 12.0 has scale 0 and
     * gets "##0".
     */
    private static String createAutoModePatten(double value) {
        String pattern;
        try {
            BigDecimal bigDecimal = new BigDecimal(value);
            int scale = bigDecimal.scale();
            if (scale > 2) {
                bigDecimal = bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP);
                scale = bigDecimal.stripTrailingZeros().scale();
            }

            if (scale <= 0) {
                pattern = "##0";
            } else if (scale == 1) {
                pattern = "##0.0";
            } else {
                pattern = "##0.00";
            }
        } catch (Exception e) {
            IFLogger.error(value + "不是有效的数字", e);
            pattern = "##0.##";
        }
        return pattern;
    }

    /**
     * Returns the unit suffix that matches the level used by formatNumber; level 1, unknown
     * levels, null settings or no device context give an empty string.
     */
    public static String getNumberLevelString(JSONObject dimensionJSON) {
        String textUnit = "";
        Context mContext = IFContextHelper.getDeviceContext();
        if (dimensionJSON != null && mContext != null) {
            KeyCompat keyCompat = KeyCompat.get();
            int level = dimensionJSON.optInt(keyCompat.numLevel, 1);
            switch (level) {
                case 2:
                    textUnit = mContext.getString(R.string.fr_bi_ten_thousand);
                    break;
                case 3:
                    textUnit = mContext.getString(R.string.fr_bi_million);
                    break;
                case 4:
                    textUnit = mContext.getString(R.string.fr_bi_hundred_million);
                    break;
                case 5:
                    textUnit = "%";
            }
        }

        return textUnit;
    }

    /**
     * Sets icon and colours on a cell from its column settings; empty settings leave the cell
     * untouched. A blank value is scored as 0 for the ranges, while the icon treats it apart; a
     * value that does not parse leaves the cell unchanged.
     */
    public static void applyCellStyle(IFBITableCell cell, JSONObject settings) {
        if (settings != null && settings.length() != 0) {

            String value = cell.getValue();
            final boolean isBlankValue = IFStringUtils.isBlank(value);
            if (isBlankValue) {
                value = "0";
            }

            double fvalue;
            try {
                fvalue = Double.parseDouble(value);
            } catch (Exception e) {
                IFLogger.error(e.getLocalizedMessage());

                return;
            }

            double base = 1.0D;
            KeyCompat keyCompat = KeyCompat.get();
            int numberLevel = settings.optInt(keyCompat.numLevel, 1);
            int formatStyle = settings.optInt("formatStyle");
            boolean isFormatPercent = formatStyle == 2;
            // Uses the same level scaling as formatNumber, so thresholds entered in display units
            // can be compared with raw values.
            switch (numberLevel) {
                case 1:
                default:
                    base = 1.0D;
                    break;
                case 2:
                    base = 10000.0D;
                    break;
                case 3:
                    base = 1000000.0D;
                    break;
                case 4:
                    base = 1.0E8D;
                    break;
                case 5:
                    base = 0.01D;
            }

            // iconStyle 1 means no icon
            int iconStyle = settings.optInt(keyCompat.iconStyle, 1);
            if (iconStyle != 1) {
                String mark = settings.optString("mark");
                // A mark such as ".5" is prefixed to "0.5" so the number check accepts it; a
                // non-numeric mark sets no icon at all.
                if (mark.startsWith(".")) {
                    mark = "0" + mark;
                }

                if (IFStringUtils.isNumber(mark)) {
                    cell.setIcon(iconStyle);
                    // A blank value always gets the same icon colour as a value below the mark.
                    if (isBlankValue) {
                        cell.setIconColor(Color.parseColor("#e85050"));
                    } else {
                        // The mark is turned into raw units, e.g. mark "3" at level 2 gives 30000,
                        // so 45000 is above it; with percent style, mark "50" becomes 0.5.
                        double markValue = Double.parseDouble(mark) / (isFormatPercent ? 100 : 1);
                        if (fvalue > markValue * base) {
                            cell.setIconColor(Color.parseColor("#58cc7d"));
                        } else if (fvalue == markValue * base) {
                            cell.setIconColor(Color.parseColor("#f9a744"));
                            // Only the equal case also resets the text colour.
                            cell.setColor(IFUIConstants.BI_TABLE_TEXT_COLOR);
                        } else {
                            cell.setIconColor(Color.parseColor("#e85050"));
                        }
                    }
                }
            }

            JSONArray colors = settings.optJSONArray("conditions");
            if (colors != null && colors.length() > 0) {
                // Conditions are tried in order and the first range that matches decides the
                // colour; later matches are ignored.
                for (int i = 0; i < colors.length(); ++i) {
                    JSONObject colo = colors.optJSONObject(i);
                    if (colo != null && colo.length() > 0) {
                        JSONObject range = colo.optJSONObject("range");
                        // The value is turned into display units here, e.g. raw 0.25 at level 1
                        // with percent style becomes 25, which matches a range of 20 to 30.
                        double value_t = fvalue / base * (isFormatPercent ? 100 : 1);
                        if (isInRange(range, value_t)) {
                            cell.setColor(ColorUtils.parse(colo.optString("color"), IFUIConstants.BI_TABLE_TEXT_COLOR));
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds a header such as "Sales(unit)" from the dimension name, the level unit, the user's
     * unit text and a percent sign for percent style, adding the parentheses only if one of these
     * is present. The dimension object must not be null.
     */
    public static String createSummaryCellText(JSONObject dimensionJSON, boolean isCombineWithSummaryString) {
        JSONObject styleJSON = dimensionJSON.optJSONObject("settings");
        String unitString = getNumberLevelString(styleJSON);
        String userString = "";
        String postfixStr = "";

        if (styleJSON != null) {
            userString = styleJSON.optString("unit", "");
            if (styleJSON.optInt("formatStyle") == 2) {
                postfixStr = "%";
            }
        }

        String summary = "";
        if (isCombineWithSummaryString) {
            // When asked, the localized summary label and a colon come before the name.
            summary = summary + IFResourceUtil.getStringById(R.string.fr_bi_table_summary);
            summary = summary + ":";
        }
        summary += dimensionJSON.optString("name");
        if (!TextUtils.isEmpty(unitString) || !TextUtils.isEmpty(userString) || !TextUtils.isEmpty(postfixStr)) {
            summary = summary + "(" + unitString + userString + postfixStr + ")";
        }

        return summary;
    }

    /**
     * A range with both bounds empty matches nothing. A bound that is empty or not a number is
     * skipped, so only the other bound limits the value. closemin and closemax make a bound
     * inclusive, e.g. min "10" with closemin false rejects 10 but accepts 10.5.
     */
    private static boolean isInRange(JSONObject range, double value) {
        boolean res = false;
        if (range != null && range.length() > 0) {
            boolean isCloseMin = range.optBoolean("closemin");
            boolean isCloseMax = range.optBoolean("closemax");
            String min = range.optString("min");
            String max = range.optString("max");
            String tmp = max + min;
            if (IFStringUtils.isEmpty(tmp)) {
                return res;
            }

            if (IFStringUtils.isNotEmpty(min) && IFStringUtils.isNumber(min)) {
                double fmin = Double.parseDouble(min);
                if (value < fmin) {
                    return res;
                }

                if (value == fmin && !isCloseMin) {
                    return res;
                }
            }

            if (IFStringUtils.isNotEmpty(max) && IFStringUtils.isNumber(max)) {
                double fmax = Double.parseDouble(max);
                if (value > fmax) {
                    return res;
                }

                if (value == fmax && !isCloseMax) {
                    return res;
                }
            }

            res = true;
        }

        return res;
    }

    /**
     * Counts the cell plus all its descendants; a null cell counts 0.
     */
    public static int getCount(IFBITableCell cell) {
        return cell == null ? 0 : getCount(cell.getChildren()) + 1;
    }

    /**
     * Sums subtree sizes over a list, skipping null entries; a null or empty list gives 0.
     */
    public static int getCount(List<IFBITableCell> cells) {
        int count = 0;
        if (cells != null && !cells.isEmpty()) {
            for (final IFBITableCell cell : cells) {
                if (cell != null) {
                    count += getCount(cell);
                }
            }
        }

        return count;
    }

    /**
     * 计算列组最多可展开的宽度
     */
    public static int calBestCellWidth(@NonNull List<IFBITableCell> leftCol, int width, int maxWidth) {
        // Walks the tree depth first, growing the width to the widest guessed cell and stopping as
        // soon as maxWidth is reached. The width passed in is a lower bound, so callers can carry
        // a width from earlier columns.
        for (IFBITableCell cell : leftCol) {
            final int cellWidth = guessCellWidth(cell);
            width = Math.max(cellWidth, width);
            if (width > maxWidth) {
                width = maxWidth;
                break;
            }

            width = Math.max(calBestCellWidth(cell.getChildren(), width, maxWidth), width);
            if (width > maxWidth) {
                width = maxWidth;
                break;
            }
        }

        return width;
    }

    /**
     * 计算单元格列组的宽度
     */
    public static void calBestDataCellWidth(@NonNull List<IFBITableCell> leftCol,
                                            List<Integer> widthList, int maxWidth) {
        for (IFBITableCell leftCell : leftCol) {
            List<IFBITableCell> dataCells = leftCell.getDataCells();
            // Updates widthList in place, one entry per data column; columns beyond the shorter of
            // the two lists are left alone, and a column already at maxWidth is not measured
            // again.
            for (int i = 0; i < dataCells.size() && i < widthList.size(); i++) {
                Integer currentWidth = widthList.get(i);
                if (currentWidth < maxWidth) {
                    IFBITableCell dataCell = dataCells.get(i);
                    final int cellWidth = guessCellWidth(dataCell);
                    // The new width is never below the current entry and never raised above
                    // maxWidth.
                    widthList.set(i, Math.max(Math.min(cellWidth, maxWidth), currentWidth));
                }

            }

            // Child rows are visited after their parent so their data cells also widen the shared
            // list.
            calBestDataCellWidth(leftCell.getChildren(), widthList, maxWidth);
        }
    }

    /**
     * Width is one indent per tree level, padding on both sides, and the text measured at 11sp,
     * e.g. a level 2 cell needs 2 indents plus 2 paddings plus its text width.
     */
    public static int guessCellWidth(@NonNull IFBITableCell cell) {
        int width = CELL_INDENT * cell.getLevel() + CELL_PADDING * 2;
        if (!IFStringUtils.isEmpty(cell.getText())) {
            width += (int) MEASURE_TEXT_PAINT.measureText(cell.getText());
        }
        return width;
    }

    public static void applyTableColor(@NonNull IFBITableColor tableColor, @NonNull IFBIBaseWidgetModel widgetModel) {
        int titleBg = tableColor.getTitleBg();

        BgItem widgetBg = BIThemeUtils.getWidgetBg(widgetModel);
        TemplateModel templateModel = widgetModel.getTemplateModel();
        BgItem mainBg = BIThemeUtils.getMainBg(templateModel);
        int themeColor = BIThemeUtils.getThemeColor(templateModel);
        int bg = BIThemeUtils.findBackgroundColor(themeColor, widgetBg, mainBg);
        // A title background of 0 counts as unset; it falls back to the computed widget
        // background, or to the theme colour when that is also 0.
        if (titleBg == 0) {
            titleBg = bg == 0 ? themeColor : bg;
        }

        int titleColor = BIThemeUtils.getDefaultForegroundColor(titleBg);
        tableColor.setTitleColor(titleColor);

        // Cell text contrasts with the body background, while title text contrasts with the title
        // background, which may differ.
        int cellColor = BIThemeUtils.getDefaultForegroundColor(bg);
        tableColor.setDefaultCellColor(cellColor);

        // Grid lines reuse the matching foreground colour with a 0.3 factor, so they follow the
        // text colour on each part.
        tableColor.setLineColor(ColorUtils.getColorWithAlpha(cellColor, 0.3f));
        tableColor.setHeadLineColor(ColorUtils.getColorWithAlpha(titleColor, 0.3f));
    }
}
