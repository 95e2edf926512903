package com.fr.android.base;

import android.support.annotation.Keep;
import android.view.MotionEvent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Common contract for a widget: its value and its display text are read and set separately, and
 * getTextFromValue maps a value to its text.
 */
public interface IFBaseWidget {

    /**
     * 获取控件的值
     *
     * @return 控件的值
     */
    @Keep
    Object getValue();

	/**
	 * 获取控件的显示文本
	 *
	 * @return 控件的显示文本
	 */
	@Keep
	Object getText();

    /**
     * 判断是否是报表
     *
     * @return 是的话就返回true 否则返回false
     */
    boolean isReport();

    /**
     * 判断是否是chart
     *
     * @return 是的话返回true 否则返回false
     */
    boolean isChart();

    @Keep
    String getWidgetName();

    boolean isNeedRefresh();

    void setNeedRefresh(boolean is);

    @Keep
    void setWidgetName(String name);

    @Keep
    void fireEvent(String eventName);

	void fireEventWithThisChange(String eventName);

	void fireEventSingleUp(MotionEvent event);

    @Keep
    void reset();

    void loadWithDefaultParaInWidget();

    /**
     * 设置值
     *
     * @param obj 值
     */
    @Keep
    void setValue(String obj);

	@Keep
	void setText(String obj);

    void setDepParaMap(Map<String, String> map);

    String getDepParaMapStr();

    void relateWithTitle(String title);

    void dealRelateReport(String reportName);

    /**
     * 设置是否可见
     *
     * @param visible 是否可见
     */
    @Keep
    void setVisible(boolean visible);

    /**
     * 是否可见
     *
     * @return 可见的话则为true 否则为false
     */
    @Keep
    boolean isVisible();

    /**
     * 是否可用
     *
     * @return 可用则为true 否则false
     */
    @Keep
    boolean isEnabled();

    /**
     * 使可用或者不可用
     *
     * @param enable 可用与否
     */
    @Keep
    void setEnabled(boolean enable);

    /**
     * 获取控件的配置
     *
     * @return 控件配置
     */
    JSONObject getWidgetOptions();

    void doHyperLinkDynamic(String para);

	void setDimension(int width, int height, boolean defaultWidth, boolean defaultHeight);

	void setData(JSONArray data);

	JSONArray getData();

	String getTextFromValue(String value);

	Object getValueForSubmit();
}
