/*
 * Editor fragment opened from a cell of a fill-in report. onCreate stores the cell's column and
 * row, the report index, reportlet name and entry id from the arguments. initEditor builds the
 * editor through the factory and attaches the title bar, dependency map and listeners. It then
 * gives the editor the reportlet and network submission settings and makes a completed choice
 * trigger the title's back action. On back, the editor's type, display value and real value are
 * broadcast with the cell position under "back_to_content_ui" before returning.
 */
package com.fr.android.parameter.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.stable.IFDeviceUtils;

/**
 * 从填报报表界面跳转到输入框界面
 */
public class IFEditorFragmentWrite extends IFEditorFragment {

	/**
	 * Column, row and report index locate the edited cell. They go both into the submission
	 * settings and into the back broadcast.
	 */
	protected int col;
	protected int row;
	protected int reportIndex;
	/**
	 * The reportlet name and entry id are only used for the editor's submit-reportlet settings.
	 */
	protected String reportlet;
	protected int entryInfoId;
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing int arguments read as 0, and a missing reportlet reads as null.
        col = getArguments().getInt("col");
		row = getArguments().getInt("row");
		reportIndex = getArguments().getInt("reportIndex");
		reportlet =  getArguments().getString("reportlet");
		entryInfoId =  getArguments().getInt("entryInfoId");
    }
	
	 /**
	  * Without options, or when the factory returns no editor, initialFailed is called instead of
	  * showing an editor. Only the factory case is also logged.
	  */
	 protected void initEditor() {
		 if(options != null){
            title.setTitle(label);
            editor = IFParaWidgetEditorFactory.createParaWidgetEditor(getActivity(), null,
                    null, options, sessionID, null);
            if(editor != null){
                editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                editor.setTitleBar(title);
                editor.setDepMap(depPara);
                // Listeners are added only after the editor exists, because both of them
                // dereference it.
                initTitleListener();
                editorContainer.addView(editor);
                editor.setSubmitReportlet(reportlet, entryInfoId);
                editor.setSubmitNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID, col, row, reportIndex);
                // Once a value is chosen, the title bar's back action runs, so no separate confirm
                // step is needed.
                editor.setChooseListener(new ChooseListener(){

                    @Override
                    public void doAfterChoose() {
                        if(title != null){
                        	title.doBack();
                        }                        
                    }});
            } else {
                initialFailed();
                IFLogger.error("控件实例化失败");
            }
        } else {
            initialFailed();
        }
	}
	
	
    protected void initTitleListener(){
	    title.addOnCleanListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                editor.clean();
            }});
        title.addOnBackListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                broadToContentUIValueChange();
            }});              
    }
    
    protected void broadToContentUIValueChange(){
    	// Unlike the parameter editor, the editor type is broadcast too, with the cell coordinates
    	// in place of a widget index.
    	if(editor != null){
    		editor.hideKeyboard();
			Intent intent = new Intent();
			intent.putExtra("back_type", "back_to_write");
			intent.putExtra("reportIndex", reportIndex);
			intent.putExtra("col", col);
			intent.putExtra("row", row);
			intent.putExtra("type", editor.getType());
			intent.putExtra("value", editor.getValue());
			intent.putExtra("realValue", editor.getRealValue());
			IFBroadCastManager.sendBroadCast(getActivity(), intent, "back_to_content_ui");
		}
		backToContentUI();
    }

	/**
	 * On pads the activity action bar is hidden while this editor is resumed.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(IFDeviceUtils.isPad() && getActivity().getActionBar() != null){
			getActivity().getActionBar().hide();
		}
	}

	/**
	 * Both lifecycle methods check for a missing action bar before toggling it.
	 */
	@Override
	public void onPause(){
		super.onPause();
		if(IFDeviceUtils.isPad() && getActivity().getActionBar() != null){
			getActivity().getActionBar().show();
		}
	}
}
