/*
 * Draws a data table under a category or stock chart: a header row of category names, then one row
 * per data series with a label cell on the left and each point's value under its category column.
 * Series are copied from a plot glyph first. getPrefferedSize then measures the label column and
 * the category text wrapping, doLayout lines the columns up with the plot's category axis, and
 * draw renders grid lines, series labels, category names and values. draw reuses seriesRowHeight,
 * endLegendWidth and cateRowCout set during sizing, and beginX, unitLength, crossValue and
 * arrowValue set by doLayout or the setters.
 */
package com.fr.android.chart.datasheet;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.plot.IFCategoryPlotGlyph;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFStockPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Stock;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class IFDataSheetGlyph extends IFRectangleGlyph {

    /**
     * Also the width passed to getCharNumber to decide how many characters of a category name fit
     * on one header line.
     */
    private double unitLength;//一个分类多宽

    /**
     * Copied from the x axis; when drawing, category j goes into column j - crossValue, and only
     * indices below arrowValue are drawn, so together they select the visible window of
     * categories.
     */
    private double crossValue;
    private double arrowValue;

    /**
     * Sample character whose measured width serves as the per-character width in getCharNumber.
     */
    private static final String CHART_TEST = "测";
    /**
     * X coordinate of the left edge of the first category column, in the same space as this
     * glyph's bounds.
     */
    private double beginX;
    private List seriesList = new ArrayList();
    /**
     * Number of text lines (1 to MAX_CATE_LINE) reserved for the category header, set by
     * getPrefferedSize.
     */
    private double cateRowCout;
    /**
     * Used for series labels only when its length equals the series count; otherwise series names
     * are drawn as plain text.
     */
    private IFLegendItem[] items;
    private final static double MAX_CATE_LINE = 4.0;//分类名称最大行数为4
    private final static double MAX_WIDTH = 4.0;
    private final static double PADDING_GAP = 4.0;//单元格内的留白
    private IFFont font = null;
    /**
     * Height of the tallest series label; it also serves as the height of one category header
     * line.
     */
    private double seriesRowHeight;
    /**
     * Widest series label, capped at a quarter of the chart width.
     */
    private double endLegendWidth;
    private Format format = null;

    public IFDataSheetGlyph(JSONObject obj) {
        super(obj);

    }

    public int getSeriesSize() {
        return seriesList == null ? 0 : seriesList.size();
    }

    /**
     * Out-of-range indices yield null rather than an exception.
     */
    private IFDataSeries getSeries(int index) {
        if (index <= -1 || index >= getSeriesSize()) {
            return null;
        }
        return (IFDataSeries) seriesList.get(index);
    }

    public int getCategoryCount() {
        // Counted from the first series only; 0 when there are no series.
        return getSeries(0) != null ? getSeries(0).getDataPointCount() : 0;
    }

    public Iterator selectableChildren() {
        // Always empty, so no part of the data sheet is offered for selection.
        List selectableLst = new ArrayList();
        return selectableLst.iterator();
    }

    public void setFont(IFFont font) {
        this.font = font;
    }

    public IFFont getFont() {
        // A fresh default font is returned on each call when none is set; it is not stored.
        return font == null ? new IFFont() : font;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    public double getBeginX() {
        return beginX;
    }

    public void setBeginX(double beginX) {
        this.beginX = beginX;
    }

    public double getHeight() {
        return seriesRowHeight;
    }

    public void setHeight(double height) {
        this.seriesRowHeight = height;
    }

    public void setCrossValue(double crossValue) {
        this.crossValue = crossValue;
    }

    public void setArrowValue(double arrowValue) {
        this.arrowValue = arrowValue;
    }

    public void setUnitLength(double unitLength) {
        this.unitLength = unitLength;
    }

    /*
    *
    * paint(画笔):用来获取图例项的尺寸
     * 分类排列行数：ceil(字符串长度/[linewidth/单字长度])，最多4行
     *@return IFChartDimension  dataSheet大小，只记录宽度、高度
    * */
    public IFChartDimension getPrefferedSize(Paint paint, IFChartGlyph chartGlyph) {

        // With no series the sheet takes no space, and draw also returns early.
        if (getSeriesSize() < 1) {
            return new IFChartDimension();
        }
        //一，序列名称尺寸
        /*
        * 1.求序列尺寸最大值
        * 2.多序列时，纵向排列，dataSheet高度： 序列名称高度*序列个数
        * 3.序列名称两边留4px
        *
        * */
        initSeriesRowHeightAndEndLegendWidth(paint, chartGlyph);

        //二,
        //分类名称最大宽度，4行高度
        String categoryMax = getMaxCateString();
        // Example: unitLength 50 and a measured character width of 12 give 4 characters per line.
        double charsPerLine = getCharNumber(new IFChartTextAttr(getFont()), (int) unitLength);
        // Zero when the column is narrower than one pixel or one character, so a single header
        // line is reserved.
        if (charsPerLine == 0.0) {
            cateRowCout = 1.0;
        } else {
            // With 4 characters per line, a 10-character widest name needs ceil(2.5) = 3 lines; a
            // 20-character name needs 5, which the next line caps at 4.
            double times = Math.max(Math.ceil(categoryMax.length() / charsPerLine), 1.0);
            cateRowCout = Math.min(MAX_CATE_LINE, times);
        }
        // Width covers only the label column plus 4 px each side; doLayout later widens it.
        // Example: 2 series, row height 20, 3 header lines: 2 * 28 + 3 * 20 + 8 = 124.
        return new IFChartDimension(endLegendWidth + PADDING_GAP * 2, (seriesRowHeight + PADDING_GAP * 2) * seriesList.size() + cateRowCout * seriesRowHeight + PADDING_GAP * 2);

    }

    private String getMaxCateString() {

        // Picks the category with the largest measured width, not the most characters; ties keep
        // the first, and the result is empty when there are no categories.
        int count = ((IFDataSeries) seriesList.get(0)).getDataPointCount();
        IFChartDimension dim;
        IFChartDimension dimMax = new IFChartDimension();
        String categoryMax = "";
        for (int i = 0; i < count; i++) {
            String categoryName = ((IFDataSeries) seriesList.get(0)).getDataPoint(i).getCategoryName();
            dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(categoryName, new IFChartTextAttr(getFont()));
            if (dim.getWidth() > dimMax.getWidth()) {
                dimMax = dim;
                categoryMax = categoryName;
            }
        }
        return categoryMax;
    }

    private void initSeriesRowHeightAndEndLegendWidth(Paint paint, IFChartGlyph chartGlyph) {
        // Starting at Double.MIN_VALUE, the smallest positive double, lets any positive
        // measurement replace it.
        seriesRowHeight = Double.MIN_VALUE;
        double width = Double.MIN_VALUE;
        IFChartDimension dim;
        // 图例最大长度限制为图表宽度的四分之一
        double limit = chartGlyph.getBounds().getWidth() / 4;
        for (int i = 0; i < getSeriesSize(); i++) {
            if (items != null && getSeriesSize() == items.length) {
                dim = items[i].preferredSize(paint, getFont());
            } else {
                dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(getSeries(i).getSeriesName(), new IFChartTextAttr(getFont()));
            }
            if (dim.getWidth() > width) {
                // The cap is applied when storing. Example with limit 100: widths 80 then 150 give
                // 100; a later 120 exceeds 100 but still stores 100.
                width = Math.min(dim.getWidth(), limit);
            }
            if (dim.getHeight() > seriesRowHeight) {
                seriesRowHeight = dim.getHeight();
            }
        }
        endLegendWidth = width;
    }

    /**
     * 获取最大宽度中可以容纳的字符数量
     *
     * @param textAttr 文字属性
     * @param maxWidth 最大宽度
     * @return 可容纳的字符数，maxWidth不大于0时为0
     */
    private int getCharNumber(IFChartTextAttr textAttr, int maxWidth) {
        if (maxWidth <= 0) {
            return 0;
        }
        double width = IFGlyphUtils.calculateTextDimensionWithNoRotation(CHART_TEST, textAttr).getWidth();
        // Integer truncation: maxWidth 50 over a width of 12 gives 4.
        return (int) (maxWidth / (width));

    }

    private void setDataWithLegendItems(IFPlotGlyph plotGlyph, IFLegendItem[] legendItem) {
        initSeriesList(plotGlyph);
        if (legendItem != null) {
            // Copies the array, but the legend items themselves are shared with the caller.
            items = new IFLegendItem[legendItem.length];
            for (int i = 0; i < legendItem.length; i++) {
                items[i] = legendItem[i];
            }
        }
    }

    public void setDataWithoutLegendItems(IFPlotGlyph plotGlyph) {
        initSeriesList(plotGlyph);
    }

    /**
     *  将绘图区的所有序列加入序列列表
     * @param plotGlyph 绘图区
     */
    private void initSeriesList(IFPlotGlyph plotGlyph) {
        if (plotGlyph != null) {
            int len = plotGlyph.getSeriesSize();
            for (int i = 0; i < len; i++) {
                seriesList.add(plotGlyph.getSeries(i));
            }
        }
    }

    /**
     *  doLayout：根据绘图区的属性，重新设置bounds
     * @param plotGlyph 绘图区
     */
    public void doLayout(IFPlotGlyph plotGlyph) {
        IFChartRect bounds = this.getBounds();
        if (plotGlyph instanceof IFCategoryPlotGlyph) {
            IFAxisGlyph xAxisGlyph = ((IFCategoryPlotGlyph) plotGlyph).getxAxisGlyph();
            IFAxisGlyph yAxisGlyph = ((IFCategoryPlotGlyph) plotGlyph).getyAxisGlyph();
            IFPosition position = xAxisGlyph.getPosition();
            // When the x axis sits left or right, categories run along the y axis, so column start
            // and width come from the y axis instead.
            if (position != IFPosition.TOP && position != IFPosition.BOTTOM) {//x轴不在上方或下方
                // Axis bounds are relative to the plot, so the plot's x offset is added.
                beginX = yAxisGlyph.getBounds().getX() + plotGlyph.getBounds().getX();
                // Example: axis length 400 with 8 categories gives columns 50 wide.
                unitLength = yAxisGlyph.getAxisLength() / plotGlyph.getCategoryCount();
                // Keeps the left edge and extends the width so the right edge equals beginX plus
                // the axis length; the space left of beginX holds series labels.
                bounds.setRect(bounds.getX(), bounds.getY(), beginX + yAxisGlyph.getAxisLength() - this.getBounds().getX(), bounds.getHeight());
            } else {//x轴在上方或下方
                beginX = xAxisGlyph.getBounds().getX() + plotGlyph.getBounds().getX();
                unitLength = xAxisGlyph.getBounds().getWidth() / plotGlyph.getCategoryCount();
                bounds.setRect(bounds.getX(), bounds.getY(), beginX + xAxisGlyph.getAxisLength() - this.getBounds().getX(), bounds.getHeight());
            }

            this.crossValue = xAxisGlyph.getCrossValue();
            this.arrowValue = xAxisGlyph.getArrowValue();
        } else if (plotGlyph instanceof IFStockPlotGlyph) {
            IFAxisGlyph xAxisGlyph = ((IFStockPlotGlyph) plotGlyph).getxAxisGlyph();
            beginX = xAxisGlyph.getBounds().getX() + plotGlyph.getBounds().getX();
            // Stock plots take the column width directly from the axis unit length.
            unitLength = xAxisGlyph.getUnitLen();
            bounds.setRect(bounds.getX(), bounds.getY(), beginX + xAxisGlyph.getAxisLength() - this.getBounds().getX(), bounds.getHeight());

            this.crossValue = xAxisGlyph.getCrossValue();
            this.arrowValue = xAxisGlyph.getArrowValue();

        }
        // For plot types other than these two, bounds are unchanged and the column fields keep
        // their earlier values.
        this.setBounds(bounds);

    }

    public void draw(Canvas canvas, Paint paint) {

        if (getSeriesSize() < 1) {
            return;
        }
        IFChartRect maxBounds = getBounds();

        //画边框线
        double cateBoundsHeight = seriesRowHeight * cateRowCout + PADDING_GAP * 2;
        double legendX = maxBounds.getX();
        double legendY = maxBounds.getY() + cateBoundsHeight;
        //左侧竖线
        newLine(canvas, paint, legendX, legendY, legendX, maxBounds.getY() + maxBounds.getHeight());
        //底部横线
        newLine(canvas, paint, legendX, maxBounds.getY() + maxBounds.getHeight(), legendX + maxBounds.getWidth(), maxBounds.getY() + maxBounds.getHeight());
        //右侧竖线
        newLine(canvas, paint, maxBounds.getX() + maxBounds.getWidth(), maxBounds.getY(), maxBounds.getX() + maxBounds.getWidth(), maxBounds.getY() + maxBounds.getHeight());
        //分类名称上面的横线
        newLine(canvas, paint, beginX, maxBounds.getY(), maxBounds.getX() + maxBounds.getWidth(), maxBounds.getY());
        //画分类竖线
        for (double i = beginX; i < maxBounds.getX() + maxBounds.getWidth(); i += unitLength) {
            newLine(canvas, paint, i, maxBounds.getY(), i, maxBounds.getY() + maxBounds.getHeight());
        }
        //画序列横线  PADDING_GAP * 2：上下各有一个4px的宽度
        for (double i = 0; i < seriesList.size(); i++) {
            double tmpY = maxBounds.getY() + cateBoundsHeight + (seriesRowHeight + PADDING_GAP * 2) * i;
            newLine(canvas, paint, maxBounds.getX(), tmpY, maxBounds.getX() + maxBounds.getWidth(), tmpY);
        }
        // Text is drawn after the grid so lines do not cover it.
        drawSeriese(canvas, paint);
        drawLabel4Category(canvas, paint);
        drawLabel4DataPoint(canvas, paint);
    }

    private void newLine(Canvas canvas, Paint paint, double x, double y, double x1, double y1) {
        IFChartLine2D line = new IFChartLine2D(x, y, x1, y1);
        IFGraphHelper.draw(canvas, paint, line, IFLine.THIN);
    }

    private void drawSeriese(Canvas canvas, Paint paint) {

        IFChartRect bounds = getBounds();
        double cateBoundsHeight = seriesRowHeight * cateRowCout + PADDING_GAP * 2;
        for (int i = 0; i < getSeriesSize(); i++) {
            // Example: header 68, row height 20, second series (i = 1): top + 68 + 28 + 4.
            double newY = bounds.getY() + cateBoundsHeight + (seriesRowHeight + PADDING_GAP * 2) * i + PADDING_GAP;
            if (items != null && getSeriesSize() == items.length) {
                IFChartDimension dim = items[i].preferredSize(paint, getFont());
                // Width is capped at endLegendWidth so the label stays inside the label column.
                items[i].setBounds(new IFChartRect(bounds.getX() + PADDING_GAP, newY, Math.min(dim.getWidth(), endLegendWidth), dim.getHeight()));

                boolean isCut = items[i].isDrawInCut();
                // Cut drawing is forced only for this call; the item's own setting is restored
                // afterwards.
                items[i].setDrawInCut(true);
                items[i].draw(canvas, paint, getFont());
                items[i].setDrawInCut(isCut);
            } else {
                String name = getSeries(i).getSeriesName();
                IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(name, new IFChartTextAttr(getFont()));
                IFGlyphUtils.drawStrings(canvas, paint, name, new IFChartTextAttr(getFont()), new IFChartRect(bounds.getX() + PADDING_GAP, newY, dim.getWidth(), dim.getHeight()));
            }
        }
    }

    private void drawLabel4Category(Canvas canvas, Paint paint) {
        //绘制分类名
        IFChartTextAttr cateTextAttr = new IFChartTextAttr(getFont());
        // Same characters-per-line rule as in sizing, so the header lines fit the reserved height.
        int numberInLine = getCharNumber(cateTextAttr, (int) unitLength);
        if (numberInLine > 0) {
            IFChartDimension dim;
            for (int j = 0; j < getCategoryCount() && j < arrowValue; j++) {
                // Shifts so category crossValue lands in column 0. Example: crossValue 2 puts
                // category 2 in column 0 and skips categories 0 and 1.
                int i = (int) (j - crossValue);
                if (i < 0) continue;
                String categoryName = getSeries(0).getDataPoint(j).getCategoryName();
                //当前分类的x坐标位置
                double cateBoundsX = beginX + i * unitLength;

                for (int index = 0; index < MAX_CATE_LINE; index++) {
                    // Splits the name into chunks of numberInLine characters, at most four lines.
                    // Example: "abcdefghij" at 4 per line draws "abcd", "efgh", "ij".
                    int endIndex = Math.min((index + 1) * numberInLine, categoryName.length());

                    //获得 第index行 要显示的string
                    String tmpName = categoryName.substring(index * numberInLine, endIndex);
                    dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmpName, cateTextAttr);
                    //当前分类中要显示的string占据的矩形区域
                    IFChartRect labelBounds = new IFChartRect((unitLength - dim.getWidth()) / 2 + cateBoundsX, bounds.getY() + (seriesRowHeight - dim.getHeight()) / 2 + index * seriesRowHeight + PADDING_GAP, dim.getWidth(), dim.getHeight());
                    IFGlyphUtils.drawStrings(canvas, paint, tmpName, cateTextAttr, labelBounds);

                    // Stops after the last chunk; an empty name draws one empty string and stops.
                    if (endIndex >= categoryName.length()) {
                        break;
                    }
                }
            }
        }
    }

    private void drawLabel4DataPoint(Canvas canvas, Paint paint) {
        IFChartRect bounds = this.getBounds();
        IFChartDimension dim;
        double cateBoundsHeight = seriesRowHeight * cateRowCout + PADDING_GAP * 2;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            double newY = bounds.getY() + cateBoundsHeight + (seriesRowHeight + PADDING_GAP * 2) * i + PADDING_GAP;
            // 在序列行中画出各分类的数值
            for (int j = 0; j < getCategoryCount() && j < arrowValue; j++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(j);
                int k = (int) (j - crossValue);
                if (k < 0) continue;

                // Points without a value leave their cell blank.
                if (dataPoint.isValueIsNull()) {
                    continue;
                }

                String name = String.valueOf(dataPoint.getValue());
                if (dataPoint instanceof IFDataPoint4Stock) {
                    // Stock points display element 4 of getStockValues instead of getValue.
                    name = String.valueOf(((IFDataPoint4Stock) dataPoint).getStockValues()[4]);
                }

                if (format != null) {
                    // The text is parsed back into a Double so the Format receives a number.
                    name = format.format(Double.valueOf(name));
                }

                dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(name, new IFChartTextAttr(getFont()));
                // Centered horizontally in column k, with its top aligned to the series label in
                // the same row.
                IFGlyphUtils.drawStrings(canvas, paint, name, new IFChartTextAttr(getFont()), new IFChartRect(beginX + k * unitLength + (unitLength - dim.getWidth()) / 2, newY, dim.getWidth(), dim.getHeight()));
            }
        }
    }
}
