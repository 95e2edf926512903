/*
 * Keeps one shared cache of widget views per section, keyed by widget ID, next to the per-section
 * lists of widget models. getWidget looks in a section's map and, on a miss, builds the widget
 * from its model through the factory and stores it. getWidgetWithoutParent does the same, then
 * detaches the view from any parent. init must supply the context before widgets are created,
 * since the factory receives it. release releases every cached widget, clears both stores and
 * drops the context.
 */
package com.fr.android.bi.form.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.utils.IFWidgetFactory;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetCacheManager {
    /**
     * 界面上的控件
     * key  sectionIndex
     * value Map<widgetId, widget>
     */
    private SparseArray<Map<String, BIBaseWidget>> allWidgets = new SparseArray<Map<String, BIBaseWidget>>();
    /**
     * The outer index is the section index, and each inner list is searched linearly by widget ID.
     */
    private List<List<IFBIBaseWidgetModel>> allWidgetModels = new ArrayList<List<IFBIBaseWidgetModel>>();

    private Context context;

    private WidgetCacheManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is built
     * lazily and exactly once.
     */
    private static class WidgetCacheManagerHolder {
        private static WidgetCacheManager instance = new WidgetCacheManager();
    }

    public static WidgetCacheManager getInstance() {
        return WidgetCacheManagerHolder.instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void cacheWidgetModels(@NonNull List<List<IFBIBaseWidgetModel>> all) {
        // Keeps the caller's list itself, so the later clear in release also empties that list.
        this.allWidgetModels = all;
    }

    public List<List<IFBIBaseWidgetModel>> getAllWidgetModels() {
        return allWidgetModels;
    }

    public IFBIBaseWidgetModel getWidgetModel(int sectionIndex, String widgetId) {
        // An out-of-range section, or no matching ID, yields null rather than an exception; if IDs
        // repeat, the first match wins.
        if (sectionIndex >= 0 && sectionIndex < allWidgetModels.size()) {
            List<IFBIBaseWidgetModel> section = allWidgetModels.get(sectionIndex);
            for (IFBIBaseWidgetModel singleModelList : section) {
                if (IFStringUtils.equals(singleModelList.getWidgetID(), widgetId)) {
                    return singleModelList;
                }
            }
        }
        return null;
    }

    public void setWidgetModel(int sectionIndex, String widgetId, IFBIBaseWidgetModel model) {
        // Only replaces an existing entry; an unknown section or ID leaves everything unchanged,
        // and the model is not added.
        if (sectionIndex >= 0 && sectionIndex < allWidgetModels.size()) {
            List<IFBIBaseWidgetModel> section = allWidgetModels.get(sectionIndex);
            for (int i = 0; i < section.size(); i++) {
                if (IFStringUtils.equals(section.get(i).getWidgetID(), widgetId)) {
                    section.set(i, model);
                    return;
                }
            }
        }
    }

    /**
     * 根据widget的唯一id获取
     *
     * @param model        需要先判断id,如果没有再创建
     */
    @Nullable
    public BIBaseWidget getWidget(int sectionIndex, @NonNull IFBIBaseWidgetModel model) {
        // Only the ID is compared, so a cached widget is returned even when a different model
        // object with the same ID is passed.
        Map<String, BIBaseWidget> sectionMap = getWidgetMap(sectionIndex);
        BIBaseWidget widget = sectionMap.get(model.getWidgetID());
        if (widget == null) {
            //创建
            widget = IFWidgetFactory.createWidget4BI(context, model);
            // A null widget from the factory is not stored, so creation is retried next call; for
            // a negative section put stores nothing, so every call builds a new widget.
            put(sectionIndex, widget);
        }
        return widget;
    }
    /**
     * 根据widget的唯一id获取,并将其从原来的view中脱离出来
     */
    @Nullable
    public BIBaseWidget getWidgetWithoutParent(int sectionIndex, @NonNull IFBIBaseWidgetModel model) {
        BIBaseWidget widget = getWidget(sectionIndex, model);
        // An Android view may have only one parent, so detaching it lets the caller add it to
        // another container.
        if (widget != null && widget.getParent() != null) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        return widget;
    }

    private void put(int sectionIndex, BIBaseWidget widget) {
        if (sectionIndex < 0 || widget == null) {
            return;
        }
        Map<String, BIBaseWidget> sectionMap = allWidgets.get(sectionIndex);
        if (sectionMap == null) {
            sectionMap = new HashMap<String, BIBaseWidget>();
            allWidgets.put(sectionIndex, sectionMap);
        }
        sectionMap.put(widget.getWidgetModel().getWidgetID(), widget);
    }

    private Map<String, BIBaseWidget> getWidgetMap(int section) {
        Map<String, BIBaseWidget> sectionMap = allWidgets.get(section);
        if (sectionMap == null) {
            sectionMap = new HashMap<String, BIBaseWidget>();
            allWidgets.put(section, sectionMap);
        }
        return sectionMap;
    }

    /**
     * 释放资源
     */
    public void release() {
        int size = allWidgets.size();
        for (int i = 0; i < size; i++) {
            Map<String, BIBaseWidget> sectionMap = allWidgets.valueAt(i);
            if (sectionMap != null) {
                Collection<BIBaseWidget> widgets = sectionMap.values();
                for (BIBaseWidget widget : widgets) {
                    // Each widget is released before its map is cleared, while the references
                    // still exist.
                    widget.release();
                }
                sectionMap.clear();
            }
        }
        // Widgets created after release get a null context unless init is called again.
        this.context = null;
        allWidgets.clear();
        allWidgetModels.clear();
    }
}
