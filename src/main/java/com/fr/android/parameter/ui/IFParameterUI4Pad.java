/*
 * Builds a tablet-style parameter panel that sits at the right edge of the screen over a dimmed
 * backdrop. The panel has a top bar with cancel and query actions, a scrolling list of labels on
 * the left half, and one editor area on the right. The constructor reads the "parameter" JSON
 * array and creates one label and one IFParameter for each supported widget. Clicking a label
 * first validates and commits the open editor, then shows that parameter's editor, which is cached
 * by widget name. Each committed or changed value is pushed to dependent parameters through
 * linkage, value dependence and options dependence, and refreshLabels copies parameter state back
 * onto the labels.
 */
package com.fr.android.parameter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.form.data.IFDataHolder;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFParaStateChangeListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFQueryAction;
import com.fr.android.parameter.ui.action.IFTopBar;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.parameter.ui.uitools.IFParaLabelSwitch4Pad;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFOnDataChangeListener;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFParaValidator;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFOptionsDependenceHelper;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

/**
 * Lookups between labels, parameters and editors always go by widget name, never by list position,
 * because a label can exist without a parameter and the query parameter has no label.
 */
public class IFParameterUI4Pad extends IFParameterUI {
    /**
     * These three fields hold the editor, parameter and label that initRightLabel last opened, and
     * saveLastData commits into them. All three stay null until a label first opens an editor.
     */
    protected IFParaBaseEditor currentEditor;
    protected IFParameter currentParameter;
    protected IFParaLabel4Pad currentLabel;
    /**
     * Reopening a label reuses its editor from here unless the parameter has been flagged
     * needRefresh.
     */
    protected Map<String, IFParaBaseEditor> editorMap;
    /**
     * Holds every created parameter plus the query action's parameter. Validation, dependence,
     * result building and name lookups all iterate this list.
     */
    protected List<IFParameter> parameterList;
    /**
     * Has one entry per supported widget entry, including entries for which parameter creation
     * returned null.
     */
    protected List<IFParaLabel4Pad> labelList;

    /**
     * Holds the same parameters as parameterList, typed as IFBaseWidget, and is handed to
     * parameterUIManager for linkage lookups.
     */
    protected List<IFBaseWidget> widgets;
    /**
     * Panel width in pixels, capped at 640 dip. screenWidth minus width becomes the left margin
     * that pushes the panel and the top bar to the right edge.
     */
    protected int width;
    protected int screenWidth;
    private ScrollView widgetLabelView;
    private LinearLayout widgetLayout;
    protected LinearLayout scrollContainer;
    private LinearLayout container;
    private LinearLayout widgetEditorLayout;

    /**
     * Both helpers are filled from each parameter in initLabel and addQueryButtonDependency, and
     * then drive doValueDep and doOptionsDep.
     */
    private IFValueDependenceHelper valueDependenceHelper = new IFValueDependenceHelper();
    private IFOptionsDependenceHelper optionsDependenceHelper = new IFOptionsDependenceHelper();
    /**
     * This runs during field initialization, before initParas creates the widgets list.
     * initWidgetLabel hands over the filled list through setWidgetList.
     */
    private IFParameterUIManager parameterUIManager = new IFParameterUIManager(widgets);

    public IFParameterUI4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options,
                             String url, IFReportShowType type, String sessionID) {
        // The order matters. initParas sets width and the collections that initLayout sizes from,
        // initWidgetList needs widgetLayout from initLayout, and initWidgetLabel adds labels into
        // scrollContainer from initWidgetList.
        super(context, scope, jsCx, options, url, type, sessionID);
        initParas();
        initLayout(options);
        initWidgetList();
        initWidgetLabel(options);
    }

    private void initParas() {
        // Requires the context to be an Activity, because of this cast.
        WindowManager wm = ((Activity) getContext()).getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        // Example: a 1920 px display where dip2px gives 1280 for 640 dip ends with width 1280. If
        // screenWidth is also 1920, the panel gets a left margin of 640.
        if (width > IFHelper.dip2px(getContext(), 640)) {
            width = IFHelper.dip2px(getContext(), 640);
        }
        screenWidth = IFDeviceUtils.getScreenWidth(getContext());
        labelList = new ArrayList<IFParaLabel4Pad>();
        parameterList = new ArrayList<IFParameter>();
        widgets = new ArrayList<IFBaseWidget>();
        editorMap = new HashMap<String, IFParaBaseEditor>();
    }

    private void initLayout(JSONObject options) {
        // Being clickable makes the translucent backdrop consume touches instead of passing them
        // to the views underneath.
        setClickable(true);
        setGravity(Gravity.RIGHT);
        // An alpha of 100 out of 255 on dark grey dims the report behind the panel.
        setBackgroundColor(Color.argb(100, 20, 20, 20));

        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        // The left margin of screenWidth minus width right-aligns the fixed-width white column.
        lp.setMargins(screenWidth - width, 0, 0, 0);
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        getContentContainer().addView(container);
        initToolbar(options);

        // This horizontal row is later filled by initWidgetList with the label list, a divider and
        // the editor area.
        widgetLayout = new LinearLayout(getContext());
        widgetLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        widgetLayout.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(widgetLayout);
    }

    private void initToolbar(JSONObject options) {
        IFTopBar topBar = getTopBar();
        // Assumes the top bar already carries LinearLayout.LayoutParams. It receives the panel's
        // width and margin so it lines up with the column below.
        LinearLayout.LayoutParams topBarParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        topBarParams.width = width;
        topBarParams.setMargins(screenWidth - width, 0, 0, 0);
        topBar.setLayoutParams(topBarParams);
        topBar.setTitle(context.getString(R.string.fr_parameter_selection));
        topBar.setBackText(context.getString(R.string.fr_cancel));
        topBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the parameter UI state and notifies the listener. If a refresh was
                // in progress, it clears that flag and also backs out of the activity.
                IFContextManager.setInParaUI(false);
                if (listener != null) {
                    listener.onCancel();
                }
                if (IFContextManager.isDoingRefresh()) {
                    IFContextManager.setDoingRefresh(false);
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        // The query action commits the pending editor value, resetting the label colour and
        // showing any error, and then runs actionOnQueryButton whatever the save returned.
        IFQueryAction action = topBar.addAction(IFQueryAction.class).setQueryParameter(jsCx, scope, options, sessionID)
                .setCallback(new IFActionCallback<IFQueryAction>() {
                    @Override
                    public void performAction(IFQueryAction action) {
                        saveLastData(true, true);
                        actionOnQueryButton();
                    }
                });
        action.setVisible(true);
        // The query parameter of the action returned by this addAction call is registered in
        // parameterList and in the dependence helpers, but no label is created for it.
        addQueryButtonDependency(topBar.addAction(IFQueryAction.class).getQueryParameter());
    }

    @Override
    public void doAfterInitial() {
        // Fires "afterinit" on each non-null parameter in list order. Labels are then resynced so
        // their text, visibility and enabled state match whatever the handlers changed.
        if (parameterList != null && !parameterList.isEmpty()) {
            for (IFParameter parameter : parameterList) {
                if (parameter != null) {
                    parameter.fireEvent("afterinit");
                }
            }
        }
        refreshLabels();
    }

    @Override
    public boolean checkValid() {
        // Validates the submit value of every parameter, not just the one being edited. Each
        // failing parameter marks its matching labels as errors and appends the label text and
        // message to errMsg through makeWrapStr.
        boolean allCorrect = true;
        errMsg = "";
        for (int i = 0; i < parameterList.size(); i++) {
            IFParameter parameter = parameterList.get(i);
            String checkResult = IFParaValidator.checkValid(IFWidgetUtils.formatAsPlainString(parameter.getValueForSubmit()), parameter.getOptions());
            if (IFStringUtils.isNotEmpty(checkResult)) {
                String name = parameter.getWidgetName();
                for (int j = 0; j < labelList.size(); j++) {
                    if (IFComparatorUtils.equals(labelList.get(j).getWidgetName(), name)) {
	                    labelList.get(j).setError();
		                errMsg = IFUIHelper.makeWrapStr(errMsg, String.valueOf(labelList.get(j).getLabel()), checkResult);
                    }
                }
	            if (!allCorrect) {
		            errMsg = errMsg.substring(1);
	            }
	            allCorrect = false;
            }
        }
        // True only when every parameter passes. An empty list returns true with errMsg set to "".
        return allCorrect;
    }

    private void initWidgetList() {
        widgetLabelView = new ScrollView(getContext());
        // The left half of the panel scrolls the labels vertically.
        widgetLabelView.setLayoutParams(new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.MATCH_PARENT));
        widgetLabelView.setBackgroundColor(Color.WHITE);
        widgetLayout.addView(widgetLabelView);

        scrollContainer = new LinearLayout(getContext());
        scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        widgetLabelView.addView(scrollContainer);

        // Adds a 1 dip grey divider between the label list and the editor area.
        ImageView line = new ImageView(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 1), LinearLayout.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(Color.GRAY);
        widgetLayout.addView(line);

        // The editor area takes the remaining width. initEditor swaps its single child.
        widgetEditorLayout = new LinearLayout(getContext());
        widgetEditorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        widgetEditorLayout.setGravity(Gravity.TOP);
        widgetLayout.addView(widgetEditorLayout);
    }

    protected void initEditor(IFWidget widget) {
        // At most one editor is shown at a time. Passing null leaves the area empty.
        widgetEditorLayout.removeAllViews();
        if (widget != null) {
            widgetEditorLayout.addView(widget);
        }
    }

    protected void initWidgetLabel(JSONObject object) {
        // Expects options to contain a "parameter" array. Entries with no "widget" object, or
        // whose type the editor factory neither supports nor marks as editor-less or a child
        // element, get no label.
        JSONArray parameter = object.optJSONArray("parameter");
        for (int i = 0; i < parameter.length(); i++) {
            JSONObject options = parameter.optJSONObject(i);
            JSONObject widget = options.optJSONObject("widget");
            if (widget != null) {
                String typeToCheck = widget.optString("type");
                if (IFParaWidgetEditorFactory.checkSupport(typeToCheck)
                        || IFParaWidgetEditorFactory.hasNoEditor(typeToCheck)
                        || IFParaWidgetEditorFactory.compatChildElement(typeToCheck)) {

                    IFParaLabel4Pad label4Pad;
                    // Checkbox widgets get a switch label, which is toggled in place on click
                    // instead of opening an editor.
                    if (IFComparatorUtils.equals("checkbox", typeToCheck)) {
                        label4Pad = new IFParaLabelSwitch4Pad(getContext());

                    } else {
                        label4Pad = new IFParaLabel4Pad(getContext());
                    }
                    // initLabel creates and registers the parameter. The label is added to the
                    // list even if that creation returned null.
                    initLabel(label4Pad, options);
                    labelList.add(label4Pad);
                    scrollContainer.addView(label4Pad);
                }
            }
        }
        // The widgets list is only complete at this point, so the manager can now resolve linked
        // widgets.
        parameterUIManager.setWidgetList(widgets);
        // Runs after every parameter exists, because a linkage target may appear later in the
        // array than its source.
        preLinkage();
    }

    private void preLinkage() {
        // First pass: for each parameter that has linked widgets, those widgets and their
        // parameters are marked for refresh and given a map of source name to source value, such
        // as {"area": "north"}. A later source replaces an earlier source's map on a shared
        // target.
        int size = parameterList.size();
        for (int i = 0; i < size; i++) {
            IFParameter parameter = parameterList.get(i);
            String widgetName = parameter.getWidgetName();
            if (parameterUIManager.generateLinkage(widgetName)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(widgetName, IFStringUtils.toString(parameter.getValueForSubmit()));
                List<IFBaseWidget> widgets = parameterUIManager.getLinkedWidget();
                if (widgets != null) {
                    for (IFBaseWidget widget : widgets) {
                        widget.setNeedRefresh(true);
                        IFParameter parameterTmp = getParameter(widget.getWidgetName());
                        if (parameterTmp != null) {
                            parameterTmp.setNeedRefresh(true);
                            parameterTmp.setDepParaMap(map);
                        }
                    }
                }
            }
        }
        // Second pass: runs options dependence once for each parameter with its current submit
        // value and no callback.
        for (int i = 0; i < parameterList.size(); i++) {
            IFParameter parameter = parameterList.get(i);
            if (parameterUIManager.generateLinkage(parameter.getWidgetName())) {

            }
            doOptionsDep(parameter.getWidgetName(), IFStringUtils.toString(parameter.getValueForSubmit()), null);
        }
    }

    /**
     * Exact name match that returns the first hit, or null if none matches. getWidgetByName, by
     * contrast, ignores case.
     */
    private IFParameter getParameter(String widgetName) {
        for (IFParameter parameter : parameterList) {
            if (IFComparatorUtils.equals(parameter.getWidgetName(), widgetName)) {
                return parameter;
            }
        }
        return null;
    }

    protected void initLabel(final IFParaLabel4Pad label4Pad, final JSONObject object) {
        JSONObject widgetOptions = object.optJSONObject("widget");
        if (widgetOptions != null) {
            // handleAbsolute may return a different options object, and the rest of the method
            // uses that result.
            widgetOptions = handleAbsolute(widgetOptions);

            final String type = widgetOptions.optString("type");
            // parameter为formsubmit的话，这个按钮不显示
            if (!IFStringUtils.equals(type, "formsubmit")) {
                String name = widgetOptions.optString("widgetName");
                label4Pad.setWidgetName(name);

                // Built from the entry's label text and widget options. If this is null, the label
                // keeps only its widget name and gets no parameter, click handler or visibility
                // setting.
                final IFParameter parameter = IFParameterFactory.createParameter(getContext(), jsCx, scope, object.optString("label"), widgetOptions, sessionID);
                if (parameter != null) {
                    // The label shows the watermark instead, set just below.
                    parameter.noShowWaterMark();
                    parameterList.add(parameter);

                    label4Pad.setWaterMark(parameter.getWatermark());
                    label4Pad.setMobileUITitleLabel(parameter.getMobileUITitleLabel());

                    // The same parameter is registered in parameterList, widgets, the manager and
                    // both helpers, so every lookup sees the same set.
                    widgets.add(parameter);

                    label4Pad.setParameter(parameter);
                    label4Pad.setValue(parameter.getValue4Label());
                    label4Pad.setIcon(parameter.getImageID(context));
                    label4Pad.setMobileUITitleLabel(parameter.getMobileUITitleLabel());

                    parameterUIManager.addWidgetName(name);
                    parameterUIManager.addDependence(widgetOptions);
                    valueDependenceHelper.addValueDependence(parameter);
                    optionsDependenceHelper.addOptionsDependence(parameter);

                    initLabelClickEvent(label4Pad, parameter, widgetOptions, type);
                    // Visibility and enabled state are applied after the click handler. A disabled
                    // label is also made non-clickable.
                    label4Pad.setVisibility(parameter.isVisible() ? View.VISIBLE : View.GONE);
                    label4Pad.setClickable(parameter.isEnable());
                    label4Pad.setEnabled(parameter.isEnable());

                    // state change
                    setTextValueChangeListener(parameter);
                }
            }
        }
    }

    protected void initLabelClickEvent(final IFParaLabel4Pad label4Pad, final IFParameter parameter, JSONObject widgetOptions, final String type) {
        // Three click behaviours: button labels fire "click", checkbox labels toggle in place, and
        // every other type opens its editor on the right.
        if (IFComparatorUtils.equals(type, "button")) {
            initLabelClick4Button(label4Pad, parameter);
        } else if (IFComparatorUtils.equals(type, "checkbox")) {
            initLabelClick4Checkbox(label4Pad, parameter);
        } else {
            label4Pad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes the old editor and fires "stopedit" on the old parameter before
                    // committing. If validation fails, an error is shown and the old editor stays
                    // open.
                    if (checkParameterUse(parameter)) {
                        IFContextManager.setInParaUI(true);
                        if (currentEditor != null) {
                            currentEditor.onFinishEdit();
                        }
                        if (currentParameter != null) {
                            currentParameter.fireEvent("stopedit");
                        }
                        if (saveLastData(true, true)) {
                            // Clears the previous selection first. initRightLabel then selects the
                            // new label and fires its "beforeedit".
                            clearSelected();
                            parameter.fireEvent("beforeedit");
                            refreshLabels();
                            initRightLabel(parameter, label4Pad, type);
                        }
                    }
                }
            });
        }
    }

    private void initLabelClick4Button(final IFParaLabel4Pad label4Pad, final IFParameter parameter) {
        // Button labels never open an editor. A click only fires the parameter's "click" event and
        // resyncs the labels.
        label4Pad.setButtonMode();
        label4Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkParameterUse(parameter)) {
                    clearSelected();
                    parameter.fireEvent("click");
                    refreshLabels();
                }
            }
        });
    }

    protected boolean checkParameterUse(IFParameter parameter) {
        // A null or disabled parameter is refused silently. When the app is used offline, a toast
        // is shown and the click is refused.
        if (parameter == null || !parameter.isEnabled()) {
            return false;
        }
        if (IFAppConfig.isOfflineUse()) {
        	IFUIMessager.toast(context, context.getString(R.string.fr_widget_unavailable), 300);
            return false;
        }
        return true;
    }

    private void initLabelClick4Checkbox(final IFParaLabel4Pad label4Pad, final IFParameter parameter) {
        label4Pad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkParameterUse(parameter)) {
                    // 在checklabel切换的情况下保存之前的编辑
                    if (saveLastData(true, true)) {
                        clearSelected();
                        parameter.fireEvent("beforeedit");
                        // didClickItem receives index 0 and no view. The new text and value are
                        // read back from the parameter after it handles the click.
                        parameter.didClickItem(getContext(), jsCx, scope, 0, sessionID, null);

                        String sourceName = parameter.getWidgetName();
                        String text = IFStringUtils.toString(parameter.getTextForSubmit());
                        String value = IFStringUtils.toString(parameter.getValueForSubmit());

                        label4Pad.setValue(parameter.getValue4Label());

                        // Propagation runs in this order: linkage clears the linked parameters,
                        // value dependence copies the text to targets, and options dependence
                        // updates option lists.
                        doLinkage(sourceName, value);
                        doValueDep(sourceName, text, value);
                        doOptionsDep(sourceName, value, null);

                        refreshLabels();
                    }
                }
            }
        });
    }

    /**
     * Shared by the editor callback and the clear button. It fires "click" and then "afteredit" on
     * the current parameter before resyncing the labels.
     */
    private void fireAfterEditJsEvent() {
        if (currentParameter != null) {
            currentParameter.fireEvent("click");
            currentParameter.fireEvent("afteredit");
        }
        refreshLabels();
    }

    /**
     * Commits only when the validator returns an empty message for the editor's real value. With
     * nothing open it returns true. Data-holding parameters confirm their provider's pending
     * changes instead of copying text and value.
     */
    private boolean saveLastData(boolean changeColor, boolean showError) {
        if (currentParameter != null && currentEditor != null) {
            String checkResult = IFParaValidator.checkValid(currentEditor.getRealValue(), currentParameter.getOptions());
            if (IFStringUtils.isEmpty(checkResult)) {
                if (currentParameter instanceof IFDataHolder) {
                    ((IFDataHolder) currentParameter).getDataProvider().confirmChange(true);
                } else {
                    String text = currentEditor.getValue();
                    String value = currentEditor.getRealValue();
                    // A null text or value leaves the parameter untouched, but the method still
                    // reports success.
                    if (text != null && value != null) {
                        currentParameter.setText(text);
                        currentParameter.setValue(value);
                    }
                }
                refreshLabels();
                if (currentLabel != null) {
                    // changeColor restores the normal style, for example after setError from
                    // checkValid. showError controls whether an error dialog appears on failure.
                    currentLabel.setValue(currentParameter.getValue4Label());
                    if (changeColor) {
                        currentLabel.setNormal();
                    }
                }
                return true;
            } else {
                if (showError) {
                	IFUIMessager.error(getContext(),  checkResult);
                }
                return false;
            }
        }
        return true;
    }

    private void doLinkage(String sourceName, String realValue) {
        // Acts only when the manager reports linked widgets for sourceName. Each linked parameter
        // is cleared and given {sourceName: realValue}, and its label is blanked.
        if (parameterUIManager.generateLinkage(sourceName)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(sourceName, realValue);

            refreshLinkedWidget(map, parameterUIManager.getLinkedWidget());
            refreshLinkedWidgetLabels(parameterUIManager.getLinkedWidget());
        }
    }

    private void refreshLinkedWidget(Map<String, String> depPara, List<IFBaseWidget> widgets) {
        if (widgets != null) {
            for (IFBaseWidget widget : widgets) {
                String name = widget.getWidgetName();
                for (IFParameter parameter : parameterList) {
                    if (IFComparatorUtils.equals(parameter.getWidgetName(), name)) {
                        // Clearing the data and setting needRefresh makes initRightLabel build a
                        // fresh editor the next time this label opens.
                        parameter.clearData();
                        parameter.setDepParaMap(depPara);
                        parameter.setNeedRefresh(true);
                    }
                }
            }
        }
    }

    private void refreshLinkedWidgetLabels(List<IFBaseWidget> widgets) {
        if (widgets != null) {
            for (IFBaseWidget widget : widgets) {
                String name = widget.getWidgetName();
                for (IFParaLabel4Pad label4Pad : labelList) {
                    if (IFComparatorUtils.equals(label4Pad.getWidgetName(), name)) {
                        label4Pad.setValue("");
                    }
                }
            }
        }
    }

    private void initRightLabel(final IFParameter parameter, final IFParaLabel4Pad label4Pad, String type) {
        // Reuses the cached editor unless none exists or linkage or value dependence has marked
        // the parameter needRefresh.
        IFParaBaseEditor editor = editorMap.get(parameter.getWidgetName());
        if (editor == null || parameter.isNeedRefresh()) {
            editor = IFParaWidgetEditorFactory.createParaWidgetEditor(getContext(), jsCx, scope, parameter.getOptions(), sessionID, new IFParaEditListener() {
                @Override
                public void onValueEdited(ActionCodeOfEditor action) {
                    if (action == ActionCodeOfEditor.ACTION_CODE_NORMAL) {
                        fireAfterEditJsEvent();
                    }
                    // Every edit is committed without resetting the label style, but errors are
                    // still shown. ACTION_CODE_NORMAL edits fire the after-edit events first.
                    saveLastData(false, true);
                }

                @Override
                public void onFireEvent(String eventname) {
                    if (parameter != null) {
                        parameter.fireEvent(eventname);
                    }
                }
            });
            // The flag is cleared even when the factory returns no editor.
            parameter.setNeedRefresh(false);
            // no editor for this widget type: buttons and scan act on the label click
            if (editor == null) {
                // Returns before the current fields are reassigned, so they still point at the
                // previously opened parameter.
                initEditor(null);
                if (IFComparatorUtils.equals(type, "button")) {
                    label4Pad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkParameterUse(parameter)) {
                                parameter.didClickItem(context, jsCx, scope, 0, sessionID, null);
                            }
                        }
                    });
                } else if (IFComparatorUtils.equals(type, "scan")) {
                    label4Pad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkParameterUse(parameter)) {
                                parameter.didClickItem(context, jsCx, scope, 0, sessionID, label4Pad);
                            }
                        }
                    });
                }
                return;
            }
            if (parameter instanceof IFDataHolder) {
                editor.setDataProvider(((IFDataHolder) parameter).getDataProvider());
            }
            editor.setOnDataChangeListener(new IFOnDataChangeListener() {
                @Override
                public void onAddData(String text, String value) {
                    // Appends a {"text", "value"} entry to the parameter's data and stores it
                    // back. JSON errors are only printed.
                    JSONArray jsonArray = parameter.getData();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("text", text);
                        object.put("value", value);
                        jsonArray.put(object);

                        parameter.setData(jsonArray);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // The editor takes half the panel width, matching the label list.
            editor.setLayoutParams(new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.MATCH_PARENT));
            // Copies options dependence values into a map, keeping arrays as JSONArray and
            // everything else as strings. For example, {"k1":["a","b"],"k2":"x"} keeps k1 as an
            // array and k2 as "x".
            Map<String, Object> map = new HashMap<String, Object>();
            try {
                JSONObject jsonObject = parameter.getOptionsDependenceValue();
                if (jsonObject != null) {
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        JSONArray array = jsonObject.optJSONArray(key);
                        if (array != null) {
                            map.put(key, array);
                        } else {
                            String value = jsonObject.optString(key);
                            map.put(key, value);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            editor.setDepMap(map);
            editor.setNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID);
            editor.setTitleBar(new IFParaTitle(getContext()));
            editor.setNoWatermark();
            // The editor is cached only after it is fully configured, and is seeded with the
            // parameter's submit value.
            editorMap.put(parameter.getWidgetName(), editor);
            editor.setValue(IFStringUtils.toString(parameter.getValueForSubmit()));
        }
        label4Pad.setSelected(true);
        initEditor(editor);
        String tmpText = IFWidgetUtils.formatAsDisplayText(parameter.getTextForSubmit());
        // A parameter updated since it was last shown overwrites the editor with its display text.
        // The updated flag is cleared once the label already shows that same text.
        if (parameter.isUpdated()) {
            editor.setValue(tmpText);
        }
        if (IFComparatorUtils.equals(label4Pad.getValue(), tmpText)) {
            parameter.setUpdated(false);//设置是否更新过
        }
        // Only here do the current fields change, so the next saveLastData commits from this
        // editor.
        currentEditor = editor;
        currentParameter = parameter;
        currentLabel = label4Pad;
        final IFParaBaseEditor finalEditor = editor;
        // Clearing empties the editor, the label and the parameter value, then fires the
        // after-edit events without validation.
        label4Pad.setOnClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalEditor.clean();
                label4Pad.setValue("");
                parameter.setValue("");
                fireAfterEditJsEvent();
            }
        });
        if (currentEditor != null) {
            // The callback reads currentEditor and currentParameter when it runs, not the pair
            // that was current when it was registered.
            currentEditor.setLoadDataFinishCallBack(new CallBackListener() {
                @Override
                public void callBack() {
                    if (currentParameter != null) {
                        currentParameter.setData(currentEditor.getData());
                    }
                }
            });
        }
    }

    private void doValueDep(String source, String value, String realValue) {
        // For each target, the last parameter whose lower-cased name matches is picked. When the
        // text passes that target's validation, its labels show the text, it runs executeWidgets
        // and is marked for refresh, and the call recurses from it so chains such as a to b to c
        // propagate.
        if (valueDependenceHelper.checkDependence(source)) {
            ArrayList<String> targetList = valueDependenceHelper.getDependence(source);
            for (String target : targetList) {
                IFParameter targetParameter = null;
                for (IFParameter parameter : parameterList) {
                    if (IFComparatorUtils.equals(parameter.getWidgetName().toLowerCase(), target)) {
                        targetParameter = parameter;
                    }
                }
                // The validator returns an empty message when the value is valid for the target.
                if (targetParameter != null && !IFStringUtils.isNotEmpty(IFParaValidator.checkValid(value, targetParameter.getOptions()))) {
                    for (IFParaLabel4Pad label4Pad : labelList) {
                        if (label4Pad != null) {
                            if (IFComparatorUtils.equals(label4Pad.getWidgetName().toLowerCase(), target)) {
                                label4Pad.setValue(value);
                                label4Pad.setNormal();
                            }
                        }
                    }
                    targetParameter.executeWidgets(targetList, parameterList, new CallBackListener() {
                        @Override
                        public void callBack() {
                            refreshLabels();
                        }
                    });
                    targetParameter.setNeedRefresh(true);
                    doValueDep(target, value, realValue);
                }
            }
        }
    }

    private void doOptionsDep(String source, String value, final IFParameterList.DoOptionsDepCallBack callBack) {
        if (optionsDependenceHelper != null) {
            // A null callback means nothing runs after the options update.
            optionsDependenceHelper.doOptionsDep(source, value, parameterList, callBack);
        }
    }

    /**
     * Deselects only the first selected label it finds, then stops.
     */
    protected void clearSelected() {
        if (!labelList.isEmpty()) {
            for (int i = 0; i < labelList.size(); i++) {
                IFParaLabel4Pad label4Pad = labelList.get(i);
                if (label4Pad.isSelected()) {
                    label4Pad.setSelected(false);
                    return;
                }
            }
        }
    }

    /**
     * Set by checkValid, and null until checkValid first runs.
     */
    private String errMsg;

    @Override
    public String getErrorMsg() {
        return errMsg;
    }

    /**
     * Labels with no parameter are logged and skipped.
     */
    public void refreshLabels() {
        for (IFParaLabel4Pad label : labelList) {
            IFParameter parameter = label.getParameter();
            if (parameter != null) {
                if (parameter.isVisible()) {
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(View.GONE);
                }
                label.setEnabled(parameter.isEnable());
                label.setValue(parameter.getValue4Label());
            } else {
                IFLogger.error("cannot get parameter");
            }
        }
    }

    public void setTextValueChangeListener(final IFParameter parameter) {
        // Datetime parameters get no state listener, so their changes trigger no linkage or
        // dependence from here.
        if (!parameter.getType().equals("datetime")) {
            parameter.setStateChangeListener(new IFParaStateChangeListener() {
                @Override
                public void onValueChange() {
                    // Resyncs labels, runs linkage, then runs options dependence. Value dependence
                    // and "statechange" wait for the options callback, so targets already have
                    // their updated options.
                    refreshLabels();
                    final String value = IFStringUtils.toString(parameter.getValueForSubmit());
                    doLinkage(parameter.getWidgetName(), value);
                    doOptionsDep(parameter.getWidgetName(), value, new IFParameterList.DoOptionsDepCallBack() {
                        @Override
                        public void optionsDepCallBack() {
                            doValueDep(parameter.getWidgetName(), IFStringUtils.toString(parameter.getTextForSubmit()), value);
                            parameter.fireEvent("statechange");
                        }
                    });
                }

                @Override
                public void onEnableChange() {
                    refreshLabels();
                }

                @Override
                public void onVisibleChange(boolean visible) {
                    refreshLabels();
                }
            });
        }
    }


    @Override
    public IFBaseWidget getWidgetByName(String name) {
        for (int i = 0; i < parameterList.size(); i++) {
            if (IFStringUtils.equalsNoCap(name, parameterList.get(i).getWidgetName())) {
                return parameterList.get(i);
            }
        }
        return null;
    }

    @Override
    public JSONObject getResultObject() {
        // Each parameter in list order writes its entry through addWidgetResultToJSON.
        JSONObject resultObject = new JSONObject();
        for (IFParameter parameter : parameterList) {
            addWidgetResultToJSON(resultObject, parameter);
        }
        return resultObject;
    }

    @Override
    public void initNameWidgets(NativeObject name_widgets) {
        if (name_widgets != null) {
            if (parameterList != null) {
                for (IFParameter parameter : parameterList) {
                    if (parameter != null) {
                        Object widget = IFMozillaJSUtils.javaToJS(parameter, scope);
                        IFMozillaJSUtils.putProperty(name_widgets, parameter.getWidgetName(), widget);
                    }
                }
            }
        }
    }

    /**
     * The parameter is registered in parameterList, widgets and both helpers, but it gets no label
     * and no addWidgetName call on the manager.
     */
    public void addQueryButtonDependency(IFParameter parameter) {
        if (parameter != null) {
            parameterList.add(parameter);
            valueDependenceHelper.addValueDependence(parameter);
            optionsDependenceHelper.addOptionsDependence(parameter);

            widgets.add(parameter);
        }
    }
}
