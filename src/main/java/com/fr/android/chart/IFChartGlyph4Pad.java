/*
 * Chart glyph for pad devices that passes every argument to IFChartGlyph unchanged and overrides
 * only the default padding, which it sets to zero.
 */
package com.fr.android.chart;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * pad端上的图表绘制
 */
public class IFChartGlyph4Pad extends IFChartGlyph {

    public IFChartGlyph4Pad(Context context, org.mozilla.javascript.Context cx,Scriptable scope,
			JSONObject json, String sessionID, String id) {
		super(context,cx,scope,json,sessionID,id);
	}

	public IFChartGlyph4Pad(Context content, org.mozilla.javascript.Context cx,Scriptable scope,
			JSONObject json, double initScale, String sessionID, String id) {
		super(content,cx,scope,json,initScale, sessionID,id);
	}
	
	@Override
	/**
	 * 获得默认的padding
	 * @return 边界
	 */
	protected int getDefaultPadding(){
		// Zero means the chart content on a pad uses the full bounds without a default inner
		// margin.
		return 0;
	}
}
