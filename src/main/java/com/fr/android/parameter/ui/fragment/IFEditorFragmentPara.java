/*
 * Editor fragment opened from the parameter panel. It reads the edited widget's index from its
 * arguments. On back, it broadcasts the editor's display value and real value with that index
 * under "back_to_content_ui", then returns to the content UI. The title bar's clean action clears
 * the editor.
 */
package com.fr.android.parameter.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fr.android.utils.IFBroadCastManager;

/**
 * 从参数界面跳转到控件编辑对应的Fragment
 */
public class IFEditorFragmentPara extends IFEditorFragment {

	private int widgetIndex;
	
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// An absent "index" argument yields 0, which is Bundle.getInt's default.
		widgetIndex = getArguments().getInt("index");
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
		// With no editor, nothing is broadcast, but the fragment still returns to the content UI.
		if(editor != null){
			editor.hideKeyboard();
			Intent intent = new Intent();
			intent.putExtra("back_type", "back_to_para");
			intent.putExtra("widgetIndex", widgetIndex);
			intent.putExtra("value", editor.getValue());
			intent.putExtra("realValue", editor.getRealValue());
			IFBroadCastManager.sendBroadCast(getActivity(), intent, "back_to_content_ui");
		}
		backToContentUI();
	}
	
}
