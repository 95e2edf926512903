// Stand-in report server for tests and the start command: a plain stand-in, no report engine.
package com.fr.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chart part. Each chart is a document docs/charts/&lt;chartID&gt;.json: {chartID, actionModel,
 * autoRefreshTime, wrapperName, chartAttr, relateData}. A report cell names its charts by
 * items[].url "?chartID=..."; a form chart widget's source is docs/charts/&lt;widget name&gt;.json
 * holding {items, selectedIndex}. relateData ({parameter value: [[values of series 0], ...]}) is
 * what a linked chart shows for a parameter value. Requests seen are counted in
 * store().submitted under "chart:&lt;op&gt;:&lt;chartID&gt;".
 */
public final class ChartHandlers {

    private ChartHandlers() {
    }

    public static void register(Registry r) {
        r.add("chart", "writer_out_html", ChartHandlers::chart);
        r.add("chartlink", "refresh_relate_data", ChartHandlers::refresh);
        r.add("chartauto", "chart_auto_refresh", ChartHandlers::refresh);
        r.add("chartrelate", "*", req -> {
            count(req, req.param("ChartHyperlink_ID"));
            return "";
        });
        r.add("fr_form", "form_getsource", ChartHandlers::widgetSource);
    }

    private static int count(Request req, String id) {
        String key = "chart:" + req.op() + ":" + id;
        int n = req.store().submitted.containsKey(key) ? (Integer) req.store().submitted.get(key) : 0;
        req.store().submitted.put(key, n + 1);
        return n;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> doc(Request req, String id) throws Exception {
        Object doc = id.matches("[\\w.-]+") ? req.store().doc("charts/" + id) : null;
        return (Map<String, Object>) doc;
    }

    /** The chart JSON of chartID. */
    private static Object chart(Request req) throws Exception {
        Map<String, Object> chart = doc(req, req.param("chartID"));
        if (chart == null) {
            return Json.obj("exception", "no chart " + req.param("chartID"), "message", "no chart");
        }
        chart.remove("relateData");
        return chart;
    }

    /**
     * {"relateChartList":[{id, chartAttr, actionModel}]}. With __parameters__ (sent
     * now or last time in this session) whose value names an entry of relateData, that entry's
     * values replace the series values.
     */
    @SuppressWarnings("unchecked")
    private static Object refresh(Request req) throws Exception {
        String id = req.param("chartID");
        Map<String, Object> chart = doc(req, id);
        if (chart == null || req.session() == null) {
            return Json.obj("exception", "no chart " + id, "message", "no chart");
        }
        count(req, id);
        Map<String, Object> attr = (Map<String, Object>) chart.get("chartAttr");
        Object relate = chart.get("relateData");
        // The session keeps a linked chart's last parameters, so that its auto refresh (sent
        // without them) still answers the linked values.
        String parameters = req.has("__parameters__") ? req.param("__parameters__")
                : String.valueOf(req.session().attrs.getOrDefault("chartParameters:" + id, ""));
        req.session().attrs.put("chartParameters:" + id, parameters);
        if (relate instanceof Map && parameters.startsWith("{")) {
            for (Object value : Json.parseObject(parameters).values()) {
                List<Object> values = (List<Object>) ((Map<String, Object>) relate).get(String.valueOf(value));
                List<Object> series = Json.list(attr.get("plotGlyph"), "seriesList");
                for (int s = 0; values != null && s < series.size() && s < values.size(); s++) {
                    List<Object> points = Json.list(series.get(s), "dataPoints");
                    List<Object> row = (List<Object>) values.get(s);
                    for (int p = 0; p < points.size() && p < row.size(); p++) {
                        ((Map<String, Object>) points.get(p)).put("value", row.get(p));
                        ((Map<String, Object>) points.get(p)).put("tooltip", value + ": " + row.get(p));
                    }
                }
            }
        }
        List<Object> list = new ArrayList<Object>();
        list.add(Json.obj("id", id, "chartAttr", attr, "actionModel", Json.num(chart, "actionModel", 0)));
        return Json.obj("relateChartList", list);
    }

    /** The source of a named chart widget, sized by __chartsize__; other form_getsource requests pass. */
    private static Object widgetSource(Request req) throws Exception {
        String name = req.param("__chartsourcename__");
        if (name.isEmpty()) {
            return Registry.PASS;
        }
        Map<String, Object> source = doc(req, name);
        if (source == null) {
            return Json.obj("exception", "no chart widget " + name, "message", "no chart");
        }
        Map<String, Object> size = Json.parseObject(req.param("__chartsize__", "{}"));
        source.put("chartWidth", Json.num(size, "width", 0));
        source.put("chartHeight", Json.num(size, "height", 0));
        source.put("sessionid", req.param("sessionID"));
        return source;
    }
}
