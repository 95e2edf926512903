/*
 * Draws chart label text inside a rectangle and measures how much room such text needs.
 * drawStrings turns the text attributes into an IFStyle (font, vertical flag, zero padding,
 * rotation), turns each backslash followed by n into a real line break, and draws each line either
 * in its own horizontal band or character by character down a column.
 * calculateTextDimensionWithNoRotation uses the same line splitting and the same per-character
 * column rule to add up a size. calculateTextDimensionWithRotation widens that size to the upright
 * box around the rotated text.
 */
package com.fr.android.chart.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFStyle;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.utils.IFBaseUtils;

public class IFGlyphUtils {
    /**
     * Characters with codes above this, except the ellipsis, stand upright in vertical text; every
     * other character is turned on its side.
     */
    private static final int CH_NUM = 127;
    private static final char ELLIPSIS = '…';
    private static final double PIE_ANGLE = 180.0;
    
    /**
     * 创建图标的时候, 画字符串. 包括旋转等问题.
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param text   字符数组, 实际是单纯的字符串.
     * @param attr   字符属性
     * @param bounds 圈住字符串的4边形.
     */
    public static void drawStrings(Canvas canvas, Paint paint, String text, IFChartTextAttr attr, IFChartRect bounds) {
        if (bounds == null || IFStringUtils.isEmpty(text)) {
            return;
        }
        IFStyle style = createStyleFromTextAttr(attr);
        drawStringWithStyle(canvas, paint, bounds, text, style);
    }
    
    private static void drawStringWithStyle(Canvas canvas, Paint paint, IFChartRect bounds, String text, IFStyle style) {
        float x = (float) bounds.getX();
        float y = (float) bounds.getY();
        // Everything below draws relative to bounds' top-left corner. The translate back at the
        // end must stay paired with this one, or later drawing on the same canvas is shifted.
        canvas.translate(x, y);
        // Escaped breaks are converted before splitting, so a backslash followed by n in the text
        // starts a new line.
        String[] relines = changeAllReline2Normal(text).split("\n");
        for (int i = 0; i < relines.length; i++) {
            if (style.getVerticalText() == IFStyle.VERTICALTEXT) {
                drawStringWhenVertical(canvas, paint, relines[i], style, bounds);
            } else {
                // Each line takes its own band of the bounds, one below the other.
                int lineHeight = (int) bounds.getHeight() / relines.length;
                canvas.translate(0, lineHeight * i);
                IFBaseUtils.drawStringStyleInRotation(canvas, paint, (int) bounds.getWidth(), lineHeight, relines[i], style);
                canvas.translate(0, -lineHeight * i);
            }
        }
        canvas.translate(-x, -y);
    }
    
    
    /**
     * Writes one string as a column from the current origin, using the style's font or the default
     * from getFont4StringInSystem. y is the running distance down the column: an upright glyph
     * first moves y by its height and puts its baseline there, while a sideways glyph is drawn at
     * y and then moves y by its width. The Paint keeps the size, color and typeface set here,
     * since restore only resets the canvas.
     */
    private static void drawStringWhenVertical(Canvas canvas, Paint paint, String string, IFStyle style, IFChartRect r) {
        IFFont frFont = style.getFont();
        IFFont font = getFont4StringInSystem(frFont, string);
        canvas.save();
        paint.setTextSize(font.getSize());
        paint.setColor(font.getColor());
        paint.setTypeface(font.getFont());
        paint.setAntiAlias(true);
        double y = 0;
        for (int t = 0; t < string.length(); t++) {
            char letter = string.charAt(t);
            String tmp = String.valueOf(string.charAt(t));
            Rect dim = new Rect();
            paint.getTextBounds(tmp, 0, tmp.length(), dim);
            if (letter > CH_NUM && letter != ELLIPSIS) {
                y += dim.height();
                canvas.drawText(tmp, (float) (-dim.width() / 10), (float) y, paint);
            } else {
                // Turning 90 degrees about the origin points the drawing x axis down the screen,
                // so drawing at (y, 0) lands y pixels down the column with the glyph on its side;
                // the turn is undone at once for the next glyph.
                canvas.rotate(90f, 0f, 0f);
                canvas.drawText(tmp, (float) y, 0f, paint);
                canvas.rotate(-90f, 0f, 0f);
                y+=dim.width();
            }
        }
        canvas.restore();
    }
    
    /**
     * 不带翻转的样式
     */
    private static IFStyle createStyleNoRotationFormTextAttr(IFChartTextAttr attr) {
        if (attr == null) {
            attr = new IFChartTextAttr();
        }
        IFStyle style;
        if(attr.getFont() != null) {
            style = IFStyle.getInstance(attr.getFont());
        } else {
            style = IFStyle.getInstance();
        }
        
        return style
                .deriveVerticalText(attr.getAlignText())
                .derivePadding(0,0);
    }
    
    private static IFStyle createStyleFromTextAttr(IFChartTextAttr attr) {
        if (attr == null) {
            attr = new IFChartTextAttr();
        }
        IFStyle style = createStyleNoRotationFormTextAttr(attr);
        return style
                .deriveRotation(attr.getRotation());
    }
    
    /**
     * 带旋转
     *
     * @param string 字符串
     * @param attr   ，如果有旋转，需要获得包含旋转的占位
     * @return 与string对应的TextAttr的字符需要占据的位置
     */
    public static IFChartDimension calculateTextDimensionWithRotation(String string, IFChartTextAttr attr) {
        IFChartDimension textDim = calculateTextDimensionWithNoRotation(string, attr);
        return calDimWithRotation(textDim, attr);
    }
    
    
    /**
     * Returns the upright box around a width by height box turned by the rotation in degrees, e.g.
     * 40 by 10 at 90 degrees gives about 10 by 40, and at 45 degrees about 35.4 by 35.4. A null
     * attr or rotation 0 returns the same dimension object.
     */
    private static IFChartDimension calDimWithRotation(IFChartDimension dimension, IFChartTextAttr attr) {
        if (attr != null && attr.getRotation() != 0) {
            int rotation = attr.getRotation();
            
            
            double angle = rotation * Math.PI / PIE_ANGLE;
            
            double width = Math.abs(Math.cos(angle) * dimension.getWidth()) + Math.abs(Math.sin(angle) * dimension.getHeight());
            double height = Math.abs(Math.cos(angle) * dimension.getHeight()) + Math.abs(Math.sin(angle) * dimension.getWidth());
            
            
            dimension = new IFChartDimension(width, height);
        }
        return dimension;
    }
    
    /**
     * Empty text gives 0 by 0, and a null attr or font is replaced by a default. With alignText 1
     * the text is one column measured per character: an upright glyph adds its height to the total
     * and offers its width to the column width, a sideways glyph swaps the two, e.g. 8 by 10 then
     * 14 by 14 upright give width 14 and height 8 + 14 = 22. Otherwise each line is measured at
     * rotation 0, widths take the maximum and heights add up.
     */
    public static IFChartDimension calculateTextDimensionWithNoRotation(String string, IFChartTextAttr attr) {
        if (IFStringUtils.isEmpty(string)) {
            return new IFChartDimension(0, 0);
        }
        if (attr == null) {
            attr = new IFChartTextAttr();
        }
        IFFont font = attr.getFont();
        if (font == null) {
            font = new IFFont();
        }
        double width = 0;
        double height = 0;
        if (attr.getAlignText() == 1) {
            for (int i = 0; i < string.length(); i++) {
                char letter = string.charAt(i);
                Paint paint = new Paint();
                paint.setTypeface(font.getFont());
                paint.setTextSize(font.getSize());
                String tmp = String.valueOf(letter);
                Rect rect = new Rect();
                paint.getTextBounds(tmp, 0, tmp.length(), rect);
                IFChartDimension dim = new IFChartDimension(rect.width(), rect.height());
                if (letter > CH_NUM && letter != ELLIPSIS) {
                    width = Math.max(width, dim.getWidth());
                    height += dim.getHeight();
                } else {
                    width = Math.max(width, dim.getHeight());
                    height += dim.getWidth();
                }
            }
        } else {
            String[] relines = changeAllReline2Normal(string).split("\n");
            for (int i = 0; i < relines.length; i++) {
                IFChartDimension dim = IFGraphHelper.stringDimensionWithRotation(relines[i], font,0);
                width = Math.max(width, dim.getWidth());
                height += dim.getHeight();
            }
        }
        return new IFChartDimension(width, height);
    }
    
    /**
     * 获取能在系统中显示该文字的字体, 不能显示时返回默认字体
     *
     * @param font   字体
     * @param string 字符串
     * @return 用于显示的字体
     */
    public static IFFont getFont4StringInSystem(IFFont font, String string) {
        IFFont defaultShowFont = new IFFont();
        int clen = string.length();
        for (int ci = 0; ci < clen; ci++) {
            if (!font.canDisplay()) {
                return defaultShowFont;
            }
        }
        return font;
    }
    
    /**
     * 把所有转义的换行符 "\\n" 换为真正的换行符
     *
     * @param string 字符串
     * @return 转换后的字符串
     */
    public static String changeAllReline2Normal(String string) {
        if (!IFStringUtils.isEmpty(string)) {
            StringBuffer normalString = new StringBuffer();
            for (int charIndex = 0; charIndex < string.length(); charIndex++) {
                if (string.charAt(charIndex) == '\\') {
                    if (charIndex + 1 < string.length() && string.charAt(charIndex + 1) == 'n') {
                        charIndex++;
                        normalString.append("\n");
                        continue;
                    }
                }
                normalString.append(string.charAt(charIndex));
            }
            string = normalString.toString();
        }
        return string;
    }
    
}
