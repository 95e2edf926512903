/*
 * Holds one written cell value, keyed by report index, pn, column and row, with an optional
 * location name. It converts to and from JSON using the same keys, except for edited, which is
 * kept only in memory. When the location is non-empty, the server column and row are parsed from
 * it instead of taken from the stored col and row.
 */
package com.fr.android.base;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.IFColumnRow;
import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class IFWriteDataNode {
    private int reportIndexInServer;
    private int pn;
    private int col;
    private int row;
    private String type;
    private String value;
    private String location;
    private boolean edited;

    public IFWriteDataNode(int reportIndexInServer, int pn, int col, int row, String type, String value, String locationName) {
        this.reportIndexInServer = reportIndexInServer;
        this.pn = pn;
        this.col = col;
        this.row = row;
        this.type = type;
        this.value = value;
        this.location = locationName;
    }

    /**
     * Missing keys read as 0 or the empty string. A null item leaves every string null and every
     * number 0.
     */
    public IFWriteDataNode(JSONObject item) {
        if (item != null) {
            this.reportIndexInServer = item.optInt("reportIndex");
            this.pn = item.optInt("pn");
            this.col = item.optInt("col");
            this.row = item.optInt("row");
            this.type = item.optString("type");
            this.value = item.optString("value");
            this.location = item.optString("location");

        }
    }

    public int getReportIndex() {
        return reportIndexInServer;
    }

    public int getPn() {
        return pn;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getColInServer() {
        // When IFStringUtils.isEmpty reports the location empty, the stored col is used, so setCol
        // changes this result only in that case.
        return IFStringUtils.isEmpty(location) ? col : IFColumnRow.colFromString(location);
    }

    public int getRowInServer() {
        return IFStringUtils.isEmpty(location) ? row : IFColumnRow.rowFromString(location);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public JSONObject toJSONObject() {
        JSONObject item = new JSONObject();
        try {
            item.put("reportIndex", this.reportIndexInServer);
            item.put("pn", this.pn);
            item.put("col", this.col);
            item.put("row", this.row);
            item.put("type", this.type);
            item.put("value", this.value);
            item.put("location", this.location);

        } catch (JSONException e) {
            // The exception is logged and the object built so far is returned. A null string field
            // leaves its key out, because org.json removes a key that is put with null.
            IFLogger.error(e.getMessage());
        }
        return item;
    }

    /**
     * Compares only report index, column, row and pn; type, value, location and edited are
     * ignored. Its IFWriteDataNode parameter makes it an overload, so code that calls
     * equals(Object), such as hash-based collections, does not reach it.
     */
    public boolean equals(IFWriteDataNode node) {
        return node != null && (reportIndexInServer == node.getReportIndex()
                && col == node.getCol()
                && row == node.getRow()
                && pn == node.getPn());
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public boolean isEdited() {
        return edited;
    }
}
