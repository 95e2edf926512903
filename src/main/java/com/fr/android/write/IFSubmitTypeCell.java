/*
 * Drives an editable cell in a write-mode report grid. It builds a parameter widget from the
 * cell's widget JSON and draws the text next to an edit icon. The text is replaced by the
 * watermark when empty, or by asterisks for a password widget. A single tap opens an editor
 * fragment filled from that JSON. Edits return through a state-change listener that validates
 * them, swaps the icon between normal, pressed and red error bitmaps, records lastStatus, rechecks
 * dependent cells and redraws the report. The widget JSON in options is shared: click writes the
 * current value and text into it, and validation, error tips and the editor read it.
 */
package com.fr.android.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFWriteDataNode;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFParaStateChangeListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter4Submit;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.fragment.IFEditorFragmentWriteFeedback;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.platform.utils.IFParaValidator;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFReportUI;
import com.fr.android.report.IFTextTypeCell;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFMotionEventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitTypeCell extends IFTextTypeCell {

    /**
     * Spacing in dp. The move field starts here and is converted to pixels in initDataOptions.
     */
    static final int GAP = 10;
    private int move = GAP;
    protected Bitmap icon;
    private Bitmap errorIcon;

    protected IFPoint2D down;
    protected IFEditorFragment fragment;
    /**
     * Holds only the widget sub-object of the cell JSON. It stays null when the cell has no widget
     * object.
     */
    protected JSONObject options;
    /**
     * Outcome of the latest validation. It starts true and is reported by hasLastStatus.
     */
    protected boolean lastStatus = true;
    protected String watermark;
    private boolean isPassword = false;

    protected List<String> dependence;
    protected String location;

    public static final int SUBMIT_NUM = 100;

    public IFSubmitTypeCell(Context context, org.mozilla.javascript.Context jsCx,
            Scriptable parentScope, JSONObject options, Rect rect, String sessionid) {
        super(context, jsCx, parentScope, options, rect, sessionid);
        // Loads a starting icon so scaleIcon has a bitmap to measure before any validation has
        // run.
        restoreNormalEdit();
    }

    @Override
    protected void initDataOptions(JSONObject options) {
        super.initDataOptions(options);
        if (options != null) {
            JSONObject widget = options.optJSONObject("widget");
            present = options.optBoolean("present", false);
            if (widget == null) {
                return;
            }
            this.options = widget;
            if (widget.has("dependence")) {
                dependence = new ArrayList<String>();
                JSONArray array = widget.optJSONArray("dependence");
                // Entries keep JSON order. The list stays null when the widget has no dependence
                // key, and getDependence returns it as is.
                for (int i = 0; i < array.length(); i++) {
                    dependence.add(array.optString(i));
                }
            }
            this.disable = widget.optBoolean("disabled");
            this.invisible = widget.optBoolean("invisible");
            this.type = widget.optString("type");
            // Only a type of exactly password makes drawContent mask the text.
            this.setPassWord(type.equals("password"));
            // The widget's text wins. The cell-level text is used only when the widget's text is
            // empty.
            this.text = this.options.optString("text");
            if (IFStringUtils.isEmpty(this.text)) {
                this.text = options.optString("text");
            }
            this.watermark = widget.optString("watermark");
            this.down = new IFPoint2D();
            // Converts the dp value to pixels for the current screen density.
            this.move = IFHelper.dip2px(context, this.move);
            // If the factory returns null, a generic submit parameter is built instead. This keeps
            // parameter set whenever a widget object exists.
            this.parameter = IFParameterFactory.createParameter(context, jsCx, parentScope, getWidgetName(),
                    widget, sessionID);
            if (parameter == null) {
                parameter = new IFParameter4Submit(context, jsCx, parentScope, getWidgetName(), widget, sessionID);
            }
            this.location = widget.optString("location");
            // A realValue on the cell restores the underlying value. Otherwise the parameter is
            // rebuilt from the displayed text.
            if (options.has("realValue")) {
                this.parameter.restoreValue(options.optString("realValue"));
            } else {
                this.parameter.restoreText(text);
            }
            // Disabled widgets also disable the parameter, which doClick and checkParaUse test
            // before opening the editor.
            this.parameter.setEnable(!this.disable);
        }
    }

    @Override
    protected void initStateChangeListener() {
        if (this.parameter != null) {
            this.parameter.setStateChangeListener(new IFParaStateChangeListener() {
                @Override
                public void onValueChange() {
                    if (parameter != null) {
                        // 检查校验
                        String errString = IFParaValidator.checkValid(IFWidgetUtils.formatAsPlainString(parameter.getValueForSubmit()), options);
                        if (IFStringUtils.isNotEmpty(errString)) {
                            IFUIMessager.error(context, errString);
                            setError();
                            lastStatus = false;
                        } else {
                            restoreNormalEdit();
                            Object obj = parameter.getValueForSubmit();
                            // When no report is available, dependency checks and the report
                            // notification are skipped, but the value is still converted.
                            IFReportUI report = reportUI.get();
                            if (report != null) {
                                report.getGrid().checkDependence(col, row);
                                report.onValueChange(IFSubmitTypeCell.this);
                            }
                            // Converts the raw value object, whereas restoreData converts the
                            // text.
                            textConverter.actionConvert(obj);
                            lastStatus = true;
                        }
                        // statechange fires after both success and failure, before the redraw.
                        parameter.fireEvent("statechange");
                        refreshUI();
                    }
                }

                @Override
                public void onEnableChange() {
                    if (parameter != null) {
                        boolean enabled = parameter.isEnable();
                        // Keeps disable in step with the parameter so restoreNormalEdit picks the
                        // pressed or the normal icon.
                        disable = !enabled;
                        restoreNormalEdit();
                        refreshUI();
                    }
                }

                @Override
                public void onVisibleChange(boolean isVisible) {
                    IFSubmitTypeCell.this.setVisible(isVisible);
                    refreshUI();
                }
            });
        }

    }


    @Override
    public void setText(String text) {
        this.text = text;
        if (parameter != null){
            parameter.setText(text);
        }
    }

    @Override
    public void restoreText(String text) {
        this.text = text;
        if (this.parameter != null){
            this.parameter.restoreText(text);
        }
    }

    public void refreshUI() {
        IFReportUI report = reportUI.get();
        if (report != null) {
            report.refreshUI();
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr lineAttr) {
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        // realText keeps the real text so the masked or watermark form never outlives this call.
        String realText = text;
        if (isPassWordState()) {
            text = changeToPassword(text);
        }
        cacheDraw.clear();
        int w = 0;
        // The icon is drawn only while the parameter is visible. Otherwise w stays 0 and the text
        // gets the full width.
        if (this.parameter != null && this.parameter.isVisible()) {
            Bitmap iconPress = scaleIcon();
            w = iconPress.getWidth();
            int h = iconPress.getHeight();
            // Right-aligns the icon and centres it vertically: a 60 px cell with a 40 px icon
            // gives top = rect.top + 10.
            int top = rect.top + (rect.height() - h) / 2;
            int left = rect.right - w;
            canvas.drawBitmap(iconPress, left, top, paint);

        }
        rect.set(rect.left, rect.top, rect.right - w, rect.bottom);
        // An empty text draws the watermark in light grey.
        if (IFStringUtils.isEmpty(text)) {
            paint.setColor(Color.LTGRAY);
            text = this.watermark;
            drawString(canvas, paint);
            text = "";
        } else {
            paint.setColor(fontColor);
            drawString(canvas, paint);
        }
        // Undoes the shrink from above so later hit tests and draws see the full cell.
        rect.set(rect.left, rect.top, rect.right + w, rect.bottom);
        text = realText;

    }

    /**
     * Scales the icon uniformly so its height fits the cell, and keeps the original bitmap when it
     * already fits. For example, a 60 px icon in a 30 px cell scales by 0.5 to 30 px. A scaled
     * bitmap is created anew on each call that needs one.
     */
    protected Bitmap scaleIcon() {
        float reHeight = this.rect.height(), icHeight = this.icon.getHeight();
        Bitmap iconScale = null;
        if (icHeight > reHeight) {
            float scaleRate = reHeight / icHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleRate, scaleRate);
            iconScale = Bitmap.createBitmap(this.icon, 0, 0, this.icon.getWidth(), (int) icHeight, matrix, true);
        } else {
            iconScale = this.icon;
        }
        return iconScale;
    }

    @Override
    public void doClick(MotionEvent event) {
        // Visibility is checked here. checkParaUse then also requires a single tap.
        if (this.parameter == null || !this.parameter.isEnable() || !this.parameter.isVisible()) {
            return;
        }
        if (reportUI.get() != null) {
            // Records this cell as the current script cell before the editor opens.
            reportUI.get().setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
        }
        if (!checkParaUse(event)) {
            return;
        }
        click();
    }

    /**
     * 提交控件点击事件
     */
    private void click() {

        if (this.parameter == null) {
            return;
        }
        // Used as both the fragment tag and the back-stack name.
        String widgetName = "submitType" + this.options.optString("widgetName");
        fragment = null;
        fragment = new IFEditorFragmentWriteFeedback();
        fragment.setWidget(this.parameter);
        // Copies the current value and text into the widget JSON, and into its controlAttr when
        // present, so the editor starts from the cell's current state.
        writeValue2Option(IFStringUtils.toString(parameter.getValueForSubmit()), options);
        writeText2Option(IFStringUtils.toString(parameter.getTextForSubmit()), options);
        // The editor gets the widget JSON as a string, plus session, report, sheet index,
        // dependency values and the cell position.
        Bundle bundle = new Bundle();
        bundle.putString("widgetJson", this.options.toString());
        bundle.putString("sessionID", this.sessionID);
        bundle.putString("widgetName", widgetName);
        bundle.putString("reportlet", this.reportlet);
        bundle.putInt("entryInfoId", this.entryInfoId);
        bundle.putBoolean("inWrite", true);
        bundle.putInt("reportIndex", this.curretnReportSheetIndex);
        bundle.putString("writedep", initDependence());
        bundle.putInt("col", this.getColumnInLocation());
        bundle.putInt("row", this.getRowInLocation());
        fragment.setArguments(bundle);
        // On phones the action bar is hidden on the UI thread. Tablets keep it.
        if (!IFDeviceUtils.isPad()) {
            ((Activity) this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof BaseActivity) {
                        ActionBar supportActionBar = ((BaseActivity) context).getSupportActionBar();
                        if (supportActionBar != null) {
                            supportActionBar.hide();
                        }
                    }
                }
            });
        }
        toReplaceShowWidget(widgetName);
    }


    /**
     * Writes value into the widget JSON and mirrors it into controlAttr when that object exists. A
     * JSON error is logged, and in the second branch the controlAttr write is skipped.
     */
    private void writeValue2Option(String value, JSONObject options) {
        if (options != null) {
            JSONObject controlObject = options.optJSONObject("controlAttr");
            if (controlObject == null) {
                try {
                    options.put("value", value);
                } catch (JSONException e1) {
                    IFLogger.error(e1.getMessage());
                }
            } else {
                try {
                    options.put("value", value);
                    controlObject.put("value", value);
                } catch (JSONException e1) {
                    IFLogger.error(e1.getMessage());
                }
            }
        }
    }

    /**
     * Same pattern as writeValue2Option, for the text key.
     */
    private void writeText2Option(String text, JSONObject options) {
        if (options != null) {
            JSONObject controlObject = options.optJSONObject("controlAttr");
            if (controlObject == null) {
                try {
                    options.put("text", text);
                } catch (JSONException e1) {
                    IFLogger.error(e1.getMessage());
                }
            } else {
                try {
                    options.put("text", text);
                    controlObject.put("text", text);
                } catch (JSONException e1) {
                    IFLogger.error(e1.getMessage());
                }
            }
        }
    }

    /**
     * Collects, under upper-cased keys, the current values the editor depends on. A dependenceMap
     * of names to references takes precedence over a plain dependence list. Each reference loses a
     * leading $ and is looked up first as a cell, then as a widget by name. Unresolved entries and
     * failed puts are left out, and without a report or grid the result is an empty object. For
     * example, a map entry area to $B3 stores B3's real value under AREA.
     */
    private String initDependence() {
        JSONObject json = new JSONObject();
        if (options.has("dependenceMap")) {
            JSONObject depen = options.optJSONObject("dependenceMap");
            if (depen != null) {
                Iterator iterator = depen.keys();
                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    String key = object.toString();
                    String item = depen.optString(key);
                    if (item.startsWith("$")) {
                        item = item.substring(1);
                    }
                    if (reportUI.get() != null && reportUI.get().getGrid() != null) {
                        IFCell cell = reportUI.get().getGrid().getCell(IFColumnRow.colFromString(item), IFColumnRow.rowFromString(item));
                        if (cell != null) {
                            Object value = cell.getCellRealValue();
                            try {
                                json.put(key.toUpperCase(), value);
                            } catch (JSONException e1) {
                            }
                            // A matching cell wins, so the widget lookup runs only when no cell is
                            // found.
                            continue;
                        }
                        IFBaseWidget widget = reportUI.get().getGrid().getWidgetByName(item);
                        if (widget != null) {
                            try {
                                json.put(key.toUpperCase(), widget.getValueForSubmit());
                            } catch (JSONException e1) {
                            }
                        }
                    }
                }
            }
        } else if (options.has("dependence")) {
            JSONArray jsonArray = options.optJSONArray("dependence");
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.optString(i);
                if (item.startsWith("$")) {
                    item = item.substring(1);
                }
                if (reportUI.get() != null && reportUI.get().getGrid() != null) {
                    IFCell cell = reportUI.get().getGrid().getCell(IFColumnRow.colFromString(item), IFColumnRow.rowFromString(item));
                    if (cell != null) {
                        // The list form stores the cell value as a string, while the map form
                        // stores the value object unchanged.
                        String value = cell.getCellRealValue().toString();
                        try {
                            json.put(item.toUpperCase(), value);
                        } catch (JSONException e1) {
                        }
                    } else {
                        IFBaseWidget widget = reportUI.get().getGrid().getWidgetByName(item);
                        if (widget != null) {
                            try {
                                json.put(item.toUpperCase(), widget.getValueForSubmit());
                            } catch (JSONException e1) {
                            }
                        }
                    }
                }
            }

        }
        return json.toString();
    }

    private void toReplaceShowWidget(String widgetName) {
        // Does nothing while the activity is finishing. Otherwise the editor replaces the main
        // content container and goes on the back stack, so Back returns to the report.
        if (((Activity) context).isFinishing()) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fr_content_ui, fragment, widgetName);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(widgetName);
        // Allows the commit even after the activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void doOneClick4Test() {
        if (this.parameter == null || !this.parameter.isEnable() || !this.parameter.isVisible()) {
            return;
        }
        if (reportUI.get() != null) {
            reportUI.get().setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
        }
        click();
    }

    /**
     * Accepts only a single tap on an enabled parameter. Visibility is left to the caller.
     */
    private boolean checkParaUse(MotionEvent event) {
        // 不是点击事件
        if (this.parameter == null || !IFMotionEventHelper.isSingleTap(event) || !this.parameter.isEnable()) {
            return false;
        }
        return true;
    }

    @Override
    public void setData(String val) {
        if (this.parameter != null) {
            this.parameter.setValue(val);
        }
        IFReportUI report = reportUI.get();
        if (report != null) {
            report.getGrid().checkDependence(col, row);
        }
        cacheDraw.clear();
        fragment = null;
    }

    @Override
    public void restoreData(String val) {
        super.restoreData(val);
        if (this.parameter != null) {
            this.parameter.restoreValue(val);
        }
        textConverter.actionConvert(text);
        fragment = null;
    }

    @Nullable
    @Override
    public Map<String, String> createConvertMap() {
        if (this.parameter == null) {
            return null;
        }
        Map<String, String> others = new HashMap<String, String>();
        others.put("col", "" + this.getColumnInLocation());
        others.put("row", "" + this.getRowInLocation());
        others.put("rptIdx", "" + this.getReportIndex());
        others.put("dependence", parameter.getDepParaMapStr());
        others.put("sessionID", this.sessionID);
        others.put("value", IFStringUtils.toString(this.parameter.getValueForSubmit()));
        return others;
    }

    @Override
    public boolean isReturnArray() {
        return parameter.isReturnArray();
    }

    @Override
    public boolean hasLastStatus() {
        return lastStatus;
    }

    @Override
    public void restoreNormalEdit() {
        if (this.disable) {
            this.icon = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.fr_icon_write_press);
        } else {
            this.icon = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.fr_icon_write_normal);
        }
        isError = false;
    }

    @Override
    public Object getValue() {
        if (this.parameter == null) {
            return "";
        }
        return this.parameter.getTextForSubmit();
    }

    @Override
    public Object getRealCellValue() {
        if (this.parameter == null) {
            return "";
        }
        return this.parameter.getValueForSubmit();
    }

    @Override
    public IFBaseWidget getWidget() {
        return this.parameter;
    }

    @Override
    public String getWidgetName() {
        return this.parameter == null ? "" : this.parameter.getWidgetName();
    }

    private void setPassWord(boolean isPassword) {
        this.isPassword = isPassword;
    }

    private boolean isPassWordState() {
        return this.isPassword;
    }

    /**
     * Writes one asterisk per character of the trimmed text, so "ab c " becomes four asterisks.
     */
    private String changeToPassword(String text) {
        StringBuilder st = new StringBuilder();
        for (int i = 0; i < text.trim().length(); i++) {
            st.append("*");
        }
        return st.toString();
    }

    @Override
    public List<String> getDependence() {
        return dependence;
    }


    @Override
    public void setError() {
        super.setError();
        if (errorIcon == null) {
            BitmapDrawable iconWriteRed = (BitmapDrawable) IFResourceUtil.getDrawableById(R.drawable.fr_icon_write_red);
            errorIcon = iconWriteRed.getBitmap();
        }
        icon = errorIcon;
    }

    @Override
    public void initSubmitDataToWriteList(List<IFWriteDataNode> sList) {
        if (sList != null && parameter != null) {
            sList.add(new IFWriteDataNode(getReportIndex(), this.getReportPn(), col, row, type, "" + parameter.getValueForSubmit(), location));
        }
    }

    @Override
    public String getErrorMsg() {
        if (this.parameter == null) {
            return "";
        }
        Object obj = this.parameter.getValueForSubmit();
        String errStr = IFParaValidator.checkValid(IFWidgetUtils.formatAsPlainString(obj), this.options);
        if (IFStringUtils.isNotEmpty(errStr)) {
            return getErrorTip(errStr);
        } else {
            return "";
        }
    }

    /**
     * Sets the error icon and builds a message starting with a newline, then the sheet name and
     * cell name. For sheet Sheet1 and cell C5, the message reads Sheet1:C5: followed by the error.
     * A widget errorMsg replaces the validator's text.
     */
    protected String getErrorTip(String errStr) {
        setError();
        String name = IFColumnRow.getStringWithColRow(col, row);
        if (IFStringUtils.isNotEmpty(name)) {
            name += ":";
        } else {
            name = "";
        }
        if (IFStringUtils.isNotEmpty(sheetName)) {
            name = sheetName + ":" + name;
        }
        errStr = options.optString("errorMsg", errStr);
        errStr = "\n" + name + errStr;
        return errStr;
    }

    @Override
    public JSONObject getJSON() {
        return options == null ? new JSONObject() : options;
    }

    @Override
    public JSONObject getWidgetJSON() {
        if (IFParaWidgetEditorFactory.needCacheData(this.type)) {
            return getJSON();
        }
        return null;
    }

    /**
     * True when the cell text differs from the display form of the parameter's submit value, which
     * means the parameter changed without the text following it.
     */
    public boolean isChanged() {
        if (this.parameter == null) {
            return false;
        }
        return !IFComparatorUtils.equals(text, IFWidgetUtils.formatAsDisplayText(this.parameter.getValueForSubmit()));
    }

    @Override
    public String getExternalChangedValue() {
        if (isChanged() && parameter != null) {
            this.text = IFWidgetUtils.formatAsDisplayText(this.parameter.getValueForSubmit());
            textConverter.actionConvert(text);
            return text;
        }
        return "";
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void fireEventAfterInit(String s) {
        // The event name goes straight to the parameter. Nothing fires without one.
        if (parameter != null) {
            parameter.fireEvent(s);
        }
    }

    @Override
    public void setFireStopEditOnChange(String s, boolean b) {
        if (parameter != null) {
            parameter.setFireStopEditOnChange(s, b);
        }
    }

    @Override
    public void clearWidgetCellText() {
        this.restoreText("");
    }

    @Override
    public String getLocation() {
        return location;
    }
}
