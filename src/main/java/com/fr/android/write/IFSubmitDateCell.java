/*
 * Date cell for a write-mode report. The widget's returnDate flag decides whether submission sends
 * the widget's underlying value with its type, or only the shown text. Editing, drawing and icons
 * come from the parent.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Rect;

import com.fr.android.base.IFWriteDataNode;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.platform.utils.IFParaValidator;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.report.IFAbstractGrid;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitDateCell extends IFSubmitTypeCell {

	/**
	 * Stays false unless the widget sets returnDate. False submits plain text with an empty type.
	 */
	private boolean returnDate = false;

	public IFSubmitDateCell(Context context, org.mozilla.javascript.Context jsCx,
							Scriptable parentScope, JSONObject options, Rect rect, String sessionid) {
		super(context, jsCx, parentScope, options, rect, sessionid);
		JSONObject widgetJson = options.optJSONObject("widget");
		if (widgetJson != null) {
			returnDate = widgetJson.optBoolean("returnDate", false);
		}
		options.optString("format", "yyyy-MM-dd");
	}

	/**
	 * A non-empty validator message marks the cell in error. Otherwise the icon is restored, the
	 * text converted and dependents rechecked. The grid redraws either way.
	 */
	public void getSubmitResult(String result, String value, final IFAbstractGrid grid, final Callback callback) {
		if (parameter == null) {
			return;
		}
		// 停止编辑事件
		parameter.fireEvent("stopedit");
		String errString = IFParaValidator.checkValid(value, options);
		if (IFStringUtils.isNotEmpty(errString)) {
			IFUIMessager.error(context, errString);
			setError();
			lastStatus = false;
		} else {
			restoreNormalEdit();
			textConverter.actionConvert(text);
			grid.checkDependence(col, row);
			lastStatus = true;
		}
		grid.refreshUI();
	}

	@Override
	public void initSubmitDataToWriteList(List<IFWriteDataNode> sList){
		if(sList != null){
			// Needs parameter when returnDate is set.
			if(returnDate){
				sList.add(new IFWriteDataNode(curretnReportSheetIndex, currentPn, col, row, type, IFStringUtils.toString(parameter.getValueForSubmit()), location));
			}else{
				sList.add(new IFWriteDataNode(curretnReportSheetIndex, currentPn, col, row, "", text, location));
			}
		}
	}

	public boolean isReturnDate() {
		return returnDate;
	}

	public IFParameter getParameter() {
		return parameter;
	}

	@Override
	public String getErrorMsg() {
		// Validates the shown text, not the parameter's submit value as the parent does.
		String errStr = IFParaValidator.checkValid(text, options);
		if(IFStringUtils.isNotEmpty(errStr)){
			return getErrorTip(errStr);
		}
		return "";
	}

}
