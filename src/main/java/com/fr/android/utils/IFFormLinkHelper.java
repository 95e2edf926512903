package com.fr.android.utils;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The linkage state of one form session, kept by IFLinkManager: the widgets of the form (which are
 * also its parameters), their options and value dependences, and the parameter result of a BI
 * parameter pane. Widget names are compared without case.
 */
public class IFFormLinkHelper {

    /**
     * The widgets in the order they were added; in a BI session, the parameters set by
     * setWidgetList.
     */
    private List<IFBaseWidget> widgetList = new ArrayList<IFBaseWidget>();
    /**
     * Parameter ids that getParameter looks up, at the same index as their widget in widgetList.
     * Empty in form sessions, where parameters are found by widget name.
     */
    private List<String> paraNameList = new ArrayList<String>();
    /**
     * Names announced by addWidgetName, in lower case, in the order of the form.
     */
    private List<String> widgetNameList = new ArrayList<String>();
    /**
     * Widget options by lower-case widget name.
     */
    private Map<String, JSONObject> widgetOptions = new HashMap<String, JSONObject>();
    /**
     * For each lower-case widget name, the widgets whose value depends on it.
     */
    private IFValueDependenceHelper valueDependence = new IFValueDependenceHelper();
    private JSONObject paraResult;

    public IFFormLinkHelper() {
    }

    /**
     * Pushes hyperlink parameters to the related report widget, which reloads with them. Other
     * widgets and unknown names are ignored.
     */
    public void dealRelateReport(String name, String para) {
        IFBaseWidget widget = getWidget(name);
        if (widget != null && widget.isReport()) {
            widget.dealRelateReport(para);
        }
    }

    /**
     * On a phone the related widgets are not all on screen, so the ones related to the clicked
     * widget are marked to refresh when they are next shown. The clicked widget itself is skipped.
     */
    public void dealRelateAction4Phone(String name, ArrayList<String> related) {
        if (related == null) {
            return;
        }
        for (String relatedName : related) {
            if (!IFStringUtils.equalsNoCap(relatedName, name)) {
                IFBaseWidget widget = getWidget(relatedName);
                if (widget != null) {
                    widget.setNeedRefresh(true);
                }
            }
        }
    }

    public void addWidgetName(String name) {
        if (name != null) {
            widgetNameList.add(name.toLowerCase());
        }
    }

    /**
     * Keeps the options of a widget under its "widgetName" (a later call replaces them) and
     * records its value dependences.
     */
    public void addDependence(JSONObject options) {
        if (options == null) {
            return;
        }
        String name = options.optString("widgetName");
        if (IFStringUtils.isNotEmpty(name)) {
            widgetOptions.put(name.toLowerCase(), options);
        }
        valueDependence.addDependence(options);
    }

    /**
     * The options registered by addDependence, or null. Callers may change them in place.
     */
    public JSONObject getWidgetOption(String name) {
        return name == null ? null : widgetOptions.get(name.toLowerCase());
    }

    /**
     * The widget named name changed to realValue (shown as value): every widget whose value
     * depends on it gets the new value in its dependence parameters and is marked to refresh.
     */
    public void generalLink(String name, String value, String realValue) {
        if (!valueDependence.checkDependence(name)) {
            return;
        }
        Map<String, String> depPara = new HashMap<String, String>();
        depPara.put(name, realValue);
        for (String dependentName : valueDependence.getDependence(name)) {
            IFBaseWidget dependent = getWidget(dependentName);
            if (dependent != null) {
                dependent.setDepParaMap(depPara);
                dependent.setNeedRefresh(true);
            }
        }
    }

    public void addWidget(IFBaseWidget widget) {
        if (widget != null) {
            widgetList.add(widget);
        }
    }

    /**
     * The first widget with this name, compared without case, or null.
     */
    public IFBaseWidget getWidget(String name) {
        int index = indexWidget(name);
        return index < 0 ? null : widgetList.get(index);
    }

    /**
     * The widget at this position, or null when there is none.
     */
    public IFBaseWidget getWidget(int index) {
        return index >= 0 && index < widgetList.size() ? widgetList.get(index) : null;
    }

    /**
     * Replaces the widgets, as a BI parameter pane does with its parameters.
     */
    public void setWidgetList(List<IFBaseWidget> widgetList) {
        this.widgetList = widgetList == null ? new ArrayList<IFBaseWidget>() : widgetList;
    }

    public List<IFBaseWidget> getWidgetList() {
        return widgetList;
    }

    /**
     * The ids of the parameters, in the order of setWidgetList.
     */
    public void setParaNameList(List<String> paraNameList) {
        this.paraNameList = paraNameList == null ? new ArrayList<String>() : paraNameList;
    }

    /**
     * The widgets of a form are its parameters.
     */
    public List<IFBaseWidget> getParaList() {
        return widgetList;
    }

    /**
     * The parameter with this id (from setParaNameList), or else the widget with this name.
     */
    public IFBaseWidget getParameter(String paraName) {
        for (int i = 0; i < paraNameList.size() && i < widgetList.size(); i++) {
            if (IFStringUtils.equalsNoCap(paraNameList.get(i), paraName)) {
                return widgetList.get(i);
            }
        }
        return getWidget(paraName);
    }

    public void setParaResult(JSONObject paraResult) {
        this.paraResult = paraResult;
    }

    public JSONObject getParaResult() {
        return paraResult;
    }

    /**
     * Every widget reloads with the current values of the widgets it depends on.
     */
    public void reloadAllWidgetWithDefaultPara() {
        for (IFBaseWidget widget : new ArrayList<IFBaseWidget>(widgetList)) {
            widget.loadWithDefaultParaInWidget();
        }
    }

    /**
     * The position of the first widget with this name, compared without case, or -1.
     */
    public int indexWidget(String name) {
        for (int i = 0; i < widgetList.size(); i++) {
            IFBaseWidget widget = widgetList.get(i);
            if (widget != null && IFStringUtils.equalsNoCap(widget.getWidgetName(), name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The 1-based position of the named chart among the chart widgets of the form; 1 when the name
     * is not a chart widget.
     */
    public int indexChartWidget(String name) {
        int chartIndex = 0;
        for (IFBaseWidget widget : widgetList) {
            if (widget != null && widget.isChart()) {
                chartIndex++;
                if (IFStringUtils.equalsNoCap(widget.getWidgetName(), name)) {
                    return chartIndex;
                }
            }
        }
        return 1;
    }

    /**
     * The current values of the form's widgets, charts and reports excepted, as the parameters of
     * the form: widget name in upper case to the value that would be submitted. A new object on
     * every call.
     */
    public JSONObject getCollectionValue() {
        JSONObject collection = new JSONObject();
        for (IFBaseWidget widget : widgetList) {
            if (widget == null || widget.isChart() || widget.isReport()
                    || IFStringUtils.isEmpty(widget.getWidgetName())) {
                continue;
            }
            try {
                collection.put(widget.getWidgetName().toUpperCase(), IFStringUtils.toString(widget.getValueForSubmit()));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return collection;
    }

    /**
     * Adds the current widget values (see getCollectionValue) to the parameters, keeping the ones
     * the parameters already have.
     */
    public void updateParameters(JSONObject parameters) {
        if (parameters == null) {
            return;
        }
        JSONObject collection = getCollectionValue();
        Iterator<String> keys = collection.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!parameters.has(key)) {
                try {
                    parameters.put(key, collection.opt(key));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }
}
