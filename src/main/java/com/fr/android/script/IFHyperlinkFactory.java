package com.fr.android.script;

import android.content.Context;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds hyperlink actions from a cell's or chart's "hyperlink" array. Each entry's "type" picks
 * the class:
 * <ul>
 * <li>"internet": web link, another report, form or page (IFHyperlink4Internet)</li>
 * <li>"javascript": script run in the report's scope (IFHyperlink4JS)</li>
 * <li>"mail": e-mail sent by the server (IFHyperlink4Mail)</li>
 * <li>"dynamic": reload of the same report with new parameters (IFHyperLink4Dynamic)</li>
 * <li>"reportwidget": parameters pushed to the related widget of a form (IFHyperlink4ReportWidget)</li>
 * <li>"chartrelate": parameters pushed to a related chart cell or float (IFChartRelateHyperlink)</li>
 * <li>"chartpop": chart pop-up link (IFHyperlink4ChartPop)</li>
 * </ul>
 * Entries of any other type are left out.
 */
public class IFHyperlinkFactory {

    public static final String TYPE_INTERNET = "internet";
    public static final String TYPE_JAVASCRIPT = "javascript";
    public static final String TYPE_MAIL = "mail";
    public static final String TYPE_DYNAMIC = "dynamic";
    public static final String TYPE_REPORT_WIDGET = "reportwidget";
    public static final String TYPE_CHART_RELATE = "chartrelate";
    public static final String TYPE_CHART_POP = "chartpop";

    private IFHyperlinkFactory() {
    }

    /**
     * One action per entry of a known type, in array order. Never null.
     */
    public static IFHyperlink[] createPopArrayHyperlinks(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope,
                                                         String sessionID, JSONArray hyperlinks, IFHyperLinkDynamicHandler handler) {
        List<IFHyperlink> result = new ArrayList<IFHyperlink>();
        int length = hyperlinks == null ? 0 : hyperlinks.length();
        for (int i = 0; i < length; i++) {
            JSONObject options = hyperlinks.optJSONObject(i);
            if (options == null) {
                continue;
            }
            IFHyperlink hyperlink = createHyperlink(context, jsCx, scope, sessionID, options, handler);
            if (hyperlink != null) {
                result.add(hyperlink);
            }
        }
        return result.toArray(new IFHyperlink[result.size()]);
    }

    private static IFHyperlink createHyperlink(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope,
                                               String sessionID, JSONObject options, IFHyperLinkDynamicHandler handler) {
        String type = options.optString("type");
        if (IFComparatorUtils.equals(type, TYPE_INTERNET)) {
            return new IFHyperlink4Internet(context, jsCx, scope, sessionID, options, handler);
        } else if (IFComparatorUtils.equals(type, TYPE_JAVASCRIPT)) {
            return new IFHyperlink4JS(context, jsCx, scope, sessionID, options, handler);
        } else if (IFComparatorUtils.equals(type, TYPE_MAIL)) {
            return new IFHyperlink4Mail(context, jsCx, scope, sessionID, options, handler);
        } else if (IFComparatorUtils.equals(type, TYPE_DYNAMIC)) {
            return new IFHyperLink4Dynamic(context, jsCx, scope, sessionID, options, handler);
        } else if (IFComparatorUtils.equals(type, TYPE_REPORT_WIDGET)) {
            return new IFHyperlink4ReportWidget(context, jsCx, scope, sessionID, options, handler);
        } else if (IFComparatorUtils.equals(type, TYPE_CHART_RELATE)) {
            return new IFChartRelateHyperlink(context, jsCx, scope, sessionID, options, handler);
        } else if (IFComparatorUtils.equals(type, TYPE_CHART_POP)) {
            return new IFHyperlink4ChartPop(context, jsCx, scope, sessionID, options, handler);
        }
        return null;
    }

    /**
     * Links to another widget of the same form, whose target gets a notification bubble on phones.
     */
    public static boolean isBubbleRelatedModule(String type) {
        return isRelatedModule(type);
    }

    /**
     * Links that push parameters to another widget of the same form.
     */
    public static boolean isRelatedModule(String type) {
        return IFComparatorUtils.equals(type, TYPE_REPORT_WIDGET);
    }

    /**
     * Links that push parameters to a related chart.
     */
    public static boolean isChartRelated(String type) {
        return IFComparatorUtils.equals(type, TYPE_CHART_RELATE);
    }
}
