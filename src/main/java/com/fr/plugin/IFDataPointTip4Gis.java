/*
 * Builds and draws the popup tip for a tapped map point: an address line, one title and value
 * entry per area item, and a hyperlink button. The constructor copies the point's data and the
 * tooltip style. drawChooseTips then draws in a fixed order: background (tablets only), address,
 * entries, link button. Tokens found in seriesLabel decide which parts appear. drawLineInMap
 * stores linkIconRect, which the link hit tests read, so those tests find nothing until a draw
 * with a link has run. changeDataPoint4Gis swaps the point's content and keeps the bounds and the
 * style.
 */
package com.fr.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.plot.IFMapTitleValue;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.gis.R;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.text.Format;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 地图点击组件弹出提示框
 */

public class IFDataPointTip4Gis {
    private IFChartTextAttr textAttr = new IFChartTextAttr();
    /**
     * Translucent grey with alpha 38 of 255, about 15% opacity, so the map stays visible under
     * each entry box.
     */
    protected static final int BACK_COLOR = Color.argb(38, 180, 180, 180);
    private String address = "";
    private String addressName = "";
    /**
     * Searched with contains() for ADDRESS, ADDRESS_NAME, AREA_TITTLE, VALUE and PERCENT; each
     * token switches one part of the tip on.
     */
    private String seriesLabel = "";// 没有设置或设置为""，不显示
    /**
     * When true, entries are laid out in two columns (left and right halves of dataTipBounds);
     * when false, in one full-width column.
     */
    private boolean isDataTipLableSingle;
    private IFChartRect dataTipBounds;
    private IFChartAttrContents hotTooltipStyle;
    private IFMapAreaValue mapAreaValue;

    /**
     * Both gaps are pixel values converted once here from 6dp and 2dp; labelGap pads entries
     * vertically and textGap insets text horizontally.
     */
    private int labelGap;
    private int textGap;
    private Bitmap linkIcon;// 超链图片
    /**
     * Set only by drawLineInMap when a link exists; stays null until then, so both link hit tests
     * return false.
     */
    private IFChartRect linkIconRect;// 超链图标区域
    private String hyperlink ;// 记录超链接地址

    /**
     * 构造函数，属性赋值
     * 
     * @param dataPoint
     *            地图中被点击的地图区域
     * @param isDataTipLableSingle
     *            标签是否单列
     * @param chooseRect
     *            点击区域
     * @param hotTooltipStyle
     *            图表标签格式
     * @param textAttr
     *            文本格式
     * @param mapAreaValue
     *            标签数据
     */

    public IFDataPointTip4Gis(IFDataPoint4Gis dataPoint, boolean isDataTipLableSingle,
            IFChartRect chooseRect, IFChartAttrContents hotTooltipStyle, IFChartTextAttr textAttr,
            IFMapAreaValue mapAreaValue) {

        address = dataPoint.getCategoryName();
        addressName = dataPoint.getAddressName();
        this.isDataTipLableSingle = isDataTipLableSingle;
        dataTipBounds = chooseRect;
        this.hotTooltipStyle = hotTooltipStyle;
        this.textAttr = textAttr;
        // Taken from this argument, whereas changeDataPoint4Gis later takes it from the point's
        // getAreaValue().
        this.mapAreaValue = mapAreaValue;
        hyperlink =dataPoint.getHyperlink();

        // With no style, seriesLabel stays "", so every isHas check returns false and only the
        // link button can be drawn.
        if (this.hotTooltipStyle != null) {
            this.seriesLabel = hotTooltipStyle.getSeriesLabel();
        }
        labelGap = IFHelper.dip2px4Chart(6);
        textGap = IFHelper.dip2px4Chart(2);
    }

    /**
     * 绘制点击组件提示
     * 
     * @param canvas
     * @param paint
     */

    public void drawChooseTips(Canvas canvas, Paint paint) {
        // A null or zero-sized box skips the whole draw, including the step that refreshes
        // linkIconRect.
        if (dataTipBounds == null || dataTipBounds.getWidth() <= 0
                || dataTipBounds.getHeight() <= 0) {
            return;
        }
        // The style's font must be applied before any text is measured, because every box height
        // and width below depends on it.
        setDataTipAttr(hotTooltipStyle);
        if (IFDeviceUtils.isPad()) {
            drawDataTipBackground(canvas, paint, dataTipBounds);
        }
        drawDataTipCate(canvas, paint, dataTipBounds);
        drawDataTipSeriesValue(canvas, paint, dataTipBounds, hotTooltipStyle);
        drawLineInMap(canvas, paint, dataTipBounds);
    }

    /**
     * 设置字体样式
     * 
     * @param hotTooltipStyle
     * 
     */

    protected void setDataTipAttr(IFChartAttrContents hotTooltipStyle) {
        if (hotTooltipStyle != null && hotTooltipStyle.getTextAttr() != null
                && hotTooltipStyle.getTextAttr().getFont() != null) {
            textAttr.setFont(hotTooltipStyle.getTextAttr().getFont());
        }
    }

    /**
     * 显示标签的时候，显示相应背景
     * 
     * @param canvas
     * @param paint
     * @param rect
     */

    protected void drawDataTipBackground(Canvas canvas, Paint paint, IFChartRect rect) {
        drawDataTipSingleTwoPartBackground(canvas, paint, rect);
    }

    /**
     * 绘制双列背景
     * 
     * @param canvas
     * @param paint
     * @param rect
     */

    protected void drawDataTipSingleTwoPartBackground(Canvas canvas, Paint paint, IFChartRect rect) {
        if (rect == null || rect.getWidth() <= 0 || rect.getHeight() <= 0) {
            return;
        }

        paint.setColor(BACK_COLOR);

        // A null mapAreaValue counts as zero entries, so only the first row, which holds the
        // address, gets a box.
        int count;
        if (mapAreaValue == null) {
            count = 0;
        } else {
            count = mapAreaValue.titleValueSize();
        }

        // 标签的行数，地址信息占第一个位置
        int line = ((int) Math.round((count + 1) / 2.0));
        double backgroundWidth = getTwoPartSingleWidth(rect);
        // Box height is the font size plus labelGap above and below.
        int height = (int) (2 * labelGap + textAttr.getFont().getSize());
        // 标签对每个标签的背景色
        for (int lineIndex = 0; lineIndex < line; lineIndex++) {
            // Row pitch adds one more labelGap between rows; this matches the row spacing used by
            // getMapSeriesBounds and getMapValueBounds when labelGap equals the 6dp line gap.
            int starty = (int) (rect.getY() + lineIndex
                    * (2 * labelGap + textAttr.getFont().getSize() + labelGap));
            IFChartRect leftRect = new IFChartRect(rect.getX(), starty, backgroundWidth, height);
            leftRect.paint(canvas, paint);
            // 最后一行只有左边一项时不绘制右边的框
            if (lineIndex == line - 1 && count % 2 == 0) {
                return;
            }
            // Right-aligned to the far edge, so the two boxes are separated by width - 2 *
            // backgroundWidth, which is 6 px.
            IFChartRect rightRect = new IFChartRect(rect.getX() + rect.getWidth() - backgroundWidth, starty,
                    backgroundWidth, height);
            rightRect.paint(canvas, paint);
        }
    }

    /**
     * 为判断双列宽度,需要提供背景宽度
     * 
     * @param rect
     * @return
     */

    protected double getTwoPartSingleWidth(IFChartRect rect) {
        if (rect == null) {
            return 0;
        }
        // 左右两栏分隔6个像素
        return rect.getWidth() / 2.0 - 3;
    }

    /**
     * 当标签有地址信息和地址名称时 这里绘制这个地址信息
     * 
     * @param canvas
     * @param paint
     * @param dataTipBounds
     */

    protected void drawDataTipCate(
            Canvas canvas,
            Paint paint,
            IFChartRect dataTipBounds) {
        if (textAttr == null || !isHasCategory()) {
            return;
        }
        // textAttr is shared with entry drawing, so its colour is saved and restored around
        // drawing the address in black.
        int oldColor = textAttr.getFontColor();
        textAttr.setFontColor(Color.BLACK);
        IFChartRect categoryBounds = getCategoryBounds(dataTipBounds);
        // 双列标签 取得dataTipBounds的二分之一
        double textX = isDataTipLableSingle ? getTwoPartSingleWidth(dataTipBounds) : dataTipBounds.getWidth();
        adjustTipWithBounds(canvas, paint, getCateTip(), categoryBounds, categoryBounds.getX() + textX);
        textAttr.setFontColor(oldColor);
    }

    /**
     * 是否有地址信息
     * 
     * @return 是否存在
     */

    protected boolean isHasCategory() {
        return IFStringUtils.isEmpty(seriesLabel) ? false
                : (seriesLabel.contains("ADDRESS") || seriesLabel.contains("ADDRESS_NAME"));
    }

    /**
     * 添加区域标题
     * 
     * @return
     */

    protected boolean isHasAreaTitle() {
        return IFStringUtils.isEmpty(seriesLabel) ? false : seriesLabel.contains("AREA_TITTLE");
    }

    /**
     * 是否有值信息
     * 
     * @return
     */

    protected boolean isHasAreaValue() {
        return IFStringUtils.isEmpty(seriesLabel) ? false : seriesLabel.contains("VALUE");
    }

    /**
     * 获取地址及地址名称属性
     * 
     * @return
     */

    protected String getCateTip() {
        String cateTip = "";
        if (!IFStringUtils.isEmpty(seriesLabel)) {
            // The ADDRESS_NAME token is removed first so it does not match ADDRESS as a substring.
            if (seriesLabel.replace("ADDRESS_NAME", "").contains("ADDRESS")) {
                cateTip += address;
            }
            if (seriesLabel.contains("ADDRESS_NAME")) {
                // A space is always prepended, so with only ADDRESS_NAME set the text starts with
                // a space.
                cateTip += " " + addressName;
            }
        }
        return cateTip;
    }

    /**
     * 绘制区域标题，行为value
     * 
     * @param canvas
     * @param paint
     * @param dataTipBounds
     * @param style
     */

    protected void drawDataTipSeriesValue(
            Canvas canvas,
            Paint paint,
            IFChartRect dataTipBounds,
            IFChartAttrContents style) {
        int count = 0;
        if (mapAreaValue == null) {
            count = 0;
        } else {
            count = mapAreaValue.titleValueSize();
        }

        boolean hasTitle = this.isHasAreaTitle();
        boolean hasValue = this.isHasAreaValue();
        // Entry i is placed on a row that depends on the column mode. In two-column mode row 0
        // holds the address and the remaining slots fill right, then left; in one-column mode row
        // 0 is left for the address.
        for (int i = 0; i < count; i++) {
            // 系列名
            IFMapTitleValue titleValue = mapAreaValue.getTitleValue(i);
            IFChartRect seriesBounds = getMapSeriesBounds(dataTipBounds, titleValue.getTitle(), i);
            String sValue = getDataTipValue(style, titleValue);
            // The value box is computed before the title is drawn because its left edge is the
            // limit for truncating the title.
            IFChartRect valueBounds = getMapValueBounds(sValue, dataTipBounds, i);
            if (hasTitle) {
                adjustTipWithBounds(canvas, paint, titleValue.getTitle(), seriesBounds,
                        valueBounds.getX());
            }
            if (textAttr != null) {
                if (hasValue) {

                    textAttr.setFontColor(textAttr.getFontColor());
                    IFGlyphUtils.drawStrings(canvas, paint, sValue, textAttr, valueBounds);
                }
            }
        }
    }

    /**
     * 获取区域标题的绘制区域
     * 
     * @param rect
     * @param title
     * @param valueIndex
     * @return
     */

    private IFChartRect getMapSeriesBounds(IFChartRect rect, String title,
            int valueIndex) {
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(title,
                textAttr);
        // In two-column mode entry i goes on row round(i / 2.0): 0→0, 1→1, 2→1, 3→2. In one-column
        // mode it goes on row i + 1. One extra line gap is added as top padding.
        double yOffset = (getSingleHeight() + getTipLineGap())
                * (isDataTipLableSingle ? (int) Math.round(valueIndex / 2.0) : (valueIndex + 1))
                + getTipLineGap();
        double x;
        if (isDataTipLableSingle) {
            // Even indexes start in the right column at x + width - columnWidth; odd indexes start
            // in the left column, so entry 0 sits beside the address.
            x = valueIndex % 2 == 0 ? rect.getX() + rect.getWidth() - getTwoPartSingleWidth(rect) : rect.getX();
            x += textGap;
        } else {
            x = rect.getX() + textGap;
        }
        return new IFChartRect(x, rect.getY() + yOffset, dim.getWidth(), dim.getHeight());
    }

    /**
     * 获取标签值背景区域
     * 
     * @param sValue
     * @param rect
     * @param valueIndex
     * @return
     */

    private IFChartRect getMapValueBounds(String sValue, IFChartRect rect,
            int valueIndex) {
        IFChartDimension dim = IFGlyphUtils
                .calculateTextDimensionWithNoRotation(sValue, textAttr);
        double height = getSingleHeight() + getTipLineGap();
        double yOffset = height
                * (isDataTipLableSingle ? (int) Math.round(valueIndex / 2.0) : (valueIndex + 1))
                + getTipLineGap();
        double x;
        if (isDataTipLableSingle) {
            // Values are right-aligned. Even indexes end at the tip's right edge and odd indexes
            // end at the left column's right edge, each minus textGap.
            x = rect.getX()
                    + (valueIndex % 2 == 0 ? rect.getWidth() : getTwoPartSingleWidth(rect))
                    - dim.getWidth() - textGap;
        } else {
            x = rect.getX() + rect.getWidth() - dim.getWidth() - textGap;
        }
        return new IFChartRect(x, rect.getY() + yOffset, dim.getWidth(), dim.getHeight());
    }

    /**
     * 标签上下留白
     * 
     * @return IFHelper.dip2px4Chart(6)
     */

    protected double getTipLineGap() {
        return IFHelper.dip2px4Chart(6);
    }

    /**
     * 标签高度
     * 
     * @return textAttr.getFont().getSize() + labelGap * 2
     */

    protected double getSingleHeight() {
        return textAttr.getFont().getSize() + IFHelper.dip2px4Chart(6) * 2;
    }

    /**
     * 获取当前标签区域
     * 
     * @param rect
     * @return
     */

    protected IFChartRect getCategoryBounds(IFChartRect rect) {
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(
                getCateTip(), textAttr);
        // The address sits at the top-left, inset by textGap and labelGap; its width is the full
        // unclipped text width, and adjustTipWithBounds trims it later.
        return new IFChartRect(rect.getX() + textGap, rect.getY() + labelGap, dim.getWidth(),
                dim.getHeight());
    }

    /**
     * Value行显示的内容 以及值格式化
     * 
     * @param hotTooltipStyle
     *            各种属性
     * @param titleValue
     *            需要显示title的内容
     * @return
     */

    protected String getDataTipValue(IFChartAttrContents hotTooltipStyle,
            IFMapTitleValue titleValue) {

                String sValue;
        // With no style the value line is empty. Otherwise VALUE and PERCENT each add text; e.g.
        // both set give "12、35%".
        if (hotTooltipStyle == null) {
            sValue = "";
        } else {
                    String seriesLabel = hotTooltipStyle.getSeriesLabel();
                    Format vFormat = getValueFormatFromHotStyle(hotTooltipStyle);
                    Format pFormat = getPercentFormatFromHotStyle(hotTooltipStyle);
            sValue = "";
        String sPercent = "";
        // 系列值
        if (seriesLabel.contains("VALUE")) {
            if (vFormat != null) {
                sValue += vFormat.format(Double.valueOf(titleValue.getValue()));
            } else {
                sValue += IFStableUtils.convertNumberStringToString(
                        titleValue.getValue(), true);
            }
        }

        // 百分比
        if (seriesLabel.contains("PERCENT")) {
            if (pFormat != null) {
                sPercent += pFormat.format(Double.valueOf(titleValue.getPercentValue()));
            } else {
                sPercent += IFStableUtils.convertNumberStringToString(
                        titleValue.getPercentValue(), true);
            }

            // 是否已经有值显示
                    sValue = sValue
                            + (IFStringUtils.isEmpty(sValue) ? sPercent
                                    : ("\u3001" + sPercent));
        }
            }
        return sValue;
    }

    /**
     * 获取值的样式
     * 
     * @param hotTooltipStyle
     * @return
     */

    protected Format getValueFormatFromHotStyle(IFChartAttrContents hotTooltipStyle) {
        return hotTooltipStyle == null ? null
                : (hotTooltipStyle.getFormat() == null ? null : hotTooltipStyle.getFormat());
    }

    /**
     * 获取百分比的样式
     * 
     * @param hotTooltipStyle
     * @return
     */

    protected Format getPercentFormatFromHotStyle(IFChartAttrContents hotTooltipStyle) {
        // Unlike the value format, this one has no null result: a null style or a null percent
        // format both fall back to the pattern "#.##%".
        return hotTooltipStyle == null ? IFFormatFactory.string2Format("#.##%")
                : (hotTooltipStyle.getPercentFormat() == null ? IFFormatFactory
                        .string2Format("#.##%") : hotTooltipStyle.getPercentFormat());
    }

    /**
     * 标签样式调整
     * 
     * @param canvas
     * @param paint
     * @param seriesCurrentName
     * @param seriesBounds
     * @param leftX
     */

    protected void adjustTipWithBounds(Canvas canvas, Paint paint,
            String seriesCurrentName, IFChartRect seriesBounds, double leftX) {
        // Clears colour and style left from earlier steps, such as the background grey, before
        // text is drawn.
        paint.reset();
        // 超出可用宽度时压缩显示
        if (seriesBounds.getX() + seriesBounds.getWidth() > leftX) {
            double ellWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(
                    "…", textAttr).getWidth();
            double sWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(
                    seriesCurrentName, textAttr).getWidth();
            // If the whole string is no wider than the ellipsis itself, shortening would not save
            // space, so it is drawn unchanged.
            if (sWidth <= ellWidth) {
                IFGlyphUtils.drawStrings(canvas, paint, seriesCurrentName, textAttr,
                        seriesBounds);
                return;
            }
            String series = "";
            // The prefix is grown one character at a time and measured before each append. When
            // prefix plus ellipsis exceeds the room (leftX - x), the last character is dropped
            // unless only one remains. For example, with room for 3 characters plus the ellipsis,
            // "Province" becomes "Pr…".
            for (int i = 0; i < seriesCurrentName.length(); i++) {
                double tmpWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(
                        series.toString(), textAttr).getWidth();
                if (tmpWidth + ellWidth > (leftX - seriesBounds.getX())) {
                    // 只剩一个字符时保留该字符，否则去掉最后一个字符
                    if (series.length() == 1) {
                        series = series.substring(0, 1);
                    } else if (series.length() > 0) {
                        series = series.substring(0, series.length() - 1);
                    }
                    break;
                } else {
                    series += seriesCurrentName.charAt(i);
                }
            }
            // The ellipsis is followed by two spaces, and the box width is reset to the shortened
            // text's width before drawing.
            series += "…" + "  ";
            double endWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(
                    series.toString(), textAttr).getWidth();
            seriesBounds.setRect(seriesBounds.getX(), seriesBounds.getY(), endWidth,
                    seriesBounds.getHeight());
            IFGlyphUtils.drawStrings(canvas, paint, series, textAttr, seriesBounds);
        } else {
            IFGlyphUtils.drawStrings(canvas, paint, seriesCurrentName, textAttr,
                    seriesBounds);
        }

    }

    /**
     * 有超链时绘制超链按钮
     * 
     * @param canvas
     * @param paint
     * @param dataTipBounds
     */

    protected void drawLineInMap(Canvas canvas, Paint paint,
            IFChartRect dataTipBounds) {
        // The button is 100dp wide on tablets and 80dp on phones, and always 18dp tall.
        int linkButtonWidth;// 超链按钮宽度
        if (IFDeviceUtils.isPad()) {
            linkButtonWidth = IFHelper.dip2px4Chart(100);
        } else {
            linkButtonWidth = IFHelper.dip2px4Chart(80);
        }
        // The button's right edge aligns with the left column's right edge in two-column mode, or
        // with the tip's right edge otherwise, then moves left by textGap.
        float lineX = (float) (isDataTipLableSingle ? dataTipBounds.getX()
                + getTwoPartSingleWidth(dataTipBounds)
                : dataTipBounds.getX() + dataTipBounds.getWidth());
        float lineY = (float) dataTipBounds.getY() + labelGap;
        if (hasHyperlink()) {
            lineX = lineX - linkButtonWidth - textGap;
            // Recorded here because the hit-test methods read this rectangle, not the drawn
            // geometry.
            linkIconRect = new IFChartRect(lineX, lineY, linkButtonWidth, IFHelper.dip2px4Chart(18));
            BitmapDrawable bitmapDrawable = (BitmapDrawable) IFResourceUtil
                    .getDrawableById(R.drawable.fr_icon_map_link);
           // The icon is rescaled on every draw to an 8dp square, whatever its original aspect
           // ratio.
           linkIcon = adjustIconSize1(bitmapDrawable.getBitmap());
            this.drawdrillIcon(linkIconRect, linkIcon, IFResourceUtil.getStringById(R.string.super_link),
                    Color.rgb(0, 122, 255), linkButtonWidth, canvas, paint, lineX, lineY);
        }
    }

    /**
     * 动态设置所需显示图标的尺寸
     * 
     * @param icon
     * @return
     */

    private Bitmap adjustIconSize1(Bitmap icon) {
        int width = icon.getWidth();
        int height = icon.getHeight(); 
        int borderSize_width = IFHelper.dip2px4Chart(8);
        int borderSize_height = IFHelper.dip2px4Chart(8);
        int newWidth = borderSize_width;
        int newHeight = borderSize_height;
        // Example: a 32 px icon with 8dp at 16 px gives a scale of 0.5 on that axis.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(icon, 0, 0, width, height, matrix, true);
    }

    /**
     * 
     * 绘制图标设置IFChartRect 小图标 超链/取消钻取 文字
     * 
     * @param word
     *            图标后文字
     */

    private void drawdrillIcon(IFChartRect buttonRect,
            Bitmap bitmap, String word, int textColor, int linkButtonWidth, Canvas canvas,
            Paint paint, float lineX, float lineY) {
        Rect drillUpIconRectRect = buttonRect.getRect();
        // The button width, used to centre the content.
        float buttonWidth = drillUpIconRectRect.width();// 按钮宽度
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(IFHelper.dip2px4Chart(1));
        paint.setTextSize(IFHelper.sp2px(10));
        RectF r1 = new RectF((int) lineX, (int) lineY, (int) (linkButtonWidth + lineX),
                (int) (IFHelper.dip2px4Chart(18) + lineY));
        // 绘制圆角边框
        canvas.drawRoundRect(r1, 2, 2, paint);
        Rect rect1 = new Rect(); // 测量文字
        paint.getTextBounds(word, 0, word.length(), rect1);
        float wordWidth = rect1.width();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Icon, a 4dp gap and the text are treated as one block and centred horizontally in the
        // button.
        float contentWidth = IFHelper.dip2px4Chart(4) + wordWidth + bitmapWidth;
        float bitmapX = buttonWidth / 2 + lineX - contentWidth / 2;// 图标左端x坐标
        float bitmapY = IFHelper.dip2px4Chart(18) / 2 + lineY - bitmapHeight / 2;// 图标顶端Y坐标,centerY表示中线，所以要减去自身高度的一半
        canvas.drawBitmap(bitmap, bitmapX, bitmapY, paint);
        paint.setStyle(Paint.Style.FILL);
        float wordX = buttonWidth / 2 + lineX - contentWidth / 2 + bitmapWidth + IFHelper.dip2px4Chart(4);
        // Baseline equals the button's vertical centre minus (top + bottom) / 2 of the font
        // metrics, which centres the text vertically about that line.
        float wordY = IFHelper.dip2px4Chart(18) / 2 + lineY + paint.getFontMetrics().bottom / 2
                - paint.getFontMetrics().top / 2 - paint.getFontMetrics().bottom;
        canvas.drawText(word, wordX, wordY, paint);
    }
    
    

    /**
     * 是否有超链
     */
    public boolean hasHyperlink(){
        // The link is a JSON array of objects. It counts as a hyperlink only if some entry's
        // "type" is not "widget". An empty array, or one with only widget entries, gives false;
        // malformed JSON is logged and also gives false.
        if(IFStringUtils.isNotEmpty(this.hyperlink)){
            try {
                JSONArray arrays = new JSONArray(this.hyperlink);
                int size = arrays.length();
                for (int i = 0; i < size; i ++) {
                    if (!IFComparatorUtils.equals(arrays.optJSONObject(i).optString("type"), "widget")) {
                        return true;
                    }
                }
            } catch(JSONException e) {
                IFLogger.error("Error in new JSONArray hasHyperlink");
            }
        }
        
        return false;
    }
    
    /**
     *  是否在超链区域上点击
     */
    public boolean isContainsInHyperlink(MotionEvent e){
        // Uses the rectangle from the last draw, so it returns false before any draw that had a
        // link.
        return linkIconRect != null ? linkIconRect.isContains(e.getX(), e.getY()) : false;
    }
    
    
    /**
     * Tests the whole tip area, not just the link button.
     */
    public boolean isContains(float x, float y) {
        return dataTipBounds == null ? false : dataTipBounds.isContains(x, y);
    }

    public boolean isConstainsInLink(float x, float y) {
        return linkIconRect == null ? false : linkIconRect.isContains(x, y);
    }


    public String getHyperlink(){
        return hyperlink;
    }


        /**
         * Replaces only the point's content. Bounds, style and seriesLabel keep their values,
         * linkIconRect is cleared when the new point has no link, and a null point is ignored.
         */
        public void changeDataPoint4Gis(IFDataPoint4Gis dataPoint4Gis) {
                if (dataPoint4Gis != null) {
            address = dataPoint4Gis.getCategoryName();
            addressName = dataPoint4Gis.getAddressName();
                        mapAreaValue = dataPoint4Gis.getAreaValue();
                        hyperlink = dataPoint4Gis.getHyperlink();
                        if (!hasHyperlink()) {
                                linkIconRect = null;
                        }
        }
    }

}
