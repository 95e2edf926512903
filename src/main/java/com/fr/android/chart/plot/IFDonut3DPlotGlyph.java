/*
 * Builds and draws a 3D donut chart from cylinders, with one IFRing3D per category kept in
 * ring4cate. Layout walks each category and visible series and turns every point with a non-null
 * value into an outer and an inner IFPie3D placed with the plot's projection. Both cylinders go
 * into the point's own ring, which is used to centre its label, and into the category ring, which
 * is used for drawing. draw paints the back halves of all category rings, last category first,
 * before any front half, which it paints from the first category on.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFProjection;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPie3D;
import com.fr.android.chart.shape.IFRing3D;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 3D环图
 */
public class IFDonut3DPlotGlyph extends IFDonutPlotGlyph {
	private static final double DEFAULT_DEPTH = 0.16;
	private static final int EXTENT_ANGLE = 360;
	
	private int depth = 20;
	/**
	 * Rebuilt from scratch on every layout, with one entry per category in category order.
	 */
	private transient ArrayList<IFRing3D> ring4cate = new ArrayList<IFRing3D>();//按分类构建的环队列，用于按顺序绘制
	private IFProjection projection = new IFProjection();
	
	public IFDonut3DPlotGlyph(JSONObject plotJSON, IFChartGlyph chartGlyph) {
		super(plotJSON);
		// With no JSON the defaults stay: depth 20 and a default projection.
		if(plotJSON == null) {
			return;
		}
		// optInt yields 0 when "deep" is absent.
		this.depth = plotJSON.optInt("deep");
		this.projection = new IFProjection(plotJSON.optJSONObject("projection"));
	}
	
	@Override
	public void layoutDataSeriesGlyph() {
		ring4cate.clear();
		initArcValues();
		labelBounds.clear();
		int categoryCount = getCategoryCount();
		for (int i = 0; i < categoryCount; i++) {
			IFRing3D ring3D = new IFRing3D();
			dealWithDataSeries(i, ring3D);
			ring4cate.add(ring3D);
		}
	}
	
	private void dealWithDataSeries(int cateIndex, IFRing3D ring3D) {	
		int seriesSize = getSeriesSize();
		for (int i = 0; i < seriesSize; i++) {
			IFDataSeries dataSeries = getSeries(i);
			if(dataSeries == null) {
				continue;
			}
			//如果系列状态是不绘制的，跳过布局和绘制
			if (IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
				continue;
			}
			IFDataPoint dataPoint = dataSeries.getDataPoint(cateIndex);
			// Null values are skipped without touching the point's draw impl, while zero or
			// negative values are still built.
			if (dataPoint.isValueIsNull()) {
				continue;
			} else {
				calculateShapeGlyph4DifferentSub(dataPoint, ring3D, cateIndex, i);
				dealLabelBounds(dataPoint);
			}
		}
		// Runs once per category, after every series of that category has been given a label
		// position.
		dealLabelBoundsInOrder();
	}
	
	private void calculateShapeGlyph4DifferentSub(IFDataPoint dataPoint, IFRing3D ring3D, int cateIndex, 
			int seriesIndex) {
		double innerRadius = getArcInnerRadius(cateIndex);
		double outerRadius = getActOuterRadius(cateIndex);
		//起始角度， 取360的余数。为了防止系列过多，导致角度最终值超过360
		double startAngle = getSeriesStartAngle(cateIndex, seriesIndex) % EXTENT_ANGLE;
		//扇形角度，系列的百分比取角度值，要减去间隙
		double extentAngle = getPercent(seriesIndex, cateIndex) * EXTENT_ANGLE * (1 - getSeriesGap());
		// A single visible series, or one that takes the whole category, becomes a full ring
		// starting at 0.
		if(this.getSeriesViewCount() == 1 || getPercent(seriesIndex, cateIndex) == 1) {
			//只有一个系列或者某个系列占满整个圆时，画整个圆
			extentAngle = EXTENT_ANGLE;
			startAngle = 0;
		}
		// Cylinder height is radius * DEFAULT_DEPTH, e.g. 16 for radius 100; inner and outer
		// cylinders share it.
		double h = radius * DEFAULT_DEPTH;
		IFPie3D outerCylindrical = new IFPie3D(0, h, outerRadius);
		IFPie3D innerCylindrical = new IFPie3D(0, h, innerRadius);
		outerCylindrical.setAttribute((float)centerPoint.getX(), (float)centerPoint.getY(), (float)startAngle, (float)extentAngle, projection);
		innerCylindrical.setAttribute((float)centerPoint.getX(), (float)centerPoint.getY(), (float)startAngle, (float)extentAngle, projection);
		
		int[] colors = createColors4Series();
		outerCylindrical.getColorInfo().dealCondition(getConditionCollection(), dataPoint, colors);
		innerCylindrical.getColorInfo().dealCondition(getConditionCollection(), dataPoint, colors);
		
		IFRing3D ring = new IFRing3D();
		// The same two cylinders are held by the point's ring, which gives the label position, and
		// by the category ring, which draws them.
		ring.addCylinder(outerCylindrical, innerCylindrical);
		ring3D.addCylinder(outerCylindrical, innerCylindrical);
		
		dataPoint.setDrawImpl(ring);
	}
	
	
	protected void dealLabelBounds(IFDataPoint point) {
		IFChartTextGlyph dataLabel = point.getDataLabel();
		if(dataLabel != null) {
			String text = dataLabel.getText();
			if(text == null || text.length() <= 0) {
				return;
			}
			// A point without a draw impl has no top centre, so its label bounds are cleared.
			IFPoint2D labelPosition = getTopArcCenterPoint(point);
			if(labelPosition != null) {
				double tg_height = getLabelDim(point).getHeight();
				double tg_width = getLabelDim(point).getWidth();

				double labelX = labelPosition.getX() - tg_width / 2.0;//使标签中心和矩形中心重合
				double labelY = labelPosition.getY() - tg_height / 2.0;

				dataLabel.setBounds(new IFChartRect(labelX, labelY, tg_width, tg_height));
			} else {
				dataLabel.setBounds(null);
			}
		}
	}
	
	private IFPoint2D getTopArcCenterPoint(IFDataPoint dataPoint) {
		IFPoint2D centerPoint = null;
		if(dataPoint.getDrawImpl() != null) {
			IFRing3D ring = ((IFRing3D)dataPoint.getDrawImpl());
			centerPoint = ring.getTopCenterPoint();
		}
		return centerPoint;
	}
	
	protected IFChartDimension getLabelDim(IFDataPoint point) {
		IFChartAttrContents chartAttrContents = (IFChartAttrContents) getConditionCollection().
				getDataSeriesCondition(new IFChartAttrContents(), point, null);
		IFChartTextAttr textAttr = chartAttrContents.getTextAttr();
		return IFGlyphUtils.calculateTextDimensionWithNoRotation(point.getDataLabel().getText(), textAttr);
	}
	
	/**
	 * 
	 * @param cateIndex 分类索引
	 * @param seriesIndex 系列索引
	 * @return 系列起始角度
	 */
	protected double getSeriesStartAngle(int cateIndex, int seriesIndex) {
		// Starts at 90 degrees, and the total gap 360 * seriesGap is split over all series, hidden
		// ones included. For example, seriesGap 0.1 with four series gives a 36 degree total and 9
		// per series, so series 1 after a 0.5 share starts at 90 + 9 + 162 + 4.5 = 265.5.
		double theta = 90;
		double seriesGapAngle = EXTENT_ANGLE * seriesGap;
		double seriesGapAngleOffset = seriesGapAngle / getSeriesSize();
		double offset = 0d;
		//找到索引之前的
		for (int i = 0; i < seriesIndex; i++) {
			offset += getPercent(i, cateIndex) * (EXTENT_ANGLE - seriesGapAngle);
		}
		theta = theta + (seriesIndex * seriesGapAngleOffset + offset + seriesGapAngleOffset / 2);
		return theta;
	}
	
	public void setProjection(IFProjection projection) {
		this.projection = projection;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	@Override
	public void draw(Canvas canva, Paint paint) {

		// Back halves are drawn from the last category down, then front halves from the first
		// category up.
		for (int i = ring4cate.size() - 1; i >= 0; i--) {
			drawBackHalf(i, canva, paint);
		}
		
		for (int i = 0; i < ring4cate.size(); i++) {
			drawFrontHalf(i, canva, paint);
		}
	}
	
	private void drawBackHalf(int cateIndex, Canvas canva, Paint paint){
		// Each half draws its side, back, positive and top faces in that order.
		IFRing3D backRing = ring4cate.get(cateIndex).calculateBackHalf();
		backRing.drawSide(canva, paint);
		backRing.drawBack(canva, paint);
		backRing.drawPositive(canva, paint);
		backRing.drawTop(canva, paint);
	}
	
	private void drawFrontHalf(int cateIndex, Canvas canva, Paint paint){
		IFRing3D frontRing = ring4cate.get(cateIndex).calculateFrontHalf();
		frontRing.drawSide(canva, paint);
		frontRing.drawBack(canva, paint);
		frontRing.drawPositive(canva, paint);
		frontRing.drawTop(canva, paint);
	}
}
