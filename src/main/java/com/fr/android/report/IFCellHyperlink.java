/*
 * Holds the pop-up hyperlinks built from a cell's "hyperlink" array. It also keeps the lower-cased
 * "related" targets of those entries whose type IFHyperlinkFactory counts as bubble-related.
 * Clicks go to doHyperlink, and changes in the data model push new parameters to every link
 * through updateHyperlinkParas.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.script.IFHyperlink;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCellHyperlink {

    private IFHyperlink[] popHyperlinks;
    private ArrayList<String> relatedList = new ArrayList<String>();

    public IFCellHyperlink(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, JSONObject cellOptions, IFHyperLinkDynamicHandler hyperLinkDynamicHandler){

        relatedList.clear();
        if(cellOptions != null){

            JSONArray jsonArray = cellOptions.optJSONArray("hyperlink");

            // Without a "hyperlink" array, popHyperlinks stays null and the related list stays
            // empty.
            if(jsonArray != null){
                popHyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, parentScope, sessionID, jsonArray, hyperLinkDynamicHandler);
                dealRelate(jsonArray);
            }

        }
    }

    private void dealRelate(JSONArray array){
        if(array == null || array.length() == 0){
            return;
        }

        for(int i = 0; i < array.length(); i++){
            JSONObject obj = array.optJSONObject(i);
            // Only entries of a bubble-related type add a target, stored lower-cased.
            if(IFHyperlinkFactory.isBubbleRelatedModule(obj.optString("type"))){
                relatedList.add(obj.optString("related").toLowerCase());
            }
        }
    }

    public ArrayList<String> getRelatedList(){
        return relatedList;
    }

    /**
     * judge this cell has option 'hyperlink'
     */
    public boolean hasHyperlink(){
        // False both when the cell had no array and when the factory returned an empty one.
        return popHyperlinks != null && popHyperlinks.length > 0;
    }

    public void doHyperlink(Context context){

        // Passes popHyperlinks as is, which is null when the cell had no hyperlink array.
        IFHyperlinkPopUI.popHyperlink(context, popHyperlinks);
    }

    /**
     * update hyperlink's paras, if data model has value change
     */
    public void updateHyperlinkParas(JSONObject paras){

        // Nothing to update for cells without hyperlinks.
        if(popHyperlinks == null || popHyperlinks.length == 0){
            return;
        }

        for(IFHyperlink hyperlink : popHyperlinks){
            hyperlink.updateParas(paras);
        }
    }


}
