/*
 * Lists the paint states of a chart element, each carrying an int code, and groups them into three
 * questions: is it drawn, is layout skipped, is it disappearing. parse turns a stored code back
 * into a state.
 */
package com.fr.android.chart;

/**
 * 绘制状态，不同的状态，可能是是否可见、可选皆是是否绘制与重新布局
 *
 */
public enum IFChartPaintStateType {
	/**
	 * 消失状态，既不绘制也不布局
	 */
	DISAPPEAR(0),

	/**
	 * 不可用状态，不可选择
	 */
	UNENABLE(1),

	/**
	 * 可用状态，绘制且可选择
	 */
	ENABLE(2),

	/**
	 * 可出现状态，重新布局准备绘制出来
	 */
	APPEAR(3),

	/**
	 * 透明状态，需要重新布局
	 */
	TRANSPARENT(4),

	DISAPPEARING(5);


    /**
     * 将int的状态值赋给状态枚举
     * @param status    状态值
     */
    IFChartPaintStateType(int status){
        this.value = status;
    }

    private int value;

    /**
     * Filled lazily on the first parse call, so values() does not build a new array on each
     * lookup.
     */
    private static IFChartPaintStateType[] arrayOfValues ;

	/**
	 * 状态值解析
	 * @param value 状态值
	 * @return 枚举值
	 */
    public static IFChartPaintStateType parse(int value){
		if(arrayOfValues == null){
			arrayOfValues = values();
		}
		for(IFChartPaintStateType type : arrayOfValues){
			if(type.value == value){
				return type;
			}
		}
	    // Any code with no matching state, such as 7 or -1, falls back to UNENABLE.
	    return UNENABLE;
    }


	public static boolean isDraw(IFChartPaintStateType state) {
		// DISAPPEAR and UNENABLE are the only states not drawn.
		return (state == APPEAR || state == ENABLE || state == TRANSPARENT || state == DISAPPEARING);
	}


	public static boolean notCalculateLayout(IFChartPaintStateType state) {
		// DISAPPEARING skips layout but is still drawn, so it paints with its existing layout.
		return (state == DISAPPEAR || state == UNENABLE || state == DISAPPEARING);
	}


	public static boolean isDisappear(IFChartPaintStateType state) {
		// Covers both the fully gone state and the one still being removed.
		return (state == DISAPPEAR || state == DISAPPEARING);
	}
}
