/*
 * Base view for parameter-entry screens. The constructor reads the session id and sheet count from
 * the init options. When the query action fires, actionOnQueryButton validates through subclass
 * hooks, and doParameterOK posts the result JSON to the server; offline use skips the post.
 * loadPageContentBySheet then loads a page and passes the JSON to the SelectListener. A sheet and
 * page position set by setReportRefreshIndex is used by one load and then reset, whether that load
 * succeeds, fails or returns a message.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.base.IFComponentUI;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFQueryAction;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.R;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFBroadCastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFParameterUI extends IFComponentUI {

	protected static final int START_PAGE_NUMBER = 1;

	protected Context context;
	protected Scriptable scope;

	protected org.mozilla.javascript.Context jsCx;
	
	protected String url;
	
	protected String sessionID;
	
	protected boolean isValid;
	protected SelectListener listener;
	protected IFReportShowType showType;

	/**
	 * Offline loads pass this id as a string key to IFLoginInfo to fetch stored entry info.
	 */
	protected String entryid = "-1";
	/**
	 * Filled from the length of the "sheets" array and used as the default "reportTotalPage" when
	 * a loaded result lacks one.
	 */
	protected int totalpages = 0;

	protected int reportSheetIndex = 0;
	protected int currentPageIndex = START_PAGE_NUMBER;
	protected boolean fromRefresh = false;

	/**
	 * Note the argument order (scope before jsCx), which differs from the phone subclass
	 * constructor.
	 */
	public IFParameterUI(Context context, Scriptable scope, org.mozilla.javascript.Context jsCx, JSONObject initOptions, String url,  IFReportShowType reportShowType, String entryid) {

		super(context);
		this.context = context;
		this.scope = scope;
		this.jsCx = jsCx;
		this.showType = reportShowType;
		this.entryid = entryid;
		this.url = url;
		if (initOptions != null) {
			this.sessionID = initOptions.optString("sessionid");
			// The lower-case key "sessionid" is tried first; only when it yields an empty string
			// is "sessionID" read instead.
			if (IFStringUtils.equals(sessionID, "")) {
				this.sessionID = initOptions.optString("sessionID");
			}

			if (initOptions.has("sheets") && initOptions.optJSONArray("sheets")!=null) {
				JSONArray sheets = initOptions.optJSONArray("sheets");
				this.totalpages = sheets.length();
			}
		}

		setBackgroundColor(Color.WHITE);
	}

	public SelectListener getListener() {
		return listener;
	}

	public void setSelectListener(SelectListener listener) {
		this.listener = listener;
	}
	
	public String getSessionID() {
		return sessionID;
	}
	
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void getResult(int requestCode, String mark, String result) {

    }

	public void getEditorResult(int editorIndex, String display, String value) {

	}

	/**
	 * Runs the top bar's query action only when one has been added; otherwise nothing happens.
	 */
	public void doSelectOK() {
		if (getTopBar().getAction(IFQueryAction.class) != null) {
			getTopBar().getAction(IFQueryAction.class).performQuery();
		}
	}

	protected void actionOnQueryButton() {

		// The edit fragment is popped and the close-editor broadcast sent before validation, so
		// open editors close even when the input is then rejected.
		checkToHideEditFragment();
        // The broadcast name is suffixed with the context's string form, so only receivers
        // registered under the same context string match it.
        IFBroadCastManager.sendBroadCast(this.getContext(), "back_close_editor" + this.getContext().toString());

		if(checkValid()) {
			doParameterOK();
		} else {
			doParameterError(getErrorMsg());
		}
	}
	
	public boolean isValid() {
		return isValid;
	}

	public void setOnOKListener(final View.OnClickListener onOKListener) {
		getTopBar().addAction(IFQueryAction.class).setCallback(new IFActionCallback<IFQueryAction>() {
			@Override
			public void performAction(IFQueryAction action) {
				onOKListener.onClick(action.getWrapper());
			}
		});
	}

	public void setOnCancelListener(final View.OnClickListener onCancelListener) {
		getTopBar().setOnBackListener(onCancelListener);

	}

	public abstract String getErrorMsg();

	public boolean checkValid() {
		return true;
	}

	/**
	 * For container widgets, returns the first child that has a supported editor
	 * or needs none; otherwise returns the widget itself.
	 */
	public JSONObject handleAbsolute(JSONObject widget) {

		String type = widget.optString("type");
		if(IFParaWidgetEditorFactory.compatChildElement(type)) {
			JSONArray items = widget.optJSONArray("items");
			for(int i = 0; items != null && i < items.length(); i++) {
				JSONObject inner = items.optJSONObject(i);
				if(inner == null) {
					continue;
				}
				type = inner.optString("type");
				if(IFParaWidgetEditorFactory.checkSupport(type) || IFParaWidgetEditorFactory.hasNoEditor(type)) {
					return inner;
				}
			}

		}
		return widget;
	}

	public abstract JSONObject getResultObject();

	public abstract IFBaseWidget getWidgetByName(String name);

	public abstract void initNameWidgets(NativeObject name_widgets);
	public abstract void doAfterInitial();

	/**
	 * An unknown name yields an empty string rather than null, so callers can concatenate the
	 * value without a null check.
	 */
	public Object getValueByName(String name) {
		IFBaseWidget widget = getWidgetByName(name);
		if(widget != null) {
			return widget.getValue();
		}
		return "";
	}

	public static void addWidgetResultToJSON(JSONObject result, IFParameter widget) {

		if(widget != null) {
			widget.addServerResultToJSON(result);
		}
	}

	protected void doParameterOK() {

		IFContextManager.setInParaUI(false);
		// A refresh flag left set by an earlier action is cleared here, unless this query was
		// started through setReportRefreshIndex.
		if(IFContextManager.isDoingRefresh() && !fromRefresh) {
			IFContextManager.setDoingRefresh(false);
		}
		if(IFAppConfig.isOfflineUse()) {
			loadPageContentBySheet();
		} else {
			Map<String, String> postMap = new HashMap<String, String>();
			// Parameters go in a single form field as the subclass's result JSON string, alongside
			// the session id.
			postMap.put("__parameters__", getResultObject().toString());
			postMap.put("sessionID", sessionID);
			IFNetworkHelper.loadTextString(url, "fr_dialog", "parameters_d", postMap, new Callback<String>() {

				@Override
				public void load(String data) {

					// A page is requested only after the server accepts the parameters; on failure
					// only a toast is shown and the listener is not called.
					loadPageContentBySheet();
				}

				@Override
				public void loadFail() {

					String query_failed = context.getString(R.string.fr_parameter_query_failed);
					IFUIMessager.toast(IFParameterUI.this.context, query_failed, 300);
				}
			});
		}
	}

	private void checkToHideEditFragment () {

		if (getContext() instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) (getContext());
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			try {
				// Pops the top back-stack entry at once; any exception is only logged so the query
				// can still proceed.
				fragmentManager.popBackStackImmediate();
			} catch (Exception e) {
				IFLogger.error("error in back to contentui");
			}
		}
	}
	

	protected void doParameterError(String info) {

		isValid = false;
		String title = context.getString(R.string.fr_parameter_incorrect);
		IFUIMessager.error(context, title, info);
	}

	private String getLoadOp () {

		// Write reports load through the "fr_write"/"read_by_json" pair and every other show type
		// through "page_content"/"json"; getLoadCmd mirrors this test.
		return (showType == IFReportShowType.WRITE)? "fr_write" : "page_content";
	}

	private String getLoadCmd () {

		return (showType == IFReportShowType.WRITE)? "read_by_json" : "json";
	}

	/**
	 * Sets the position for the next page load only; resetRefreshValues restores sheet 0 and
	 * START_PAGE_NUMBER after that load finishes.
	 */
	public void setReportRefreshIndex (int sheetIndex, int pageIndex) {

		this.reportSheetIndex = sheetIndex;
		this.currentPageIndex = pageIndex;
		this.fromRefresh = true;
	}

	private void resetRefreshValues() {

		this.reportSheetIndex = 0;
		this.currentPageIndex = START_PAGE_NUMBER;
		this.fromRefresh = false;
	}


	protected void loadPageContentBySheet() {


		if(IFAppConfig.isOfflineUse()) {
			// In offline mode the stored entry info is passed to the listener without any network
			// call, and may be null when none is stored.
			JSONObject entryInfo=IFLoginInfo.getEntryInfoShowValue(entryid+"");
			if (entryInfo!=null){
				try{
					if(!entryInfo.has("reportTotalPage")){
						entryInfo.put("reportTotalPage", totalpages);
					}
				}catch (Exception e){
					IFLogger.error(e.getMessage());
				}
			}
			listener.onOK(entryInfo);
		} else {

			// The current server URL takes precedence; the URL given at construction is used only
			// when none is set.
			String page_content_url = IFBaseFSConfig.getCurrentUrl() == null ? url : IFBaseFSConfig.getCurrentUrl();
			Map<String, String> params = new HashMap<String, String>();
			params.put("sessionID", sessionID);
			params.put("reportIndex", "" + this.reportSheetIndex);
			// Page numbers start at START_PAGE_NUMBER (1), while sheet indexes start at 0.
			params.put("pn", "" + this.currentPageIndex);
			
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(page_content_url, getLoadOp() , getLoadCmd(), params, new Callback<JSONObject>() {

				@Override
				public void load(JSONObject result) {
					if (result != null) {
						try {
							// A non-empty "message" from the server aborts the load: it is shown
							// as a toast and the listener gets onCancel instead of onOK.
							if(result.has("message") && !IFStringUtils.isEmpty(result.optString("message"))) {
								IFUIMessager.toast(IFContextManager.getDeviceContext(), result.optString("message"), 300);
								IFParameterUI.this.resetRefreshValues();
								listener.onCancel();
								return;
							}
							if(!result.has("reportTotalPage")){
								result.put("reportTotalPage", totalpages);
							}
							// The requested page index is written into the result so the listener
							// knows which page it received.
							result.put("currentPageIndex",currentPageIndex);
						}catch (Exception e){
							IFLogger.error(e.getMessage());
						}
					}
					// A null result still reaches onOK, so listeners must handle it.
					IFParameterUI.this.resetRefreshValues();
					// 查询完成
					if (listener != null) {
						listener.onOK(result);
					}
				}

				@Override
				public void loadFail() {

					// Failure also clears the refresh position, so a later query starts again from
					// the first sheet and page.
					IFParameterUI.this.resetRefreshValues();
					String loading_failed = context.getString(R.string.fr_page_loading_failed);
					IFUIMessager.toast(IFParameterUI.this.context, loading_failed, 300);
				}

			},getContext());
		}
	}
}
