/*
 * Wraps one report's temporary-storage entry, exposing its reportlet name and letting rows of its
 * data array be removed by position. getData returns the original object until a removal happens,
 * and after that a rebuilt one.
 */
package com.fr.android.app.offline.data;

import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageReportNode {

    private JSONObject data;

    private JSONArray dataArray;

    private String reportlet;

    private boolean edited = false;

    public IFTempStorageReportNode(JSONObject data){
        this.data = data;
        resolveData();
    }

    private void resolveData(){
        if(data != null){
           this.reportlet = data.optString("reportlet");
           this.dataArray = data.optJSONArray("data");
        }else{
            // With a null source, the name stays null and an empty array is used. A non-null
            // source without a data array leaves dataArray null, and removeAt then does nothing.
            this.dataArray = new JSONArray();
        }
    }

    public void removeAt(int index){
        // Example: rows [x, y, z] with index 1 become [x, z]. A negative index skips no row but
        // still marks the node edited.
        if(dataArray!=null&&dataArray.length()>index) {
            edited = true;
            int length = dataArray.length();
            JSONArray array = new JSONArray();
            for (int i = 0; i < length; i++) {
                if (i == index) {
                    continue;
                }
                try {
                    array.put(array.length(), dataArray.opt(i));
                } catch (JSONException e) {
                    IFLogger.error("error in IFTempStorageReportNode.removeAt() " + e.getMessage());
                }
            }
            dataArray = array;
        }
    }

    public JSONObject getData(){
        JSONObject object;
        if(!edited){
            object = data;
        }else{
            // The rebuilt object holds only reportlet and data, so any other fields of the source
            // object are not carried over.
            object = new JSONObject();
            try {
                object.put("reportlet",reportlet);
                object.put("data",dataArray);
            } catch (JSONException e) {
                IFLogger.error("error in IFTempStorageReportNode.getData() " + e.getMessage());
            }
        }
        return object;
    }

    public String getReportletName(){
        return this.reportlet;
    }
}
