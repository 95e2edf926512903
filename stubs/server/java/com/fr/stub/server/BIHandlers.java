// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BI dashboards. A dashboard document (docs/&lt;node path&gt;.json) holds "popConfig" (the template the
 * app lays out) and "table" (rows of named fields). Widget data is grouped from those rows: the
 * used dimensions of view "10000" make the rows of a group table or the categories of a chart, the
 * used targets of view "30000" are summed. The widget's "filter" (quick filters, drill, linkage) is
 * applied first: 80 = all of, 81 = any of, 32 = text in (type 1) / not in (type 2) by _src.fieldId
 * (an empty list narrows nothing), 50 = number range, 70 = date by "group" 6 year / 7 quarter /
 * 8 month (1-based) / 10 day (millis) "values", 64 = date range {start, end} (millis) on a
 * "yyyy-MM-dd" field; other conditions narrow nothing.
 */
public final class BIHandlers {

    private BIHandlers() {
    }

    public static void register(Registry r) {
        r.add("fr_bi", "bi_init", BIHandlers::init);
        r.add("fr_bi_dezi", "widget_setting", BIHandlers::widgetData);
        r.add("fr_bi_base", "get_child_tables", BIHandlers::childTables);
        r.add("realtime", "realtime_flag", BIHandlers::realtimeFlag);
        r.add("realtime", "get_parameter_pool", BIHandlers::parameterPool);
        r.add("realtime", "get_all_sql_parameters", req -> Json.list(req.store().config("realtime"), "parameters"));
        r.add("realtime", "widget_setting", BIHandlers::widgetData);
        r.add("realtime", "get_child_tables", BIHandlers::childTables);
        r.add("fr_bi_dezi", "start_generate_temp_cube", BIHandlers::startCube);
        r.add("fr_bi_dezi", "get_temp_cube_generating_status", BIHandlers::cubeStatus);
        r.add("fr_bi_dezi", "dezi_get_field_min_max_value", BIHandlers::fieldRange);
        r.add("bi", "update_favorite", BIHandlers::updateFavourite);
        r.add("fr_bi", "get_uploaded_image", BIHandlers::image);
    }

    /** Rows a page of a detail table. */
    private static final int DETAIL_PAGE_SIZE = 5;

    /**
     * id = entry id: opens a session on the dashboard and answers {sessionID, description, popConfig,
     * plateConfig}; description (real-time mode) is the document's "realTime".
     */
    private static Object init(Request req) throws Exception {
        Map<String, Object> node = req.store().node(req.param("id"));
        Object doc = node == null ? null : req.store().doc(Json.str(node, "path"));
        if (doc == null) {
            return Json.obj("message", "no dashboard " + req.param("id"));
        }
        Sessions.Session session = req.server().sessions().create(req.user(), "bi");
        session.attrs.put("doc", doc);
        Map<String, Object> answer = Json.obj("sessionID", session.id, "description", Json.bool(doc, "realTime"),
            "popConfig", Json.copy(((Map<?, ?>) doc).get("popConfig")));
        if (((Map<?, ?>) doc).containsKey("plateConfig")) {
            answer.put("plateConfig", ((Map<?, ?>) doc).get("plateConfig"));
        }
        return answer;
    }

    /** sessionID, widget = widget JSON: the data of one widget, or the options of a filter widget. */
    @SuppressWarnings("unchecked")
    private static Object widgetData(Request req) {
        Sessions.Session session = req.session();
        Object doc = session == null ? null : session.attrs.get("doc");
        if (doc == null) {
            return Json.obj("errorCode", 62400001, "errorMsg", "no dashboard session");
        }
        Map<String, Object> widget = Json.parseObject(req.param("widget"));
        Map<String, Object> dims = (Map<String, Object>) widget.get("dimensions");
        Map<String, Object> view = (Map<String, Object>) widget.get("view");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows(doc)) {
            if (matches(widget.get("filter"), row) && linked(widget, row) && sqlParameters(widget.get("parameter"), row)) {
                rows.add(row);
            }
        }
        long type = Json.num(widget, "type", 0);
        if (type == 32 || type == 37 || type == 59) {
            return textOptions(widget, dims, view, rows);
        }
        if (type == 34 || type == 60) {
            return treeOptions(widget, dims, view, rows);
        }
        if (type == 36) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (Map<String, Object> row : rows) {
                double v = number(row.get(field(dims, view, "10000", 0)));
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            return rows.isEmpty() ? Json.obj("min", 0, "max", 0) : Json.obj("min", min, "max", max);
        }
        if (type == 4) {
            return detail(widget, dims, view, rows);
        }
        List<Map<String, Object>> groupBy = usedDims(dims, view, "10000");
        List<String> targets = used(dims, view, "30000");
        if (type == 2) {
            List<Map<String, Object>> colDims = usedDims(dims, view, "20000");
            List<List<String>> colValues = new ArrayList<List<String>>();
            for (Map<String, Object> dim : colDims) {
                Set<String> values = new java.util.TreeSet<String>();
                for (Map<String, Object> row : rows) {
                    values.add(String.valueOf(row.get(Json.str(dim.get("_src"), "fieldId"))));
                }
                colValues.add(new ArrayList<String>(values));
            }
            Map<String, Object> data = Json.obj("t", Json.obj("c", columns(colValues, usedIds(dims, view, "30000"), 0)),
                "l", crossRows(rows, groupBy, colDims, colValues, targets, 0));
            return Json.obj("data", data, "page", java.util.Arrays.asList(0, 0, 0, 0, 1));
        }
        Map<String, Object> data = group(rows, groupBy, targets, usedIds(dims, view, "30000"), 0,
            type == 1 ? expanded(widget) : null);
        Map<String, Object> answer = Json.obj("data", data, "page", java.util.Arrays.asList(0, 0, 0, 0, 1));
        if (type != 1) {
            // Charts: what the chart page reports back for a tapped point.
            answer.put("targetIds", usedIds(dims, view, "30000"));
            answer.put("globalStyle", widget.get("globalStyle"));
        }
        return answer;
    }

    private static List<Map<String, Object>> usedDims(Map<String, Object> dims, Map<String, Object> view, String region) {
        List<Map<String, Object>> used = new ArrayList<Map<String, Object>>();
        for (Object id : usedIds(dims, view, region)) {
            used.add((Map<String, Object>) dims.get(String.valueOf(id)));
        }
        return used;
    }

    /**
     * Detail table: {size, row, data: {value: [[cells of the used view "10000" fields]]}} for the
     * 1-based "page", rows ordered by the dimensions of "sortSequence" (sort type 1 descending).
     */
    @SuppressWarnings("unchecked")
    private static Object detail(Map<String, Object> widget, Map<String, Object> dims, Map<String, Object> view,
                                 List<Map<String, Object>> rows) {
        List<Object> sequence = Json.list(widget, "sortSequence");
        for (int i = sequence.size() - 1; i >= 0; i--) {
            Map<String, Object> dim = (Map<String, Object>) dims.get(String.valueOf(sequence.get(i)));
            String field = dim == null ? "" : Json.str(dim.get("_src"), "fieldId");
            java.util.Comparator<Map<String, Object>> order = (a, b) -> a.get(field) instanceof Number
                ? Double.compare(number(a.get(field)), number(b.get(field)))
                : String.valueOf(a.get(field)).compareTo(String.valueOf(b.get(field)));
            rows.sort(dim != null && Json.num(dim.get("sort"), "type", 0) == 1 ? order.reversed() : order);
        }
        int from = (int) Math.max(0, (Json.num(widget, "page", 1) - 1) * DETAIL_PAGE_SIZE);
        List<Object> value = new ArrayList<Object>();
        for (Map<String, Object> row : rows.subList(Math.min(from, rows.size()), Math.min(from + DETAIL_PAGE_SIZE, rows.size()))) {
            List<Object> cells = new ArrayList<Object>();
            for (String field : used(dims, view, "10000")) {
                cells.add(row.get(field));
            }
            value.add(cells);
        }
        return Json.obj("size", DETAIL_PAGE_SIZE, "row", rows.size(), "data", Json.obj("value", value));
    }

    /** The column header tree of a cross table: every value at each level, leaves naming the targets. */
    private static List<Object> columns(List<List<String>> colValues, List<Object> targetIds, int level) {
        List<Object> c = new ArrayList<Object>();
        if (level == colValues.size()) {
            for (Object id : targetIds) {
                c.add(Json.obj("n", id));
            }
            return c;
        }
        for (String value : colValues.get(level)) {
            c.add(Json.obj("n", value, "c", columns(colValues, targetIds, level + 1)));
        }
        return c;
    }

    /** A row of a cross table: {s: its sums split by the columns, c: [{n, s, c}] by the next row dimension}. */
    private static Map<String, Object> crossRows(List<Map<String, Object>> rows, List<Map<String, Object>> rowDims,
                                                 List<Map<String, Object>> colDims, List<List<String>> colValues,
                                                 List<String> targets, int level) {
        Map<String, Object> node = Json.obj("s", split(rows, colDims, colValues, targets, 0));
        if (level < rowDims.size()) {
            List<Object> children = new ArrayList<Object>();
            for (Map.Entry<String, List<Map<String, Object>>> part : parts(rows, rowDims.get(level)).entrySet()) {
                Map<String, Object> child = Json.obj("n", part.getKey());
                child.putAll(crossRows(part.getValue(), rowDims, colDims, colValues, targets, level + 1));
                children.add(child);
            }
            node.put("c", children);
        }
        return node;
    }

    /** {c: [one entry per column value of the level], s: sums}, the rows split along the column tree. */
    private static Map<String, Object> split(List<Map<String, Object>> rows, List<Map<String, Object>> colDims,
                                             List<List<String>> colValues, List<String> targets, int level) {
        Map<String, Object> node = Json.obj("s", sums(rows, targets));
        if (level < colDims.size()) {
            Map<String, List<Map<String, Object>>> parts = parts(rows, colDims.get(level));
            List<Object> c = new ArrayList<Object>();
            for (String value : colValues.get(level)) {
                c.add(split(parts.getOrDefault(value, new ArrayList<Map<String, Object>>()), colDims, colValues, targets, level + 1));
            }
            node.put("c", c);
        }
        return node;
    }

    /** The rows by their value of the dimension's field, in the order met. */
    private static Map<String, List<Map<String, Object>>> parts(List<Map<String, Object>> rows, Map<String, Object> dim) {
        String field = Json.str(dim.get("_src"), "fieldId");
        Map<String, List<Map<String, Object>>> parts = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> row : rows) {
            parts.computeIfAbsent(String.valueOf(row.get(field)), k -> new ArrayList<Map<String, Object>>()).add(row);
        }
        return parts;
    }

    /** imageId (image_id below 402) = an uploaded image: the file bi-images/&lt;id&gt;.png of the data folder. */
    private static Object image(Request req) throws java.io.IOException {
        String id = req.param("imageId", req.param("image_id", ""));
        java.io.File file = new java.io.File(new java.io.File(req.store().dataDir(), "bi-images"), id + ".png");
        if (!id.matches("[\\w-]+") || !file.isFile()) {
            req.setStatus(404);
            return "no image " + id;
        }
        req.setContentType("image/png");
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /** The rows of the document's first table, each as field -> value. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Object doc) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Object table : ((Map<String, Object>) ((Map<?, ?>) doc).get("table")).values()) {
            List<Object> fields = Json.list(table, "fields");
            for (Object values : Json.list(table, "rows")) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int i = 0; i < fields.size(); i++) {
                    row.put(String.valueOf(fields.get(i)), ((List<Object>) values).get(i));
                }
                rows.add(row);
            }
            break;
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    static boolean matches(Object filter, Map<String, Object> row) {
        if (!(filter instanceof Map)) {
            return true;
        }
        Map<String, Object> f = (Map<String, Object>) filter;
        long type = Json.num(f, "filterType", 0);
        Object value = f.get("filterValue");
        if (type == 80 || type == 81) {
            // An empty group (a tree filter with nothing chosen) narrows nothing.
            if (!(value instanceof List) || ((List<Object>) value).isEmpty()) {
                return true;
            }
            for (Object child : (List<Object>) value) {
                if (matches(child, row) == (type == 81)) {
                    return type == 81;
                }
            }
            return type == 80;
        }
        Object cell = row.get(Json.str(f.get("_src"), "fieldId"));
        if (type == 32 && cell != null && !Json.list(value, "value").isEmpty()) {
            boolean in = Json.list(value, "value").contains(String.valueOf(cell));
            return Json.num(value, "type", 1) == 2 ? !in : in;
        }
        if (type == 50 && cell != null) {
            double v = number(cell);
            Object min = value instanceof Map ? ((Map<?, ?>) value).get("min") : null;
            Object max = value instanceof Map ? ((Map<?, ?>) value).get("max") : null;
            boolean aboveMin = min == null || "".equals(min)
                || (Json.bool(value, "closemin") ? v >= number(min) : v > number(min));
            boolean belowMax = max == null || "".equals(max)
                || (Json.bool(value, "closemax") ? v <= number(max) : v < number(max));
            return aboveMin && belowMax;
        }
        if ((type == 70 || type == 64) && cell != null) {
            // A date cell "yyyy-MM-dd"; the client's millis are read in this JVM's time zone.
            java.time.LocalDate day = java.time.LocalDate.parse(String.valueOf(cell));
            long begin = day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            if (type == 64) {
                return Json.num(value, "start", Long.MIN_VALUE) <= begin && begin <= Json.num(value, "end", Long.MAX_VALUE);
            }
            long group = Json.num(value, "group", 10);
            long values = Json.num(value, "values", 0);
            return group == 6 ? day.getYear() == values
                : group == 7 ? (day.getMonthValue() + 2) / 3 == values
                : group == 8 ? day.getMonthValue() == values
                : java.time.Instant.ofEpochMilli(values).atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(day);
        }
        return true;
    }

    /**
     * Linkage: the widget's "clicked" entries that hold "value" items (relate clicks; drill entries
     * hold "values") keep the rows whose field of the item's dId, a dimension of the "linkedWidget"
     * the click came from, is one of the values. The linked widget's own filter applies too, and
     * each linked widget carries the next one of the chain.
     */
    @SuppressWarnings("unchecked")
    private static boolean linked(Map<String, Object> widget, Map<String, Object> row) {
        Object linked = widget.get("linkedWidget");
        if (!(linked instanceof Map) || ((Map<?, ?>) linked).isEmpty()) {
            return true;
        }
        Object dims = ((Map<?, ?>) linked).get("dimensions");
        Object clicked = widget.get("clicked");
        for (Object items : clicked instanceof Map ? ((Map<?, ?>) clicked).values() : new ArrayList<Object>()) {
            for (Object item : items instanceof List ? (List<Object>) items : new ArrayList<Object>()) {
                Object dim = dims instanceof Map ? ((Map<?, ?>) dims).get(Json.str(item, "dId")) : null;
                if (dim != null && item instanceof Map && ((Map<?, ?>) item).containsKey("value")
                    && !Json.list(item, "value").contains(String.valueOf(row.get(Json.str(((Map<?, ?>) dim).get("_src"), "fieldId"))))) {
                    return false;
                }
            }
        }
        return matches(((Map<?, ?>) linked).get("filter"), row) && linked((Map<String, Object>) linked, row);
    }

    /** {value: [distinct texts of the filter's field, with the keyword], hasNext: false}. */
    private static Object textOptions(Map<String, Object> widget, Map<String, Object> dims, Map<String, Object> view,
                                      List<Map<String, Object>> rows) {
        String field = field(dims, view, "10000", 0);
        String keyword = Json.str(widget.get("textOptions"), "keyword");
        Set<String> values = new LinkedHashSet<String>();
        for (Map<String, Object> row : rows) {
            String v = String.valueOf(row.get(field));
            if (v.contains(keyword)) {
                values.add(v);
            }
        }
        return Json.obj("value", new ArrayList<Object>(values), "hasNext", false);
    }

    /**
     * A tree filter's treeOptions: type 0 = the children of parentValues (root first) at the next
     * level of view "10000", type 1 = every node whose text holds the keyword, with its ancestors
     * (pId = the parent's id), type 2 = the selection sent, as it stands. {items, hasNext: false}.
     */
    @SuppressWarnings("unchecked")
    private static Object treeOptions(Map<String, Object> widget, Map<String, Object> dims, Map<String, Object> view,
                                      List<Map<String, Object>> rows) {
        Object options = widget.get("treeOptions");
        long type = Json.num(options, "type", 0);
        if (type == 2) {
            Object selected = ((Map<?, ?>) options).get("selectedValues");
            return selected instanceof String ? Json.parse((String) selected) : selected;
        }
        List<String> fields = used(dims, view, "10000");
        List<Object> parents = Json.list(options, "parentValues");
        String keyword = Json.str(options, "keyword");
        Map<String, Object> items = new LinkedHashMap<String, Object>();
        for (Map<String, Object> row : rows) {
            String id = "0";
            for (int level = 0; level < fields.size(); level++) {
                String title = String.valueOf(row.get(fields.get(level)));
                String parent = id;
                id = parent + "_" + title;
                boolean wanted = type == 1 ? title.contains(keyword)
                    : level == parents.size() && parents.equals(path(row, fields, level));
                if (wanted || (type == 1 && !keyword.isEmpty() && deeper(row, fields, level, keyword))) {
                    items.putIfAbsent(id, Json.obj("id", id, "pId", parent, "title", title, "text", title,
                        "isParent", level + 1 < fields.size(), "open", type == 1,
                        "checked", Json.bool(((Map<?, ?>) options).get("checkState"), "checked")));
                }
            }
        }
        return Json.obj("items", new ArrayList<Object>(items.values()), "hasNext", false);
    }

    /** The row's texts of the levels above level. */
    private static List<Object> path(Map<String, Object> row, List<String> fields, int level) {
        List<Object> path = new ArrayList<Object>();
        for (int i = 0; i < level; i++) {
            path.add(String.valueOf(row.get(fields.get(i))));
        }
        return path;
    }

    /** Whether a level below level holds the keyword in this row. */
    private static boolean deeper(Map<String, Object> row, List<String> fields, int level, String keyword) {
        for (int i = level + 1; i < fields.size(); i++) {
            if (String.valueOf(row.get(fields.get(i))).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {c: [{n: value, s: [sums], c: [next level]}], s: [sums]}. A level below the first is given
     * only for the values the expander names (null = every value). A level is ordered by its
     * dimension's sort: type 0 ascending, 1 descending, by the value or by the target sortTarget names.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> group(List<Map<String, Object>> rows, List<Map<String, Object>> groupBy,
                                             List<String> targets, List<Object> targetIds, int level, Object open) {
        Map<String, Object> node = Json.obj("s", sums(rows, targets));
        if (level >= groupBy.size()) {
            return node;
        }
        Map<String, Object> dim = groupBy.get(level);
        Map<String, List<Map<String, Object>>> parts = parts(rows, dim);
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<Map<String, Object>>> part : parts.entrySet()) {
            Object childOpen = open == null ? null : childOpen((List<Object>) open, part.getKey());
            Map<String, Object> child;
            if (level + 1 < groupBy.size() && (open == null || childOpen != null)) {
                child = group(part.getValue(), groupBy, targets, targetIds, level + 1, childOpen);
            } else {
                child = Json.obj("s", sums(part.getValue(), targets));
            }
            Map<String, Object> named = Json.obj("n", part.getKey());
            named.putAll(child);
            children.add(named);
        }
        Object sort = dim.get("sort");
        long sortType = Json.num(sort, "type", -1);
        if (sortType == 0 || sortType == 1) {
            int by = targetIds.indexOf(Json.str(sort, "sortTarget"));
            children.sort((a, b) -> {
                int order = by < 0 ? Json.str(a, "n").compareTo(Json.str(b, "n"))
                    : Double.compare(number(Json.list(a, "s").get(by)), number(Json.list(b, "s").get(by)));
                return sortType == 1 ? -order : order;
            });
        }
        node.put("c", children);
        return node;
    }

    /** The children list of the expander entry {name, children} named name, or null. */
    private static Object childOpen(List<Object> open, String name) {
        for (Object entry : open) {
            if (name.equals(Json.str(entry, "name"))) {
                return Json.list(entry, "children");
            }
        }
        return null;
    }

    /** The row expander of a group table: null when every row is open, else [{name, children}]. */
    private static Object expanded(Map<String, Object> widget) {
        Object y = ((Map<?, ?>) widget.getOrDefault("expander", Json.obj())).get("y");
        if (Json.bool(y, "type")) {
            return null;
        }
        List<Object> value = Json.list(y, "value");
        return value.isEmpty() || !(value.get(0) instanceof List) ? new ArrayList<Object>() : value.get(0);
    }

    private static List<Object> sums(List<Map<String, Object>> rows, List<String> targets) {
        List<Object> sums = new ArrayList<Object>();
        for (String target : targets) {
            double sum = 0;
            for (Map<String, Object> row : rows) {
                sum += number(row.get(target));
            }
            sums.add(sum == Math.rint(sum) ? (Object) (long) sum : (Object) sum);
        }
        return sums;
    }

    private static List<Object> usedIds(Map<String, Object> dims, Map<String, Object> view, String region) {
        List<Object> ids = new ArrayList<Object>();
        for (Object id : Json.list(view, region)) {
            if (Json.bool(dims == null ? null : dims.get(String.valueOf(id)), "used")) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The fields of the used dimensions of a view region, in the view's order. */
    private static List<String> used(Map<String, Object> dims, Map<String, Object> view, String region) {
        List<String> fields = new ArrayList<String>();
        for (Object id : Json.list(view, region)) {
            Object dim = dims == null ? null : dims.get(String.valueOf(id));
            if (Json.bool(dim, "used")) {
                fields.add(Json.str(((Map<?, ?>) dim).get("_src"), "fieldId"));
            }
        }
        return fields;
    }

    private static String field(Map<String, Object> dims, Map<String, Object> view, String region, int index) {
        List<Object> ids = Json.list(view, region);
        Object dim = dims == null || ids.size() <= index ? null : dims.get(String.valueOf(ids.get(index)));
        return dim == null ? "" : Json.str(((Map<?, ?>) dim).get("_src"), "fieldId");
    }

    private static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** tableIds = JSON array: {tableId: [child table ids]}; the stand-in tables have no children. */
    private static Object childTables(Request req) {
        Map<String, Object> answer = Json.obj();
        Object ids = Json.parse(req.param("tableIds", "[]"));
        for (Object id : ids instanceof List ? (List<?>) ids : new ArrayList<Object>()) {
            answer.put(String.valueOf(id), new ArrayList<Object>());
        }
        return answer;
    }

    /**
     * Real-time mode: config.json's "realtime" says whether the server connects to its data directly
     * ("direct"; answered with a JSON object, else with no JSON), whether the filters of SQL
     * parameters also filter ("isParameter2use"), and its SQL "parameters" [{text, type}].
     */
    private static Object realtimeFlag(Request req) {
        Object realtime = req.store().config("realtime");
        return Json.bool(realtime, "direct") ? Json.obj("direct", true) : "off";
    }

    private static Object parameterPool(Request req) {
        return Json.obj("directPool", Json.obj("isParameter2use", Json.bool(req.store().config("realtime"), "isParameter2use")));
    }

    /**
     * A direct widget's "parameter" {name: {value: text | [texts] | {value: ...}}}: the SQL
     * parameter named as a field keeps the rows whose field is one of the values (none narrows nothing).
     */
    private static boolean sqlParameters(Object parameters, Map<String, Object> row) {
        for (Map.Entry<?, ?> parameter : parameters instanceof Map ? ((Map<?, ?>) parameters).entrySet() : Json.obj().entrySet()) {
            List<String> values = new ArrayList<String>();
            texts(parameter.getValue(), values);
            if (row.containsKey(parameter.getKey()) && !values.isEmpty()
                && !values.contains(String.valueOf(row.get(parameter.getKey())))) {
                return false;
            }
        }
        return true;
    }

    private static void texts(Object value, List<String> texts) {
        if (value instanceof Map) {
            texts(((Map<?, ?>) value).get("value"), texts);
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                texts(item, texts);
            }
        } else if (value != null && !"".equals(value)) {
            texts.add(String.valueOf(value));
        }
    }

    /**
     * sessionID, tableId (table_id below 402) = "[t1, t2]": starts the temporary cube of those tables
     * of the dashboard; each status request then builds one more. Both answer {percent}.
     */
    private static Object startCube(Request req) {
        Sessions.Session session = req.session();
        Object tables = ((Map<?, ?>) session.attrs.getOrDefault("doc", Json.obj())).get("table");
        List<String> cube = new ArrayList<String>();
        for (String id : req.param("tableId", req.param("table_id", "[]")).replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (!id.isEmpty() && !(tables instanceof Map && ((Map<?, ?>) tables).containsKey(id))) {
                return Json.obj("errorCode", 62400001, "errorMsg", "no table " + id);
            }
            if (!id.isEmpty()) {
                cube.add(id);
            }
        }
        session.attrs.put("cube", cube);
        session.attrs.put("cubeBuilt", 0);
        return Json.obj("percent", cube.isEmpty() ? 100 : 0);
    }

    @SuppressWarnings("unchecked")
    private static Object cubeStatus(Request req) {
        Sessions.Session session = req.session();
        List<String> tables = (List<String>) session.attrs.get("cube");
        if (tables == null) {
            return Json.obj("errorCode", 62400001, "errorMsg", "no cube started");
        }
        int built = Math.min(tables.size(), (Integer) session.attrs.get("cubeBuilt") + 1);
        session.attrs.put("cubeBuilt", built);
        return Json.obj("percent", tables.isEmpty() ? 100 : built * 100 / tables.size());
    }

    /** sessionID, id = field id: {min, max} of the field in the dashboard's rows. */
    private static Object fieldRange(Request req) {
        Sessions.Session session = req.session();
        Object doc = session.attrs.get("doc");
        String field = req.param("id", "");
        List<Double> values = new ArrayList<Double>();
        for (Map<String, Object> row : doc == null ? new ArrayList<Map<String, Object>>() : rows(doc)) {
            if (row.get(field) instanceof Number) {
                values.add(number(row.get(field)));
            }
        }
        if (values.isEmpty()) {
            return Json.obj("errorCode", 62400001, "errorMsg", "no number field " + field);
        }
        double min = java.util.Collections.min(values);
        double max = java.util.Collections.max(values);
        return Json.obj("min", min == Math.rint(min) ? (Object) (long) min : (Object) min,
            "max", max == Math.rint(max) ? (Object) (long) max : (Object) max);
    }

    /** id = entry id with type=add, or favourite id with type=remove: answers [{id, entry}] after the change. */
    private static Object updateFavourite(Request req) {
        String id = req.param("id");
        if ("add".equals(req.param("type"))) {
            if (req.store().node(id) == null) {
                return Json.obj("errorCode", 11300001, "errorMsg", "no entry " + id);
            }
            req.store().addFavourite(req.user(), id);
        } else if (id.matches("-?\\d+")) {
            req.store().removeFavourite(req.user(), Integer.parseInt(id));
        }
        List<Object> answer = new ArrayList<Object>();
        for (Map.Entry<Integer, String> favourite : req.store().favourites(req.user()).entrySet()) {
            Map<String, Object> node = req.store().node(favourite.getValue());
            if (node != null) {
                Map<String, Object> entry = Json.copy(node);
                entry.remove("ChildNodes");
                answer.add(Json.obj("id", favourite.getKey(), "entry", entry));
            }
        }
        return answer;
    }
}
