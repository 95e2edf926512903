/*
 * Base for tablet filter widgets. The renderer is a centred horizontal row: the widget title, then
 * the subclass view from initView if that is not null. Subclasses fill parameter and value4Label
 * in initData and call initListener, so that clicks open the parameter editor. showFilterContent
 * puts an IFEditorFragmentPara for the parameter into the fr_content_ui container, tagged and
 * back-stacked under the widget id. refreshValue copies the parameter's current label into the
 * attacher.
 */
package com.fr.android.bi.widget.attacher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.ui.IFEditorFragmentPara;
import com.fr.android.bi.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.ui.layout.core.IFRelativeLayout4Pad;

import org.json.JSONObject;

public abstract class BIBaseFilterWidget4Pad extends BIBaseWidget{

    /**
     * Filter parameter found for this widget and session; it stays null when none is registered.
     */
    protected IFParameter4BIBase parameter;
    protected String value4Label;
    protected View.OnClickListener clickListener;
    /**
     * Input view created by subclasses in initView. refreshValue needs it to be set whenever
     * parameter is set.
     */
    protected IFAbsFormParaWidgetAttacher attacher4Pad;
    protected IFRelativeLayout4Pad fitLayout;


    public BIBaseFilterWidget4Pad(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
    }

    public BIBaseFilterWidget4Pad(Context context, JSONObject options, String sessionID, int entryInfoID, int width, int height, boolean appRelayout) {
        super(context, options, sessionID, entryInfoID, width, height, appRelayout);
    }

    @NonNull
    @Override
    protected View createRenderer() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        final TextView textView = new TextView(getContext());
        textView.setText(getWidgetModel().getWidgetTitle());
        textView.setTextSize(12f);
        textView.setSingleLine();
        textView.setPadding(5, 5, 5, 5);
        layout.addView(textView);
        // Added after the title, so the subclass view sits to its right; a null view adds nothing.
        View view = initView();
        if(view != null){
            layout.addView(view);
        }
        return layout;
    }

    protected abstract View initView();

    /**
     * clickListener stays null until this runs, so a view given the listener earlier gets no click
     * handler.
     */
    protected void initListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterContent();
            }
        };
    }

    protected void showFilterContent() {
        IFEditorFragmentPara fr = new IFEditorFragmentPara();
        fr.setWidget(parameter);
        Bundle bundle = new Bundle();
        // The editor receives the widget JSON, session, widget id and index -1 as arguments.
        bundle.putString("widgetJson", getWidgetOptions().toString());
        bundle.putString("sessionID", getSessionID());
        bundle.putString("widgetName", getBIWidgetId());
        bundle.putInt("index", -1);
        fr.setArguments(bundle);
        // Requires the context to be a FragmentActivity. Nothing is shown while that activity is
        // finishing.
        if (!((Activity) getContext()).isFinishing()) {
            FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Using the widget id as both the tag and the back-stack name lets the back action pop
            // this editor.
            ft.replace(R.id.fr_content_ui, fr, getBIWidgetId());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(getBIWidgetId());
            // Unlike commit, this does not throw if the activity has already saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    public void setFitLayout(IFRelativeLayout4Pad fitLayout){
        this.fitLayout = fitLayout;
    }

    @Override
    public void refreshData() {

    }

    public void refreshValue() {
        if (parameter != null) {
            String label = parameter.getValue4Label();
            // The same label is used as both the displayed text and the value.
            attacher4Pad.setText(label);
            attacher4Pad.setValue(label);
        }
    }

}
