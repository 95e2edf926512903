/*
 * Builds the IFCellContent subclass for one cell's JSON. Cells with a "value" object are looked up
 * by value.type in a static type map and constructed reflectively through the six-argument
 * constructor. Cells without a value become a submit cell when a "widget" key is present, or else
 * a plain IFTextTypeCell. Submit cells are looked up by widget.type and fall back to
 * IFSubmitTypeCell. Two static checks report whether a cell is a simple chart or is shown as HTML.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Rect;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.write.IFScanTypeCell;
import com.fr.android.write.IFSubmitButtonCell;
import com.fr.android.write.IFSubmitCheckboxCell;
import com.fr.android.write.IFSubmitDateCell;
import com.fr.android.write.IFSubmitTypeCell;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCellContentFactory {

    /**
     * The value.type that isChartCell treats as a chart.
     */
    private static final String SIMPE_CHAET = "simplechart";

    /**
     * Shared by both lookup paths. Several type names map to the same class, for example "list",
     * "iframe", "formsubmit" and "treenode" all map to IFTextTypeCell.
     */
    private static Map<String, Class<? extends IFCellContent>> map = new HashMap<String, Class<? extends IFCellContent>>();

    static {
		map.put("image", IFImageTypeCell.class);
        map.put("bias", IFBiasTypecell.class);
        map.put("freebutton", IFSubmitButtonCell.class);
        map.put("button", IFSubmitButtonCell.class);
		map.put("scan", IFScanTypeCell.class);
        map.put("checkbox", IFSubmitCheckboxCell.class);
        map.put("datetime", IFSubmitDateCell.class);
        map.put("multifile", IFSubmitUpLoadFileCell.class);
        map.put("list",  IFTextTypeCell.class);
        map.put("iframe", IFTextTypeCell.class);
        map.put("formsubmit", IFTextTypeCell.class);
        map.put("treenode", IFTextTypeCell.class);
        map.put("password", IFSubmitPasswordCell.class);
    }

    /**
     * Returns null for null JSON. It also returns null when reflective construction fails, after
     * logging the error.
     */
    public static IFCellContent createCellDraw(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject jsonObject, Rect r, String sessionid) {
        IFCellContent cell = null;
        if(jsonObject == null) {
            IFLogger.info("Cells are empty!!!");
            return null;
        }

        JSONObject value = jsonObject.optJSONObject("value");


        if(value == null) {
            // 带widget的单元格生成提交类单元格
            if(jsonObject.has("widget")) {
                cell = createSubmitCell(context, jsCx, parentScope, jsonObject, r, sessionid);
            } else {
                cell = new IFTextTypeCell(context, jsCx, parentScope, jsonObject, r, sessionid);
            }
        } else {

            // A value.type missing from the map, including the empty string optString gives for no
            // type, leaves componentClass null. getConstructor then throws, the catch logs it, and
            // cell stays null.
            Class<? extends  IFCellContent> componentClass = map.get(value.optString("type"));
            try {
                // Each mapped class needs a public constructor with exactly these six parameter
                // types; otherwise NoSuchMethodException is caught and null is returned.
                Constructor<? extends IFCellContent> constructor = componentClass.getConstructor(Context.class, org.mozilla.javascript.Context.class,  Scriptable.class, JSONObject.class, Rect.class, String.class);
                cell = constructor.newInstance(context, jsCx, parentScope, jsonObject, r, sessionid);
            } catch (Exception e) {
                IFLogger.error("Error in createCellDraw " + e.getMessage());
            }
        }
        return cell;
    }


    /**
     * Unlike the value path, a widget type absent from the map does not yield null but a generic
     * IFSubmitTypeCell.
     */
    private static IFCellContent createSubmitCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject jsonObject, Rect r, String sessionid) {

        IFCellContent cc = null;
        JSONObject widget = jsonObject.optJSONObject("widget");

        String type = widget.optString("type");

        Class<? extends  IFCellContent> componentClass = map.get(type);

        if(componentClass == null) {
            cc = new IFSubmitTypeCell(context, jsCx, parentScope, jsonObject, r, sessionid);
        } else{
            try {
                Constructor<? extends IFCellContent> constructor = componentClass.getConstructor(Context.class, org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, Rect.class, String.class);
                cc = constructor.newInstance(context, jsCx, parentScope, jsonObject, r, sessionid);
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        return cc;
    }

    /**
     * True only when the cell has a value object whose type equals "simplechart".
     */
    public static boolean isChartCell(JSONObject cellOption){
        if(cellOption != null){
            JSONObject value = cellOption.optJSONObject("value");
            if(value != null){
                return IFComparatorUtils.equals(SIMPE_CHAET, value.optString("type"));
            }
        }

        return false;
    }

    /**
     * Only the presence of the key counts, so "showAsHtml": false still returns true.
     */
    public static boolean isShowAsHTML(JSONObject cellOption){
        return cellOption != null ? cellOption.has("showAsHtml") : false;
    }
}
