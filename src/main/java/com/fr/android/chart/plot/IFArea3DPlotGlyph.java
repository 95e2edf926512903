/*
 * Lays out and draws a stacked 3D area chart. Axes are first laid out for 3D. Then
 * layoutDataSeriesGlyph chooses a depth and gives every series one Area3D path in the same depth
 * slab. Each path's top edge follows the running stacked total, and its bottom edge retraces the
 * total up to the previous series, so bands stack without gaps. Each data point also gets a small
 * projected hit area and a label. draw paints the 3D backdrop, then the axes, every series and
 * finally every label.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFProjection;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.Area3D;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 3d面积图的plotGlyph.
 */
public class IFArea3DPlotGlyph extends IFCategoryPlotGlyph implements IFPlot3DGlyph {

	private double seriesIntervalPercent;// 图形间隔百分比。
	// 3D面积图有单独的一套参数
	private IFProjection projection = null;// 投影角度。
	/**
	 * -1 means no fixed depth, so layout derives one from the projection and deepBase.
	 */
	private int deep = -1;// 三维效果深度px
	private int deepBase = -1;// 三维基数
	private static final double HALF = 0.5;

	public IFArea3DPlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options);

        if (options != null) {
            seriesIntervalPercent = options.optDouble("seriesIntervalPercent");

            // When options is given but lacks a deep key, optInt yields 0 rather than -1, so the
            // projection fallback in layoutDataSeriesGlyph is not taken.
            deep = options.optInt("deep");
            projection = new IFProjection(options.optJSONObject("projection"));
        }
	}


	@Override
	public IFProjection getProjection() {
		return projection;
	}

	@Override
	public void setProjection(IFProjection projection) {
		this.projection = projection;
	}

	public void setSeriesIntervalPercent(double seriesIntervalPercent) {
		this.seriesIntervalPercent = seriesIntervalPercent;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}

	@Override
	public int getDeep() {
		return deep;
	}

	@Override
	public void set3DDeepBase(int deepBase) {
		this.deepBase = deepBase;
	}

	@Override
	public int getDeepBase() {
		return deepBase;
	}

	protected void resetClip(Canvas canvas, Paint paint){
	}

	/**
	 * 重写layoutAxisGlyph
	 */
	@Override
	public void layoutAxisGlyph() {
		// 重新设置plotBounds
		resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph();

		// 重写layoutAxisGlyph 用4ThreeD 的方法。
		layoutAxisGlyph4ThreeD(getxAxisGlyph(), getyAxisGlyph());

		threeDBase.setCovers(new byte[] { 1 });
	}

	@Override
	public void layoutDataSeriesGlyph() {
		double deep = getDeep(); // 统一绘图深度
		if (deep == -1) {
			// 如果是-1，根据xyz进行投影。
			deep = getProjection().projecteeDeep(getDeepBase());
		}
		// Colors are built before layout because each series' Area3D resolves its color from them,
		// and labels are arranged only after all series are placed.
		int[] colors = createColors4Series();
		layoutWithStacked(deep, colors);
		dealLabelBoundsInOrder();
	}

	// 按堆积方式布局各系列。
	private void layoutWithStacked(double deep, int[] colors) {
		// 图上绘图深度。
		double series_deep = deep / (1 + seriesIntervalPercent);
		// 绘图深度。
		double z = - seriesIntervalPercent * series_deep * HALF;
		// Every series shares the same z and series_deep, so stacking happens only in y. For
		// example, deep 30 and seriesIntervalPercent 0.5 give series_deep 20 and z -5.
		for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
			IFDataSeries dataSeries = getSeries(seriesIndex);
			Area3D area3D = new Area3D(z, series_deep);

			dataSeries.setDrawImpl(area3D);
			getAnimationsShapes().addShapes(area3D);

			area3D.setProjection(projection);
			area3D.setTopSize(getCategoryCount());

			// Only the bottom series is flagged first.
			if (seriesIndex == 0) {
				area3D.setIsFirst(true);
			}

			area3D.getColorInfo().dealCondition(getConditionCollection(), dataSeries, colors);

			// Holds, per category, the y of this band's bottom edge, which is the top of the stack
			// below it; calculatePreValueWithStacked fills it while the top edge is drawn.
			double[] pre_value = new double[dataSeries.getDataPointCount()];
			for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
				IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
				calculatePreValueWithStacked(area3D, dataPoint, pre_value, z, categoryIndex, seriesIndex);
			}

			// 补齐底边即可.底边从右向左。
			for (int i = pre_value.length - 1; i >= 0; i--) {
				area3D.lineTo((float) getxAxisGlyph().getPoint2D(i).getX(), (float) pre_value[i]);
			}

			// 结束Path
			area3D.closePath();
		}
	}

	/**
	 * Top y uses the cumulative total through seriesIndex and bottom y the total through
	 * seriesIndex - 1. Both are offset by the value axis cubic Y so they line up with the drawn
	 * axis.
	 */
	private void calculatePreValueWithStacked(Area3D area3D, IFDataPoint dataPoint, double[] pre_value, double z, int categoryIndex, int seriesIndex) {
		// 取出数据点
		float point_x = (float) getxAxisGlyph().getPointInBounds(categoryIndex).getX();

		// 求和的百分比
		double total_sum = getPrePercentValue(seriesIndex, categoryIndex);
		// For series 0 this asks for index -1; no series satisfies series <= -1, so preSum is 0
		// and the band starts at the axis zero.
		double pre_sum = getPrePercentValue(seriesIndex - 1, categoryIndex);

		IFAxisGlyph valueAxisGlyph = getyAxisGlyph();

        //这两个值为真正画的值！！！不能改
		float point_y = valueAxisGlyph.getCubic().getY() + (float) valueAxisGlyph.getPointInBounds(total_sum).getY();
		//下一个series的上点就是这一个的下点！！！
		pre_value[categoryIndex] = valueAxisGlyph.getCubic().getY() + (float) valueAxisGlyph.getPointInBounds(pre_sum).getY();

		dealPointPath(dataPoint, area3D, point_x, point_y, z, categoryIndex);

		// 处理数据点标签。
		dealDataPointLabel(dataPoint);
	}

	// 求到endSeriesIndex为止各系列绝对值之和，不参与布局的系列不计入；百分比轴时除以该分类的总和。
	private double getPrePercentValue(int endSeriesIndex, int categoryIndex) {
		// Absolute values are used, so negative data stacks upward like positive data. categorySum
		// and preSum both skip series excluded from layout. With values 2, 3
		// and 5 on a percentage axis, series 1 ends at 5/10 = 0.5.
		double categorySum = 0.0;
		double preSum = 0.0;
		for (int series = 0; series < getSeriesSize(); series++) {
			IFDataSeries cDataSeries = getSeries(series);
			if (!IFChartPaintStateType.notCalculateLayout(cDataSeries.getPaintState())) {
				categorySum += Math.abs(cDataSeries.getDataPoint(categoryIndex).getValue());
			}

			if (series <= endSeriesIndex) {
				if (!IFChartPaintStateType.notCalculateLayout(cDataSeries.getPaintState())) {
					preSum += Math.abs(cDataSeries.getDataPoint(categoryIndex).getValue());
				}
			}
		}

		// An all-zero category would divide 0 by 0, so its stacked position is forced to 0
		// instead.
		if (getyAxisGlyph().isPercentage()) {
			if (categorySum == 0.0) {
				preSum = 0.0;
			} else {
				preSum = preSum / categorySum;
			}
		}

		// 用求和值
		return preSum;
	}

	@Override
	protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
		// 把label 放在点上。
		return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
	}

	/**
	 * The first category starts the path and later ones extend it, so categories must arrive in
	 * index order.
	 */
	private void dealPointPath(IFDataPoint dataPoint, Area3D area3D, float point_x, float point_y, double z, int categoryIndex) {
		// 移动到对应点坐标.
		if (categoryIndex == 0) {
			area3D.moveTo(point_x, point_y);
		} else {
			area3D.lineTo(point_x, point_y);
		}

		// The hit area is a 6-by-6 full circle centred on the projected point at this series'
		// depth z, not on the flat 2D point.
		IFPoint2D p = projection.projectee(point_x, point_y, z);
		// 点的敏感区域
		dataPoint.setShape(new IFChartArc2D(p.getX() - 3, p.getY() - 3, 6, 6, 0, 360, false));
	}

	/**
	 * Labels are drawn in a second pass after all series, so no later band can paint over an
	 * earlier series' labels.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
        draw3DInfo(canvas, paint);
        drawAxisGlyph4ThreeD(getyAxisGlyph(), canvas, paint);
        drawAxisGlyph4ThreeD(getxAxisGlyph(), canvas, paint);

		for (int i = 0, len = getSeriesSize(); i < len; i++) {
			this.getSeries(i).draw(canvas, paint);
		}

		// 绘制完所有series,绘制labels
		for (int i = 0, len = getSeriesSize(); i < len; i++) {
			this.getSeries(i).drawLabel(canvas, paint);
		}
	}

	/**
	 * Compares only deep, seriesIntervalPercent and projection; series data and deepBase are not
	 * part of equality.
	 */
	@Override
	public boolean equals(Object ob) {
		return ob instanceof IFArea3DPlotGlyph && ((IFArea3DPlotGlyph) ob).deep == deep
				&& ((IFArea3DPlotGlyph) ob).seriesIntervalPercent == seriesIntervalPercent
				&& IFComparatorUtils.equals(((IFArea3DPlotGlyph) ob).projection, projection);
	}

    /**
     * Data tips are turned off for this plot.
     */
    @Override
    public boolean isSupportDataTip() {
        return false;
    }

}
