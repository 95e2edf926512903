/*
 * Keeps two parallel lists, widget names (lower-cased) and widgets, where index i in one matches
 * index i in the other, so addWidgetName calls must follow the widget order. A map records, for
 * each widget, the names of widgets its value depends on. When a widget changes, generateLinkage
 * rebuilds the list of widgets that depend on it, which callers then read through getLinkedWidget.
 */
package com.fr.android.parameter.ui;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFParameterUIManager {

    private List<String>         widgetNameList;
    private List<IFBaseWidget>   widgetList;
    private List<IFBaseWidget>   linkedWidget;
    /**
     * Keys are lower-cased widget names; values hold dependency names with any leading "$" removed
     * and their case kept.
     */
    private HashMap<String, ArrayList<String>> depMap = new HashMap<String, ArrayList<String>>();

    public IFParameterUIManager(List<IFBaseWidget> widgetList) {
        this.widgetList = widgetList;
        this.widgetNameList = new ArrayList<String>();
        this.linkedWidget   = new ArrayList<IFBaseWidget>();
        depMap.clear();
    }

    public void addWidgetName(String widgetName) {
        widgetNameList.add(widgetName.toLowerCase());
    }

    /**
     * Example: {"widgetName":"City","valueDependence":["$Province",""]} stores "city" →
     * ["Province"]; the empty entry is dropped. Widgets with no dependencies get no map entry, and
     * a repeated name replaces its earlier list.
     */
    public void addDependence(JSONObject initOptions) {
        String widgetName = initOptions.optString("widgetName");
        JSONArray jsonArray  = initOptions.optJSONArray("valueDependence");
        int length = 0;
        if(jsonArray == null ){
            length = 0;
        } else {
            length = jsonArray.length();
        }
        if(length > 0) {
            ArrayList<String> depList = new ArrayList<String>();
            for(int i=0; i<length; i++) {
                String dep = jsonArray.optString(i);
                if(IFStringUtils.isNotEmpty(dep)) {
                    if(dep.startsWith("$")) {
                        dep = dep.substring(1);
                    }
                    depList.add(dep);
                }
            }
            depMap.put(widgetName.toLowerCase(), depList);
        }
    }

    public IFBaseWidget getWidget(int i) {
        // No bounds check, so an index outside the list throws.
        return widgetList.get(i);
    }

    public String getWidgetName(int i) {
        return widgetNameList.get(i);
    }

    public IFBaseWidget getWidget(String nameString) {
        IFBaseWidget widget = null;
        for (int i = 0; i < widgetList.size(); i++) {
            // Matches ignoring case and returns the first hit, or null when no name matches.
            if(IFStringUtils.equalsNoCap(widgetNameList.get(i), nameString)) {
                widget = widgetList.get(i);
                break;
            }
        }
        return widget;
    }

    public List<IFBaseWidget> getLinkedWidget() {
        return linkedWidget;
    }

    /**
     * Collects the widgets that depend on the widget at the given index.
     * @return whether any widget depends on it
     */
    public boolean generateLinkage(int currentIndex) {
        boolean hasLink = false;
        // An out-of-range index returns false without clearing the previous linkedWidget.
        if(currentIndex >= 0 && currentIndex < widgetNameList.size()) {
            String tempName = widgetNameList.get(currentIndex);
            hasLink = generateLinkage(tempName);
        }
        return hasLink;
    }

    public boolean generateLinkage(String valueChangedWidgetName) {
        // Cleared on each call so the list reflects only the latest change.
        linkedWidget.clear();
        boolean hasLinkage = false;
        Set<String> widgetNameSet = depMap.keySet();

        for(String name : widgetNameSet) {
            List<String> dep = depMap.get(name.toLowerCase());
            if(IFStringUtils.listContains(dep, valueChangedWidgetName)) {
                // Looks the dependent widget up by name without regard to case; a key with no
                // registered widget adds null.
                linkedWidget.add(getWidget(name));
                hasLinkage = true;
            }
        }
        return hasLinkage;
    }

    public void setWidgetList(List<IFBaseWidget> widgetList) {
        this.widgetList = widgetList;
    }

    public List<IFBaseWidget> getWidgetList() {
        return widgetList;
    }
}
