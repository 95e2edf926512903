/*
 * Requests tree node data for a BI tree widget and delivers it to the combo box editor.
 * loadRootNode and loadChildNode both delegate to loadNode. loadNode builds the parameter map,
 * sends an asynchronous request with a wait dialog, and passes the returned JSON array to
 * getRootNode or getNode depending on isRoot.
 */
package com.fr.android.parameter.utils;

import android.content.Context;

import com.fr.android.parameter.ui.widget.IFParaTreeComboBox4BI;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 树形控件数据加载
 */
public class IFParaDataLoader4BI {

    public static void loadRootNode(Context context, String widgetName, JSONObject options, String selectedValue,
                                    String host, String sessionID, IFParaTreeComboBox4BI editor){
        // A root request carries no id, parent path values or check state.
        loadNode(context, widgetName, options, true, null, selectedValue, null, null, host, sessionID, editor);
    }

    public static void loadChildNode(Context context, String widgetName, JSONObject options, String id,
                                     String selectedValue, String parentPathValue, String checkStatus,
                                     String host, String sessionID, IFParaTreeComboBox4BI editor){
        loadNode(context, widgetName, options, false, id, selectedValue, parentPathValue, checkStatus, host, sessionID, editor);
    }

    /**
     * 加载节点,请求参数:
     * op: fr_bi_dezi
     * cmd: get_tree_data
     * id, parent_values, check_state: 仅非根节点
     * selected_values: 已选中的值
     * control_name: 控件名
     * times
     * configs: 字段配置
     * rank: 排序规则
     * foreignTable
     * sessionID
     */
    public static void loadNode(Context context, String widgetName, JSONObject options, boolean isRoot, String id,
                                String selectedValue, String parentPathValue, String checkStatus,
                                String host, String sessionID, final IFParaTreeComboBox4BI editor){
        Map<String, String> others = new HashMap<>();
        // The three node-specific keys are sent only for child requests.
        if(!isRoot){
            others.put("id", id);
            others.put("parent_values", parentPathValue);
            others.put("check_state", checkStatus);
        }
        others.put("selected_values", selectedValue);
        others.put("control_name", widgetName);
        // times is always sent as "1".
        others.put("times", "1");
        // optString yields an empty string for a missing key, so absent options still send the key
        // with an empty value.
        others.put("configs", options.optString("field"));
        others.put("rank", options.optString("rank"));
        others.put("foreignTable", options.optString("foreignTable"));

        others.put("sessionID", sessionID);
        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(host
                , "fr_bi_dezi"
                , "get_tree_data"
                , others
                , new Callback<JSONArray>(){
                    @Override
                    public void load(JSONArray data) {
                        // isRoot is never reassigned, which lets the anonymous callback read it as
                        // effectively final.
                        if(isRoot){
                            editor.getRootNode(data);
                        } else {
                            editor.getNode(data);
                        }
                    }

                    @Override
                    public void loadFail() {

                    }
                }
                , context);
    }
}
