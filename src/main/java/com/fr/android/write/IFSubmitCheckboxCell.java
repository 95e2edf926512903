/*
 * Draws a single checkbox cell and keeps its checked state in isSelect, which is mirrored as the
 * string "true" or "false" in the widget parameter. A tap or doOneClick4Test flips isSelect and
 * sets the parameter value. The value-change listener registered here reads the value back, swaps
 * the checked or unchecked icon, notifies the report and fires "statechange". setData and
 * restoreData set the state from outside, and initDataOptions restores it from the "realValue"
 * option, defaulting to unchecked. isChanged records a user toggle so getExternalChangedValue
 * reports only such values until restoreNormalEdit clears it.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFWriteDataNode;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFParaStateChangeListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFReportUI;
import com.fr.android.report.R;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 单个勾选框的单元格
 */
public class IFSubmitCheckboxCell extends IFSubmitTypeCell {
    /**
     * Type tag written into each submitted data node; the node's value is always TRUE or FALSE.
     */
    private static final String TYPE = "TEXT";
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    private boolean isSelect = false;
    /**
     * Set only by a user toggle through click, and cleared by restoreNormalEdit.
     */
    private boolean isChanged = false;

    public IFSubmitCheckboxCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, Rect rect, String sessionID) {
        super(context, jsCx, parentScope, options, rect, sessionID);
        // Only the widget object's "text" is used as the label; without a widget object the
        // inherited text is kept.
        JSONObject opt = options.optJSONObject("widget");
        if (opt != null) {
            this.text = opt.optString("text");
        }
    }

    @Override
    protected void initStateChangeListener() {
        if (parameter != null) {
            parameter.setStateChangeListener(new IFParaStateChangeListener() {
                @Override
                public void onValueChange() {
                    // The state is rebuilt from the parameter's submit value, so any value other
                    // than "true" reads as unchecked.
                    isSelect = Boolean.parseBoolean(IFStringUtils.toString(parameter
                            .getValueForSubmit()));
                    changeCellSelect();
                    refreshUI();
                    parameter.fireEvent("statechange");
                }

                @Override
                public void onEnableChange() {
                    if (parameter != null) {
                        boolean enable = parameter.isEnable();
                        disable = !enable;
                        restoreNormalEdit();
                        refreshUI();
                    }
                }

                @Override
                public void onVisibleChange(boolean visible) {
                    setVisible(visible);
                    refreshUI();
                }
            });
        }
    }

    @Override
    protected void initDataOptions(JSONObject options) {
        super.initDataOptions(options);
        // A missing "realValue" and any value other than "true" restore the unchecked state.
        this.restoreData(options != null && options.has("realValue") ? options.optString("realValue") : FALSE);
    }

    private Paint getEnablePaint(Paint paint) {
        if(disable){
            // An alpha of 85 out of 255, about one third opacity, dims a disabled checkbox.
            paint.setAlpha(85);
        } else {
            paint.setAlpha(255);
        }
        return  paint;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        cacheDraw.clear();
        paint = getEnablePaint(paint);
        int w = 0;
        Bitmap submitIcon = scaleIcon();

        // The icon is drawn, and its width reserved, only while the parameter exists and is
        // visible.
        if (parameter != null && parameter.isVisible()) {
            w = submitIcon.getWidth();
            canvas.drawBitmap(submitIcon, rect.left, rect.top + (rect.height() - submitIcon.getHeight()) / 2, paint);
        }
        // rect is shifted right past the icon plus 10 px so drawString lays the text after it,
        // then shifted back after drawing; both shifts must stay equal or rect drifts on every
        // redraw.
        rect.set(rect.left + w + 10, rect.top, rect.right, rect.bottom);
        // An empty label shows the watermark in light grey, then text is reset to "" so the
        // watermark never becomes the label.
        if (IFStringUtils.isEmpty(text)) {
            paint.setColor(Color.LTGRAY);
            text = watermark;
            drawString(canvas, paint);
            text = "";
        } else {
            paint.setColor(fontColor);
            drawString(canvas, paint);
        }

        rect.set(rect.left - w - 10, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void doClick(MotionEvent event) {
        if (parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
            return;
        }
        click();
    }

    private void click() {
        // isChanged is set first so getExternalChangedValue reports this toggle.
        isChanged = true;
        isSelect = !isSelect;
        parameter.setValue(String.valueOf(isSelect));
    }

    /**
     * Marks this cell as the report's current script cell, swaps the icon to match isSelect, then
     * tells the report the value changed.
     */
    private void changeCellSelect() {
        IFReportUI report = reportUI.get();
        if (report != null) {
            report.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
        }
        if (isSelect) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fr_icon_write_multiselect);
        } else {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fr_icon_write_multiunselect);
        }
        if (report != null) {
            report.onValueChange(this);
        }
    }

    @Override
    public void doOneClick4Test() {
        if (parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
            return;
        }
        IFReportUI report = reportUI.get();
        if (report != null) {
            report.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
        }
        click();
    }

    /**
     * Only a value equal to "true" checks the box, so "1" unchecks it. Unlike restoreData, this
     * also notifies the report through changeCellSelect.
     */
    @Override
    public void setData(String data) {
        if (IFComparatorUtils.equals(TRUE, data)) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        if(parameter != null) {
            parameter.setValue(!isSelect ? "false" : "true");
        }
        changeCellSelect();
    }

    /**
     * Sets the state, the parameter value and the icon without marking the current cell or
     * notifying the report.
     */
    @Override
    public void restoreData(String data) {
        if (IFComparatorUtils.equals(TRUE, data)) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        if(parameter != null) {
            parameter.restoreValue(!isSelect ? "false" : "true");
        }
        if (isSelect) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fr_icon_write_multiselect);
        } else {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fr_icon_write_multiunselect);
        }
    }

    @Override
    public void restoreNormalEdit() {
        isChanged = false;
    }

    /**
     * Adds exactly one node per call at this cell's sheet, page, column and row, holding "true" or
     * "false".
     */
    @Override
    public void initSubmitDataToWriteList(List<IFWriteDataNode> sList) {
        if (isSelect) {
            sList.add(new IFWriteDataNode(curretnReportSheetIndex, currentPn, col, row, TYPE, TRUE, location));
        } else {
            sList.add(new IFWriteDataNode(curretnReportSheetIndex, currentPn, col, row, TYPE, FALSE, location));
        }
    }

    @Override
    public String getValue() {
        return isSelect ? TRUE : FALSE;
    }

    @Override
    public void setError() {
        // The error state swaps in the red variant of the icon that matches the current selection.
        super.setError();
        if (isSelect) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fr_icon_write_multiselect_red);
        } else {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.fr_icon_write_multiunselect_red);
        }
    }

    @Override
    public IFBaseWidget getWidget() {
        return parameter;
    }

    @Override
    public String getWidgetName() {
        return parameter != null ? parameter.getWidgetName() : "";
    }

    /**
     * Returns "" unless the user toggled the box since the last restoreNormalEdit and a parameter
     * exists.
     */
    @Override
    public String getExternalChangedValue() {
        return isChanged && parameter != null ? getValue() : "";
    }
}
