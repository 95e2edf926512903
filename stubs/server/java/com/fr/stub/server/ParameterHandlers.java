// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameter part, for the documents of entries 200-299 (doc keys "parameter", "options", "filters",
 * "columns", "rows"): the entry answer with the parameter block, fr_dialog/parameters_d (values kept
 * in the session, attribute "parameters"), the report page or the form content (the doc's rows that
 * pass the filters with the kept values), widget/getdata (option lists; a dependent widget's list
 * is chosen by the other widget's value) and fr_form/form_getsource (new options of dependent
 * widgets). Other sessions and entries are passed on to the report and form parts.
 */
public final class ParameterHandlers {

    /** Session attribute: the doc path of a session opened here. */
    static final String DOC = "parameterDoc";
    /** Session attribute: the last submitted values, widget name (upper case) -> value. */
    public static final String VALUES = "parameters";

    private ParameterHandlers() {
    }

    public static void register(Registry r) {
        r.add("fs_main", "entry_report", ParameterHandlers::entry);
        r.add("fr_dialog", "parameters_d", ParameterHandlers::applyParameters);
        r.add("page_content", "json", ParameterHandlers::page);
        r.add("fr_form", "load_content", ParameterHandlers::formContent);
        r.add("widget", "getdata", ParameterHandlers::widgetData);
        r.add("widget", "", ParameterHandlers::widgetData);
        r.add("fr_form", "form_getsource", ParameterHandlers::dependentSource);
    }

    /** The doc of a session opened here, or null. */
    private static Map<String, Object> doc(Request req) throws Exception {
        Sessions.Session session = req.session();
        Object path = session == null ? null : session.attrs.get(DOC);
        return path == null ? null : asMap(req.store().doc((String) path));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** id = entry id: a new session with the doc's defaults, and the parameter block of the doc. */
    private static Object entry(Request req) throws Exception {
        String id = req.param("id");
        Map<String, Object> node = req.store().node(id);
        if (!id.matches("2\\d\\d") || node == null) {
            return Registry.PASS;
        }
        String path = Json.str(node, "path");
        Map<String, Object> doc = asMap(req.store().doc(path));
        Sessions.Session session = req.server().sessions().create(req.user(), "report");
        session.attrs.put(DOC, path);
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Object p : Json.list(doc, "parameter")) {
            Object widget = asMap(p).get("widget");
            values.put(Json.str(widget, "widgetName").toUpperCase(), Json.str(widget, "value"));
        }
        session.attrs.put(VALUES, values);
        Map<String, Object> answer = Json.obj("sessionid", session.id, "parameter", doc.get("parameter"),
            "isShowWindow", Json.bool(doc, "isShowWindow"), "delay", Json.bool(doc, "delay"),
            "reportAttr", Json.obj("unloadCheck", false), "fitConfig", Json.obj("isUseHTML", false, "hash5", false),
            "isUseHTML", false, "hash5", false);
        return answer;
    }

    /** __parameters__ = {"NAME": value, ...}: kept (names in upper case) in a session opened here. */
    @SuppressWarnings("unchecked")
    private static Object applyParameters(Request req) {
        Sessions.Session session = req.session();
        if (session == null || !session.attrs.containsKey(DOC)) {
            return Registry.PASS;
        }
        Map<String, Object> values = (Map<String, Object>) session.attrs.get(VALUES);
        for (Map.Entry<String, Object> e : Json.parseObject(req.param("__parameters__", "{}")).entrySet()) {
            values.put(e.getKey().toUpperCase(), e.getValue());
        }
        return "success";
    }

    /** The doc's rows that pass the filters with the session's values, as one page on white. */
    @SuppressWarnings("unchecked")
    private static Object page(Request req) throws Exception {
        Map<String, Object> doc = doc(req);
        if (doc == null) {
            return Registry.PASS;
        }
        Map<String, Object> values = (Map<String, Object>) req.session().attrs.get(VALUES);
        List<Object> rows = new ArrayList<Object>();
        rows.add(Json.list(doc, "columns"));
        for (Object row : Json.list(doc, "rows")) {
            if (passes((List<Object>) row, Json.list(doc, "filters"), values)) {
                rows.add(row);
            }
        }
        return Json.obj("reportTotalPage", 1, "currentPageIndex", 1, "showToolbar", true, "charts", new ArrayList<Object>(),
            "pageContent", Json.obj("background", Json.obj("backgroundType", "ColorBackground", "color", "rgb(255,255,255)"),
                "detail", java.util.Collections.singletonList(grid(rows))));
    }

    /** The form of a doc: a fit layout with one label a row that passes the filters. */
    @SuppressWarnings("unchecked")
    private static Object formContent(Request req) throws Exception {
        Map<String, Object> doc = doc(req);
        if (doc == null) {
            return Registry.PASS;
        }
        Map<String, Object> values = (Map<String, Object>) req.session().attrs.get(VALUES);
        List<Object> items = new ArrayList<Object>();
        for (Object row : Json.list(doc, "rows")) {
            if (passes((List<Object>) row, Json.list(doc, "filters"), values)) {
                StringBuilder text = new StringBuilder();
                for (Object cell : (List<Object>) row) {
                    text.append(text.length() == 0 ? "" : " | ").append(cell);
                }
                items.add(Json.obj("type", "label", "widgetName", "ROW" + items.size(), "value", text.toString()));
            }
        }
        return Json.obj("type", "fit", "items", items, "charts", new ArrayList<Object>());
    }

    private static boolean passes(List<Object> row, List<Object> filters, Map<String, Object> values) {
        for (Object f : filters) {
            Object value = values == null ? null : values.get(Json.str(f, "widget").toUpperCase());
            String want = value == null ? "" : String.valueOf(value);
            if (want.isEmpty()) {
                continue;
            }
            String have = String.valueOf(row.get((int) Json.num(f, "column", 0)));
            String match = Json.str(f, "match");
            boolean ok;
            if (match.equals("contains")) {
                ok = have.toLowerCase().contains(want.toLowerCase());
            } else if (match.equals("ge") || match.equals("le")) {
                // Numbers by value, other text (dates as yyyy-MM-dd) by order.
                int order = want.matches("-?[0-9.]+") && have.matches("-?[0-9.]+")
                    ? Double.compare(Double.parseDouble(have), Double.parseDouble(want)) : have.compareTo(want);
                ok = match.equals("ge") ? order >= 0 : order <= 0;
            } else {
                ok = have.equals(want);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** One page detail: rows of plain text cells, the first row bold. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> grid(List<Object> rows) {
        int cols = ((List<Object>) rows.get(0)).size();
        List<Object> widths = new ArrayList<Object>();
        for (int c = 0; c < cols; c++) {
            widths.add(72);
        }
        List<Object> heights = new ArrayList<Object>();
        List<Object> cellRows = new ArrayList<Object>();
        for (int r = 0; r < rows.size(); r++) {
            heights.add(20);
            List<Object> cells = new ArrayList<Object>();
            List<Object> row = (List<Object>) rows.get(r);
            for (int c = 0; c < cols; c++) {
                Map<String, Object> font = Json.obj("size", 10, "color", "rgb(0,0,0)");
                if (r == 0) {
                    font.put("bold", true);
                }
                cells.add(Json.obj("col", c, "row", r, "colSpan", 1, "rowSpan", 1, "text", String.valueOf(row.get(c)),
                    "style", Json.obj("font", font, "border", Json.obj("b1", true))));
            }
            cellRows.add(Json.obj("row", r, "cells", cells));
        }
        return Json.obj("pageLayoutInfo", Json.obj("colWidth", widths, "rowHeight", heights, "colCount", cols,
            "rowCount", rows.size(), "frozenRow", 0, "frozenColumn", 0), "cellData", Json.obj("rows", cellRows));
    }

    /**
     * widgetname, dependence ({"AREA": v} or {"$AREA": v}): the options of the widget, the list of
     * the dependence's value for a dependent one; startIndex/limitIndex cut the list. A tree
     * widget's options hold "children"; it gets the nodes under the node id sent (none: the top).
     */
    private static Object widgetData(Request req) throws Exception {
        Map<String, Object> doc = doc(req);
        String name = req.param("widgetname").toUpperCase();
        Object options = doc == null ? null : asMap(doc.get("options")).get(name);
        if (options == null) {
            return Registry.PASS;
        }
        Map<String, Object> dependence = req.param("dependence").startsWith("{")
            ? Json.parseObject(req.param("dependence")) : new LinkedHashMap<String, Object>();
        List<Object> list = optionList(options, dependence, req);
        for (Object p : Json.list(doc, "parameter")) {
            Object widget = asMap(p).get("widget");
            if (Json.str(widget, "widgetName").equalsIgnoreCase(name) && Json.str(widget, "type").toLowerCase().startsWith("tree")) {
                list = treeNodes(list, req.param("id"));
            }
        }
        int start = (int) Json.num(req.params(), "startIndex", 0);
        int limit = (int) Json.num(req.params(), "limitIndex", list.size());
        return new ArrayList<Object>(list.subList(Math.min(start, list.size()), Math.min(limit, list.size())));
    }

    /** The nodes {id, text, value, hasChildren} under the node id ("2-1": first child of the second option). */
    private static List<Object> treeNodes(List<Object> options, String id) {
        for (String index : id.isEmpty() ? new String[0] : id.split("-")) {
            options = Json.list(options.get(Integer.parseInt(index) - 1), "children");
        }
        List<Object> nodes = new ArrayList<Object>();
        for (int i = 0; i < options.size(); i++) {
            Object option = options.get(i);
            nodes.add(Json.obj("id", (id.isEmpty() ? "" : id + "-") + (i + 1), "text", Json.str(option, "text"),
                "value", Json.str(option, "value"), "hasChildren", !Json.list(option, "children").isEmpty()));
        }
        return nodes;
    }

    /** A plain list, or {"by": widget, "lists": {value: list}} chosen by the widget's value. */
    @SuppressWarnings("unchecked")
    private static List<Object> optionList(Object options, Map<String, Object> dependence, Request req) {
        if (options instanceof List) {
            return (List<Object>) options;
        }
        String by = Json.str(options, "by").toUpperCase();
        Object value = null;
        for (Map.Entry<String, Object> e : dependence.entrySet()) {
            if (e.getKey().replace("$", "").equalsIgnoreCase(by)) {
                value = e.getValue();
            }
        }
        if (value == null) {
            Map<String, Object> values = (Map<String, Object>) req.session().attrs.get(VALUES);
            value = values == null ? null : values.get(by);
        }
        Object list = asMap(asMap(options).get("lists")).get(String.valueOf(value));
        return list instanceof List ? (List<Object>) list : new ArrayList<Object>();
    }

    /**
     * __widgetname__ = [CITY] (dependent widgets), __parameters__ = {"AREA": "East", "CITY": ""}:
     * {"CITY": {"value": "", "data": [options]}} for each dependent widget this doc has options for.
     */
    private static Object dependentSource(Request req) throws Exception {
        Map<String, Object> doc = doc(req);
        if (doc == null) {
            return Registry.PASS;
        }
        Map<String, Object> params = Json.parseObject(req.param("__parameters__", "{}"));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        for (String name : req.param("__widgetname__").replaceAll("[\\[\\]\"]", "").split(",")) {
            Object options = asMap(doc.get("options")).get(name.trim().toUpperCase());
            if (options != null) {
                answer.put(name.trim(), Json.obj("value", "", "data", optionList(options, params, req)));
            }
        }
        return answer;
    }
}
