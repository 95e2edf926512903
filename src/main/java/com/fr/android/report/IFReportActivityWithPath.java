/*
 * Variant of the report activity that opens a report from a URL and title passed as intent extras
 * instead of an entry node. It records drill history through the path-based drill manager call. It
 * builds the PadWithPath or PhoneWithPath UIs, following the same phone refresh steps as its
 * parent. Before the URL or the parameter map is used, any "op=view" is turned into
 * __bypagesize__=false.
 */
package com.fr.android.report;

import android.content.Intent;

import com.fr.android.base.IFWriteDataNode;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.action.IFActionEventBus;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.tools.IFMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器报表类Activity, 专门为路径服务器打开报表使用
 */

public class IFReportActivityWithPath extends IFReportActivity {
	
	@Override
	protected void addDrilledToManager()
	{
		// Drill history is recorded through the path-based registration instead of the parent's
		// node-based one.
		this.addDrilledToManager4Path();
	}
	
	
	@Override
	protected void initViewContentUI() {
		// The "url" extra must be present. Every "op=view" substring is replaced, for example
		// "reportlet=a.cpt&op=view" becomes "reportlet=a.cpt&__bypagesize__=false".
		String viewUrl = getIntent().getStringExtra("url");
		
		if (viewUrl.contains("op=view")) {
			viewUrl = viewUrl.replace("op=view", "__bypagesize__=false");
		}
		
		// The server URL is set from the rewritten URL before any UI is constructed.
		this.initActivityServerUrlWithPath(viewUrl);
		
		String viewName = this.getIntent().getStringExtra("title");
		//超链跳转的参数
		Map<String, String> map = getParametersFromHyperlinkIntent();
		if (IFDeviceUtils.isPad()) {
			// ipad上
			reportContentUI = new IFReportContentUI4PadWithPath(this, viewUrl, viewName, map);
			this.setContentView(reportContentUI);
		} else {
			// Phone上
			if (reportContentUI != null) {// refresh界面
				if (!reportContentUI.isNowPrameterOrPageUI() && !reportContentUI.isUseHtml5()) {
					List<IFWriteDataNode> sList = reportContentUI.getsList();
					List<IFWriteDataNode> vList = reportContentUI.getvList();
					List<IFWriteDataNode> cacheEveryList =  reportContentUI.getCacheEveryCellValueList();
					IFBaseViewCacheValue cacheValue = reportContentUI.getBaseViewCacheValue();
					cacheSaveParameterUI(cacheValue);
					IFActionEventBus.getInstance().removeRegistry(reportContentUI.getSessionID());
					reportContentUI = new IFReportContentUI4PhoneWithPath(this, viewUrl, viewName, map, cacheValue);
					reportContentUI.resetWithBaseCacheVaue();
					// Cached cells are brought back with applyCacheCells here, while the parent
					// activity uses reuseCacheCells.
					reportContentUI.applyCacheCells(sList, vList, cacheEveryList);
					this.setContentView(reportContentUI);
				}else {
					reportContentUI.requestLayout();
				}
			} else {
				reportContentUI = new IFReportContentUI4PhoneWithPath(this, viewUrl, viewName, map);
				this.setContentView(reportContentUI);
			}
		}
	}

	@Override
	protected String getTestViewName() {
		// The raw "url" extra serves as the view name, unchanged by the op=view rewrite.
		return getIntent().getStringExtra("url");
	}

	/**
	 * 如果是从超链启动的话, 读取intent中的参数
	 * 
	 * @return 没有则返回空Map
	 * 
	 */
	@Override
	protected Map<String, String> getParametersFromHyperlinkIntent() {
		// Merges the "parameters" string and hands a non-empty "reportlet" to
		// checkReportletInHypers. If op equals "view", it records a view monitor event and
		// replaces that pair with __bypagesize__=false. For example, {op=view, x=1} becomes {x=1,
		// __bypagesize__=false}.
		Intent intent = getIntent();

		Map<String, String> data = new HashMap<String, String>();
		if (intent != null) {
			String para = intent.getStringExtra("parameters");

        	if (IFStringUtils.isNotEmpty(para)) {
        		IFWebHelper.putParaStringIntMaps(para, data);
        	}
        	
        	String reportlet = intent.getStringExtra("reportlet");
        	if (IFStringUtils.isNotEmpty(reportlet)) {
        		IFWebHelper.checkReportletInHypers(reportlet, data);
        	}

        	if (data.containsKey("op") && IFComparatorUtils.equals(data.get("op"), "view")) {
        		IFMonitor.getInstance().addMonitor("Report", "view");
        		
        		data.remove("op");
        		data.put("__bypagesize__", "false");
        	}
		}
		return data;
	}

}
