/*
 * Feeds one group of a template's widgets into a RecyclerView, one widget per row inside a
 * LinearLayout container. Widgets come from WidgetCacheManager by group and model, and binding
 * sizes each one from screen metrics and hands it a shared relate interface. That interface drives
 * linkage: a click hides all linkage icons, picks the field to relate on and pushes a filter to
 * the group's other widgets.
 */
package com.fr.android.bi.form;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.form.cache.WidgetCacheManager;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.utils.IFBIRelateInterface;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.utils.IFWidgetFactory;
import com.fr.android.bi.utils.relate.IFBIRelateListListener;
import com.fr.android.bi.utils.relate.IFBIRelateSelectorHelper;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.bi.widget.BICrossTable;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormListAdapter extends RecyclerView.Adapter<FormListAdapter.ViewHolder> {

    /**
     * Holds the filter from the most recent chart linkage and is overwritten on each one.
     */
    private JSONObject relateFilter;
    private IFBIRelateInterface biRelateInterface;
    private Context context;
    private List<IFBIBaseWidgetModel> models = new ArrayList<>();
    /**
     * Five dp converted to pixels once, applied below every row except the last.
     */
    private final int paddingBottom;
    private TemplateModel templateModel;
    private int group;

    public FormListAdapter(Context context, int group, @NonNull TemplateModel templateModel) {
        this.context = context;
        this.paddingBottom = IFHelper.dip2px(context, 5);
        this.templateModel = templateModel;
        this.models = templateModel.getWidgetModels(group);
        this.group = group;
        initRelateInterface();
    }

    @Override
    public FormListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(container);
    }

    @Override
    public void onBindViewHolder(FormListAdapter.ViewHolder holder, int position) {
        IFBIBaseWidgetModel model = models.get(position);

        BIBaseWidget widget = holder.widget;
        // The holder's widget is reused only when its name matches this model's id; otherwise the
        // cache supplies it, so a recycled row does not keep the previous position's widget.
        if (widget == null || !IFComparatorUtils.equals(holder.widget.getWidgetName(), model.getWidgetID())) {
            widget = WidgetCacheManager.getInstance().getWidgetWithoutParent(group, model);
        }

        // Every row except the last gets the bottom gap; the last is reset to zero because a
        // recycled holder may still carry padding from an earlier position.
        if (position != getItemCount() - 1) {
            holder.itemView.setPadding(0, 0, 0, paddingBottom);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }

        // Nothing is sized or attached when no widget is available.
        if (widget != null) {
            int width = calculateWidth();
            int height;
            // Extended widget types use fixed heights by type; all others depend on how many
            // widgets the group has.
            if (IFWidgetFactory.isBIExtendWidget(model.getType())) {
                height = getExtendedHeight(model.getType());
            } else {
                height = getWidgetHeight(models.size());
            }
            widget.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            // All widgets share the one relate interface, so a click in any of them can update the
            // others.
            widget.setRelateInterface(biRelateInterface);

            holder.setWidget(widget);
            if (widget instanceof BICrossTable) {
                ((BICrossTable) widget).notifyOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
            }
            // Lazy widgets are triggered here, when their row is bound, rather than up front.
            if (widget.isLazy()) {
                widget.trigger();
            }
        }

    }

    @Override
    public int getItemCount() {
        return models.size();
    }
    
    /**
     * Passes the same parameter object to every widget of the group that the cache holds; uncached
     * widgets are skipped.
     */
    public void filterPara(JSONObject para) {
        for (IFBIBaseWidgetModel model : models) {
            BIBaseWidget widget = getWidget(model);
            if (widget != null) {
                widget.doFilterParameter(para);
            }
        }
    }
    
    public void filterDimensions(JSONObject dimensions) {
        String wid = dimensions.optString("widgetName");
        for (IFBIBaseWidgetModel model : models) {
            if (!model.getWidgetID().equals(wid)) {
                continue;
            }
            // The model is updated from the dimensions JSON before the widget is told, so
            // onDimensionChanged and refreshData see the new settings.
            model.parse(dimensions);
            BIBaseWidget widget = getWidget(model);
            if (widget == null) {
                continue;
            }
            widget.onDimensionChanged();
            if (!widget.isLazy()) {
                widget.refreshData();
            }
            // Stops after the first matching model that has a cached widget; a match without one
            // keeps the search going.
            break;
        }
    }

    private void initRelateInterface() {
        biRelateInterface = new IFBIRelateInterface() {
            @Override
            public void doRelate(final String wid, final String seriesName, final String category, final String[] targetIds) {
                final IFBIBaseWidgetModel wModel = findWidgetModel(wid);
                if (wModel != null) {
                    final BIBaseWidget widget = WidgetCacheManager.getInstance().getWidget(group, wModel);
                    // Without a cached widget there is nothing to read relate options from, so the
                    // click is ignored.
                    if (widget == null) {
                        return;
                    }
                    resetLinkageIcon();
                    final List<IFBIRelateSelectorHelper.RelateListItem> relateList = IFBIRelateUtils.getRelateList(targetIds, wModel);
                    // Anything but exactly one target goes through the selection path; an empty
                    // list loops over nothing, leaves flag false and shows no dialog.
                    if (relateList.size() != 1) {
                        boolean flag = false;
                        List<IFBIBaseWidgetModel> models = wModel.getTemplateModel().getWidgetModels(group);
                        for (IFBIRelateSelectorHelper.RelateListItem item : relateList) {
                            String targetName = item.getOriginalTargetName();
                            JSONArray targetArray = item.getCalculateArray();
                            String relateField = targetArray != null && targetArray.length() > 0 ? targetArray.optString(0) : targetName;
                            boolean canRelateOthers = IFBIRelateUtils.canRelateOtherWidgets(models, wModel, relateField, targetName);
                            if (canRelateOthers) {
                                flag = true;
                                break;
                            }
                        }
                        // A dialog appears only when some target can relate to another widget; the
                        // item chosen there then goes to doChartRelate.
                        if (flag) {
                            IFBIRelateSelectorHelper.showRelateDialog(context, relateList, new IFBIRelateListListener() {
                                @Override
                                public void getTargetNameOfClickedItem(IFBIRelateSelectorHelper.RelateListItem item) {
                                    doChartRelate(seriesName, category, wModel, widget, item);
                                }
                            });
                        }
                    } else {
                        IFBIRelateSelectorHelper.RelateListItem item = relateList.get(0);
                        doChartRelate(seriesName, category, wModel, widget, item);
                    }
                }
            }

            @Override
            public void doTableRelate(JSONObject filterOptions, String wid, String calculateId, String targetId) {
                // Icons are hidden even when no model matches the widget id.
                resetLinkageIcon();
                IFBIBaseWidgetModel wModel = findWidgetModel(wid);
                if (wModel != null) {
                    IFBIRelateUtils.relateOtherWidgets(models, wModel, filterOptions, calculateId, group, targetId);
                }
            }
        };
    }

    private void doChartRelate(String seriesName, String category, IFBIBaseWidgetModel wModel,
                               BIBaseWidget widget, IFBIRelateSelectorHelper.RelateListItem item) {
        String targetName = item.getOriginalTargetName();
        JSONArray targetArray = item.getCalculateArray();
        // For example, a calculate array ["a","b"] relates on "a", while a null or empty array
        // relates on the target name itself.
        String relateField = targetArray != null && targetArray.length() > 0 ? targetArray.optString(0) : targetName;
        JSONObject relatedOptions = widget.getRelateOptions(seriesName, category, targetName, relateField);
        // The widget builds relate options from the clicked series and category; only their filter
        // part is kept and pushed to the other widgets.
        relateFilter = relatedOptions.optJSONObject("filter");
        IFBIRelateUtils.relateOtherWidgets(models, wModel, relateFilter, relateField, group, targetName);
    }

    @Nullable
    private BIBaseWidget getWidget(IFBIBaseWidgetModel model) {
        return WidgetCacheManager.getInstance().getWidget(group, model);
    }


    @Nullable
    private IFBIBaseWidgetModel findWidgetModel(String wid) {
        for (IFBIBaseWidgetModel model : models) {
            if (IFStringUtils.equals(model.getWidgetID(), wid)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Type 56 gets 160 dp, type 57 gets 92.4 dp and every other extended type 350 dp, each
     * converted to pixels.
     */
    private int getExtendedHeight(int type) {
        int height;
        switch (type) {
            case 56:
                height = IFHelper.dip2px(context, 160);
                break;
            case 57:
                height = IFHelper.dip2px(context, 92.4f);
                break;
            default:
                height = IFHelper.dip2px(context, 350);
                break;
        }
        return height;
    }

    private int calculateWidth() {
        // Removes 2 dp on each side plus 4 dp on each side, 12 dp in all, from the screen width.
        int padding = IFHelper.dip2px(context, 2) * 2 +
                IFHelper.dip2px(context, 4) * 2;
        return IFDeviceUtils.getScreenWidth(context) - padding;
    }


    private int getWidgetHeight(int size) {
        // A lone widget fills the form's visible height less 10 dp; with two or more, each gets
        // the active show height.
        if (size == 1) {
            return IFDeviceUtils.getFormShowHeight(context) - IFHelper.dip2px(context, 10);
        } else {
            return IFDeviceUtils.getActiveShowHeight(context);
        }
    }

    private void resetLinkageIcon() {
        for (IFBIBaseWidgetModel model : models) {
            BIBaseWidget widget = getWidget(model);
            if (widget != null) {
                widget.hideLinkageIcon();
            }
        }
    }


    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The framework's observable throws on a null observer, so null is ignored here.
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * Wraps one row container and remembers which widget it currently shows.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private BIBaseWidget widget;
        private LinearLayout container;

        ViewHolder(LinearLayout itemView) {
            super(itemView);
            container = itemView;
        }

        public void setWidget(BIBaseWidget widget) {
            this.widget = widget;
            container.removeAllViews();
            // A view can have only one parent, so the widget is detached from any earlier
            // container first; this matters because cached widgets move between holders.
            if (widget.getParent() != null) {
                ((ViewGroup) widget.getParent()).removeView(widget);
            }
            container.addView(widget);
        }
    }
}
