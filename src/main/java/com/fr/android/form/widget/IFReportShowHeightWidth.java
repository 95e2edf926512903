package com.fr.android.form.widget;

/**
 * Sizes worked out for a report widget: the container the widget takes in the form layout, the
 * area the report itself is drawn in, and (single-line pad layout) how much the container grew
 * beyond the configured widget height. Values are pixels, truncated when read.
 */
public class IFReportShowHeightWidth {

    private float layoutWidth;
    private float layoutHeight;
    private float showWidth;
    private float showHeight;
    private float changeParamHeight;

    public IFReportShowHeightWidth(float layoutWidth, float layoutHeight, float showWidth, float showHeight) {
        this(layoutWidth, layoutHeight, showWidth, showHeight, 0);
    }

    public IFReportShowHeightWidth(float layoutWidth, float layoutHeight, float showWidth, float showHeight, float changeParamHeight) {
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        this.changeParamHeight = changeParamHeight;
    }

    /**
     * Width of the report area.
     */
    public int getWidth() {
        return (int) showWidth;
    }

    /**
     * Height of the report area.
     */
    public int getHeight() {
        return (int) showHeight;
    }

    /**
     * Height of the widget's container in the form layout.
     */
    public int getWidgetLayoutHeight() {
        return (int) layoutHeight;
    }

    public void setWidgetLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public int getChangeParamHeight() {
        return (int) changeParamHeight;
    }
}
