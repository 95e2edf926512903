package com.fr.android.utils;

import com.fr.android.base.IFWriteDataNode;
import com.fr.android.ifbase.IFGeneralUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * Helpers for login expiry, write-report submission and value conversion.
 */
public class IFUtils {

    /**
     * How long an auto login stays valid: 30 days, in seconds.
     */
    private static final int AUTO_LOGIN_VALID_SECONDS = 30 * 24 * 60 * 60;
    private static final int MILLIS_PER_SECOND = 1000;

    private IFUtils() {
    }

    /**
     * The expiry of an auto login made now, in seconds since the epoch. It is stored in the
     * column server.isAutologin.
     */
    public static int getExpireTime() {
        return now() + AUTO_LOGIN_VALID_SECONDS;
    }

    /**
     * Whether an auto login with this expiry (seconds since the epoch, from getExpireTime) has
     * run out. 0, stored when auto login is off, has always run out.
     */
    public static boolean isExpired(int expireTime) {
        return expireTime <= now();
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / MILLIS_PER_SECOND);
    }

    /**
     * The edited cells of every sheet, from sheet 0 to sheetCount - 1, as the reportXML field of
     * the write requests. See getReportXML for the format.
     */
    public static String getReportXMLAll(List<IFWriteDataNode> nodes, int sheetCount) {
        StringBuilder xml = new StringBuilder("<WorkBook>");
        for (int i = 0; i < sheetCount; i++) {
            appendReport(xml, nodes, i);
        }
        return xml.append("</WorkBook>").toString();
    }

    /**
     * The edited cells of one sheet as the reportXML field:
     * <pre>
     * &lt;WorkBook&gt;
     *   &lt;Report index="0"&gt;
     *     &lt;Cell col="1" row="2" pn="1" type="text"&gt;value&lt;/Cell&gt; ...
     *   &lt;/Report&gt;
     * &lt;/WorkBook&gt;
     * </pre>
     * col and row are 0-based server positions (IFWriteDataNode.getColInServer/getRowInServer),
     * pn the page number and type the cell's editor type. Values are XML-escaped.
     */
    public static String getReportXML(List<IFWriteDataNode> nodes, int sheetIndex) {
        StringBuilder xml = new StringBuilder("<WorkBook>");
        appendReport(xml, nodes, sheetIndex);
        return xml.append("</WorkBook>").toString();
    }

    private static void appendReport(StringBuilder xml, List<IFWriteDataNode> nodes, int sheetIndex) {
        xml.append("<Report index=\"").append(sheetIndex).append("\">");
        if (nodes != null) {
            for (IFWriteDataNode node : nodes) {
                if (node != null && node.getReportIndex() == sheetIndex) {
                    xml.append("<Cell col=\"").append(node.getColInServer())
                            .append("\" row=\"").append(node.getRowInServer())
                            .append("\" pn=\"").append(node.getPn())
                            .append("\" type=\"").append(escapeXML(node.getType()))
                            .append("\">").append(escapeXML(node.getValue()))
                            .append("</Cell>");
                }
            }
        }
        xml.append("</Report>");
    }

    private static String escapeXML(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * The nodes in the JSON form that IFWriteDataNode(JSONObject) reads back.
     */
    public static JSONArray list2JSONArray(List<IFWriteDataNode> nodes) {
        JSONArray array = new JSONArray();
        if (nodes != null) {
            for (IFWriteDataNode node : nodes) {
                if (node != null) {
                    array.put(node.toJSONObject());
                }
            }
        }
        return array;
    }

    public static String objectToString(Object obj) {
        return IFGeneralUtils.objectToString(obj);
    }

    public static Number objectToNumber(Object obj, boolean returnNull) {
        return IFGeneralUtils.objectToNumber(obj, returnNull);
    }
}
