/*
 * Lays out a chart by carving one working rectangle, step by step. The chart's bounds are copied
 * into that rectangle. The border width and an inner padding that grows with size are removed
 * first. The multi-chart button, the title, the data tip and the legend then each take their share
 * and shrink what remains. The plot receives the remainder, with space reserved for top and right
 * axes and axis arrows, before its axes and series are laid out. The order matters, because each
 * step reads the rectangle left by the one before it.
 */
package com.fr.android.chart;

import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFRectanglePlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

public class IFChartGlyphLayout {
	// 文字和相关元素的水平间隙
	private static final float TEXT_GAP = 2.0f;

	// 箭头的水平间隙
	private static final float ARROW_WIDTH = 10.0f;

	// 箭头的垂直间隙
	private static final float ARROW_HEIGHT = 5.0f;

	// 计算外边距时的基准宽度。
	private static final int DEFAULT_WIDTH = 500;

	// 计算外边距时的基准高度。
	private static final int DEFAULT_HEIGHT = 350;

	// 超出基准的每100个像素，外边距加1个像素。
	private static final int PER_GAP_100 = 100;

	// 默认的水平外边距
	private static final float WIDTH_GAP = 10f;

	// 默认的垂直外边距
	private static final float HEIGHT_GAP = 10f;

	/**
	 * 对图表Glyph的布局
	 * @param g     画笔
	 * @param chartGlyph  图表模型类
	 */
	public static void doLayout(Paint g, IFChartGlyph chartGlyph) {
		if (chartGlyph == null || chartGlyph.getBounds() == null) {
			return;
		}
		// Works on a clone, so the chart's own bounds stay intact while the copy is shrunk.
		IFChartRect chartBounds = chartGlyph.getBounds().clone();
		
		// 图表边框的占位
		preGap4ChartBorder(chartGlyph, chartBounds);
		
		// 图表内部的占位
		preGap4ChartInPadding(chartBounds);


		// 如果需要画多个图表类型的按钮，则需要等图表的宽高都确定了，才能计算按钮的位置等信息
		chartGlyph.initMoreChartsChangeButton(chartBounds);
		
		// 标题的边界设置
		titleGlyphDoLayout(chartBounds, chartGlyph.getTitleGlyph());
		
		//数据提示框的布局
		dataTipInfoDoLayout(chartBounds, chartGlyph);
		
		//先图例再图,使用图例布局后的边界来为实际图的布局设置真实边界。
		legendDoLayoutWithLeftBounds(g, chartBounds, chartGlyph);

		// Runs last so the plot gets only the space the earlier steps left.
		plotDoLayout(chartBounds, chartGlyph);
	}
	
	/**
	 * 数据提示框的布局
	 * @param chartBounds     剩下的宽度和高度的边界
	 * @param chartGlyph    图表模型类
	 */
	private static void dataTipInfoDoLayout(IFChartRect chartBounds, IFChartGlyph chartGlyph) {
	    if(chartGlyph == null || chartGlyph.getPlotGlyph() == null){
	    	return;
	    }
	    // Plots that do not support data tips reserve no space for them.
	    if(chartGlyph.getPlotGlyph().isSupportDataTip()){
	    	chartGlyph.getPlotGlyph().dataTipInfoDoLayout(chartBounds, chartGlyph);
	    }
	}
	
	/**
	 * 图的实际布局
	 * @param chartBounds      剩下的宽度和高度的边界
	 * @param chartGlyph        图表模型类
	 */
	private static void plotDoLayout(IFChartRect chartBounds, IFChartGlyph chartGlyph) {
		IFPlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
		if (plotGlyph != null ) {

			// Animation shapes are cleared before relayout so shapes from a previous layout are
			// not kept.
			plotGlyph.getAnimationsShapes().clearShapes();

			_justAxisDoLayout(chartBounds, chartGlyph);

			// Series layout comes after axis layout, which sets the final plot bounds and axis
			// scales.
			plotGlyph.layoutDataSeriesGlyph();

			// 用 圆角矩形
			plotGlyph.setBounds(IFBaseChartUtils.rectangle2RoundRectangle(plotGlyph.getBounds(), plotGlyph.isRoundBorder()));
		}
	}

	/**
	 * 图表边框的占位计算
	 * @param chartGlyph    图表模型类
	 * @param chartBounds 剩下的宽度和高度的边界
	 */
	private static void preGap4ChartBorder(IFChartGlyph chartGlyph, IFChartRect chartBounds) {
		// 计算图表边框样式
		double pre4ChartBorder = IFGraphHelper.getLineStyleSize(chartGlyph.getBorderStyle());

		// The border width is removed from every side, so width and height each lose twice the
		// border size.
		chartBounds.setRect(chartBounds.getX() + pre4ChartBorder, chartBounds.getY() + pre4ChartBorder, chartBounds.getWidth() - pre4ChartBorder * 2, chartBounds.getHeight() - 2 * pre4ChartBorder);
	}
	
	/**
	 * 图表内部的绘制默认占位
	 * @param chartBounds 图表的边界绘制
	 */
	private static void preGap4ChartInPadding(IFChartRect chartBounds) {
		if(chartBounds == null){
			return;
		}
		
		// The gap grows by one unit per 100 pixels beyond the 350 by 500 base; a 450-high chart
		// gets the scaled base gap plus (450 - 350) / 100 = 1. A chart smaller than the base gets
		// a gap below the base value.
		double hGap = IFHelper.calculateSize(HEIGHT_GAP) + (chartBounds.getHeight() - DEFAULT_HEIGHT) / PER_GAP_100;
		double wGap = IFHelper.calculateSize(WIDTH_GAP) + (chartBounds.getWidth() - DEFAULT_WIDTH) / PER_GAP_100;
		
		chartBounds.setRect(chartBounds.getX() + wGap, chartBounds.getY()+hGap, chartBounds.getWidth()-2*wGap, chartBounds.getHeight()-2*hGap);
	}
	
	private static void titleGlyphDoLayout(IFChartRect chartBounds, IFChartTitleGlyph titleGlyph) {
		if (titleGlyph != null && !IFStringUtils.isEmpty(titleGlyph.getText()) && titleGlyph.isVisible()) {
			IFChartDimension titleDim = titleGlyph.preferredDimension(chartBounds.getWidth(), chartBounds.getHeight());
			double titleX;
			// Any position other than LEFT or RIGHT centers the title horizontally.
			if (titleGlyph.getPosition() == IFPosition.LEFT) {
				titleX = chartBounds.getX();
			} else if (titleGlyph.getPosition() == IFPosition.RIGHT) {
				titleX = chartBounds.getX() + chartBounds.getWidth() - titleDim.getWidth();
			} else {
				titleX = chartBounds.getX() + (chartBounds.getWidth() - titleDim.getWidth()) / 2;
			}
			//标题高度额外加2
			IFChartRect bounds = new IFChartRect(titleX, chartBounds.getY(), titleDim.getWidth(), titleDim.getHeight() + 2);
			// 用 圆角矩形
			titleGlyph.setBounds(IFBaseChartUtils.rectangle2RoundRectangle(bounds, titleGlyph.isRoundBorder()));
			
			//减去宽高，用于一会计算剩下的空间。
			double x = chartBounds.getX(), y = chartBounds.getY();
			// Keeps the width and moves the top edge down, so later steps place everything below
			// the title.
			chartBounds.setRect(x, y + titleDim.getHeight(), chartBounds.getWidth(), chartBounds.getHeight() - titleDim.getHeight());
		}
	}

	/**
	 * 计算那些坐标轴等的的布局
	 * @param chartBounds 图表的边界图层
	 * @param chartGlyph     图表模型 用于获取一些图形
	 */
	private static void _justAxisDoLayout(IFChartRect chartBounds, IFChartGlyph chartGlyph) {
		IFPlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
		if(plotGlyph == null){
			return ;
		}
		
		// Space reserved for a right axis is taken from the plot width, and space for a top axis
		// from the plot height.
		double preAxisWidth = plotGlyph.getPreGap4AxisRightUnit(); // 右轴预留空间
		double preAxisHeight = plotGlyph.getPreGap4AxisTopUnit(); // 上轴预留空间
		// The left edge gets no reservation here.
		double preLeft = 0;
		
		double arrowWidth = 0, arrowHeight = 0;
		// Arrow room is reserved only for rectangle plots: an x-axis arrow narrows the plot, and a
		// y-axis arrow lowers its top.
		if (plotGlyph instanceof IFRectanglePlotGlyph) {
			IFRectanglePlotGlyph rectPlot = (IFRectanglePlotGlyph) plotGlyph;
			if (rectPlot.getxAxisGlyph() != null && rectPlot.getxAxisGlyph().isArrowShow()) {
				arrowWidth = IFHelper.calculateSize(ARROW_WIDTH);
			}
			if (rectPlot.getyAxisGlyph() != null && rectPlot.getyAxisGlyph().isArrowShow()) {
				arrowHeight = IFHelper.calculateSize(ARROW_HEIGHT);
			}
		}

		IFChartRect plotBounds = new IFChartRect(chartBounds.getX() + preLeft, chartBounds.getY() + preAxisHeight + arrowHeight, chartBounds.getWidth() - preLeft - preAxisWidth - arrowWidth, chartBounds.getHeight() - preAxisHeight - arrowHeight);
		plotGlyph.setBounds(plotBounds);
		
		// A copy of the bounds, taken before any scale adjustment, is kept as the unscaled
		// reference.
		plotGlyph.setPlotZeroBounds(plotBounds.clone());

		//图表可能有缩放刻度，在选择了缩放刻度的情况下，要根据实际大小的bounds再次做Plotbounds的重新设置。
		plotGlyph.changePlotBoundsWithHasScale();

		// Axes are laid out only after the scale adjustment has settled the final plot bounds.
		plotGlyph.layoutAxisGlyph();
	}

	/**
	 * 图例的布局
	 * @param g 		画笔
	 * @param chartBounds 	图表的边界图层
	 * @param chartGlyph 		图表模型 用于获取一些图形
	 */
	private static void legendDoLayoutWithLeftBounds(Paint g, IFChartRect chartBounds, IFChartGlyph chartGlyph) {
		IFLegendGlyph legendGlyph = chartGlyph.getLegendGlyph();
		if (legendGlyph != null && legendGlyph.isVisible()) {
			// The legend receives the shared rectangle, so the plot lays itself out in the bounds
			// the legend leaves.
			legendGlyph.layoutLegendAndRefreshChartBounds(g, chartBounds);
		}
	}
}
