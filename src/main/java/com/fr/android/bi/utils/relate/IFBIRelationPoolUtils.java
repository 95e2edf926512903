/*
 * Collects the distinct table IDs used by every widget in a template by walking its nested widget
 * lists. The HashSet drops duplicates shared between widgets and does not keep any order.
 */
package com.fr.android.bi.utils.relate;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.TemplateModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IFBIRelationPoolUtils {
    public static Set<String> getTableIDs(TemplateModel model) {
        Set<String> tables = new HashSet<String>();
        List<List<IFBIBaseWidgetModel>> widgetsList = model.getWidgetModels();
        for (List<IFBIBaseWidgetModel> listWidget : widgetsList) {
            for (IFBIBaseWidgetModel widgetModel : listWidget) {
                tables.addAll(widgetModel.getDBTableIDs());
            }
        }
        return tables;
    }
}
