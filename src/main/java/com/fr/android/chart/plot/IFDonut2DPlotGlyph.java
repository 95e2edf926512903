/*
 * Lays out and draws a flat donut chart with one ring per category, where each visible series
 * takes an arc of that ring. layoutDataSeriesGlyph walks every category and series, builds an
 * IFRing for each point with a positive value, and registers it for animation. It then places the
 * point's label, trying other spots along the slice when a label overlaps one already stored in
 * the shared labelBounds list. Start angles share the angular gap evenly among drawn series and
 * are shifted by adjustStartAngle so the plot's current series is centred at 90 degrees. Touch
 * rotation stores rotateAngle, which draw applies as a canvas rotation about the bounds centre; on
 * release, the series covering 90 degrees gets the data tip.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFArcTopDownShadeStyle;
import com.fr.android.chart.core.IFArcTransparentChartStyle;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFRing;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFDonut2DPlotGlyph extends IFDonutPlotGlyph {
	private static final double ROUND_ANGLE = 360;
	/**
	 * TRY_VALUE is the middle sixth of a slice, and TRYMAX is both the number of retry positions
	 * and the number of parts the slice angle is split into.
	 */
	private static final int TRY_VALUE = 3;//标签尝试位置取值
	private static final double TRYMAX = 6;//标签尝试位置取值范围

	/**
	 * Used in getOuterArc and get3DStyleBaseShape: with innerRadiusPercent 0.7 the outer radius
	 * becomes radius * (1 - 0.7 / 7) = 0.9 * radius.
	 */
	private static final double THREED_BASE = 7d;//3D时圆环半径比率修正量

	@Override
	public void layoutDataSeriesGlyph() {
		// Arc values are initialised before any angle or radius is read, and labelBounds is
		// emptied so labels from an earlier layout do not block this one.
		initArcValues();
		labelBounds.clear();
		this.refreshDataTip();
		int categoryCount = getCategoryCount();
		for (int i = 0; i < categoryCount; i++) {
			// After the loop outerCategory holds the last category index, which onRotate and
			// onRotateEnd use when testing slice angles.
			outerCategory = i;
			dealWithDataSeries(i);
		}
	}

	private void dealWithDataSeries(int categoryIndex) {
		int seriesSize = getSeriesSize();
		for (int i = 0; i < seriesSize; i++) {
			IFDataSeries dataSeries = getSeries(i);
			//如果系列状态是不绘制的，跳过布局和绘制
			if (IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
				continue;
			}

			IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
			// Points with a null, zero or negative value get no draw impl, and only points that
			// got a shape go on to label placement.
			if (dataPoint.isValueIsNull() || dataPoint.getValue() <= 0) {
				dataPoint.setDrawImpl(null);
			} else {
				IFShapeGlyph shapeGlyph = calculateShapeGlyph4DifferentSub(dataPoint, categoryIndex, i);

				dataPoint.setDrawImpl(shapeGlyph);
				dealLabelBounds(dataPoint);
			}
		}
	}
	
	
	/**
	 * Only colour backgrounds receive a style: the shade style is built from the outer arc of the
	 * point, the transparent style from the point's own shape, and any other style type leaves the
	 * point unchanged.
	 */
	private void dealPlotStyle(IFPlotStyleType style, IFDataPoint dataPoint) {
		IFShapeGlyph shapeGlyph = (IFShapeGlyph)dataPoint.getDrawImpl();
		IFShape shape = dataPoint.getShape();
		IFChartArc2D shape2D = this.getOuterArcShape(dataPoint.getCategoryIndex(), dataPoint.getSeriesIndex());
		if(shapeGlyph.getBackground() instanceof IFColorBackground) {
			int color = ((IFColorBackground)shapeGlyph.getBackground()).getColor();
			IFChartStyle pointStyle = null;
			if(style == IFPlotStyleType.STYLE_SHADE) {
				pointStyle = new IFArcTopDownShadeStyle(color, shape2D, shape, true, this.getCategoryCount(), this.radius);
			} else if(style == IFPlotStyleType.STYLE_TRANSPARENT){
				pointStyle = new IFArcTransparentChartStyle(color, shape, true);
			}
			if(pointStyle != null) {
				dataPoint.setDataPointStyle(pointStyle);
			}
		}
	}

	
	private IFChartArc2D getArcWithRadius(double radius) {
		return new IFChartArc2D(centerPoint.getX(), centerPoint.getY(),
				radius * 2, radius * 2, 0, 360, true);
	}
	
	/**
	 * Shrinks the outer radius by half the category gap share of arcWidth, e.g. outerArcRadius
	 * 100, arcWidth 20, categoryGap 0.2 gives 98.
	 */
	private IFChartArc2D getArcHighlightShadow() {
		double outerArcHighRadius = outerArcRadius
				- arcWidth
				* categoryGap / 2d;
		return getArcWithRadius(outerArcHighRadius);
	}
	
	/**
	 * Grows the inner radius by the same half-gap share, so with innerRadius 50 and the values
	 * above it gives 52.
	 */
	private IFChartArc2D getArcGradientArc() {
		double gradientArcRadius = innerRadius
				+ arcWidth
				* categoryGap / 2d;
		return getArcWithRadius(gradientArcRadius);
	}
	
	private  IFChartArc2D getOuterArc() {
		double outerArcCurRadius = radius
				* (1 - innerRadiusPercent / THREED_BASE);

		return getArcWithRadius(outerArcCurRadius);
	}
	
	
	/**
	 * Inner radius is the outer radius minus the ring thickness radius * (1 - innerRadiusPercent);
	 * the method returns the outer full circle.
	 */
	private IFShape get3DStyleBaseShape(){
		
		double outerArcCurRadius = radius
				* (1 - innerRadiusPercent / THREED_BASE);

		double innerArcCurRadius = outerArcCurRadius
				- radius
				* (1 - innerRadiusPercent);
		

		IFChartArc2D outerArc = new IFChartArc2D(centerPoint.getX()
				- outerArcCurRadius, centerPoint.getY() - outerArcCurRadius,
				outerArcCurRadius * 2, outerArcCurRadius * 2, 0,
				ROUND_ANGLE,true);
		
		
		IFChartArc2D innerArc = new IFChartArc2D(centerPoint.getX()
				- innerArcCurRadius, centerPoint.getY() - innerArcCurRadius,
				innerArcCurRadius * 2, innerArcCurRadius * 2, 0, ROUND_ANGLE,true);
		
		return outerArc;
	}

	private IFShapeGlyph calculateShapeGlyph4DifferentSub(IFDataPoint dataPoint,
			int categoryIndex, int seriesIndex) {
		IFRing dataPointShape2D = (IFRing) getArc2DPath(
				categoryIndex, seriesIndex);

		// Registering the ring with the animation shapes makes it part of the chart's animation as
		// well as the point's drawing.
		getAnimationsShapes().addShapes(dataPointShape2D);

		IFShapeGlyph shapeGlyph = new IFShapeGlyph(dataPointShape2D);

		// Conditional formatting and the per-series colour list decide the glyph's fill for this
		// point.
		shapeGlyph.getGeneralInfo().dealCondition(getConditionCollection(), dataPoint, createColors4Series());
		return shapeGlyph;
	}

	
	private IFChartArc2D getOuterArcShape(int categoryIndex,
			int seriesIndex) {
		// The start is mirrored about 90 degrees (30 becomes 150) and the sweep is negated, so
		// this arc runs the opposite way from the ring angles.
		double outerStartValue = getSeriesStartAngle(categoryIndex, seriesIndex, false) % 360;
		outerStartValue = ROUND_ANGLE / 2 - outerStartValue;
		//某个大类别下列堆叠外角度值
		double outerAngleValue = (ROUND_ANGLE - getSeriesGapAngle(categoryIndex, seriesIndex,false)) * getPercent(seriesIndex, categoryIndex);
		//某个大类别下列堆叠外半径
		double outerArcRadius = getActOuterRadius(categoryIndex);
		return new IFChartArc2D(centerPoint.getX() - outerArcRadius,
				centerPoint.getY() - outerArcRadius, 2 * outerArcRadius,
				2 * outerArcRadius, outerStartValue, -outerAngleValue,
							true);
	}
	
	
	private IFShape getArc2DPath(int categoryIndex,
			int seriesIndex) {

		// Inner and outer edges get their own start and sweep because the same gap length spans a
		// larger angle on the smaller inner circle.
		double startValue = getSeriesStartAngle(categoryIndex, seriesIndex, true) % 360.0;

		double innerArcRadius = getArcInnerRadius(categoryIndex);
		double angleValue = (ROUND_ANGLE - getSeriesGapAngle(categoryIndex, seriesIndex,true))
				* getPercent(seriesIndex, categoryIndex);
		
		double outerStartValue = getSeriesStartAngle(categoryIndex, seriesIndex, false) % 360;

		double outerArcRadius = getActOuterRadius(categoryIndex);
		
		//某个大类别下列堆叠外角度值
		double outerAngleValue = (ROUND_ANGLE - getSeriesGapAngle(categoryIndex, seriesIndex,false)) * getPercent(seriesIndex, categoryIndex);
		
		return new IFRing(centerPoint.getX(), centerPoint.getY(), outerArcRadius, outerStartValue, outerAngleValue, innerArcRadius, startValue, angleValue);

	}

	public IFDonut2DPlotGlyph() {
		super();
	}

	public IFDonut2DPlotGlyph(JSONObject plotJSON,
			IFChartGlyph chartGlyph) {
		super(plotJSON);
	}

	@Override
	protected void initRestorePosition(IFChartGlyph chartGlyph) {
		double y = getBounds().getY() - IFHelper.calculateSize(46f);
		chartGlyph.initChartRestoreButton((int) (getBounds().getX() + getBounds().getWidth()), (int) y);
	}

	// 不绘制的系列不占角度，间隔平均分给绘制的系列
	protected double getSeriesStartAngle(int categoryIndex, int seriesIndex,
			boolean isInner) {
		// paintSeriesNum counts the hidden series before seriesIndex; hidden series add neither
		// share nor gap to the start.
		int paintSeriesNum = 0;

		//所有系列的gap
		double allSeriesGap = getSeriesGapAngle(categoryIndex, seriesIndex, isInner);

		double startValue = 0d;
		for (int i = 0; i < seriesIndex; i++) {
			//如果系列状态是不绘制的，跳过布局和绘制
			if (IFChartPaintStateType.notCalculateLayout(getSeries(i)
					.getPaintState())) {
				paintSeriesNum++;
			}else{
				// Preceding visible series add their share of the circle minus the total gap, e.g.
				// percents 0.5 and 0.3 with a 30 degree gap add 0.8 * 330 = 264.
				startValue = startValue + (getPercent(i, categoryIndex))
						* (ROUND_ANGLE - allSeriesGap);
			}
		}

		// hiddenSeriesNum ends as the count of hidden series over all series, so the gap is
		// divided among the visible ones only.
		int hiddenSeriesNum = paintSeriesNum;
		for (int i = seriesIndex; i < getSeriesSize(); i++) {
			if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
				hiddenSeriesNum++;
			}
		}

		//每个绘制系列的gap
		double eachSeriesGap = allSeriesGap
				/ (double) (getSeriesSize() - hiddenSeriesNum);

		// Uses the plot's seriesIndex field rather than the parameter, so every series in the
		// category is placed relative to the current series. Continuing the example with three
		// visible series, the series at index 2 starts at firstPlotStart + 2 * 10 + 264.
		double firstPlotStart = adjustStartAngle(categoryIndex, this.seriesIndex, eachSeriesGap);
		startValue =  firstPlotStart + (eachSeriesGap * (double) (seriesIndex - paintSeriesNum) + startValue);

		return startValue; 
	}

	protected double getSeriesGapAngle(int categoryIndex, int seriesIndex, boolean isInner) {
		//seriesGap = ROUND_ANGLE * ( gap / perimeter );
		//第一步：扇形所在圆周的长度。 2派r
		//第二步：扇形所占圆周长度 gap
		//第三步：扇形所占圆周长度占圆周长度比率 gap / 2派r
		//第四步：扇形的角度 ： ROUND_ANGLE = 360 。 ROUND_ANGLE * ( gap / 2派r )  
		//第五步：最后变换：ROUND_ANGLE * ( gap / perimeter )

		//如果只有一个系列，那么系列间隔为0
		double seriesGap = this.seriesGap;
		// With one visible series no gap is left, so that series fills the full 360 degrees.
		if(this.getSeriesViewCount() == 1){
			seriesGap = 0d;
		}
		// The gap length is seriesGap times the circumference at innerRadius and is turned into an
		// angle at the edge radius: seriesGap 0.02 and innerRadius 50 give 3.6 degrees at radius
		// 100 and 7.2 degrees at radius 50.
		double gap = seriesGap * 2 * Math.PI * innerRadius;


		double perimeter = isInner ? getArcInnerRadius(categoryIndex) : getActOuterRadius(categoryIndex);
		perimeter = perimeter * 2 * Math.PI;

		return ROUND_ANGLE * ( gap / perimeter );
	}

	private IFChartDimension getLabelDim(IFDataPoint point) {
		// The label size comes from the text attributes that the condition collection resolves for
		// this point, measured without rotation.
		IFChartAttrContents chartAttrContents = (IFChartAttrContents) getConditionCollection().
				getDataSeriesCondition(new IFChartAttrContents(), point, null);
		IFChartTextAttr textAttr = chartAttrContents.getTextAttr();
		return IFGlyphUtils.calculateTextDimensionWithNoRotation(point.getDataLabel().getText(), textAttr);
	}

	/*
	* 所有显示的系列分布在一个圆周上，使指定系列的扇形中点位于90度，返回第一个显示系列的起点。
	* */
	public double adjustStartAngle(int categoryIndex, int seriesIndex, double gap) {
		// Gaps are ignored here. For example, a current series at 0.25 after one visible series at
		// 0.5 gives 90 - 45 - 180 = -135, so the current slice spans 45 to 135 degrees.
		double outerAngleValue = (ROUND_ANGLE - 0) * getPercent(seriesIndex, categoryIndex);
		double startAngle = 90 - outerAngleValue / 2;

		// 处理在前面绘制的系列
		for(int i = seriesIndex - 1; i >= 0; i--) {
			if(!IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
				// 减去前面显示的系列所占角度
				outerAngleValue = (ROUND_ANGLE - 0) * getPercent(i, categoryIndex);
				startAngle -= outerAngleValue;
			}
		}
		return startAngle;
	}

	@Override
	public void onRotateStart(IFPoint2D logicPoint2D, IFChartGlyph chartGlyph) {
		// A rotation only starts from a touch inside the plot bounds; once started, it lasts until
		// onRotateEnd clears isRotating.
		if (!isRotating()) {
			this.isRotating = getBounds().isContains(logicPoint2D);
		}

	}

	@Override
	public boolean isSupportRotate(IFPoint2D point, IFChartGlyph chartGlyph) {
		IFChartArc2D arc2D = new IFChartArc2D(getBounds().getCenterX(), getBounds().getCenterY(),
				radius, 0, ROUND_ANGLE, false);
		return arc2D.isContains(point);
	}

	@Override
	public void onRotate(IFPoint2D startPoint2D, IFPoint2D point2D, IFChartGlyph chartGlyph) {
		// Nothing happens unless a rotation has started and both touch points exist.
		if (!this.isRotating || startPoint2D == null || point2D == null) {
			return;
		}
		double centerX = getBounds().getCenterX();
		double centerY = getBounds().getCenterY();

		double valuePoint2D0X = startPoint2D.getX() - centerX;
		double valuePoint2D0Y = startPoint2D.getY()- centerY;
		double valuePoint2D1X = point2D.getX() - centerX;
		double valuePoint2D1Y = point2D.getY() - centerY;

		// The angle between the start and current vectors from the centre, reduced mod 360; Java's
		// % keeps the sign, so -30 stays -30.
		rotateAngle = IFBaseChartUtils.getRotateAngle(valuePoint2D0X, valuePoint2D0Y,valuePoint2D1X,valuePoint2D1Y);

		rotateAngle = rotateAngle % 360;

		// 不管手指在哪，围饼终究旋转在一个分类内
		for (int i = 0; i < getSeriesSize(); i++) {
			//如果系列状态是不绘制的，跳过布局和绘制
			if(IFChartPaintStateType.notCalculateLayout(getSeries(i)
					.getPaintState())){
				continue;
			}
			//计算系列的起点和终点
			double startAngle = (getSeriesStartAngle(this.outerCategory, i, false) + rotateAngle) % 360;
			double endAngle = startAngle;
			//angle是正的所以起始角度从0度开始，那么270度以上的内容就是负角度部分，加上360就行了。因为角度可以加360，数值没变
			if(startAngle < 0) {
				// A negative rotated start such as -30 becomes 330, which puts every start in the
				// range 0 to 360.
				startAngle += 360;
			}
			endAngle = startAngle + 360 * getPercent(i, this.outerCategory);//endAngle不是当前角度，startAngle + 扇形角度
			if(endAngle > 360) {
				// If the slice crosses 360, the 90 degree mark is tested as 450. For example,
				// start 300 with sweep 200 ends at 500 and contains 450, while start 10 with sweep
				// 50 does not contain 90.
				endAngle = 90 + 360;
			} else {
				endAngle = 90;
			}
			// 90度位置在扇形起点之后终点之前
			if(startAngle < endAngle && endAngle < startAngle + 360 * getPercent(i, this.outerCategory)) {
				//就显示当前系列
				this.chooseDataPoint = getSeries(i).getDataPoint(this.categoryIndex);
				// The tip button takes the colour of the series that now sits at 90 degrees.
				this.selectDataPointTip.getDataTipButton().setColor(this.getDataPointBackgroundColor(chooseDataPoint));
				break;
			}
		}
		
		if(chartGlyph != null) {
			chartGlyph.refreshNoLayoutNoChangeAxis();
			// Redraws without relayout and stops the page from scrolling while the ring turns.
			chartGlyph.setDisTouchMove(true);//旋转中，不准用户滚动页面
		}
	}

	@Override
	public void onRotateEnd(IFPoint2D startPoint2D, IFPoint2D point2D, IFChartGlyph chartGlyph) {
		// If no visible series covers 90 degrees, the tip falls back to the plot's current series.
		int tmpIndex = this.seriesIndex;
		// 拖动完释放之后，再显示相应的dataTip
		for (int i = 0; i < getSeriesSize(); i++) {
			//如果系列状态是不绘制的，跳过布局和绘制
			if(IFChartPaintStateType.notCalculateLayout(getSeries(i)
					.getPaintState())){
				continue;
			}
			//计算系列的起点和终点
			double startAngle = (getSeriesStartAngle(this.outerCategory, i, false) + rotateAngle) % 360;
			double endAngle = startAngle;
			//angle是正的所以起始角度从0度开始，那么270度以上的内容就是负角度部分，加上360就行了。因为角度可以加360，数值没变
			if(startAngle < 0) {
				startAngle += 360;
			}
			endAngle = startAngle + 360 * getPercent(i, this.outerCategory);//endAngle不是当前角度，startAngle + 扇形角度
			if(endAngle > 360) {
				endAngle = 90 + 360;
			} else {
				endAngle = 90;
			}
			// 90度位置在扇形起点之后终点之前
			if(startAngle < endAngle && endAngle < startAngle + 360 * getPercent(i, this.outerCategory)) {
				tmpIndex = i;
				//就显示当前系列
				this.dealDataTip(i, this.categoryIndex,chartGlyph);
				break;
			}
		}
		// isRotating is cleared before the full relayout so draw stops applying rotateAngle, and
		// the tip is dealt with again on the fresh layout.
		isRotating = false;
		chartGlyph.refreshLayoutAndChangeAxis();
		this.dealDataTip(tmpIndex, this.categoryIndex, chartGlyph);
	}
	
	protected void dealLabelBounds(IFDataPoint point) {
		IFChartTextGlyph dataLabel = point.getDataLabel();
		if(dataLabel != null) {
			String text = dataLabel.getText();
			// Labels with null or empty text are left with their existing bounds and are not
			// stored for overlap checks.
			if(text == null || text.length() <= 0) {
				return;
			}
			
			int seriesIndex = point.getSeriesIndex();
			int cateIndex = point.getCategoryIndex();
			double startAngle = getSeriesStartAngle(cateIndex, seriesIndex, false) % 360;
			double angleValue = getPercent(seriesIndex, cateIndex) * ROUND_ANGLE;
			double midAngle = (startAngle + angleValue / 2) % 360;
			
			// The label sits at the middle of this category's ring: innerRadius plus cateIndex
			// ring widths plus half a ring width.
			double radius = innerRadius + (arcWidth * (double) cateIndex);
			radius = radius + arcWidth / 2d;
			
			// x uses the centre minus cos and y the centre minus sin, so 0 degrees points left and
			// 90 degrees points up, e.g. midAngle 90 gives (cx, cy - r).
			double lbX = centerPoint.getX() - Math.cos(((midAngle / 180d) * Math.PI)) * radius;
			double lbY = centerPoint.getY() - Math.sin(((midAngle / 180d) * Math.PI)) * radius;

			IFChartDimension labelDim = getLabelDim(point);
			IFChartRect labelBounds = new IFChartRect(lbX - labelDim.getWidth() / 2.0, lbY
					- labelDim.getHeight() / 2.0, labelDim.getWidth(), labelDim.getHeight());
			
			// A free spot is both applied to the label and stored, so later labels avoid it.
			if(isBlankBounds(labelBounds)) {
				dataLabel.setBounds(labelBounds);
				this.labelBounds.add(labelBounds);
			} else {
				int j = 0;
				// On overlap, points along the slice are tried at tryValue/6 of its angle. The
				// order is 2, 4, 1, 5, 0, 6 sixths from the start angle.
				for(; j < TRYMAX; j++) {
					int tryValue = (int)(j / 2d) + 1;
					if(j % 2 == 0) {
						tryValue = TRY_VALUE - tryValue;
					} else {
						tryValue = TRY_VALUE + tryValue;
					}
					midAngle = (startAngle + tryValue * angleValue / TRYMAX) % 360;
					lbX = centerPoint.getX() - Math.cos(((midAngle / 180d) * Math.PI)) * radius;
					lbY = centerPoint.getY() - Math.sin(((midAngle / 180d) * Math.PI)) * radius;
					labelBounds = new IFChartRect(lbX - labelDim.getWidth() / 2.0, lbY
							- labelDim.getHeight() / 2.0, labelDim.getWidth(), labelDim.getHeight());
					if(isBlankBounds(labelBounds)) {
						dataLabel.setBounds(labelBounds);
						this.labelBounds.add(labelBounds);
						break;
					}
				}
				// When all six positions overlap, the label's bounds are set to null.
				if(j == TRYMAX) {
					dataLabel.setBounds(null);
				}
			}
		}
	}

	/**
	 * Returns true when no stored label rectangle intersects the candidate, including when none
	 * are stored yet.
	 */
	private boolean isBlankBounds(IFChartRect labelBounds) {
		boolean isBlank = true;
		for(int i = 0; i < this.labelBounds.size(); i++) {
			if(this.labelBounds.get(i).getBounds2D().getRectF().intersect(labelBounds.getBounds2D().getRectF())) {
				isBlank = false;
				break;
			}
		}
		return isBlank;
	}

	@Override
	public void draw(Canvas canva, Paint paint) {
		// Plot background and data tip are painted unrotated; only the series drawn by super.draw
		// are turned by rotateAngle about the bounds centre, and the reverse turn restores the
		// canvas for later drawing.
		super.paint(canva, paint);
		// 点击事件显示，可视是否存在系列
		if (isSupportDataTip() && selectDataPointTip != null && getSeriesSize() != 0) {
			selectDataPointTip.draw(canva, paint);
		}
		
		double rotateValue = 0;
		if (isRotating) {
			rotateValue = rotateAngle;
		}

		if (rotateValue != 0) {
			canva.rotate((float)rotateAngle, (float)getBounds().getCenterX(), (float)getBounds().getCenterY());
		}
		super.draw(canva, paint);
		if (rotateValue != 0) {
			// 这里的旋转角度是确定的，所以是-rotateAngle
			canva.rotate((float)-rotateAngle, (float)getBounds().getCenterX(), (float)getBounds().getCenterY());
		}
	}

	@Override
	public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph chartGlyph) {
		// While rotating, a move is passed to the chart's plot glyph as a rotation and triggers a
		// redraw without relayout; otherwise the base move handling runs.
		if (isRotating) {
			chartGlyph.getPlotGlyph().onRotate(mouseStart, mouseNow, chartGlyph);
			chartGlyph.refreshNoLayoutNoChangeAxis();
		} else {
			super.doOnMove(mouseStart, mouseNow, chartGlyph);
		}
	}
}
