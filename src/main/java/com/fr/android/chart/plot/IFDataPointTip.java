/*
 * Stores the chosen data point of a plot as a series index and a category index, both 0 until set,
 * together with the button drawn for that point and the rectangle where its tip info goes. Drawing
 * only hands the call to the button.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton;

/**
 * The data tip of a plot: which point is chosen (series and category) and the button that marks it.
 */
public class IFDataPointTip {
    private int seriesNum = 0;
    private int categoryNum = 0;
    private IFDataTipButton dataTipButton;
    private IFChartRect tipBounds;

    public IFDataPointTip() {
        // The no-argument form always creates a button, so getDataTipButton is non-null unless the
        // other constructor was given null.
        this(new IFDataTipButton());
    }

    public IFDataPointTip(IFDataTipButton dataTipButton) {
        this.dataTipButton = dataTipButton;
    }

    public int getSeriesNum() {
        return seriesNum;
    }

    public void setSeriesNum(int seriesNum) {
        this.seriesNum = seriesNum;
    }

    public int getCategoryNum() {
        return categoryNum;
    }

    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
    }

    public IFDataTipButton getDataTipButton() {
        return dataTipButton;
    }

    public IFChartRect getTipBounds() {
        return tipBounds;
    }

    public void setTipBounds(IFChartRect tipBounds) {
        this.tipBounds = tipBounds;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (dataTipButton != null) {
            dataTipButton.draw(canvas, paint);
        }
    }
}
