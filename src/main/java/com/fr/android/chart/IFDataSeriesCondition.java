package com.fr.android.chart;

/**
 * One conditional attribute of a series or data point (colour, alpha, border, marker, ...).
 * Conditions are matched by their class (see IFConditionAttr.isContains).
 */
public interface IFDataSeriesCondition {
}
