/*
 * Tablet form view that inflates a toolbar, a swipe-refresh area and a fitting relative layout,
 * then places one widget per entry of the "widgets" JSON in options. Each entry's bounds are
 * scaled to the screen width, and its widget instance comes from WidgetCacheManager for the model
 * that TemplateModel holds under the same ID. Chart clicks reach the relate interface, which finds
 * linked widgets either through IFBIRelateUtils for templates at version 410 or later, or by
 * walking each widget's "linkages" arrays. Submit, reset and filter widgets share parameter state
 * through IFLinkManager for this session, and a submit widget holds back data refreshes until it
 * is clicked.
 */
package com.fr.android.bi.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.bi.R;
import com.fr.android.bi.form.cache.WidgetCacheManager;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.widgetattach.IFParaAttacherFilter;
import com.fr.android.bi.utils.IFBIRelateInterface;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.utils.IFBIUtils;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.bi.widget.BIResetWidget;
import com.fr.android.bi.widget.BISubmitWidget;
import com.fr.android.bi.widget.attacher.BIBaseFilterWidget4Pad;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.form.IFToolBar;
import com.fr.android.platform.form.IFToolBar4Pad;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.layout.core.CoreFitLayoutParams;
import com.fr.android.ui.layout.core.IFRelativeLayout4Pad;
import com.fr.android.utils.IFLinkManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFForm4Pad4BI extends IFForm4BI {
    private IFRelativeLayout4Pad mRelativeLayout4Pad;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private IFToolBar4Pad toolbarRight;
    private IFBIRelateInterface biRelateInterface;
    private JSONObject options;
    private TemplateModel templateModel;
    /**
     * Only widgets that were placed, in the key order of the options JSON; linkage, filtering,
     * refresh and release all iterate this list.
     */
    private List<BIBaseWidget> mBIBaseWidgets = new ArrayList<BIBaseWidget>();
    private final LayoutInflater mInflater;
    /**
     * Set by setButtonWidgetListener when any submit widget exists; it decides whether filter
     * changes refresh data at once.
     */
    private boolean mHasSubmitWidget;

    /**
     * Filter from the most recent chart click that reached doRelate.
     */
    private JSONObject relateFilter;

    public IFForm4Pad4BI(Context context, String uiTitle, JSONObject options, TemplateModel templateModel, String sessionID, boolean isFavourite) {
        super(context, uiTitle, sessionID, isFavourite);
        mInflater = LayoutInflater.from(context);
        this.options = options;
        this.templateModel = templateModel;
        setBackgroundColor(Color.WHITE);
        // Order matters: initView assigns the toolbar and layout that initWidgets and initListener
        // use.
        initView();
        initWidgets();
        initListener();
    }

    private void initView() {
        mInflater.inflate(R.layout.fr_bi_form_layout_pad, this);
        toolbarRight = (IFToolBar4Pad) findViewById(R.id.fr_bi_form_pad_toolbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fr_bi_form_pad_swipe);
        mRelativeLayout4Pad = (IFRelativeLayout4Pad) findViewById(R.id.fr_bi_form_relative_layout);
        drawArea = (LinearLayout) findViewById(R.id.fr_bi_form_pad_draw);
    }

    private void initWidgets() {
        initToolbar();
        initRelateInterface();
        // Border gap, split half on each side of a widget.
        int gap = IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding);
        JSONObject widgetObject = options.optJSONObject("widgets");
        // Computed before the loop because it depends on the bounds of all widgets.
        float scale = compileScale(widgetObject);
        if (widgetObject != null) {
            Iterator<?> it = widgetObject.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                JSONObject object = widgetObject.optJSONObject(key);
                if (object == null || object.length() == 0) continue;
                JSONObject bounds = object.optJSONObject("bounds");
                if (bounds == null) continue;
                // Example with scale 1.5 and gap 10: left 100 gives x = 150 + 5 = 155, and width
                // 200 gives 300 - 10 = 290; gap / 2 is integer division, so a gap of 11 adds 5.
                int x = (int) (bounds.optInt("left") * scale + gap / 2);
                int y = (int) (bounds.optInt("top") * scale + gap / 2);
                int width = (int) (bounds.optInt("width") * scale - gap);
                int height = (int) (bounds.optInt("height") * scale - gap);
                // Built from the template's model, through the cache where the linkage finds it.
                IFBIBaseWidgetModel model = findWidgetModel(key);
                BIBaseWidget widget = model == null ? null : WidgetCacheManager.getInstance().getWidget(model.getGroupIndex(), model);
                // Entries without a model or cached widget are skipped, and invisible entries are
                // skipped after the cache lookup, so neither is added to the layout or the list.
                if (widget == null) continue;
                if (object.optBoolean("invisible", false)) continue;
                widget.setRelateInterface(biRelateInterface);
                widget.setLayoutParams(new CoreFitLayoutParams(object.optString("type"), x, y, width, height));
                mRelativeLayout4Pad.addView(widget);
                mBIBaseWidgets.add(widget);
                // 这个控制背景色
                widget.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_bi_widget_bg));
                // Lazy widgets are triggered straight after being added.
                if (widget.isLazy()) {
                    widget.trigger();
                }
            }
            // Buttons are wired only after the loop, because submit detection and filter layout
            // need the full widget list.
            setButtonWidgetListener();
        }

    }

    /**
     * Filter, submit and page controls are always hidden; the collect button shows the pressed
     * icon for favourites, or is hidden entirely when the context manager says so.
     */
    private void initToolbar() {
        toolbarRight.setTitle(uiTitle);
        toolbarRight.hideFilter(true);
        toolbarRight.hideSubmit();
        toolbarRight.hidePage();
        if (isFavourite) {
            toolbarRight.setCollectIcon(R.drawable.fr_icon_like_press);
        }
        if (IFContextManager.isNoShowCollectButton()) {
            toolbarRight.hideCollect();
        }
    }

    private void initListener() {
        toolbarRight.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        toolbarRight.setOnFilterListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                doFilter();

            }
        });
        toolbarRight.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doCollection();
            }
        });
        toolbarRight.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToShare4Pad();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
    }

    // iPad表单分享功能
    private void goToShare4Pad() {
        if (drawArea != null) {
            drawArea.postInvalidate();
            Context context = getContext();
            int width = IFUIHelper.getShareWidth(context, 0);
            int height = IFUIHelper.getShareHeight(context, toolbarRight.getHeight());
            IFUIHelper.doShareScreen(width, height, context, drawArea);
        }
    }

    @Override
    public IFToolBar getBottomBar() {
        return toolbarRight;
    }

    @Override
    public void filterBIParameter(JSONObject paraObject) {
        // The same parameter object is passed to every placed widget.
        if (mBIBaseWidgets != null && mBIBaseWidgets.size() > 0) {
            for (BIBaseWidget widget : mBIBaseWidgets) {
                if (widget != null) {
                    widget.doFilterParameter(paraObject);
                }
            }
        }
    }

    @Override
    public void filterBIDimensions(JSONObject model) {
        // Only the first widget whose model ID matches "widgetName" reparses the model, handles
        // the dimension change and reloads its data.
        final String wId = model.optString("widgetName");

        if (mBIBaseWidgets != null && mBIBaseWidgets.size() > 0) {
            for (BIBaseWidget widget : mBIBaseWidgets) {
                if (widget != null && IFStringUtils.equals(widget.getWidgetModel().getWidgetID(), wId)) {
                    widget.getWidgetModel().parse(model);
                    widget.onDimensionChanged();
                    widget.refreshData();
                    break;
                }
            }
        }
    }

    /**
     * The base release detaches the views first, then each widget releases its own resources.
     */
    public void release() {
        super.release();
        if (mBIBaseWidgets != null && mBIBaseWidgets.size() > 0) {
            for (BIBaseWidget widget : mBIBaseWidgets) {
                widget.release();
            }
        }
    }

    public void notifyRefreshEnd(boolean success) {
        if (success) {
            String refreshSucceeded = getContext().getString(R.string.fr_refresh_succeeded);
            IFUITopMessager.topInfo(getContext(), refreshSucceeded, IFUIConstants.TEXT_COLOR_BLUE);
        } else {
            String refreshFailed = getContext().getString(R.string.fr_refresh_failed);
            IFUITopMessager.topInfo(getContext(), refreshFailed, IFUIConstants.TEXT_COLOR_RED);
        }
    }

    private void initRelateInterface() {
        biRelateInterface = new IFBIRelateInterface() {
            @Override
            public void doRelate(final String widgetName, String seriesName, String cateName, String[] targetIds) {
                for (final BIBaseWidget widget : mBIBaseWidgets) {
                    if (widget != null && IFStringUtils.equals(widget.getBIWidgetId(), widgetName)) {
                        // 联动点击获取的filter
                        final JSONObject relateOptions = widget.getRelateOptions(seriesName, cateName, "", targetIds[0]);
                        relateFilter = relateOptions.optJSONObject("filter");
                        // From 410 on every dimension links (IFBIRelateUtils.isLinkage).
                        if (relateOptions.optBoolean("hasLinkage") || !IFBIVersionHelper.isLowerThan(410)) {
                            relateOtherWidgets(widgetName, relateFilter, "", targetIds[0]);
                        }
                    }
                }
            }

            @Override
            public void doTableRelate(JSONObject filter, String widgetName, String calculateId, String targetId) {
                relateOtherWidgets(widgetName, filter, calculateId, targetId);
            }
        };
    }

    /**
     * Finds the click source (the last widget with a matching ID wins) and forwards the filter
     * either through the group-based path or through the legacy linkage walk.
     */
    private void relateOtherWidgets(String widgetName, JSONObject filter, String calculateId, String targetId) {
        // 联动发出者
        BIBaseWidget relateWidget = null;
        for (BIBaseWidget widget : mBIBaseWidgets) {
            if (IFStringUtils.equals(widget.getBIWidgetId(), widgetName)) {
                relateWidget = widget;
            }
        }
        // From 410 on, the relation pool decides which widgets of the source's link group follow.
        if (relateWidget != null && !IFBIVersionHelper.isLowerThan(410)) {
            IFBIBaseWidgetModel model = relateWidget.getWidgetModel();
            // The whole model group of the source is passed, not just the placed widgets.
            IFBIRelateUtils.relateOtherWidgets(templateModel.getWidgetModels(model.getGroupIndex()), model, filter, calculateId, model.getGroupIndex(), targetId);
            return;
        }

        // 遍历其他widget，对联动目标执行联动
        for (BIBaseWidget widget : mBIBaseWidgets) {
            String key = widget.getBIWidgetId();
            // Legacy path: each other widget that isRelate marks as reached from the source on
            // targetId receives the click filter merged with the source's transfer filter, tagged
            // with the source name under "key"; nothing is sent if the source was not found.
            if (!IFStringUtils.equals(key, widgetName) && isRelate(key, targetId, widgetName) && relateWidget != null) {
                try {
                    JSONObject result = IFBIUtils.mergeFilterArray(filter, IFBIRelateUtils.getTransferFilter(relateWidget.getWidgetModel(), targetId));
                    result.put("key", widgetName);
                    widget.doRelate(result);
                } catch (JSONException e) {
                    // A JSON failure is logged and the remaining targets are still processed.
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }

    @Nullable
    private IFBIBaseWidgetModel findWidgetModel(String widgetId) {
        // Groups and models are searched in order and the first ID match is returned; null when no
        // model has that ID.
        for (List<IFBIBaseWidgetModel> group : templateModel.getWidgetModels()) {
            for (IFBIBaseWidgetModel model : group) {
                if (IFStringUtils.equals(model.getWidgetID(), widgetId)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Ratio of the usable width plus one border padding to the rightmost widget edge; 1.0 when
     * there are no widgets. Example: a 1280 px screen with 4 px padding gives 1276, plus a 10 px
     * border is 1286, and over a rightmost edge of 1000 that is 1.286.
     */
    private float compileScale(JSONObject widgets) {
        float scale = 1.0F;
        if (widgets != null && widgets.length() > 0) {
            int showWidth = getShowWidth();
            scale = (float) (showWidth + IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding)) / getMaxWidth(widgets);
        }
        return scale;
    }

    private int getShowWidth() {
        // 屏幕宽度减去两侧边距后可用于显示组件的宽度
        int padding = IFHelper.dip2px(getContext(), 2) * 2;
        return IFDeviceUtils.getScreenWidth(getContext()) - padding;
    }

    // 获取所有组件的最大宽度
    private int getMaxWidth(JSONObject widgets) {
        int maxWidth = 0;
        Iterator<?> it = widgets.keys();
        while (it.hasNext()) {
            String key = it.next().toString();
            JSONObject ob = widgets.optJSONObject(key);
            if (ob != null) {
                JSONObject bounds = ob.optJSONObject("bounds");
                if (bounds == null) continue;
                maxWidth = Math.max(bounds.optInt("width", 0) + bounds.optInt("left"),
                        maxWidth);
            }
        }
        return maxWidth;
    }

    /**
     * 组件key是否为widgetName组件在targetId上的联动目标
     */
    private boolean isRelate(String key, String targetId, String widgetName) {
        return isRelate(key, targetId, widgetName, new ArrayList<String>());
    }

    /**
     * Depth-first search over linkage entries: a direct link from targetId to key makes a match;
     * otherwise the search follows every entry's "to" widget, whatever its "from", keeping the
     * same targetId. Example: if A links to B and B links from targetId to C, then C is related to
     * A.
     */
    private boolean isRelate(String key, String targetId, String widgetName, List<String> visited) {
        boolean isRelate = false;
        // The visited list stops cycles; a widget already explored counts as no match.
        if (visited.contains(widgetName)) return false;
        visited.add(widgetName);
        for (BIBaseWidget widget : mBIBaseWidgets) {
            if (IFStringUtils.equals(widget.getBIWidgetId(), widgetName)) {
                JSONArray linkagesArray = widget.getWidgetOptions().optJSONArray("linkages");
                if (linkagesArray != null) {
                    for (int i = 0; i < linkagesArray.length(); i++) {
                        JSONObject object = linkagesArray.optJSONObject(i);
                        if (IFStringUtils.equals(object.optString("from"), targetId) && IFStringUtils.equals(object.optString("to"), key)) {
                            isRelate = true;
                            break;
                        } else if (isRelate(key, targetId, object.optString("to"), visited)) {
                            isRelate = true;
                            break;
                        }
                    }
                }
            }
        }
        return isRelate;
    }

    /**
     * Submit widgets refresh data on click, reset widgets reset every session parameter, save them
     * and refresh both filter values and data, and filter widgets receive the fitting layout.
     */
    private void setButtonWidgetListener() {
        for (final BIBaseWidget widget : mBIBaseWidgets) {
            if (widget instanceof BISubmitWidget) {
                mHasSubmitWidget = true;
                ((BISubmitWidget) widget).setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshWidgets();
                    }
                });
            } else if (widget instanceof BIResetWidget) {
                ((BIResetWidget) widget).setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final List<IFBaseWidget> parameterList = IFLinkManager.getParameterList(sessionID);
                        final List<IFParameter4BIBase> newList = new ArrayList<IFParameter4BIBase>();
                        if (parameterList != null) {
                            for (IFBaseWidget parameter : parameterList) {
                                parameter.reset();
                                // Each parameter is cast to IFParameter4BIBase before it is passed
                                // to the session update.
                                newList.add((IFParameter4BIBase) parameter);
                            }

                            IFJSONHelper4BI.updateParameter(newList, sessionID);
                        }
                        refreshFilterValue();
                        refreshWidgets();
                    }
                });
            } else if (widget instanceof BIBaseFilterWidget4Pad) {
                ((BIBaseFilterWidget4Pad) widget).setFitLayout(mRelativeLayout4Pad);
            }
        }
    }

    /**
     * Applies the session's current parameter result to every non-filter widget and reloads its
     * data; filter widgets are refreshed separately by refreshFilterValue.
     */
    public void refreshWidgets() {
        JSONObject parameterResult = IFLinkManager.getParameterResult(sessionID);
        for (final BIBaseWidget item : mBIBaseWidgets) {
            if (!(item instanceof BIBaseFilterWidget4Pad)) {
                item.setFilterFromParameter(parameterResult);
                item.refreshData();
            }
        }

    }

    private void refreshFilterValue() {
        for (final BIBaseWidget item : mBIBaseWidgets) {
            if (item instanceof BIBaseFilterWidget4Pad) {
                ((BIBaseFilterWidget4Pad) item).refreshValue();
            }
        }
    }

    /**
     * Runs after a filter is applied: filter widgets always show the new values, and data reloads
     * at once only when no submit widget exists to trigger it.
     */
    private IFParaAttacherFilter mAttacherFilter = new IFParaAttacherFilter() {
        @Override
        public void doAfterFilter() {
            refreshFilterValue();
            if (!mHasSubmitWidget) {
                refreshWidgets();
            }
        }
    };

    public IFParaAttacherFilter getAttacherFilter() {
        return mAttacherFilter;
    }
}
