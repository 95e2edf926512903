/*
 * Builds a tablet parameter panel: a dimmed full-size overlay with a white column pinned to its
 * right edge, holding a toolbar above a split of scrolling labels on the left and an editor pane
 * on the right. The constructor's init calls must run in order, because each uses the width,
 * collections or views made by the one before. Each supported entry of the JSON "widgetList"
 * becomes a parameter object and a label, and the parameters are registered under the session.
 * Clicking a label writes the open editor's value back into its parameter, refreshes every label,
 * then shows the clicked parameter's editor, cached by widget name. That editor and its parameter
 * become the shared currentEditor/currentParameter pair, and getResultObject later merges every
 * parameter into one JSON object.
 */
package com.fr.android.bi.parameter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.bi.R;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.convert.IFParameterFactory;
import com.fr.android.bi.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.bi.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.bi.utils.IFBIParameterHelper;
import com.fr.android.core.utils.AppManager;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFLinkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参数快捷查询面板
 */
public class IFParameterUI4Pad4BI extends IFParameterUI {
    protected LinearLayout scrollContainer;// 标签列表的内容区域
    private ScrollView widgetLabelView;// 标签列表的容器
    private LinearLayout widgetLayout;// 标签列表和editor的container
    private LinearLayout widgetEditorLayout;
    private LinearLayout container;
    /**
     * Panel width in pixels: the screen width capped at 640dp; the label list and each editor take
     * half of it.
     */
    private int width;
    /**
     * Editors cached by widget name so reopening a label reuses its editor unless the parameter
     * asks for a refresh.
     */
    private Map<String, IFParaBaseEditor> editorMap;
    private List<IFParaLabel4Pad> labelList;
    private List<IFParameter4BIBase> parameterList;
    /**
     * Set together with currentParameter in initRightLabel; saveLastData copies this editor's
     * value into that parameter.
     */
    private IFParaBaseEditor currentEditor;
    private IFParameter4BIBase currentParameter;
    private String errMsg;

    @SuppressWarnings("deprecation")
    public IFParameterUI4Pad4BI(Context context, JSONObject json, String url, IFReportShowType iReportShowType,
                                String entryid) {
        super(context, json, url, iReportShowType, entryid);
        // Must run first: initLayout and initWidgetList size views from width, and initWidgetLabel
        // fills the lists created here.
        initParas();
        initLayout();
        initWidgetList();
        initWidgetLabel(json);
    }

    private void initParas() {
        Activity activity = (Activity) getContext();
        WindowManager wm = activity.getWindowManager();
        // Display.getWidth is deprecated, hence the SuppressWarnings on the constructor. Example:
        // a 2048px-wide screen where 640dp converts to 1280px ends with width = 1280.
        width = wm.getDefaultDisplay().getWidth();
        if (width > IFHelper.dip2px(getContext(), 640)) {
            width = IFHelper.dip2px(getContext(), 640);
        }
        labelList = new ArrayList<IFParaLabel4Pad>();
        parameterList = new ArrayList<IFParameter4BIBase>();
        editorMap = new HashMap<String, IFParaBaseEditor>();
    }

    /**
     * 把所有标签平铺在左侧
     * 点击某个标签，打开右侧的editor面板
     */
    private void initLayout() {
        // A clickable view consumes touches, so taps on the dimmed area do not reach views
        // underneath.
        setClickable(true);
        // When width is less than the screen, this pins the white column right and leaves the
        // translucent overlay (alpha 100 of 255) visible on the left.
        setGravity(Gravity.RIGHT);
        setBackgroundColor(Color.argb(100, 20, 20, 20));

        container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        addView(container);

        // Added before widgetLayout so the toolbar sits at the top of the vertical container.
        initToolbar();

        widgetLayout = new LinearLayout(getContext());
        widgetLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        widgetLayout.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(widgetLayout);
    }

    private void initToolbar() {
        toolbar = new IFParameterToolbar(getContext());
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        String parameterSelection = getContext().getString(R.string.fr_bi_parameter_selection);
        toolbar.setTitle(parameterSelection);
        String cancelStr = context.getString(R.string.fr_cancel);
        toolbar.setCancelButton(cancelStr);
        toolbar.setNoshadow(true);
        container.addView(toolbar);

        toolbar.setOnCancelListener(new OnClickListener() {// Toolbar's cancel button

            @Override
            public void onClick(View v) {
                // Cancel leaves parameter mode, re-shows the action bar, notifies the listener,
                // and if a refresh was in progress clears that flag and triggers a back press.
                IFContextManager.setInParaUI(false);

                if (listener != null) {
                    // 重新显示被隐藏的导航条
                    ActionBar actionBar = AppManager.getInstance().getTopActionBar();
                    if (actionBar != null) {
                        actionBar.show();
                    }
                    listener.onCancel();
                }
                if (IFContextManager.isDoingRefresh()) {
                    IFContextManager.setDoingRefresh(false);
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        toolbar.setOnOkListener(new OnClickListener() {//执行点击OK按钮


            @Override
            public void onClick(View v) {
                // The action name ends with this context's toString, so only receivers registered
                // for the same context react.
                IFBroadCastManager.sendBroadCast(getContext(), "back_close_editor" + getContext().toString());
                // checkValid in this class returns true, so the error branch with errMsg is
                // reached only if a subclass overrides it.
                if (checkValid()) {
                    doParameterOK();
                } else {
                    doParameterError(errMsg);
                }

            }
        });
    }

    private void initWidgetList() {
        widgetLabelView = new ScrollView(getContext());
        // Left half holds the labels; the editor added later in initRightLabel is also width / 2.
        widgetLabelView.setLayoutParams(new LayoutParams(width / 2, LayoutParams.MATCH_PARENT));
        widgetLabelView.setBackgroundColor(Color.WHITE);
        widgetLayout.addView(widgetLabelView);
        scrollContainer = new LinearLayout(getContext());
        scrollContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        widgetLabelView.addView(scrollContainer);

        ImageView line = new ImageView(getContext());
        // 1dp gray divider between the label list and the editor pane.
        line.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), 1), LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(Color.GRAY);
        widgetLayout.addView(line);

        widgetEditorLayout = new LinearLayout(getContext());
        widgetEditorLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        widgetEditorLayout.setGravity(Gravity.TOP);
        widgetLayout.addView(widgetEditorLayout);
    }


    private void initWidgetLabel(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("widgetList")) {
            JSONArray paraWidgetList = json.optJSONArray("widgetList");
            for (int i = 0; i < paraWidgetList.length(); i++) {
                JSONObject tempJSON = paraWidgetList.optJSONObject(i);
                if (tempJSON != null) {
                    String type2Check = tempJSON.optString("type");
                    // Entries whose "type" the editor factory does not support get neither a label
                    // nor a parameter.
                    if (IFParaWidgetEditorFactory.checkSupport(type2Check)) {
                        IFParaLabel4Pad label4Pad = new IFParaLabel4Pad(getContext());
                        initLabel(label4Pad, tempJSON);
                        labelList.add(label4Pad);
                        scrollContainer.addView(label4Pad);
                    }
                }
            }
            // Runs only when "widgetList" exists, after every label is built; an empty array
            // registers an empty list.
            IFBIParameterHelper.setParameterList(parameterList, sessionID);
        }
    }


    /**
     * 初始化左侧的标签
     * 如果不可用需要变暗并且不能点
     */
    private void initLabel(IFParaLabel4Pad label4Pad, JSONObject options) {
        String type = options.optString("type");
        // Parameters are appended in JSON order, so getResultObject visits them in that order.
        IFParameter4BIBase parameter = IFParameterFactory.createParameter(getContext(), options.optString("name"), options, sessionID);

        parameterList.add(parameter);
        label4Pad.setParameter(parameter);
        label4Pad.setValue(parameter.getValue4Label());
        label4Pad.setIcon(parameter.getImageID(context));
        label4Pad.setMobileUITitleLabel(parameter.getMobileUITitleLabel());
        initLabelClickEvent(label4Pad, parameter, options, type);
        // Disabled parameters get a dimmed label that ignores clicks.
        if (!parameter.isEnable()) {
            label4Pad.setClickable(false);
            label4Pad.setEnabled(false);
        }
    }

    protected void initRightLabel(final IFParameter4BIBase parameter, final IFParaLabel4Pad label4Pad, String type) {
        IFParaBaseEditor editor = editorMap.get(parameter.getWidgetName());
        // Rebuild when nothing is cached or the parameter asks for a refresh; the flag is cleared
        // so the next click reuses the new editor.
        if (editor == null || parameter.isNeedRefresh()) {
            //初始化右侧的editor
            editor = IFParaWidgetEditorFactory.createParaWidgetEditor(getContext(), parameter.getOptions(), sessionID
                    , new IFParaEditListener() {
                        @Override
                        public void onValueEdited(ActionCodeOfEditor action) {
                            // Every edit copies the value into the current parameter and refreshes
                            // label text at once, not just on switching labels.
                            saveLastData(false);
                        }
                    });
            parameter.setNeedRefresh(false);
            // No editor for these options: the pane is emptied and the label is not selected,
            // leaving currentEditor and currentParameter unchanged.
            if (editor == null) {
                initEditor(null);
                return;
            }
            editor.setLayoutParams(new LayoutParams(width / 2, LayoutParams.MATCH_PARENT));
            editor.setNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID);
            editor.setTitleBar(new IFParaTitle(getContext()));
            editor.setNoWatermark();
            editorMap.put(parameter.getWidgetName(), editor);
        }
        label4Pad.setSelected(true);
        initEditor(editor);
        String tmpValue = parameter.getValue();
        // The parameter's value is pushed into the editor only when it is marked updated. Example:
        // label shows "A", parameter value is "A", so the updated flag is cleared because the
        // label already matches.
        if (parameter.isUpdated()) {
            editor.setValue(tmpValue);
        }
        if (IFComparatorUtils.equals(label4Pad.getValue(), tmpValue)) {
            parameter.setUpdated(false);
        }
        currentEditor = editor;
        currentParameter = parameter;
        final IFParaBaseEditor finalEditor = editor;
        // Re-registered on every selection, so clearing always targets the editor shown now and
        // empties editor, label and parameter value.
        label4Pad.setOnClearListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finalEditor.clean();
                label4Pad.setValue("");
                parameter.setValue("");
            }
        });

    }

    private void initEditor(@Nullable View widget) {
        // Only one editor is ever shown; the previous one stays cached in editorMap.
        widgetEditorLayout.removeAllViews();
        if (widget != null) {
            widgetEditorLayout.addView(widget);
        }
    }

    /**
     * 点击label上面去在右侧显示其对应的widget
     */
    private void initLabelClickEvent(final IFParaLabel4Pad label4Pad, final IFParameter4BIBase parameter, final JSONObject options, final String type) {
        label4Pad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline use shows a toast and stops here, as does a null or disabled parameter.
                if (!checkParameterUse(parameter)) {
                    return;
                }
                IFContextManager.setInParaUI(true);
                // Saves the previous editor's value before switching; saveLastData returns true,
                // so this continues.
                if (!saveLastData(true)) {
                    return;
                }
                // Deselects the first selected label found, then refreshLabels updates visibility,
                // enabled state and text after the save.
                clearSelected();
                refreshLabels();
                initRightLabel(parameter, label4Pad, type);
            }
        });
    }

    private boolean checkParameterUse(IFParameter4BIBase parameter) {
        boolean result = false;
        if (parameter != null && parameter.isEnabled()) {
            if (IFAppConfig.isOfflineUse()) {
                IFUIMessager.toast(context, context.getString(R.string.fr_bi_widget_unavailable), 300);
            } else {
                result = true;
            }
        }
        return result;
    }

    private void clearSelected() {
        if (labelList.isEmpty()) {
            return;
        }
        for (int i = 0; i < labelList.size(); i++) {
            IFParaLabel4Pad label4Pad = labelList.get(i);
            if (label4Pad.isSelected()) {
                label4Pad.setSelected(false);
                return;
            }
        }
    }

    /**
     * Does nothing before any editor has been opened, since currentParameter is still null.
     */
    private boolean saveLastData(boolean changeColor) {
        if (currentParameter != null) {
            currentParameter.setValue(currentEditor.getValue());
            refreshLabels();
        }
        return true;
    }

    private void refreshLabels() {
        // Each label recomputes visibility, enabled state and text from its own parameter; a label
        // without one is logged and left unchanged.
        for (IFParaLabel4Pad label : labelList) {
            IFParameter4BIBase parameter4BI = label.getParameter();
            if (parameter4BI != null) {
                if (parameter4BI.isVisible()) {
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(GONE);
                }
                label.setEnabled(parameter4BI.isEnable());
                label.setValue(parameter4BI.getValue4Label());
            } else {
                IFLogger.error("cannot get parameter");
            }
        }
    }

    private void showDisabledMessage() {
        String widgetUnavailable = getContext().getString(R.string.fr_bi_widget_unavailable);
        IFUIMessager.toast(getContext(), widgetUnavailable, 300);
    }

    @Override
    public String getErrorMsg() {
        return errMsg;
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public JSONObject getResultObject() {
        JSONObject resultObject = new JSONObject();
        // Each parameter adds its own entry to the shared result object.
        for (IFParameter4BIBase parameter : parameterList) {
            addWidgetResultToJSON(resultObject, parameter);
        }
        return resultObject;
    }

    @Override
    public void getEditorResult(String name, String value) {
        if (parameterList != null) {
            // The parameter is looked up by name through IFLinkManager for this session, not from
            // parameterList; the list only has to be non-null.
            IFParameter4BIBase parameter = (IFParameter4BIBase) IFLinkManager.getParameter(name, sessionID);
            if (parameter != null) {
                parameter.setValue(value);
                // Recomputes the session's results before the callback applies the filter.
                IFBIParameterHelper.updateParameterResult(sessionID);
                mCallback.doAfterFilter();
            }
        }
    }

    /**
     * 是否实时刷新
     */
    @Override
    public void setRealTime(boolean realTime) {
        super.setRealTime(realTime);
        if (parameterList != null) {
            for (IFParameter4BIBase parameter : parameterList) {
                // Pushes the flag to every parameter made from the JSON.
                parameter.setRealTime(realTime);
            }
        }
    }
}
