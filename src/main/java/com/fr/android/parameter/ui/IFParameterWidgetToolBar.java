/*
 * Toolbar whose OK button stands in for the report's query button. It finds the first "formsubmit"
 * widget in the "parameter" options and copies that widget's text, enabled state and visibility
 * onto the button. A state-change listener keeps the button in step afterwards. A click fires the
 * widget's script "click" event before calling the listener passed to setOnOkListener.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.view.View;

import com.fr.android.ifbase.IFParaStateChangeListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.convert.IFParameterQueryButton;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterWidgetToolBar extends IFParameterToolbar{
    private IFParameterQueryButton queryParameter;
    private View.OnClickListener queryListener;

    public IFParameterWidgetToolBar(Context context) {
        super(context);
    }

    @Override
    public void setOnOkListener(final View.OnClickListener onOk) {
        // Stored separately so doOk can call the caller's listener directly.
        queryListener = onOk;
        super.setOnOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The script event runs first, then the caller's listener; a missing query widget
                // skips only the script step.
                if (queryParameter!=null&&queryParameter.hasJSEvent("click")) {
                    queryParameter.fireEvent("click");
                }

                if (onOk != null) {
                    onOk.onClick(v);
                }
            }
        });
    }

    public void createQueryButtonWidget(org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject initOptions, String sessionID) {
        // Only the first "formsubmit" widget found is used; the loop stops there.
        if(initOptions != null && initOptions.has("parameter")) {
            JSONArray paraWidgetList = initOptions.optJSONArray("parameter");
            for (int i = 0; i <paraWidgetList.length(); i++) {
                JSONObject widgetOptions = paraWidgetList.optJSONObject(i).optJSONObject("widget");
                if (widgetOptions != null
                        && IFStringUtils.equals(widgetOptions.optString("type"), "formsubmit")) {
                    // The widget is created with an empty name.
                    this.queryParameter = (IFParameterQueryButton) IFParameterFactory.createParameter(getContext(), jsCx, scope, "", widgetOptions, sessionID);
                    break;
                }
            }
        }
        // With no "formsubmit" widget, the button keeps the text and state from the base toolbar.
        if (queryParameter != null) {
            setButtonQueryText(IFWidgetUtils.formatAsDisplayText(queryParameter.getTextForSubmit()));
            setButtonQueryEnabled(queryParameter.isEnable());
            setButtonQueryVisible(queryParameter.isVisible());
            queryParameter.setStateChangeListener(new IFParaStateChangeListener() {
                @Override
                public void onValueChange() {
                    setButtonQueryText(IFWidgetUtils.formatAsDisplayText(queryParameter.getTextForSubmit()));
                }

                @Override
                public void onEnableChange() {
                    setButtonQueryEnabled(queryParameter.isEnable());
                }

                @Override
                public void onVisibleChange(boolean visibleFlag) {
                    setButtonQueryVisible(queryParameter.isVisible());
                }
            });
        }
    }

    public IFParameterQueryButton getQueryParameter() {
        return queryParameter;
    }

    public void setButtonQueryText(String text) {
        // Labels longer than four characters are cut and given an ellipsis, e.g. "Query data"
        // becomes "Quer...".
        if(text.length()>4){
            text = text.substring(0,4)+"...";
        }
        ok.setText(text);
    }

    public void setButtonQueryEnabled(boolean isEnable) {
        if(isEnable){
            okButton.setAlpha(1.0f);
        }else {
            // Disabled buttons are dimmed to 40% opacity, and the ok view is disabled as well.
            okButton.setAlpha(0.4f);
        }
        ok.setEnabled(isEnable);
    }

    public void setButtonQueryVisible(boolean isVisible) {
        // INVISIBLE rather than GONE, so the hidden button keeps its space in the layout.
        okButton.setVisibility(isVisible? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void doOk() {
        // Unlike a button click, this path skips the script "click" event and passes the toolbar
        // itself as the view.
        if(queryListener!=null){
            queryListener.onClick(IFParameterWidgetToolBar.this);
        }
    }
}
