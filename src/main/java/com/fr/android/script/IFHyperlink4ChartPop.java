/*
 * Sends a chart linkage request to the report server. initOptions reads the command number, the
 * chart hyperlink id and the decoded parameters, and doHyperlink posts them asynchronously with
 * the session id.
 */
package com.fr.android.script;

import android.content.Context;
import android.content.Intent;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.IFReportActivity;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4ChartPop extends IFHyperlink {

    //统计图联动分析命令号
    private String chartCMD;
    //统计图超链号
    private String ChartHyperlink_ID;

    public IFHyperlink4ChartPop(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
    }

    @Override
    protected void initOptions(JSONObject options) {
        if (options != null) {
            // A missing key gives an empty string under org.json optString.
            chartCMD = options.optString("chartCMD");
            ChartHyperlink_ID = options.optString("ChartHyperlink_ID");
        }
        initParameters();
    }

    /**
     * params:
     op : "chartrelate",
     cmd: <chartCMD>,// 统计图联动分析命令号
     sessionID : <sessionID>,//当前session
     ChartHyperlink_ID: <ChartHyperlink_ID>,//统计图超链号
     */
    @Override
    public void doHyperlink() {
        // The URL carries op chartrelate, and chartCMD is sent as the command. parameters, when
        // set, is appended to the URL as is, and no callback is passed.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("sessionID", sessionid);
        maps.put("ChartHyperlink_ID", ChartHyperlink_ID);

        String url = IFBaseFSConfig.getCurrentUrl() + "?op=chartrelate" + (parameters == null ? "" : parameters);
        IFNetworkHelper.loadJSONDataAsync(url, "chartrelate", chartCMD, maps, null );
    }

    private void showDialog(JSONObject jsonObject){
        Intent it = new Intent();
        it.setClass(context, IFReportActivity.class);
        it.putExtra("com.android.browser.application_id",context.getPackageName());
        it.putExtra("tpl",jsonObject.optString("url"));
        context.startActivity(it);
    }
}
