/*
 * Keeps a per-session registry of chart glyphs keyed by chart id and routes parameter and data
 * changes to them. Charts are registered with chartInstall. They are looked up with getChartGlyph,
 * which drops any "__index__" suffix and matches by substring, or with getChartGlyphAppointed,
 * which matches exactly. They are freed with releaseAllChartsWithSessionID. changeParameter,
 * changeParameter4Form and changeRelatedData find their targets through getChartGlyph and push new
 * parameters or chart attributes into each glyph. All state lives in the one static session map,
 * so every caller sees the same charts.
 */
package com.fr.android.platform.utils;

import com.fr.android.chart.IFBaseChartGlyph;
import com.fr.android.chart.IFBaseChartPainter;
import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartPainterManager;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面保存了所有展现的图表的信息.
 */
public class IFChartManager {
    // sessionIds保存用户图表:key：sessionId；value：id为key，chartSettings为value
    // <sessionId,<id,[cs...]>>
    private static Map<String, HashMap<String, IFBaseChartGlyph>> sessionIds = new ConcurrentHashMap<String, HashMap<String, IFBaseChartGlyph>>();
    /**
     * Length of the "__index__" marker (9 characters), used by chartGetIDIndex to skip past it to
     * the index text.
     */
    private final static int PREFIX_LENGTH = 9;

    /**
     * Drops every session's map without calling release on the glyphs, unlike
     * releaseAllChartsWithSessionID.
     */
    public static void clearAllMapsLoad() {
        sessionIds.clear();
    }

    /**
     * Releases each glyph of the session, empties its inner map and then removes the session
     * entry; an empty session id returns before the map is touched.
     */
    public static void releaseAllChartsWithSessionID(String sessionID) {
        if (IFStringUtils.isEmpty(sessionID)) {
            return;
        }
        if (getSessionIds().containsKey(sessionID)) {
            HashMap<String, IFBaseChartGlyph> maps = sessionIds.get(sessionID);
            Iterator iterator = maps.keySet().iterator();
            while (iterator.hasNext()) {
                Object keyObj = iterator.next();
                String keyname = keyObj.toString();
                IFBaseChartGlyph baseChartGlyph = maps.get(keyname);
                if (baseChartGlyph != null) {
                    baseChartGlyph.release();
                }
            }
            maps.clear();
        }
        getSessionIds().remove(sessionID);
    }

    /**
     * Recreates the map if the field is null; callers invoke it before reading sessionIds
     * directly.
     */
    private static Map getSessionIds() {
        if (sessionIds == null) {
            sessionIds = new ConcurrentHashMap<String, HashMap<String, IFBaseChartGlyph>>();
        }
        return sessionIds;
    }

    /**
     * Registers the chart under chartID, creating the session's inner map on first use; an empty
     * chartID is ignored.
     */
    public static void chartInstall(IFBaseChartGlyph chart, String chartID, String sessionID) {
        if (IFStringUtils.isEmpty(chartID)) {
            return;
        }
        if (!getSessionIds().containsKey(sessionID)) {
            getSessionIds().put(sessionID, new HashMap<String, IFBaseChartGlyph>());
        }
        HashMap<String, IFBaseChartGlyph> chartMap = sessionIds.get(sessionID);
        // An existing chart under the same id is released before being replaced, so the old
        // glyph's resources are freed.
        if (chartMap.containsKey(chartID)) {
            chartMap.get(chartID).release();
        }
        chartMap.put(chartID, chart);
    }

    /**
     * Returns every glyph in the session whose key contains the target; an unknown session yields
     * an empty array, not null.
     */
    public static IFBaseChartGlyph[] getChartGlyph(String ids, String sessionID) {
        if (getSessionIds().containsKey(sessionID)) {
            List<IFBaseChartGlyph> list = new ArrayList<IFBaseChartGlyph>();
            String targetName = ids;

            // For example "Chart1__index__3" becomes "Chart1", so keys containing "Chart1" match
            // whatever their index.
            if (ids.contains("__index__")) {
                targetName = ids.substring(0, ids.indexOf("__index__"));
            }
            HashMap<String, IFBaseChartGlyph> chartMap = sessionIds.get(sessionID);
            Iterator iterator = chartMap.keySet().iterator();
            while (iterator.hasNext()) {
                Object keyObj = iterator.next();
                String keyname = keyObj.toString();
                if (keyname.contains(targetName)) {
                    list.add(chartMap.get(keyname));
                }
            }
            return list.toArray(new IFBaseChartGlyph[list.size()]);
        }
        return new IFBaseChartGlyph[0];
    }

    /**
     * Unlike getChartGlyph, keys must equal ids per IFStringUtils.equals and no suffix is
     * stripped.
     */
    public static IFBaseChartGlyph[] getChartGlyphAppointed(String ids, String sessionID){
        if (getSessionIds().containsKey(sessionID)) {
            List<IFBaseChartGlyph> list = new ArrayList<IFBaseChartGlyph>();
            HashMap<String, IFBaseChartGlyph> chartMap = sessionIds.get(sessionID);
            if (chartMap != null){
                for(String keyname : chartMap.keySet()){
                    if(IFStringUtils.equals(keyname, ids)){
                        list.add(chartMap.get(keyname));
                    }
                }
                return list.toArray(new IFBaseChartGlyph[list.size()]);
            }
        }
        return new IFBaseChartGlyph[0];
    }

    /**
     * Splits an id into name and index. For "Chart1__A1__index__2" the index is "2" and the name
     * becomes "Chart1__A1". Because that name starts with "Chart" and contains "__", everything
     * through the first "__" is dropped, giving {"A1", "2"}. Without the marker the index is
     * empty.
     */
    public static String[] chartGetIDIndex(String id) {
        String sID = id;
        String sIndex = "";
        if (sID.contains("__index__")) {
            sIndex = sID.substring(sID.indexOf("__index__") + PREFIX_LENGTH, sID.length());
            sID = sID.substring(0, sID.indexOf("__index__"));
        }
        if (sID.indexOf("Chart") == 0 && sID.contains("__")) {
            sID = sID.substring(sID.indexOf("__") + 2, sID.length());
        }
        return new String[]{sID, sIndex};

    }

    public static void changeParameter(String cellsOrFloats, String indexOrName, String para, String sessionID) {
        if (!getSessionIds().containsKey(sessionID) || getSessionIds().get(sessionID) == null) {
            return;
        }
        // cellstrongsum 可能有很多，匹配到的 chart cache 最后一个是需要的。
        // float也有可能同名，因此，最后匹配到的那个，肯定有效，那个就是实时的哪个
        String chartID = "";
        // cellsOrFloats 传过来的标志符号可以不带__而float可能是只有一个 __，因此区分开
        String arg = cellsOrFloats + "__" + indexOrName;
        // For example "Cells" and "A1" give "Cells__A1__", whose closing "__" keeps it from
        // matching a key containing "Cells__A10".
        if (arg.startsWith("Cells")) {
            arg += "__";
        }
        Iterator iterator = sessionIds.get(sessionID).keySet().iterator();
        while (iterator.hasNext()) {
            Object keyObj = iterator.next();
            String keyname = keyObj.toString();

            // Each match overwrites chartID, so the key seen last in the map's iteration order is
            // the one used.
            if (keyname.contains(arg)) {
                chartID = keyname;
            }
        }
        // No chart of that name (a form's chart link names a widget, which changeParameter4Form
        // refreshes): an empty id would match every chart of the session.
        if (IFStringUtils.isEmpty(chartID)) {
            return;
        }

        IFBaseChartGlyph[] chartSets = getChartGlyph(chartID, sessionID);
        for (int i = 0; i < chartSets.length; i++) {
            if(chartSets[i] != null) {
                chartSets[i].dealChartAjax(para);
            }
        }
    }

    /**
     * Refreshes each chart whose key contains the widget name by passing para to dealChartAjax.
     * When the glyph's painter id resolves in IFChartPainterManager, it also reloads the widget
     * title with para.
     */
    public static void changeParameter4Form(String name, String para, String sessionID) {
        if (!getSessionIds().containsKey(sessionID) || getSessionIds().get(sessionID) == null) {
            return;
        }
        Iterator<String> iterator = sessionIds.get(sessionID).keySet().iterator();
        while (iterator.hasNext()) {
            String keyName = iterator.next();

            if (keyName.contains(name)) {
                IFBaseChartGlyph[] chartSets = getChartGlyph(keyName, sessionID);
                for (int i = 0; i < chartSets.length; i++) {
                    if (chartSets[i] != null) {
                        chartSets[i].dealChartAjax(para);
                        String chartPainterID = chartSets[i].getChartPainterID();
                        IFBaseChartPainter painter = IFChartPainterManager.getChartPainterWithID(chartPainterID);
                        if (null != painter) {
                            painter.reloadWidgetTitle(para);
                        }
                    }
                }

            }
        }

    }

    /**
     * Each entry supplies an "id" resolved through getChartGlyph, a "chartAttr" object and an
     * integer "actionModel". Every matching glyph receives the attributes with the parsed action
     * model. A null or empty array does nothing.
     */
    public static void changeRelatedData(JSONArray attrList, String sessionID){
        if(attrList == null || attrList.length() <= 0){
            return;
        }

        int size = attrList.length();
        for(int i=0; i<size; i++){
            JSONObject json = attrList.optJSONObject(i);
            IFBaseChartGlyph[] chartSets = getChartGlyph(json.optString("id"), sessionID);
            for (int m = 0; m < chartSets.length; m++) {
                if (chartSets[m] != null) {
                    chartSets[m].changeData(json.optJSONObject("chartAttr"), IFChartActionModel.parse(json.optInt("actionModel")));
                }
            }
        }
    }
}
