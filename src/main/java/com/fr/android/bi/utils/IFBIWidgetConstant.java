/*
 * Widget type codes, held as decimal strings, naming each BI table, chart, control, button and
 * extension widget; the checks in IFBIWidgetDataNeedFetchChecker and IFBIUtils.isMapType compare
 * the same values as ints.
 */
package com.fr.android.bi.utils;

public class IFBIWidgetConstant {

    private IFBIWidgetConstant(){}

    /**
     * In the fetch checker, codes 1 to 3 fetch once any dimension or target is used, while 4 needs
     * only the first dimension group in use.
     */
    public static final String BI_TABLE_GROUP = "1";                     // 组合表
    public static final String BI_TABLE_CROSS = "2";                     // 交叉表
    public static final String BI_TABLE_COMPLEX = "3";                   // 复杂表
    public static final String BI_TABLE_DETAIL = "4";                    // 明细表

    /**
     * Most chart codes from 5 to 22 fetch once any target is used; 9 also needs a used first
     * dimension group, 13 to 18 need it too when the server version code is below 410, and 19 and
     * 20 look at target groups through the view.
     */
    public static final String BI_CHART_VERTICAL_BAR = "5";              // 柱形图
    public static final String BI_CHART_VERTICAL_STACK = "6";            // 堆积柱形图
    public static final String BI_CHART_VERTICAL_STACK_PERCENT = "7";    // 百分比堆积柱形图
    public static final String BI_CHART_VERTICAL_CONTRAST = "8";         // 对比柱形图
    public static final String BI_CHART_FLOW = "9";                      // 流向图
    public static final String BI_CHART_BAR = "10";                      // 条形图
    public static final String BI_CHART_BAR_STACK = "11";                // 堆积条形图
    public static final String BI_CHART_BAR_CONTRAST = "12";             // 对比条形图
    public static final String BI_CHART_BROKEN_LINE = "13";              // 折线图
    public static final String BI_CHART_AREA = "14";                     // 面积图
    public static final String BI_CHART_AREA_STACK = "15";               // 堆积面积图
    public static final String BI_CHART_AREA_STACK_PERCENT = "16";       // 百分比堆积面积图
    public static final String BI_CHART_AREA_CONTRAST = "17";            // 对比面积图
    public static final String BI_CHART_AREA_RANGE = "18";               // 范围面积图
    public static final String BI_CHART_COMPLEX_SERIES = "19";           // 复杂双轴图
    public static final String BI_CHART_COMPLEX_TRI_AXIS = "20";         // 复杂三轴图
    public static final String BI_CHART_PIE = "21";                      // 饼图
    public static final String BI_CHART_CIRCLE = "22";                   // 环图
    /**
     * Together with 65 and 69 below, 23 and 24 are the codes isMapType accepts; 23 is checked like
     * 9, while 24, 65 and 69 get the GIS checker.
     */
    public static final String BI_CHART_MAP = "23";
    public static final String BI_CHART_GIS = "24";                      // GIS地图

    /**
     * 26 and 28 do not fetch while any non-empty group has nothing used; 27 also does not fetch
     * when the first dimension or first target group is empty.
     */
    public static final String BI_CHART_METERS = "25";                   // 仪表盘
    public static final String BI_CHART_BUBBLE = "26";                   // 气泡图
    public static final String BI_CHART_BUBBLE_GROUP = "27";             // 气泡组团
    public static final String BI_CHART_POINTS = "28";                   // 散点

    public static final String BI_CHART_RADAR = "29";                    // 雷达图
    public static final String BI_CHART_RADAR_STACK = "30";              // 堆积雷达图
    public static final String BI_CHART_FUNNEL = "31";                   // 漏斗图
    /**
     * 67 needs both the first and the second target group in use; 68 follows the rule for 27, and
     * 69 calls the same check as 26 but answered by the GIS checker.
     */
    public static final String BI_CHART_HEAT_MAP = "65";                 // 热力地图
    public static final String BI_CHART_DOT = "67";                      // 迁移地图
    public static final String BI_CHART_WORD_CLOUD = "68";               // 词云
    public static final String BI_CHART_LINE_MAP = "69";                 // 线地图

    /**
     * Apart from 39 and 40, which are checked like the target-only charts, no code in this group
     * appears in the checker's switch, so check keeps its default and fetches.
     */
    public static final String BI_WIDGET_TEXT = "32";                    // 文本
    public static final String BI_WIDGET_NUMBER_RANGE = "33";            // 数值区间
    public static final String BI_WIDGET_TREE = "34";                    // 树控件
    public static final String BI_RANGE_SEEK_BAR = "36";                 // 范围滑动条
    public static final String BI_WIDGET_TEXT_LABEL = "37";              // 文本标签
    public static final String BI_WIDGET_TREE_LABEL = "38";              // 树标签
    public static final String BI_WIDGET_RECT_TREE = "39";               // 矩形树图
    public static final String BI_WIDGET_MULTI_LAYER_PIE = "40";         // 多层饼图
    public static final String BI_WIDGET_DATE_RANGE = "48";              // 日期范围
    public static final String BI_WIDGET_YEAR = "49";                    // 年
    public static final String BI_WIDGET_YEAR_QUARTER = "50";            // 年季度
    public static final String BI_WIDGET_YEAR_MONTH = "51";              // 年月
    public static final String BI_WIDGET_DATE = "52";                    // 日期
    public static final String BI_WIDGET_DATE_BOARD = "61";              // 日期面板
    public static final String BI_BUTTON_SUBMIT = "53";                  // 确定
    public static final String BI_BUTTON_RESET = "54";                   // 重置
    public static final String BI_BUTTON_COMMON_SUBMIT = "58";           // 确定按钮
    public static final String BI_WIDGET_TEXT_LIST = "59";               // 列表文本
    public static final String BI_WIDGET_TREE_LIST = "60";               // 列表树

    /**
     * These codes also miss the checker's switch and always fetch.
     */
    public static final String BI_EXTEND_WIDGET_TEXT = "55";             // 扩展文本控件
    public static final String BI_EXTEND_WIDGET_IMAGE = "56";            // 扩展图片控件
    public static final String BI_EXTEND_WIDGET_WEB = "57";              // 网页


}
