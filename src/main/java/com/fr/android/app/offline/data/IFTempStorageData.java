/*
 * Holds an array of per-report temporary-storage entries as report nodes, so single rows can be
 * dropped by report name and position and the array rebuilt afterwards. The constructor splits the
 * array into nodes, removeFromNodes edits them, and constructDataArray turns them back into JSON.
 * Until a removal call is made, constructDataArray returns the same array object that was passed
 * in.
 */
package com.fr.android.app.offline.data;

import com.fr.android.ifbase.IFComparatorUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class IFTempStorageData {

    private JSONArray dataArray;

    private ArrayList<IFTempStorageReportNode> reportNodes;

    /**
     * Set by any removal call on a non-empty node list, even when no report name matches, so a
     * later constructDataArray rebuilds the array from the nodes.
     */
    private boolean edited = false;

    public IFTempStorageData(JSONArray dataArray){
        this.dataArray = dataArray;
        resolveDataArray();
    }

    private void resolveDataArray(){
        reportNodes = new ArrayList<IFTempStorageReportNode>();
        if(this.dataArray != null && dataArray.length() > 0){
            int size = dataArray.length();
            for(int i=0;i<size;i++){
                IFTempStorageReportNode node = new IFTempStorageReportNode(dataArray.optJSONObject(i));
                reportNodes.add(node);
            }
        }
    }

    public void removeFromNodes(String report,int index){
        if(!reportNodes.isEmpty()){
            edited = true;
            IFTempStorageReportNode node = null;
            Iterator<IFTempStorageReportNode> iterator = reportNodes.iterator();
            while(iterator.hasNext()){
                node = iterator.next();
                // Only the first node whose reportlet name equals the argument is changed; later
                // nodes with the same name are left alone.
                if(IFComparatorUtils.equals(report,node.getReportletName())){
                    node.removeAt(index);
                    break;
                }
            }
        }
    }

    public JSONArray constructDataArray(){
        if(edited){
            Iterator<IFTempStorageReportNode> iterator = reportNodes.iterator();
            IFTempStorageReportNode node = null;
            JSONArray array = new JSONArray();
            while(iterator.hasNext()){
                node = iterator.next();
                array.put(node.getData());
            }
            this.dataArray = array;
        }
        return this.dataArray;
    }

}
