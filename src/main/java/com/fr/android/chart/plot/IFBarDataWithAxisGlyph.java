package com.fr.android.chart.plot;

import com.fr.android.chart.axis.IFAxisGlyph;

/**
 * What a bar needs from its plot during layout: its two axes, how many series share a category
 * and which of them it is.
 */
public class IFBarDataWithAxisGlyph {
    private IFAxisGlyph categoryAxisGlyph;
    private IFAxisGlyph valueAxisGlyph;
    private int seriesViewCount;
    private int seriesViewIndex;

    public IFBarDataWithAxisGlyph(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph, int seriesViewCount, int seriesViewIndex) {
        this.categoryAxisGlyph = categoryAxisGlyph;
        this.valueAxisGlyph = valueAxisGlyph;
        this.seriesViewCount = seriesViewCount;
        this.seriesViewIndex = seriesViewIndex;
    }

    public IFAxisGlyph getCategoryAxisGlyph() {
        return categoryAxisGlyph;
    }

    public IFAxisGlyph getValueAxisGlyph() {
        return valueAxisGlyph;
    }

    public int getSeriesViewCount() {
        return seriesViewCount;
    }

    public int getSeriesViewIndex() {
        return seriesViewIndex;
    }
}
