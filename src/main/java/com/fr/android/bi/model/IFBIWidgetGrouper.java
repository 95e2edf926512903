/*
 * Splits the "widgets" object of a layout JSON into groups of widgets joined by their "linkages"
 * entries, and gives each group its own layout JSON. The constructor runs four steps in order.
 * parseJSON separates BI widgets from the rest, createWidgetTreeAlternate builds linkage groups
 * and an unlinked list, and convertGroup turns each group into a layout and sorts both lists.
 * addNotRelatedWidgets then appends the unlinked widgets as the last group. Widgets are matched
 * throughout by "widgetName", which is also what a linkage's "to" names. Every output layout also
 * carries all non-BI widgets.
 */
package com.fr.android.bi.model;

import android.support.annotation.Nullable;

import com.fr.android.bi.utils.IFBIUtils;
import com.fr.android.bi.utils.IFWidgetFactory;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIWidgetGrouper {

    /**
     * BI widgets only, in the key order of the input "widgets" object.
     */
    private List<JSONObject> widgets;
    /**
     * Widgets that link to nothing and that no other widget links to, kept in layout order.
     */
    private List<JSONObject> notRelated = new ArrayList<JSONObject>();
    private List<List<JSONObject>> groups = new ArrayList<List<JSONObject>>();
    /**
     * Layout JSONs, one per group, sorted by the same first-widget rule as groups.
     */
    private List<JSONObject> widgetGroups = new ArrayList<JSONObject>();
    private List<JSONObject> nonBiWidgets;


    /**
     * nonBiWidgets must exist before initGrouper, because parseJSON fills it. The seeded json is
     * discarded when convertGroup clears the list.
     */
    public IFBIWidgetGrouper(JSONObject json) {
        widgetGroups.add(json);
        nonBiWidgets = new ArrayList<JSONObject>();
        initGrouper(json);
    }

    private void initGrouper(JSONObject json) {
        parseJSON(json);
        createWidgetTreeAlternate(widgets);
        convertGroup();
        addNotRelatedWidgets();
    }

    /**
     * Both lists are sorted by their first widget, so a layout and its group keep matching
     * positions. A comparison gives 0 only when a first widget is missing.
     */
    private void sortRelatedGroup() {
        Collections.sort(widgetGroups, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                JSONObject leftFirstWidget = getFirstObjectOfLayout(lhs);
                JSONObject rightFirstWidget = getFirstObjectOfLayout(rhs);
                if (leftFirstWidget != null && rightFirstWidget != null) {
                    boolean isLeftFront = IFBIUtils.verifyOrder(leftFirstWidget, rightFirstWidget);
                    if (isLeftFront) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    return 0;
                }
            }
        });
        Collections.sort(groups, new Comparator<List<JSONObject>>() {
            @Override
            public int compare(List<JSONObject> lhs, List<JSONObject> rhs) {
                // Each group holds at least its root, which has linkages and is therefore
                // non-empty, so get(0) exists.
                JSONObject leftFirstWidget = lhs.get(0);
                JSONObject rightFirstWidget = rhs.get(0);
                if (leftFirstWidget != null && rightFirstWidget != null) {
                    boolean isLeftFront = IFBIUtils.verifyOrder(leftFirstWidget, rightFirstWidget);
                    if (isLeftFront) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 根据描述文件解析布局数据
     *
     * @param json 描述文件
     */
    private void parseJSON(JSONObject json) {
        if (json == null) {
            return;
        }

        // Without a "widgets" object the list stays empty and no groups are formed.
        JSONObject widgetsElementObj = json.optJSONObject("widgets");
        widgets = new ArrayList<JSONObject>();
        if (widgetsElementObj != null) {
            for (Iterator iterator = widgetsElementObj.keys(); iterator
                    .hasNext(); ) {
                String widKey = iterator.next().toString();
                JSONObject widgetObject = widgetsElementObj.optJSONObject(widKey);
                if (IFWidgetFactory.isBiWidget(widgetObject)) {
                    widgets.add(widgetObject);
                } else {
                    nonBiWidgets.add(widgetObject);
                }
            }

        }
    }

    /**
     * A widget that another widget links to joins its root's group through addAllRelatedWidgets;
     * it becomes a root itself only when no root reaches it, as in a linkage cycle. A widget with
     * no linkages and no incoming link goes to the unlinked list.
     */
    private void createWidgetTreeAlternate(List<JSONObject> widgets) {
        // First pass: a widget no one links to becomes the root of a new group if it has links, or
        // joins the unlinked list if it has none. A widget that is linked to but has no links of
        // its own lands in no list except through another widget's group.
        for (JSONObject widget : widgets) {
            if (!this.isRelated(widget)) {
                if (this.hasLinkageToOther(widget)) {
                    List<JSONObject> group = new ArrayList<JSONObject>();
                    this.add2ListInOrder(widget, group);
                    this.addAllRelatedWidgets(widget, group);
                    groups.add(group);
                } else {
                    this.add2ListInOrder(widget, notRelated);
                }
            }
        }
        for (JSONObject widget : widgets) {
            // isGrouped stops a second group from being built for a widget already collected. For
            // a cycle A→B→A, A roots a group that takes in B, and B is then skipped.
            if (this.isRelated(widget) && this.hasLinkageToOther(widget) && !this.isGrouped(widget)) {
                List<JSONObject> group = new ArrayList<JSONObject>();
                this.add2ListInOrder(widget, group);
                this.addAllRelatedWidgets(widget, group);
                groups.add(group);
            }
        }
    }

    /**
     * Membership is tested by widgetName, because group members may be copies rather than the same
     * objects.
     */
    private boolean isGrouped(JSONObject widget) {
        for (List<JSONObject> group : groups) {
            if (this.listContains(group, widget)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断控件是否和本组其他控件相关
     *
     * @param widget 控件描述
     */
    private boolean isRelated(JSONObject widget) {
        for (JSONObject wid : widgets) {
            // The widget's own linkages are skipped, so a link to itself does not count.
            if (!wid.optString("widgetName").equals(widget.optString("widgetName"))) {
                JSONArray linkages = wid.optJSONArray("linkages");
                if (linkages == null || linkages.length() == 0) {
                    continue;
                }
                for (int i = 0; i < linkages.length(); i++) {
                    JSONObject link = linkages.optJSONObject(i);
                    if (link.length() > 0) {
                        String target = link.optString("to");
                        if (this.getWidgetJSONById(target).optString("widgetName").equals(widget.optString("widgetName"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断控件是否和其他相关
     *
     * @param widget 控件描述
     */
    private boolean hasLinkageToOther(JSONObject widget) {
        // Counts any linkage entry that has both "to" and "from" keys. An entry that throws, such
        // as a non-object entry, is logged and skipped.
        boolean bHas = false;
        JSONArray linkages = widget.optJSONArray("linkages");
        if (linkages == null || linkages.length() == 0) {
            return false;
        }
        for (int i = 0; i < linkages.length(); i++) {
            try {
                JSONObject link = linkages.optJSONObject(i);
                if (link.has("to") && link.has("from")) {
                    if (link.optString("from") != null) {
                        bHas = true;
                        break;
                    }
                }
            } catch (Exception e) {
                IFLogger.error(e.getLocalizedMessage());
            }

        }
        return bHas;
    }

    /**
     * The unlinked group is added after convertGroup has sorted, so it always ends up last in both
     * lists. Its widgets get indexOfLayout 0, 1, 2… in list order.
     */
    private void addNotRelatedWidgets() {
        if (notRelated.size() > 0 && IFWidgetFactory.isBiWidget(notRelated.get(0))) {
            JSONObject object = new JSONObject();
            JSONObject widgetObject = new JSONObject();
            try {
                int indexOfLayout = 0;
                for (JSONObject widget : notRelated) {
                    widget.put("indexOfLayout", indexOfLayout);
                    // Layouts are keyed by widgetName, so a later widget with the same name
                    // replaces an earlier one in the map.
                    widgetObject.put(widget.optString("widgetName"), widget);
                    indexOfLayout++;
                }
                for (JSONObject nonbiwidget : nonBiWidgets) {
                    widgetObject.put(nonbiwidget.optString("widgetName"), nonbiwidget);
                }
                object.put("widgets", widgetObject);
            } catch (JSONException e) {
                IFLogger.error(e.getLocalizedMessage());
            }
            groups.add(notRelated);
            widgetGroups.add(object);
        }
    }

    /**
     * Clears the seeded json, then builds one layout per group. Empty groups are skipped, but the
     * first group that starts with a non-BI widget stops the loop for all remaining groups.
     */
    private void convertGroup() {
        widgetGroups.clear();
        if (groups.size() > 0) {
            for (List<JSONObject> widgets : groups) {
                if (!widgets.isEmpty()) {
                    if (!IFWidgetFactory.isBiWidget(widgets.get(0))) {
                        break;
                    }
                } else {
                    continue;
                }
                JSONObject object = new JSONObject();
                JSONObject widgetObject = new JSONObject();
                try {
                    int indexOfLayout = 0;
                    for (JSONObject widget : widgets) {
                        // Roots and unlinked widgets are the input's own objects, so indexOfLayout
                        // is written into the input JSON; linked members are copies. Index 0 marks
                        // the widget that getFirstObjectOfLayout looks for when sorting.
                        widget.put("indexOfLayout", indexOfLayout);
                        widgetObject.put(widget.optString("widgetName"), widget);
                        indexOfLayout++;
                    }
                    for (JSONObject nonbiwidget : nonBiWidgets) {
                        widgetObject.put(nonbiwidget.optString("widgetName"), nonbiwidget);
                    }
                    object.put("widgets", widgetObject);
                } catch (JSONException e) {
                    IFLogger.error(e.getLocalizedMessage());
                }
                widgetGroups.add(object);
            }
        }
        sortRelatedGroup();
    }

    @Nullable
    private JSONObject getFirstObjectOfLayout(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject widgets = json.optJSONObject("widgets");
            if (widgets == null) {
                return null;
            }
            for (Iterator<String> keys = widgets.keys(); keys.hasNext(); ) {
                JSONObject widget = widgets.optJSONObject(keys.next());
                if (widget != null && widget.has("indexOfLayout") && widget.optInt("indexOfLayout") == 0) {
                    return widget;
                }
            }
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
            return null;
        }
        return null;
    }

    /**
     * Depth-first walk over the "to" targets. Each target is a fresh copy from getWidgetJSONById,
     * and the listContains check stops the walk from revisiting a name, so cycles end. The root
     * must have a non-null linkages array; the callers ensure this through hasLinkageToOther.
     * Unknown targets come back empty and are skipped. Example: A→B and B→C put A, B and C in one
     * group.
     */
    private void addAllRelatedWidgets(JSONObject root, List<JSONObject> group) {
        JSONArray linkages = root.optJSONArray("linkages");
        for (int i = 0; i < linkages.length(); i++) {
            JSONObject link = linkages.optJSONObject(i);
            if (link.length() > 0) {
                String target = link.optString("to");
                JSONObject object = this.getWidgetJSONById(target);
                if (object.length() > 0 && !this.listContains(group, object)) {
                    this.add2ListInOrder(object, group);
                    JSONArray childLinkages = object.optJSONArray("linkages");
                    if (childLinkages != null && childLinkages.length() > 0) {
                        this.addAllRelatedWidgets(object, group);
                    }
                }
            }
        }
    }

    /**
     * Null, empty and duplicate-named widgets are ignored. Otherwise the widget goes before the
     * first member that verifyOrder says it precedes, or at the end. Position 0 is never taken
     * from a member that has linkages. Example: for [R, X], where R has links and W precedes both,
     * the result is [R, W, X].
     */
    private void add2ListInOrder(JSONObject widget, List<JSONObject> group) {
        if (widget == null || widget.length() == 0) {
            return;
        }
        if (group.size() == 0) {
            group.add(widget);
            return;
        } else {
            if (this.listContains(group, widget)) {
                // 已经在这个模块组中的就不用顺序添加了
                return;
            } else {
                boolean bAdded = false;
                for (int i = 0; i < group.size(); i++) {
                    JSONObject curObject = group.get(i);
                    // 判断当前widget和图表在布局中的顺序
                    if (IFBIUtils.verifyOrder(widget, curObject)) {
                        if (i == 0 && this.hasLinkageToOther(group.get(0))) {
                            continue;
                        }
                        group.add(i, widget);
                        bAdded = true;
                        break;
                    }
                }
                if (!bAdded) {
                    group.add(widget);
                }
                return;
            }
        }
    }

    public boolean listContains(List<JSONObject> list, JSONObject object) {
        if (list == null || object == null) {
            return false;
        }
        for (JSONObject obj : list) {
            if (IFStringUtils.equals(object.optString("widgetName"), obj.optString("widgetName"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a copy made by re-parsing the widget's text, so changing it leaves the widgets list
     * alone. When several widgets share the name, the last one wins. With no match the result is
     * an empty object, which callers detect by length 0.
     */
    public JSONObject getWidgetJSONById(String key) {
        JSONObject widget = new JSONObject();
        if (widgets.isEmpty()) {
            return widget;
        }
        for (JSONObject object : widgets) {
            String name = object.optString("widgetName");
            if (IFStringUtils.equals(name, key)) {
                try {
                    widget = new JSONObject(object.toString());
                } catch (JSONException e) {
                    IFLogger.error(e.getLocalizedMessage());
                }
            }
        }
        return widget;
    }

    /**
     * 获取控件描述（一组相关控件）
     *
     * @param index 获取描述的位置
     */
    public JSONObject getGroup(int index) {
        // An index out of range gives a fresh empty object rather than an exception.
        if (index > -1 && index < widgetGroups.size()) {
            return widgetGroups.get(index);
        } else {
            return new JSONObject();
        }
    }

    /**
     * 获取所有的组
     *
     * @return 返回所有相关控件的数组集合
     */
    public List<List<JSONObject>> getGroupList() {
        // Returns the live list, the unlinked group included, so changes made by the caller affect
        // this grouper.
        return this.groups;
    }

    public int getGroupNum() {
        return groups.size();
    }
}
