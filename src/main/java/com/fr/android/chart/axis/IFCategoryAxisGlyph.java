/*
 * Lays out and draws a category axis whose ticks are category indices and whose labels come from a
 * main label list, plus optional second and third label layers drawn in 40 px bands below the main
 * labels. Layout methods (dealWithPlotBounds, getPreLeftWidth4DataSheet,
 * calBoundsWithMoreLabel4Cate) measure labels to set axisLabelWidth and the start/end label
 * dimensions. Drawing methods later read axisLabelWidth and unitLength, so layout must run before
 * drawing. drawAxisLine draws the line and arrow, then drawTicks (ticks and main labels), then the
 * extra layers. Labels are thinned by sampling so they do not overlap, or wrapped and truncated
 * with an ellipsis when wrapping is on.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFTickMark;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;
import com.fr.android.utils.IFUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类目坐标轴，全部都是标签。
 * 
 */
public class IFCategoryAxisGlyph extends IFAxisGlyph {
	//不占rotation等的角度 需要多加个间隔留白的像素
	private static final double DE_LABEL_WIDTH = 8;//标签像素宽度
	/**
	 * Appended to truncated labels; its own measured size is included when deciding how many
	 * characters still fit.
	 */
	private static final String ELLIPSIS = "…";

    /**
     * 刻度插值的偏移常量
     */
    public static final double LABEL_OFFSET = 0.5;
    /**
     * Pixel band reserved for each non-empty extra label layer. It is added to the title's y,
     * taken off the plot height, and used as the vertical step between layers in drawMore.
     */
    public static final double PRE_LABEL_HEIGHT = 40;

    /**
     * Fallback layer font size, converted through pcPix2MobilePix when the axis text attribute has
     * no font.
     */
    private static final int MORE_FONT_SIZE = 9;
    /**
     * 主刻度上的标签
     */
    protected ArrayList categoryLabelList = new ArrayList();
    /**
     * 大分类时，第二层的label
     */
    private ArrayList secondLabels = new ArrayList();
    /**
     * Third label layer, handled like secondLabels; each non-empty layer adds one PRE_LABEL_HEIGHT
     * to the space below the axis.
     */
    private ArrayList thirdLabels = new ArrayList();

    /**
     * 主刻度中数字存为什么样的标签
     */
    protected int mainType = 1;
    /**
     * 辅刻度中数字存为什么样的标签
     */
    protected int secondType = 1;

    /**
     * 构造类目坐标轴
     * 
     * @param position
     *            位置
     */
    public IFCategoryAxisGlyph(IFPosition position) {
        // Starts with a placeholder range of 0..1. tickLength 1 means one tick per category, and
        // drawing between ticks places each label at index + 0.5.
        this.position = position;
        this.initMinMaxValue(0, 1);
        this.tickLength = 1;
        this.setDrawBetweenTick(true);
    }
    
    /**
     * Copies the three label arrays from JSON as raw JSON values, which are turned into strings
     * only when drawn. A missing or empty array leaves the corresponding list as it was, which
     * here is empty.
     */
    public IFCategoryAxisGlyph(JSONObject obj){
    	super(obj);
    	if(obj == null){
    		return;
    	}
    	JSONArray arr = obj.optJSONArray("categoryLabelList");
    	if(arr != null && arr.length() > 0){
    		categoryLabelList.clear();
    		for(int i = 0; i < arr.length(); i++){
    			categoryLabelList.add(arr.opt(i));
    		}
    	}
    	
    	arr = obj.optJSONArray("secondLabels");
    	if(arr != null && arr.length() > 0){
    		secondLabels.clear();
    		for(int i = 0; i < arr.length(); i++){
    			secondLabels.add(arr.opt(i));
    		}
    	}
    	
    	arr = obj.optJSONArray("thirdLabels");
    	if(arr != null && arr.length() > 0){
    		thirdLabels.clear();
    		for(int i = 0; i < arr.length(); i++){
    			thirdLabels.add(arr.opt(i));
    		}
    	}
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getMainType() {
        return mainType;
    }

    public void setSecondType(int secondType) {
        this.secondType = secondType;
    }

    public int getSecondType() {
        return secondType;
    }

    @Override
    public void initMinMaxValue(double autoMin, double autoMax) {
        // The second unit is fixed at 0.2 whatever range is passed.
        this.maxValue = autoMax;
        this.minValue = autoMin;
        this.setSecUnit(0.2);
    }
    
    /**
     * 获取最宽的标签的宽度
     * 
     * @return 最宽的标签的宽度
     */
    protected double getMaxLabelWidthAndInitStartEndLabelDim(){
    	// Returns 0 when labels are hidden. Because && binds tighter than ||, data tip support
    	// alone keeps the labels measured even when isShowAxisLabel is false.
    	if(!showLabel || !isShowAxisLabel && !isSupportDataTip()){
            return 0;
        }
    	
    	//1.获取最宽的标签的宽度
    	double labelWidth = DE_LABEL_WIDTH;//预留8个像素的宽度
        // Besides the maximum, records the first label's size as startLabelDim and the last one's
        // as endLabelDim; with a single label endLabelDim is not touched.
        Object[] ob = categoryLabelList.toArray();
        double tmpWidth;
        for (int i = 0; i < ob.length; i++) {
            IFChartDimension dim = getAxisLabelDim(IFUtils.objectToString(ob[i]));
            if(i == 0){
            	startLabelDim = dim;
            } else {
            	endLabelDim = dim;
            }
            // When shouldBeHeight is true, the label's height is its extent across the axis;
            // otherwise its width is.
            if (shouldBeHeight()) {
            	tmpWidth = dim.getHeight();
            } else {
            	tmpWidth = dim.getWidth();
            }
            //获取最大的宽度值
            if (!(tmpWidth < labelWidth)) {
                labelWidth = tmpWidth;
            }
        }
        
        return labelWidth;
    }
    
    /**
     * 计算刻度线和标签总长度
     * 
     * @return 刻度线和标签总长度
     */
    private double getMaxLength() {
    	
    	double tmpWidth;

        double labelWidth;
        if (!showLabel) {
            labelWidth = 0;
        } else if (!isShowAxisLabel && !isSupportDataTip()) {
            labelWidth = 0;
        } else {
        	labelWidth = DE_LABEL_WIDTH;//预留8个像素的宽度
            Object[] ob = categoryLabelList.toArray();
            IFChartDimension normalCharDim = IFGlyphUtils
                    .calculateTextDimensionWithRotation("a",textAttr);
            // Space per category minus one "a" width. For example, axis 300 with 5 labels and "a"
            // width 7 gives 53. An empty list divides by 1 instead of 0.
            double catelabelTickWidth = getAxisLength() / (ob.length == 0 ? 1 : ob.length)
                    - normalCharDim.getWidth();
            for (int i = 0; i < ob.length; i++) {

                IFChartDimension dim = getAxisLabelDim(IFUtils.objectToString(ob[i]));
                if (shouldBeHeight()) {
                    tmpWidth = dim.getHeight();
                } else {
                    tmpWidth = dim.getWidth();
                }
                // Lines = ceil(extent along the axis / per-category space), and each line adds a 5
                // px gap. Example: length 120 in a 53 px slot gives 3 lines, so a height of 14
                // becomes 14*3 + 15 = 57. The dim's height is overwritten, so the stored start/end
                // dims carry the wrapped size.
                if (isLabelWrap) {
                    double d = shouldBeHeight() ? dim.getWidth() : dim.getHeight();
                    int lineCount = 1;
                    // If one "a" is wider than a slot, the space is not positive and the label
                    // stays at one line instead of being divided by zero or a negative number.
                    if(catelabelTickWidth > 0){
                    	lineCount = (int) Math.ceil(d / catelabelTickWidth);
                    }
                    tmpWidth *= lineCount;
                    tmpWidth += 5 * lineCount;
                    dim.setHeight(tmpWidth);
                }
                labelWidth = Math.max(tmpWidth, labelWidth);
                
                if(i == 0){
                	startLabelDim = dim;
                } else {
                	endLabelDim = dim;
                }
            }
        }

        return labelWidth;
    }

    /**
     * 处理绘图区域边界
     * 
     * @return bounds的变动值
     */
    @Override
    public double dealWithPlotBounds() {

        double maxlength = getMaxLength();
        // The scaled 5 px gap is added only when there is label extent; the tick length is always
        // added.
        if (maxlength > 0) {
            maxlength += IFHelper.calculateSize(5);
        }
        maxlength += getTickLengthShow();
        
        // Capped at 28% of the plot's zero-bounds size across the axis; for example, a height of
        // 400 limits the band to 112.
        if (shouldBeHeight()) {
            maxlength = Math.min(plotZeroBounds.getHeight() * 0.28, maxlength);
        } else {
            maxlength = Math.min(plotZeroBounds.getWidth() * 0.28, maxlength);
        }
        // Start and end dims are measured again from the formatted strings, replacing the wrapped
        // sizes set by getMaxLength. Both branches do the same thing.
        Object[] ob = categoryLabelList.toArray();
        if(ob.length > 0){
        	
        	if(shouldBeHeight()){
        		startLabelDim = getAxisLabelDim(getLabelString(0, isToNumber()));
        		endLabelDim = getAxisLabelDim(getLabelString(ob.length - 1, isToNumber()));
        	} else {
        		startLabelDim = getAxisLabelDim(getLabelString(0, isToNumber()));
        		endLabelDim = getAxisLabelDim(getLabelString(ob.length - 1, isToNumber()));
        	}
        }
        // Returns the change from the previous axisLabelWidth so the caller can shift the plot by
        // the difference; calling again with unchanged data returns 0.
        double diff = maxlength - axisLabelWidth;
        axisLabelWidth = maxlength;

        return diff;

    }

    @Override
    public void dealPlotBounds4AreaWrapInHorizontal(IFChartRect lastPlotBounds) {

        // The range equals the category count, so tmpAverage below is half a category slot;
        // nothing is adjusted for an empty range.
        double tickNumber = this.getArrowValue() - this.getCrossValue();
        if (tickNumber <= 0) {
            return;
        }

        if (position == IFPosition.LEFT || position == IFPosition.RIGHT) {

            // Vertical axis: height is the gap above the plot. Example: plot height 400 with 4
            // categories gives tmpAverage 50; a gap of 20 moves y down 30 and sets the height to
            // 400 - 50 - 20 = 330.
            double height = lastPlotBounds.getY() - plotZeroBounds.getY();
            double tmpAverage = lastPlotBounds.getHeight() / tickNumber / 2;
            if (tmpAverage > height) {
                lastPlotBounds.setY(lastPlotBounds.getY() + tmpAverage - height);
                lastPlotBounds.setHeight(lastPlotBounds.getHeight() - tmpAverage - height);
            }

            // Gap below the plot. It is only acted on when it rounds to a positive value and is
            // smaller than half a slot, in which case the height grows by the shortfall.
            double start = plotZeroBounds.getY() + plotZeroBounds.getHeight()
                    - (lastPlotBounds.getY() + lastPlotBounds.getHeight());

            if (tmpAverage > start&&Math.round(start)>0) {
                lastPlotBounds.setHeight(lastPlotBounds.getHeight() + tmpAverage
                        - start);
            }

        } else {
            // Horizontal axis: width is the gap to the right of the plot and start is the gap to
            // the left, each compared against half a slot.
            double width = plotZeroBounds.getX() + plotZeroBounds.getWidth()
                    - lastPlotBounds.getX() - lastPlotBounds.getWidth();
            double tmpAverage = lastPlotBounds.getWidth() / tickNumber / 2;

            if (tmpAverage > width) {
                lastPlotBounds.setWidth(lastPlotBounds.getWidth() - tmpAverage - width);
            }

            double start = lastPlotBounds.getX() - plotZeroBounds.getX();
            if (tmpAverage > start) {
                lastPlotBounds.setX(lastPlotBounds.getX() + tmpAverage - start);
                lastPlotBounds.setWidth(lastPlotBounds.getWidth() - tmpAverage - start);

            }
        }

    }

    @Override
    public double getPreLeftWidth4DataSheet() {
        double tmpWidth = 0;

        // Title dimensions are recalculated first so titleDim reflects the current title; a title
        // with width adds its width plus 5.
        calculateTitleDimension();

        double titlePreWidth = 0;
        if (titleDim.getWidth() > 0) {
            titlePreWidth =( titleDim.getWidth() + 5);
        }
        double labelWidth = getMaxLabelWidthAndInitStartEndLabelDim();
        // Only a left axis reserves width before the data sheet; other positions return 0.
        if (position == IFPosition.LEFT) {
            tmpWidth = labelWidth  + titlePreWidth;
        }
        return tmpWidth;
    }

    /**
     * 删除重复项
     */
    public void deletedRepeatLabel() {
        ArrayList newList = new ArrayList();
        Iterator iterator = categoryLabelList.iterator();
        while (iterator.hasNext()) {
            Object tmp = iterator.next();
            if (!newList.contains(tmp)) {
                newList.add(tmp);
            }
        }
        categoryLabelList.clear();
        categoryLabelList = newList;

        initMinMaxValue(0, categoryLabelList.size());
    }

    @Override
    protected void calculateAxisLengthUnit() {
        // Drawing between ticks gives each category a full slot: axis 300 with 5 categories gives
        // 60. Otherwise labels sit on the end points, so there are n - 1 intervals (75). Math.max
        // keeps a single category from dividing by zero, and an empty range gives 1.
        double tickNumber = getMaxValue() - getMinValue();
        if (tickNumber <= 0) {
            this.unitLength = 1;
        } else {
            if(isDrawBetweenTick()) {
                unitLength = axisLength / tickNumber;
            } else{
            	unitLength = axisLength / (Math.max(1, tickNumber - 1));
            }
        }
    }

    @Override
    protected IFChartRect getBottomTitleBounds(IFChartDimension titleDim,IFPosition titlePosition) {
        // The title sits below the label band, plus 5 px, plus dataTipGap, plus one
        // PRE_LABEL_HEIGHT for each non-empty extra layer.
        double titleY = getAxisLabelWidth() + 5 + this.getBounds().getY() + dataTipGap;
        if(!secondLabels.isEmpty()){
            titleY += PRE_LABEL_HEIGHT;
        }
        if(!thirdLabels.isEmpty()){
            titleY += PRE_LABEL_HEIGHT;
        }
        return new IFChartRect(getTopBottomX(titlePosition), titleY, titleDim.getWidth(),
                titleDim.getHeight());
    }

    /**
     * 多层标签时减少绘制区域
     * @param plotBounds 绘制区域
     */
    protected void calBoundsWithMoreLabel4Cate(IFChartRect plotBounds){
        if(getPosition() == IFPosition.BOTTOM && isShowAxisLabel){
            double height = secondLabels.isEmpty() ? 0 : PRE_LABEL_HEIGHT;
            height += thirdLabels.isEmpty() ? 0 : PRE_LABEL_HEIGHT;
            plotBounds.setRect(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight() - height);
        }

        double labelWidth = getAxisLabelWidth();
        labelWidth += secondLabels.isEmpty() ? 0 : PRE_LABEL_HEIGHT;
        labelWidth += thirdLabels.isEmpty() ? 0 : PRE_LABEL_HEIGHT;
        float dataTipButtonHeight = IFHelper.calculateSize(40);
        if(dataTipButtonHeight > labelWidth){
            labelWidth = (dataTipButtonHeight - labelWidth);
        } else{
            labelWidth = 0;
        }
        double height = labelWidth;
        double width = labelWidth;
        if(isSupportDataTip()){
            // TOP and LEFT also move the origin, so the plot keeps its far edge and only its near
            // side moves in.
            switch (getPosition()){
                case BOTTOM:
                    plotBounds.setRect(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight() - height);
                    break;
                case TOP:
                    plotBounds.setRect(plotBounds.getX(), plotBounds.getY() + height, plotBounds.getWidth(), plotBounds.getHeight() - height);
                    break;
                case LEFT:
                    plotBounds.setRect(plotBounds.getX() + width, plotBounds.getY(), plotBounds.getWidth() - width, plotBounds.getHeight());
                    break;
                case RIGHT:
                    plotBounds.setRect(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth() - width, plotBounds.getHeight());
                    break;
            }
        }

    }


    /**
     * @param textLabel 标签值
     */
    public void addCategoryLabel(Object textLabel) {
        // Only appends; the axis range is not updated here, so initMinMaxValue or
        // deletedRepeatLabel sets it.
        this.categoryLabelList.add(textLabel);
    }

    /**
     * 清除所有标签
     */
    public void clearCategoryLabels(){
        this.categoryLabelList.clear();
    }

    /**
     * 在大分类时，第二层增加单元 
     * @param textLabel 标签值 
     */
    public void addSecondLabel(Object textLabel) {
        // Second-layer labels are spread evenly over the bounds width, and drawMoreTicks gives
        // each one categoryLabelList.size() / secondLabels.size() categories.
        this.secondLabels.add(textLabel);
    }
    
    /**
     * 增加第三层标签
     * @param textLabel 标签值
     */
    public void addThirdLabel(Object textLabel){
        this.thirdLabels.add(textLabel);
    }



	/**
	 * Smallest multiplier that leaves at most 15 steps. Example: range 40 gives 40, then 20, then
	 * ceil(13.3) = 14, so the result is 3.
	 */
	public int getTickNumber4CalDim() {

		int count = 1;

		double tickNumber = this.getMaxTickValue() - getMinValue();

		while (true) {
			if (Math.ceil(tickNumber / (count * getDateTypeNumber())) > 15) {
				count++;
			} else {
				break;
			}
		}
		return count;

	}

    /**
     * Smallest multiplier that keeps sampled ticks at least 15 px apart. Example: axis 300, range
     * 50, tickLength 1 gives 6 px, then 12 px, then 300/17 ≈ 17.6 px, so the result is 3. An axis
     * of 15 px or less returns 1.
     */
    public int getTickSamplingTime() {

        int count = 1;

        double tickNumber = this.getMaxTickValue() - getMinValue();

        if (axisLength > 15) {

            while (axisLength / Math.ceil(tickNumber / (this.tickLength * count * getDateTypeNumber())) < 15) {
                count++;
            }

        }

        return count;

    }

    /**
     * Protected step factor that all the tick counts are divided by; 1 here means categories are
     * counted directly.
     */
    protected double getDateTypeNumber(){
    	return 1;
    }

    /**
     * Places labels at stride tickSamplingTime * labelSamplingTime and starts over with a
     * multiplier one larger at the first overlap. It returns the multiplier, not the stride, so
     * callers multiply by tickSamplingTime. The recursion ends because once the stride reaches the
     * list size only index 0 is placed.
     */
    public int getLabelSamplingTime(int tickSamplingTime, boolean isToNumber, int labelSamplingTime, double offset) {
        int tmp = tickSamplingTime * labelSamplingTime;
        IFBoundsManager labelBoundsManager = new IFBoundsManager();
        int categoryLabelListSize = categoryLabelList.size();
        for (int value = 0; value < categoryLabelListSize; value += tmp) {
            String labelString = getLabelString(value, isToNumber);
            IFChartRect labelBounds = getLabelBounds(value, offset, labelString);
            if (labelBoundsManager.isInteract(labelBounds)) {
                labelSamplingTime = getLabelSamplingTime(tickSamplingTime, isToNumber, labelSamplingTime + 1, offset);
                break;
            } else {
                labelBoundsManager.addBounds(labelBounds);
            }
        }
        return labelSamplingTime;
    }
    
    /**
     * True only when every label converts to a Number; an empty list counts as numeric.
     */
    private boolean isToNumber(){
        boolean isToNumber = true;
        int categoryLabelListSize = categoryLabelList.size();
        for (int i = 0; i < categoryLabelListSize; i++) {
            Object[] ob = categoryLabelList.toArray();
            Number number = IFUtils.objectToNumber(ob[i], true);
            if (number == null) {
                isToNumber = false;
            }
            if (!isToNumber) {
                break;
            }
        }
        return isToNumber;
    }

    @Override
    public String getLabelString(int value, boolean isToNumber) {
        Object labelObject = categoryLabelList.get(value);
        String labelString = IFUtils.objectToString(labelObject);
        if (format != null) {
        	boolean notBlank = IFStringUtils.isNotBlank(labelString);
        	try {
            	if (notBlank == true) {
                    if (isToNumber) {
                        labelString = format.format(Double.valueOf(labelString));
                    } else {
                        Date date = IFDateUtils.object2Date(labelObject, true);
                        if (date == null) {
                            Number number = IFUtils.objectToNumber(labelString, true);
                            if (number != null) {
                                labelString = format.format(number);
                            }
                        } else {
                            labelString = format.format(date);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        return labelString;
    }

	@Override
	public void drawAxisGrid(Canvas canvas, Paint pen) {
		// Skips grids on axes of 15 px or less, on grids with no style or colour, and when
		// tickLength is not positive.
		if (axisLength <= 15) {
			return;
		}
		double maxTickValue = getMaxTickValue();

		int tickSamplingTime = getTickSamplingTime();

		if (this.getMainGridStyle() == IFLine.NONE || tickLength <= 0
				|| this.getMainGridColor() == 0) {
			return;
		}
		canvas.save();
		pen.setColor(this.getMainGridColor());
		pen.setStrokeWidth(IFGraphHelper.getLineStyleSize(this.getMainGridStyle()));

		// With cross 0, tickLength 1 and sampling 3, grid lines fall at 3, 6, 9 and so on up to
		// maxTickValue; the line at the cross value itself is not drawn.
		double k = getCrossValue() + tickLength;

		for (double value = k * tickSamplingTime; value <= maxTickValue; value += tickLength
				* tickSamplingTime) {

            IFChartLine2D[] lines = getGridLine(value);

			for(int i =0;i<lines.length;i++){
				lines[i].draw(canvas, pen);
			}

		}
		canvas.restore();
	}

	@Override
	protected void drawAxisLine(Canvas canvas, Paint pen) {
		canvas.save();
		IFLine lineStyle = getLineStyle();
		if (getLineColor() != 0 && lineStyle != IFLine.NONE) {
			pen.setColor(lineColor);
			pen.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
			IFChartLine2D line = new IFChartLine2D(getPoint2D(getCrossValue()), getPoint2D(getMaxTickValue()));
			line.draw(canvas, pen);
            this.drawArrow(canvas, pen, line.getP1(), line.getP2());
		}
        // drawTicks changes the stroke width, so it is restored before the extra layers are drawn.
        float strokeWidth = pen.getStrokeWidth();
		drawTicks(canvas, pen);
        pen.setStrokeWidth(strokeWidth);
        drawMoreTickLabel(canvas, pen);
        pen.reset();
		canvas.restore();
	}

	/**
	 * 绘制多层轴标签
	 * @param canvas
	 * @param pen
	 */
	private void drawMoreTickLabel(Canvas canvas, Paint pen) {
		// Index 0 is the second layer and 1 the third; nothing is drawn for an empty layer.
		if(isShowAxisLabel){
			drawMore(canvas, pen, secondLabels, 0);
			drawMore(canvas, pen, thirdLabels, 1);
			drawMoreTicks(canvas, pen, 0);
			drawMoreTicks(canvas, pen, 1);
		}
	}

	/**
	 * arraylist中的内容是对外展现的
	 * @param canvas
	 * @param pen
	 * @param labels
	 * @param index
	 */
	private void drawMore(Canvas canvas, Paint pen, ArrayList labels, int index) {
		IFBoundsManager labelBoundsManager = new IFBoundsManager();
		IFChartTextAttr textAttr = new IFChartTextAttr();

		int moreSize;
		if(this.textAttr != null && this.textAttr.getFont() != null){
			moreSize = (int)(this.textAttr.getFont().getSize());
		} else{
			moreSize = IFHelper.pcPix2MobilePix(IFContextHelper.getDeviceContext(), MORE_FONT_SIZE);
		}
		IFFont font = new IFFont();
		font.setSize(moreSize);
		font.setTypeface("Microsoft YaHei");
		textAttr.setFont(font);

		int size = labels.size();
		for (int labelIndex=0; labelIndex<size; labelIndex++) {
			String labelString = IFUtils.objectToString(labels.get(labelIndex));
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, textAttr);
			// Centres are spread along the bounds width only. Example: width 600 with 3 labels
			// gives centres at 100, 300 and 500.
			double x = bounds.getX() + getSecondX(labelIndex, size);
			double y = bounds.getY() + this.axisLabelWidth + (index+1)*PRE_LABEL_HEIGHT;
			IFChartRect labelBounds = new IFChartRect(x - dim.getWidth()/2, y - dim.getHeight(), dim.getWidth(), dim.getHeight());
			if(!labelBoundsManager.isInteract(labelBounds)){
				labelBoundsManager.addBounds(labelBounds);
				IFGlyphUtils.drawStrings(canvas, pen, labelString, textAttr, labelBounds);
			}
		}
	}

	/**
	 *
	 * @param canvas
	 * @param pen
	 * @param index 0为第二层，1为第三层
	 */
	private void drawMoreTicks(Canvas canvas, Paint pen, int index) {
		// Separators reach from the axis through the main label band down to this layer. Integer
		// division sets the group size: 12 categories with 3 labels puts ticks at 0, 4, 8, 12,
		// while 10 with 3 puts them at 0, 3, 6, 9.
		ArrayList list = index == 0 ? secondLabels : thirdLabels;
		if(list == null || list.isEmpty()){
			return;
		}

		int tickLength = (int)((index + 1) * PRE_LABEL_HEIGHT + axisLabelWidth);
		int firstCount = categoryLabelList.size() / list.size();
		for(double value = 0; value <= list.size(); value++){
			IFChartLine2D line = getTickLine(firstCount * value, tickLength, IFTickMark.OUTSIDE);
			this.drawTickLine(canvas, pen, line);
		}
	}

	/**
	 * Centre of slot index among size equal slots: (index + 0.5) * width / size.
	 */
	private double getSecondX(double index, double size) {
		double length = getBounds().getWidth();
		
		return ( LABEL_OFFSET + index )*length/size; 
	}

	@Override
	public void draw4ThreeD(Canvas canvas, Paint pen) {
		pen.reset();
		drawTickLabel(canvas, pen);
		drawMoreTickLabel(canvas, pen);
		drawAxisTitle(canvas, pen);
	}

	/**
	 * Draws main labels without wrapping. A positive label number is used directly as the stride;
	 * otherwise the sampled multiplier times tickSamplingTime is used.
	 */
	protected void drawTickLabel(Canvas canvas, Paint pen) {

		if (axisLength <= 15) {
			return;
		}

		int tickSamplingTime = getTickSamplingTime();
		
		boolean isToNumber = isToNumber();

		double offset = isDrawBetweenTick() ? LABEL_OFFSET : 0.0;

        int labelCrement;
		if(getLabelNumber() <= 0){
			labelCrement = getLabelSamplingTime(tickSamplingTime, isToNumber, 1, offset) * tickSamplingTime;
		}else{
			labelCrement = getLabelNumber();
		}

		int categoryLabelListSize = categoryLabelList.size();
		for (int value = 0; value < categoryLabelListSize; value += labelCrement) {
			String labelString = getLabelString(value, isToNumber);
			drawLabel(canvas, pen, value, offset, labelString);
		}
	}
	
	protected void drawTicks(Canvas canvas, Paint pen) {
		if (axisLength <= 15) {
			return;
		}

		// Major ticks start one sampling step past the cross value. They are 5 px long, or as long
		// as the label band when a second layer exists, so they also separate labels.
		int tickSamplingTime = getTickSamplingTime();
		double maxTickValue = getMaxTickValue();
		int tickLength;
        if(secondLabels.isEmpty()){
            tickLength = 5;
        }else{
            tickLength = (int)axisLabelWidth;
        }
		IFChartLine2D line;
		for (double value = getCrossValue() + tickSamplingTime; value <= maxTickValue; value += tickSamplingTime) {
			line = getTickLine(value, tickLength, this.getTickMarkType());
			this.drawTickLine(canvas, pen, line);
		}

		// Minor ticks, 3 px long, are drawn only when ticks are not thinned and smallTickLength is
		// non-zero.
		if (tickSamplingTime <= 1 && Math.abs(smallTickLength) > 0) {
			for (double value = getCrossValue() + smallTickLength; value <= maxTickValue; value += smallTickLength) {
				line = getTickLine(value, 3, this.getSecTickMarkType());
				this.drawTickLine(canvas, pen, line);
			}
		}


        int labelCrement;
        boolean isToNumber = isToNumber();
        double offset = isDrawBetweenTick() ? LABEL_OFFSET : 0.0;
        if(getLabelNumber() > 0){
            labelCrement = getLabelNumber();
        }else{
            labelCrement = getLabelSamplingTime(tickSamplingTime, isToNumber, 1, offset) * tickSamplingTime;
        }

		pen.reset();

        // Wrapping is used only when every label is drawn (stride 1). Otherwise a shared bounds
        // manager drops any label that overlaps one already drawn.
        if(isLabelWrap && labelCrement == 1){
            int categoryLabelListSize = categoryLabelList.size();
            for (int value = 0; value < categoryLabelListSize; value += labelCrement) {
                String labelString = getLabelString(value, isToNumber);
                drawLabelWrapWhenNeed(canvas, pen, value, offset, labelString);
            }
        } else {
        	IFBoundsManager boundsManager = new IFBoundsManager();
        	int categoryLabelListSize = categoryLabelList.size();
        	for (int value = 0; value < categoryLabelListSize; value += labelCrement) {
        		String labelString = getLabelString(value, isToNumber);
        		drawLabel(canvas, pen, value, offset, labelString, boundsManager);
        	}
        }
	}
	/**
	 * 需要时换行绘制标签
	 * @param canvas
	 * @param pen
	 * @param value
	 * @param offset
	 * @param labelString
	 */
    protected void drawLabelWrapWhenNeed(Canvas canvas, Paint pen, double value, double offset, String labelString) {
    	if(isShowAxisLabel){
    		if(textAttr.getAlignText() == 0 && getTextAttr().getRotation() == 0){//水平
                drawTextHorizontalWrap(canvas, pen, value, offset, labelString);
            } else if (textAttr.getAlignText() == 0 && getTextAttr().getRotation() != 0) {//倾斜
                drawLabel(canvas, pen, value, offset, labelString);
            } else if (textAttr.getAlignText() == 1) {//竖直
            	drawTextVerticalWrap(canvas, pen, value, offset, labelString);
            }
    	}
    }
    /**
     * y轴文字横向时
     * @param canvas
     * @param pen
     * @param value
     * @param offset
     * @param labelString
     */
    private void drawTextHorizontalWrap(Canvas canvas, Paint pen, double value, double offset, String labelString) {
    	double margin = 5 + getTickLengthShow();
		//处理换行
    	if(shouldBeHeight()){
    		IFChartRect labelBounds = getLabelBounds(value, offset, labelString);
    		IFChartDimension normalCharDim = IFGlyphUtils.calculateTextDimensionWithRotation("a", textAttr);
    		IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, textAttr);
    		
    		if ((dim.getWidth()) <= (unitLength - normalCharDim.getWidth())) {
    			String finalAxisLabelString = this.changeAxisLabelStringWithLabelBounds(labelString, labelBounds);
    			IFGlyphUtils.drawStrings(canvas, pen, finalAxisLabelString, textAttr, labelBounds);
    		} else {
    			drawLabelWrap4AxisTopOrDown(canvas, pen, value, offset, labelBounds, normalCharDim, labelString);// 会遍历一遍，调整label字符串
    		}
    	}else{
    		//y轴两侧
    		IFChartRect labelBounds = getLabelBounds4WrapWhenAxisLeftOrRight(value, offset, labelString);
    		IFChartDimension normalCharDim = IFGlyphUtils.calculateTextDimensionWithRotation("a", textAttr);
    		IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, textAttr);
    		double maxWidth = axisLabelWidth - margin;//可用宽度
    		if (dim.getWidth() < maxWidth) {
    			String finalAxisLabelString = this.changeAxisLabelStringWithLabelBounds(labelString, labelBounds);
    			IFGlyphUtils.drawStrings(canvas, pen, finalAxisLabelString, textAttr, labelBounds);
    		} else {
    			drawLabelWrap4AxisLeftOrRight(canvas, pen, value, offset, labelBounds, normalCharDim, labelString);// 会遍历一遍，调整label字符串
    		}
    	}
    }
    /**
     * y轴文字竖直排列时
     * @param canvas
     * @param pen
     * @param value
     * @param offset
     * @param labelString
     */
    private void drawTextVerticalWrap(Canvas canvas, Paint pen, double value, double offset, String labelString) {
    	double margin = 5 + getTickLengthShow();
    	IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, textAttr);
    	double maxHieght;
    	if (shouldBeHeight()) {
    		maxHieght = axisLabelWidth - margin;
    	} else {
    		maxHieght = unitLength - 6;
    	}
    	if(dim.getHeight() <= (maxHieght)){//当前文字不需要行末加省略号
    		IFChartRect labelBounds = getLabelBounds(value, offset, labelString);
    		String finalAxisLabelString = this.changeAxisLabelStringWithLabelBounds(labelString, labelBounds);
    		IFGlyphUtils.drawStrings(canvas, pen, finalAxisLabelString, textAttr, labelBounds);
    	}else{
    		drawLabelVerticalWrap(canvas, pen, value, offset, labelString);
    	}
    }

    /**
     * 竖排标签逐段绘制，超出时截断并加省略号
     * @param canvas
     * @param pen
     * @param value
     * @param offset
     * @param labelString
     */
    private void drawLabelVerticalWrap(Canvas canvas, Paint pen, double value, double offset, String labelString) {
        double maxWidth;
        double maxheight;
        double margin = 5 + getTickLengthShow();
        
        IFChartDimension normalCharDim = IFGlyphUtils.calculateTextDimensionWithRotation("a", textAttr);
        if (shouldBeHeight()) {
    		maxWidth = unitLength - normalCharDim.getWidth();
    		maxheight = axisLabelWidth - margin;
    	} else {
    		maxWidth = axisLabelWidth - margin;
    		maxheight = unitLength - 6;
    	}
        ArrayList<String> drawlabels = new ArrayList<String>();

        double realWidthUsed = calculateWidthUsed(labelString,maxheight,maxWidth, drawlabels);
        IFPoint2D centerP = getPoint2D(value + offset);
        IFPoint2D startPoint;
        IFPosition position = getPosition();
        if(position == IFPosition.LEFT){
            startPoint = new IFPoint2D((int)(centerP.getX() - margin), (int)(centerP.getY() - maxheight / 2));
        }else{
            startPoint = new IFPoint2D((int)(centerP.getX() + realWidthUsed / 2), (int)(centerP.getY() + margin));
        }
        double startX = startPoint.getX();
        for (int i = 0; i < drawlabels.size(); i++) {
            String label = drawlabels.get(i);
            IFChartDimension size = IFGlyphUtils.calculateTextDimensionWithRotation(label, textAttr);
            IFChartRect tmpBounds = new IFChartRect(startX - size.getWidth(), startPoint.getY(),size.getWidth(),size.getHeight());
            IFGlyphUtils.drawStrings(canvas, pen, label, textAttr, tmpBounds);
            startX = startX - size.getWidth() - 3;
        }
     
    }

    /**
     * Greedily grows a prefix until it is taller than maxHeight, then cuts it as one column.
     * Columns are added until the width reaches maxWidth, and leftover text drops the last column
     * and ellipsizes the one before. Example: maxWidth 30 with 14 px columns gives 14, then 31;
     * the drop leaves 31 - 14 - 3 = 14.
     */
    private double calculateWidthUsed(String subString, double maxHeight,double maxWidth, ArrayList<String> drawStrings) {
		// Starts at -3 so the gap added before the first column cancels out.
		double widthUsed = -3;
		double lastWidth = 0;
		do {
			widthUsed += 3;
			for (int i = 1; i <= subString.length(); i++) {

				IFChartDimension size = IFGlyphUtils.calculateTextDimensionWithRotation(subString.substring(0, i), textAttr);
				boolean over = size.getWidth() > maxWidth || size.getHeight() > maxHeight;
				// If the first character alone is too wide or too tall, an ellipsis column is
				// emitted and the rest of the text is dropped.
				if (i == 1 && over) {
					subString = "";
                    drawStrings.add(ELLIPSIS);
                    widthUsed += IFGlyphUtils.calculateTextDimensionWithRotation(ELLIPSIS, textAttr).getWidth();
					break;

				}
				// Only height splits a column after the first character, and this check runs
				// before the end-of-string check, so a too-tall final prefix is still split.
				if (size.getHeight() > maxHeight && i != 1) {
					drawStrings.add(subString.substring(0, i - 1));
					subString = subString.substring(i - 1);
					widthUsed += size.getWidth();
					lastWidth = size.getWidth();
					break;
				}
				if (i == subString.length()) {
					drawStrings.add(subString);
					subString = "";
					widthUsed += size.getWidth();
					lastWidth = size.getWidth();
					break;
				}
			}
		} while (widthUsed < maxWidth && !IFStringUtils.isEmpty(subString));

		if (!IFStringUtils.isEmpty(subString)) {
            drawStrings.remove(drawStrings.size() - 1);
            //去掉最后一个，需要在最后一个补一个省略号
            if(drawStrings.isEmpty()){
                drawStrings.add(ELLIPSIS);
            }else {
                String lastShowString = drawStrings.get(drawStrings.size() - 1);
                drawStrings.remove(drawStrings.size() - 1);
                String endShowString = calculateStr4VerticalWithEllipse(maxHeight, lastShowString);
                if(!endShowString.endsWith(ELLIPSIS)){
                    endShowString += ELLIPSIS;
                }
                drawStrings.add(endShowString);
            }

            widthUsed = widthUsed - lastWidth - 3;
		}
		return widthUsed;
	}

    /**
     * Longest prefix whose prefix + ellipsis fits maxHeight, with the ellipsis attached. If even
     * the whole string with the ellipsis fits, it is returned unchanged and the caller appends the
     * ellipsis.
     */
    private String calculateStr4VerticalWithEllipse(double maxHeight, String labelString) {
        int location = 1;
        while (location < labelString.length() + 1) {
            String tmpString = labelString.substring(0, location) + ELLIPSIS;
            IFChartDimension tmpDim = IFGlyphUtils.calculateTextDimensionWithRotation(tmpString, textAttr);
            if (tmpDim.getHeight() > maxHeight) {
                if (location == 0) {
                    labelString = ELLIPSIS;
                } else {
                    labelString = labelString.substring(0, location - 1) + ELLIPSIS;
                }
                break;
            } else {
                location++;
            }
        }
        return labelString;
    }

    /**
     * Stacks lines every char height + 5 px while another line fits inside the label band. Each
     * line is the longest prefix within unitLength minus one "a". The line before the band runs
     * out is refitted with an ellipsis, and when nothing fits only an ellipsis is drawn at the
     * default position. If no line fits at first, nothing is drawn.
     */
    private void drawLabelWrap4AxisTopOrDown(Canvas canvas, Paint pen, double value, double offset, IFChartRect labelBounds, IFChartDimension normalCharDim, String labelString) {
		double y = labelBounds.getY();
		//处理换行
		while (y + normalCharDim.getHeight() + 5 < labelBounds.getY()+ this.axisLabelWidth) {//当需要换行时，依然判断是否在可绘制范围内因为原来是lable的y挪到新的y
			int sublocation = calculateLoactionWithOutEllipsis(labelString, unitLength- normalCharDim.getWidth());                    
			if (sublocation == 0) {
				//将省略号画出去
				IFChartRect rect = getLabelBounds(value, offset, ELLIPSIS);
				IFGlyphUtils.drawStrings(canvas, pen,
						ELLIPSIS, textAttr, rect);
				break;
			}
			String before = labelString.substring(0, sublocation);
			if (sublocation == labelString.length()) {
				IFChartRect rect = getLabelBounds(value, offset, before);
				IFGlyphUtils.drawStrings(canvas, pen,
						before, textAttr, new IFChartRect(rect.getX(), y, rect.getWidth(), rect.getHeight()));
				break;
			}
			if (((normalCharDim.getHeight() + 5) * 2 + y) > labelBounds.getY() + this.axisLabelWidth) {//再画就要省略号了
				sublocation = calculateLocationWithEllipsis(labelString,unitLength - normalCharDim.getWidth());
				before = labelString.substring(0, sublocation) + ELLIPSIS;
				IFChartRect rect = getLabelBounds(value, offset, before);
				IFGlyphUtils.drawStrings(canvas, pen,
						before, textAttr,
						new IFChartRect(rect
								.getX(), y, rect.getWidth(), rect
								.getHeight()));
			} else {//可以正常画无需省略号
				IFChartRect rect = getLabelBounds(value, offset, before);
				IFGlyphUtils.drawStrings(canvas, pen,
						before, textAttr,
						new IFChartRect(rect
								.getX(), y, rect.getWidth(), rect
								.getHeight()));
			}
			labelString = labelString
					.substring(sublocation);
			y += normalCharDim.getHeight() + 5;
		}
    }
    /**
     * y轴两侧文字换行时
     * @param canvas
     * @param pen
     * @param value
     * @param offset
     * @param labelBounds
     * @param normalCharDim
     * @param labelString
     */
    private void drawLabelWrap4AxisLeftOrRight(Canvas canvas, Paint pen, double value, double offset, IFChartRect labelBounds, IFChartDimension normalCharDim, String labelString) {
    	double y = labelBounds.getY();
	    double maxHieght = unitLength - 6;
    	double margin = 5 + getTickLengthShow();
	    double maxWidth = axisLabelWidth - margin;//需要去掉标签与axis线的差值
	    double x =  originPoint.getX() - margin  ;
		
		while (y + normalCharDim.getHeight() + 5 < labelBounds.getY()+ maxHieght) {//当需要换行时，依然判断是否在可绘制范围内因为原来是lable的y挪到新的y
			int sublocation = calculateLoactionWithOutEllipsis(labelString, maxWidth);                    
			if (sublocation == 0) {
				//将省略号画出去
				IFChartRect rect = getLabelBounds4WrapWhenAxisLeftOrRight(value, offset, ELLIPSIS);
				IFGlyphUtils.drawStrings(canvas, pen,
						ELLIPSIS, textAttr, rect);
				break;
			}
			String before = labelString.substring(0, sublocation);
			if (sublocation == labelString.length()) {
				IFChartRect rect = getLabelBounds4WrapWhenAxisLeftOrRight(value, offset, before);
				IFGlyphUtils.drawStrings(canvas, pen,
						before, textAttr, new IFChartRect(rect.getX(), y, rect.getWidth(), rect.getHeight()));
				break;
			}
			if (((normalCharDim.getHeight() + 5) * 2 + y) > labelBounds.getY() + maxHieght) {//再画就要省略号了
				sublocation = calculateLocationWithEllipsis(labelString,maxWidth);
				before = labelString.substring(0, sublocation) + ELLIPSIS;
				IFChartRect rect = getLabelBounds4WrapWhenAxisLeftOrRight(value, offset, before);
				IFGlyphUtils.drawStrings(canvas, pen,
						before, textAttr,
				new IFChartRect(x - rect.getWidth(), y, rect.getWidth(), rect.getHeight()));
			} else {//可以正常画无需省略号
				IFChartRect rect = getLabelBounds4WrapWhenAxisLeftOrRight(value, offset, before);
				IFGlyphUtils.drawStrings(canvas, pen, before, textAttr,
						new IFChartRect(x - rect.getWidth(), y, rect.getWidth(), rect.getHeight()));
			}
			labelString = labelString.substring(sublocation);
			y += normalCharDim.getHeight() + 5;
		}
    }
    
    /**
     * y轴换行后的新的bounds
     * @param value
     * @param offset
     * @param labelString
     * @return
     */
    protected IFChartRect getLabelBounds4WrapWhenAxisLeftOrRight(double value, double offset, String labelString) {
		IFPoint2D centerP;
		IFChartDimension dim;
		if (plotLastBounds == null || shouldBeHeight()) {
			return null;
		} else {
			//y轴两侧的，换行不改变宽度
			centerP = getPoint2D(value + offset);//轴线上的点
			IFChartTextAttr textAttr = getTextAttr();
			if(textAttr == null){
				textAttr = new IFChartTextAttr();
			}
			dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, textAttr);
			double height = dim.getHeight();
			double width = dim.getWidth();
			double margin = 5 + getTickLengthShow();
			double maxHeight = unitLength - 6;
			double singleMaxWidth = axisLabelWidth - margin;//可用宽度
			
			// Width is capped at the available band and height grows by one line plus 5 px per
			// extra line. Example: width 150 in 60 px gives 2 extra lines, so height 14 becomes 14
			// + 2*19 = 52, capped at slot minus 6.
			if(!shouldBeHeight() && width > singleMaxWidth){
				//绘制区域存在重叠的时候
				int times = (int)(width / singleMaxWidth);
				width = singleMaxWidth;
				height += (5 + height)*times;
				height = Math.min(height, maxHeight);
			}
			IFPosition position = this.getPosition();
			// Placed margin px to the left of the axis point for LEFT, or to its right otherwise,
			// and centred vertically on it.
			return position == IFPosition.LEFT ? new IFChartRect(centerP.getX() - width - margin, centerP.getY() - height / 2, width, height) : new IFChartRect(centerP.getX() + margin, centerP.getY() - height / 2, width, height);
		}
    }
    /**
     * Returns the longest prefix length whose width is at most maxWidth, 0 when the first
     * character already exceeds it, or the full length when everything fits.
     */
    private int calculateLoactionWithOutEllipsis(String labelString, double maxWidth) {
		int location = 0;
		while (location <= labelString.length()) {
            String tmpString = labelString.substring(0, location);
            IFChartDimension tmpDim = IFGlyphUtils.calculateTextDimensionWithRotation(tmpString, textAttr);
            if (tmpDim.getWidth() > maxWidth) {
                return location == 0 ? 0 : location - 1;
            } else {
                location++;
            }
        }
       return labelString.length();
	
	}

    /**
     * Same count with the ellipsis appended to each prefix; returns 0 when the ellipsis alone is
     * too wide.
     */
    protected int calculateLocationWithEllipsis(String labelString, double maxWidth) {
        int location = 0;
        while (location < labelString.length() + 1) {
            String tmpString = labelString.substring(0, location) + ELLIPSIS;
            IFChartDimension tmpDim = IFGlyphUtils.calculateTextDimensionWithRotation(tmpString, textAttr);
            if (tmpDim.getWidth() > maxWidth) {
                return location == 0 ? 0 : location - 1;
            } else {
                location++;
            }
        }
        return labelString.length();
    }


    @Override
	protected void drawLabel(Canvas canvas, Paint pen, double value, double offset, String labelString, IFBoundsManager labelBoundsManager) {
		if(isShowAxisLabel){
			IFChartRect labelBounds = getLabelBounds(value, offset, labelString);
			// The text may be shortened to fit, and bounds are centred on the text size, so they
			// are measured again before the overlap check. The first label drawn wins any overlap.
			String finalAxisLabelString = this.changeAxisLabelStringWithLabelBounds(labelString, labelBounds);
			labelBounds = getLabelBounds(value, offset, finalAxisLabelString);//默认居中，需要重新计算新字符串的bounds
			if (!labelBoundsManager.isInteract(labelBounds)) {
				labelBoundsManager.addBounds(labelBounds);
				IFGlyphUtils.drawStrings(canvas, pen,
						finalAxisLabelString, textAttr, labelBounds);
			}
		}
	}

	protected double getMaxTickValue() {
        double tickValue = getMaxValue();
        // With labels on ticks and more than one label, the last tick is one step short of max.
        // For example, a range of 0..5 ends at 4, so 5 labels sit on ticks 0 to 4.
        if (!this.isDrawBetweenTick()) {
            if (categoryLabelList != null && categoryLabelList.size() > 1) {
                tickValue = (tickValue - tickLength);
            }
        }
        return tickValue;
    }

    @Override
    public double getCrossValue() {
        return getMinValue();
    }

    @Override
    public double getArrowValue() {
        return getMaxValue();
    }

}
