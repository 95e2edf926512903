/*
 * Wraps a CoreDateTimeEditor as a date parameter. initParameter derives the format, the allowed
 * startDate and endDate range, and an initial time in milliseconds from the widget JSON;
 * createRenderer then builds the editor from those values. When the widget has dependencies,
 * setNetworkPara fetches a new range through the widget getdata request. That range is pushed into
 * both the fields and the editor. updateOptions4EditorValue writes the current range back into an
 * options object, and getValue, reset and clean go straight to the editor.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.widget.core.CoreDateTimeEditor;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDateTimePickerEditor extends IFParaBaseEditor {

    private CoreDateTimeEditor editor;

    private String format;
    private long value;
    private boolean returnDate;
    private String startDate;
    private String endDate;

    public IFParaDateTimePickerEditor(
            Context context,
            org.mozilla.javascript.Context jsCx,
            Scriptable scriptableSuperScope,
            JSONObject jsonObject,
            String innerConnectionID,
            IFParaEditListener listener) {
        super(context, jsCx, scriptableSuperScope, jsonObject, innerConnectionID, listener);
        // editor must be non-null here, and it is only assigned in createRenderer.
        editor.setEditListener(this.listener);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject jsonObject) {
        initParameter(context, jsonObject);
        if (editor == null) {
            // The editor is built from the fields filled in just above, so initParameter has to
            // run first.
            editor = new CoreDateTimeEditor(context, this.format, this.value, this.startDate, this.endDate);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {

        this.type = options.optString("type");
        this.returnDate = options.optBoolean("returnDate");

        // 源数据最大最小范围
        this.startDate = options.optString("startDate");
        this.endDate = options.optString("endDate");

        this.format = options.optString("format");

        // Each non-null dependency entry overrides the range and reformats it to this widget's
        // format, so with several entries the last one wins.
        JSONArray dependency = options.optJSONArray("optionDependence");
        int length = dependency == null ? 0 : dependency.length();
        for (int i = 0; i < length; i++) {
            JSONObject dependencyOption = dependency.optJSONObject(i);
            if (dependencyOption != null) {
                this.startDate = IFDateUtils.convertToFormatDateString(dependencyOption.optString("startDate"), this.format);
                this.endDate = IFDateUtils.convertToFormatDateString(dependencyOption.optString("endDate"), this.format);
            }
        }

        // The initial time is chosen in order: text parsed with format, then a value object's
        // date_milliseconds, then a value string parsed with format and, if that fails, parsed
        // without one.
        if (options.has("text")) {
            value = IFDateUtils.getTimeInMs(this.format, options.optString("text"));
        } else if (options.optJSONObject("value") != null) {
            value = options.optJSONObject("value").optLong("date_milliseconds");
        } else {
            String dateString = options.optString("value");
            if (IFStringUtils.isNotEmpty(dateString)) {
                Date parsedDate = IFDateUtils.parseDate(dateString, format);
                if (parsedDate == null) {
                    parsedDate = IFDateUtils.parseDate(dateString);
                }

                if (parsedDate != null) {
                    value = parsedDate.getTime();
                }
            }
        }

        // 无值时默认取当前时间
        if (value == 0) {
            value = new Date().getTime();
        }
    }

    @Override
    public String getType() {
        // The widget type is reported only when returnDate is set; otherwise an empty string is
        // returned.
        return returnDate ? type : "";
    }

    /**
     * 设置参数
     */
    @Override
    public void setNetworkPara(String host, String sessionID) {
        // Without dependencies nothing is requested, and host and session are not kept.
        if (depMap != null && !depMap.isEmpty()) {
            Map<String, String> paras = new HashMap<String, String>();
            paras.put("sessionID", sessionID);
            paras.put("widgetname", widgetName);
            paras.put("dependence", this.getDepPara());
            IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(host, "widget", "getdata", paras,
                    new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray result) {
                            if (result != null) {
                                // Only the first element of the result is read. A null result, a
                                // null first element or a null editor leaves the range unchanged.
                                JSONObject data = result.optJSONObject(0);
                                if (data != null && editor != null) {
                                    startDate = data.optString("startDate");
                                    endDate = data.optString("endDate");
                                    editor.initMinMaxDateValue(data.optString("startDate"), data.optString("endDate"));
                                }
                            }
                        }

                        @Override
                        public void loadFail() {
                        }
                    },
                    getContext());
        }

    }

    @Override
    public void updateOptions4EditorValue(JSONObject options) {
        // A null options object is skipped, and any exception from put is ignored.
        if (options != null) {
            try {
                options.put("startDate", this.startDate);
                options.put("endDate", this.endDate);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public String getRealValue() {
        return getValue();
    }

    /**
     * 获取焦点
     */
    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    public void setValue(long value) {
        editor.setValue(value);
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void reset() {
        editor.reset();
    }

    @Override
    public void clean() {
        // clean calls the same editor reset as reset does.
        editor.reset();
    }

    /**
     * 获取编辑器视图
     */
    @Override
    public CoreDateTimeEditor getEditor() {
        return editor;
    }
}
