/*
 * Activity that opens a server report from an entry node and builds a pad or phone content UI from
 * the node's name and the hyperlink parameters. On a phone, calling this again while a UI exists
 * counts as a refresh. If the UI shows report cells rather than the parameter or page UI, and is
 * not HTML5, it is rebuilt from cached state. Otherwise it is only laid out again. node and
 * reportContentUI are fields of the parent activity, so a refresh sees the UI built by the
 * previous call.
 */
package com.fr.android.report;

import android.content.Intent;

import com.fr.android.base.IFWriteDataNode;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.tools.IFMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器报表类Activity.
 */

public class IFReportActivity extends IFBaseReportViewActivity {

	@Override
	protected void initViewContentUI() {
		Map<String, String> map = getParametersFromHyperlinkIntent();
		this.initActivityServerUrl();
		// With no node, the view name passed to the UI is empty.
		final String viewName = node == null ? "" : node.getText();
		// A pad always gets a new UI, and a non-empty "writeData" extra is applied to it.
		if (IFDeviceUtils.isPad()) {// ipad上
			reportContentUI = new IFReportContentUI4Pad(this,
					node, viewName, map);
			this.setContentView(reportContentUI);
			String writeData = getIntent().getStringExtra("writeData");
			if (IFStringUtils.isNotEmpty(writeData)) {
				reportContentUI.setWriteData(writeData);
			}
		} else {// Phone上
			if (reportContentUI != null) {//refresh界面
				if(!reportContentUI.isNowPrameterOrPageUI() && !reportContentUI.isUseHtml5()) {
					// The cell lists and the cache value are read from the old UI before it is
					// replaced, because the new UI is seeded from them.
					List<IFWriteDataNode> sList = reportContentUI.getsList();
					List<IFWriteDataNode> vList = reportContentUI.getvList();
					List<IFWriteDataNode> cacheEveryList = reportContentUI.getCacheEveryCellValueList();
					IFBaseViewCacheValue cacheValue = reportContentUI.getBaseViewCacheValue();
					// The parameter UI must move into the cache before the new UI is built, since
					// the new UI's constructor receives that cache value.
					cacheSaveParameterUI(cacheValue);
					// The old UI's session is unregistered from the action event bus before it is
					// replaced.
					IFActionEventBus.getInstance().removeRegistry(reportContentUI.getSessionID());
					reportContentUI = new IFReportContentUI4Phone(this,
							node, viewName, map,
							cacheValue);
					reportContentUI.resetWithBaseCacheVaue();
					reportContentUI.reuseCacheCells(sList, vList, cacheEveryList);
					this.setContentView(reportContentUI);
				}else{
					reportContentUI.requestLayout();
				}

			} else {
				reportContentUI = new IFReportContentUI4Phone(this,
						node, viewName, map);
				this.setContentView(reportContentUI);
				String writeData = getIntent().getStringExtra("writeData");
				if (IFStringUtils.isNotEmpty(writeData)) {
					reportContentUI.setWriteData(writeData);
				}
			}
		}
		
	}

	@Override
	protected boolean isEditParameterUI() {
		// True only while a UI exists and is showing the parameter or page UI.
		return	reportContentUI != null && reportContentUI.isNowPrameterOrPageUI();
	}

	protected void cacheSaveParameterUI(IFBaseViewCacheValue cacheValue){
		// Only phone UIs are handled: their parameter UI is taken off the old UI and stored on the
		// cache value, so it goes with the cache into the rebuilt UI. Other UI types are left
		// untouched.
		if(reportContentUI instanceof IFReportContentUI4Phone) {
			IFParameterUI parameterUI = ((IFReportContentUI4Phone) reportContentUI).getParameterUI();
			((IFReportContentUI4Phone) reportContentUI).removeParameterUI();
			if (cacheValue != null) {
				cacheValue.setParameterUI(parameterUI);
			}
		}
	}

	@Override
	protected String getTestViewName() {
		// Reads the "node" extra from the intent directly instead of using the node field.
		IFEntryNode node = getIntent().getParcelableExtra("node");
		return node != null ? node.getText() : "";
	}

	/**
	 * 如果是从超链启动的话, 读取intent中的参数
	 * 
	 * @return 没有则返回空Map
	 * 
	 */
	@Override
	protected Map<String, String> getParametersFromHyperlinkIntent() {
		// Builds the parameter map from the intent. A "tpl" extra becomes "reportlet", and a node
		// adds its "id". A node with the ANILI show type also adds __bypagesize__=false and a view
		// monitor event. The "para" string is merged in last, and an op of "view" records another
		// view monitor event. For example, tpl "a.cpt" and node id 7 give {reportlet=a.cpt, id=7}
		// plus the para entries.
		Intent intent = getIntent();

		Map<String, String> data = new HashMap<String, String>();
		if (intent != null) {
			String tpl = intent.getStringExtra("tpl");
			if (IFStringUtils.isNotEmpty(tpl)) {
				data.put("reportlet", tpl);
			}
			if (node != null) {
				// Appending "" turns the numeric id into a string value for the map.
				data.put("id", node.getId() + "");
				if (node.getShowType() == IFReportShowType.ANILI) {
					data.put("__bypagesize__", "false");

					IFMonitor
							.getInstance()
							.addMonitor("Report", "view");
				}
			}

			String para = getIntent().getStringExtra("para");
			// Runs after the node entries, so para keys with the same name can replace values set
			// above.
			IFWebHelper.putParaStringIntMaps(para, data);

			if (data.containsKey("op")
					&& IFComparatorUtils.equals(data.get("op"),
							"view")) {
				IFMonitor
						.getInstance()
						.addMonitor("Report", "view");
			}
		}
		return data;
	}

}
