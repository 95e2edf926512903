/*
 * Pad parameter panel for BI, built as one label row per control entry under "popConfig" →
 * "control". An entry gets a row only if it is non-null and the editor factory supports its type,
 * reports no editor for it, or accepts it as a child element. Each row is created, filled by
 * initLabel, stored in labelList and added to the scroll container. initLabel turns the entry into
 * an IFParameter, records it in both parameterList and widgets, and binds it to the label for
 * display and click handling. Disabled parameters leave their label neither clickable nor enabled.
 */
package com.fr.android.parameter.ui;

import android.content.Context;

import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameter4MultiEditor;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverter4MultiEditor;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 参数界面Java类（BI用）
 */

public class IFParameterUI4Pad4BI extends IFParameterUI4Pad {

	public IFParameterUI4Pad4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String url, IFReportShowType reportType, int entryId) {
        super(context, jsCx, parentScope, options,url,reportType,entryId);
    }

	/**
	 * 初始化控件Fr名称的Label
	 * @param object 控件组信息
	 */
    @Override
    protected void initWidgetLabel(JSONObject object){
        // Without "popConfig" or its "control" key, no labels are created.
        JSONObject popConfig = object.optJSONObject("popConfig");
        if(popConfig != null && popConfig.has("control")){
            JSONArray paraWidgetList = popConfig.optJSONArray("control");
            for(int i=0; i<paraWidgetList.length();i++){
                JSONObject tempJSON = paraWidgetList.optJSONObject(i);
                if (tempJSON != null) {
                    String type2Check = tempJSON.optString("type");
                    // Types that pass none of the three factory checks produce no row.
                    if(IFParaWidgetEditorFactory.checkSupport(type2Check)
                            || IFParaWidgetEditorFactory.hasNoEditor(type2Check)
                            || IFParaWidgetEditorFactory.compatChildElement(type2Check)) {
                        IFParaLabel4Pad label4Pad = new IFParaLabel4Pad(getContext());
                        // The label is filled, and its parameter created, before it is listed and
                        // shown.
                        initLabel(label4Pad, tempJSON);
                        labelList.add(label4Pad);
                        scrollContainer.addView(label4Pad);
                    }
                }
            }
        }
    }

	/**
	 * 对控件Fr名称的Label初始化
	 * @param label4Pad Label
	 * @param options 控件信息
	 */
    @Override
    protected void initLabel(IFParaLabel4Pad label4Pad, JSONObject options) {
        String label = options.optString("name", "请选择参数条件");
        label4Pad.setLabelText(label);
        // The placeholder value is shown only until the parameter's own label text replaces it
        // further down.
        label4Pad.setValue("请选择参数值");
        JSONObject widgetOptions = getWidgetOptions(options);
        if(widgetOptions != null){
            String type = widgetOptions.optString("type");
            // Unlike the phone list, a null converter is not filtered out here. instanceof is
            // false for null, so a plain IFParameter is built with it.
            IFParameterConverter converter = IFParameterConverterFactory.getParameterConverter4BI(type);
            IFParameter parameter = null;
            if(converter instanceof IFParameterConverter4MultiEditor){
                parameter = new IFParameter4MultiEditor(getContext(), null, null, label, label, converter, widgetOptions, sessionID);
            } else {
                parameter = new IFParameter(getContext(), null, null, label, label, converter, widgetOptions, sessionID);
            }
            // The same parameter is tracked both as a parameter and as a widget.
            parameterList.add(parameter);
            widgets.add(parameter);
            label4Pad.setParameter(parameter);
            // The label now shows the parameter's current value text and icon, replacing the
            // placeholder.
            label4Pad.setValue(parameter.getValue4Label());
            label4Pad.setIcon(parameter.getImage(context));
            // The click handler receives the reduced options and type, not the raw control entry.
            initLabelClickEvent(label4Pad, parameter, widgetOptions, type);
            // Disabled parameters keep their value display but ignore taps.
            if(!parameter.isEnable()){
                //禁用了的显示效果
                label4Pad.setClickable(false);
                label4Pad.setEnabled(false);
            }
        }
    }

	/**
	 * 将控件信息转换为WidgetOptions
	 * @param options 控件信息
	 * @return 用于生成编辑器的JSONObj
	 */
    private JSONObject getWidgetOptions(JSONObject options){
        // Keeps only "type", "value" and "config" (renamed "field"). It carries fewer keys than
        // the phone list's version. Null input gives null, and a JSONException is logged while the
        // partial object is still returned.
        JSONObject widgetOptions = new JSONObject();
        if(options == null){
            widgetOptions = null;
        } else {
            try {
                widgetOptions.put("type", options.optString("type"));
                widgetOptions.put("value", options.optString("value"));
                widgetOptions.put("field", options.optString("config"));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return widgetOptions;
    }

}
