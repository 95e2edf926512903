/*
 * Grid for the corner where frozen rows and frozen columns meet: rows from 0 to frozenRow and a
 * cell only if col < frozenCol and row < frozenRow. IFAbstractGrid does the shared setup. Cell
 * views are created only when both frozen counts are non-zero. Cells whose span runs past the
 * frozen edge get their text blanked. Row and column sizes outside the corner are set to 0, so the
 * grid's width and height cover only the frozen part.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFrozenGrid extends IFAbstractGrid{

    public IFFrozenGrid(Context ctx, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject json, String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, IFReportUI panel, final int realWidth, final int realHeight, float scalew, float scaleh) {
        super(ctx, showType, json, panel, realWidth, realHeight, scalew, scaleh,false);
        // Example: frozenRow 2 with frozenCol 0 leaves this grid without cell views.
        if(frozenRow == 0 || frozenCol == 0) {
            return;
        }
        JSONObject cellData = json.optJSONObject("cellData");
        createPageShowViewWithJSON(ctx, jsCx, parentScope, cellData, sessionID, hyperLinkDynamicHandler);
    }

    @Override
    protected boolean isFrozenRow() {
        return true;
    }

    @Override
    protected int getStartRow() {
        return 0;
    }

    @Override
    protected int getEndRow(JSONArray xyData) {
        return frozenRow;
    }

    @Override
    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        int row = singleCellData.optInt("row");
        int col = singleCellData.optInt("col");
        return !isCellInGrid(col, row);
    }

    @Override
    public boolean isCellInGrid(int c, int r) {
        return c < frozenCol && r < frozenRow;
    }

    private boolean isCellAllInGrid(JSONObject cell) {
        int row = cell.optInt("row");
        int rowSpan = cell.optInt("rowSpan");
        int col = cell.optInt("col");
        int colSpan = cell.optInt("colSpan");
        // True when the span runs past the frozen rows or columns; for example row 1, rowSpan 2
        // and frozenRow 2 gives 3 > 2.
        return row + rowSpan > frozenRow || col + colSpan > frozenCol;
    }

    @Override
    protected JSONObject removeFrozenText(JSONObject cellSpan) {
        if(cellSpan == null || cellSpan.length() == 0) {
            return cellSpan;
        }
        
        if(isCellAllInGrid(cellSpan)) {
            try {
                // Copies via a string round trip so the caller's JSON keeps its text; on
                // JSONException the original is returned unchanged.
                JSONObject newCellSpan = new JSONObject(cellSpan.toString());
                newCellSpan.put("text", "");
                cellSpan = newCellSpan;
            } catch(JSONException e) {
                IFLogger.error("Error while removing text in first cell in IFFrozenGrid.removeFrozenText(): " + e.getMessage());
            }
        }

        return cellSpan;
    }

    @Override
    protected void saveRowColumnSizeInfo(List<Integer> widthList,List<Integer> heightList) {
        // Copies every size first; set requires the size lists to be at least as long as the
        // inputs, or it throws IndexOutOfBoundsException.
        for(int index = 0,len = widthList.size();index < len;index++) {
        	columnWidthList.set(index, widthList.get(index));
        }
        for(int index = 0,len = heightList.size();index < len;index++) {
            rowHeightList.set(index, heightList.get(index));
        }

        // Zeroes columns past the frozen ones and adds to gridWidth without resetting it. Example:
        // widths [50,60,70] with frozenCol 2 give [50,60,0] and add 110.
        for(int ii = 0; ii < widthList.size(); ii++) {
            if(ii < frozenCol) {
            	columnWidthList.set(ii, widthList.get(ii));
            } else {
            	columnWidthList.set(ii, 0);
            }
            gridWidth += columnWidthList.get(ii);
        }
        // Same for rows: only the first frozenRow heights count toward gridHeight.
        for(int ii = 0; ii < heightList.size(); ii++) {
            if(ii < frozenRow) {
                rowHeightList.set(ii, heightList.get(ii));
            } else {
                rowHeightList.set(ii, 0);
            }
            gridHeight += rowHeightList.get(ii);
        }
    }

}
