/*
 * Renders a date/time parameter as a full-size attacher and keeps its text in the configured
 * "format". initValue fills the editor either from an object holding milliseconds or from a date
 * string, then copies the editor's text into the inherited value field. On submit, the text is
 * sent as it is. When "returnDate" is set, it is instead parsed again with the same format into a
 * JSON object holding epoch milliseconds.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDateTimeAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDateTimeAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFValueConverter;

import java.util.Date;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFDateTimePicker extends IFTriggerEditor {

    private IFAbsFormParaWidgetAttacher dateTimeEditor;

    /**
     * This pattern both renders the initial value and parses the text back in
     * dateEditToServerReturnDate, so the two stay consistent.
     */
    private String format;

    private boolean returnDate;

    public IFDateTimePicker(
            Context context,
            org.mozilla.javascript.Context jsCx,
            Scriptable parentScope,
            JSONObject options,
            String sessionID,
            int entryinfoid,
            boolean appRelayout
    ) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (dateTimeEditor == null) {
            if (usePadLayoutView()){
                dateTimeEditor = new IFFormParaDateTimeAttacher4Pad(context);
            } else {
                dateTimeEditor = new IFFormParaDateTimeAttacher(context);
            }
            dateTimeEditor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dateTimeEditor.setHint(options.optString("watermark"));

            // initValue writes into dateTimeEditor, so it runs only after the editor has been
            // built and configured.
            initValue(options);
        }
        return dateTimeEditor;
    }

    protected void initValue(JSONObject options) {
        JSONObject value = options.optJSONObject("value");
        format = options.optString("format");
        returnDate = options.optBoolean("returnDate", false);
        if (value != null) {
            //根据毫秒数转时间
            long timeInMs = value.optLong("date_milliseconds");
            dateTimeEditor.setValue(IFValueConverter.long2Time(timeInMs, format));
        } else {
            //将日期字符串转成配置的格式
            String paraValueString = options.optString("value");
            if (IFStringUtils.isNotEmpty(paraValueString)) {
                // If the parser rejects the string, the exception is swallowed and the editor is
                // left unchanged.
                try {
                    Date date = IFDateUtils.parseDate(paraValueString);
                    if (date != null) {
                        dateTimeEditor.setValue(IFValueConverter.long2Time(date.getTime(), format));
                    }
                } catch (Exception e) {
                }
            }
        }
        // The inherited value field mirrors whatever text the editor ended up with, which is empty
        // if nothing was set.
        this.value = dateTimeEditor.getValue();
    }

    public void reset() {
        // Writes straight to the editor, so unlike the inherited reset it fires no value-change
        // event and does not update the value field.
        dateTimeEditor.setValue("");
    }

    public int getWidgetMinimumInitHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }

    public boolean hasEditor() {
        return true;
    }

    public Object getValueForSubmit() {
        // With returnDate the server gets a JSON object or an empty string; otherwise it gets the
        // raw editor text.
        return returnDate ? dateEditToServerReturnDate() : dateTimeEditor.getValue();
    }

    public Object getTextForSubmit() {
        return dateTimeEditor.getValue();
    }


    private Object dateEditToServerReturnDate() {
        // Parses with the stored format, unlike initValue, which parses the raw option string
        // without one.
        Date valueDate = IFDateUtils.parseDate(dateTimeEditor.getValue(),format);
        if (valueDate == null) {
            return "";
        }
        JSONObject dateJSON = new JSONObject();
        try {
            // Empty or unparseable text submits an empty value. For example, after reset() a
            // returnDate picker sends "".
            dateJSON.put("__time__", valueDate.getTime());
        } catch (Exception e) {
        }
        return dateJSON;
    }

    public boolean concretHeight() {
        return true;
    }

    @Override
    public IFAbsFormParaWidgetAttacher getAttacher() {
        return dateTimeEditor;
    }
}
