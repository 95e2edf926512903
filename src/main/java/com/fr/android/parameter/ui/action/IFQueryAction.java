/*
 * Builds the query button of a parameter toolbar as a blue text label. Tapping it fires the bound
 * query widget's "click" script event, if the widget has one, and then hands the action to the
 * registered callback. The label text and the enabled and visible state follow an
 * IFParameterQueryButton. That widget is either passed in directly or built from the first
 * "formsubmit" widget in a JSON parameter config. Both setQueryParameter overloads write into
 * textView, which only wrap creates, so wrap must run before either of them.
 */
package com.fr.android.parameter.ui.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFParaStateChangeListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.convert.IFParameterQueryButton;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFQueryAction extends IFAction<IFQueryAction>{

	/**
	 * The bound query widget. It stays null until a setQueryParameter overload receives or builds
	 * one, and the state listeners installed below read it again on every change.
	 */
	private IFParameterQueryButton queryParameter;
	
	private TextView textView;
	
	@Override
	protected void wrap(@NonNull FrameLayout wrapper) {
		wrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a callback nothing runs, not even the script event, so the "click" event
				// fires only when the action is also performed.
				if (getCallback() != null) {
	                if (queryParameter != null && queryParameter.hasJSEvent("click")){
                        queryParameter.fireEvent("click");
                    }
					// The script "click" event has already run at this point, so its effects come
					// before the callback sees the action.
					getCallback().performAction(IFQueryAction.this);
				}
			}
		});


	    textView = new TextView(wrapper.getContext());
	    textView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
	    textView.setTextSize(17);
        textView.setMaxHeight(IFHelper.dip2px(wrapper.getContext(), 50));
        FrameLayout.LayoutParams iconViewLp = new  FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconViewLp.gravity = Gravity.CENTER;
        textView.setLayoutParams(iconViewLp);
        // Default label, shown until setQueryParameter replaces it with the widget's submit text.
        textView.setText(R.string.fr_inquire);

        wrapper.addView(textView);
	}

	@Override
	public int getPriority() {
		// Same value as the search action; save returns 1, submit 2 and share 32.
		return -1;
	}

	public IFParameterQueryButton getQueryParameter() {
		return queryParameter;
	}

	public IFQueryAction setQueryParameter(@Nullable final IFParameterQueryButton queryParameter) {
		this.queryParameter = queryParameter;
        if(queryParameter != null){
            String text = IFWidgetUtils.formatAsDisplayText(queryParameter.getTextForSubmit());
            // Labels longer than four characters are cut to four plus "...", so "Search now"
            // becomes "Sear..."; a four-character label is kept whole.
            if(text.length() > 4){
                text = text.substring(0, 4) + "...";
            }
            textView.setText(text);
            // Alpha is reset to fully opaque here and again on every enable change.
            textView.setAlpha(1.0F);
            setEnabled(queryParameter.isEnabled());
            setVisible(queryParameter.isVisible());
            // Installs a listener that keeps the label, the enabled state and the visibility in
            // step with later changes to the widget.
            queryParameter.setStateChangeListener(new IFParaStateChangeListener(){
                @Override
                public void onValueChange() {
                    String text = IFWidgetUtils.formatAsDisplayText(queryParameter.getTextForSubmit());
                    if(text.length() > 4){
                        text = text.substring(0, 4) + "...";
                    }
                    textView.setText(text);
                }

                @Override
                public void onEnableChange() {
                    textView.setAlpha(1.0F);
                    setEnabled(queryParameter.isEnabled());
                }

                @Override
                public void onVisibleChange(boolean visible) {
                    // Reads the widget's own isVisible instead of the visible argument.
                    setVisible(queryParameter.isVisible());
                }
            });
        }
		return this;
	}

    /**
     * Walks the "parameter" array of config in order and stops at the first entry whose "widget"
     * object has type "formsubmit". The query widget is built from that entry through
     * IFParameterFactory with the given script context, scope and session. If config is null, has
     * no "parameter" key or has no such entry, queryParameter keeps its previous value and the
     * setup below runs on that value.
     */
    public IFQueryAction setQueryParameter(org.mozilla.javascript.Context jsCx, org.mozilla.javascript.Scriptable parentScope, JSONObject config, String sessionID) {
        if(config != null){
            if(config.has("parameter")){
                JSONArray para = config.optJSONArray("parameter");
                for(int i = 0; i < para.length(); i++){
                    JSONObject para_detail = para.optJSONObject(i);
                    JSONObject widget = para_detail.optJSONObject("widget");
                    if(widget != null){
                        String paraType = widget.optString("type");
                        if(IFStringUtils.equals(paraType, "formsubmit")){
                            // The factory result is cast to IFParameterQueryButton, so a
                            // "formsubmit" widget has to produce that type.
                            queryParameter = (IFParameterQueryButton)IFParameterFactory.createParameter(textView.getContext(), jsCx, parentScope, "", widget, sessionID);
                            break;
                        }
                    }
                }

            }
        }
        // Same label, alpha, state and listener setup as the other overload, applied to whatever
        // widget the scan left.
        if(queryParameter != null){
            String text = IFWidgetUtils.formatAsDisplayText(queryParameter.getTextForSubmit());
            if(text.length() > 4){
                text = text.substring(0, 4) + "...";
            }
            textView.setText(text);
            textView.setAlpha(1.0F);
            setEnabled(queryParameter.isEnabled());
            setVisible(queryParameter.isVisible());
            queryParameter.setStateChangeListener(new IFParaStateChangeListener(){
                @Override
                public void onValueChange() {
                    String text = IFWidgetUtils.formatAsDisplayText(queryParameter.getTextForSubmit());
                    if(text.length() > 4){
                        text = text.substring(0, 4) + "...";
                    }
                    textView.setText(text);
                }
                @Override
                public void onEnableChange() {
                    textView.setAlpha(1.0F);
                    setEnabled(queryParameter.isEnabled());
                }
                @Override
                public void onVisibleChange(boolean visible) {
                    setVisible(queryParameter.isVisible());
                }
            });
        }
        return this;
    }

	/**
	 * Calls the callback directly and skips the script "click" event that the tap handler fires.
	 */
	public IFQueryAction performQuery() {
		if (getCallback() != null) {
			getCallback().performAction(this);
        }
		return this;
	}
}
