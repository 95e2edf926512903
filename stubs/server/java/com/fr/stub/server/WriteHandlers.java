// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fill-in (write) part: entries with showType 1 whose document (docs/&lt;path&gt;.json) holds "rows"
 * of cells. A write session keeps its own copy of the rows; the edited cells come in every request
 * as reportXML (see utils.IFUtils.getReportXML in the app):
 * &lt;WorkBook&gt;&lt;Report index="0"&gt;&lt;Cell col="1" row="2" pn="1" type="number"&gt;5&lt;/Cell&gt;...
 * A cell with "formula" SUM(&lt;column letter&gt;) sums that column's widget cells; the document's
 * "verify" rules (notEmpty, range min..max) apply to every widget cell of their column.
 * Submitted rows are kept in Store.submitted under "write:&lt;path&gt;" (a later open shows them),
 * uploads under "attach:&lt;id&gt;".
 */
public final class WriteHandlers {

    private static final Pattern CELL = Pattern.compile("<Cell col=\"(\\d+)\" row=\"(\\d+)\"[^>]*>(.*?)</Cell>", Pattern.DOTALL);
    private static int nextAttach = 1;

    private WriteHandlers() {
    }

    public static void register(Registry r) {
        r.add("fs_main", "entry_report", WriteHandlers::entry);
        r.add("write", "", req -> open(req, req.param("reportlet")));
        r.add("fr_write", "read_by_json", req -> write(req, s -> page(s)));
        r.add("fr_write", "cal_write_cell", req -> write(req, s -> recalc(req, s)));
        r.add("fr_write", "write_present", req -> write(req, s -> display(cell(s, (int) Json.num(req.params(), "row", -1),
            (int) Json.num(req.params(), "col", -1)), req.param("value"))));
        r.add("fr_write", "write_verify", req -> write(req, s -> verifyAnswer(merge(req, s))));
        r.add("fr_write", "submit_w_report", req -> write(req, s -> submit(req, merge(req, s))));
        r.add("fr_write", "save_w_content", req -> write(req, s -> merge(req, s) == null ? "" : "success"));
        r.add("fr_write", "append_w_data", req -> write(req, s -> rows(req, merge(req, s), true)));
        r.add("fr_write", "delete_w_data", req -> write(req, s -> rows(req, merge(req, s), false)));
        r.add("fr_off_write", "write_offline_import", req -> write(req, s -> {
            // The data clip is the saved temp data: {config, parameters, reportXML}.
            String clip = req.param("dataClip");
            merge(clip.startsWith("{") ? Json.str(Json.parseObject(clip), "reportXML") : clip, s);
            return "success";
        }));
        r.add("dbcommit", "", WriteHandlers::dbcommit);
        r.add("fs_mobile_main", "uploadattach", WriteHandlers::upload);
        r.add("widget", "", req -> write(req, s -> items(req, s)));
    }

    private interface WriteHandler {
        Object handle(Sessions.Session session) throws Exception;
    }

    /** Runs the handler for a write session of the request's user; other sessions PASS. */
    private static Object write(Request req, WriteHandler handler) throws Exception {
        Sessions.Session session = req.server().sessions().get(req.param("sessionID"));
        if (session == null || !"write".equals(session.kind)) {
            return Registry.PASS;
        }
        return handler.handle(session);
    }

    /** A write entry opens a session; isWriteOfflinePage (temp storage) wants only {"sessionID": id}. */
    private static Object entry(Request req) throws Exception {
        Map<String, Object> node = req.store().node(req.param("id"));
        return node == null || Json.num(node, "showType", 2) != 1 ? Registry.PASS : open(req, Json.str(node, "path"));
    }

    /** Opens a write session on the document at path (an entry's, or op=write's reportlet). */
    private static Object open(Request req, String path) throws Exception {
        Object doc = req.store().doc(path);
        if (!(doc instanceof Map) || !((Map<?, ?>) doc).containsKey("rows")) {
            return Registry.PASS;
        }
        Sessions.Session session = req.server().sessions().create(req.user(), "write");
        session.attrs.put("doc", doc);
        session.attrs.put("path", path);
        session.attrs.put("rows", Json.copy(Json.list(doc, "rows")));
        if (req.store().submitted.get("write:" + path) instanceof List) {
            restore(session, (List<?>) req.store().submitted.get("write:" + path));
        }
        if (Json.bool(req.params(), "isWriteOfflinePage")) {
            return Json.obj("sessionID", session.id);
        }
        return Json.obj("sessionid", session.id, "reportAttr", ((Map<?, ?>) doc).get("reportAttr"),
            "fitConfig", ((Map<?, ?>) doc).get("fitConfig"));
    }

    @SuppressWarnings("unchecked")
    private static List<List<Map<String, Object>>> rows(Sessions.Session s) {
        return (List<List<Map<String, Object>>>) (List<?>) s.attrs.get("rows");
    }

    private static Map<String, Object> cell(Sessions.Session s, int row, int col) {
        List<List<Map<String, Object>>> rows = rows(s);
        if (row >= 0 && row < rows.size()) {
            for (Map<String, Object> cell : rows.get(row)) {
                if (Json.num(cell, "col", -1) == col) {
                    return cell;
                }
            }
        }
        return null;
    }

    private static String name(int col, int row) {
        return String.valueOf((char) ('A' + col)) + (row + 1);
    }

    /** The write page: one sheet, one page, the session's rows with formulas computed. */
    private static Object page(Sessions.Session s) {
        Map<String, Object> doc = Json.copy((Map<String, Object>) s.attrs.get("doc"));
        List<Object> out = new ArrayList<Object>();
        List<List<Map<String, Object>>> rows = rows(s);
        for (int r = 0; r < rows.size(); r++) {
            List<Object> cells = new ArrayList<Object>();
            for (Map<String, Object> cell : rows.get(r)) {
                Map<String, Object> c = Json.copy(cell);
                c.put("row", r);
                c.put("colSpan", 1);
                c.put("rowSpan", 1);
                if (c.containsKey("formula")) {
                    c.put("text", formula(s, cell));
                }
                if (c.get("widget") instanceof Map) {
                    ((Map<String, Object>) c.get("widget")).put("location", name((int) Json.num(c, "col", 0), r));
                }
                cells.add(c);
            }
            out.add(Json.obj("row", r, "cells", cells));
        }
        Map<String, Object> content = Json.obj("frozenRow", 0, "frozenColumn", 0, "colWidth", doc.get("colWidth"),
            "rowHeight", doc.get("rowHeight"), "colCount", Json.list(doc, "colWidth").size(), "rowCount", rows.size(),
            "cellData", Json.obj("rows", out));
        return Json.obj("sheetTotalPage", 1, "reportTotalPage", 1, "currentPageIndex", 1, "showToolbar", true,
            "isCutPage", false, "content", content, "charts", new ArrayList<Object>());
    }

    /** SUM(&lt;letter&gt;): the sum of that column's widget cells, in the cell's format. */
    private static String formula(Sessions.Session s, Map<String, Object> cell) {
        Matcher m = Pattern.compile("SUM\\(([A-Z])\\)").matcher(Json.str(cell, "formula"));
        if (!m.matches()) {
            return "";
        }
        int col = m.group(1).charAt(0) - 'A';
        double sum = 0;
        for (int r = 0; r < rows(s).size(); r++) {
            Map<String, Object> c = cell(s, r, col);
            if (c != null && c.containsKey("widget")) {
                sum += number(Json.str(c, "realValue"));
            }
        }
        String format = Json.str(cell, "format");
        return new DecimalFormat(format.isEmpty() ? "0.##" : format).format(sum);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** What a cell shows for a value: a list widget shows its item's text, others the value. */
    private static String display(Map<String, Object> cell, String value) {
        Object attr = cell == null ? null : ((Map<?, ?>) cell.getOrDefault("widget", Json.obj())).get("controlAttr");
        for (Object item : Json.list(attr, "data")) {
            if (Json.str(item, "value").equals(value)) {
                return Json.str(item, "text");
            }
        }
        return value;
    }

    /** A list widget's items, [{text, value}], for the cell named in location {column, row}. */
    private static Object items(Request req, Sessions.Session s) {
        Map<String, Object> location = Json.parseObject(req.param("location", "{}"));
        Map<String, Object> cell = cell(s, (int) Json.num(location, "row", -1), (int) Json.num(location, "column", -1));
        Object attr = cell == null ? null : ((Map<?, ?>) cell.getOrDefault("widget", Json.obj())).get("controlAttr");
        return Json.list(attr, "data");
    }

    /**
     * The submitted values (see values) over the session's data rows, in order; more values than
     * rows add copies of the last data row, fewer drop the rows left.
     */
    private static void restore(Sessions.Session s, List<?> kept) {
        List<List<Map<String, Object>>> rows = rows(s);
        int n = 0;
        int last = -1;
        for (int r = 0; r < rows.size(); r++) {
            if (hasWidget(rows.get(r)) && n == kept.size()) {
                rows.remove(r--);
            } else if (hasWidget(rows.get(r))) {
                fill(rows.get(r), kept.get(n++));
                last = r;
            }
        }
        for (; n < kept.size() && last >= 0; n++) {
            List<Map<String, Object>> copy = Json.copy(rows.get(last));
            fill(copy, kept.get(n));
            rows.add(++last, copy);
        }
    }

    private static void fill(List<Map<String, Object>> row, Object values) {
        for (Map<String, Object> cell : row) {
            if (cell.get("widget") instanceof Map) {
                String value = Json.str(values, Json.str(cell.get("widget"), "widgetName"));
                cell.put("realValue", value);
                cell.put("text", display(cell, value));
            }
        }
    }

    /** Takes the edited cells of reportXML into the session's rows; returns the session. */
    static Sessions.Session merge(Request req, Sessions.Session s) {
        return merge(req.param("reportXML"), s);
    }

    private static Sessions.Session merge(String reportXML, Sessions.Session s) {
        Matcher m = CELL.matcher(reportXML);
        while (m.find()) {
            Map<String, Object> cell = cell(s, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
            if (cell != null && cell.containsKey("widget")) {
                String value = m.group(3).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&");
                cell.put("realValue", value);
                cell.put("text", display(cell, value));
            }
        }
        return s;
    }

    /** The edited cell(s) and every formula cell with their new values. */
    private static Object recalc(Request req, Sessions.Session s) {
        merge(req, s);
        List<int[]> edited = new ArrayList<int[]>();
        if (req.has("editcells")) {
            for (Object o : (List<?>) Json.parse(req.param("editcells"))) {
                edited.add(new int[]{(int) Json.num(o, "row", -1), (int) Json.num(o, "col", -1)});
            }
        } else {
            edited.add(new int[]{(int) Json.num(req.params(), "editrow", -1), (int) Json.num(req.params(), "editcol", -1)});
        }
        List<Object> array = new ArrayList<Object>();
        for (int[] rc : edited) {
            Map<String, Object> cell = cell(s, rc[0], rc[1]);
            if (cell != null) {
                array.add(Json.obj("col", rc[1], "row", rc[0], "cv", Json.str(cell, "realValue"),
                    "pv", Json.str(cell, "text"), "location", name(rc[1], rc[0])));
            }
        }
        for (int r = 0; r < rows(s).size(); r++) {
            for (Map<String, Object> cell : rows(s).get(r)) {
                if (cell.containsKey("formula")) {
                    int col = (int) Json.num(cell, "col", 0);
                    String value = formula(s, cell);
                    array.add(Json.obj("col", col, "row", r, "cv", value, "pv", value, "location", name(col, r)));
                }
            }
        }
        return Json.obj("success", true, "array", array);
    }

    /** The cells that break a verify rule, as "B2" names, with their messages (in the same order). */
    private static List<String[]> failures(Sessions.Session s) {
        List<String[]> failed = new ArrayList<String[]>();
        for (Object rule : Json.list(s.attrs.get("doc"), "verify")) {
            int col = (int) Json.num(rule, "col", -1);
            for (int r = 0; r < rows(s).size(); r++) {
                Map<String, Object> cell = cell(s, r, col);
                if (cell == null || !cell.containsKey("widget")) {
                    continue;
                }
                String value = Json.str(cell, "realValue").trim();
                boolean ok;
                if ("range".equals(Json.str(rule, "rule"))) {
                    ok = value.matches("-?\\d+(\\.\\d+)?") && number(value) >= Json.num(rule, "min", Long.MIN_VALUE)
                        && number(value) <= Json.num(rule, "max", Long.MAX_VALUE);
                } else {
                    ok = !value.isEmpty();
                }
                if (!ok) {
                    failed.add(new String[]{name(col, r), Json.str(rule, "message")});
                }
            }
        }
        return failed;
    }

    /** The failed cells of the sheet (when any), then, last, fr_verifyinfo with the messages. */
    private static Object verifyAnswer(Sessions.Session s) {
        List<String[]> failed = failures(s);
        List<Object> cells = new ArrayList<Object>();
        List<Object> info = new ArrayList<Object>();
        for (String[] f : failed) {
            cells.add(f[0]);
            info.add(f[0] + ": " + f[1]);
        }
        List<Object> answer = new ArrayList<Object>();
        if (!failed.isEmpty()) {
            answer.add(Json.obj("reportIndex", 0, "columnrows", cells));
        }
        answer.add(Json.obj("fr_verifyinfo", Json.obj("success", failed.isEmpty(), "info", info)));
        return answer;
    }

    /** Verified rows are kept as [{widgetName: value}] per data row. */
    private static Object submit(Request req, Sessions.Session s) {
        List<String[]> failed = failures(s);
        if (!failed.isEmpty()) {
            return java.util.Collections.singletonList(Json.obj("fr_submitinfo",
                Json.obj("success", false, "failinfo", failed.get(0)[0] + ": " + failed.get(0)[1])));
        }
        req.store().submitted.put("write:" + s.attrs.get("path"), values(s));
        return java.util.Collections.singletonList(Json.obj("fr_submitinfo", Json.obj("success", true, "failinfo", "")));
    }

    /** The session's data rows as [{widgetName: value}]. */
    private static List<Object> values(Sessions.Session s) {
        List<Object> kept = new ArrayList<Object>();
        for (List<Map<String, Object>> row : rows(s)) {
            Map<String, Object> values = new LinkedHashMap<String, Object>();
            for (Map<String, Object> cell : row) {
                if (cell.get("widget") instanceof Map) {
                    values.put(Json.str(cell.get("widget"), "widgetName"), Json.str(cell, "realValue"));
                }
            }
            if (!values.isEmpty()) {
                kept.add(values);
            }
        }
        return kept;
    }

    /** append: count empty copies of row crow after it; delete: row crow when it is not the last data row. */
    private static Object rows(Request req, Sessions.Session s, boolean append) {
        int row = (int) Json.num(req.params(), "crow", -1);
        List<List<Map<String, Object>>> rows = rows(s);
        if (row < 0 || row >= rows.size() || !hasWidget(rows.get(row))) {
            return Json.obj("success", false);
        }
        if (append) {
            for (int i = 0; i < Json.num(req.params(), "count", 1); i++) {
                List<Map<String, Object>> copy = Json.copy(rows.get(row));
                for (Map<String, Object> cell : copy) {
                    cell.put("text", "");
                    cell.put("realValue", "");
                }
                rows.add(row + 1, copy);
            }
        } else {
            int dataRows = 0;
            for (List<Map<String, Object>> r : rows) {
                dataRows += hasWidget(r) ? 1 : 0;
            }
            if (dataRows < 2) {
                return Json.obj("success", false);
            }
            rows.remove(row);
        }
        return Json.obj("success", true);
    }

    private static boolean hasWidget(List<Map<String, Object>> row) {
        for (Map<String, Object> cell : row) {
            if (cell.containsKey("widget")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The script's object (__parameters__, which names the write session) and the session's
     * saved rows are kept; the answer is a callback that returns the object.
     */
    private static Object dbcommit(Request req) {
        Map<String, Object> params = Json.parseObject(req.param("__parameters__", "{}"));
        Sessions.Session s = req.server().sessions().get(Json.str(params, "sessionID"));
        if (s == null || !"write".equals(s.kind)) {
            return Registry.PASS;
        }
        req.store().submitted.put("dbcommit:" + s.attrs.get("path"), Json.obj("parameters", params, "rows", values(s)));
        return Json.obj("callback", "function(){return " + Json.write(params) + ";}");
    }

    /**
     * A Base64 image (PNG, JPEG or GIF) becomes an attachment; the answer is its id as plain
     * text. Anything else gets an error page, which the picker takes for a failed upload.
     */
    private static Object upload(Request req) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(req.param("image"));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        boolean image = data.length > 3 && ((data[0] & 0xff) == 0x89 && data[1] == 'P'
            || (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 || data[0] == 'G' && data[1] == 'I');
        if (!image) {
            req.setStatus(400);
            req.setContentType("text/html;charset=UTF-8");
            return "<html><body>Not an image</body></html>";
        }
        String id;
        synchronized (WriteHandlers.class) {
            id = "attach" + nextAttach++;
        }
        req.store().submitted.put("attach:" + id, Json.obj("name", req.param("name"), "size", data.length, "user", req.user()));
        return id;
    }
}
