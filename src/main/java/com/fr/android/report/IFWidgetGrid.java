/*
 * Grid for widget content that records no row or column sizes and treats every cell position as
 * inside the grid.
 */
package com.fr.android.report;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class IFWidgetGrid extends IFAbstractGrid {

	public IFWidgetGrid(Context context, JSONObject contentJson) {
		super(context,contentJson);

	}
	@Override
	protected void saveRowColumnSizeInfo(List<Integer> colwidths,
			List<Integer> rowHeights) {
	}
	@Override
	public boolean isCellInGrid(int col, int row) {
		return true;
	}

}
