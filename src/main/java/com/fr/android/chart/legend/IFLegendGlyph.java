/*
 * Lays out and draws a chart legend. It builds legend items from JSON, reserves room for them on
 * one side of the chart, places each item, and lets the user scroll the items by dragging when
 * they do not fit. layoutLegendAndRefreshChartBounds is the layout entry point: it sizes the
 * legend, which sets the shared fields maxLegendWidth, allItemWidth, allLegendWidth,
 * allLegendHeight, maxLegendHeight and isEnough, then places the items using those fields, then
 * shrinks the chart bounds it was given. Drawing and hit testing shift the items by the stored
 * scroll offsets hasTranslateX/hasTranslateY, and drawing also adds the current drag delta
 * translateXY. A drag runs onDragStart, then doOnMove for each move, then onDragEnd, which adds
 * the delta to the stored offset.
 */
package com.fr.android.chart.legend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.IFChartAttrFillStyle;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.platform.utils.IFChartUtils;
import com.fr.android.stable.IFPosition;
import com.fr.android.utils.IFArrayUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IFChartHandler so the chart's touch dispatch can send hit tests and drags to the
 * legend; clicks do nothing and rotation is always refused.
 */
public class IFLegendGlyph extends IFRectangleGlyph implements IFChartHandler {
    /**
     * Legend font sizes are clamped into the range 20 to 34 by dealFontSize4MobileLegend.
     */
    private static final float MAX_LEGEND_FONT_SIZE = 34;
    private static final float MIN_LEGEND_FONT_SIZE = 20;
    private static final double START_WIDTH = 0;
    private static final double START_HEIGHT = 0;
    /**
     * Padding counted on both sides of every item when sizing, and the inset of the first item
     * from the legend edge.
     */
    private static final int PADDING_GAP = 4;
    /**
     * Space between consecutive items when they are laid out one after another.
     */
    private static final int ROW_COL_GAP = 8;
    /**
     * Share of the chart width a left or right legend may take: a chart 1000 wide gives a legend
     * at most 180 wide.
     */
    private static final double MAX_LEFT_WIDTH = 0.18;
    /**
     * WIDTH_GAP and HEIGHT_GAP separate the legend from the plot area when the chart bounds are
     * shrunk.
     */
    private static double WIDTH_GAP = ROW_COL_GAP;
    private static double HEIGHT_GAP = ROW_COL_GAP;
    /**
     * Copy of the chart bounds taken before the legend's space is removed from them.
     */
    private transient IFChartRect legendZeroBounds;

    private transient double maxLegendWidth = START_WIDTH;//图例所占图的最大宽
    private transient double maxLegendHeight = START_HEIGHT;//图例所占图的最大高
    /**
     * Sum of the bare item widths, without padding; used to share the row width among items in
     * proportion.
     */
    private transient double allItemWidth = START_WIDTH;
    /**
     * Padded width of all items in one row (top/bottom layout); compared with maxLegendWidth to
     * decide whether scrolling is needed.
     */
    private transient double allLegendWidth = START_WIDTH;
    private transient double allLegendHeight = START_HEIGHT;

    /**
     * True when every item fits in one row in top/bottom layout; chooses between proportional and
     * sequential item placement.
     */
    private transient boolean isEnough = true;
    /**
     * Delta of the drag in progress, on the scroll axis only; set to zero when a drag starts and
     * when it ends.
     */
    private transient double translateXY = START_WIDTH;
    /**
     * Accumulated scroll offsets; the clamping in doOnMove keeps them between (available length -
     * full length) and 0.
     */
    private transient double hasTranslateX = START_WIDTH;
    private transient double hasTranslateY = START_HEIGHT;
    private IFLegendItem[] items;
    protected IFFont font;
    protected IFPosition position;
    private float pageScale = 1;

    public IFLegendGlyph() {
        super();
        this.font = new IFFont();
    }

    /**
     * With null JSON the constructor returns right after super, so font, position and items stay
     * unset.
     */
    public IFLegendGlyph(JSONObject jo) {
        super(jo);
        if(jo == null) {
            return;
        }
        this.font = new IFFont(jo.optJSONObject("font"));
        // The clamp runs right after parsing, so every later size calculation uses the bounded
        // font size.
        this.dealFontSize4MobileLegend();
        this.position = IFPosition.parse(jo.optInt("position"));
        JSONArray itemArr = jo.optJSONArray("items");
        if (itemArr != null) {
            this.items = new IFLegendItem[itemArr.length()];
            for (int i = 0; i < itemArr.length(); i++) {
                // Each item gets a back reference to this legend and its array position as its
                // series index.
                IFLegendItem item = new IFLegendItem(this, itemArr.optJSONObject(i));
                items[i] = item;
                item.setSeriesIndex(i);
            }
        }
    }

    /**
     * 处理图例文字大小，将其限制在最小与最大字号之间
     */
    private void dealFontSize4MobileLegend() {
        if(this.font == null) {
            return;
        }
        // Example: size 12 becomes 20, size 40 becomes 34, and size 25 is kept.
        float fontSize = this.font.getSize();
        if(fontSize < MIN_LEGEND_FONT_SIZE) {
            fontSize = MIN_LEGEND_FONT_SIZE;
        } else if(fontSize > MAX_LEGEND_FONT_SIZE) {//防止图例文字超大
            fontSize = MAX_LEGEND_FONT_SIZE;
        }
        this.font.setSize(fontSize);
    }

    /**
     * Builds a new array one shorter that leaves out the item at the series' index; an index
     * outside the array leaves items unchanged.
     */
    public void removeSeries(IFDataSeries series) {
        int removeIndex = series.getSeriesIndex();
        if (removeIndex < 0 || removeIndex >= items.length) {
            return;
        }
        int itemLen = items.length;
        // Example: four items and removeIndex 1 keep item 0, then items 2 and 3 move into
        // positions 1 and 2.
        IFLegendItem[] newItems = new IFLegendItem[itemLen - 1];
        // 先把从0到removeIndex - 1的元素先拷贝到新的数组中
        System.arraycopy(items, 0, newItems, 0, removeIndex);
        // 然后拷贝从removeIndex后面的元素
        if (removeIndex < itemLen - 1) {
            System.arraycopy(items, removeIndex + 1, newItems, removeIndex, itemLen - removeIndex - 1);
        }
        items = newItems;
    }

    /**
     * Matches items to plot series by position, so item i takes the name of series i; a null item
     * or null series is skipped.
     */
    public void change4SeriesName(IFPlotGlyph plot) {
        for (int i = 0; items != null && i < items.length; i++) {
            IFLegendItem item = items[i];
            IFDataSeries series = plot.getSeries(i);
            if (item != null && series != null) {
                item.setLabel(series.getSeriesName());
            }

        }
    }

    /**
     * Creates one fill color per series and gives item n the color and the series index n; items
     * must hold at least seriesSize entries.
     */
    public void synchronizeLegendColorWithSeries(IFChartAttrFillStyle plotFill, int seriesSize) {
        int itemColors[] = IFChartUtils.createFillColorArray(plotFill, seriesSize);
        for (int nSeries = 0; nSeries < seriesSize; nSeries++) {
            IFLegendItem item = items[nSeries];
            if (item != null) {
                item.setSeriesIndex(nSeries);
                item.synchronizeLegendColorWithSeries(itemColors[nSeries]);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A hidden legend, or one that has not been laid out, draws nothing.
        if (!visible || bounds == null) {
            return;
        }
        // save/restore scopes the clip below, so later drawing is not clipped to the legend.
        canvas.save();
        super.draw(canvas, paint);
        // Clipping to the legend bounds hides items that have been scrolled, or that lie, outside
        // the legend.
        canvas.clipRect(this.bounds.getRect());
        // Both stored offsets apply, but the current drag delta is added only on the axis the
        // layout scrolls along.
        float dx = (float) hasTranslateX, dy = (float) hasTranslateY;
        if (isInTopAndBottom()) {
            dx = (float) (dx + translateXY);
        } else {
            dy = (float) (dy + translateXY);
        }
        canvas.translate(dx, dy);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                items[i].draw(canvas, paint, font);
            }
        }
        // Moves the canvas back by the same amount so it is left as it was before the items were
        // drawn.
        canvas.translate(-dx, -dy);
        canvas.restore();
    }

    public IFLegendItem[] getItems() {
        return items;
    }

    public void setItems(IFLegendItem[] items) {
        this.items = items;
    }

    public void setFont(IFFont font) {
        this.font = font;
    }

    public IFFont getFont() {
        return font;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    public IFPosition getPosition() {
        return this.position;
    }

    /**
     * 根据图例的位置和大小修改图表的范围
     *
     * @param paint  画笔
     * @param bounds 图表范围
     */
    public void layoutLegendAndRefreshChartBounds(Paint paint, IFChartRect bounds) {
        // The copy is taken first because refreshChartBoundsWithLegendBounds later changes bounds
        // in place.
        legendZeroBounds = bounds.clone();
        // Sizing must run before item placement, because it sets isEnough, allItemWidth and
        // maxLegendWidth, which placement reads.
        IFChartRect legendBounds = layoutLegendBounds(paint, bounds);
        refreshItemBoundsWithLegendBounds(paint, legendBounds);
        refreshChartBoundsWithLegendBounds(bounds, legendBounds);
        // The stored legend bounds get rounded corners when the legend has a round border.
        this.setBounds(IFBaseChartUtils.rectangle2RoundRectangle(legendBounds, isRoundBorder()));
    }

    /**
     * 获取合适的图例范围，并将位置确定
     *
     * @param paint  画笔
     * @param bounds 绘制范围
     * @return 图例的范围
     */
    private IFChartRect layoutLegendBounds(Paint paint, IFChartRect bounds) {
        // Size comes first; x and y are then chosen from the position so the legend sits against
        // the matching edge.
        Rect legendPSize = prefferedLegendSizeWithChartBounds(paint, bounds);
        int legendWidth = legendPSize.width();
        int legendHeight = legendPSize.height();
        int x = (int) getLegendX(bounds, legendWidth), y = (int) getLegendY(bounds, legendHeight);
        return new IFChartRect(x, y, legendWidth, legendHeight);
    }

    /**
     * Shrinks the chart bounds in place. Example: LEFT, chart x 0 and width 1000, legend width 180
     * gives x 188 and width 812.
     */
    private void refreshChartBoundsWithLegendBounds(IFChartRect glyphBounds, IFChartRect legendBounds) {
        int x = (int) refreshChartBoundsXWithLegendBounds(glyphBounds, legendBounds);
        int y = (int) refreshChartBoundsYWithLegendBounds(glyphBounds, legendBounds);
        int w = (int) refreshChartBoundsWidthWithLegendBounds(glyphBounds, legendBounds);
        int h = (int) refreshChartBoundsHeightWithLegendBounds(glyphBounds, legendBounds);
        glyphBounds.setRect(x, y, w, h);
    }

    private double refreshChartBoundsXWithLegendBounds(IFChartRect glyphBounds, IFChartRect legendBounds) {
        // Only a LEFT legend moves the chart start right; a right-side legend keeps x and reduces
        // the width only.
        return getPosition() == IFPosition.LEFT ? glyphBounds.getX() + legendBounds.getWidth() + IFLegendGlyph.WIDTH_GAP : glyphBounds.getX();
    }

    private double refreshChartBoundsYWithLegendBounds(IFChartRect glyphBounds, IFChartRect legendBounds) {
        // Only a TOP legend moves the chart start down, by legend height plus HEIGHT_GAP.
        return getPosition() == IFPosition.TOP ? glyphBounds.getY() + legendBounds.getHeight() + IFLegendGlyph.HEIGHT_GAP : glyphBounds.getY();
    }

    private double refreshChartBoundsWidthWithLegendBounds(IFChartRect glyphBounds, IFChartRect legendBounds) {
        // Every position other than TOP and BOTTOM, including RIGHT_TOP and an unset position,
        // takes the legend width plus the gap from the chart width.
        return (getPosition() == IFPosition.BOTTOM || getPosition() == IFPosition.TOP) ? glyphBounds.getWidth() : (glyphBounds.getWidth() - legendBounds.getWidth() - IFLegendGlyph.WIDTH_GAP);
    }

    private double refreshChartBoundsHeightWithLegendBounds(IFChartRect glyphBounds, IFChartRect legendBounds) {
        // Example: TOP or BOTTOM with chart height 600 and legend height 50 leaves a height of
        // 542.
        return (getPosition() == IFPosition.TOP || getPosition() == IFPosition.BOTTOM) ? (glyphBounds.getHeight() - legendBounds.getHeight() - IFLegendGlyph.HEIGHT_GAP) : glyphBounds.getHeight();
    }

    /**
     * LEFT sits on the left edge, RIGHT and RIGHT_TOP sit flush right, and any other position is
     * centered; chart width 1000 and legend 180 on the right give x 820.
     */
    private double getLegendX(IFChartRect bounds, double legendWidth) {
        return getPosition() == IFPosition.LEFT ? bounds.getX() :
                (getPosition() == IFPosition.RIGHT || getPosition() == IFPosition.RIGHT_TOP) ? bounds.getX() + bounds.getWidth() - legendWidth :
                        bounds.getX() + (bounds.getWidth() - legendWidth) / 2;
    }

    /**
     * TOP and RIGHT_TOP sit at the top, BOTTOM sits flush with the bottom, and any other position
     * is centered vertically.
     */
    private double getLegendY(IFChartRect bounds, double legendHeight) {
        return getPosition() == IFPosition.TOP ? bounds.getY() :
                (getPosition() == IFPosition.BOTTOM ? bounds.getY() + bounds.getHeight() - legendHeight :
                        (getPosition() == IFPosition.RIGHT_TOP ? bounds.getY() :
                                bounds.getY() + (bounds.getHeight() - legendHeight) / 2));

    }


    /**
     * With no items the size is zero, so the legend takes no room, but the chart bounds still lose
     * the gap.
     */
    private Rect prefferedLegendSizeWithChartBounds(Paint paint, IFChartRect bounds) {
        if (!IFArrayUtils.isEmpty(getItems())) {
            return isInTopAndBottom() ? preLegendDim4TopAndBottom(paint, bounds) : preLegendDim4LeftAndRight(paint, bounds);
        }
        return new Rect();
    }

    private void refreshItemBoundsWithLegendBounds(Paint paint, IFChartRect bounds) {
        if (!IFArrayUtils.isEmpty(getItems())) {
            if (isInTopAndBottom()) {
                refreshItem4TopAndBottom(paint, bounds);
            } else {
                refreshItem4LeftAndRight(paint, bounds);
            }
        }
    }

    /**
     * 上下布局，图例中的item的大小
     * 如果图例中的item在一行能装得下 根据其在的item项占的大小关系重新布置item布置的位置需要重新计算，并设置其边界
     * 否则依次按间距排列
     *
     * @param paint  画笔
     * @param bounds 图例范围
     */
    private void refreshItem4TopAndBottom(Paint paint, IFChartRect bounds) {
        // When the items do not fit, the start moves back one gap because each item then adds
        // ROW_COL_GAP before itself, so the first item still begins PADDING_GAP inside the legend.
        double startX = bounds.getX() + PADDING_GAP - (isEnough ? 0 : ROW_COL_GAP), startY;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension prefferSize = getItems()[i].preferredSize(paint, font);
            if (isEnough) {
                // Each item gets a slot of the row sized by its share of the bare widths, and is
                // centered in it. Example: row 1000, items 100 and 300 wide: slots 250 and 750,
                // and the first item starts 75 in.
                double temBound = prefferSize.getWidth() / allItemWidth * maxLegendWidth;
                double itemX = startX + temBound / 2.0 - prefferSize.getWidth() / 2.0;
                startY = bounds.getY() + PADDING_GAP;
                this.refresItemBounds(i, itemX, startY, prefferSize);
                startX += temBound;
            } else {
                // Items are placed one after another and may run past the legend width; the clip
                // in draw and a horizontal drag show the rest.
                startY = bounds.getY() + PADDING_GAP;
                this.refresItemBounds(i, startX + ROW_COL_GAP, startY, prefferSize);
                startX += prefferSize.getWidth() + ROW_COL_GAP;
            }
        }
    }

    /**
     * Height is the tallest item plus padding above and below; the returned width is always the
     * full maxLegendWidth, whether or not the items fit.
     */
    private Rect preLegendDim4TopAndBottom(Paint paint, IFChartRect bounds) {
        this.initMaxLegendWidth(bounds);
        double preferedWidth = START_WIDTH, preferedHeight = START_HEIGHT, maxHeight = START_HEIGHT;
        // Reset because this field would otherwise add up across repeated layouts.
        allItemWidth = START_WIDTH;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension prefferSize = getItems()[i].preferredSize(paint, font);
            maxHeight = Math.max(maxHeight, prefferSize.getHeight());
            preferedHeight = PADDING_GAP * 2 + maxHeight;
            preferedWidth = preferedWidth + prefferSize.getWidth() + PADDING_GAP * 2;
            allItemWidth += prefferSize.getWidth();
        }
        allLegendWidth = preferedWidth;
        // Example: three items 100 wide give 3 × (100 + 8) = 324, so they fit in one row when the
        // chart is at least 324 wide.
        isEnough = preferedWidth <= maxLegendWidth;
        return new Rect(0, 0, (int) maxLegendWidth, (int) preferedHeight);
    }

    /**
     * Width is the widest item plus padding, capped at the left/right share of the chart width;
     * height adds up every item plus padding, capped at the chart height.
     */
    private Rect preLegendDim4LeftAndRight(Paint paint, IFChartRect bounds) {
        this.initMaxLegendWidth(bounds);
        double preferedWidth = START_WIDTH, preferedHeight = START_HEIGHT, maxWidth = START_WIDTH;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension prefferSize = getItems()[i].preferredSize(paint, font);
            maxWidth = Math.max(maxWidth, prefferSize.getWidth());
            preferedWidth = PADDING_GAP * 2 + maxWidth;
            preferedHeight = preferedHeight + prefferSize.getHeight() + PADDING_GAP * 2;
        }
        // The uncapped total height is kept so doOnMove and isDragEnable can tell when vertical
        // scrolling is needed.
        allLegendHeight = preferedHeight;
        maxLegendHeight = bounds.getHeight();
        preferedHeight = Math.min(preferedHeight, maxLegendHeight);
        return new Rect(0, 0, (int) Math.min(maxLegendWidth, preferedWidth), (int) preferedHeight);
    }

    /**
     * Top/bottom legends may use the whole chart width, side legends MAX_LEFT_WIDTH of it; null
     * bounds keep the previous value.
     */
    private void initMaxLegendWidth(IFChartRect bounds) {
        if (isInTopAndBottom() && bounds != null) {
            maxLegendWidth = bounds.getWidth();
        } else if (bounds != null) {
            maxLegendWidth = bounds.getWidth() * MAX_LEFT_WIDTH;
        }
    }

    /**
     * 左右布局刷新图例中的item
     *
     * @param paint  画笔
     * @param bounds 图例的范围
     */
    private void refreshItem4LeftAndRight(Paint paint, IFChartRect bounds) {
        // startY begins one gap higher because the first placement adds ROW_COL_GAP, putting the
        // first item PADDING_GAP below the top; each later item follows the previous height plus
        // one gap.
        double startX = bounds.getX() + PADDING_GAP, startY = bounds.getY() + PADDING_GAP - ROW_COL_GAP;
        for (int i = 0; i < getItems().length; i++) {
            IFChartDimension prefferSize = getItems()[i].preferredSize(paint, font);
            // An item wider than the legend is narrowed to the legend width.
            if (prefferSize.getWidth() > bounds.getWidth()) {
                prefferSize.setWidth(bounds.getWidth());
            }
            this.refresItemBounds(i, startX, startY + ROW_COL_GAP, prefferSize);
            startY += prefferSize.getHeight() + ROW_COL_GAP;
        }
    }

    /**
     * Null entries are skipped, and x and y are cut down to whole numbers.
     */
    private void refresItemBounds(int i, double startX, double startY, IFChartDimension prefferSize) {
        if (getItems()[i] != null) {
            getItems()[i].setBounds(new IFChartRect((int) startX, (int) startY, prefferSize.getWidth(), prefferSize.getHeight()));
        }

    }

    /**
     * 判断图例在chart中的位置是否是上方或者下方
     *
     * @return 是否是上下布局
     */
    private boolean isInTopAndBottom() {
        return getPosition() == IFPosition.TOP || getPosition() == IFPosition.BOTTOM;
    }

    /**
     * Takes the stored scroll offset off the touch point, on the layout's scroll axis only, so
     * items can be tested in their own coordinates. The first item that reports a hit ends the
     * search; otherwise the legend itself is reported if the raw point lies inside its bounds.
     */
    public void findOnMoveGlyph(IFPoint2D cur, IFChartGlyph event) {
        if (bounds != null) {
            double dx = 0, dy = 0;
            if (isInTopAndBottom()) {
                dx = hasTranslateX;
            } else {
                dy = hasTranslateY;
            }
            IFPoint2D p = new IFPoint2D(cur.getX() - dx, cur.getY() - dy);
            if (items != null) {
                for (IFLegendItem item : items) {
                    item.findOnMoveGlyph(p, event);
                    if (event.isHasFound()) {
                        return;
                    }
                }
            }
            if (bounds.isContains(cur)) {
                event.findWithGlyph(this);
            }
        }
    }

    @Override
    public void onClick(IFPoint2D p, IFChartGlyph event) {

    }

    @Override
    public void doOnMove(IFPoint2D pre, IFPoint2D cur, IFChartGlyph event) {
        // Scrolls only when the full content is longer than the available length, and then marks
        // the event with setDisTouchMove(true).
        if (cur == null || pre == null || event == null) {
            return;
        }
        if (position == IFPosition.TOP || position == IFPosition.BOTTOM) {
            if (allLegendWidth < maxLegendWidth) {
                return;
            }
            event.setDisTouchMove(true);
            // The delta between pre and cur is then clamped so the stored offset plus the delta
            // stays between (available length - full length) and 0. Example: available 1000, full
            // 1300 gives a range of -300 to 0; with hasTranslateX at -250, a move of -80 is cut to
            // -50.
            this.translateXY = cur.getX() - pre.getX();
            double preTranslateXy = maxLegendWidth - allLegendWidth;
            if (hasTranslateX + translateXY < preTranslateXy) {
                translateXY = preTranslateXy - hasTranslateX;
            }
            if (hasTranslateX + translateXY > 0) {
                translateXY = -hasTranslateX;
            }
        } else {
            if (allLegendHeight < maxLegendHeight) {
                return;
            }
            event.setDisTouchMove(true);
            // Same clamping as above, on the vertical axis, with heights.
            this.translateXY = cur.getY() - pre.getY();
            double preTranslateXy = maxLegendHeight - allLegendHeight;
            if (hasTranslateY + translateXY < preTranslateXy) {
                translateXY = preTranslateXy - hasTranslateY;
            }
            if (hasTranslateY + translateXY > 0) {
                translateXY = -hasTranslateY;
            }
        }
        event.refreshNoLayoutNoChangeAxis();
    }

    @Override
    public void onDragEnd(IFPoint2D pre, IFPoint2D cur, IFChartGlyph event) {
        // Adds the drag delta to the stored offset on the scroll axis, so the next drag continues
        // from here; the delta is zeroed so draw does not apply it twice.
        if (isInTopAndBottom()) {
            hasTranslateX += translateXY;
        } else {
            hasTranslateY += translateXY;
        }
        translateXY = 0;
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(this);
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(this);
    }

    @Override
    public void onDragStart(IFPoint2D start, IFChartGlyph event) {
        // Clears any delta left over so a new drag starts from the stored offset.
        this.translateXY = 0;
    }

    @Override
    public void longDragStart(IFPoint2D p, IFChartGlyph event) {

    }

    @Override
    public void onRotateStart(IFPoint2D p, IFChartGlyph event) {

    }

    @Override
    public boolean isSupportRotate(IFPoint2D p, IFChartGlyph event) {
        return false;
    }

    @Override
    public void onRotateEnd(IFPoint2D pre, IFPoint2D cur, IFChartGlyph event) {
    }

    @Override
    public boolean isDragEnable() {
        // Draggable only when the full content is strictly longer than the space available along
        // the layout's scroll axis.
        return isInTopAndBottom() ? allLegendWidth > maxLegendWidth : allLegendHeight > maxLegendHeight;
    }

    public IFChartRect getLegendZeroBounds() {
        return legendZeroBounds;
    }

    public void setLegendZeroBounds(IFChartRect zeroBounds) {
        this.legendZeroBounds = zeroBounds;
    }

    public void initLegendItems(IFDataSeries firstSeries) {
    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }

}
