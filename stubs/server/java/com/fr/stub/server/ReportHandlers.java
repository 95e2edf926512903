// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Report viewer part. A report document docs/&lt;path&gt;.json is {"entry": {the entry answer
 * without sessionid}, "pages": [page answers without reportTotalPage/currentPageIndex]}. Opening
 * one (by entry id or by URL with reportlet=) makes a session that keeps the document and the
 * parameters; "${NAME}" in a cell text is replaced by the parameter NAME (empty when unset).
 * Visits (entry ids) and sent mails are kept in Store.submitted under "entryVisited" and "mails".
 */
public final class ReportHandlers {

    private static final Pattern PARAMETER = Pattern.compile("\\$\\{(\\w+)\\}");

    private ReportHandlers() {
    }

    public static void register(Registry r) {
        r.add("fs_main", "entry_report", req -> open(req, req.store().node(req.param("id"))));
        // A report URL (...ReportServer?reportlet=a.cpt) is posted with empty op and cmd.
        r.addOpen("", "", req -> req.has("reportlet") ? (req.user() == null ? LoginHandlers.sessionTimeout() : open(req, null)) : Registry.PASS);
        r.add("page_content", "json", ReportHandlers::page);
        r.add("fr_dialog", "parameters_d", ReportHandlers::applyParameters);
        r.add("closesessionid", "", req -> {
            req.server().sessions().remove(req.param("sessionID"));
            return "";
        });
        r.add("fs_main", "entryVisited", req -> {
            record(req, "entryVisited", req.param("entryid"));
            return "";
        });
        r.add("fr_email", "sent_email", ReportHandlers::sendMail);
    }

    /** Opens the document of the node (or of the reportlet parameter) in a new session: the entry answer. */
    @SuppressWarnings("unchecked")
    private static Object open(Request req, Map<String, Object> node) throws Exception {
        // A link's reportlet arrives url-encoded once more (Report%2Fa.cpt): the client encodes the value it took from the URL.
        String path = node != null ? Json.str(node, "path") : Request.decode(req.param("reportlet")).replaceFirst("^/", "");
        Object doc = path.isEmpty() ? null : req.store().doc(path);
        if (!(doc instanceof Map) || !((Map<String, Object>) doc).containsKey("pages")) {
            return Json.obj("exception", "no report", "message", "Report not found: " + (node != null ? Json.str(node, "id") : path));
        }
        Sessions.Session session = req.server().sessions().create(req.user(), "report");
        session.attrs.put("path", path);
        session.attrs.put("doc", doc);
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> e : req.params().entrySet()) {
            if (!e.getKey().matches("op|cmd|id|reportlet|__parameters__|__bypagesize__")) {
                parameters.put(e.getKey().toUpperCase(), e.getValue());
            }
        }
        putParameters(parameters, req.param("__parameters__"));
        session.attrs.put("parameters", parameters);
        Map<String, Object> answer = Json.copy((Map<String, Object>) ((Map<String, Object>) doc).get("entry"));
        answer.put("sessionid", session.id);
        return answer;
    }

    private static void putParameters(Map<String, Object> parameters, String json) {
        if (json.startsWith("{")) {
            for (Map.Entry<String, Object> e : Json.parseObject(json).entrySet()) {
                parameters.put(e.getKey().toUpperCase(), e.getValue());
            }
        }
    }

    private static Sessions.Session reportSession(Request req) {
        Sessions.Session session = req.server().sessions().get(req.param("sessionID"));
        return session != null && "report".equals(session.kind) ? session : null;
    }

    /** pn (1-based; out of range gives the nearest page): the page with reportTotalPage and currentPageIndex. */
    @SuppressWarnings("unchecked")
    private static Object page(Request req) {
        Sessions.Session session = reportSession(req);
        if (session == null) {
            return LoginHandlers.sessionTimeout();
        }
        List<Object> pages = Json.list(session.attrs.get("doc"), "pages");
        int pn = (int) Math.max(1, Math.min(pages.size(), Json.num(req.params(), "pn", 1)));
        Map<String, Object> answer = Json.copy((Map<String, Object>) pages.get(pn - 1));
        answer.put("reportTotalPage", pages.size());
        answer.put("currentPageIndex", pn);
        // A page without charts still names them: the client reads a missing "charts" as an old server.
        answer.putIfAbsent("charts", new ArrayList<Object>());
        fill(answer, (Map<String, Object>) session.attrs.get("parameters"));
        return answer;
    }

    /** Puts the parameter values into every "text" of the answer. */
    @SuppressWarnings("unchecked")
    private static void fill(Object value, Map<String, Object> parameters) {
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if ("text".equals(e.getKey()) && e.getValue() instanceof String) {
                    Matcher m = PARAMETER.matcher((String) e.getValue());
                    StringBuffer text = new StringBuffer();
                    while (m.find()) {
                        Object v = parameters.get(m.group(1).toUpperCase());
                        m.appendReplacement(text, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
                    }
                    e.setValue(m.appendTail(text).toString());
                } else {
                    fill(e.getValue(), parameters);
                }
            }
        } else if (value instanceof List) {
            for (Object item : (List<Object>) value) {
                fill(item, parameters);
            }
        }
    }

    /** __parameters__ (JSON object text) into the report session; answers text. */
    @SuppressWarnings("unchecked")
    private static Object applyParameters(Request req) {
        Sessions.Session session = reportSession(req);
        if (session == null) {
            return Registry.PASS;
        }
        putParameters((Map<String, Object>) session.attrs.get("parameters"), req.param("__parameters__"));
        return "success";
    }

    /** mailTo, cc, bcc, title, mailText, showTplContent of a report session: {"status": "success"}. */
    private static Object sendMail(Request req) {
        Sessions.Session session = reportSession(req);
        if (session == null || req.param("mailTo").isEmpty()) {
            return Json.obj("status", "fail");
        }
        record(req, "mails", Json.obj("mailTo", req.param("mailTo"), "cc", req.param("cc"), "bcc", req.param("bcc"),
            "title", req.param("title"), "mailText", req.param("mailText"), "showTplContent", req.param("showTplContent"),
            "report", session.attrs.get("path")));
        return Json.obj("status", "success");
    }

    @SuppressWarnings("unchecked")
    private static void record(Request req, String key, Object value) {
        synchronized (req.store().submitted) {
            ((List<Object>) req.store().submitted.computeIfAbsent(key, k -> new ArrayList<Object>())).add(value);
        }
    }
}
