package com.fr.android.ifbase;

/**
 * Only the visibility callback carries the new state; the others pass nothing.
 */
public interface IFParaStateChangeListener {

	/**
	 * 实现了状态监听的实现此方法，当组件可见状态改变时调用
	 *
	 * @param isVisible 是否可见
	 */
	void onVisibleChange(boolean isVisible);


	/**
	 * 参数值改变时调用
	 */
	void onValueChange();


	/**
	 * 可用性改变时调用
	 */
	void onEnableChange();
}
