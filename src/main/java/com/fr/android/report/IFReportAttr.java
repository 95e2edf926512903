/*
 * Holds the attributes of one report's display: entry node, id, show type, preview size, title,
 * scale, page JSON, favorite flag and session; it declares only private fields.
 */
package com.fr.android.report;

import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.stable.IFReportShowType;

import org.json.JSONObject;

public class IFReportAttr {
	
	private IFEntryNode node;			//入口节点
	private int entryinfoid;			//报表id
	private IFReportShowType showType;	//展现类型	
	private int showWidth;		//预览宽
	private int showHeight;				//预览高
	private String title;
	
	private float currentScale; 		// 当前scale
	private JSONObject pageJSON;		//页面展现模板JSON
	private boolean isFav;              //是否收藏
	private String session;
	
}
