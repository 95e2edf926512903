/*
 * Phone layout of the parameter screen: a vertical view whose top bar carries the title, a back
 * button and a query action, with an IFParameterList filling the content area. The back button
 * reports cancellation to the listener, and the query action runs the shared validate-and-submit
 * path. Every subclass hook delegates to the list and falls back to an empty or failing value when
 * the list is absent. The constructor order matters: the base constructor sets sessionID, which
 * initToolbar hands to the query action, and the toolbar is built before initList reads that
 * action's query parameter.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.parameter.ui.action.IFActionCallback;
import com.fr.android.parameter.ui.action.IFQueryAction;
import com.fr.android.parameter.ui.action.IFTopBar;
import com.fr.android.report.R;
import com.fr.android.stable.IFReportShowType;

import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterUI4Phone extends IFParameterUI {

    protected IFParameterList paraList;


    public IFParameterUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject initOptions, String url, IFReportShowType reportShowType, String entryid) {
        super(context, scope, jsCx, initOptions, url, reportShowType, entryid);
        setOrientation(LinearLayout.VERTICAL);
        initToolbar(initOptions);
        initList(context, jsCx, scope, initOptions, url);
    }

    private void initToolbar(JSONObject initOptions) {

        IFTopBar bar = getTopBar();
        bar.setTitle(getContext().getString(R.string.fr_parameter_selection));
        bar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set through setSelectListener
                // after construction.
                listener.onCancel();
            }
        });

        IFQueryAction action = bar.addAction(IFQueryAction.class);
        // The query action receives the script context, scope and options, together with the
        // session id parsed by the base constructor.
        action.setQueryParameter(jsCx, scope, initOptions, sessionID).setCallback(new IFActionCallback<IFQueryAction>() {
            @Override
            public void performAction(IFQueryAction action) {
                actionOnQueryButton();
            }
        });
        action.setVisible(true);
    }

    protected void initList(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject initOptions, String url) {
        paraList = new IFParameterList(context, jsCx, scope, initOptions);
        // Links the list's dependency handling to the query action's query parameter, so the
        // toolbar must already be set up.
        paraList.addQueryButtonDependency(getTopBar().addAction(IFQueryAction.class).getQueryParameter());

        paraList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getContentContainer().addView(paraList);
    }




    @Override
    public void doAfterInitial() {
        if(paraList != null) {
            paraList.doAfterInitial();
        }
    }

    @Override
    public void getResult(int requestCode, String mark, String result) {
        if(paraList != null) {
            // The fourth argument is always null from this path.
            paraList.getResult(requestCode, mark, result, null);
        }

    }

    @Override
    public void getEditorResult(int editorIndex, String display, String value) {
        if(paraList != null) {
            paraList.getEditorResult(editorIndex, display, value);
        }
    }

    @Override
    public boolean checkValid() {
        // Without a list, validation fails, so a query without a list ends in doParameterError.
        return paraList != null && paraList.checkValid();
    }

    @Override
    public IFBaseWidget getWidgetByName(String name) {
        return paraList != null? paraList.getWidgetByName(name) : null;
    }

    @Override
    public String getErrorMsg() {
        return paraList == null ? "" : paraList.getErrMsg();
    }

    @Override
    public JSONObject getResultObject() {
        // The list's updateParameters result is what doParameterOK posts as "__parameters__";
        // without a list an empty object is sent.
        return (paraList == null) ? new JSONObject() : paraList.updateParameters();
    }

    @Override
    public void initNameWidgets(NativeObject name_widgets) {
        if(paraList != null) {
            paraList.initNameWidgets(name_widgets);
        }
    }

}
