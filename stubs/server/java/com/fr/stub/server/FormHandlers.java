// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Forms (.frm entries, the tree's type 4 nodes, or a URL with formlet=...). A form document
 * docs/&lt;path&gt;.json holds: "entry" (fields of the entry answer), "content" (the layout the app
 * lays out), "sources" (name -> {dependsOn, values: {value of dependsOn -> value or {data, value}}}),
 * "titles" (widget -> title, "${NAME}" replaced by the parameter NAME) and "elementcases" (widget ->
 * {columns, rows, rowsPerPage, filter, colWidth, rowHeight}: its pages are cut from the rows,
 * keeping those whose first column equals the parameter named by filter, when given). A widget's
 * editor gets the widget's controlAttr.data from the content (widget/getdata).
 */
public final class FormHandlers {

    private FormHandlers() {
    }

    public static void register(Registry r) {
        r.add("fs_main", "entry_report", FormHandlers::entryById);
        r.addOpen("", "", FormHandlers::entryByUrl);
        r.add("fr_form", "load_content", req -> withForm(req, doc -> {
            // As for report pages, a missing "charts" reads as an old server to the offline download.
            Map<String, Object> content = Json.copy(map(doc, "content"));
            content.putIfAbsent("charts", new ArrayList<Object>());
            return content;
        }));
        r.add("fr_form", "load_content_mobile", req -> withForm(req, doc -> page(req, doc)));
        r.add("fr_form", "recalculate_element_title", req -> withForm(req, doc -> title(req, doc)));
        r.add("fr_form", "form_getsource", FormHandlers::source);
        r.add("widget", "getdata", req -> withForm(req, doc -> widgetData(req, doc)));
        r.add("fr_dialog", "parameters_d", req -> withForm(req, doc -> {
            session(req).attrs.put("parameters", Json.parseObject(req.param("__parameters__", "{}")));
            return "success";
        }));
    }

    private interface DocAnswer {
        Object answer(Map<String, Object> doc) throws Exception;
    }

    /** The object under key, or an empty one. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object map, String key) {
        Object value = map instanceof Map ? ((Map<?, ?>) map).get(key) : null;
        return value instanceof Map ? (Map<String, Object>) value : Json.obj();
    }

    /** The form session of the request (sessionID), or null. */
    private static Sessions.Session session(Request req) {
        Sessions.Session session = req.server().sessions().get(req.param("sessionID"));
        return session != null && "form".equals(session.kind) ? session : null;
    }

    @SuppressWarnings("unchecked")
    private static Object withForm(Request req, DocAnswer answer) throws Exception {
        Sessions.Session session = session(req);
        if (session == null) {
            return req.server().sessions().get(req.param("sessionID")) == null ? LoginHandlers.sessionTimeout() : Registry.PASS;
        }
        return answer.answer((Map<String, Object>) session.attrs.get("doc"));
    }

    /** id = a form entry of the tree: opens a form session. Other entries go to the report part. */
    private static Object entryById(Request req) throws Exception {
        Map<String, Object> node = req.store().node(req.param("id"));
        // The client also takes a type 2 entry whose icon is not "cpt" for a form.
        if (node == null || Json.num(node, "type", -1) != 4 && (Json.num(node, "type", -1) != 2 || "cpt".equals(Json.str(node, "nodeicon")))) {
            return Registry.PASS;
        }
        return open(req, Json.str(node, "path"));
    }

    /** A POST to the server URL with formlet=&lt;path&gt; (and no op) opens that form. */
    private static Object entryByUrl(Request req) throws Exception {
        String formlet = req.param("formlet");
        if (formlet.isEmpty() || !req.op().isEmpty()) {
            return Registry.PASS;
        }
        if (req.user() == null) {
            return LoginHandlers.sessionTimeout();
        }
        return open(req, formlet);
    }

    @SuppressWarnings("unchecked")
    private static Object open(Request req, String path) throws Exception {
        Object doc = req.store().doc(path);
        if (doc == null) {
            return Json.obj("exception", "no form " + path, "message", "no form " + path);
        }
        Sessions.Session session = req.server().sessions().create(req.user(), "form");
        session.attrs.put("doc", doc);
        session.attrs.put("parameters", Json.obj());
        Map<String, Object> answer = Json.copy(map(doc, "entry"));
        answer.put("sessionid", session.id);
        return answer;
    }

    /**
     * The parameters of the request (__parameters__, keys upper-cased) over those of the session; as for
     * reports, the session keeps them, so a request that sends none computes with the values last sent.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> parameters(Request req) {
        Map<String, Object> all = Json.copy((Map<String, Object>) session(req).attrs.get("parameters"));
        String text = req.param("__parameters__");
        if (text.startsWith("{")) {
            for (Map.Entry<String, Object> e : Json.parseObject(text).entrySet()) {
                all.put(e.getKey().toUpperCase(), e.getValue());
            }
            session(req).attrs.put("parameters", Json.copy(all));
        }
        return all;
    }

    /** The form's widgets compute with their default values ("defaults" of the document) where no value is given. */
    private static Map<String, Object> withDefaults(Map<String, Object> doc, Map<String, Object> parameters) {
        Map<String, Object> all = Json.copy(map(doc, "defaults"));
        for (Map.Entry<String, Object> e : parameters.entrySet()) {
            if (e.getValue() != null && !"".equals(e.getValue())) {
                all.put(e.getKey(), e.getValue());
            }
        }
        return all;
    }

    /** widgetName, pageIndex (1-based): one page of an element case, as a view report page. */
    @SuppressWarnings("unchecked")
    private static Object page(Request req, Map<String, Object> doc) {
        Map<String, Object> ec = map(map(doc, "elementcases"), req.param("widgetName").toUpperCase());
        if (ec.isEmpty()) {
            return Json.obj("exception", "no element case", "message", "no element case " + req.param("widgetName"));
        }
        // The server keeps the parameters an element case was last computed with, for its later pages.
        String kept = "parameters:" + req.param("widgetName").toUpperCase();
        Map<String, Object> parameters = parameters(req);
        if (req.has("__parameters__")) {
            session(req).attrs.put(kept, parameters);
        } else if (session(req).attrs.containsKey(kept)) {
            parameters = (Map<String, Object>) session(req).attrs.get(kept);
        }
        parameters = withDefaults(doc, parameters);
        String filter = Json.str(ec, "filter");
        Object value = parameters.get(filter.toUpperCase());
        List<Object> rows = new ArrayList<Object>();
        for (Object row : Json.list(ec, "rows")) {
            if (filter.isEmpty() || value == null || "".equals(value) || String.valueOf(value).equals(((List<?>) row).get(0))) {
                rows.add(row);
            }
        }
        int perPage = (int) Json.num(ec, "rowsPerPage", 10);
        int total = Math.max(1, (rows.size() + perPage - 1) / perPage);
        int pageIndex = Math.min(total, Math.max(1, Integer.parseInt(req.param("pageIndex", "1"))));
        List<Object> shown = new ArrayList<Object>();
        shown.add(Json.list(ec, "columns"));
        shown.addAll(rows.subList((pageIndex - 1) * perPage, Math.min(rows.size(), pageIndex * perPage)));
        List<Object> cellRows = new ArrayList<Object>();
        List<Object> rowHeight = new ArrayList<Object>();
        for (int r = 0; r < shown.size(); r++) {
            List<Object> cells = new ArrayList<Object>();
            List<?> texts = (List<?>) shown.get(r);
            for (int c = 0; c < texts.size(); c++) {
                cells.add(Json.obj("col", c, "row", r, "colSpan", 1, "rowSpan", 1, "text", texts.get(c),
                    "realValue", texts.get(c), "style", Json.obj("font", Json.obj("size", 9, "color", "rgb(0,0,0)"))));
            }
            cellRows.add(Json.obj("row", r, "cells", cells));
            rowHeight.add(Json.num(ec, "rowHeight", 19));
        }
        List<Object> colWidth = Json.list(ec, "colWidth");
        Map<String, Object> layout = Json.obj("colWidth", colWidth, "rowHeight", rowHeight,
            "colCount", colWidth.size(), "rowCount", shown.size(), "frozenRow", 0, "frozenColumn", 0);
        Map<String, Object> detail = Json.obj("pageLayoutInfo", layout, "cellData", Json.obj("rows", cellRows), "floats", new ArrayList<Object>());
        List<Object> details = new ArrayList<Object>();
        details.add(detail);
        return Json.obj("reportTotalPage", total, "currentPageIndex", pageIndex, "showToolbar", true,
            "isPoly", false, "nodeType", 4, "pageContent", Json.obj("detail", details));
    }

    /** widgetName = TITLE_&lt;name&gt;: {"TITLE_&lt;name&gt;": the title with the parameters put in}. */
    private static Object title(Request req, Map<String, Object> doc) {
        String key = req.param("widgetName");
        String title = Json.str(map(doc, "titles"), key.substring(key.indexOf('_') + 1).toUpperCase());
        for (Map.Entry<String, Object> e : withDefaults(doc, parameters(req)).entrySet()) {
            title = title.replace("${" + e.getKey() + "}", String.valueOf(e.getValue()));
        }
        return Json.obj(key, title);
    }

    /** widgetname: the widget's data whose text holds filter, from startIndex, at most limitIndex items. */
    private static Object widgetData(Request req, Map<String, Object> doc) {
        List<Object> list = new ArrayList<Object>();
        for (Object item : Json.list(map(widget(map(doc, "content"), req.param("widgetname")), "controlAttr"), "data")) {
            if (Json.str(item, "text").toLowerCase().contains(req.param("filter").toLowerCase())) {
                list.add(item);
            }
        }
        int start = (int) Math.min(list.size(), Json.num(req.params(), "startIndex", 0));
        int end = (int) Math.min(list.size(), start + Json.num(req.params(), "limitIndex", list.size()));
        return new ArrayList<Object>(list.subList(start, end));
    }

    /** The item named name in the layout or the layouts it holds, or null. */
    private static Object widget(Object layout, String name) {
        for (Object item : Json.list(layout, "items")) {
            Object found = Json.str(item, "widgetName").equalsIgnoreCase(name) ? item : widget(item, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * __widgetname__ = [a,b], __parameters__: each named widget's value (or {data, value}) for the
     * value of the widget it depends on. Chart sources (__chartsourcename__) are the chart part's.
     */
    private static Object source(Request req) throws Exception {
        if (req.has("__chartsourcename__") || session(req) == null) {
            return withForm(req, doc -> Registry.PASS);
        }
        return withForm(req, doc -> {
            Map<String, Object> parameters = parameters(req);
            Map<String, Object> answer = Json.obj();
            String names = req.param("__widgetname__").replaceAll("[\\[\\]\\s]", "");
            for (String name : names.split(",")) {
                Map<String, Object> source = map(map(doc, "sources"), name.toUpperCase());
                Object by = parameters.get(Json.str(source, "dependsOn").toUpperCase());
                Object value = map(source, "values").get(String.valueOf(by));
                if (!source.isEmpty()) {
                    answer.put(name, value == null ? "" : value);
                }
            }
            return answer;
        });
    }
}
