/*
 * A ListView that builds parameter widgets from the "parameter" array in the options JSON and
 * shows them through an IFParaListAdapter. Each widget is registered with a linkage manager, a
 * value-dependence helper and an options-dependence helper. Its state listener runs
 * onParameterValueChange, which marks linked widgets for refresh, applies options and value
 * dependences, and revalidates the widget. Results from editor screens return through getResult or
 * getEditorResult, which locate the widget by its position among visible widgets only. checkValid
 * validates every widget in one pass and hands the failures to the adapter.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.widget.ListView;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.data.IFDataHolder;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFParaStateChangeListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.data.IFParaListAdapter;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.platform.utils.IFParaValidator;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.utils.IFOptionsDependenceHelper;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterList extends ListView {
	/**
	 * getResult subtracts this from the request code to find the target, so request code 13
	 * addresses visible parameter 3, the fourth visible one.
	 */
	public final static int RESERVED_REQUEST_NUM = 10; // 预留的requestCode数量

	/**
	 * Filled in initUI in JSON order, with formsubmit and unsupported widgets left out;
	 * addQueryButtonDependency appends to it later.
	 */
	protected List<IFParameter> parameters;

	private Scriptable parentScope;

	// 查询按钮
	protected IFParameter queryWidget;

	// 适配器
	protected IFParaListAdapter adapter;

	private IFParameterUIManager parameterUIManager;

	private IFValueDependenceHelper valueDependenceHelper;

	/**
	 * The linkage manager is built with this list before initUI fills it, and each created widget
	 * is added to it.
	 */
	private ArrayList<IFBaseWidget> widgetList;

	private IFOptionsDependenceHelper optionsDependenceHelper;

	/**
	 * Cleared and refilled by every checkValid, then passed to the adapter.
	 */
	private ArrayList<IFParameter> errorList;

	private String errMsg;

	public IFParameterList(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options) {
		super(context);
		this.parentScope = parentScope;
		this.widgetList = new ArrayList<IFBaseWidget>();
		// The helpers must exist before initUI runs, because initUI registers every widget with
		// them.
		parameterUIManager = new IFParameterUIManager(widgetList);
		valueDependenceHelper = new IFValueDependenceHelper();
		optionsDependenceHelper = new IFOptionsDependenceHelper();
		errorList = new ArrayList<IFParameter>();
		initUI(context, jsCx, parentScope, options);
		setDivider(null);
	}

	/**
	 * Fires "afterinit" on each non-null widget; it is meant to run after construction, once
	 * initUI has built the widgets.
	 */
	public void doAfterInitial() {
		if(parameters == null || parameters.isEmpty()) {
			return;
		}

		for(IFParameter parameter : parameters) {
			if(parameter != null) {
				parameter.fireEvent("afterinit");
			}
		}
	}

	//处理因requestCode回传的result
	public void getResult(int requestCode, String result, String realResult, String data) {
		int paraNum = requestCode - RESERVED_REQUEST_NUM;
		// Counts only visible widgets, so hiding one shifts the index of every later visible
		// widget.
		IFParameter para = getVisibleParameter(paraNum);
		if(adapter != null && para != null) {
			// The editor's options go in first, as the live editor fragment loads them, so the value
			// and text below select its items rather than custom ones.
			if(data != null) {
				try {
					para.setData(new JSONArray(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 注意这里不是text而是realValue
			para.setValue(realResult);
			// 注意这里为直接的text，只是为了显示
			para.setText(result);
			// Clears any earlier validation error, then fires "statechange" followed by
			// "stopedit".
			adapter.removeFromErrorList(para);
			para.fireEvent("statechange");
			para.fireEvent("stopedit");

			// An empty display text re-applies the widget's watermark so the field still shows its
			// hint.
			if(IFStringUtils.isEmpty(result)) {
				String mark = para.getWatermark();
				para.setWaterMark(mark);
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Like getResult, but index is already a visible position, there is no options data, and text
	 * is set before value.
	 */
	public void getEditorResult(int index, String result, String realResult) {
		IFParameter para = getVisibleParameter(index);
		if(adapter != null && para != null) {
			para.setText(result);
			para.setValue(realResult);

			adapter.removeFromErrorList(para);
			para.fireEvent("statechange");
			para.fireEvent("stopedit");

			if(IFStringUtils.isEmpty(result)) {
				String mark = para.getWatermark();
				para.setWaterMark(mark);
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns null when num is negative or not below the number of visible widgets.
	 */
	protected IFParameter getVisibleParameter(int num) {
		int allNum = parameters == null ? 0 : parameters.size();
		IFParameter visibleWidget = null;
		int j = 0;
		for(int i = 0; i < allNum; i ++) {
			IFParameter parameter = parameters.get(i);
			if(parameter != null && parameter.isVisible()) {
				if(j == num) {
					visibleWidget = parameter;
					break;
				}
				j ++;
			}
		}
		return visibleWidget;
	}

	// 联动
	public void doLinkage(IFParameter parameter, String value) {
		// getLinkedWidget is read right after generateLinkage returns true, so it refers to the
		// widgets linked to this one.
		if(parameterUIManager.generateLinkage(parameter.getWidgetName())) {
			String keyName = parameter.getWidgetName();
			Map<String, String> hashTable = new HashMap<String, String>();
			hashTable.put(keyName, value);
			refreshLinkedWidget(hashTable, parameterUIManager.getLinkedWidget());
		}
	}

	/**
	 * For every trigger listed for the source, the matching widget (name compared in lower case)
	 * re-runs its dependent widgets and the list refreshes. Each trigger that differs from the
	 * source is then followed recursively, so a chain A to B to C also reaches C's dependents
	 * through B.
	 */
	public void doValueDep(String source, final String text, final String value) {
		boolean hasDep = valueDependenceHelper.checkDependence(source);
		if(!hasDep) {
			return;
		}

		ArrayList<String> sourceList = valueDependenceHelper.getDependence(source);
		for (String trigger : sourceList) {
			for(IFParameter para : parameters){
				if (IFComparatorUtils.equals(para.getWidgetName().toLowerCase(), trigger)) {
					para.executeWidgets(sourceList, parameters, new CallBackListener() {
						@Override
						public void callBack() {
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
						}
					});
					if (!IFComparatorUtils.equals(trigger, source.toLowerCase())) {
						doValueDep(trigger, text, value);
					}
				}
			}
		}
	}

	/**
	 * Does nothing when the helper is absent; preLinkage passes a null callback.
	 */
	public void doOptionsDep(String popWidgetName, String key,DoOptionsDepCallBack doOptionsDepCallBack) {
		if(optionsDependenceHelper != null) {
			optionsDependenceHelper.doOptionsDep(popWidgetName,key, parameters,doOptionsDepCallBack);
		}
	}

	/**
	 * Collects every widget's submitted result into one JSON object through
	 * IFParameterUI.addWidgetResultToJSON.
	 */
	public JSONObject updateParameters() {
		JSONObject para = new JSONObject();
		for(IFBaseWidget widget: parameters) {
			if(widget instanceof  IFParameter){
				IFParameterUI.addWidgetResultToJSON(para, (IFParameter) widget);
			}
		}

		return para;
	}

	protected void initUI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options){
		// The list is created before the early return, so parameters is never null; without a
		// "parameter" array no adapter is set and adapter stays null.
		parameters = new ArrayList<IFParameter>();
		if(options == null || !options.has("parameter")){
			return;
		}

		// 获取控件
		JSONArray pArray = options.optJSONArray("parameter");
		String sessionID = options.optString("sessionid");

		for(int i = 0; i < pArray.length(); i++){
			IFParameter parameter;
			JSONObject tempJSON = pArray.optJSONObject(i);
			JSONObject widget = tempJSON.optJSONObject("widget");

			// A container widget can be replaced here by its first child that has an editor.
			widget = handleAbsolute(widget);

			if(IFStringUtils.equals(widget.optString("type"), "formsubmit")){
				continue;
			}
			parameter = IFParameterFactory.createParameter(context, jsCx, parentScope, tempJSON.optString("label"), widget, sessionID);
			// The factory can return null, and such entries are skipped without registering
			// anything.
			if(parameter == null){
				continue;
			}
			parameter.noShowWaterMark();
			parameters.add(parameter);
			// A value change runs the full linkage, dependence and validation path, while enable
			// and visibility changes only refresh the list.
			parameter.setStateChangeListener(new IFParaStateChangeListener() {
				@Override
				public void onValueChange() {
					onParameterValueChange(parameter);
				}

				@Override
				public void onEnableChange() {
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onVisibleChange(boolean isVisible) {
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			});

			// The linkage manager gets names in the same order as parameters, which preLinkage
			// relies on when it looks up a name by index.
			parameterUIManager.addWidgetName(widget.optString("widgetName"));
			parameterUIManager.addDependence(widget);
			valueDependenceHelper.addValueDependence(parameter);
			optionsDependenceHelper.addOptionsDependence(parameter);
			widgetList.add(parameter);
		}
		// 设置适配器
		this.adapter = new IFParaListAdapter(context, jsCx, parentScope, sessionID, parameters);
		setAdapter(adapter);
		adapter.setParaListUI(this);

		preLinkage();
	}

	/**
	 * Order matters: linkage first clears and flags dependent widgets, then options dependence
	 * runs and its callback applies value dependence, then validation updates the error list, and
	 * "statechange" fires last.
	 */
	private void onParameterValueChange(final IFParameter parameter){
		// 控件联动
		final String value = IFStringUtils.toString(parameter.getValueForSubmit());
		this.doLinkage(parameter, value);

		String keyName = parameter.getWidgetName();

		doOptionsDep(keyName, value, new DoOptionsDepCallBack() {
			@Override
			public void optionsDepCallBack() {
				String text = IFStringUtils.toString(parameter.getTextForSubmit());
				doValueDep(parameter.getWidgetName(), text, value);

				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});

		if(adapter != null){
			String errTips = "";
			// 校验
			if(parameter instanceof IFDataHolder) {
				IFDataAvailable dataProvider = ((IFDataHolder)parameter).getDataProvider();
				String checkValue = dataProvider == null ? "" : IFWidgetUtils.formatAsPlainString(dataProvider.getValueForSubmit());
				errTips = IFParaValidator.checkValid(checkValue, parameter.getOptions());
			} else {
				errTips = IFParaValidator.checkValid(IFStringUtils.toString(parameter.getValueForSubmit()), parameter.getOptions());
			}
			if(IFStringUtils.isEmpty(errTips)) {
				adapter.removeFromErrorList(parameter);
			} else {
				adapter.add2ErrorList(parameter);
			}
			adapter.notifyDataSetChanged();
		}

		parameter.fireEvent("statechange");
	}

	/**
	 * The first pass marks each widget linked to another and gives it a map from the source name
	 * to its current value. getWidgetName(i) matches parameter i because both lists were filled in
	 * the same order. The second pass starts options dependence for every widget without a
	 * callback.
	 */
	private void preLinkage() {
		for(int i = 0; i < parameters.size(); i++) {
			IFParameter parameter = parameters.get(i);
			if(parameterUIManager.generateLinkage(parameter.getWidgetName())) {
				String keyName = parameterUIManager.getWidgetName(i);
				Map<String, String> hashTable = new HashMap<String, String>();
				hashTable.put(keyName, IFStringUtils.toString(parameter.getValueForSubmit()));
				List<IFBaseWidget> relatedWidgets = parameterUIManager.getLinkedWidget();
				if(relatedWidgets != null ){
					for(IFBaseWidget widget:relatedWidgets) {
						widget.setNeedRefresh(true);
						IFParameter parameterTmp = getWidgetByName(widget.getWidgetName());
						if(parameterTmp != null) {
							parameterTmp.setNeedRefresh(true);
							parameterTmp.setDepParaMap(hashTable);
						}
					}
				}
			}
		}
		for(int i = 0; i < parameters.size(); i ++) {
			IFParameter parameter = parameters.get(i);
			if(parameterUIManager.generateLinkage(parameter.getWidgetName())) {
			}

			// 初始化options依赖
			doOptionsDep(parameter.getWidgetName(), parameter.getValueForSubmit().toString(),null);
		}
	}

	// 联动
	public void refreshLinkedWidget(Map<String, String> depPara, List<IFBaseWidget> relatedWidegets) {
		// 把linkage的Widget设置刷新标志

		if(relatedWidegets != null){
			for(IFBaseWidget widget:relatedWidegets) {
				for (IFParameter para :parameters) {
					if (IFComparatorUtils.equals(para.getWidgetName(), widget.getWidgetName())) {
						para.clearData();
						para.setNeedRefresh(true);
						para.setDepParaMap(depPara);
					}
				}
			}
		}
	}

	/**
	 * Validates every widget even after the first failure, so the message lists all problems; the
	 * adapter is updated only when at least one fails.
	 */
	public boolean checkValid() {
		errMsg = "";
		boolean correct = true;
		errorList.clear();
		// 全部校验
		for(int i = 0; parameters != null && i < parameters.size(); i++) {
			// getValueForSubmit()返回的对象类型不定，用formatAsPlainString来转换
			IFParameter parameter = parameters.get(i);
			// Validation uses the same plain-string form that is submitted, and that string also
			// goes into the error message.
			String checkValue = IFWidgetUtils.formatAsPlainString(parameter.getValueForSubmit());
			String value = IFParaValidator.checkValid(checkValue, parameter.getOptions());
			if(IFStringUtils.isNotEmpty(value)) {
				errorList.add(parameter);
				errMsg = IFUIHelper.makeWrapStr(errMsg, checkValue, value);
				correct = false;
			}
		}
		if(!correct){
			// 去掉最开头的换行符
			errMsg = errMsg.substring(1);
			adapter.setErrorList(errorList);
			adapter.notifyDataSetChanged();
		}
		return correct;
	}

	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * Case-insensitive, and the first widget with that name wins.
	 */
	public IFParameter getWidgetByName(String para) {
		for(IFParameter parameter:this.parameters) {
			if(IFStringUtils.equalsNoCap(para, parameter.getWidgetName())) {
				return parameter;
			}
		}
		return null;
	}

	public static interface DoOptionsDepCallBack {
		void optionsDepCallBack();
	}

	/**
	 * For container types, returns the first entry in "items" whose type has an editor or needs
	 * none; otherwise, or when no child qualifies, the original JSON is returned unchanged. A null
	 * argument gives null.
	 */
	public JSONObject handleAbsolute(JSONObject targetJSON) {
		if (targetJSON == null) {
			return null;
		}
		String type = targetJSON.optString("type");
		if (IFParaWidgetEditorFactory.compatChildElement(type)) {
			JSONArray absoluteLayoutWidgetArray = targetJSON.optJSONArray("items");
			for (int i = 0; absoluteLayoutWidgetArray != null && i < absoluteLayoutWidgetArray.length(); i++) {
				JSONObject absoluteChildWidget = absoluteLayoutWidgetArray.optJSONObject(i);
				if (absoluteChildWidget != null) {
					type = absoluteChildWidget.optString("type");
					if (IFParaWidgetEditorFactory.checkSupport(type) || IFParaWidgetEditorFactory.hasNoEditor(type)) {
						return absoluteChildWidget;
					}
				}
			}
		}
		return targetJSON;
	}

    /**
     * Resets every widget and then redraws the list once.
     */
    public void reset() {
        for(IFParameter parameter : parameters) {
            parameter.reset();
        }
        adapter.notifyDataSetChanged();
    }

	/**
	 * Exposes each widget to scripts as a property named after its widget name; when two widgets
	 * share a name, the later one replaces the earlier.
	 */
	public void initNameWidgets(NativeObject name_widgets) {
		if(name_widgets == null || parameters == null) {
			return;
		}

		for(IFParameter para : parameters) {
			if(para == null) {
				continue;
			}

			Object jsObj = IFMozillaJSUtils.javaToJS(para, parentScope);
			IFMozillaJSUtils.putProperty(name_widgets, para.getWidgetName(), jsObj);
		}
	}

	/**
	 * The widget joins parameters and both dependence helpers, but it is not registered with the
	 * linkage manager and gets no state listener here.
	 */
	public void addQueryButtonDependency(IFParameter para) {
		if(para == null) {
			return;
		}

		parameters.add(para);
		valueDependenceHelper.addValueDependence(para);
		optionsDependenceHelper.addOptionsDependence(para);
		widgetList.add(para);
	}
}
