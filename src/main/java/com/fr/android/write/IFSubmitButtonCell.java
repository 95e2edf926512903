/*
 * Draws a report cell as a push button and forwards taps to a submit widget parameter.
 * initDataOptions reads the "widget" object from the cell options and, only when it exists, builds
 * the IFParameter4Submit that later methods check for null. initStateChangeListener keeps the
 * label, the enabled state and the visibility in step with that parameter and asks the report to
 * redraw. drawContent paints a background inset by gap, then the label centred and shortened to
 * fit. The setters and restorers write the same string to the label, the cell's real value and the
 * parameter.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFParaStateChangeListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameter4Submit;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.report.IFCellContent;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFHelper;
import com.fr.android.tools.IFImageTools;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitButtonCell extends IFCellContent {
    private JSONObject options;
    private String text;
    private IFParameter parameter;
    /**
     * Fill colour of an enabled button when no custom background image is drawn.
     */
    private static final int COLOR = Color.rgb(142, 214, 245);
    /**
     * Inset in pixels (3 dp) on each side between the cell rect and the button.
     */
    private int gap;
    /**
     * Holds 10 dp, converted to pixels in initDataOptions once widget options are present.
     */
    private int move = 10;

    public IFSubmitButtonCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, Rect rect, String sessionID) {
        super(context, jsCx, parentScope, options, rect, sessionID);
    }

    @Override
    protected void initDataOptions(JSONObject options) {
        super.initDataOptions(options);
        gap = IFHelper.dip2px(context, 3);
        this.options = options.optJSONObject("widget");
        if (this.options != null) {
            disable = this.options.optBoolean("disabled");
            invisible = this.options.optBoolean("invisible");
            move = IFHelper.dip2px(context, move);
            // The widget's own "text" wins; the cell-level "text" is the fallback when that is
            // empty.
            text = this.options.optString("text");
            if (IFStringUtils.isEmpty(this.text)) {
                this.text = options.optString("text");
            }
            // Exposes the widget options to scripts as "options" in the parent scope, unless that
            // scope already has such a property.
            if (!IFMozillaJSUtils.hasProperty(parentScope, "options")) {
                IFMozillaJSUtils.putProperty(parentScope, "options",
                        IFMozillaJSUtils.javaToJS(this.options, parentScope));
            }
            parameter = new IFParameter4Submit(context, jsCx, parentScope, this.getWidgetName(), this.options, sessionID);
            parameter.setValue(text);
        }
        // parameter is created only when options contain a "widget" object, so it is checked
        // here.
        if (parameter != null) {
            parameter.setEnable(!disable);
        }
    }

    @Override
    protected void initStateChangeListener() {
        if (parameter == null) {
            return;
        }
        parameter.setStateChangeListener(new IFParaStateChangeListener() {
            @Override
            public void onValueChange() {
                // The label follows the parameter's submit text, formatted for display.
                text = IFWidgetUtils.formatAsDisplayText(parameter.getTextForSubmit());
                IFReportUI report = reportUI.get();
                if (report != null) {
                    report.refreshUI();
                }
            }

            @Override
            public void onEnableChange() {
                boolean enable = parameter.isEnable();
                disable = !enable;
                // restoreNormalEdit has an empty body in this class.
                restoreNormalEdit();
                IFReportUI report = reportUI.get();
                if (report != null) {
                    report.refreshUI();
                }
            }

            @Override
            public void onVisibleChange(boolean visible) {
                setVisible(visible);
                IFReportUI report = reportUI.get();
                if (report != null) {
                    report.refreshUI();
                }
            }
        });
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        if (parameter == null || !parameter.isVisible()) {
            return;
        }
        paint.setAntiAlias(true);
        // Button box: a 100x40 cell with a 6 px gap gives an 88x28 button at (left+6, top+6).
        int w = rect.width() - gap * 2;
        int h = rect.height() - gap * 2;
        int x = rect.left + gap;
        int y = rect.top + gap;
        drawBackgroundOfContent(canvas, paint, w, h, x, y);
        paint.setTextSize(textAttr.getFont().getSize());
        paint.setColor(Color.BLACK);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        String show = text;
        // Text wider than the button is shortened by dealTextWidth and measured again, so the
        // centring uses the shortened width.
        if (bounds.width() > w) {
            show = dealTextWidth(text, paint, w);
            paint.getTextBounds(show, 0, show.length(), bounds);
        }

        // The text is centred horizontally, and the baseline sits (text height + h) / 2 below the
        // button top; h 28 with text height 12 puts it 20 px down.
        canvas.drawText(show, (w - bounds.width()) / 2 + x, (bounds.height() + h) / 2 + y, paint);
    }

    private void drawBackgroundOfContent(Canvas canvas, Paint paint, int w, int h, int x, int y) {
        // A disabled button is drawn as a light grey rounded rectangle whatever custom style is
        // set; the corner radius is one sixth of the height.
        if(disable){
            paint.setColor(Color.LTGRAY);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRoundRect(new RectF(x, y, x + w, y + h), h / 6, h / 6, paint);
            return;
        }
        // A custom image is used only when "initial" has "background" and "isCustomStyle" is true.
        // The string loses its first 4 and last 8 characters before being made into a bitmap. A
        // null bitmap draws no background, and any exception falls back to the plain colour.
        if (this.options.has("initial") && this.options.optJSONObject("initial").has("background")
                && this.options.optBoolean("isCustomStyle", false)) {
            try {
                String base64String = this.options.optJSONObject("initial").optString("background");
                base64String = base64String.substring(4, base64String.length() - 8);
                Bitmap bitmap = IFImageTools.createBitmapWithString(base64String);
                if (bitmap != null) {
                    Rect dstRect = new Rect(x, y, x + w, y + h);
                    canvas.drawBitmap(bitmap, null, dstRect, null);
                }

            } catch (Exception e) {
                paint.setColor(COLOR);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRoundRect(new RectF(x, y, x + w, y + h), h / 6, h / 6, paint);
                e.printStackTrace();
            }
        } else {
            paint.setColor(COLOR);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRoundRect(new RectF(x, y, x + w, y + h), h / 6, h / 6, paint);
        }
    }

    @Override
    public void doClick(MotionEvent event) {
        // The report's current script cell is set to this cell before the "click" event fires.
        if (parameter != null && parameter.isEnable() && parameter.isVisible()) {
            IFReportUI report = reportUI.get();
            if(report != null) {
                report.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
            }
            parameter.fireEvent("click");
        }
    }

    /**
     * Drops characters from the end one at a time until the measured width is below width. If even
     * one character is too wide, that single character is returned, and a one-character label is
     * returned as it is.
     */
    private String dealTextWidth(String labelString, Paint paint, int width) {
        int n = labelString.length();
        String temp = labelString;
        for (int i = 1; i < n; i++) {
            temp = labelString.substring(0, n - i);
            Rect bounds = new Rect();
            paint.getTextBounds(temp, 0, temp.length(), bounds);
            if (bounds.width() < width) {
                break;
            }
        }
        return temp;
    }

    @Override
    public String getValue() {
        return text;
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
     * Nothing to reset here; the enable-change listener still calls it.
     */
    @Override
    public void restoreNormalEdit() {
    }

    @Override
    public void fireEventAfterInit(String eventName) {
        if (parameter != null) {
            parameter.fireEvent(eventName);
        }
    }


    @Override
    public void setFireStopEditOnChange(String eventName, boolean bEnabled) {
        if (parameter != null) {
            parameter.setFireStopEditOnChange(eventName, bEnabled);
        }
    }

    /**
     * setText and setData pass the string to the parameter's setText and setValue, while
     * restoreText and restoreData use its restoreText and restoreValue. All four store the same
     * string as the label and the real value.
     */
    @Override
    public void setText(String text) {
        this.text = text;
        cellRealValue = text;
        if (parameter != null) {
            parameter.setText(text);
        }
    }

    @Override
    public void restoreText(String text) {
        this.text = text;
        cellRealValue = text;
        if (parameter != null) {
            parameter.restoreText(text);
        }
    }

    @Override
    public void setData(String val) {
        this.text = val;
        this.cellRealValue = val;
        if (this.parameter != null) {
            this.parameter.setValue(val);
        }
    }

    @Override
    public void restoreData(String data) {
        this.text = data;
        this.cellRealValue = data;
        if (this.parameter != null) {
            this.parameter.restoreValue(data);
        }
    }

    /**
     * Rebinds the parameter to the new script context and scope; without a parameter nothing is
     * rebound.
     */
    @Override
    public void resetCellEnv(org.mozilla.javascript.Context jsCx, Scriptable parentScope) {
        if (this.parameter != null) {
            this.parameter.initJsContext(jsCx, parentScope);
        }
    }

}
