/*
 * Mutable settings bean with a control theme, the three backgrounds, title and chart fonts, a list
 * of StyleItem entries, one default chart color string and a chart style number. It has no logic,
 * and its setters store references without copying.
 */
package com.fr.android.bi.model.style;

import java.util.ArrayList;
import java.util.List;

public class PlateConfig {

	/**
	 * Empty rather than null by default, so callers can read the theme without a null check until
	 * setControlTheme(null) is called.
	 */
	private String controlTheme = "";
	private BgItem titleBg;
	private BgItem widgetBg;
 	private BgItem mainBg;
	private FontItem titleFont;
 	private FontItem chartFont;
	/**
	 * Created empty; getStyleList returns this same list, so changes through it are seen here.
	 */
	private List<StyleItem> styleList = new ArrayList<>();
	private String defaultChartColor;
	/**
	 * Defaults to 1 when no setter runs.
	 */
	private int chartStyle = 1;

	public String getControlTheme() {
		return controlTheme;
	}

	public void setControlTheme(String controlTheme) {
		this.controlTheme = controlTheme;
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

	public BgItem getMainBg() {
		return mainBg;
	}

	public void setMainBg(BgItem mainBg) {
		this.mainBg = mainBg;
	}

	public List<StyleItem> getStyleList() {
		return styleList;
	}

	public void setStyleList(List<StyleItem> styleList) {
		this.styleList = styleList;
	}

	public String getDefaultChartColor() {
		return defaultChartColor;
	}

	public void setDefaultChartColor(String defaultChartColor) {
		this.defaultChartColor = defaultChartColor;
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

	public FontItem getTitleFont() {
		return titleFont;
	}

	public void setTitleFont(FontItem titleFont) {
		this.titleFont = titleFont;
	}
}
