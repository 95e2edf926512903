/*
 * Lists parameter widgets built from a server JSON object, shown through an adapter in an order
 * decided by comparing their options. setParameters builds the list and stores the session id. The
 * other methods read or change that list, so reset and setParameterList expect setParameters to
 * have run first. checkValid gathers failing parameters into errorList, hands them to the adapter
 * and builds one joined message. getEditorResult writes a value into the parameter at a visible
 * position and removes it from the adapter's error list.
 */
package com.fr.android.bi.parameter.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.convert.IFParameterFactory;
import com.fr.android.bi.parameter.data.IFParaListAdapter4BI;
import com.fr.android.bi.utils.IFBIParameterHelper;
import com.fr.android.bi.utils.IFBIUtils;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.IFParaValidator;
import com.fr.android.platform.utils.IFUIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFParameterList4BI extends ListView {
    protected IFParaListAdapter4BI adapter;
    protected List<IFParameter4BIBase> parameters;
    private String sessionID;
    private String errMsg;
    /**
     * Reused on every checkValid call; it is cleared at the start so results from earlier checks
     * do not remain.
     */
    private List<IFParameter4BIBase> errorList = new ArrayList<IFParameter4BIBase>();
    private boolean isRealTime;


    public IFParameterList4BI(Context context) {
        super(context);
        this.setDivider(null);
        // sessionID and parameters are still null at this point. setParameters later passes the
        // built list to the adapter.
        adapter = new IFParaListAdapter4BI(context, sessionID);
        adapter.setParameters(parameters);
        this.setAdapter(adapter);
    }

    public void setParameters(JSONObject parameterObject) {
        parameters = new ArrayList<IFParameter4BIBase>();
        // Each entry's "name" value and the entry itself go to the factory together with the
        // session id read from the same object.
        JSONArray paraWidgetList = parameterObject.optJSONArray("widgetList");
        sessionID = parameterObject.optString("sessionID");
        for(int i = 0; i < paraWidgetList.length(); i++) {
            JSONObject tempJSON = paraWidgetList.optJSONObject(i);
            IFParameter4BIBase parameter = IFParameterFactory.createParameter(getContext(), tempJSON.optString("name"), tempJSON, sessionID);
            parameters.add(parameter);
        }
        // The list is sorted before the adapter receives it, so rows appear in sorted order.
        sortParameterList(parameters);
        adapter.setParameters(parameters);
        this.requestLayout();
    }

    public void setParameterList() {
        IFBIParameterHelper.setParameterList(parameters, sessionID);
    }


    private void sortParameterList(List<IFParameter4BIBase> parameterList) {
        // Collections.sort is stable, so parameters that compare as 0 keep their JSON order.
        Collections.sort(parameterList, new Comparator<IFParameter4BIBase>() {
            @Override
            public int compare(IFParameter4BIBase lhs, IFParameter4BIBase rhs) {
                // When verifyOrder is true for lhs against rhs only, lhs is placed first; equal orders compare as 0.
                boolean lhsFirst = IFBIUtils.verifyOrder(lhs.getOptions(), rhs.getOptions());
                // verifyOrder is checked in both directions. If both results match (both true or
                // both false) the pair compares as 0; for example, lhs true and rhs false returns
                // -1.
                boolean rhsFirst = IFBIUtils.verifyOrder(rhs.getOptions(), lhs.getOptions());
                if (lhsFirst == rhsFirst) {
                    return 0;
                }
                return lhsFirst ? -1 : 1;
            }
        });
    }

    public void getEditorResult(int index, String itemString, String value) {
        // The index counts only visible parameters. itemString becomes the new value.
        IFParameter4BIBase parameter = getVisibleParameter(index);
        if (adapter != null) {
            parameter.setValue(itemString);
            adapter.removeFromErrorList(parameter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the visible parameter at that position. For [A visible, B hidden, C visible] and
     * index 1, the count is 0 at A, B is skipped, and the count reaches 1 at C, so C is returned.
     * An index that is negative or too large returns null.
     */
    private IFParameter4BIBase getVisibleParameter(int index) {
        int visibleIndex = -1;
        int size = parameters == null ? 0 : parameters.size();
        IFParameter4BIBase parameter = null;
        for (int i = 0; i < size; i++) {
            IFParameter4BIBase tmpPara = parameters.get(i);
            if (tmpPara != null && tmpPara.isVisible()) {
                visibleIndex++;
                if (visibleIndex == index) {
                    parameter = tmpPara;
                    break;
                }
            }
        }
        return parameter;
    }

    /**
     * 获得参数的json对象
     *
     * @return 参数结构json对象
     */
    public JSONObject updateParameters() {
        return IFJSONHelper4BI.updateParameter(parameters, sessionID);
    }

    public boolean checkValid() {
        errMsg = "";
        boolean valid = true;
        errorList.clear();
        for (int i = 0; parameters != null && i < parameters.size(); i++) {
            IFParameter4BIBase parameter = parameters.get(i);
            // Every parameter is validated against its options. Each non-empty message is joined
            // onto errMsg, together with that parameter's value.
            String tmpErrMsg = IFParaValidator.checkValid(parameter.getValue(), parameter.getOptions());
            if (IFStringUtils.isNotEmpty(tmpErrMsg)) {
                valid = false;
                errorList.add(parameter);
                errMsg = IFUIHelper.makeWrapStr(errMsg, parameter.getValue(), tmpErrMsg);
            }
        }
        if (!valid) {
            // Reached only after at least one makeWrapStr call; the first character of the joined
            // text is dropped.
            errMsg = errMsg.substring(1);
            // When every parameter passes, the adapter's error list is not touched here.
            adapter.setErrorList(errorList);
            adapter.notifyDataSetChanged();
        }
        return valid;
    }

    public String getErrMsg() {
        return errMsg;
    }


    public void reset() {
        for (IFParameter4BIBase parameter : parameters) {
            parameter.reset();
        }
        // After each parameter is reset, the whole list is pushed to the helper with the session
        // id, as setParameterList does.
        IFBIParameterHelper.setParameterList(parameters, sessionID);
        adapter.notifyDataSetChanged();
    }

    public boolean isRealTime() {
        return isRealTime;
    }

    /**
     * Applies to parameters that already exist. A later setParameters builds new ones without
     * passing this flag to them.
     */
    public void setRealTime(boolean realTime) {
        isRealTime = realTime;
        if (parameters != null) {
            for (IFParameter4BIBase parameter : parameters) {
                parameter.setRealTime(isRealTime);
            }
        }
    }

    @Nullable
    public List<IFParameter4BIBase> getParameters() {
        return parameters;
    }

    public static final int RESERVED_REQUEST_NUM = 10;
}
