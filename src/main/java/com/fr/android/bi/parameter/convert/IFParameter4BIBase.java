/*
 * Wraps one parameter widget described by a JSON options object and opens an editor fragment for
 * it when clicked. The constructor reads options only when they are non-null, fills the fields,
 * and ensures a "value" key exists. setValue and reset keep the value field and the options'
 * "value" in sync, while setText changes only the field and notifies the listener. A click may
 * store a filter, then either reuses the cached fragment or builds a new one from the serialized
 * options. It shows the fragment by replacing the content container and adding a back stack entry.
 */
package com.fr.android.bi.parameter.convert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.bi.R;
import com.fr.android.bi.parameter.ui.IFEditorFragmentPara;
import com.fr.android.bi.utils.IFBIDateUtils;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFParaStateChangeListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFFeatureObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParameter4BIBase implements IFFeatureObserver, IFBaseWidget {
	protected String defaultEmptyValue = IFResourceUtil
			.getStringById(R.string.fr_no_limitation);

	/**
	 * Cached editor kept between clicks; dropped after an orientation change and rebuilt whenever
	 * needRefresh is true.
	 */
	private IFEditorFragmentPara fragment;

	/**
	 * Set by filter clicks and by reset; in this class only setNeedRefresh clears it.
	 */
	private boolean needRefresh = false;
	private boolean updated = false;

	protected String value;
	protected String sessionID;
    private String waterMark;
    private String parameterId;
	protected JSONObject initOptions;
	private String widgetName;
	protected JSONObject dimensions;
	protected String type;
    private String label;
	private boolean isDirectParameter;
	private boolean visible;
	private boolean isRealTime;
	private boolean isDirectParameter2Use;
	private boolean enable;
	protected String mobileLabel;
	private String text;
	private IFParaStateChangeListener ifParaStateChangeListener;

	@Override
	public String featureName() {
		return this.getClass().getSimpleName();
	}

	public IFParameter4BIBase(Context context, String defaultName,
			JSONObject initOptions, String sessionId) {
		this.label = defaultName;
		this.sessionID = sessionId;
        // With null options nothing is read and initOptions stays null, so clicks and writeValue
        // do nothing for this widget.
        if(initOptions != null){
            this.initOptions = initOptions;
            IFMonitor.getInstance().addMonitor("Widget",this.featureName());
            initBaseAttr();
            // Runs after initBaseAttr and sets enable and visible to true, so the flags read from
            // "enabled", "disabled" and "invisible" do not survive construction.
            initTypeAttr();
        }
	}

	private void initBaseAttr() {
        if(initOptions == null){
            return;
        }
		// Enabled only if "enabled" is missing or true and "disabled" is not true;
		// {"enabled":true,"disabled":true} gives false.
		this.enable = initOptions.optBoolean("enabled",true) && !initOptions.optBoolean("disabled", false);
		this.visible = !initOptions.optBoolean("invisible", false);
		this.widgetName = initOptions.optString("name");
		this.parameterId = initOptions.optString("widgetName");
		this.type = initOptions.optString("type");
		this.isDirectParameter = initOptions.optBoolean("isParameter");
	}

	private void initTypeAttr() {
        if(initOptions == null){
            return;
        }
		dimensions = initOptions.optJSONObject("dimensions");
		this.enable = true;
		this.visible = true;
		// optString returns "" when "name" is absent, which replaces defaultName, so
		// getMobileUITitleLabel then falls back to the resource string.
		label = initOptions.optString("name");
		initValue();
	}

    protected void initValue() {
        // A missing "value" is filled with an empty JSONObject, so optString then yields "{}"
        // rather than "".
        if(!initOptions.has("value")){
            try {
                initOptions.put("value", new JSONObject());
            } catch (JSONException e) {
                IFLogger.error("parameter initValue时出错:" + e.toString());
            }
        }
        value = initOptions.optString("value");
    }

    @Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
    	writeValue(value);
	}

	@Override
	public String getText() {
		return value;
	}


	public int getImageID(Context context) {
		return 0;
	}

	public String getMobileUITitleLabel() {
        return IFStringUtils.isEmpty(this.label) ? IFResourceUtil
                .getStringById(R.string.fr_select_parameter_condition) : this.label;
	}

	public void didClickItem(Context context, int index, JSONObject filterJson) {
		//参数面板横竖屏切换时
		if(fragment != null && fragment.hasChangeOrientation()){
			fragment = null;
		}
		if (initOptions == null) {
			return;
		}
		// For the filter types the new filter is stored in the options and needRefresh is forced,
		// so the fragment is rebuilt with it.
		if (needFilter(type)) {
			needRefresh = true;
			try {
				initOptions.put("filter", filterJson);
			} catch (JSONException e) {
				IFLogger.error("Error in put value to JSONObject!");
			}
		}
		if (fragment != null && !needRefresh) {
			didClickItem(context, index);
		} else {
			converterClickWithArgs(context, index, null);
		}
	}

	private boolean needFilter(String type) {
        boolean flag = false;
		// type comes from optString and is never null after construction with options; a switch on
		// a null subclass value would throw NullPointerException.
		switch (type) {
		case "32":
		case "37":
		case "59":
			flag = true;
			break;
		case "34":
		case "38":
		case "60":
			flag = true;
			break;
        default:
            break;
		}
		return flag;
	}

	private void writeInitOption(JSONArray dependence) {
		// Only the first element is read, and its "value" goes into initOptions alone, not into
		// the value field.
		if (dependence != null && dependence.length() > 0) {
			JSONObject dependenceJSON = dependence.optJSONObject(0);
			if (dependenceJSON != null) {
				if (dependenceJSON.has("value")) {
					writeValue(dependenceJSON.optString("value"));
				}
			}
		}
	}

	public JSONObject getDimensions(){
		return this.dimensions;
	}

    private void writeValue(String value) {
        if(initOptions != null){
            try {
                initOptions.put("value", value);
            } catch (Exception e) {
                IFLogger.error("error in write value");
            }
        }
    }

    private void converterClickWithArgs(Context context, int index,
                                        JSONArray dependence) {
        this.fragment = new IFEditorFragmentPara();
        Bundle args = new Bundle();
        // Options are serialized now, so later changes to initOptions reach the editor only after
        // the next rebuild.
        args.putString("widgetJson", initOptions.toString());
        args.putString("sessionID", sessionID);
        args.putString("widgetName", widgetName);
        args.putInt("index", index);
        args.putString("label", label);
        args.putBoolean("isBI", true);
        args.putBoolean("isRealtime", isRealTime);
        this.fragment.setWidget(this);
        this.fragment.setArguments(args);
        didClickItem(context, index);
    }

	private void didClickItem(Context context, int index) {
        // context must be an Activity and also a BaseActivity; any other Context throws
        // ClassCastException at the casts.
        if (context == null || ((Activity)context).isFinishing()) {
            return ;
        }
		FragmentManager fm = ((BaseActivity) context)
				.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
        // Tagging and naming the back stack entry with widgetName lets the back action return to
        // the previous content.
        transaction.replace(R.id.fr_content_ui, this.fragment,
				this.widgetName);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(this.widgetName);
		// Allows committing after the activity has saved its state, at the cost of losing this
		// transaction if that state is restored.
		transaction.commitAllowingStateLoss();
	}
	
	public JSONObject getJsonValue() {
        JSONObject value;
		// "{\"value\":{\"a\":1}}" returns {"a":1}, and an object carrying "type" is passed through
		// date conversion and returned whole. A non-JSON string, or a "value" that is not an
		// object, ends in the catch block and returns an empty object.
		if (IFStringUtils.isNotEmpty(this.value)) {
			try {
				value = new JSONObject(this.value);
				if (value.has("value") && !value.has("type")) {
					value = value.getJSONObject("value");
				} else {
					IFBIDateUtils.convertComplexDate4DatePicker(value, sessionID);
				}
			} catch (Exception e) {
				IFLogger.error(e.getLocalizedMessage());
				value = new JSONObject();
			}
		} else {
			value = new JSONObject();
		}
		return value;
	}

	public void addServerResultToJSON(JSONObject jo) {
		try {
			// Stores the raw string under widgetName; any failure is only logged.
			jo.put(this.widgetName, this.value);
		} catch (Exception e) {
			IFLogger.error("Error in addServerResultToJSON");
		}
	}

	public String getValue4Label() {
		return getValue();
	}

	public boolean isRealTime() {
		return isRealTime;
	}

	public void setRealTime(boolean isRealTime) {
		this.isRealTime = isRealTime;
	}

	public boolean isDirectParameter2Use() {
		return isDirectParameter2Use;
	}

	public void setDirectParameter2Use(boolean isDirectParameter2Use) {
		this.isDirectParameter2Use = isDirectParameter2Use;
	}

	public boolean isDirectParameter() {
		return isDirectParameter;
	}

	public void setDirectParameter(boolean isDirectParameter) {
		this.isDirectParameter = isDirectParameter;
	}

	public List<Object> getDirectParameterValue() {
		// A new empty list on every call; adding to it changes nothing here.
		return new ArrayList<>();
	}

	@Override
	public void reset() {
		// Re-reads "enabled" and "disabled" and the watermark, clears the value in both the
		// field and initOptions, and forces the next click to rebuild the fragment.
		if(initOptions != null){
			this.enable = initOptions.optBoolean("enabled",true) && !initOptions.optBoolean("disabled", false);
			this.waterMark = initOptions.optString("watermark");
		}
		// Also writes "" into initOptions, so getJsonValue afterwards returns an empty object.
		setValue("");
		needRefresh = true;
	}

	@Override
	public void relateWithTitle(String tableStr) {

	}

	protected JSONObject getValue4BIServer() {
		return new JSONObject();
	}

	protected int getFilterType() {
		return 70;
	}

	@Override
	public void setDepParaMap(Map<String, String> depMap) {

	}

	@Override
	public void dealRelateReport(String tableStr) {

	}

	@Override
	public boolean isChart() {
		return false;
	}

	@Override
	public boolean isReport() {
		return false;
	}

	@Override
	public void fireEventWithThisChange(String changeType) {

	}

	@Override
	public void loadWithDefaultParaInWidget() {

	}

	@Override
	public JSONObject getWidgetOptions() {
		return null;
	}

	@Override
	public String getWidgetName() {
		return widgetName;
	}

	@Override
	public void setWidgetName(String name) {
		widgetName = name;
	}

	@Override
	public void doHyperLinkDynamic(String s) {

	}

	@Override
	public String getTextFromValue(String valueString) {
		return null;
	}

	@Override
	public String getDepParaMapStr() {
		return null;
	}

	public String getParameterId() {
		return parameterId;
	}

	public JSONObject getInitOptions() {
		return initOptions;
	}

	@Override
	public void fireEventSingleUp(MotionEvent event) {

	}

	@Override
	public void setDimension(int top, int left, boolean refresh, boolean whetherDrawData) {

	}

	@Override
	public void fireEvent(String changeType) {

	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isUpdated() {
		return updated;
	}

	@Override
	public boolean isEnabled(){
		return enable;
	}

	@Override
	public void setEnabled(boolean enable) {
		this.enable = enable;
	}

	public String getType() {
		return type;
	}

	@Override
	public void setData(JSONArray datas) {

	}

	@Override
	public JSONArray getData() {
		return null;
	}

	public String getWatermark(){
		return waterMark;
	}

	@Override
	public void setText(String text) {
		String old=this.text;
		this.text=text;
		// Unlike setValue, this leaves initOptions unchanged, so the next rebuilt fragment still
		// gets the old option value.
		checkDataValues();
		// Notifies only on an actual change, whereas setVisible notifies on every call.
		if(!IFStringUtils.equals(old,text)){
			fireTextChangeListener();
		}
	}

	private void fireTextChangeListener() {
		if (ifParaStateChangeListener != null) {
			ifParaStateChangeListener.onValueChange();
		}
	}

	private void checkDataValues() {
		value = text;
		mobileLabel = text;
	}

	public JSONObject getOptions() {
		return initOptions;
	}

	public boolean isEnable() {
		return enable;
	}


	@Override
	public boolean isNeedRefresh() {
		return needRefresh;
	}

	@Override
	public Object getValueForSubmit() {
		return getValue();
	}

	@Override
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
		if (this.ifParaStateChangeListener != null) {
			this.ifParaStateChangeListener.onVisibleChange(visible);
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

	public void setStateChangeListener(IFParaStateChangeListener listener) {
		// Holds one listener; a new call replaces the previous one, and null turns notifications
		// off.
		ifParaStateChangeListener = listener;
	}
}
