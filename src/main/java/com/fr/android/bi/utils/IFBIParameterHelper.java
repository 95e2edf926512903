/*
 * Moves BI parameter widgets between callers and IFLinkManager's per-tab widget store, and pushes
 * parameter values into IFJSONHelper4BI for the same tab ID. Reads filter the stored widgets down
 * to the BI parameter type, while writes replace both the tab's widget list and its parameter name
 * list.
 */
package com.fr.android.bi.utils;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.utils.IFLinkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理BI 控件赋值的类
 */
public class IFBIParameterHelper {

    public static List<IFParameter4BIBase> getParameterList(String tabID) {
        List<IFBaseWidget> parameterList = IFLinkManager.getParameterList(tabID);
        List<IFParameter4BIBase> biParaList = new ArrayList<IFParameter4BIBase>();
        // A tab with no stored list gives an empty result, never null.
        int size = parameterList == null ? 0 : parameterList.size();
        for (int i = 0; i < size; i++) {
            if (parameterList.get(i) instanceof IFParameter4BIBase) {
                biParaList.add((IFParameter4BIBase) parameterList.get(i));
            }
        }
        return biParaList;
    }

    public static void setParameterList(List<IFParameter4BIBase> parameters, String tabID){
        List<IFBaseWidget> parameterList = new ArrayList<IFBaseWidget>();
        List<String> paraNameList = new ArrayList<String>();
        int size = parameters == null ? 0 : parameters.size();
        for (int i = 0; i < size; i++) {
            IFParameter4BIBase para = parameters.get(i);
            // Null entries are skipped for both lists, so each name stays at the same index as its
            // widget.
            if (para != null) {
                parameterList.add(para);
                paraNameList.add(para.getParameterId());
            }
        }
        IFJSONHelper4BI.updateParameter(parameters, tabID);
        IFLinkManager.setParaNameList(paraNameList, tabID);
        IFLinkManager.setParameterList(parameterList, tabID);
    }

    public static void updateParameterResult(String tabID) {
        List<IFBaseWidget> parameterList = IFLinkManager.getParameterList(tabID);
        List<IFParameter4BIBase> biParaList = new ArrayList<IFParameter4BIBase>();
        int size = parameterList == null ? 0 : parameterList.size();
        for (int i = 0; i < size; i++) {
            // Every stored widget is cast, so this needs the tab's list to hold only
            // IFParameter4BIBase instances, as setParameterList stores.
            biParaList.add((IFParameter4BIBase) parameterList.get(i));
        }
        IFJSONHelper4BI.updateParameter(biParaList, tabID);
    }
}
