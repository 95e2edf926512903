/*
 * Mutable style bean holding main, title and widget backgrounds, a theme string, title and chart
 * fonts, a chart style number and a list of chart colors, plus two theme name constants. Setters
 * store the given references as they are, and getChartColor returns the live list, so callers that
 * add to it change this object.
 */
package com.fr.android.bi.model.style;

import java.util.ArrayList;
import java.util.List;

public class GlobalStyle {

	public static final String THEME_DARK = "bi-theme-dark";
	public static final String THEME_DEFAULT = "bi-theme-default";

	private BgItem mainBg;
	private BgItem titleBg;
	private BgItem widgetBg;
	private String theme;
	private FontItem titleFont;
	/**
	 * Starts at 1 until a setter runs, so an unset style reads as 1 rather than 0.
	 */
	private int chartStyle = 1;
	private FontItem chartFont;
	/**
	 * Starts as an empty list so a fresh object never returns null here, though
	 * setChartColor(null) can still store null.
	 */
	private List<String> chartColor = new ArrayList<String>();

	public BgItem getMainBg() {
		return mainBg;
	}

	public void setMainBg(BgItem mainBg) {
		this.mainBg = mainBg;
	}

	public BgItem getTitleBg() {
		return titleBg;
	}

	public void setTitleBg(BgItem titleBg) {
		this.titleBg = titleBg;
	}

	public BgItem getWidgetBg() {
		return widgetBg;
	}

	public void setWidgetBg(BgItem widgetBg) {
		this.widgetBg = widgetBg;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public FontItem getTitleFont() {
		return titleFont;
	}

	public void setTitleFont(FontItem titleFont) {
		this.titleFont = titleFont;
	}

	public int getChartStyle() {
		return chartStyle;
	}

	public void setChartStyle(int chartStyle) {
		this.chartStyle = chartStyle;
	}

	public FontItem getChartFont() {
		return chartFont;
	}

	public void setChartFont(FontItem chartFont) {
		this.chartFont = chartFont;
	}

	public List<String> getChartColor() {
		return chartColor;
	}

	public void setChartColor(List<String> chartColor) {
		this.chartColor = chartColor;
	}
}
