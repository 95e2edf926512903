/*
 * Derives the table's colours from one theme colour and a style number, and also holds plain text
 * and line colour settings. init() must run before any colour getter: it stores the theme and
 * style and builds the header line, alternating group and per-level content colours. A theme
 * colour of 0 counts as transparent; colours are then not generated, and the group and content
 * getters return transparent without reading the arrays. Style 3 uses a fixed grey header line and
 * a transparent title background, style 2 only a derived header line, and other styles get the
 * full set of generated colours.
 */
package com.fr.android.bi.widget.table.model;

import android.graphics.Color;

import com.fr.android.bi.utils.BIThemeUtils;
import com.fr.android.stable.IFUIConstants;

public class IFBITableColor {

    private static final int COLOR_LEVEL = 5;

    //单元格默认文字颜色
    private int defaultCellColor = IFUIConstants.BI_TABLE_TEXT_COLOR;

    //表头文字颜色
    private int titleColor = BIThemeUtils.DEFAULT_LIGHT_TEXT_COLOR;

    //线条颜色
    private int lineColor = Color.WHITE;

    //表头底线颜色
    private int headLineColor;

    //上色样式：默认，插花，边框
    private int style;

    private boolean isThemeColorTransparent;

    //组的颜色x2
    private int[] groupColors;

    //内容五个层级的颜色
    private int[] contentColors;
    //表头背景图的颜色
    private int themeColor;


    /**
     * Must run before getGroupColor or getContentColor, because those read the arrays that
     * generateColors fills.
     */
    public void init(int themeColor, int style) {
        this.themeColor = themeColor;
        isThemeColorTransparent = themeColor == 0;
        this.style = style;
        if(!isThemeColorTransparent) {
            generateColors();
        }
    }


    public int getDefaultCellColor() {
        return defaultCellColor;
    }

    public void setDefaultCellColor(int defaultCellColor) {
        this.defaultCellColor = defaultCellColor;
    }

    /**
     * contentColors is allocated for every style but filled only in the default branch; the
     * getters never read it for styles 2 and 3.
     */
    private void generateColors() {
        contentColors = new int[COLOR_LEVEL];
        float[] hsl = new float[3];
        switch (style) {
            // Handles every style except 2 and 3, including style 1, the only one getGroupColor
            // reads groupColors for.
            default:
                Color.colorToHSV(themeColor, hsl);
                groupColors = new int[2];
                groupColors[0] = getColorWithAlpha(themeColor, 0.2f);
                groupColors[1] = getColorWithAlpha(themeColor, 0.05f);
                // Moves the theme's HSV saturation down and its value up by a small fixed step,
                // giving a header line close to the theme colour.
                hsl[1] -= 0.019607844f;
                hsl[2] += 0.019607844f;
                headLineColor = Color.HSVToColor(hsl);
                for (int i = 0; i < COLOR_LEVEL; i++) {
                    // Alpha rises by 0.1 per level: levels 0 to 4 get ratios 0.2 to 0.6, so alpha
                    // values run from about 51 to 153 over the theme's RGB.
                    contentColors[i] = getColorWithAlpha(themeColor, (float) (0.2 + 0.1 * i));
                }
                break;
            case 2:
                Color.colorToHSV(themeColor, hsl);
                hsl[1] += 0.039215688f;
                hsl[2] -= 0.019607844f;
                headLineColor = Color.HSVToColor(hsl);
                break;
            case 3:
                headLineColor = Color.parseColor("#bfbfbf");
                break;
        }

    }


    /**
     * Keeps the colour's RGB and replaces its alpha with 255 times the ratio. Example: ratio 0.2
     * gives alpha 51. Ratios above 1 return white and below 0 return transparent.
     */
    private int getColorWithAlpha(int color, float ratio) {
        int newColor = 0;
        if (ratio > 1.0f) {
            return Color.WHITE;
        } else if (ratio < 0.0f) {
            return Color.TRANSPARENT;
        }
        int alpha = (int) (255.0f * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        newColor = Color.argb(alpha, r, g, b);
        return newColor;
    }

    /**
     * 主题色
     *
     * @return 主题色
     */
    public int getThemeColor() {
        return themeColor;
    }

    /**
     * 表头文字颜色
     *
     * @return 表头文字颜色
     */
    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * 表头背景图：纯色
     *
     * @return 表头背景图
     */
    public int getTitleBg() {
        if(style == 3) {
            return Color.TRANSPARENT;
        } else {
            return themeColor;
        }

    }

    /**
     * 隔行变色列表，不同层级颜色
     *
     * @param order 键，对应单元格层级
     * @return 对应层级的颜色
     */
    public int getGroupColor(int order) {
        int color = 0;
        if(isThemeColorTransparent || style != 1) {
            color = Color.TRANSPARENT;
        } else {
            // Alternates the two group colours by level parity: even orders get the stronger 0.2
            // alpha, odd orders the 0.05 alpha.
            color = groupColors[order % 2];
        }
        return color;
    }

    /**
     * 内容表格，根据层级而不同颜色
     * @param order 层级
     * @return 值
     */
    public int getContentColor(int order) {
        int color = 0;
        if(isThemeColorTransparent || style == 2 || style == 3) {
            color = Color.TRANSPARENT;
        } else {
            // Levels deeper than the last are clamped. Example: order 7 uses contentColors[4].
            if (order >= COLOR_LEVEL) {
                order = COLOR_LEVEL - 1;
            }
            color = contentColors[order];
        }
        return color;
    }

    /**
     * 设置竖线颜色
     *
     * @param color 颜色值
     */
    public void setLineColor(int color) {
        this.lineColor = color;
    }


    public int getLineColor() {
        return lineColor;
    }

    /**
     * 表头下的横线颜色
     *
     * @return 横线颜色
     */
    public int getHeadLineColor() {
        return headLineColor;
    }

    public void setHeadLineColor(int headLineColor) {
        this.headLineColor = headLineColor;
    }



    /**
     * 汇总表头文字颜色
     *
     * @return 汇总表头文字颜色
     */
    public int getSummaryColor() {
        // Summary text takes the theme colour only in style 3, where the title background is
        // transparent.
        switch (style) {
            case 3:
                return themeColor;
            default:
                return titleColor;
        }
    }

    /**
     * 汇总表头横线颜色
     *
     * @return 汇总表头横线颜色
     */
    public int getSummaryLineColor() {
        return style == 3 ? lineColor : headLineColor;
    }

    public int getSummaryBackground() {
        switch (style) {
            case 1:
            case 2:
                return themeColor;
            default:
                return Color.TRANSPARENT;
        }
    }

}
