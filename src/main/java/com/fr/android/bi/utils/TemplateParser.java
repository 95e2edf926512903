/*
 * Turns a server JSON response into a TemplateModel holding the session id, widget models grouped
 * per tab, the plate configuration and the global style. parse is the entry point and chooses one
 * of two widget-building paths by a version check: below 410 it splits popConfig with
 * IFBIWidgetGrouper, otherwise it builds a LinkGroupModel from popConfig's linkGroup and widgets.
 * Every widget model produced gets its group index and a back-reference to the TemplateModel being
 * built. Plate and global style share parseBackground and parseFont, and toJSON writes a
 * GlobalStyle back under the same keys parseGlobalStyle reads.
 */
package com.fr.android.bi.utils;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIWidgetGrouper;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.linkage.LinkGroupModel;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.model.style.FontItem;
import com.fr.android.bi.model.style.GlobalStyle;
import com.fr.android.bi.model.style.PlateConfig;
import com.fr.android.bi.model.style.StyleItem;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateParser {

    @NonNull
    public static TemplateModel parse (@NonNull JSONObject data) {
        TemplateModel templateModel = new TemplateModel();
        String sessionID = data.optString("sessionID");
        templateModel.setSessionID(sessionID);

        JSONObject template = data.optJSONObject("popConfig");
        List<List<IFBIBaseWidgetModel>> widgetModels = null;
        // The version check selects which popConfig layout is read; the two branches produce the
        // same list-of-tabs shape, so callers do not see which one ran.
        if(IFBIVersionHelper.isLowerThan(410)){
            widgetModels = createModelsLower410(template, templateModel);
        } else {
            //联动分组和组件都包含在template（popConfig）中
            JSONArray linkGroup = template == null ? null : template.optJSONArray("linkGroup");
            JSONObject widgets = template == null ? null : template.optJSONObject("widgets");
            LinkGroupModel linkGroupModel = new LinkGroupModel(linkGroup, widgets);
            widgetModels = createModels(linkGroupModel, widgets, templateModel);
        }
        templateModel.setWidgetModels(widgetModels);
        PlateConfig plateConfig = parsePlateConfig(data.optJSONObject("plateConfig"));
        templateModel.setPlateConfig(plateConfig);
        GlobalStyle globalStyle = parseGlobalStyle(template == null ? null : template.optJSONObject
                ("globalStyle"));
        templateModel.setGlobalStyle(globalStyle);
        return templateModel;
    }

    /**
     * Produces one list per tab, matching the loop counter against the SparseArray keys, so group
     * keys are treated as consecutive tab indices starting at 0. Each id is looked up in widgets
     * and passed to the factory; ids for which the factory returns null are skipped, so a tab can
     * hold fewer models than ids, or none.
     */
    private static List<List<IFBIBaseWidgetModel>> createModels(LinkGroupModel linkGroupModel, JSONObject widgets,
                                                                TemplateModel templateModel){
        List<List<IFBIBaseWidgetModel>> allTabs = new ArrayList<List<IFBIBaseWidgetModel>>();
        SparseArray<List<String>> groups = linkGroupModel.getGroups();
        for(int i = 0; i < groups.size(); i++){
            List<IFBIBaseWidgetModel> aTab = new ArrayList<IFBIBaseWidgetModel>();
            List<String> tabIds = groups.get(i);
            for(String id : tabIds) {
                JSONObject option = widgets.optJSONObject(id);
                IFBIBaseWidgetModel model = IFWidgetFactory.createWidgetModel(option);
                if (model != null) {
                    model.setGroupIndex(i);
                    model.setTemplateModel(templateModel);
                    aTab.add(model);
                }
            }
            allTabs.add(aTab);
        }
        return allTabs;
    }

    @NonNull
    private static List<List<IFBIBaseWidgetModel>> createModelsLower410(JSONObject template, TemplateModel
            templateModel) {
        // Each group from the grouper becomes one list in grouper order; the unique id joins group
        // index and widget id, e.g. group 2 with widget id "w7" gives "2-w7", so the same widget
        // id placed in two groups yields two distinct ids.
        IFBIWidgetGrouper grouper = new IFBIWidgetGrouper(template);
        int groupNum = grouper.getGroupNum();
        List<List<IFBIBaseWidgetModel>> allGroupModels = new ArrayList<List<IFBIBaseWidgetModel>>();
        for (int i = 0; i < groupNum; i++) {
            JSONObject options = grouper.getGroup(i);
            List<IFBIBaseWidgetModel> modelGroup = createModelGroup(options, templateModel);
            for(IFBIBaseWidgetModel aModel : modelGroup){
                aModel.setGroupIndex(i);
                String uniqueId = i + "-" + aModel.getWidgetID();
                aModel.setUniqueId(uniqueId);
            }
            allGroupModels.add(modelGroup);
        }
        return allGroupModels;
    }

    /**
     * Orders widgets by their indexOfLayout rather than by key order: for each slot i from 0 to
     * showCount-1 it scans all keys and takes the first BI widget whose indexOfLayout equals i,
     * then stops scanning. Example: three widgets with indexOfLayout 2, 0, 1 give showCount 3 and
     * come out ordered 0, 1, 2. A slot no widget claims stays empty, a second widget on an
     * already-filled slot is dropped, and one with indexOfLayout at or above showCount is never
     * added.
     */
    private static List<IFBIBaseWidgetModel> createModelGroup(JSONObject options, TemplateModel templateModel) {
        List<IFBIBaseWidgetModel> modelList = new ArrayList<IFBIBaseWidgetModel>();
        JSONObject widgetObjects = options.optJSONObject("widgets");
        if(widgetObjects != null){
            // Uses the same filter as the scan below, so the number of slots equals the number of
            // candidate widgets.
            int showCount = calculateShowCount(widgetObjects);
            for (int i = 0; i < showCount; i++) {
                Iterator<?> keys = widgetObjects.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    JSONObject object = widgetObjects.optJSONObject(key);
                    if(object == null || object.length() == 0){
                        continue;
                    }
                    if(IFWidgetFactory.isBiWidget(object)){
                        try {
                            // getInt throws when indexOfLayout is absent or not numeric; the catch
                            // below logs it and the scan carries on with the next key.
                            int indexOfLayout = object.getInt("indexOfLayout");
                            if(indexOfLayout == i) {
                                // These two puts write into the input JSON itself, so the caller's
                                // data gains widget_title and showCount before the factory reads
                                // them.
                                object.put("widget_title", object.optString("title"));
                                object.put("showCount", showCount);
                                IFBIBaseWidgetModel model = IFWidgetFactory.createWidgetModel(object);
                                model.setTemplateModel(templateModel);
                                modelList.add(model);
                                break;
                            }
                        }catch (Exception e){
                            IFLogger.error(e.getLocalizedMessage());
                        }
                    }
                }
            }
        }
        return modelList;
    }

    /**
     * Counts entries that are non-empty JSON objects the factory accepts as BI widgets; null input
     * or no such entries gives 0.
     */
    private static int calculateShowCount(JSONObject widgetObjects) {
        int count = 0;
        if (widgetObjects != null) {
            Iterator<?> keys = widgetObjects.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                JSONObject object = widgetObjects.optJSONObject(key);
                if (object == null || object.length() == 0) {
                    continue;
                }
                if (IFWidgetFactory.isBiWidget(object)) {
                    count++;
                }
            }
        }

        return count;
    }

    @NonNull
    private static PlateConfig parsePlateConfig(JSONObject config) {
        PlateConfig plateConfig = new PlateConfig();
        if (config != null) {
            plateConfig.setControlTheme(config.optString("controlTheme"));
            BgItem titleBg = parseBackground(config.optJSONObject("titleBackground"));
            plateConfig.setTitleBg(titleBg);
            BgItem widgetBackground = parseBackground(config.optJSONObject("widgetBackground"));
            plateConfig.setWidgetBg(widgetBackground);
            BgItem mainBg = parseBackground(config.optJSONObject("mainBackground"));
            plateConfig.setMainBg(mainBg);
            plateConfig.setChartStyle(config.optInt("chartStyle", 1));
            plateConfig.setDefaultChartColor(config.optString("defaultColor"));

            FontItem chartFont = parseFont(config.optJSONObject("chartFont"));
            plateConfig.setChartFont(chartFont);
            FontItem titleFont = parseFont(config.optJSONObject("titleFont"));
            plateConfig.setTitleFont(titleFont);

            JSONArray styleArray = config.optJSONArray("style");
            List<StyleItem> styleList = parseStyleList(styleArray);
            plateConfig.setStyleList(styleList);
        }
        return plateConfig;
    }

    /**
     * A null style gives an empty object. Null backgrounds or fonts turn into null values, which
     * org.json's put treats as removing the key, so those keys are simply absent; chartColor is
     * written only when the list is non-empty. A JSONException partway returns whatever was
     * already put.
     */
    public static JSONObject toJSON(GlobalStyle globalStyle){
        JSONObject jo = new JSONObject();

        if(globalStyle != null) {
            try {
                jo.put("theme", globalStyle.getTheme());
                jo.put("chartStyle", globalStyle.getChartStyle());
                jo.put("widgetBackground", toJSON(globalStyle.getWidgetBg()));
                jo.put("mainBackground", toJSON(globalStyle.getMainBg()));
                jo.put("titleBackground", toJSON(globalStyle.getTitleBg()));
                jo.put("chartFont", toJSON(globalStyle.getChartFont()));
                jo.put("titleFont", toJSON(globalStyle.getTitleFont()));
                List<String> colorList = globalStyle.getChartColor();
                if(!colorList.isEmpty()){
                    JSONArray colors = new JSONArray();
                    for(String color : colorList){
                        colors.put(color);
                    }
                    jo.put("chartColor", colors);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    /**
     * Reads the keys toJSON(GlobalStyle) writes. With non-null input, chartColor is always set, as
     * an empty list when the key is absent, and non-string array entries are converted by
     * optString.
     */
    public static GlobalStyle parseGlobalStyle(JSONObject globalStyle) {
        GlobalStyle bgStyle = new GlobalStyle();
        if (globalStyle != null) {
            bgStyle.setTheme(globalStyle.optString("theme"));
            bgStyle.setChartStyle(globalStyle.optInt("chartStyle", 1));

            BgItem titleBg = parseBackground(globalStyle.optJSONObject("titleBackground"));
            bgStyle.setTitleBg(titleBg);
            BgItem widgetBackground = parseBackground(globalStyle.optJSONObject("widgetBackground"));
            bgStyle.setWidgetBg(widgetBackground);
            BgItem mainBg = parseBackground(globalStyle.optJSONObject("mainBackground"));
            bgStyle.setMainBg(mainBg);
            FontItem titleFont = parseFont(globalStyle.optJSONObject("titleFont"));
            bgStyle.setTitleFont(titleFont);
            FontItem chartFont = parseFont(globalStyle.optJSONObject("chartFont"));
            bgStyle.setChartFont(chartFont);

            List<String> colorList = new ArrayList<String>();
            JSONArray colors = globalStyle.optJSONArray("chartColor");
            if(colors != null){
                int length = colors.length();
                for(int i = 0; i < length; i++){
                    colorList.add(colors.optString(i));
                }
            }
            bgStyle.setChartColor(colorList);
        }
        return bgStyle;
    }

    /**
     * Returns null for a null item, and also when a put fails, so a partly filled object is never
     * handed back.
     */
    private static JSONObject toJSON(BgItem item){
        JSONObject jsonObject = item == null ? null : new JSONObject();
        if(item != null) {
            try {
                jsonObject.put("type", item.getType());
                jsonObject.put("value", item.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * Null in gives null out; otherwise type defaults to 0 and value to an empty string when
     * absent.
     */
    public static BgItem parseBackground(JSONObject object) {
        BgItem bg = object == null ? null : new BgItem();
        if (object != null) {
            bg.setType(object.optInt("type"));
            bg.setValue(object.optString("value"));
        }
        return bg;
    }

    /**
     * Null in gives null out; each of the four fields defaults to an empty string when absent.
     */
    private static FontItem parseFont(JSONObject fontJO) {
        FontItem font = fontJO == null ? null : new FontItem();
        if (fontJO != null) {
            font.setFontWeight(fontJO.optString("fontWeight"));
            font.setColor(fontJO.optString("color"));
            font.setFontStyle(fontJO.optString("fontStyle"));
            font.setTextAlign(fontJO.optString("textAlign"));
        }
        return font;
    }

    private static JSONObject toJSON(FontItem font){
        JSONObject jsonObject = font == null ? null : new JSONObject();
        if(font != null) {
            try {
                jsonObject.put("fontWeight", font.getFontWeight());
                jsonObject.put("color", font.getColor());
                jsonObject.put("fontStyle", font.getFontStyle());
                jsonObject.put("textAlign", font.getTextAlign());
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * Entries that are not JSON objects are skipped, so list positions can differ from array
     * indices; each item gets its own colour list, empty when colors is absent.
     */
    private static List<StyleItem> parseStyleList(JSONArray array) {
        List<StyleItem> styleList = new ArrayList<StyleItem>();
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject styleObject = array.optJSONObject(i);
                if (styleObject != null) {
                    StyleItem item = new StyleItem();
                    item.setValue(styleObject.optString("value"));
                    item.setText(styleObject.optString("text"));
                    List<String> colorList = new ArrayList<String>();
                    JSONArray colorArray = styleObject.optJSONArray("colors");
                    if (colorArray != null) {
                        int colorLength = colorArray.length();
                        for (int j = 0; j < colorLength; j++) {
                            colorList.add(colorArray.optString(j));
                        }
                    }
                    item.setColorList(colorList);
                    styleList.add(item);
                }
            }
        }
        return styleList;
    }

}
